/*
 * Thin wrappers over Log. logD tags each message with the class's simple name, and String.valueOf
 * turns a null message into "null".
 */
package com.fg114.main.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

	public static void logD(Class<?> cls, String msg) {
		Log.d(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void logE(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
