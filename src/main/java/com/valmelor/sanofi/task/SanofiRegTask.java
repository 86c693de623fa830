/*
 * Registers a user by email, phone, password and sex tag for the session's current city and
 * exposes the returned user as dto. getData sends the request and converts the response object
 * with SfUserInfoDTO.toBean_2. A null result turns the pack into a failure with code 500.
 * onStateError shows the pack message as a toast.
 */
package com.valmelor.sanofi.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.util.ContextUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.valmelor.sanofi.dto.SfUserInfoDTO;
import com.valmelor.sanofi.http.SanofiHttpApi;

/**
 * 用户注册的异步任务
 */
public class SanofiRegTask extends BaseTask {

	private String userEmail;
	private String userTel;
	private String userPwd;
	private int sexTag;
	
	public SfUserInfoDTO dto;

	public SanofiRegTask(String preDialogMessage, Context context, String userEmail, String userTel, String userPwd, int sexTag) {
		super(preDialogMessage, context);
		this.userEmail = userEmail;
		this.userTel = userTel;
		this.userPwd = userPwd;
		this.sexTag = sexTag;
	}

	@Override
	public JsonPack getData() throws Exception {
		// The city id is read from the session through the application-wide context; sexTag is
		// passed through as given.
		JsonPack jp = SanofiHttpApi.getInstance().sfUserReg(
				SessionManager.getInstance().getCityInfo(ContextUtil.getContext()).getId(), 
				this.userEmail, this.userTel, this.userPwd, this.sexTag);
		
		dto = SfUserInfoDTO.toBean_2(jp.getObj());
		// Without a parsed user, the pack is forced to code 500 with a retry message, even if the
		// server reported success.
		if (dto == null) {
			jp.setMsg("用户登录时出现异常，请稍候重试！");
			jp.setRe(500);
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
