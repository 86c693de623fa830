/*
 * Carries a response's restaurant entries as ResAndFoodData items on top of the BaseDTO fields,
 * and has no JSON parser of its own.
 */
package com.fg114.main.service.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时餐位餐厅列表
 */
public class RealTimeTableRestListDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/** 餐厅 */
	private List<ResAndFoodData> list = new ArrayList<ResAndFoodData>();

	public List<ResAndFoodData> getList() {
		return list;
	}

	public void setList(List<ResAndFoodData> list) {
		this.list = list;
	}

}
