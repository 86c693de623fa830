/*
 * Downloads the user's data with the session token captured when the task is built, then stores it
 * in SessionManager. A non-200 positive reply code counts as an expired login and only blanks the
 * stored token.
 */
package com.fg114.main.weibo.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.UserInfo2DTO;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;

/**
 * 同步用户信息：用会话中的 token 取服务器上的用户信息存入会话。
 * 服务器不认这个 token 时，会话中的 token 清空（登录已过期）
 */
public class SyncUserInfoTask extends BaseTask {

	private final String token;
	private final boolean isShowError;
	/** 服务器不认这个 token */
	private boolean expired = false;

	/**
	 * @param isShowError 失败时是否提示
	 */
	public SyncUserInfoTask(String preDialogMessage, Context context, boolean isShowError) {
		super(preDialogMessage, context);
		this.isShowError = isShowError;
		// The token is read once, when the task is built, so a later login does not change what
		// this task sends.
		this.token = SessionManager.getInstance().getUserInfo(context).getToken();
	}

	@Override
	public JsonPack getData() throws Exception {
		JsonPack result = A57HttpApiV3.getInstance().getUserInfo(token);
		// 服务器回答了但不认这个 token：登录已过期。按成功结束，会话中的 token 清空，由调用者处理
		if (result != null && result.getRe() != 200 && result.getRe() > 0) {
			expired = true;
			result.setRe(200);
		}
		return result;
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void onStateFinish(JsonPack result) {
		if (expired) {
			UserInfo2DTO userInfo = SessionManager.getInstance().getUserInfo(context);
			// The rest of the user's data is kept. An empty token is what callers use to tell the
			// login has expired.
			userInfo.setToken("");
			SessionManager.getInstance().setUserInfo(context, userInfo);
			return;
		}
		saveUserInfo(context, result);
	}

	@Override
	public void onStateError(JsonPack result) {
		if (isShowError) {
			DialogUtil.showToast(context, result.getMsg());
		}
	}

	/**
	 * 把返回的用户信息存入会话
	 */
	public static void saveUserInfo(Context context, JsonPack result) {
		// A reply without an object leaves the session as it was.
		if (result.getObj() != null) {
			SessionManager.getInstance().setUserInfo(context, UserInfo2DTO.toBean(result.getObj()));
		}
	}
}
