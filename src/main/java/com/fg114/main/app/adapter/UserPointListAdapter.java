/*
 * Same paging and row filling as the account list, but for UserPointData. setList copies or clears
 * the rows and addList appends a page; both keep the caller's last-page flag and notify the list.
 * getView puts the detail, create time and point count into a list_item_text2 row.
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

import com.fg114.main.service.dto.UserPointData;
import com.valmelor.az.R;

/**
 * 秒币记录列表适配器：说明、时间和秒币数
 */
public class UserPointListAdapter extends BaseAdapter {

	private final Context context;
	protected List<UserPointData> list = new ArrayList<UserPointData>();

	/** 是否已是最后一页 */
	private boolean isLast = true;

	public UserPointListAdapter(Context context) {
		this.context = context;
	}

	/** 替换全部行（null 表示清空） */
	public void setList(List<UserPointData> list, boolean isLast) {
		this.list = list == null ? new ArrayList<UserPointData>() : new ArrayList<UserPointData>(list);
		this.isLast = isLast;
		notifyDataSetChanged();
	}

	/** 追加一页 */
	public void addList(List<UserPointData> list, boolean isLast) {
		if (list != null) {
			this.list.addAll(list);
		}
		this.isLast = isLast;
		notifyDataSetChanged();
	}

	/**
	 * Reports true until a page says otherwise, since the flag starts as true before any load.
	 */
	public boolean isLast() {
		return isLast;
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
		// The row id is just the position, so ids move when rows are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is given; attachToRoot false leaves adding the
			// row to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_text2, parent, false);
		}
		UserPointData data = list.get(position);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.list_item_text2_tvTitle);
		TextView tvDetail = (TextView) convertView.findViewById(R.id.list_item_text2_tvDetail);
		TextView tvRight = (TextView) convertView.findViewById(R.id.list_item_text2_tvRight);
		tvTitle.setText(data.getDetail());
		tvDetail.setText(data.getCreateTime());
		tvRight.setText(data.getPointNum());
		tvDetail.setVisibility(tvDetail.getText().length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
