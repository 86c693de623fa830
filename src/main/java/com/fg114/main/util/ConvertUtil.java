/*
 * Clamps substring bounds and formats dates in a fixed zone.
 */
package com.fg114.main.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 转换工具
 */
public class ConvertUtil {

	/**
	 * 截取字符串，下标超出范围时取到边界
	 */
	public static String subString(String str, int start, int end) {
		if (str == null) {
			return "";
		}
		start = Math.max(0, start);
		end = Math.min(str.length(), end);
		// Both indexes are clamped first: for "abcdef" with -2 and 10 they become 0 and 6, and the
		// whole string is returned; a start at or past the end returns an empty string.
		if (start >= end) {
			return "";
		}
		return str.substring(start, end);
	}

	/**
	 * 毫秒时间转为指定格式的日期字符串（GMT+8，与预订时间一致）
	 */
	public static String convertLongToDateString(long time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(new Date(time));
	}
}
