/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory too. Sizes come from a recursive walk that adds up file lengths.
 * Clearing deletes the contents depth-first and keeps both cache directories themselves.
 */
package com.dralarex.doctor.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部和外部缓存目录）的大小统计与清除
 */
public class DataCleanManager {

	/**
	 * 缓存总大小，如 "1.50MB"
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		// The external cache counts only while storage reports mounted; getExternalCacheDir can
		// still return null, which getFolderSize treats as 0.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/**
	 * 清除内部和外部缓存目录中的全部内容
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除目录下的所有内容，目录本身保留
	 */
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// A subdirectory is emptied first, because a directory that still has contents
				// cannot be deleted.
				deleteDir(child);
			}
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null) {
			return 0;
		}
		File[] files = file.listFiles();
		// listFiles returns null for unreadable paths and non-directories, and these count as 0.
		if (files == null) {
			return 0;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				size += getFolderSize(f);
			} else {
				size += f.length();
			}
		}
		return size;
	}

	/**
	 * 格式化大小：小于1KB显示"0K"，其余保留两位小数
	 */
	private static String getFormatSize(double size) {
		// Example: 1572864 bytes is 1536 KB, then 1.5 MB, giving "1.50MB"; anything under 1024
		// bytes gives "0K".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return String.format(Locale.CHINA, "%.2fKB", kiloByte);
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return String.format(Locale.CHINA, "%.2fMB", megaByte);
		}
		return String.format(Locale.CHINA, "%.2fGB", gigaByte);
	}
}
