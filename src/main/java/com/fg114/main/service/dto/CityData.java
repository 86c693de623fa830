/*
 * Describes one city from the city list, filled from JSON by toBean with id, name, phone and a
 * longitude/latitude pair. Each key is read only when present, so a missing coordinate reads as
 * 0.0, the same value as a real zero.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 城市列表中的一个城市：编号、名称、客服电话、中心点经纬度
 */
public class CityData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 城市编号 */
	private String id;
	/** 城市名称 */
	private String name;
	/** 客服电话 */
	private String phone;
	/** 经度 */
	private double longitude;
	/** 纬度 */
	private double latitude;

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

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static CityData toBean(JSONObject jObj) {
		CityData dto = new CityData();
		// A null jObj, or a value getString or getDouble cannot convert, throws inside this block.
		// The exception is printed and the object built so far is returned, so keys after the
		// failing one keep their defaults.
		try {
			if (jObj.has("id")) {
				dto.setId(jObj.getString("id"));
			}
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if (jObj.has("phone")) {
				dto.setPhone(jObj.getString("phone"));
			}
			if (jObj.has("longitude")) {
				dto.setLongitude(jObj.getDouble("longitude"));
			}
			if (jObj.has("latitude")) {
				dto.setLatitude(jObj.getDouble("latitude"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
