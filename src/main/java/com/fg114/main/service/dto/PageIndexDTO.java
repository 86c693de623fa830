/*
 * Builds the home page data. toBean copies the base part from BaseDTO.toBean, then fills the
 * function menu list from mainMenuList through MainMenuData.toBean and the advert list from
 * advList through MainPageAdv3Data.toBean. The two arrays are parsed one after the other inside
 * one try block.
 */
package com.fg114.main.service.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页数据：功能菜单与广告
 */
public class PageIndexDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/** 功能菜单 */
	private List<MainMenuData> mainMenuList = new ArrayList<MainMenuData>();
	/** 广告 */
	private List<MainPageAdv3Data> advList = new ArrayList<MainPageAdv3Data>();

	public List<MainMenuData> getMainMenuList() {
		return mainMenuList;
	}

	public void setMainMenuList(List<MainMenuData> mainMenuList) {
		this.mainMenuList = mainMenuList;
	}

	public List<MainPageAdv3Data> getAdvList() {
		return advList;
	}

	public void setAdvList(List<MainPageAdv3Data> advList) {
		this.advList = advList;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static PageIndexDTO toBean(JSONObject jObj) {
		PageIndexDTO dto = new PageIndexDTO();
		try {
			dto.copyBase(BaseDTO.toBean(jObj));
			// Because both lists share one try block, a bad element in mainMenuList ends parsing
			// before advList is read. The adverts then keep their initial empty list too, and a
			// JSON null array gives an empty list.
			if (jObj.has("mainMenuList")) {
				List<MainMenuData> list = new ArrayList<MainMenuData>();
				if (!jObj.isNull("mainMenuList")) {
					JSONArray jsonArray = jObj.getJSONArray("mainMenuList");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(MainMenuData.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setMainMenuList(list);
			}
			if (jObj.has("advList")) {
				List<MainPageAdv3Data> list = new ArrayList<MainPageAdv3Data>();
				if (!jObj.isNull("advList")) {
					JSONArray jsonArray = jObj.getJSONArray("advList");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(MainPageAdv3Data.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setAdvList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
