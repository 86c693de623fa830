/*
 * Sends a password change for the session token, with the old and new password, through
 * A57HttpApiV3.changeUserPwd and returns the server's JsonPack unchanged; nothing is parsed, the
 * success hooks do nothing, and a failed result only shows its message as a toast.
 */
package com.fg114.main.service.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.DialogUtil;

/**
 * 修改密码的异步任务
 */
public class ChangeUserPwdTask extends BaseTask {

	private String token;
	private String oldPwd;
	private String newPwd;

	public ChangeUserPwdTask(String preDialogMessage, Context context, String token, String oldPwd, String newPwd) {
		super(preDialogMessage, context);
		this.token = token;
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}

	@Override
	public JsonPack getData() throws Exception {
		return A57HttpApiV3.getInstance().changeUserPwd(token, oldPwd, newPwd);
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
