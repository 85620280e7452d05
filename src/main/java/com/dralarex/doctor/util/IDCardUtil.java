/*
 * Validates a Chinese resident ID number through a fixed order of checks and returns the first
 * failing check's message, or an empty string when all pass. A 15-digit number is widened to 17
 * digits so the digit, birth-date and area checks share one path; the weighted checksum applies
 * only to 18-digit input.
 */
package com.dralarex.doctor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 居民身份证号码校验（GB 11643）：长度、数字、出生日期、地区码和18位号码的校验码
 */
public class IDCardUtil {

	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和模11后对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/** 省级地区码 */
	private static final Set<String> AREA_CODES = new HashSet<String>(Arrays.asList(
			"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
			"41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
			"65", "71", "81", "82", "91"));

	/**
	 * 校验身份证号码
	 *
	 * @param idStr 15位或18位号码（18位末位可为X）
	 * @return 合法时为空串，否则为错误提示
	 */
	public static String IDCardValidate(String idStr) throws ParseException {
		// idStr must not be null; a null input throws NullPointerException here.
		if (idStr.length() != 15 && idStr.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		// 15位号码补全世纪后按18位的前17位校验
		String ai = idStr.length() == 18 ? idStr.substring(0, 17)
				: idStr.substring(0, 6) + "19" + idStr.substring(6, 15);
		// For 15 digits "19" is inserted after the six-digit area code, so a birth part "850312"
		// becomes "19850312"; an 18-digit number's final X lies outside ai, so only these 17 must
		// be digits.
		if (!ai.matches("\\d{17}")) {
			return "身份证15位号码都应为数字，18位号码除最后一位外都应为数字";
		}

		String birthday = ai.substring(6, 10) + "-" + ai.substring(10, 12) + "-" + ai.substring(12, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Non-lenient parsing rejects impossible dates such as 1990-02-30 instead of rolling them
		// into March.
		format.setLenient(false);
		Date birth;
		try {
			birth = format.parse(birthday);
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		Calendar now = Calendar.getInstance();
		// Age compares calendar years only, so the limit rejects birth years more than 150 below
		// the current year; the time comparison rejects birth dates in the future.
		int age = now.get(Calendar.YEAR) - Integer.parseInt(ai.substring(6, 10));
		if (age > 150 || birth.getTime() > now.getTimeInMillis()) {
			return "身份证生日不在有效范围";
		}

		// Only the first two digits, the province part, are checked against the set.
		if (!AREA_CODES.contains(ai.substring(0, 2))) {
			return "身份证地区编码错误";
		}

		if (idStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * WEIGHTS[i];
			}
			// Example: a weighted sum of 45 gives 45 % 11 = 1, so the last character must be '0';
			// a sum of 57 gives 2 and requires 'X'.
			char check = CHECK_CODES[sum % 11];
			// Upper-casing lets a lowercase x pass.
			if (Character.toUpperCase(idStr.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
