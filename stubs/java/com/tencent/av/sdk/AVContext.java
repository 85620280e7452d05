// Stand-in for the AV SDK's AVContext (a native service that can't be had here): the base AVContextExt extends.
package com.tencent.av.sdk;

import android.content.Context;

public class AVContext {
    protected Context mContext;

    public static class Config {
    }
}
