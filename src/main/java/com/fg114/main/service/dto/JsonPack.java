/*
 * Splits a server reply into its return code, message and payload object, with toBean as the only
 * parser.
 */
package com.fg114.main.service.dto;

import org.json.JSONObject;

/**
 * 服务器返回的数据包：{"re":200,"msg":"..","obj":{..}}
 * re == 200 表示成功
 */
public class JsonPack {

	/** 返回码 */
	private int re;
	/** 返回信息 */
	private String msg = "";
	/** 返回的数据对象 */
	private JSONObject obj;

	public int getRe() {
		return re;
	}

	public void setRe(int re) {
		this.re = re;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public JSONObject getObj() {
		return obj;
	}

	public void setObj(JSONObject obj) {
		this.obj = obj;
	}

	/**
	 * 解析服务器返回的JSON文本
	 * @param json
	 * @return
	 * @throws Exception 不是JSON时抛出
	 */
	public static JsonPack toBean(String json) throws Exception {
		// Text that is not a JSON object throws here and reaches the caller. The opt reads below
		// never throw.
		JSONObject jObj = new JSONObject(json);
		JsonPack jp = new JsonPack();
		// A missing re reads as 0 and a missing msg as empty text. obj is null when the key is
		// absent or not an object.
		jp.setRe(jObj.optInt("re", 0));
		jp.setMsg(jObj.optString("msg", ""));
		jp.setObj(jObj.optJSONObject("obj"));
		return jp;
	}
}
