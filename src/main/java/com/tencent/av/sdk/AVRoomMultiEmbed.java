/*
 * Extends the multi-user room with native methods for class-state changes, speak and video bans,
 * mic mode, PPT upload sync, teacher video quality, picture-in-picture state, media-play notices
 * and raw embedded-channel commands. Each call passes straight into native code with no Java-side
 * checks. A Delegate supplies default callbacks for server-to-client notifies, client-to-server
 * command results and user video-state changes.
 */
package com.tencent.av.sdk;

import android.util.Log;

public class AVRoomMultiEmbed extends AVRoomMulti {
    public AVRoomMultiEmbed() {
    }

    /**
     * Each default callback only logs its command, result or endpoint count under the SDKJni tag
     * and does nothing else, so subclass it and override these methods to act on the events.
     */
    public static class Delegate extends AVRoomMulti.Delegate {
        static final String TAG = "SDKJni";

        protected void OnRoomEmbedS2CNotify(int iCmd, byte[] extBuf, byte[] attr) {
            Log.d(TAG, String.format("OnRoomEmbedS2CNotify. cmd = %d.", iCmd));
        }

        protected void OnRoomEmbedC2SCallback(int iRet, int iCmd, byte[] attr) {
            Log.d(TAG, String.format("OnRoomEmbedC2SCallback. result = %d, subCmd = %d", iRet, iCmd));
        }

        protected void OnUserVideoStateChanged(int count, AVEndpoint[] endpoints) {
            Log.d(TAG, "OnUserVideoStateChanged. endpointCount = " + count);
        }
    }

    static final String TAG = "SDKJni";

    /**
     * Redeclared as native so this class's own native implementation takes over from the inherited
     * setter. The same holds for the speaking-check interval setter below.
     */
    @Override
    public native void setEndpointsUpdateInterval(int count, int type);

    @Override
    public native void setSpeakingCheckInterval(int interval, int count);

    public native void changeEduClassState(long userID, byte classType, int classStatus);

    public native void setHotKeySpeakType(long roomId, byte sdkAppId, int speakType);

    public native void synPPTUpload(long userID, int iResult);

    public native void synStopPPTShare(long userID, int iResult);

    public native void synUploadComplete(long userID, byte[] tpszAdditionalData, int streamType);

    public native void synUploadError(long userID, byte[] tpszAdditionalData, int streamType);

    public native void setTeacherQuality(long userID, int emResolution, byte chBitRate, short wVideoKeyframesRate);

    public native void setBanSpeak(long userID, byte iBan, int emImOpt);

    public native void setBanOpenVideo(long userID, byte iBan, int emImOpt);

    public native void setMicMode(long userID, byte iBan);

    public native void eduModeTabSwitch(long userID, byte iBan, int emImOpt);

    public native void sendPIPState(long userID, boolean bOn, byte cPage);

    public native void playMediaNotify(long iResult, String tpszUrl);

    public native void sendEmbedChn(short cmd, byte[] data);
}
