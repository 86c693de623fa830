/*
 * Holds one pushed message parsed by toBean from the uuid, typeTag, title, msg and keyId keys.
 * Every key is optional, and missing ones keep null or 0.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 推送消息
 */
public class PushMsg2DTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息编号 */
	private String uuid;
	/** 类型 */
	private int typeTag;
	/** 标题 */
	private String title;
	/** 内容 */
	private String msg;
	/** 相关编号 */
	private String keyId;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getTypeTag() {
		return typeTag;
	}

	public void setTypeTag(int typeTag) {
		this.typeTag = typeTag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static PushMsg2DTO toBean(JSONObject jObj) {
		PushMsg2DTO dto = new PushMsg2DTO();
		// A null jObj or a failed read is caught and printed. The returned object then has only
		// the keys read before the failure: if typeTag fails, title, msg and keyId stay null while
		// uuid is kept.
		try {
			if (jObj.has("uuid")) {
				dto.setUuid(jObj.getString("uuid"));
			}
			if (jObj.has("typeTag")) {
				dto.setTypeTag(jObj.getInt("typeTag"));
			}
			if (jObj.has("title")) {
				dto.setTitle(jObj.getString("title"));
			}
			if (jObj.has("msg")) {
				dto.setMsg(jObj.getString("msg"));
			}
			if (jObj.has("keyId")) {
				dto.setKeyId(jObj.getString("keyId"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
