/*
 * Fetches, for one restaurant and a chosen time, its room state along with the user's Ba entries
 * and receipt options, and parses the reply into the public dto field. The constructor stores the
 * restaurant id and time and reads the session token. getData sends all three through
 * SanofiHttpApi. onStateFinish turns a non-null response object into an SfRoomStateAndBaInfoData
 * via JSON and closes the progress dialog, while onStateError shows the server message as a toast.
 * makeTestData builds a fixed dto by hand, shaped like a parsed reply.
 */
package com.valmelor.sanofi.task;

import android.content.Context;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.RoomState;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;
import com.fg114.main.util.SessionManager;
import com.valmelor.sanofi.dto.CommonTypeDTO;
import com.valmelor.sanofi.dto.CommonTypeListDTO;
import com.valmelor.sanofi.dto.SfReceiptListDTO;
import com.valmelor.sanofi.dto.SfRoomStateAndBaInfoData;
import com.valmelor.sanofi.dto.SfUserBaInfoData;
import com.valmelor.sanofi.dto.SfUserBaItemData;
import com.valmelor.sanofi.http.SanofiHttpApi;

/**
 * 餐厅详情的异步任务
 * 
 */
public class GetRoomStateAndBaInfoTask extends BaseTask {
	
	/**
	 * Read once in the constructor, so the request goes out for whoever was logged in when the
	 * task was created, not when it runs.
	 */
	private String token;
	
	/**
	 * Forwarded unchanged to sfGetRestRoomStateAndBaInfo; this class neither checks nor converts
	 * it.
	 */
	private long selectTime;
	
	private String resId;
	
	/**
	 * Stays null until a reply with a non-null object is parsed, so readers must check for null.
	 */
	public SfRoomStateAndBaInfoData dto;

	public GetRoomStateAndBaInfoTask(String preDialogMessage, Context context, String resId, long selectTime) {
		super(preDialogMessage, context);
		this.resId = resId;
		this.token = SessionManager.getInstance().getUserInfo(context).getToken();
		this.selectTime = selectTime;
	}

	@Override
	public JsonPack getData() throws Exception {
		return SanofiHttpApi.getInstance().sfGetRestRoomStateAndBaInfo(resId, selectTime, token);
	}

	@Override
	public void onPreStart() {
	}

	@Override
	public void onStateFinish(JsonPack result) {
		// An absent response object leaves dto as it was instead of failing the parse; the dialog
		// is still closed below in both cases.
		if(result.getObj() != null){		
			dto = JsonUtils.fromJson(result.getObj().toString(), SfRoomStateAndBaInfoData.class);
		}
		closeProgressDialog();
	}

	@Override
	public void onStateError(JsonPack result) {
		DialogUtil.showToast(context, result.getMsg());
	}
	
