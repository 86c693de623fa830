/*
 * Fetches the details of one order by passing typeTag, token and orderId to
 * A57HttpApiV3.getOrderInfo, and parses the server object into an OrderInfo2Data kept in the
 * public dto field. Errors are shown as a toast of the server message.
 */
package com.fg114.main.service.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.OrderInfo2Data;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;

/**
 * 获取派对订单详情的异步任务
 */
public class GetUserWeddingDetailOrderTask extends BaseTask {

	private int typeTag;
	private String token;
	private String orderId;

	/** 订单详情 */
	public OrderInfo2Data dto;

	/**
	 * This constructor takes the Context last, unlike the other tasks; it still forwards the
	 * Context to BaseTask together with the dialog message.
	 */
	public GetUserWeddingDetailOrderTask(String preDialogMessage, int typeTag, String token, String orderId, Context context) {
		super(preDialogMessage, context);
		this.typeTag = typeTag;
		this.token = token;
		this.orderId = orderId;
	}

	@Override
	public JsonPack getData() throws Exception {
		JsonPack jp = A57HttpApiV3.getInstance().getOrderInfo(typeTag, token, orderId);
		if (jp.getRe() == 200 && jp.getObj() != null) {
			dto = JsonUtils.fromJson(jp.getObj().toString(), OrderInfo2Data.class);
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
