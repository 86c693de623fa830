/*
 * Holds one income or expense record of the user's account as three strings, filled from a server
 * JSON object by toBean; UserAccountInOutListDTO.toBean calls it once for each element of its list
 * array.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 账户收支中的一条
 */
public class UserAccountInOutData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 时间 */
	private String createTime;
	/** 说明 */
	private String detail;
	/** 金额 */
	private String money;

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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static UserAccountInOutData toBean(JSONObject jObj) {
		UserAccountInOutData dto = new UserAccountInOutData();
		// Each field is set only when its key is present, so a missing key leaves null. An
		// exception from any value stops parsing, keeps the fields already set and still returns
		// the object, never null.
		try {
			if (jObj.has("createTime")) {
				dto.setCreateTime(jObj.getString("createTime"));
			}
			if (jObj.has("detail")) {
				dto.setDetail(jObj.getString("detail"));
			}
			if (jObj.has("money")) {
				dto.setMoney(jObj.getString("money"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
