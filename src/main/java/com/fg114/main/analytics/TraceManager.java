/*
 * Eager singleton that writes page entries and events only as info lines to the Android log, so
 * nothing is stored or sent and callers get no result or failure back.
 */
package com.fg114.main.analytics;

import android.util.Log;

/**
 * 页面访问和事件的统计（只记在本地日志中）
 */
public class TraceManager {

	private static final String TAG = "TraceManager";

	private static final TraceManager instance = new TraceManager();

	private TraceManager() {
	}

	public static TraceManager getInstance() {
		return instance;
	}

	/**
	 * 进入页面
	 */
	public void enterPage(String path) {
		Log.i(TAG, "page " + path);
	}

	/**
	 * 事件
	 */
	public void dispatchEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
