package com.dralarex.doctor.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长（毫秒）的Toast，新提示替换正在显示的提示
 */
public class MToast {

	/**
	 * Only one toast is shown at a time: each call cancels the previous toast and its pending
	 * cancel, shows a long toast, and then posts a cancel for duration milliseconds later on the
	 * main looper.
	 */
	private static Toast mToast;
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static Runnable mCancel = new Runnable() {
		@Override
		public void run() {
			if (mToast != null) {
				mToast.cancel();
			}
		}
	};

	public static void showToast(Context context, String text, int duration) {
		// Removing the old cancel first keeps it from closing the new toast early.
		mHandler.removeCallbacks(mCancel);
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		mToast.show();
		mHandler.postDelayed(mCancel, duration);
	}
}
