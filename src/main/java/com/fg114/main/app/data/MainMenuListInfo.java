/*
 * Serializable holder for the home-screen menu entries and the server timestamp that came with
 * them.
 */
package com.fg114.main.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.fg114.main.service.dto.MainMenuData;

/**
 * 首页功能菜单
 */
public class MainMenuListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MainMenuData> mainMenuList = new ArrayList<MainMenuData>();
	/** 服务器下发菜单的时间戳 */
	private long timestamp;

	/**
	 * Stays 0 until set, as a long field's default.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returns the live list, which starts empty rather than null.
	 */
	public List<MainMenuData> getMainMenuList() {
		return mainMenuList;
	}

	public void setMainMenuList(List<MainMenuData> mainMenuList) {
		this.mainMenuList = mainMenuList;
	}
}
