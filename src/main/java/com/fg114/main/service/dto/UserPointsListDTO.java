/*
 * Parses a server reply into the base fields (through BaseDTO.toBean and copyBase) and a list of
 * UserPointData built one element at a time. toBean always returns an object. It keeps the default
 * empty list when the key is absent or parsing throws before the loop ends, and a null value gives
 * an empty list.
 */
package com.fg114.main.service.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分明细列表
 */
public class UserPointsListDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/** 积分明细 */
	private List<UserPointData> list = new ArrayList<UserPointData>();

	public List<UserPointData> getList() {
		return list;
	}

	public void setList(List<UserPointData> list) {
		this.list = list;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static UserPointsListDTO toBean(JSONObject jObj) {
		UserPointsListDTO dto = new UserPointsListDTO();
		try {
			dto.copyBase(BaseDTO.toBean(jObj));
			if (jObj.has("list")) {
				List<UserPointData> list = new ArrayList<UserPointData>();
				if (!jObj.isNull("list")) {
					JSONArray jsonArray = jObj.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(UserPointData.toBean(jsonArray.getJSONObject(i)));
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
