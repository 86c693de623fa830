/*
 * Describes one home-page function menu entry, parsed by toBean from the tag, name and showTag
 * keys.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 首页功能菜单项。tag：0 预订 1 外卖 2 短信订餐 3 拍照 4 附近 5 榜单 6 套餐 7 用户中心 8 语音 999 企业版
 */
public class MainMenuData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int tag;
	/** 名称 */
	private String name;
	/** 是否显示 */
	private boolean showTag;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isShowTag() {
		return showTag;
	}

	public void setShowTag(boolean showTag) {
		this.showTag = showTag;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static MainMenuData toBean(JSONObject jObj) {
		MainMenuData dto = new MainMenuData();
		try {
			// A missing tag stays 0, the same value as a real tag-0 entry. A missing showTag stays
			// false, so the entry reads as hidden. A read error stops the later keys and is only
			// printed.
			if (jObj.has("tag")) {
				dto.setTag(jObj.getInt("tag"));
			}
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if (jObj.has("showTag")) {
				dto.setShowTag(jObj.getBoolean("showTag"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
