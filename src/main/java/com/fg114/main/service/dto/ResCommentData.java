/*
 * Holds one restaurant review with its author, time, score, text and picture, and builds itself
 * from a JSONObject through toBean, keeping the time as a string.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 餐厅的一条点评
 */
public class ResCommentData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 点评编号 */
	private String uuid;
	/** 用户名 */
	private String userName;
	/** 点评时间 */
	private String createTime;
	/** 总体评分 */
	private int overallNum;
	/** 内容 */
	private String detail;
	/** 图片地址 */
	private String picUrl;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * overallNum is 0 both for a review parsed without the key and for a real zero score.
	 */
	public int getOverallNum() {
		return overallNum;
	}

	public void setOverallNum(int overallNum) {
		this.overallNum = overallNum;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static ResCommentData toBean(JSONObject jObj) {
		ResCommentData dto = new ResCommentData();
		// A null jObj throws on the first has call inside this try and is caught, so the caller
		// still gets an object whose fields are all null or 0.
		try {
			if (jObj.has("uuid")) {
				dto.setUuid(jObj.getString("uuid"));
			}
			if (jObj.has("userName")) {
				dto.setUserName(jObj.getString("userName"));
			}
			if (jObj.has("createTime")) {
				dto.setCreateTime(jObj.getString("createTime"));
			}
			if (jObj.has("overallNum")) {
				dto.setOverallNum(jObj.getInt("overallNum"));
			}
			if (jObj.has("detail")) {
				dto.setDetail(jObj.getString("detail"));
			}
			if (jObj.has("picUrl")) {
				dto.setPicUrl(jObj.getString("picUrl"));
			}
		} catch (Exception e) {
			// The catch only prints, so keys after the one that failed keep their defaults.
			e.printStackTrace();
		}
		return dto;
	}

}
