// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (usage analytics sent to
// Umeng, which can't be had here). A plain stand-in: the session calls are accepted and nothing is
// recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** A screen comes to the front. */
	public static void onResume(Context context) {
	}

	/** A screen leaves the front. */
	public static void onPause(Context context) {
	}

	/** The app is about to kill its own process. */
	public static void onKillProcess(Context context) {
	}
}
