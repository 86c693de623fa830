/*
 * Holds an order list and a status list of CommonTypeDTO entries. Both start as empty lists, and
 * their setters swap them whole. No JSON parsing is done here.
 */
package com.fg114.main.service.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表的JSON对应DTO
 */
public class OrderList2DTO extends BaseDTO{

    /** 订单列表 */
    private List<OrderList2Data> list = new ArrayList<OrderList2Data>();
    
    /** 传入状态列表DTO */
	private List<CommonTypeDTO> statusList = new ArrayList<CommonTypeDTO>();
    
    public OrderList2DTO() {
        
    }
    
	public List<OrderList2Data> getList() {
		return list;
	}

	public void setList(List<OrderList2Data> list) {
		this.list = list;
	}

	public List<CommonTypeDTO> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<CommonTypeDTO> statusList) {
		this.statusList = statusList;
	}

}
