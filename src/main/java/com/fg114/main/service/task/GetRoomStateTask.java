/*
 * Asks the server for the hall and private room state of one restaurant at a dining time given in
 * milliseconds, and keeps the parsed RoomState in the public dto field. Unlike its sibling tasks,
 * it shows nothing when the request fails.
 */
package com.fg114.main.service.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.RoomState;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.JsonUtils;

/**
 * 查询餐厅某时间大厅/包房状态的异步任务
 */
public class GetRoomStateTask extends BaseTask {

	private String restId;
	/** 就餐时间（毫秒） */
	private long selectTime;

	/** 房间状态 */
	public RoomState dto;

	public GetRoomStateTask(String preDialogMessage, Context context, String restId, long selectTime) {
		super(preDialogMessage, context);
		this.restId = restId;
		this.selectTime = selectTime;
	}

	@Override
	public JsonPack getData() throws Exception {
		JsonPack jp = A57HttpApiV3.getInstance().getRoomState(restId, selectTime);
		// A code other than 200 or a missing object leaves dto null.
		if (jp.getRe() == 200 && jp.getObj() != null) {
			dto = JsonUtils.fromJson(jp.getObj().toString(), RoomState.class);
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
		// 失败时页面把两个按钮置灰，不再提示
	}
}
