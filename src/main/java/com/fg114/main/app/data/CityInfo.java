/*
 * Serializable city record of id, name and service phone, all starting as empty strings; isBlank
 * tells whether a city has been chosen.
 */
package com.fg114.main.app.data;

import java.io.Serializable;

import com.fg114.main.util.CheckUtil;

/**
 * 城市信息：编号、名称、客服电话
 */
public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String name = "";
	private String phone = "";

	public CityInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 还没有选择城市
	 */
	public boolean isBlank() {
		// Only the id is tested, so a record with a name but no id still counts as not chosen.
		return CheckUtil.isEmpty(id);
	}
}
