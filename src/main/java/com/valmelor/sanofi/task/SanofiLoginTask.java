/*
 * Logs a user in by email, phone and password for the session's current city and exposes the
 * parsed user as dto. getData sends the request and converts the response object with
 * SfUserInfoDTO.toBean_2. When that conversion yields null, it rewrites the pack into a failure.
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
 * 用户登录的异步任务
 */
public class SanofiLoginTask extends BaseTask {

	private String userEmail;
	private String userTel;
	private String userPwd;
	
	public SfUserInfoDTO dto;

	public SanofiLoginTask(String preDialogMessage, Context context, String userEmail, String userTel, String userPwd) {
		super(preDialogMessage, context);
		this.userEmail = userEmail;
		this.userTel = userTel;
		this.userPwd = userPwd;
	}

	@Override
	public JsonPack getData() throws Exception {
		// The city id comes from the session through the application-wide context, not through the
		// context passed to the constructor.
		JsonPack jp = SanofiHttpApi.getInstance().sfUserLogin(
				SessionManager.getInstance().getCityInfo(ContextUtil.getContext()).getId(), this.userEmail, this.userTel, this.userPwd);
		
		dto = SfUserInfoDTO.toBean_2(jp.getObj());
		// A failed conversion gets a retry message and code 500, so a pack that carried no usable
		// user reports failure.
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
