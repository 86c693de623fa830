/*
 * Reads and writes single typed values in the private "fg114" preferences file. Every save uses
 * commit(), so it writes to disk synchronously before returning.
 */
package com.fg114.main.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储（SharedPreferences）
 */
public class SharedprefUtil {

	private static final String PREF_NAME = "fg114";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String get(Context context, String key, String defValue) {
		return getPref(context).getString(key, defValue);
	}

	public static void save(Context context, String key, String value) {
		// commit() blocks the calling thread until the write finishes. A large number of calls on
		// the UI thread will be felt.
		getPref(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPref(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getPref(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPref(context).getInt(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		getPref(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return getPref(context).getLong(key, defValue);
	}

	public static void saveLong(Context context, String key, long value) {
		getPref(context).edit().putLong(key, value).commit();
	}

	/**
	 * 删除一项
	 */
	public static void resetByKey(Context context, String key) {
		// Removing a key makes the typed getters return the default the caller passes in.
		getPref(context).edit().remove(key).commit();
	}
}
