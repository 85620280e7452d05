/*
 * Small string checks and formatters: null-safe emptiness and pattern tests, two-decimal prices,
 * MD5 through MD5Util and timestamp text.
 */
package com.dralarex.doctor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 手机号：1开头的11位数字，第二位3-9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern DIGIT = Pattern.compile("\\d");
	/** 特殊字符（中英文标点、符号） */
	private static final Pattern SPECIAL = Pattern.compile(
			"[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"_\\-！￥…（）—【】‘；：”“’。，、？《》]");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为有效的手机号码
	 */
	public static boolean isAvailablePhoneNumber(String phone) {
		// matches requires the whole string to fit, so 12 digits or a second digit of 2 fail.
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * 是否含有数字
	 */
	public static boolean hasDigit(String str) {
		// find succeeds on a digit anywhere, so "abc1" gives true.
		return str != null && DIGIT.matcher(str).find();
	}

	/**
	 * 是否含有特殊字符
	 */
	public static boolean isConSpe(String str) {
		// Letters, digits and spaces are outside the class, so "a b" gives false while "a_b" or
		// "a-b" gives true.
		return str != null && SPECIAL.matcher(str).find();
	}

	/**
	 * 价格保留两位小数，如 12.5 → "12.50"
	 */
	public static String getPrice(double price) {
		// Locale.CHINA fixes '.' as the decimal separator whatever the device locale is.
		return String.format(Locale.CHINA, "%.2f", price);
	}

	/**
	 * 字符串的MD5（32位小写十六进制）
	 */
	public static String getMD5Str(String str) {
		return MD5Util.encrypt_string(str);
	}

	/**
	 * 日期转 yyyy-MM-dd HH:mm:ss
	 */
	public static String date2str(Date date) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; a null
		// date throws.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}
}
