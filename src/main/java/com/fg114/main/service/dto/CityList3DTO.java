/*
 * Wraps the city list response. toBean_2 first fills the base part from the same JSON object
 * through BaseDTO.toBean and copyBase, then turns each element of the list array into a CityData.
 */
package com.fg114.main.service.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市列表
 */
public class CityList3DTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/** 城市列表 */
	private List<CityData> list = new ArrayList<CityData>();

	public List<CityData> getList() {
		return list;
	}

	public void setList(List<CityData> list) {
		this.list = list;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static CityList3DTO toBean_2(JSONObject jObj) {
		CityList3DTO dto = new CityList3DTO();
		try {
			dto.copyBase(BaseDTO.toBean(jObj));
			if (jObj.has("list")) {
				List<CityData> list = new ArrayList<CityData>();
				// A list key holding JSON null yields a new empty list. A missing key keeps the
				// initial empty list.
				if (!jObj.isNull("list")) {
					JSONArray jsonArray = jObj.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(CityData.toBean(jsonArray.getJSONObject(i)));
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
