/*
 * Formats millisecond timestamps into fixed Chinese and numeric patterns, parses three string
 * patterns back to milliseconds, and classifies a Date as today, yesterday or earlier. Formatting
 * and parsing go through two private helpers that build a new SimpleDateFormat with Locale.CHINA
 * on each call, in the device's default time zone. The day checks compare against local midnights
 * computed by dayStart.
 */
package com.dralarex.doctor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析（本地时区）
 */
public class DateUtil {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar numbers Sunday 1 through Saturday 7.
	 */
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static String format(String pattern, long time) {
		// A new formatter per call means no formatter instance is shared between callers or
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 解析失败返回0
	 */
	private static long parse(String pattern, String str) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(str).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			// Any string that does not match the pattern gives 0; the stack trace is only printed.
			return 0;
		}
	}

	/** yyyy年MM月dd日 */
	public static String formatDate(long time) {
		return format("yyyy年MM月dd日", time);
	}

	/** yyyy-MM-dd */
	public static String formatDate2(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** yyyy-MM-dd HH:mm */
	public static String formatDateMsg(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String formatDateHMSMsg(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/** 四位年 yyyy */
	public static String formatDateY(long time) {
		return format("yyyy", time);
	}

	/** 两位月 MM */
	public static String formatDateM(long time) {
		return format("MM", time);
	}

	/** 两位日 dd */
	public static String formatDateD(long time) {
		return format("dd", time);
	}

	/** 提交接口用日期 yyyy-MM-dd */
	public static String calendarToPostTime(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** 可按整数比较的日期 yyyyMMdd */
	public static String calendarToPostTime1(long time) {
		// The digits have a fixed width, so two results compare in date order both as strings and
		// as integers.
		return format("yyyyMMdd", time);
	}

	/** 月日 MM月dd日 */
	public static String calendarToPostTimeMD(long time) {
		return format("MM月dd日", time);
	}

	/** 星期，短格式：周一 … 周日 */
	public static String calendarToPostTimeW(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 解析 yyyy年MM月dd日HH:mm:ss，失败返回0 */
	public static long getLong(String str) {
		return parse("yyyy年MM月dd日HH:mm:ss", str);
	}

	/** 解析 yyyy-MM-dd HH:mm，失败返回0 */
	public static long getLong1(String str) {
		return parse("yyyy-MM-dd HH:mm", str);
	}

	/** 解析 yyyy-MM-dd，失败返回0 */
	public static long getLong2(String str) {
		return parse("yyyy-MM-dd", str);
	}

	/** 当天零点 */
	private static long dayStart(int dayOffset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// The time is zeroed first and the days are added afterwards, letting Calendar roll over
		// month and year ends; an offset of 1 gives the next midnight and -1 the previous one.
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		return c.getTimeInMillis();
	}

	/** 是否今天 */
	public static boolean isToday(Date date) {
		long t = date.getTime();
		// A half-open range: midnight counts as today, and the next midnight does not.
		return t >= dayStart(0) && t < dayStart(1);
	}

	/** 是否昨天 */
	public static boolean isYeaterday(Date date) {
		long t = date.getTime();
		return t >= dayStart(-1) && t < dayStart(0);
	}

	/** 是否昨天之前 */
	public static boolean isBeforeday(Date date) {
		// Anything before yesterday's midnight, so a time today or yesterday returns false.
		return date.getTime() < dayStart(-1);
	}
}
