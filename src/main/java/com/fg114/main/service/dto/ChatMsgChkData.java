/*
 * Holds one new-chat-message prompt parsed from a JSON object. toBean reads uuid, msgNum and msg
 * into a fresh instance, each only when its key is present, so absent keys leave null or 0.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 新聊天消息的提示
 */
public class ChatMsgChkData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 编号 */
	private String uuid;
	/** 未读数 */
	private int msgNum;
	/** 内容 */
	private String msg;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static ChatMsgChkData toBean(JSONObject jObj) {
		ChatMsgChkData dto = new ChatMsgChkData();
		// A failed read is only printed. The keys after it are skipped, and the partly filled
		// object is still returned.
		try {
			if (jObj.has("uuid")) {
				dto.setUuid(jObj.getString("uuid"));
			}
			if (jObj.has("msgNum")) {
				dto.setMsgNum(jObj.getInt("msgNum"));
			}
			if (jObj.has("msg")) {
				dto.setMsg(jObj.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
