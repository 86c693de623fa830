/*
 * Handles a URL passed in when the app is opened from outside. http and https links open in
 * SimpleWebViewActivity, and anything else is only logged as a warning.
 */
package com.fg114.main.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.fg114.main.app.activity.SimpleWebViewActivity;

/**
 * 执行外部链接启动应用时带来的URL
 */
public class URLExecutor {

	/**
	 * 网页地址（http/https）在应用内的网页中打开，其他的只记日志
	 */
	public static void execute(String url, Activity activity, int fromPage) {
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			Bundle bundle = new Bundle();
			bundle.putInt("fromPage", fromPage);
			// The original url, not the lower-cased copy, is passed on, because paths and queries
			// can be case sensitive.
			bundle.putString("BUNDLE_KEY_WEB_URL", url);
			ActivityUtil.jump(activity, SimpleWebViewActivity.class, fromPage, bundle);
		} else {
			Log.w("URLExecutor", "unsupported url: " + url);
		}
	}
}
