/*
 * Keeps the user's current dish order for one restaurant and table. updateDishOrder is the single
 * path that adds, replaces or removes dishes by uuid, and it stamps the change time. clearAll
 * resets every field, so the order reads as empty again with timeStamp 0.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 点菜单：餐厅、桌号、已点的菜（份数大于0的菜品）
 */
public class DishOrderDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 点菜单编号（服务器返回） */
	private String orderId = "";
	/** 餐厅编号 */
	private String restId = "";
	/** 餐厅名称 */
	private String restName = "";
	/** 桌号 */
	private String tableId = "";
	/** 最后修改时间，0 为空的点菜单 */
	private long timeStamp;
	/** 已点的菜 */
	private List<DishData> dishDataList = new ArrayList<DishData>();

	public DishOrderDTO() {

	}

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

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public List<DishData> getDishDataList() {
		// Recreates the list if setDishDataList was given null, so updateDishOrder and clearAll
		// never see a null list.
		if (dishDataList == null) {
			dishDataList = new ArrayList<DishData>();
		}
		return dishDataList;
	}

	public void setDishDataList(List<DishData> dishDataList) {
		this.dishDataList = dishDataList;
	}

	/**
	 * 按菜品编号更新点菜单：份数大于0时加入或替换，份数为0时移除。并更新修改时间
	 */
	public void updateDishOrder(DishData dishData) {
		List<DishData> list = getDishDataList();
		boolean found = false;
		for (Iterator<DishData> it = list.iterator(); it.hasNext();) {
			DishData data = it.next();
			// Entries with a null uuid never match. Example: with [A uuid 1 num 2], passing uuid 1
			// num 3 replaces A, and uuid 1 num 0 removes it. Passing uuid 2 num 0 changes the list
			// not at all but still updates timeStamp.
			if (data.getUuid() != null && data.getUuid().equals(dishData.getUuid())) {
				if (dishData.getNum() > 0) {
					// Replacing in place keeps the dish's position in the order, and the break
					// right after ends the iteration.
					list.set(list.indexOf(data), dishData);
				} else {
					it.remove();
				}
				found = true;
				break;
			}
		}
		if (!found && dishData.getNum() > 0) {
			list.add(dishData);
		}
		timeStamp = System.currentTimeMillis();
	}

	/**
	 * 清空点菜单
	 */
	public void clearAll() {
		orderId = "";
		restId = "";
		restName = "";
		tableId = "";
		timeStamp = 0;
		getDishDataList().clear();
	}
}
