/*
 * Downloads the hospitals the user has already selected and parses them into a CommonTypeListDTO
 * held in dto. The token is read from the session at construction. getData requests the list with
 * it and parses the response object before returning the pack. onStateError toasts the server
 * message. getTestData returns a canned pack of the same shape after a one-second pause.
 */
package com.valmelor.sanofi.task;

import android.content.Context;
import android.os.SystemClock;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;
import com.fg114.main.util.SessionManager;
import com.valmelor.sanofi.dto.CommonTypeListDTO;
import com.valmelor.sanofi.http.SanofiHttpApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户已选定医院列表的异步任务
 * 
 */
public class SyncSelectedHospitalListTask extends BaseTask {
	
	private String token;
	
	public CommonTypeListDTO dto;

	public SyncSelectedHospitalListTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
		token = SessionManager.getInstance().getUserInfo(context).getToken();
	}

	@Override
	public JsonPack getData() throws Exception {
		JsonPack jp = SanofiHttpApi.getInstance().sfSyncSelectedHospitalList(token);
		// Parsing happens inside getData, so dto is already filled by the time the pack is
		// returned.
		dto = JsonUtils.fromJson(jp.getObj().toString(), CommonTypeListDTO.class);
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
	
	private JsonPack getTestData() throws JSONException {
		// Blocks the calling thread for one second to imitate network delay.
		SystemClock.sleep(1000);
		// Each entry's parentId is the leading digit of its uuid, e.g. 25 sits under 2 and 67
		// under 6, giving seven hospitals across five parents.
		String data = "{\"list\":[{\"uuid\":\"18\",\"parentId\":\"1\",\"name\":\"测试-浦东新区精神病院6\" }," +
				"{\"uuid\":\"21\",\"parentId\":\"2\",\"name\":\"黄浦区中心医院\" }," +
				"{\"uuid\":\"25\",\"parentId\":\"2\",\"name\":\"口腔医院\" }, " +
				"{\"uuid\":\"33\",\"parentId\":\"3\",\"name\":\"儿童医院\" }, " +
				"{\"uuid\":\"52\",\"parentId\":\"5\",\"name\":\"中山医院\" }, " +
				"{\"uuid\":\"66\",\"parentId\":\"6\",\"name\":\"新华医院\" }, " +
				"{\"uuid\":\"67\",\"parentId\":\"6\",\"name\":\"东方肝胆医院\" } ]" +
				"}";
		JsonPack result = new JsonPack();
		result.setObj(new JSONObject(data));
		return result;
	}
}
