/*
 * Serializable wrapper for browsing-history entries. The getter returns the live list and the
 * setter stores the given list without copying, so callers edit this object's list directly.
 */
package com.fg114.main.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.fg114.main.service.dto.ResAndFoodData;

/**
 * 浏览历史（餐厅和菜品），最新的在前
 */
public class HistoryListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ResAndFoodData> historyList = new ArrayList<ResAndFoodData>();

	public List<ResAndFoodData> getHistoryList() {
		return historyList;
	}

	public void setHistoryList(List<ResAndFoodData> historyList) {
		this.historyList = historyList;
	}
}
