/*
 * A background task that fetches the logged-in user's BA usage list and leaves it parsed in the
 * public dto field. The token is read from SessionManager when the task is built, so a later
 * change to the session does not reach this task. getData sends the request and parses the reply.
 * onStateError shows the server's message as a toast, and the start and finish hooks do nothing.
 * getTestData builds a fixed nested reply after a one-second pause.
 */
package com.valmelor.sanofi.task;

import android.content.Context;
import android.os.SystemClock;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;
import com.fg114.main.util.SessionManager;
import com.valmelor.sanofi.dto.SfUserBaUsageDTO;
import com.valmelor.sanofi.http.SanofiHttpApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBAUsageListTask extends BaseTask {
	/**
	 * Stays null until getData has run, and is then filled from the reply's obj.
	 */
	public SfUserBaUsageDTO dto;
	private String token;
	public GetBAUsageListTask(String preDialogMessage, Context context) {
		super(preDialogMessage, context);
		// Read once, here. If getUserInfo(context) returns null, the getToken call throws
		// NullPointerException and the task is never built.
		token = SessionManager.getInstance().getUserInfo(context).getToken();
	}

	@Override
	public JsonPack getData() throws Exception {
		JsonPack jp = SanofiHttpApi.getInstance().sfGetBaUsageList(token);
		// jp.getObj() must not be null, or toString throws and the exception leaves getData. dto
		// is assigned before jp is returned.
		dto = JsonUtils.fromJson(jp.getObj().toString(), SfUserBaUsageDTO.class);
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
		// Shows only the message carried by the failed JsonPack. dto keeps whatever value it
		// already had.
		DialogUtil.showToast(context, result.getMsg());
	}
	
	// 本地测试数据
	private JsonPack getTestData() throws JSONException {
		// Blocks the calling thread for one second before building the reply.
		SystemClock.sleep(1000);
		
		// Two top-level BA entries, each with a nested baList of two items. Those items carry
		// orderLists of three and two orders.
		String data = "{\"baList\":[{\"uuid\":\"BA1000\",\"detail\":\"联欢会就餐授权10020元\",\"maxMoney\":\"100020.00\",\"usedMoney\":\"520.00\",\"needAlertTag\":\"true\",\"baList\":[{\"uuid\":\"BA10001\",\"detail\":\"饮料费用1000元\",\"maxMoney\":\"1000.00\",\"usedMoney\":\"220.00\",\"needAlertTag\":\"true\",\"orderList\":[{\"orderId\":\"223E06F07P50FG\""
							+ ",\"restName\":\"俏江南旗舰店\",\"statusName\":\"等待就餐\",\"reserveTime\":\"34232432434\",\"usedMoney\":\"-1.00\"},{\"orderId\":\"order002\""
							+ ",\"restName\":\"正院上海公馆\",\"statusName\":\"订单处理中\",\"reserveTime\":\"342323432434\",\"usedMoney\":\"-1.00\"},{\"orderId\":\"order003\""
							+ ",\"restName\":\"学不会的海底捞\",\"statusName\":\"已就餐\",\"reserveTime\":\"34232432434\",\"usedMoney\":\"200.00\"}]},{\"uuid\":\"BA10002\",\"detail\":\"白斩鸡费用"
							+ "4000元\",\"maxMoney\":\"3000.00\",\"usedMoney\":\"2320.00\",\"needAlertTag\":\"false\",\"orderList\":[{\"orderId\":\"order0011\""
							+",\"restName\":\"俏江南旗舰店\",\"statusName\":\"等待就餐\",\"reserveTime\":\"34232432434\",\"usedMoney\":\"-1.00\"},{\"orderId\":\"order0022\",\"restName\":\"正院上海公馆\""
							+",\"statusName\":\"订单处理中\",\"reserveTime\":\"342323432434\",\"usedMoney\":\"-1.00\"}]}]},{\"uuid\":\"BA2000\",\"detail\":\"联欢会就餐授权10020元\",\"maxMoney\":\"100020.00\""
					 +",\"usedMoney\":\"520.00\",\"needAlertTag\":\"true\",\"baList\":[{\"uuid\":\"BA10001\",\"detail\":\"1000元\",\"maxMoney\":\"1000.00\",\"usedMoney\":\"220.00\""
							+",\"needAlertTag\":\"true\",\"orderList\":[{\"orderId\":\"order001\",\"restName\":\"俏江南旗舰店\",\"statusName\":\"等待就餐\",\"reserveTime\":\"34232432434\",\"usedMoney\":\"-1.00\"},{\"orderId\":\"order00"
							+ "2\",\"restName\":\"正院上海公馆\",\"statusName\":\"订单处理中\",\"reserveTime\":\"342323432434\",\"usedMoney\":\"-1.00\"},{\"orderId\":\"order00"
							+ "3\",\"restName\":\"学不会的海底捞\",\"statusName\":\"已就餐\",\"reserveTime\":\"34232432434\",\"usedMoney\":\"200.00\"}]},{\"uuid\":\"BA10002\",\"detail\":\"第二大车店的小菜"
				         	 + "4000元\",\"maxMoney\":\"3000.00\",\"usedMoney\":\"2320.00\",\"needAlertTag\":\"false"
		                     + "\",\"orderList\":[{\"orderId\":\"order00"
		                     + "11\",\"restName\":\"俏江南旗舰店\",\"statusName\":\"等待就餐\",\"reserveTime\":\"34232432434\",\"usedMoney\":\"-1.00\"},{\"orderId\":\"order00"
		                     + "22\",\"restName\":\"正院上海公馆\",\"statusName\":\"订单处理中\",\"reserveTime\":\"342323432434\",\"usedMoney\":\"-1.00\"}]}]}]}";
		
		JsonPack result = new JsonPack();
		// new JSONObject throws JSONException if the text is not valid JSON, which is why the
		// method declares it.
		result.setObj(new JSONObject(data));
		return result;
	}

}
