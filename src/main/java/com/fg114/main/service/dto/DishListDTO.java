/*
 * Groups one menu category with its dishes. toBean parses typeDTO through CommonTypeDTO.toBean and
 * each list element through DishData.toBean. It also reads startIndex and endIndex, which place
 * the group inside the whole menu.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜单的一个分类与其菜品
 */
public class DishListDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分类 */
	private CommonTypeDTO typeDTO;
	/** 菜品 */
	private List<DishData> list = new ArrayList<DishData>();
	/** 在整个菜单中的起始位置 */
	private int startIndex;
	/** 结束位置 */
	private int endIndex;

	public CommonTypeDTO getTypeDTO() {
		return typeDTO;
	}

	public void setTypeDTO(CommonTypeDTO typeDTO) {
		this.typeDTO = typeDTO;
	}

	public List<DishData> getList() {
		return list;
	}

	public void setList(List<DishData> list) {
		this.list = list;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static DishListDTO toBean(JSONObject jObj) {
		DishListDTO dto = new DishListDTO();
		try {
			// typeDTO is set only when the key exists and is not JSON null. A group without a type
			// therefore keeps a null typeDTO, and callers must check for it.
			if (jObj.has("typeDTO") && !jObj.isNull("typeDTO")) {
				dto.setTypeDTO(CommonTypeDTO.toBean(jObj.getJSONObject("typeDTO")));
			}
			if (jObj.has("list")) {
				List<DishData> list = new ArrayList<DishData>();
				if (!jObj.isNull("list")) {
					JSONArray jsonArray = jObj.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(DishData.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setList(list);
			}
			// startIndex and endIndex come straight from the JSON and are not checked against the
			// list size here.
			if (jObj.has("startIndex")) {
				dto.setStartIndex(jObj.getInt("startIndex"));
			}
			if (jObj.has("endIndex")) {
				dto.setEndIndex(jObj.getInt("endIndex"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
