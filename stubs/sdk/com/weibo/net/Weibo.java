/*
 * Stand-in for the Sina Weibo Android SDK's sign-in (OAuth authorize page, class com.weibo.net.Weibo).
 * There is no Weibo service here: the authorize page is a local form, and signing in with an account
 * name gives the access token "sina-<account>". Not Weibo code.
 */
package com.weibo.net;

import android.net.Uri;
import android.os.Bundle;

/**
 * 微博授权：授权页和回调地址的解析
 */
public class Weibo {

	/** 授权完成后跳转的地址，参数在 "#" 之后 */
	public static final String REDIRECT_URL = "weibo-standin://oauth/callback";

	/**
	 * The password box is never read: any non-empty account name signs in, whereas the real Weibo
	 * authorize page has Sina's server check the password.
	 */
	private static final String AUTHORIZE_PAGE = "<html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width\"></head><body>"
			+ "<h3>新浪微博登录授权</h3>"
			+ "<form onsubmit=\"var a=document.getElementById('a').value;if(a){location.href='" + REDIRECT_URL
			+ "#access_token='+encodeURIComponent('sina-'+a)+'&uid='+encodeURIComponent(a)+'&expires_in=604800';}return false;\">"
			+ "<p>帐号：<input id=\"a\" type=\"text\"></p><p>密码：<input type=\"password\"></p>"
			+ "<p><input type=\"submit\" value=\"授权\"></p></form></body></html>";

	/**
	 * 授权页（HTML）
	 */
	public static String getAuthorizePage() {
		return AUTHORIZE_PAGE;
	}

	public static boolean isRedirectUrl(String url) {
		return url != null && url.startsWith(REDIRECT_URL);
	}

	/**
	 * 解析回调地址中的参数（access_token、uid、expires_in）
	 */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		String fragment = Uri.parse(url).getEncodedFragment();
		if (fragment != null) {
			for (String pair : fragment.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					values.putString(Uri.decode(pair.substring(0, i)), Uri.decode(pair.substring(i + 1)));
				}
			}
		}
		return values;
	}
}
