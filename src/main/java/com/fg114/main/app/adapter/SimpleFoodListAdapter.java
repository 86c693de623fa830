package com.fg114.main.app.adapter;

/**
 * 简单菜品列表适配器（餐厅详情页只以它为字段类型）
 */
public class SimpleFoodListAdapter {
}
