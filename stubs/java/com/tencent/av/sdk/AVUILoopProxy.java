// Stand-in for the AV SDK's AVUILoopProxy (the SDK can't be had here): runs tasks on the main looper.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

public class AVUILoopProxy {
    public static void postTaskToMainLooper(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
