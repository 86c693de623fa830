/*
 * Gets the process Application through ActivityThread.currentApplication, so callers need no
 * Context of their own.
 */
package com.fg114.main.util;

import android.app.ActivityThread;
import android.content.Context;

/**
 * 取得应用的Context
 */
public class ContextUtil {

	/**
	 * 应用的Context（Application）
	 */
	public static Context getContext() {
		return ActivityThread.currentApplication();
	}
}
