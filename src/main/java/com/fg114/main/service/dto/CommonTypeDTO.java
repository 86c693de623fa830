/*
 * Pairs an id with a display name, parsed by toBean. DishListDTO uses it as the type of one dish
 * group.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 通用类别：编号与名称
 */
public class CommonTypeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid;
	private String name;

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

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static CommonTypeDTO toBean(JSONObject jObj) {
		CommonTypeDTO dto = new CommonTypeDTO();
		// Keys are read only when present. An exception stops the remaining reads and is printed,
		// not thrown.
		try {
			if (jObj.has("uuid")) {
				dto.setUuid(jObj.getString("uuid"));
			}
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
