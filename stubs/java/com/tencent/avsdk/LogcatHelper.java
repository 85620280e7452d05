// Stand-in for com.tencent.avsdk.LogcatHelper of the Tencent AV SDK demo layer, which writes the
// SDK's log to a file; here nothing is captured.
package com.tencent.avsdk;

import android.content.Context;

public class LogcatHelper {

	private static LogcatHelper INSTANCE;

	private LogcatHelper(Context context) {
	}

	public static synchronized LogcatHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new LogcatHelper(context);
		}
		return INSTANCE;
	}

	/** Nothing is captured here, so there is nothing to stop. */
	public void stop() {
	}
}
