/*
 * Sends a dish order to the server as an add or an update and, when the reply carries a new order
 * id, stores it in the session's dish order. getData forwards the constructor arguments together
 * with the app version and device id. onStateFinish toasts the server message and updates the
 * session copy, and onStateError only toasts the message.
 */
package com.fg114.main.service.task;

import android.content.Context;
import android.util.Log;

import com.fg114.main.service.dto.DishOrderDTO;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;

import org.json.JSONException;

/**
 * 保存菜单到服务器
 */

public class AddOrUpdateDishOrderTask extends BaseTask {

	/**
	 * Values for postTag, sent unchanged to the server; the constructor accepts any int.
	 */
	public final static int ADD_FLAG = 1;
	public final static int UPDATE_FLAG = 2;
	private int postTag;
	private String resId;
	private String dishOrderId;
	private String dishList;
	private String tableNum;
	private String token;
	/**
	 * Same Context as the one given to super; used for the SessionManager read and write.
	 */
	private Context mContext;

	public AddOrUpdateDishOrderTask(String preDialogMessage, Context context,
			int postTag, String resId, String dishOrderId, String dishList,
			String tableNum, String token) {
		super(preDialogMessage, context);
		this.dishOrderId = dishOrderId;
		this.resId = resId;
		this.dishList = dishList;
		this.tableNum = tableNum;
		this.token = token;
		this.postTag = postTag;
		this.mContext = context;

	}

	@Override
	public JsonPack getData() throws Exception {
		return A57HttpApiV3.getInstance().addOrUpdateDishOrder(
				ActivityUtil.getVersionName(context),
				ActivityUtil.getDeviceId(context), postTag, resId, dishOrderId,
				dishList, tableNum, token);
	}

	@Override
	public void onStateFinish(JsonPack result) {
		DialogUtil.showToast(context, result.getMsg());
		
		try {
			// A response without an object leaves the stored order unchanged; org.json getString
			// throws JSONException when the key is missing, and the catch below does the same.
			String dishId = result.getObj() == null ? null : result.getObj().getString("dishOrderId");
			Log
					.d("DishOrderActivity",
							dishId);
			// An empty or absent id leaves the session untouched; otherwise the stored
			// DishOrderDTO is read, given the new id and written back as a whole.
			if (!CheckUtil.isEmpty(dishId)) {
				
				DishOrderDTO doDTO = SessionManager.getInstance().getDishOrder(
						mContext);
				doDTO.setOrderId(dishId);
				SessionManager.getInstance().setDishOrder(mContext, doDTO);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPreStart() {
	}

	@Override
	public void onStateError(JsonPack result) {
		DialogUtil.showToast(context, result.getMsg());

	}
}
