/*
 * Asks the server to remove the Sina binding from the account identified by the token and returns
 * the response unchanged; nothing is parsed, the success hooks do nothing, and a failure shows the
 * server message as a toast.
 */
package com.fg114.main.service.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.DialogUtil;

/**
 * 取消绑定新浪微博的异步任务
 */
public class UnbindSinaTask extends BaseTask {

	private String token;

	public UnbindSinaTask(String preDialogMessage, Context context, String token) {
		super(preDialogMessage, context);
		this.token = token;
	}

	@Override
	public JsonPack getData() throws Exception {
		return A57HttpApiV3.getInstance().unbindSina(token);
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
