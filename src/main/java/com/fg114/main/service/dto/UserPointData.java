/*
 * Holds one entry of the user's points history as three strings, built from a server JSON object
 * by toBean; UserPointsListDTO.toBean calls it once for each array element.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 积分明细中的一条
 */
public class UserPointData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 时间 */
	private String createTime;
	/** 说明 */
	private String detail;
	/** 积分 */
	private String pointNum;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPointNum() {
		return pointNum;
	}

	public void setPointNum(String pointNum) {
		this.pointNum = pointNum;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static UserPointData toBean(JSONObject jObj) {
		UserPointData dto = new UserPointData();
		// Fields are set only for keys that are present, and absent keys leave null. An exception
		// from a value ends parsing, but the object, with whatever was set before, is still
		// returned.
		try {
			if (jObj.has("createTime")) {
				dto.setCreateTime(jObj.getString("createTime"));
			}
			if (jObj.has("detail")) {
				dto.setDetail(jObj.getString("detail"));
			}
			if (jObj.has("pointNum")) {
				dto.setPointNum(jObj.getString("pointNum"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
