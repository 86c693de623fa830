/*
 * Holds one signature dish, its name and popularity count, parsed from a JSONObject by toBean, and
 * a missing hotNum leaves 0.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 餐厅的特色菜
 */
public class ResFoodData3 implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 菜名 */
	private String name;
	/** 人气 */
	private int hotNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHotNum() {
		return hotNum;
	}

	public void setHotNum(int hotNum) {
		this.hotNum = hotNum;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static ResFoodData3 toBean(JSONObject jObj) {
		ResFoodData3 dto = new ResFoodData3();
		// A null jObj or an unreadable value is caught here and printed, leaving name null or
		// hotNum 0 instead of throwing.
		try {
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if (jObj.has("hotNum")) {
				dto.setHotNum(jObj.getInt("hotNum"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