	/**
	 * make test data
	 * @param json
	 */
	private void makeTestData(String json){
		// Replaces any earlier dto: room state is parsed from the supplied JSON, and everything
		// else is fixed sample content.
		dto = new SfRoomStateAndBaInfoData();
		dto.setRoomState(JsonUtils.fromJson(json, RoomState.class));
		dto.setRestName("测试我的餐厅名称");
		
		//1
		SfUserBaInfoData bainfo = new SfUserBaInfoData();
		bainfo.setUuid("ba1");
		SfUserBaItemData item = new SfUserBaItemData();
		item.setUuid("ba11");
		item.setDetail("7月餐饮授权6000元");
		bainfo.getBaList().add(item);
		item = new SfUserBaItemData();
		item.setUuid("ba12");
		item.setDetail("8月餐饮授权1000元");
		bainfo.getBaList().add(item);
		dto.getBaList().add(bainfo);
		
		//2
		bainfo = new SfUserBaInfoData();
		bainfo.setUuid("ba2");
		item = new SfUserBaItemData();
		item.setUuid("ba21");
		item.setDetail("7月餐饮授权200元/还剩不多了");
		bainfo.getBaList().add(item);
		item = new SfUserBaItemData();
		item.setUuid("ba22");
		item.setDetail("8月餐饮授权1000元/还剩100");
		bainfo.getBaList().add(item);
		dto.getBaList().add(bainfo);
		
		
		//添加发票信息，默认选中发票
		dto.setReceiptListDTO(new SfReceiptListDTO());
		// The preset default, receipt id 22 under type id 2, matches the second child of the
		// second type group added below, so the default points at an entry that is in the list.
		dto.getReceiptListDTO().setReceiptId("22");
		dto.getReceiptListDTO().setReceiptName("发改委2发票默认");
		dto.getReceiptListDTO().setReceiptTypeId("2");
		dto.getReceiptListDTO().setReceiptTypeName("发改委");
		
		CommonTypeListDTO typeDTO = new CommonTypeListDTO();
		CommonTypeDTO childDTO ;
		//1
		typeDTO = new CommonTypeListDTO();
		typeDTO.setUuid("1");
		typeDTO.setName("民政部");
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("11");
		childDTO.setName("民政部头号发票");
		typeDTO.getList().add(childDTO);
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("12");
		childDTO.setName("民政部2号发票");
		typeDTO.getList().add(childDTO);
		// Each group is appended only after its children are filled, so the receipt list ends up
		// ordered from group 1 to group 7.
		dto.getReceiptListDTO().getList().add(typeDTO);
		
		//2
		typeDTO = new CommonTypeListDTO();
		typeDTO.setUuid("2");
		typeDTO.setName("发改委");
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("21");
		childDTO.setName("发改委头号发票");
		typeDTO.getList().add(childDTO);
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("22");
		childDTO.setName("发改委2号发票");
		typeDTO.getList().add(childDTO);
		dto.getReceiptListDTO().getList().add(typeDTO);
		
		//3
		typeDTO = new CommonTypeListDTO();
		typeDTO.setUuid("3");
		typeDTO.setName("铁道部");
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("31");
		childDTO.setName("铁道部头号发票");
		typeDTO.getList().add(childDTO);
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("32");
		childDTO.setName("铁道部2号发票");
		typeDTO.getList().add(childDTO);
		dto.getReceiptListDTO().getList().add(typeDTO);
		
		//4
		typeDTO = new CommonTypeListDTO();
		typeDTO.setUuid("4");
		typeDTO.setName("消费者协会");
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("41");
		childDTO.setName("消费者协会号发票");
		typeDTO.getList().add(childDTO);
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("42");
		childDTO.setName("消费者协会2号发票");
		typeDTO.getList().add(childDTO);
		dto.getReceiptListDTO().getList().add(typeDTO);
		
		//5
		typeDTO = new CommonTypeListDTO();
		typeDTO.setUuid("5");
		typeDTO.setName("中国足协");
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("51");
		childDTO.setName("中国足协头号发票");
		typeDTO.getList().add(childDTO);
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("52");
		childDTO.setName("中国足协2号发票");
		typeDTO.getList().add(childDTO);
		dto.getReceiptListDTO().getList().add(typeDTO);
		
		//6
		typeDTO = new CommonTypeListDTO();
		typeDTO.setUuid("6");
		typeDTO.setName("国务院");
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("61");
		childDTO.setName("国务院头号发票");
		typeDTO.getList().add(childDTO);
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("62");
		childDTO.setName("国务院2号发票");
		typeDTO.getList().add(childDTO);
		dto.getReceiptListDTO().getList().add(typeDTO);
		
		//7
		typeDTO = new CommonTypeListDTO();
		typeDTO.setUuid("7");
		typeDTO.setName("CCTV");
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("71");
		childDTO.setName("CCTV头号发票");
		typeDTO.getList().add(childDTO);
		childDTO = new CommonTypeDTO();
		childDTO.setUuid("72");
		childDTO.setName("CCTV2号发票");
		typeDTO.getList().add(childDTO);
		dto.getReceiptListDTO().getList().add(typeDTO);
		
	}
}
