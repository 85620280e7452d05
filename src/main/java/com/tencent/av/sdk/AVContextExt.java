/*
 * Adds a room-embedding layer on top of AVContext. createContextExt loads the three native
 * libraries once and then builds the context natively. createRoom and getRoomExt hand room work to
 * native code, passing the inherited mContext. Config adds extra byte, array and bitmap settings
 * to the base configuration.
 */
package com.tencent.av.sdk;

import android.content.Context;
import android.util.Log;

public class AVContextExt extends AVContext {

    final static String TAG = "SdkJni";

    private static boolean mIsSoloaded = false;

    /**
     * Loads xplatform, stlport_shared and qavsdk in that order. The flag is set only after all
     * three load. After an UnsatisfiedLinkError the flag stays false, this call returns null, and
     * the next call tries loading again.
     */
    public static AVContextExt createContextExt(Config config) {
        if (!mIsSoloaded) {
            try {
                System.loadLibrary("xplatform");
                System.loadLibrary("stlport_shared");
                System.loadLibrary("qavsdk");
                mIsSoloaded = true;
                Log.e(TAG, "createContextExt loadLibrary Success");
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                Log.e(TAG, "createContextExt LoadLibrary Error");
            }
        }

        Log.e(TAG, "createContextExt ");

        return mIsSoloaded ? createContextExtNative(config) : null;
    }

    native static AVContextExt createContextExtNative(Config config);

    public void createRoom(AVRoomMultiEmbed.Delegate callback,
            AVRoom.Info createCompleteCallback) {
        createRoomExtNative(mContext, callback, createCompleteCallback);
    }

    native void createRoomExtNative(Context context, AVRoomMultiEmbed.Delegate callback,
            AVRoom.Info info);

    native public AVRoomMultiEmbed getRoomExt();

    public static class Config extends AVContext.Config {
        final static String TAG = "SdkJni";

        public byte busType = 0;
        public byte roomMode = 0;
        public byte[] extraData = null;

        public long abilityBitmap = 0;
    }
}
