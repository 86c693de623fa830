/*
 * Formats a coordinate to four decimals with Locale.US, so the decimal separator is always a dot,
 * e.g. 31.23456 gives "31.2346".
 */
package com.fg114.main.util;

import java.util.Locale;

/**
 * 经纬度工具
 */
public class GeoUtils {

	/**
	 * 经纬度保留小数点后4位（约10米），用作缓存的键
	 */
	public static String formatLongLat(double value) {
		return String.format(Locale.US, "%.4f", value);
	}
}
