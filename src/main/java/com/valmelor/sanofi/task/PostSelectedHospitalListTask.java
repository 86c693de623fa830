/*
 * Sends the chosen hospital ids to the server under the current user's token. getData makes the
 * request and returns the server's JsonPack; onStateFinish then closes the progress dialog, and
 * onStateError shows the server's message in a toast.
 */
package com.valmelor.sanofi.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.valmelor.sanofi.http.SanofiHttpApi;

/**
 * 保存用户选中的医院的异步任务
 */
public class PostSelectedHospitalListTask extends BaseTask {

	private String token;

	/** 选中医院的id，用";"分隔 */
	private String selectIdList;

	public PostSelectedHospitalListTask(String preDialogMessage, Context context, String selectIdList) {
		super(preDialogMessage, context);
		this.selectIdList = selectIdList;
		// The token is read once, when the task is built, not when it runs; a login change in
		// between does not reach this request.
		token = SessionManager.getInstance().getUserInfo(context).getToken();
	}

	@Override
	public JsonPack getData() throws Exception {
		return SanofiHttpApi.getInstance().postSelectedHospitalList(token, selectIdList);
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
