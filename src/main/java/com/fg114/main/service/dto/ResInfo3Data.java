/*
 * Holds a restaurant's detail data: scores, prices, address, phones, pictures, booking state,
 * signature dishes, three kinds of promotion, position and timestamps. toBean reads scalar keys
 * directly. It turns the listTelInfo, specialFoodList, promoList, couponList and mealComboList
 * arrays into lists by calling each element type's own toBean, and builds roomState the same way.
 * Those nested parsers catch their own failures, so one bad field inside an element does not stop
 * this parse, but an element that is not an object does. isExpired is a public field that toBean
 * never sets, so a freshly parsed object has it false.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 餐厅详细信息
 */
public class ResInfo3Data implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 缓存是否过期（本地标志） */
	public boolean isExpired;

	/** 餐厅编号 */
	private String id;
	/** 餐厅uuid */
	private String uuid;
	/** 餐厅名称 */
	private String name;
	/** 口味 */
	private String tasteNum;
	/** 环境 */
	private String envNum;
	/** 服务 */
	private String serviceNum;
	/** 折扣名称 */
	private String discountName;
	/** 人均 */
	private String avgPrice;
	/** 地址 */
	private String address;
	/** 电话 */
	private List<ResTelInfo> listTelInfo = new ArrayList<ResTelInfo>();
	/** 餐厅图片 */
	private String resPicUrl;
	/** 图片数 */
	private int resPicNum;
	/** 是否可预订 */
	private boolean canBookingTag;
	/** 房间状态 */
	private RoomState roomState;
	/** 预订电话 */
	private String telForBooking;
	/** 特色菜总数 */
	private int totalSpecialFoodNum;
	/** 特色菜 */
	private List<ResFoodData3> specialFoodList = new ArrayList<ResFoodData3>();
	/** 优惠 */
	private List<ResPromoData> promoList = new ArrayList<ResPromoData>();
	/** 代金券 */
	private List<ResPromoData> couponList = new ArrayList<ResPromoData>();
	/** 套餐 */
	private List<ResPromoData> mealComboList = new ArrayList<ResPromoData>();
	/** 纬度，0为没有位置 */
	private double latitude;
	/** 经度，0为没有位置 */
	private double longitude;
	/** 喜欢的百分比 */
	private String likePct;
	/** 投票人数 */
	private int votePeopleNum;
	/** 菜系 */
	private String menuTypeInfo;
	/** 总体评分 */
	private int overallNum;
	/** 时间戳 */
	private long timestamp;
	/** 本地最后更新时间 */
	private long lastUpdateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	/**
	 * The taste, environment and service scores are strings, unlike overallNum, so callers must
	 * parse them before comparing.
	 */
	public String getTasteNum() {
		return tasteNum;
	}

	public void setTasteNum(String tasteNum) {
		this.tasteNum = tasteNum;
	}

	public String getEnvNum() {
		return envNum;
	}

	public void setEnvNum(String envNum) {
		this.envNum = envNum;
	}

	public String getServiceNum() {
		return serviceNum;
	}

	public void setServiceNum(String serviceNum) {
		this.serviceNum = serviceNum;
	}

	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public String getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The list getters return the live list, not a copy, and the lists start empty rather than
	 * null, so only a setter called with null can make one null.
	 */
	public List<ResTelInfo> getListTelInfo() {
		return listTelInfo;
	}

	public void setListTelInfo(List<ResTelInfo> listTelInfo) {
		this.listTelInfo = listTelInfo;
	}

	public String getResPicUrl() {
		return resPicUrl;
	}

	public void setResPicUrl(String resPicUrl) {
		this.resPicUrl = resPicUrl;
	}

	public int getResPicNum() {
		return resPicNum;
	}

	public void setResPicNum(int resPicNum) {
		this.resPicNum = resPicNum;
	}

	public boolean isCanBookingTag() {
		return canBookingTag;
	}

	public void setCanBookingTag(boolean canBookingTag) {
		this.canBookingTag = canBookingTag;
	}

	/**
	 * roomState starts null and stays null unless the JSON holds a non-null roomState object, so
	 * callers must check it before reading.
	 */
	public RoomState getRoomState() {
		return roomState;
	}

	public void setRoomState(RoomState roomState) {
		this.roomState = roomState;
	}

	public String getTelForBooking() {
		return telForBooking;
	}

	public void setTelForBooking(String telForBooking) {
		this.telForBooking = telForBooking;
	}

	/**
	 * totalSpecialFoodNum is read from its own key and is never derived from specialFoodList, so
	 * nothing here keeps it equal to the list's size.
	 */
	public int getTotalSpecialFoodNum() {
		return totalSpecialFoodNum;
	}

	public void setTotalSpecialFoodNum(int totalSpecialFoodNum) {
		this.totalSpecialFoodNum = totalSpecialFoodNum;
	}

	public List<ResFoodData3> getSpecialFoodList() {
		return specialFoodList;
	}

	public void setSpecialFoodList(List<ResFoodData3> specialFoodList) {
		this.specialFoodList = specialFoodList;
	}

	public List<ResPromoData> getPromoList() {
		return promoList;
	}

	public void setPromoList(List<ResPromoData> promoList) {
		this.promoList = promoList;
	}

	public List<ResPromoData> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<ResPromoData> couponList) {
		this.couponList = couponList;
	}

	public List<ResPromoData> getMealComboList() {
		return mealComboList;
	}

	public void setMealComboList(List<ResPromoData> mealComboList) {
		this.mealComboList = mealComboList;
	}

	/**
	 * Latitude and longitude stay 0.0 when their keys are absent, so a missing key reads as no
	 * position, and a real point at 0 looks the same.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getLikePct() {
		return likePct;
	}

	public void setLikePct(String likePct) {
		this.likePct = likePct;
	}

	public int getVotePeopleNum() {
		return votePeopleNum;
	}

	public void setVotePeopleNum(int votePeopleNum) {
		this.votePeopleNum = votePeopleNum;
	}

	public String getMenuTypeInfo() {
		return menuTypeInfo;
	}

	public void setMenuTypeInfo(String menuTypeInfo) {
		this.menuTypeInfo = menuTypeInfo;
	}

	public int getOverallNum() {
		return overallNum;
	}

	public void setOverallNum(int overallNum) {
		this.overallNum = overallNum;
	}

	/**
	 * timestamp and lastUpdateTime are both read from JSON when present, and toBean never fills
	 * lastUpdateTime from the clock.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static ResInfo3Data toBean(JSONObject jObj) {
		// The lists begin empty and roomState begins null, so a response that lacks those keys
		// still gives callers lists they can iterate.
		ResInfo3Data dto = new ResInfo3Data();
		// A null jObj throws on the first has call and lands in the catch, which returns the
		// all-default object.
		try {
			if (jObj.has("id")) {
				dto.setId(jObj.getString("id"));
			}
			if (jObj.has("uuid")) {
				dto.setUuid(jObj.getString("uuid"));
			}
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if (jObj.has("tasteNum")) {
				dto.setTasteNum(jObj.getString("tasteNum"));
			}
			if (jObj.has("envNum")) {
				dto.setEnvNum(jObj.getString("envNum"));
			}
			if (jObj.has("serviceNum")) {
				dto.setServiceNum(jObj.getString("serviceNum"));
			}
			if (jObj.has("discountName")) {
				dto.setDiscountName(jObj.getString("discountName"));
			}
			if (jObj.has("avgPrice")) {
				dto.setAvgPrice(jObj.getString("avgPrice"));
			}
			if (jObj.has("address")) {
				dto.setAddress(jObj.getString("address"));
			}
			// The list is replaced only when the key exists: an explicit JSON null gives a fresh
			// empty list, and an array of n objects gives n ResTelInfo entries in array order.
			if (jObj.has("listTelInfo")) {
				List<ResTelInfo> list = new ArrayList<ResTelInfo>();
				if (!jObj.isNull("listTelInfo")) {
					JSONArray jsonArray = jObj.getJSONArray("listTelInfo");
					for (int i = 0; i < jsonArray.length(); i++) {
						// If an element is not a JSON object, getJSONObject throws before
						// setListTelInfo runs, so the partial list is dropped, the field keeps its
						// earlier empty list, and every key after this one is skipped.
						list.add(ResTelInfo.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setListTelInfo(list);
			}
			if (jObj.has("resPicUrl")) {
				dto.setResPicUrl(jObj.getString("resPicUrl"));
			}
			if (jObj.has("resPicNum")) {
				dto.setResPicNum(jObj.getInt("resPicNum"));
			}
			if (jObj.has("canBookingTag")) {
				dto.setCanBookingTag(jObj.getBoolean("canBookingTag"));
			}
			// Unlike the lists, roomState needs both checks here, so a JSON null leaves the field
			// null instead of building an empty RoomState.
			if (jObj.has("roomState") && !jObj.isNull("roomState")) {
				dto.setRoomState(RoomState.toBean(jObj.getJSONObject("roomState")));
			}
			if (jObj.has("telForBooking")) {
				dto.setTelForBooking(jObj.getString("telForBooking"));
			}
			if (jObj.has("totalSpecialFoodNum")) {
				dto.setTotalSpecialFoodNum(jObj.getInt("totalSpecialFoodNum"));
			}
			if (jObj.has("specialFoodList")) {
				// The special food, promo, coupon and meal-combo arrays follow the same pattern,
				// and coupons and meal combos are also parsed as ResPromoData. The list each one
				// goes into marks its kind, because typeTag is copied only from the element
				// itself.
				List<ResFoodData3> list = new ArrayList<ResFoodData3>();
				if (!jObj.isNull("specialFoodList")) {
					JSONArray jsonArray = jObj.getJSONArray("specialFoodList");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(ResFoodData3.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setSpecialFoodList(list);
			}
			if (jObj.has("promoList")) {
				List<ResPromoData> list = new ArrayList<ResPromoData>();
				if (!jObj.isNull("promoList")) {
					JSONArray jsonArray = jObj.getJSONArray("promoList");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(ResPromoData.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setPromoList(list);
			}
			if (jObj.has("couponList")) {
				List<ResPromoData> list = new ArrayList<ResPromoData>();
				if (!jObj.isNull("couponList")) {
					JSONArray jsonArray = jObj.getJSONArray("couponList");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(ResPromoData.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setCouponList(list);
			}
			if (jObj.has("mealComboList")) {
				List<ResPromoData> list = new ArrayList<ResPromoData>();
				if (!jObj.isNull("mealComboList")) {
					JSONArray jsonArray = jObj.getJSONArray("mealComboList");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(ResPromoData.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setMealComboList(list);
			}
			if (jObj.has("latitude")) {
				// getDouble also accepts integer values, so "latitude":31 becomes 31.0.
				dto.setLatitude(jObj.getDouble("latitude"));
			}
			if (jObj.has("longitude")) {
				dto.setLongitude(jObj.getDouble("longitude"));
			}
			if (jObj.has("likePct")) {
				dto.setLikePct(jObj.getString("likePct"));
			}
			if (jObj.has("votePeopleNum")) {
				dto.setVotePeopleNum(jObj.getInt("votePeopleNum"));
			}
			if (jObj.has("menuTypeInfo")) {
				dto.setMenuTypeInfo(jObj.getString("menuTypeInfo"));
			}
			if (jObj.has("overallNum")) {
				dto.setOverallNum(jObj.getInt("overallNum"));
			}
			if (jObj.has("timestamp")) {
				// getLong is used for both times, so values above 2147483647, the int maximum,
				// still fit.
				dto.setTimestamp(jObj.getLong("timestamp"));
			}
			if (jObj.has("lastUpdateTime")) {
				dto.setLastUpdateTime(jObj.getLong("lastUpdateTime"));
			}
		} catch (Exception e) {
			// Printing is the only failure handling, so the returned object can hold fields up to
			// the failing key and defaults after it.
			e.printStackTrace();
		}
		return dto;
	}

}
