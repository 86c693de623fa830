/*
 * Plain data holder that extends OrderInfo2Data with two extra strings; nothing checks or defaults
 * them, so both stay null until they are set or filled from parsed data.
 */
package com.valmelor.sanofi.dto;

import com.fg114.main.service.dto.OrderInfo2Data;

/**
 * 订单详情，加上同行人的姓名和电话（JsonUtils 按字段名解析）
 */
public class AzOrderInfoData extends OrderInfo2Data {

    /**
     * 同行人姓名
     */
    String partnerName;
    /**
     * 同行人电话
     */
    String partnerTel;

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerTel() {
        return partnerTel;
    }

    public void setPartnerTel(String partnerTel) {
        this.partnerTel = partnerTel;
    }
}
