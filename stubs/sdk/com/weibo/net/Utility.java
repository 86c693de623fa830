/*
 * Stand-in for the Sina Weibo Android SDK class com.weibo.net.Utility: only the member the app
 * calls. Not Weibo code.
 */
package com.weibo.net;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class Utility {

	/**
	 * 清除 WebView 的 cookie（解除绑定后，下次授权重新登录）
	 */
	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
}
