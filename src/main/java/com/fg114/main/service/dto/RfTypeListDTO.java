/*
 * Holds one group of filter options under a uuid, name and memo, together with its child RfTypeDTO
 * items. toBean reads the group keys and then builds each child with RfTypeDTO.toBean.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选条件的一组（如一个区域下的商圈），memo 标明类别
 */
public class RfTypeListDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid;
	private String name;
	/** 类别，如 channel */
	private String memo;
	/** 是否选中 */
	private boolean selectTag;
	/** 子项 */
	private List<RfTypeDTO> list = new ArrayList<RfTypeDTO>();

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public boolean isSelectTag() {
		return selectTag;
	}

	public void setSelectTag(boolean selectTag) {
		this.selectTag = selectTag;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes alter this group.
	 */
	public List<RfTypeDTO> getList() {
		return list;
	}

	public void setList(List<RfTypeDTO> list) {
		this.list = list;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static RfTypeListDTO toBean(JSONObject jObj) {
		RfTypeListDTO dto = new RfTypeListDTO();
		try {
			if (jObj.has("uuid")) {
				dto.setUuid(jObj.getString("uuid"));
			}
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if (jObj.has("memo")) {
				dto.setMemo(jObj.getString("memo"));
			}
			if (jObj.has("selectTag")) {
				dto.setSelectTag(jObj.getBoolean("selectTag"));
			}
			if (jObj.has("list")) {
				// An explicit JSON null gives a new empty list and an absent key keeps the initial
				// one, so the list is never null after toBean.
				List<RfTypeDTO> list = new ArrayList<RfTypeDTO>();
				if (!jObj.isNull("list")) {
					JSONArray jsonArray = jObj.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						// A child that is not a JSON object throws here before setList, so the
						// half-built list is discarded and the group keeps its empty list.
						list.add(RfTypeDTO.toBean(jsonArray.getJSONObject(i)));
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
