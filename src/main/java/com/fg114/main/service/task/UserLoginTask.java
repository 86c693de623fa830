/*
 * Logs a user in with a city id, user name and password, and converts the returned object into a
 * UserInfo2DTO stored in the public dto field. Unlike the other tasks, it converts the raw object
 * with UserInfo2DTO.toBean instead of parsing JSON text.
 */
package com.fg114.main.service.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.UserInfo2DTO;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.DialogUtil;

/**
 * 用户登录的异步任务
 */
public class UserLoginTask extends BaseTask {

	private String cityId;
	private String userName;
	private String password;

	/** 登录用户的信息 */
	public UserInfo2DTO dto;

	public UserLoginTask(String preDialogMessage, Context context, String cityId, String userName, String password) {
		super(preDialogMessage, context);
		this.cityId = cityId;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public JsonPack getData() throws Exception {
		JsonPack jp = A57HttpApiV3.getInstance().userLogin(cityId, userName, password);
		// A code other than 200 or a missing object leaves dto null, so callers must check it
		// before reading the user.
		if (jp.getRe() == 200 && jp.getObj() != null) {
			dto = UserInfo2DTO.toBean(jp.getObj());
		}
		return jp;
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void onStateFinish(JsonPack result) {
	}

	@Override
	public void onStateError(JsonPack result) {
		DialogUtil.showToast(context, result.getMsg());
	}
}
