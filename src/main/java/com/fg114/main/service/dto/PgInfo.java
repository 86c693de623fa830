/*
 * Carries the paging flag lastTag, which starts true, so a reply without the key is treated as the
 * last page.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页信息
 */
public class PgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 是否最后一页 */
	private boolean lastTag = true;

	public boolean isLastTag() {
		return lastTag;
	}

	public void setLastTag(boolean lastTag) {
		this.lastTag = lastTag;
	}

	public static PgInfo toBean(JSONObject jObj) {
		PgInfo dto = new PgInfo();
		// Only JSONException is caught here, so a null jObj raises a NullPointerException to the
		// caller.
		try {
			if (jObj.has("lastTag")) {
				dto.setLastTag(jObj.getBoolean("lastTag"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
