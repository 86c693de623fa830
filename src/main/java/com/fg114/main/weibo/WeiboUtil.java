/*
 * Passes authorization page, redirect and token checks to the com.weibo.net Weibo class. It also
 * offers a blocking call that downloads the user's data and stores it through
 * SyncUserInfoTask.saveUserInfo.
 */
package com.fg114.main.weibo;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.ContextUtil;
import com.fg114.main.weibo.task.SyncUserInfoTask;
import com.weibo.net.Weibo;

/**
 * 微博：授权页、回调地址的解析，以及同步用户的微博绑定信息
 */
public class WeiboUtil {

	/** 新浪微博 */
	public static final int TYPE_SINA = 1;

	/**
	 * 授权页（HTML）
	 */
	public String getAuthorizePage() {
		return Weibo.getAuthorizePage();
	}

	/**
	 * 是否授权完成后的回调地址
	 */
	public boolean isCallbackUrl(String url) {
		return Weibo.isRedirectUrl(url);
	}

	/**
	 * 从回调地址中取出授权码（access token），没有时返回null
	 */
	public String getAccessToken(String url) {
		// Reads the "access_token" parameter from the callback URL as parsed by Weibo.parseUrl.
		return Weibo.parseUrl(url).getString("access_token");
	}

	/**
	 * 用登录的 token 从服务器取用户信息（含微博绑定），存入会话。在后台线程调用
	 */
	public static void syncUserInfo(String token) {
		// Runs the network request on the calling thread. Failures are only printed, and only code
		// 200 stores the user.
		Context context = ContextUtil.getContext();
		try {
			JsonPack result = A57HttpApiV3.getInstance().getUserInfo(token);
			if (result != null && result.getRe() == 200) {
				SyncUserInfoTask.saveUserInfo(context, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
