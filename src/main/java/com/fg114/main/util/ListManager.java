/*
 * Keeps lists in the session preferences as JSON: a home menu per city, the browsing history and
 * the error report types. History and report types are loaded once and then held in fields, so
 * later calls return and change the same objects. Every change is written back with commit. The
 * menu is read from preferences on each call.
 */
package com.fg114.main.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.content.Context;

import com.fg114.main.app.data.HistoryListInfo;
import com.fg114.main.app.data.MainMenuListInfo;
import com.fg114.main.service.dto.ErrorReportTypeListPackDTO;
import com.fg114.main.service.dto.MainMenuData;
import com.fg114.main.service.dto.ResAndFoodData;

/**
 * 会话中的各种列表：浏览历史、首页菜单、报错类型
 */
public class ListManager {

	private static final String KEY_HISTORY_LIST = "historyList";
	private static final String KEY_ERROR_REPORT_TYPE_LIST = "errorReportTypeList";
	private static final String KEY_MAIN_MENU = "mainMenu_";

	/** 浏览历史最多保存的条数 */
	private static final int MAX_HISTORY = 50;

	/**
	 * 首页功能菜单：0订餐厅 1叫外卖 2短信订餐 3随手拍 4附近餐厅 5排行榜 6优惠套餐 7个人中心 8语音
	 */
	private static final int[] MAIN_MENU_TAGS = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

	private HistoryListInfo historyListInfo;
	private ErrorReportTypeListPackDTO errorReportTypeListPack;

	ListManager() {
	}

	/**
	 * 该城市的首页功能菜单（服务器下发后保存），还没有时为全部菜单（时间戳0）；每次返回新的对象，从不返回null
	 */
	public MainMenuListInfo getMainMenuListInfo(Context context, String cityId) {
		try {
			String json = SessionManager.getPrefs(context).getString(KEY_MAIN_MENU + cityId, "");
			if (!CheckUtil.isEmpty(json)) {
				return JsonUtils.fromJson(json, MainMenuListInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fallback list has every tag with the show flag set, so FunctionPopWindow adds no
		// extra rows from it.
		List<MainMenuData> list = new ArrayList<MainMenuData>();
		for (int tag : MAIN_MENU_TAGS) {
			MainMenuData data = new MainMenuData();
			data.setTag(tag);
			data.setShowTag(true);
			list.add(data);
		}
		MainMenuListInfo info = new MainMenuListInfo();
		info.setMainMenuList(list);
		return info;
	}

	public void setMainMenuListInfo(Context context, String cityId, MainMenuListInfo info) {
		// The write is synchronous through commit. Later reads come from preferences, because the
		// menu has no field cache.
		SessionManager.getPrefs(context).edit().putString(KEY_MAIN_MENU + cityId, JsonUtils.toJson(info)).commit();
	}

	// ------------------------------------------------------------ 浏览历史

	/**
	 * 浏览历史，最新的在前
	 */
	public HistoryListInfo getHistoryListInfo(Context context) {
		// A missing, empty or unparsable entry, or a stored object without a list, becomes an
		// empty list, so callers can add to it without null checks.
		if (historyListInfo == null) {
			HistoryListInfo info = null;
			try {
				String json = SessionManager.getPrefs(context).getString(KEY_HISTORY_LIST, "");
				if (!CheckUtil.isEmpty(json)) {
					info = JsonUtils.fromJson(json, HistoryListInfo.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (info == null) {
				info = new HistoryListInfo();
			}
			if (info.getHistoryList() == null) {
				info.setHistoryList(new ArrayList<ResAndFoodData>());
			}
			historyListInfo = info;
		}
		return historyListInfo;
	}

	/**
	 * 加到浏览历史的最前面；同一餐厅（或同一菜品）只保留最新的一条
	 */
	public void addHistoryList(Context context, ResAndFoodData data) {
		HistoryListInfo info = getHistoryListInfo(context);
		List<ResAndFoodData> list = info.getHistoryList();
		// Duplicates are removed before the insert. With 50 entries and a new item, the list grows
		// to 51 and the oldest entry is trimmed, leaving 50.
		for (Iterator<ResAndFoodData> it = list.iterator(); it.hasNext();) {
			if (isSame(it.next(), data)) {
				it.remove();
			}
		}
		list.add(0, data);
		while (list.size() > MAX_HISTORY) {
			list.remove(list.size() - 1);
		}
		saveHistoryListInfo(context, info);
	}

	public void removeAllHistoryListInfo(Context context, HistoryListInfo info) {
		HistoryListInfo stored = getHistoryListInfo(context);
		stored.getHistoryList().clear();
		// A different HistoryListInfo passed in is cleared as well. When the caller passes the
		// cached object, it has already been cleared above.
		if (info != null && info != stored && info.getHistoryList() != null) {
			info.getHistoryList().clear();
		}
		saveHistoryListInfo(context, stored);
	}

	private void saveHistoryListInfo(Context context, HistoryListInfo info) {
		SessionManager.getPrefs(context).edit().putString(KEY_HISTORY_LIST, JsonUtils.toJson(info)).commit();
	}

	private static boolean isSame(ResAndFoodData a, ResAndFoodData b) {
		// Entries match on equal tag and resId. For tag 1 that is enough; other tags also need
		// equal foodId, so two dishes of one restaurant stay separate.
		if (a.getTag() != b.getTag() || !equals(a.getResId(), b.getResId())) {
			return false;
		}
		// tag 1 是餐厅，其他是菜品
		return a.getTag() == 1 || equals(a.getFoodId(), b.getFoodId());
	}

	private static boolean equals(String a, String b) {
		// Null-tolerant comparison in which two nulls count as equal.
		return a == null ? b == null : a.equals(b);
	}

	// ------------------------------------------------------------ 报错类型

	/**
	 * 报错类型列表，从不返回null（没有缓存时时间戳为0）
	 */
	public ErrorReportTypeListPackDTO getErrorReportTypeListPack(Context context) {
		if (errorReportTypeListPack == null) {
			ErrorReportTypeListPackDTO dto = null;
			try {
				String json = SessionManager.getPrefs(context).getString(KEY_ERROR_REPORT_TYPE_LIST, "");
				if (!CheckUtil.isEmpty(json)) {
					dto = JsonUtils.fromJson(json, ErrorReportTypeListPackDTO.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The first failed load caches an empty DTO, so preferences are not read again until
			// the setter replaces it.
			errorReportTypeListPack = dto != null ? dto : new ErrorReportTypeListPackDTO();
		}
		return errorReportTypeListPack;
	}

	public void setErrorReportTypeListPack(Context context, ErrorReportTypeListPackDTO dto) {
		// The field and preferences are updated together so the cached copy and the stored JSON
		// agree.
		errorReportTypeListPack = dto;
		SessionManager.getPrefs(context).edit().putString(KEY_ERROR_REPORT_TYPE_LIST, JsonUtils.toJson(dto)).commit();
	}
}
