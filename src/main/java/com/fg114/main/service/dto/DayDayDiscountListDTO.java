/*
 * Carries the daily-special list response. toBean_2 copies the base fields parsed by
 * BaseDTO.toBean, then builds one ResAndFoodData per element of the list array.
 */
package com.fg114.main.service.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天天特价列表
 */
public class DayDayDiscountListDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/** 特价菜品 */
	private List<ResAndFoodData> list = new ArrayList<ResAndFoodData>();

	public List<ResAndFoodData> getList() {
		return list;
	}

	public void setList(List<ResAndFoodData> list) {
		this.list = list;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static DayDayDiscountListDTO toBean_2(JSONObject jObj) {
		DayDayDiscountListDTO dto = new DayDayDiscountListDTO();
		try {
			dto.copyBase(BaseDTO.toBean(jObj));
			if (jObj.has("list")) {
				List<ResAndFoodData> list = new ArrayList<ResAndFoodData>();
				if (!jObj.isNull("list")) {
					JSONArray jsonArray = jObj.getJSONArray("list");
					// An element that is not a JSON object throws here. The catch then skips
					// setList, so the dto keeps its initial empty list and drops the items already
					// parsed.
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(ResAndFoodData.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
