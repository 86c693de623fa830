/*
 * Extends OrderInfo2Data with BA choice fields, receipt type and receipt fields, and an order
 * number, each behind a plain getter and setter with no checks. Every value is null or false until
 * set. The receipt id and name fields use the same names as those in SfReceiptListDTO.
 */
package com.valmelor.sanofi.dto;

import com.fg114.main.service.dto.OrderInfo2Data;

public class SfOrderInfo2Data extends OrderInfo2Data {

    /**
     * Package-private like most fields here, so code in this package can set it directly without
     * the setter.
     */
    boolean forSfTag;
    /**
     * BA 选的uuid
     */
    String baId;
    String baDetail;
    /**
     * Stored alongside baId and baDetail; nothing here keeps the item pair consistent with the BA
     * pair.
     */
    String baItemId;
    String baItemDetail;
    /**
     * 发票 大
     */
    String receiptTypeId;
    /**
     * 发票 大
     */
    String receiptTypeName;
    /**
     * 发票 小
     */
    String receiptId;
    /**
     * 发票 小
     */
    String receiptName;
    /**
     * Unlike the other fields it is private, so code outside the class reaches it only through
     * getOrderNo and setOrderNo.
     */
    private String orderNo;

    public boolean isForSfTag() {
        return forSfTag;
    }

    public void setForSfTag(boolean forSfTag) {
        this.forSfTag = forSfTag;
    }

    public String getBaId() {
        return baId;
    }

    public void setBaId(String baId) {
        this.baId = baId;
    }


    public String getBaDetail() {
        return baDetail;
    }

    public void setBaDetail(String baDetail) {
        this.baDetail = baDetail;
    }

    public String getBaItemId() {
        return baItemId;
    }

    public void setBaItemId(String baItemId) {
        this.baItemId = baItemId;
    }

    public String getBaItemDetail() {
        return baItemDetail;
    }

    public void setBaItemDetail(String baItemDetail) {
        this.baItemDetail = baItemDetail;
    }

    public String getReceiptTypeId() {
        return receiptTypeId;
    }

    public void setReceiptTypeId(String receiptTypeId) {
        this.receiptTypeId = receiptTypeId;
    }

    public String getReceiptTypeName() {
        return receiptTypeName;
    }

    public void setReceiptTypeName(String receiptTypeName) {
        this.receiptTypeName = receiptTypeName;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public String getReceiptName() {
        return receiptName;
    }

    public void setReceiptName(String receiptName) {
        this.receiptName = receiptName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
