/*
 * Two-party room that adds only a constructor and a Delegate. The Delegate's create, join and
 * leave callbacks and its peer, camera, mic and shift callbacks each just write a debug log under
 * the SdkJni tag. Subclass Delegate to react to these events.
 */
package com.tencent.av.sdk;

import android.util.Log;

public class AVRoomPair extends AVRoom {
    /**
     * Sets the inherited nativeObj field to 0 on construction.
     */
    public AVRoomPair() {
        nativeObj = 0;
    }
    public static class Delegate extends AVRoom.Delegate {
        static final String TAG = "SdkJni";

        /**
         * These three override AVRoom.Delegate callbacks and log the result code as received,
         * without interpreting it.
         */
        @Override
        protected void OnRoomCreateComplete(int result) {
            Log.d(TAG, "OnRoomCreateComplete. result = " + result);
        }

        @Override
        protected void OnRoomJoinComplete(int result) {
            Log.d(TAG, "OnRoomJoinComplete. result = " + result);
        }

        @Override
        protected void OnRoomLeaveComplete(int result) {
            Log.d(TAG, "OnRoomLeaveComplete. result = " + result);
        }

        protected void OnRoomPeerEnter() {
            Log.d(TAG, "OnRoomPeerEnter.");
        }

        protected void OnRoomPeerLeave() {
            Log.d(TAG, "OnRoomPeerLeave");
        }

        protected void OnCameraStart() {
            Log.d(TAG, "OnCameraStart");
        }

        protected void OnCameraClose() {
            Log.d(TAG, "OnCameraClose");
        }

        protected void OnMicStart() {
            Log.d(TAG, "OnMicStart");
        }

        protected void OnMicClose() {
            Log.d(TAG, "OnMicClose");
        }

        protected void OnPeerAvShift() {
            Log.d(TAG, "OnPeerAvShift");
        }
    }

    static final String TAG = "SdkJni";
}
