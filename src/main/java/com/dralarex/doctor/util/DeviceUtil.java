/*
 * Reads the device IMEI through the telephony service, using the application context, and reads
 * screen width and height from a context the caller passes in; getIMEI never returns null.
 */
package com.dralarex.doctor.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dralarex.doctor.MainApp;

/**
 * 设备标识与屏幕尺寸
 */
public class DeviceUtil {

	/**
	 * 设备IMEI；取不到（无电话模块或无权限）时为空串
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI() {
		String imei = null;
		// Without the phone-state permission getDeviceId throws SecurityException; it is caught
		// and printed so callers get an empty string instead.
		try {
			TelephonyManager tm = (TelephonyManager) MainApp.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null manager is skipped and also ends in the empty string.
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return imei != null ? imei : "";
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
