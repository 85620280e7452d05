/*
 * Returns the device model string from the Android build properties.
 */
package com.dralarex.doctor.util;

import android.os.Build;

/**
 * 手机信息
 */
public class PhoneInfoUtil {

	/**
	 * 手机型号
	 */
	public static String getModelName() {
		return Build.MODEL;
	}
}
