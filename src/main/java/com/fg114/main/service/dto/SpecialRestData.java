/*
 * Pairs a restaurant id and name with one coupon's id, price, face value, usage text and validity
 * times, all kept as strings. toBean reads each key in a fixed order behind a has guard, and since
 * every field is a String, a missing key always leaves null.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 优惠券/套餐所属的餐厅与券信息
 */
public class SpecialRestData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 餐厅编号 */
	private String restId;
	/** 餐厅名称 */
	private String restName;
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
	 * The keys are restId and restName, not resId as in ResAndFoodData, so JSON for this type must
	 * use these keys for toBean to pick them up.
	 */
	public String getRestId() {
		return restId;
	}

	public void setRestId(String restId) {
		this.restId = restId;
	}

	public String getRestName() {
		return restName;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	/**
	 * Unit price and face value are strings, so a caller computing a discount, such as a face
	 * value of 100 sold at 80 giving 20 off, has to parse them first.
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
	public static SpecialRestData toBean(JSONObject jObj) {
		SpecialRestData dto = new SpecialRestData();
		// A null jObj throws on the first has call inside this try and returns an object with
		// every field null.
		try {
			if (jObj.has("restId")) {
				dto.setRestId(jObj.getString("restId"));
			}
			if (jObj.has("restName")) {
				dto.setRestName(jObj.getString("restName"));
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
			// Failures are only printed and keys after the failing one are not read, so the caller
			// gets a partly filled object with no sign of the failure.
			e.printStackTrace();
		}
		return dto;
	}

}
