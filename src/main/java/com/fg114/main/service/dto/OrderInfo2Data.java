/*
 * Holds the full detail of one booking order, covering restaurant and status, handler and booker
 * contacts, party time, size, type and memo. It has no parser of its own. Because it is filled by
 * field name, each field name also acts as its JSON key, and renaming one changes which value
 * lands in it. Fields are only stored and returned, with no checks or conversions.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

/**
 * 订单详情（JsonUtils 按字段名解析）
 */
public class OrderInfo2Data implements Serializable {

	/**
	 * The id is fixed, so Java serialization treats older and newer forms of this class as
	 * compatible. Fields added later read back as their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/** 订单编号 */
	private String orderId;
	/** 餐厅编号 */
	private String restId;
	/** 餐厅名称 */
	private String restName;
	/** 餐厅网址 */
	private String resHttpUrl;
	/** 状态 */
	private String statusName;
	/** 处理人 */
	private String webProcessorName;
	/** 处理人电话 */
	private String webProcessorTel;
	/** 预订人 */
	private String bookerName;
	/** 预订人性别 */
	private int bookerSexTag;
	/** 预订人电话 */
	private String bookerTel;
	/** 时间 */
	private String partyTimeStr;
	/** 人数 */
	private int peopleNum;
	/** 类型 */
	private String partyTypeName;
	/** 是否已有餐厅 */
	private boolean partyHaveRestTag;
	/** 餐厅 */
	private String partyRestName;
	/** 公司 */
	private String partyCompanyName;
	/** 备注 */
	private String memo;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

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

	public String getResHttpUrl() {
		return resHttpUrl;
	}

	public void setResHttpUrl(String resHttpUrl) {
		this.resHttpUrl = resHttpUrl;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getWebProcessorName() {
		return webProcessorName;
	}

	public void setWebProcessorName(String webProcessorName) {
		this.webProcessorName = webProcessorName;
	}

	public String getWebProcessorTel() {
		return webProcessorTel;
	}

	public void setWebProcessorTel(String webProcessorTel) {
		this.webProcessorTel = webProcessorTel;
	}

	public String getBookerName() {
		return bookerName;
	}

	public void setBookerName(String bookerName) {
		this.bookerName = bookerName;
	}

	/**
	 * bookerSexTag and peopleNum are primitives that start at 0, and partyHaveRestTag starts at
	 * false. Every String field starts null, so callers see null for any text that was never set.
	 */
	public int getBookerSexTag() {
		return bookerSexTag;
	}

	public void setBookerSexTag(int bookerSexTag) {
		this.bookerSexTag = bookerSexTag;
	}

	public String getBookerTel() {
		return bookerTel;
	}

	public void setBookerTel(String bookerTel) {
		this.bookerTel = bookerTel;
	}

	/**
	 * partyTimeStr is kept as text here, unlike reserveTime in OrderList2Data, which is a long.
	 */
	public String getPartyTimeStr() {
		return partyTimeStr;
	}

	public void setPartyTimeStr(String partyTimeStr) {
		this.partyTimeStr = partyTimeStr;
	}

	public int getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getPartyTypeName() {
		return partyTypeName;
	}

	public void setPartyTypeName(String partyTypeName) {
		this.partyTypeName = partyTypeName;
	}

	public boolean isPartyHaveRestTag() {
		return partyHaveRestTag;
	}

	public void setPartyHaveRestTag(boolean partyHaveRestTag) {
		this.partyHaveRestTag = partyHaveRestTag;
	}

	public String getPartyRestName() {
		return partyRestName;
	}

	public void setPartyRestName(String partyRestName) {
		this.partyRestName = partyRestName;
	}

	public String getPartyCompanyName() {
		return partyCompanyName;
	}

	public void setPartyCompanyName(String partyCompanyName) {
		this.partyCompanyName = partyCompanyName;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}
