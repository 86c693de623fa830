/*
 * Holds the logged-in user's identity and the state of the sinaBind fields, parsed from a server
 * JSON object by toBean. Strings start as empty strings rather than null, so a key missing from
 * the reply leaves "". The remaining-seconds count is paired with the elapsedRealtime reading
 * taken when it arrived, and isWeiboExpired measures the time since then against it. Since
 * elapsedRealtime counts from device boot, the two values are comparable only within one boot.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

import android.os.SystemClock;

/**
 * 用户信息
 * 每个字段都有 getX/setX（SfUserInfoDTO.toBean_2 按字段名复制），所以不声明其他字段（含 serialVersionUID）
 */
public class UserInfo2DTO implements Serializable {

	/** 登录令牌，未登录时为空 */
	private String token = "";
	/** 用户编号 */
	private String uuid = "";
	/** 用户名 */
	private String name = "";
	/** 邮箱 */
	private String email = "";
	/** 手机号 */
	private String tel = "";
	/** 是否绑定了新浪微博 */
	private boolean sinaBindTag;
	/** 新浪微博绑定的剩余秒数 */
	private long sinaBindRemainSecs;
	/** 取得剩余秒数时的 SystemClock.elapsedRealtime() */
	private long sinaBindRemainSecsTimestamp;

	public UserInfo2DTO() {

	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * isSinaBindTag and getSinaBindTag return the same field, so code looking for either accessor
	 * spelling finds it.
	 */
	public boolean isSinaBindTag() {
		return sinaBindTag;
	}

	public boolean getSinaBindTag() {
		return sinaBindTag;
	}

	public void setSinaBindTag(boolean sinaBindTag) {
		this.sinaBindTag = sinaBindTag;
	}

	public long getSinaBindRemainSecs() {
		return sinaBindRemainSecs;
	}

	public void setSinaBindRemainSecs(long sinaBindRemainSecs) {
		this.sinaBindRemainSecs = sinaBindRemainSecs;
	}

	public long getSinaBindRemainSecsTimestamp() {
		return sinaBindRemainSecsTimestamp;
	}

	public void setSinaBindRemainSecsTimestamp(long sinaBindRemainSecsTimestamp) {
		this.sinaBindRemainSecsTimestamp = sinaBindRemainSecsTimestamp;
	}

	/**
	 * 微博绑定是否已过期：从取得剩余秒数起经过的时间不少于剩余秒数
	 */
	public boolean isWeiboExpired() {
		// Example: 600 remaining seconds recorded at elapsedRealtime 50,000 ms count as expired
		// from 650,000 ms on; with 0 remaining seconds the binding is expired at once.
		long elapsed = SystemClock.elapsedRealtime() - sinaBindRemainSecsTimestamp;
		return elapsed >= sinaBindRemainSecs * 1000L;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static UserInfo2DTO toBean(JSONObject jObj) {
		UserInfo2DTO dto = new UserInfo2DTO();
		try {
			if (jObj.has("token")) {
				dto.setToken(jObj.getString("token"));
			}
			if (jObj.has("uuid")) {
				dto.setUuid(jObj.getString("uuid"));
			}
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if (jObj.has("email")) {
				dto.setEmail(jObj.getString("email"));
			}
			if (jObj.has("tel")) {
				dto.setTel(jObj.getString("tel"));
			}
			if (jObj.has("sinaBindTag")) {
				dto.setSinaBindTag(jObj.getBoolean("sinaBindTag"));
			}
			if (jObj.has("sinaBindRemainSecs")) {
				// The timestamp is set only together with the seconds value. An object whose reply
				// lacked sinaBindRemainSecs keeps 0 for both, which isWeiboExpired reports as
				// expired.
				dto.setSinaBindRemainSecs(jObj.getLong("sinaBindRemainSecs"));
				// 剩余秒数从收到时算起
				dto.setSinaBindRemainSecsTimestamp(SystemClock.elapsedRealtime());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}
}
