/*
 * Loads one page of the user's point records for a session token, with the page size set by
 * pageSize and the page chosen by pageNo, and parses the server object into the public dto field.
 * A failed request shows the server message as a toast.
 */
package com.fg114.main.service.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.UserPointsListDTO;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;

/**
 * 获取积分（秒币）记录的异步任务
 */
public class GetUserPointListTask extends BaseTask {

	private String token;
	private int pageSize;
	private int pageNo;

	/** 本页的记录 */
	public UserPointsListDTO dto;

	public GetUserPointListTask(String preDialogMessage, Context context, String token, int pageSize, int pageNo) {
		super(preDialogMessage, context);
		this.token = token;
		this.pageSize = pageSize;
		this.pageNo = pageNo;
	}

	@Override
	public JsonPack getData() throws Exception {
		JsonPack jp = A57HttpApiV3.getInstance().getUserPointList(token, pageSize, pageNo);
		// dto is set only for re 200 with an object, so callers must check it for null before
		// reading records.
		if (jp.getRe() == 200 && jp.getObj() != null) {
			dto = JsonUtils.fromJson(jp.getObj().toString(), UserPointsListDTO.class);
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
