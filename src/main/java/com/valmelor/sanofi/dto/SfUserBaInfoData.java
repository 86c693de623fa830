/*
 * Holds a uuid, detail text, limit and spent amounts as doubles, an alert flag and nested
 * SfUserBaItemData entries. Apart from that list its fields match SfUserBaItemData, whose rows
 * BAListAdapter renders.
 */
package com.valmelor.sanofi.dto;

import java.util.ArrayList;
import java.util.List;

public class SfUserBaInfoData {

    String uuid;
    String detail;
    /**
     * The amounts are doubles, so sums of them can carry binary rounding, such as 0.1 + 0.2 giving
     * 0.30000000000000004.
     */
    double maxMoney;
    double usedMoney;
    boolean needAlertTag;
    /**
     * Starts empty; setBaList stores its argument as given, null included.
     */
    List<SfUserBaItemData> baList = new ArrayList<>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<SfUserBaItemData> getBaList() {
        return baList;
    }

    public void setBaList(List<SfUserBaItemData> baList) {
        this.baList = baList;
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
}
