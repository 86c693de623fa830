/*
 * Holds one restaurant phone number split into number, extension and area code, with isTelCanCall
 * marking whether it can be dialled. Its fields are public and toBean writes them directly.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 餐厅电话：号码、分机、区号，isTelCanCall 为 1 时可拨打
 */
public class ResTelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 号码 */
	public String tel;
	/** 分机 */
	public String branch;
	/** 区号 */
	public String cityPrefix;
	/** 1 可拨打 */
	public int isTelCanCall;

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static ResTelInfo toBean(JSONObject jObj) {
		ResTelInfo dto = new ResTelInfo();
		try {
			if (jObj.has("tel")) {
				dto.tel = jObj.getString("tel");
			}
			if (jObj.has("branch")) {
				dto.branch = jObj.getString("branch");
			}
			if (jObj.has("cityPrefix")) {
				dto.cityPrefix = jObj.getString("cityPrefix");
			}
			if (jObj.has("isTelCanCall")) {
				// isTelCanCall stays 0 when the key is absent, which reads as not callable.
				dto.isTelCanCall = jObj.getInt("isTelCanCall");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}
}
