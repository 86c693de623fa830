/*
 * Fetches an order's details from SanofiHttpApi by type id, order id and token and parses them
 * into dto. Parsing happens inside getData, by turning the reply object back into a JSON string
 * and reading it as AzOrderInfoData, so dto is already set when the reply is handed on.
 * onStateFinish does nothing further, and onStateError toasts the server message.
 */
package com.fg114.main.service.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.OrderInfo2Data;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;
import com.valmelor.sanofi.dto.AzOrderInfoData;
import com.valmelor.sanofi.http.SanofiHttpApi;

public class OrderTask extends BaseTask {

    public OrderInfo2Data dto;
    private int mTypeId;
    private String orderId;
    private String token;

    public OrderTask(String preDialogMessage, Context context,int typeid,String orderId,String token) {
        super(preDialogMessage, context);
        mTypeId=typeid;
        this.orderId=orderId;
        this.token=token;
    }

    @Override
    public JsonPack getData() throws Exception {

        JsonPack jp = SanofiHttpApi.getInstance().azGetOrderInfo(mTypeId,orderId,token);
        dto=JsonUtils.fromJson(jp.getObj().toString(), AzOrderInfoData.class);
        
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
