/*
 * Bundles a RoomState, a list of SfUserBaInfoData, a restName string and an SfReceiptListDTO
 * behind plain getters and setters. None of the setters checks its input.
 */
package com.valmelor.sanofi.dto;

import com.fg114.main.service.dto.RoomState;

import java.util.ArrayList;
import java.util.List;

public class SfRoomStateAndBaInfoData {

    /**
     * 小房间状态
     */
    RoomState roomState;
    /**
     * 配了BA 情况接口
     */
    List<SfUserBaInfoData> baList = new ArrayList<>();

    String restName;

    /**
     * Has no default, so it stays null until setReceiptListDTO is called.
     */
    SfReceiptListDTO receiptListDTO;

    public RoomState getRoomState() {
        return roomState;
    }

    public void setRoomState(RoomState roomState) {
        this.roomState = roomState;
    }

    public List<SfUserBaInfoData> getBaList() {
        return baList;
    }

    public void setBaList(List<SfUserBaInfoData> baList) {
        this.baList = baList;
    }

    public String getRestName() {
        return restName;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public SfReceiptListDTO getReceiptListDTO() {
        return receiptListDTO;
    }

    public void setReceiptListDTO(SfReceiptListDTO receiptListDTO) {
        this.receiptListDTO = receiptListDTO;
    }
}
