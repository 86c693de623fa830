/*
 * Lists nearby places in rows of name and address, reading each row straight from the list given
 * to the constructor.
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

import com.fg114.main.service.dto.PoiLocation;
import com.valmelor.az.R;

/**
 * 附近地点列表适配器：名称和地址，顺序与传入列表一致
 */
public class NearbyAdinfoAdapter extends BaseAdapter {

	private final Context context;
	protected List<PoiLocation> list = new ArrayList<PoiLocation>();

	public NearbyAdinfoAdapter(Context context, ArrayList<PoiLocation> list) {
		this.context = context;
		// 保持传入列表的顺序，行号即列表下标
		this.list = list == null ? new ArrayList<PoiLocation>() : list;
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
		PoiLocation data = list.get(position);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.list_item_text2_tvTitle);
		TextView tvDetail = (TextView) convertView.findViewById(R.id.list_item_text2_tvDetail);
		TextView tvRight = (TextView) convertView.findViewById(R.id.list_item_text2_tvRight);
		tvTitle.setText(data.getName());
		tvDetail.setText(data.getAddress());
		// The right-hand text is cleared every time, because a recycled row may carry text from
		// another use of the layout.
		tvRight.setText("");
		// The address line collapses when it is empty, so a place with only a name takes one line.
		tvDetail.setVisibility(tvDetail.getText().length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
