/*
 * Builds a dish list result from a JSON object. toBean_2 reads the "list" array item by item
 * through DishListDTO.toBean, then copies timestamp, paging info and update flag from
 * BaseDTO.toBean, and reads restName. toBean only forwards to toBean_2.
 */
package com.fg114.main.service.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选菜品列表DTO类
 */
public class DishListPackDTO extends BaseDTO {

	public DishListPackDTO() {

	}

	/** 菜品列表 */
	private List<DishListDTO> list = new ArrayList<DishListDTO>();

	/** 餐厅名称 */
	private String restName = "";
	

	public static BaseDTO toBean(JSONObject jObj) {
		return toBean_2(jObj);
	}

	public List<DishListDTO> getList() {
		return list;
	}

	public String getRestName() {
		return restName;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	public void setList(List<DishListDTO> list) {
		this.list = list;
	}

	/**
	 * A JSON error is printed and the partly filled object is still returned. A missing "list" key
	 * keeps the empty default list.
	 */
	public static DishListPackDTO toBean_2(JSONObject jObj) {
		DishListPackDTO ret = new DishListPackDTO();

		try {
			if (jObj.has("list")) {
				List<DishListDTO> list = new ArrayList<DishListDTO>();
				// A null "list" value still replaces the default with a new empty list.
				if (!jObj.isNull("list")) {
					JSONArray jsonArray = jObj.getJSONArray("list");
					if (jsonArray.length() > 0)
					{
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							list.add(DishListDTO.toBean(jsonArray
									.getJSONObject(i)));
						}
					}
				}
				ret.setList(list);
			}
			BaseDTO base = BaseDTO.toBean(jObj);
			ret.setTimestamp(base.getTimestamp());
			ret.setPgInfo(base.getPgInfo());
			ret.setNeedUpdateTag(base.isNeedUpdateTag());
			
			if (jObj.has("restName")) {
				ret.setRestName(jObj.getString("restName"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

}
