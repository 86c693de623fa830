/*
 * Feeds a paged view with one image per advertisement: each page is a MyImageView stretched with
 * FIT_XY and loaded from the item's picture URL, with a placeholder drawable.
 */
package com.fg114.main.app.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fg114.main.app.view.MyImageView;
import com.fg114.main.service.dto.MainPageAdv3Data;
import com.valmelor.az.R;

/**
 * 首页广告条适配器（ViewFlow 用）：每页一张广告图
 */
public class AdvertisementAdapter extends BaseAdapter {

	private final Context context;
	private final List<MainPageAdv3Data> list;

	public AdvertisementAdapter(Context context, List<MainPageAdv3Data> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so with no list getView and getItem are never asked for a
		// position.
		return list == null ? 0 : list.size();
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
		// The recycled view is reused only when it is a MyImageView, and anything else is replaced
		// with a new one.
		MyImageView iv = convertView instanceof MyImageView ? (MyImageView) convertView : new MyImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageByUrl(list.get(position).getPicUrl(), true, R.drawable.no_pic_of_rest, ImageView.ScaleType.FIT_XY);
		return iv;
	}
}
