/*
 * Holds one row that BAListAdapter renders: detail text, a limit and a spent amount, an alert flag
 * and a list of OrderList2Data.
 */
package com.valmelor.sanofi.dto;

import com.fg114.main.service.dto.OrderList2Data;

import java.util.List;

public class SfUserBaItemData {
    String uuid;
    String detail;
    /**
     * BAListAdapter prints both amounts with Java's default double formatting, so 150 shows as
     * 150.0.
     */
    double maxMoney;
    double usedMoney;
    /**
     * BAListAdapter colors usedMoney red when this is true and blue otherwise.
     */
    boolean needAlertTag;

    /**
     * Has no default and may be null; BAListAdapter then hides every order sub-view in the row.
     */
    List<OrderList2Data> orderList;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public double getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(double maxMoney) {
        this.maxMoney = maxMoney;
    }

    public double getUsedMoney() {
        return usedMoney;
    }

    public void setUsedMoney(double usedMoney) {
        this.usedMoney = usedMoney;
    }

    public boolean isNeedAlertTag() {
        return needAlertTag;
    }

    public void setNeedAlertTag(boolean needAlertTag) {
        this.needAlertTag = needAlertTag;
    }

    public List<OrderList2Data> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderList2Data> orderList) {
        this.orderList = orderList;
    }
}
