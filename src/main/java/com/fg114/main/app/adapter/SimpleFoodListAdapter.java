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
 * 简单菜品列表适配器：每行一个菜名
 */
public class SimpleFoodListAdapter extends BaseAdapter {

	private final Context context;
	protected List<ResAndFoodData> list = new ArrayList<ResAndFoodData>();

	public SimpleFoodListAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<ResAndFoodData> list) {
		this.list = list == null ? new ArrayList<ResAndFoodData>() : list;
		notifyDataSetChanged();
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
		tvTitle.setText(data.getFoodName());
		tvDetail.setText("");
		tvRight.setText("");
		tvDetail.setVisibility(tvDetail.getText().length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
