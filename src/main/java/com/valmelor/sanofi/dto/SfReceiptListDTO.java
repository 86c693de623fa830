/*
 * Serializable holder of a receipt type id and name, a receipt id and name, and a list of
 * CommonTypeListDTO entries, with plain getters and setters.
 */
package com.valmelor.sanofi.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SfReceiptListDTO implements Serializable {

    String receiptTypeId;
    String receiptTypeName;
    String receiptId;
    String receiptName;
    /**
     * Starts empty, but setList stores its argument unchanged, so getList returns null after
     * setList(null).
     */
    List<CommonTypeListDTO> list = new ArrayList<>();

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

    public List<CommonTypeListDTO> getList() {
        return list;
    }

    public void setList(List<CommonTypeListDTO> list) {
        this.list = list;
    }
}
