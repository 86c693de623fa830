/*
 * Holds one filter option with an id, a label and a selected flag, built from a JSONObject by
 * toBean, and RfTypeListDTO parses arrays of these.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 筛选条件中的一项（区域、医院等）
 */
public class RfTypeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid;
	private String name;
	/** 是否选中 */
	private boolean selectTag;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelectTag() {
		return selectTag;
	}

	public void setSelectTag(boolean selectTag) {
		this.selectTag = selectTag;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static RfTypeDTO toBean(JSONObject jObj) {
		RfTypeDTO dto = new RfTypeDTO();
		// A null jObj or an unreadable value is caught here, so selectTag stays false and uuid or
		// name stay null instead of the call throwing.
		try {
			if (jObj.has("uuid")) {
				dto.setUuid(jObj.getString("uuid"));
			}
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if (jObj.has("selectTag")) {
				dto.setSelectTag(jObj.getBoolean("selectTag"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
