/*
 * Static helpers for the app's own package and the device: manifest meta-data and version info
 * from PackageManager, launching the system installer for an APK file, a connectivity check, and
 * forwarding feature-use reports to ReportUtil. Lookups of the app's own package catch
 * NameNotFoundException and fall back to null, an empty string or 0 instead of throwing.
 */
package com.dralarex.doctor.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * 应用信息、网络状态、安装包安装等工具
 */
public class AppUtils {

	/**
	 * 读取manifest中application下的meta-data，不存在时返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				// getString yields null for a missing key, and also for a value that is not a
				// string, such as a number written as meta-data.
				value = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 版本名称（versionName）
	 */
	public static String getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : "";
	}

	/**
	 * 版本号（versionCode）
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	/**
	 * Flags 0 requests only the basic package info, which already includes versionName and
	 * versionCode.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 调起系统安装程序安装apk
	 */
	public static void installNormal(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		// The flag lets callers pass a non-activity context, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 网络是否可用
	 */
	public static boolean netState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 功能使用上报
	 *
	 * @param function 功能id
	 */
	public static void reportFunction(int function) {
		ReportUtil.reportFunction(function);
	}
}
