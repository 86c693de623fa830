/*
 * A plain holder with no parser. Since tag and timestamp are primitives, an unset popup has tag 0
 * and so reads as the dialog kind, with timestamp 0.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

/**
 * 推送弹出框：tag 0 为对话框，大于0为显示在对应功能菜单上的气泡
 */
public class PopWindowDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 0对话框 >0功能菜单的tag */
	private int tag;
	/** 时间戳，每条只显示一次 */
	private long timestamp;
	/** 文字 */
	private String text;
	/** 图片地址 */
	private String image;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
