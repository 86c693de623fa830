/*
 * Holds one dish review, pairing the reviewed dish's id with the review text. It has no JSON
 * parser of its own and is filled only through its setters.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

/**
 * 菜品点评（点评页返回给菜单）
 */
public class DishCommentData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 菜品编号 */
	private String dishId;
	/** 点评内容 */
	private String detail;

	public String getDishId() {
		return dishId;
	}

	public void setDishId(String dishId) {
		this.dishId = dishId;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
