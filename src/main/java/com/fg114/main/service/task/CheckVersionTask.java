package com.fg114.main.service.task;

import android.content.Context;

import com.fg114.main.app.Settings;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.VersionChkDTO;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.JsonUtils;
import com.fg114.main.util.SharedprefUtil;

/**
 * 检查版本的异步任务
 */
public class CheckVersionTask extends BaseTask {

	/** 版本信息 */
	public VersionChkDTO dto;

	public CheckVersionTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}

	@Override
	public JsonPack getData() throws Exception {
		// 是否第一次带流量启动
		boolean isFirstOpenWithNet = SharedprefUtil.getBoolean(context, "isFirstWihtNet", true);
		JsonPack jp = A57HttpApiV3.getInstance().chkVersion(ActivityUtil.getVersionName(context),
				isFirstOpenWithNet, "android", Settings.SELL_CHANNEL_NUM, ActivityUtil.getDeviceId(context));
		if (jp.getRe() == 200 && jp.getObj() != null) {
			dto = JsonUtils.fromJson(jp.getObj().toString(), VersionChkDTO.class);
			if (dto != null && isFirstOpenWithNet) {
				SharedprefUtil.saveBoolean(context, "isFirstWihtNet", false);
			}
		}
		return jp;
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void onStateFinish(JsonPack result) {
		if (dto != null) {
			Settings.gVersionChkDTO = dto;
		}
	}

	@Override
	public void onStateError(JsonPack result) {
	}
}
