/*
 * Base for response DTOs carrying a timestamp, paging info and an update flag. toBean reads those
 * fields from a JSON object, and copyBase copies them onto a subclass instance.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DTO基类：时间戳、分页信息、是否需要更新
 */
public class BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 时间戳 */
	private long timestamp;

	/** 分页信息 */
	private PgInfo pgInfo = new PgInfo();

	/** 是否需要更新 */
	private boolean needUpdateTag;

	public BaseDTO() {

	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public PgInfo getPgInfo() {
		return pgInfo;
	}

	public void setPgInfo(PgInfo pgInfo) {
		this.pgInfo = pgInfo;
	}

	public boolean isNeedUpdateTag() {
		return needUpdateTag;
	}

	public void setNeedUpdateTag(boolean needUpdateTag) {
		this.needUpdateTag = needUpdateTag;
	}

	/**
	 * 解析公共部分：timestamp、pgInfo、needUpdateTag
	 */
	public static BaseDTO toBean(JSONObject jObj) {
		BaseDTO dto = new BaseDTO();
		try {
			// Keys that are absent keep their defaults of 0, an empty PgInfo and false; a JSON
			// null pgInfo is skipped too.
			if (jObj.has("timestamp")) {
				dto.setTimestamp(jObj.getLong("timestamp"));
			}
			if (jObj.has("pgInfo") && !jObj.isNull("pgInfo")) {
				dto.setPgInfo(PgInfo.toBean(jObj.getJSONObject("pgInfo")));
			}
			if (jObj.has("needUpdateTag")) {
				dto.setNeedUpdateTag(jObj.getBoolean("needUpdateTag"));
			}
		} catch (JSONException e) {
			// A wrongly typed value ends parsing there, keeping the fields already set; jObj
			// itself must not be null.
			e.printStackTrace();
		}
		return dto;
	}

	/**
	 * 把解析好的公共部分复制到子类对象
	 */
	protected void copyBase(BaseDTO base) {
		setTimestamp(base.getTimestamp());
		// Shares the same PgInfo object rather than copying it.
		setPgInfo(base.getPgInfo());
		setNeedUpdateTag(base.isNeedUpdateTag());
	}
}
