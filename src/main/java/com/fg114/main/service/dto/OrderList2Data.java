/*
 * Holds one row of the order list: order id, restaurant, status name, reservation time and amount
 * spent. It is set through plain setters and has no parser here.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

/**
 * 订单列表中的一个订单
 */
public class OrderList2Data implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 订单编号 */
	private String orderId;
	/** 餐厅名称 */
	private String restName;
	/** 状态 */
	private String statusName;
	/** 预订时间 */
	private long reserveTime;
	/** 消费金额 */
	private double usedMoney;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getRestName() {
		return restName;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	/**
	 * reserveTime is a long and usedMoney a double. Both start at 0 until set, so an unset row
	 * reads 0 rather than null.
	 */
	public long getReserveTime() {
		return reserveTime;
	}

	public void setReserveTime(long reserveTime) {
		this.reserveTime = reserveTime;
	}

	public double getUsedMoney() {
		return usedMoney;
	}

	public void setUsedMoney(double usedMoney) {
		this.usedMoney = usedMoney;
	}

}
