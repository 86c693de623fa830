/*
 * Shows restaurant comments in a list: setList swaps in the data and triggers a redraw, and
 * getView fills each recycled row with user name, time, text and picture. The image view of every
 * newly inflated row is also recorded in the public viewList.
 */
package com.fg114.main.app.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fg114.main.app.view.MyImageView;
import com.fg114.main.service.dto.ResCommentData;
import com.valmelor.az.R;

/**
 * 餐厅点评列表适配器：图片、用户名、时间和点评内容
 */
public class CommentAdapter extends BaseAdapter {

	/** 已创建的图片视图，页面结束时由调用方回收 */
	public List<MyImageView> viewList = new ArrayList<MyImageView>();

	private final Context context;
	private final String restId;
	private final int fromPage;
	private List<ResCommentData> list = new ArrayList<ResCommentData>();

	public CommentAdapter(Context context, String restId, int fromPage) {
		this.context = context;
		this.restId = restId;
		this.fromPage = fromPage;
	}

	public void setList(List<ResCommentData> list) {
		// A null list is replaced by an empty one, so getCount never sees null.
		this.list = list == null ? new ArrayList<ResCommentData>() : list;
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
		// Only freshly inflated rows reach this branch, so viewList gets one entry per inflated
		// row, not one per comment.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_comment, parent, false);
			viewList.add((MyImageView) convertView.findViewById(R.id.list_item_comment_ivPic));
		}
		// Every field is rewritten on each call, because a recycled row still shows the previous
		// item.
		ResCommentData data = list.get(position);
		((TextView) convertView.findViewById(R.id.list_item_comment_tvName)).setText(data.getUserName());
		((TextView) convertView.findViewById(R.id.list_item_comment_tvTime)).setText(data.getCreateTime());
		((TextView) convertView.findViewById(R.id.list_item_comment_tvDetail)).setText(data.getDetail());
		((MyImageView) convertView.findViewById(R.id.list_item_comment_ivPic)).setImageByUrl(
				data.getPicUrl(), false, R.drawable.no_pic_of_rest, ImageView.ScaleType.CENTER_CROP);
		return convertView;
	}
}
