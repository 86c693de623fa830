/*
 * Input checks for null or empty strings and a loose phone pattern.
 */
package com.fg114.main.util;

import java.util.regex.Pattern;

/**
 * 输入检查
 */
public class CheckUtil {

	// 电话号码：数字开头，数字和“-”组成，5到20位（手机号和固话都可）
	private static final Pattern PHONE = Pattern.compile("^[0-9][0-9\\-]{4,19}$");

	/**
	 * null或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否是电话号码
	 */
	public static boolean isPhone(String str) {
		// The string is trimmed before matching: "021-1234" matches as a digit followed by seven
		// digits or dashes, while "-123" fails.
		return str != null && PHONE.matcher(str.trim()).matches();
	}
}
