/*
 * Holds one home-page advertisement: an id, a title, an image address and a link. toBean fills
 * them from JSON keys of the same names, and PageIndexDTO builds its advList from these objects.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 首页广告
 */
public class MainPageAdv3Data implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid;
	/** 标题 */
	private String title;
	/** 图片 */
	private String picUrl;
	/** 链接 */
	private String url;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static MainPageAdv3Data toBean(JSONObject jObj) {
		MainPageAdv3Data dto = new MainPageAdv3Data();
		// Each key is read only when present, so absent ones stay null. An exception from a read
		// skips the remaining keys and is printed, and the partly filled object is returned.
		try {
			if (jObj.has("uuid")) {
				dto.setUuid(jObj.getString("uuid"));
			}
			if (jObj.has("title")) {
				dto.setTitle(jObj.getString("title"));
			}
			if (jObj.has("picUrl")) {
				dto.setPicUrl(jObj.getString("picUrl"));
			}
			if (jObj.has("url")) {
				dto.setUrl(jObj.getString("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
