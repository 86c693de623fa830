/*
 * Models one menu dish, including the ordered count num and the grouping fields groupId, typeName
 * and first. toBean fills it from JSON key by key. DishOrderDTO keys its order list on uuid and on
 * whether num is above zero. Price is kept as text, so no arithmetic is done on it here.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 菜品（菜单中的一项，num 为点的份数）
 */
public class DishData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 菜品编号 */
	private String uuid;
	/** 菜名 */
	private String name;
	/** 价格 */
	private String price;
	/** 单位 */
	private String unit;
	/** 图片 */
	private String picUrl;
	/** 份数 */
	private int num;
	/** 所属分类 */
	private String groupId;
	/** 分类名（每类第一项显示） */
	private String typeName;
	/** 是否分类的第一项 */
	private boolean first;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static DishData toBean(JSONObject jObj) {
		DishData dto = new DishData();
		// Keys are read in a fixed order. If one fails, for example num holding a value getInt
		// cannot convert, the later keys groupId, typeName and first keep null or false, and the
		// exception is only printed.
		try {
			if (jObj.has("uuid")) {
				dto.setUuid(jObj.getString("uuid"));
			}
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if (jObj.has("price")) {
				dto.setPrice(jObj.getString("price"));
			}
			if (jObj.has("unit")) {
				dto.setUnit(jObj.getString("unit"));
			}
			if (jObj.has("picUrl")) {
				dto.setPicUrl(jObj.getString("picUrl"));
			}
			if (jObj.has("num")) {
				dto.setNum(jObj.getInt("num"));
			}
			if (jObj.has("groupId")) {
				dto.setGroupId(jObj.getString("groupId"));
			}
			if (jObj.has("typeName")) {
				dto.setTypeName(jObj.getString("typeName"));
			}
			// first defaults to false, so a dish parsed without this key is not marked as the
			// first item of its group.
			if (jObj.has("first")) {
				dto.setFirst(jObj.getBoolean("first"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
