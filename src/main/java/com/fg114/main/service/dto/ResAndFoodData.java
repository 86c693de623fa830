/*
 * Describes one entry, used by both lists and browsing history, that may be a restaurant or a
 * dish, with tag telling which. Callers build it through toBean from a JSONObject, which reads
 * each known key in a fixed order and calls the matching setter. The other methods are plain
 * getters and setters. The field set covers both kinds, so a restaurant entry normally leaves the
 * dish fields null and the reverse, and nothing here checks that the filled fields match tag.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 餐厅或菜品（列表与浏览历史共用）。tag：1 餐厅 2 菜品
 */
public class ResAndFoodData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 1餐厅 2菜品 */
	private int tag;
	/** 餐厅编号 */
	private String resId;
	/** 餐厅名称 */
	private String resName;
	/** 菜品编号 */
	private String foodId;
	/** 菜品名称 */
	private String foodName;
	/** 图片 */
	private String picUrl;
	/** 价格 */
	private String priceNum;
	/** 菜系 */
	private String menuTypeInfo;
	/** 人均 */
	private String avgPrice;
	/** 总体评分 */
	private int overallNum;
	/** 距离 */
	private String distanceMeter;
	/** 人气 */
	private int hotNum;
	/** 描述 */
	private String description;
	/** 天天特价时间 */
	private String daydayDiscountTimeStr;
	/** 餐厅地址 */
	private String resAddress;
	/** 特色餐厅 */
	private boolean specialRestTag;
	/** 可预订 */
	private boolean canBookingTag;
	/** 今日特价 */
	private boolean todayFoodTag;
	/** 优惠 */
	private boolean yhTag;
	/** 广而告之 */
	private boolean gefxTag;
	/** 秘笔 */
	private boolean mbTag;
	/** 现金券 */
	private boolean xjqTag;
	/** 套餐 */
	private boolean tcTag;

	/**
	 * Returns whatever toBean or setTag stored, which is 0 when no tag was read, since nothing
	 * checks for the values 1 and 2.
	 */
	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getFoodId() {
		return foodId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * Price, average price and distance are kept as strings rather than numbers, so any arithmetic
	 * or unit handling needs the caller to parse them first.
	 */
	public String getPriceNum() {
		return priceNum;
	}

	public void setPriceNum(String priceNum) {
		this.priceNum = priceNum;
	}

	public String getMenuTypeInfo() {
		return menuTypeInfo;
	}

	public void setMenuTypeInfo(String menuTypeInfo) {
		this.menuTypeInfo = menuTypeInfo;
	}

	public String getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}

	/**
	 * overallNum and hotNum are plain ints, so an entry parsed without those keys reports 0, which
	 * a caller cannot tell apart from a real zero.
	 */
	public int getOverallNum() {
		return overallNum;
	}

	public void setOverallNum(int overallNum) {
		this.overallNum = overallNum;
	}

	public String getDistanceMeter() {
		return distanceMeter;
	}

	public void setDistanceMeter(String distanceMeter) {
		this.distanceMeter = distanceMeter;
	}

	public int getHotNum() {
		return hotNum;
	}

	public void setHotNum(int hotNum) {
		this.hotNum = hotNum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDaydayDiscountTimeStr() {
		return daydayDiscountTimeStr;
	}

	public void setDaydayDiscountTimeStr(String daydayDiscountTimeStr) {
		this.daydayDiscountTimeStr = daydayDiscountTimeStr;
	}

	public String getResAddress() {
		return resAddress;
	}

	public void setResAddress(String resAddress) {
		this.resAddress = resAddress;
	}

	/**
	 * All eight flags default to false, so after toBean an absent key and an explicit false look
	 * the same.
	 */
	public boolean isSpecialRestTag() {
		return specialRestTag;
	}

	public void setSpecialRestTag(boolean specialRestTag) {
		this.specialRestTag = specialRestTag;
	}

	public boolean isCanBookingTag() {
		return canBookingTag;
	}

	public void setCanBookingTag(boolean canBookingTag) {
		this.canBookingTag = canBookingTag;
	}

	public boolean isTodayFoodTag() {
		return todayFoodTag;
	}

	public void setTodayFoodTag(boolean todayFoodTag) {
		this.todayFoodTag = todayFoodTag;
	}

	public boolean isYhTag() {
		return yhTag;
	}

	public void setYhTag(boolean yhTag) {
		this.yhTag = yhTag;
	}

	public boolean isGefxTag() {
		return gefxTag;
	}

	public void setGefxTag(boolean gefxTag) {
		this.gefxTag = gefxTag;
	}

	public boolean isMbTag() {
		return mbTag;
	}

	public void setMbTag(boolean mbTag) {
		this.mbTag = mbTag;
	}

	public boolean isXjqTag() {
		return xjqTag;
	}

	public void setXjqTag(boolean xjqTag) {
		this.xjqTag = xjqTag;
	}

	public boolean isTcTag() {
		return tcTag;
	}

	public void setTcTag(boolean tcTag) {
		this.tcTag = tcTag;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static ResAndFoodData toBean(JSONObject jObj) {
		// A fresh object starts with null strings, 0 ints and false flags, and any key that is not
		// read keeps these values.
		ResAndFoodData dto = new ResAndFoodData();
		// The try also covers a null jObj: the first has call throws, the catch swallows it, and
		// the caller gets the all-default object instead of an exception.
		try {
			// Each key is guarded by has, so a missing key skips its setter instead of throwing,
			// and the reads run in this fixed order, which matters when one of them fails.
			if (jObj.has("tag")) {
				dto.setTag(jObj.getInt("tag"));
			}
			if (jObj.has("resId")) {
				dto.setResId(jObj.getString("resId"));
			}
			if (jObj.has("resName")) {
				dto.setResName(jObj.getString("resName"));
			}
			if (jObj.has("foodId")) {
				dto.setFoodId(jObj.getString("foodId"));
			}
			if (jObj.has("foodName")) {
				dto.setFoodName(jObj.getString("foodName"));
			}
			if (jObj.has("picUrl")) {
				dto.setPicUrl(jObj.getString("picUrl"));
			}
			if (jObj.has("priceNum")) {
				dto.setPriceNum(jObj.getString("priceNum"));
			}
			if (jObj.has("menuTypeInfo")) {
				dto.setMenuTypeInfo(jObj.getString("menuTypeInfo"));
			}
			if (jObj.has("avgPrice")) {
				dto.setAvgPrice(jObj.getString("avgPrice"));
			}
			// If a getter throws here, for example when overallNum cannot be read as an int, every
			// field above is already set but none of the fields below is read.
			if (jObj.has("overallNum")) {
				dto.setOverallNum(jObj.getInt("overallNum"));
			}
			if (jObj.has("distanceMeter")) {
				dto.setDistanceMeter(jObj.getString("distanceMeter"));
			}
			if (jObj.has("hotNum")) {
				dto.setHotNum(jObj.getInt("hotNum"));
			}
			if (jObj.has("description")) {
				dto.setDescription(jObj.getString("description"));
			}
			if (jObj.has("daydayDiscountTimeStr")) {
				dto.setDaydayDiscountTimeStr(jObj.getString("daydayDiscountTimeStr"));
			}
			if (jObj.has("resAddress")) {
				dto.setResAddress(jObj.getString("resAddress"));
			}
			// Example: {"tag":1,"resId":"r1","yhTag":true} yields tag 1, resId "r1" and yhTag
			// true, with foodId null, overallNum 0 and the other seven flags false.
			if (jObj.has("specialRestTag")) {
				dto.setSpecialRestTag(jObj.getBoolean("specialRestTag"));
			}
			if (jObj.has("canBookingTag")) {
				dto.setCanBookingTag(jObj.getBoolean("canBookingTag"));
			}
			if (jObj.has("todayFoodTag")) {
				dto.setTodayFoodTag(jObj.getBoolean("todayFoodTag"));
			}
			if (jObj.has("yhTag")) {
				dto.setYhTag(jObj.getBoolean("yhTag"));
			}
			if (jObj.has("gefxTag")) {
				dto.setGefxTag(jObj.getBoolean("gefxTag"));
			}
			if (jObj.has("mbTag")) {
				dto.setMbTag(jObj.getBoolean("mbTag"));
			}
			if (jObj.has("xjqTag")) {
				dto.setXjqTag(jObj.getBoolean("xjqTag"));
			}
			if (jObj.has("tcTag")) {
				dto.setTcTag(jObj.getBoolean("tcTag"));
			}
		} catch (Exception e) {
			// Failures are only printed and the method never rethrows, so the caller cannot tell a
			// partial object from a complete one.
			e.printStackTrace();
		}
		return dto;
	}

}
