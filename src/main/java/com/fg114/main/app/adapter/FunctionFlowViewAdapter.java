/*
 * Turns the home menu into pages of up to six buttons for a paged view: setmMainMenuListInfo
 * rebuilds the pages from the menu data, getView lays a page out as rows of three, and each button
 * reports its menu tag to the click listener. The voice button is created once in the constructor
 * and reused whenever the menu contains tag 8, so getmVoiceBtn returns the same view that sits on
 * the page.
 */
package com.fg114.main.app.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fg114.main.app.data.MainMenuListInfo;
import com.fg114.main.service.dto.MainMenuData;

/**
 * 首页功能页适配器（ViewFlow 用）：每页显示若干功能按钮，点击回调按钮的菜单 tag
 */
public class FunctionFlowViewAdapter extends BaseAdapter {

	/** 功能按钮点击监听，参数为菜单 tag */
	public interface OnItemChildClickListener {
		void onItemChildClick(int tag);
	}

	/** 每页按钮数 */
	private static final int PAGE_SIZE = 6;
	/** 语音（小秘书）按钮的 tag */
	private static final int TAG_VOICE = 8;

	private final Context context;
	private MainMenuListInfo mMainMenuListInfo;
	private final List<List<Button>> pages = new ArrayList<List<Button>>();
	private Button mVoiceBtn;
	private OnItemChildClickListener listener;

	public FunctionFlowViewAdapter(Context context) {
		this.context = context;
		mVoiceBtn = createButton(TAG_VOICE);
	}

	public void setOnItemChildClickListener(OnItemChildClickListener listener) {
		this.listener = listener;
	}

	public View getmVoiceBtn() {
		return mVoiceBtn;
	}

	/** 全部功能按钮，按菜单顺序（首页在按钮上方显示推送气泡） */
	public List<View> getButtonList() {
		List<View> list = new ArrayList<View>();
		for (List<Button> page : pages) {
			list.addAll(page);
		}
		return list;
	}

	public void setmMainMenuListInfo(MainMenuListInfo info) {
		this.mMainMenuListInfo = info;
		// Rebuilding replaces every button except the voice one, so views taken earlier from
		// getButtonList no longer appear in the pages.
		pages.clear();
		List<Button> page = new ArrayList<Button>();
		if (info != null && info.getMainMenuList() != null) {
			for (MainMenuData data : info.getMainMenuList()) {
				// 负数 tag 是布局标记项，不显示
				if (data.getTag() < 0) {
					continue;
				}
				Button bt = data.getTag() == TAG_VOICE ? mVoiceBtn : createButton(data.getTag());
				// A page is closed only when a seventh button arrives, so 8 visible items give
				// pages of 6 and 2, and exactly 6 give a single page.
				if (page.size() == PAGE_SIZE) {
					pages.add(page);
					page = new ArrayList<Button>();
				}
				page.add(bt);
			}
		}
		// The last, partly filled page is added here; an empty or null menu leaves no pages, and
		// getCount returns 0.
		if (!page.isEmpty()) {
			pages.add(page);
		}
		notifyDataSetChanged();
	}

	private Button createButton(final int tag) {
		Button bt = new Button(context);
		bt.setText(getMenuName(tag));
		bt.setTag(tag);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemChildClick(tag);
				}
			}
		});
		return bt;
	}

	/** 菜单 tag 对应的名称（与 IndexActivity.mainPageJump 的分支一致） */
	private static String getMenuName(int tag) {
		switch (tag) {
		case 0:
			return "订餐厅";
		case 1:
			return "订外卖";
		case 2:
			return "短信订餐";
		case 3:
			return "拍照";
		case 4:
			return "附近搜索";
		case 5:
			return "排行榜";
		case 6:
			return "优惠套餐";
		case 7:
			return "用户中心";
		case TAG_VOICE:
			return "小秘书";
		case 999:
			return "企业版";
		// Unknown tags get a button with empty text.
		default:
			return "";
		}
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh layout is built on each call and convertView is ignored; with six buttons this
		// gives two rows of three.
		LinearLayout pageLayout = new LinearLayout(context);
		pageLayout.setOrientation(LinearLayout.VERTICAL);
		pageLayout.setGravity(Gravity.CENTER);
		LinearLayout row = null;
		List<Button> page = pages.get(position);
		for (int i = 0; i < page.size(); i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				pageLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			}
			Button bt = page.get(i);
			// A view may have only one parent, so a button still attached to an earlier page
			// layout is detached before it is added here.
			if (bt.getParent() != null) {
				((ViewGroup) bt.getParent()).removeView(bt);
			}
			// Zero width with weight 1 shares the row evenly, so a row of two buttons splits it in
			// half.
			row.addView(bt, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		return pageLayout;
	}
}
