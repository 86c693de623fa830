/*
 * A background task that fetches a city's hospitals grouped by district and flattens them into the
 * public list field. getData parses the reply into dto. Then, for each district, it stamps the
 * district name onto each hospital as its parent name, adds pinyin and pinyin initials computed
 * from the hospital name, and appends the hospitals in district order. onStateError shows the
 * server's message as a toast, and the other hooks do nothing. getTestData returns a fixed
 * six-district reply after a one-second pause.
 */
package com.valmelor.sanofi.task;

import android.content.Context;
import android.os.SystemClock;

import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.HanziUtil;
import com.fg114.main.util.JsonUtils;
import com.valmelor.sanofi.dto.CommonTypeDTO;
import com.valmelor.sanofi.dto.CommonTypeListDTO;
import com.valmelor.sanofi.dto.SfHospitalListDTO;
import com.valmelor.sanofi.http.SanofiHttpApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHospitalListTask extends BaseTask {
	public SfHospitalListDTO dto;
	/**
	 * Starts empty, and getData only appends to it, never clears it.
	 */
	public List<CommonTypeDTO> list = new ArrayList<CommonTypeDTO>();
	private String cityId;
	public GetHospitalListTask(String preDialogMessage, Context context, String cityId) {
		super(preDialogMessage, context);
		this.cityId = cityId;
	}

	@Override
	public JsonPack getData() throws Exception {
		JsonPack jp = SanofiHttpApi.getInstance().sfGetHospitalList(cityId);
		// jp.getObj() must not be null, or toString throws out of getData before list is touched.
		dto = JsonUtils.fromJson(jp.getObj().toString(), SfHospitalListDTO.class);
		// When parsing gives null or no districts, the flattening is skipped and list stays empty,
		// while jp is still returned.
		if (dto != null && dto.list != null && dto.list.size() > 0) {
			// 展开各区的医院，补上所属区名和拼音
			for (CommonTypeListDTO sublist : dto.list) {
				List<CommonTypeDTO> templist = sublist.getList();
				for (CommonTypeDTO data : templist) {
					// Each hospital takes the name of the district it sits under, so a hospital
					// under 黄浦区 gets parentName 黄浦区.
					data.setParentName(sublist.getName());
					// Both pinyin fields come from the hospital's own name, not from its district.
					data.setFirstLetters(HanziUtil.getPinyinFirstLetters(data.getName()));
					data.setPinyin(HanziUtil.getPinyin(data.getName()));
				}
				// Appends in server order, district by district, and keeps repeats. 儿童医院 under two
				// districts appears twice in list.
				list.addAll(templist);
			}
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
		// Shows only the message carried by the failed JsonPack. list keeps any entries already
		// added.
		DialogUtil.showToast(context, result.getMsg());
	}

	
	// 本地测试数据
	private JsonPack getTestData() throws JSONException {
		// Blocks the calling thread for one second before building the reply.
		SystemClock.sleep(1000);
		
		// Six districts with 9, 5, 3, 3, 3 and 9 hospitals. Run through getData's loop, it would
		// give 32 entries in list.
		String data = "{\"list\":[{\"uuid\":\"1\",\"name\":\"浦东新区\",\"selectTag\":\"false\",\"list\":[{\"uuid\":\"11\",\"parentId\":\"1\",\"name\":\"测试-浦东新区第1医院\"},{\"uuid\":\"12\",\"parentId\":\"1\",\"name\":\"浦东新区中心医院\"},{\"uuid\":\"13\",\"parentId\":\"1\",\"name\":\"测试-浦东新区精神病院1\"},{\"uuid\":\"14\",\"parentId\":\"1\",\"name\":\"测试-浦东新区精神病院2\"},{\"uuid\":\"15\",\"parentId\":\"1\",\"name\":\"测试-浦东新区精神病院3\"},{\"uuid\":\"16\",\"parentId\":\"1\",\"name\":\"测试-浦东新区精神病院4\"},{\"uuid\":\"17\",\"parentId\":\"1\",\"name\":\"测试-浦东新区精神病院5\"},{\"uuid\":\"18\",\"parentId\":\"1\",\"name\":\"测试-浦东新区精神病院6\"},{\"uuid\":\"19\",\"parentId\":\"1\",\"name\":\"测试-浦东新区精神病院7\"}]},{\"uuid\":\"2\",\"name\":\"黄浦区\",\"selectTag\":\"false\",\"list\":[{\"uuid\":\"21\",\"parentId\":\"2\",\"name\":\"黄浦区中心医院\"},{\"uuid\":\"22\",\"parentId\":\"2\",\"name\":\"测试-黄浦区精神病院\"},{\"uuid\":\"23\",\"parentId\":\"2\",\"name\":\"骨伤科医院\"},{\"uuid\":\"24\",\"parentId\":\"2\",\"name\":\"五官科医院\"},{\"uuid\":\"25\",\"parentId\":\"2\",\"name\":\"口腔医院\"}]},{\"uuid\":\"3\",\"name\":\"普陀区\",\"selectTag\":\"false\",\"list\":[{\"uuid\":\"31\",\"parentId\":\"3\",\"name\":\"测试-普陀区第1医院\"},{\"uuid\":\"32\",\"parentId\":\"3\",\"name\":\"测试-普陀区精神病院\"},{\"uuid\":\"33\",\"parentId\":\"3\",\"name\":\"儿童医院\"}]},{\"uuid\":\"4\",\"name\":\"虹口区\",\"selectTag\":\"false\",\"list\":[{\"uuid\":\"41\",\"parentId\":\"4\",\"name\":\"妇幼保健院\"},{\"uuid\":\"42\",\"parentId\":\"4\",\"name\":\"上海市公共卫生中心\"},{\"uuid\":\"43\",\"parentId\":\"4\",\"name\":\"儿童医院\"}]},{\"uuid\":\"5\",\"name\":\"杨浦区\",\"selectTag\":\"false\",\"list\":[{\"uuid\":\"51\",\"parentId\":\"5\",\"name\":\"众仁老年护理医院\"},{\"uuid\":\"52\",\"parentId\":\"5\",\"name\":\"中山医院\"},{\"uuid\":\"53\",\"parentId\":\"5\",\"name\":\"瑞金医院\"}]},{\"uuid\":\"6\",\"name\":\"金山区\",\"selectTag\":\"false\",\"list\":[{\"uuid\":\"61\",\"parentId\":\"6\",\"name\":\"华山医院\"},{\"uuid\":\"62\",\"parentId\":\"6\",\"name\":\"长海医院\"},{\"uuid\":\"63\",\"parentId\":\"6\",\"name\":\"仁济医院\"},{\"uuid\":\"64\",\"parentId\":\"6\",\"name\":\"上海红房子医院\"},{\"uuid\":\"65\",\"parentId\":\"6\",\"name\":\"华山医院\"},{\"uuid\":\"66\",\"parentId\":\"6\",\"name\":\"新华医院\"},{\"uuid\":\"67\",\"parentId\":\"6\",\"name\":\"东方肝胆医院\"},{\"uuid\":\"68\",\"parentId\":\"6\",\"name\":\"东方医院\"},{\"uuid\":\"69\",\"parentId\":\"6\",\"name\":\"东方医院\"}]}]}";
		
		JsonPack result = new JsonPack();
		// new JSONObject throws JSONException if the text is not valid JSON, which is why the
		// method declares it.
		result.setObj(new JSONObject(data));
		return result;
	}

	
}
