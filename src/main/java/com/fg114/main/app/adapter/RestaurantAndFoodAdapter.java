/*
 * Shows a mixed list of restaurants and dishes in two-line rows: setList replaces the data and
 * refreshes, and getView fills each row according to the item's tag.
 */
package com.fg114.main.app.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fg114.main.service.dto.ResAndFoodData;
import com.valmelor.az.R;

/**
 * 餐厅和菜品列表适配器（浏览历史等）：餐厅行显示餐厅名，菜品行显示菜名和所属餐厅
 */
public class RestaurantAndFoodAdapter extends BaseAdapter {

	private final Context context;
	protected List<ResAndFoodData> list = new ArrayList<ResAndFoodData>();

	private boolean isLast = true;
	private String keyword = "";

	public RestaurantAndFoodAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置列表
	 * @param list 餐厅/菜品列表
	 * @param isLast 是否最后一页
	 * @param keyword 搜索关键字
	 */
	public void setList(List<ResAndFoodData> list, boolean isLast, String keyword) {
		// Null inputs are normalised: a null list becomes empty and a null keyword becomes an
		// empty string.
		this.list = list == null ? new ArrayList<ResAndFoodData>() : list;
		this.isLast = isLast;
		this.keyword = keyword == null ? "" : keyword;
		notifyDataSetChanged();
	}

	public List<ResAndFoodData> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_text2, parent, false);
		}
		ResAndFoodData data = list.get(position);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.list_item_text2_tvTitle);
		TextView tvDetail = (TextView) convertView.findViewById(R.id.list_item_text2_tvDetail);
		TextView tvRight = (TextView) convertView.findViewById(R.id.list_item_text2_tvRight);
		// tag 1 为餐厅，其余为菜品
		if (data.getTag() == 1) {
			tvTitle.setText(data.getResName());
			tvDetail.setText("");
		} else {
			tvTitle.setText(data.getFoodName());
			tvDetail.setText(data.getResName());
		}
		tvRight.setText("");
		// Visibility is reset on every call, so a recycled dish row reused for a restaurant loses
		// its second line, and the reverse also holds.
		tvDetail.setVisibility(tvDetail.getText().length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
