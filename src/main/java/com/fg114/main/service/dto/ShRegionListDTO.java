/*
 * Holds a region list response: the BaseDTO part is parsed first, then each element of list
 * becomes an RfTypeListDTO group.
 */
package com.fg114.main.service.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 区域列表
 */
public class ShRegionListDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/** 区域列表 */
	private List<RfTypeListDTO> list = new ArrayList<RfTypeListDTO>();

	public List<RfTypeListDTO> getList() {
		return list;
	}

	public void setList(List<RfTypeListDTO> list) {
		this.list = list;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static ShRegionListDTO toBean_2(JSONObject jObj) {
		ShRegionListDTO dto = new ShRegionListDTO();
		try {
			// This runs inside the try, so if it throws, the list is never read and stays empty.
			dto.copyBase(BaseDTO.toBean(jObj));
			if (jObj.has("list")) {
				List<RfTypeListDTO> list = new ArrayList<RfTypeListDTO>();
				if (!jObj.isNull("list")) {
					JSONArray jsonArray = jObj.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						// An element that is not an object aborts the loop before setList, leaving
						// the initial empty list.
						list.add(RfTypeListDTO.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
