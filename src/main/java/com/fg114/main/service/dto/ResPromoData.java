/*
 * Holds one promotion attached to a restaurant, with typeTag giving its kind and coupon fields for
 * price, value, usage text and validity. toBean reads each key in a fixed order behind a has
 * guard, so one JSON shape serves every kind, and nothing here ties the coupon fields to a
 * particular typeTag.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 餐厅的优惠信息。typeTag：1 优惠 2 广而告之 3 代金券 4 秘笔 5 套餐
 */
public class ResPromoData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 类型 */
	private int typeTag;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 券编号 */
	private String couponId;
	/** 售价 */
	private String couponUnitPrice;
	/** 面值 */
	private String couponValue;
	/** 使用说明 */
	private String couponUseDescription;
	/** 使用提示 */
	private String couponUseHint;
	/** 开始时间 */
	private String couponUserBeginTime;
	/** 结束时间 */
	private String couponUserEndTime;

	/**
	 * typeTag is stored as given: it is 0 when the key was absent, and any value outside 1 to 5
	 * passes through unchecked.
	 */
	public int getTypeTag() {
		return typeTag;
	}

	public void setTypeTag(int typeTag) {
		this.typeTag = typeTag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	/**
	 * Price and face value are strings, so a caller working out a saving, such as value 100 minus
	 * price 80 giving 20, must parse both first.
	 */
	public String getCouponUnitPrice() {
		return couponUnitPrice;
	}

	public void setCouponUnitPrice(String couponUnitPrice) {
		this.couponUnitPrice = couponUnitPrice;
	}

	public String getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(String couponValue) {
		this.couponValue = couponValue;
	}

	public String getCouponUseDescription() {
		return couponUseDescription;
	}

	public void setCouponUseDescription(String couponUseDescription) {
		this.couponUseDescription = couponUseDescription;
	}

	public String getCouponUseHint() {
		return couponUseHint;
	}

	public void setCouponUseHint(String couponUseHint) {
		this.couponUseHint = couponUseHint;
	}

	/**
	 * The begin and end times stay strings in whatever form was received, and nothing here parses
	 * or orders them.
	 */
	public String getCouponUserBeginTime() {
		return couponUserBeginTime;
	}

	public void setCouponUserBeginTime(String couponUserBeginTime) {
		this.couponUserBeginTime = couponUserBeginTime;
	}

	public String getCouponUserEndTime() {
		return couponUserEndTime;
	}

	public void setCouponUserEndTime(String couponUserEndTime) {
		this.couponUserEndTime = couponUserEndTime;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static ResPromoData toBean(JSONObject jObj) {
		ResPromoData dto = new ResPromoData();
		// A null jObj throws on the first has call inside this try and yields an object with
		// typeTag 0 and all strings null.
		try {
			if (jObj.has("typeTag")) {
				dto.setTypeTag(jObj.getInt("typeTag"));
			}
			if (jObj.has("title")) {
				dto.setTitle(jObj.getString("title"));
			}
			if (jObj.has("content")) {
				dto.setContent(jObj.getString("content"));
			}
			if (jObj.has("couponId")) {
				dto.setCouponId(jObj.getString("couponId"));
			}
			if (jObj.has("couponUnitPrice")) {
				dto.setCouponUnitPrice(jObj.getString("couponUnitPrice"));
			}
			if (jObj.has("couponValue")) {
				dto.setCouponValue(jObj.getString("couponValue"));
			}
			if (jObj.has("couponUseDescription")) {
				dto.setCouponUseDescription(jObj.getString("couponUseDescription"));
			}
			if (jObj.has("couponUseHint")) {
				dto.setCouponUseHint(jObj.getString("couponUseHint"));
			}
			if (jObj.has("couponUserBeginTime")) {
				dto.setCouponUserBeginTime(jObj.getString("couponUserBeginTime"));
			}
			if (jObj.has("couponUserEndTime")) {
				dto.setCouponUserEndTime(jObj.getString("couponUserEndTime"));
			}
		} catch (Exception e) {
			// Failures are only printed: if, say, getInt("typeTag") throws, no key after it is
			// read and every string stays null.
			e.printStackTrace();
		}
		return dto;
	}

}
