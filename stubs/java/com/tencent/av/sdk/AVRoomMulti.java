// Stand-in for the AV SDK's AVRoomMulti (a native service that can't be had here): the multi-user
// room. Its interval setters do nothing here; AVRoomMultiEmbed replaces them with its own natives.
package com.tencent.av.sdk;

public class AVRoomMulti extends AVRoom {
    public void setEndpointsUpdateInterval(int count, int type) {
    }

    public void setSpeakingCheckInterval(int interval, int count) {
    }

    public static class Delegate extends AVRoom.Delegate {
    }
}
