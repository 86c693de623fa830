/*
 * One cached value with its creation time and life; only isExpired uses the time fields.
 */
package com.fg114.main.cache;

/**
 * 值缓存中的一项
 */
public class ValueObject {

	private String value;
	// 存入的时间（毫秒）
	private long createTime;
	// 有效时长（秒），小于等于0为永久有效
	private int lifeSeconds;

	public ValueObject(String value, long createTime, int lifeSeconds) {
		this.value = value;
		this.createTime = createTime;
		this.lifeSeconds = lifeSeconds;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 是否已过有效期
	 */
	public boolean isExpired() {
		// 1000L keeps the product in long, so a large life in seconds cannot overflow int.
		return lifeSeconds > 0 && System.currentTimeMillis() > createTime + lifeSeconds * 1000L;
	}
}
