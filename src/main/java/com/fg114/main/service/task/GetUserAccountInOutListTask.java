/*
 * Loads one page of the user's account income and expense records for a session token and page
 * number, and parses the server object into the public dto field; errors are shown as a toast of
 * the server message.
 */
package com.fg114.main.service.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.UserAccountInOutListDTO;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;

/**
 * 获取账户收支记录的异步任务
 */
public class GetUserAccountInOutListTask extends BaseTask {

	private String token;
	private int pageNo;

	/** 本页的记录和账户余额 */
	public UserAccountInOutListDTO dto;

	public GetUserAccountInOutListTask(String preDialogMessage, Context context, String token, int pageNo) {
		super(preDialogMessage, context);
		this.token = token;
		this.pageNo = pageNo;
	}

	@Override
	public JsonPack getData() throws Exception {
		JsonPack jp = A57HttpApiV3.getInstance().getUserAccountInOutList(token, pageNo);
		// Only a re of 200 with a non-null object fills dto; otherwise it keeps its previous
		// value, which is null on a new task.
		if (jp.getRe() == 200 && jp.getObj() != null) {
			dto = JsonUtils.fromJson(jp.getObj().toString(), UserAccountInOutListDTO.class);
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
