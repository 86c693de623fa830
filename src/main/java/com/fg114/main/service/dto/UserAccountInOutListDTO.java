/*
 * Parses a server reply into the account's record list and remainMoney, on top of the base fields
 * that BaseDTO.toBean reads from the same object. Each array element goes to
 * UserAccountInOutData.toBean, and toBean always returns an object.
 */
package com.fg114.main.service.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户收支列表
 */
public class UserAccountInOutListDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/** 收支明细 */
	private List<UserAccountInOutData> list = new ArrayList<UserAccountInOutData>();
	/** 余额 */
	private String remainMoney;

	public List<UserAccountInOutData> getList() {
		return list;
	}

	public void setList(List<UserAccountInOutData> list) {
		this.list = list;
	}

	public String getRemainMoney() {
		return remainMoney;
	}

	public void setRemainMoney(String remainMoney) {
		this.remainMoney = remainMoney;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static UserAccountInOutListDTO toBean(JSONObject jObj) {
		UserAccountInOutListDTO dto = new UserAccountInOutListDTO();
		try {
			// Base fields come first; if BaseDTO.toBean throws, list and remainMoney are never
			// read.
			dto.copyBase(BaseDTO.toBean(jObj));
			if (jObj.has("list")) {
				List<UserAccountInOutData> list = new ArrayList<UserAccountInOutData>();
				// A key present with a null value yields an empty list; an absent key keeps the
				// default empty list.
				if (!jObj.isNull("list")) {
					JSONArray jsonArray = jObj.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(UserAccountInOutData.toBean(jsonArray.getJSONObject(i)));
					}
				}
				// Stored only after the whole loop, so an element that is not an object leaves the
				// default empty list in place and skips remainMoney.
				dto.setList(list);
			}
			if (jObj.has("remainMoney")) {
				dto.setRemainMoney(jObj.getString("remainMoney"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
