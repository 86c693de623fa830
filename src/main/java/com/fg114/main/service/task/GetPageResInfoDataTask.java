/*
 * Fetches a restaurant's detail page for a restaurant id, a local cache timestamp and a dining
 * time, and parses the answer into the PageResInfo3DTO kept in the public dto field. The parsed
 * object then goes through Adjustor before any caller reads it, and a failure only shows the
 * server message as a toast.
 */
package com.fg114.main.service.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.PageResInfo3DTO;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;
import com.valmelor.sanofi.utils.Adjustor;

/**
 * 获取餐厅详情页数据的异步任务
 */
public class GetPageResInfoDataTask extends BaseTask {

	private String restId;
	/** 本地缓存数据的时间戳 */
	private long timestamp;
	/** 就餐时间（毫秒） */
	private long selectTime;

	/** 详情页数据，服务器没有返回对象时为空 */
	public PageResInfo3DTO dto;

	public GetPageResInfoDataTask(String preDialogMessage, Context context, String restId, long timestamp, long selectTime) {
		super(preDialogMessage, context);
		this.restId = restId;
		this.timestamp = timestamp;
		this.selectTime = selectTime;
	}

	@Override
	public JsonPack getData() throws Exception {
		JsonPack jp = A57HttpApiV3.getInstance().getPageResInfo3(restId, timestamp, selectTime);
		// dto stays null unless the server answers re 200 with an object, so readers must check it
		// before use; the JsonPack is returned either way.
		if (jp.getRe() == 200 && jp.getObj() != null) {
			dto = JsonUtils.fromJson(jp.getObj().toString(), PageResInfo3DTO.class);
			// 按应用调整优惠列表
			Adjustor.adjustRestPromotionList(dto);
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
