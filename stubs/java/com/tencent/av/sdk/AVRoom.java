// Stand-in for the AV SDK's AVRoom (a native service that can't be had here): the room base with its
// native handle and the room delegate the native layer calls back.
package com.tencent.av.sdk;

public class AVRoom {
    int nativeObj;

    public static class Delegate {
        protected void OnRoomCreateComplete(int result) {
        }

        protected void OnRoomJoinComplete(int result) {
        }

        protected void OnRoomLeaveComplete(int result) {
        }
    }

    public static class Info {
    }
}
