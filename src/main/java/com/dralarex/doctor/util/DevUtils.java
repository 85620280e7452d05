/*
 * Reads the current display width in pixels from the application context's resources, so callers
 * need no Activity.
 */
package com.dralarex.doctor.util;

import com.dralarex.doctor.MainApp;

/**
 * 设备显示参数
 */
public class DevUtils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth() {
		return MainApp.getContext().getResources().getDisplayMetrics().widthPixels;
	}
}
