/*
 * Sends a new telephone number for the logged-in user together with the session token; getData
 * makes the call, onStateFinish closes the progress dialog and onStateError shows the server's
 * message in a toast.
 */
package com.valmelor.sanofi.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.valmelor.sanofi.http.SanofiHttpApi;

/**
 * 绑定（修改）用户手机号的异步任务
 */
public class UserBindTelTask extends BaseTask {

	private String token;

	private String userTel;

	public UserBindTelTask(String preDialogMessage, Context context, String userTel) {
		super(preDialogMessage, context);
		this.userTel = userTel;
		// The token is read once, when the task is built; the number is passed on as given, with
		// no format check here.
		token = SessionManager.getInstance().getUserInfo(context).getToken();
	}

	@Override
	public JsonPack getData() throws Exception {
		return SanofiHttpApi.getInstance().sfUserBindTel(token, userTel);
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void onStateFinish(JsonPack result) {
		closeProgressDialog();
	}

	@Override
	public void onStateError(JsonPack result) {
		DialogUtil.showToast(context, result.getMsg());
	}
}
