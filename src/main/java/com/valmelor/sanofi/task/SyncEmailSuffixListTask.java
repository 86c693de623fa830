/*
 * Fetches the email suffix list and parses it into a CommonTypeListDTO inside getData;
 * onStateFinish then hands that result to SanofiCacheUtils. The public dto field carries the
 * parsed list from getData to onStateFinish and stays readable by callers afterwards.
 */
package com.valmelor.sanofi.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;
import com.valmelor.sanofi.dto.CommonTypeListDTO;
import com.valmelor.sanofi.http.SanofiHttpApi;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

/**
 * 同步邮箱后缀列表的异步任务，结果存入缓存
 */
public class SyncEmailSuffixListTask extends BaseTask {

	public CommonTypeListDTO dto;

	public SyncEmailSuffixListTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
	}

	@Override
	public JsonPack getData() throws Exception {
		JsonPack jp = SanofiHttpApi.getInstance().sfSyncEmailSuffixList();
		// Only a 200 result with a body is parsed; otherwise dto keeps its previous value, which
		// is null for a new task, and the pack is still returned.
		if (jp.getRe() == 200 && jp.getObj() != null) {
			dto = JsonUtils.fromJson(jp.getObj().toString(), CommonTypeListDTO.class);
		}
		return jp;
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void onStateFinish(JsonPack result) {
		// The cache is written only when parsing produced a list, so a failed or empty sync never
		// replaces an earlier cached list with null.
		if (dto != null) {
			SanofiCacheUtils.getInstance().setEmailSuffixList(dto);
		}
		closeProgressDialog();
	}

	@Override
	public void onStateError(JsonPack result) {
		DialogUtil.showToast(context, result.getMsg());
	}
}
