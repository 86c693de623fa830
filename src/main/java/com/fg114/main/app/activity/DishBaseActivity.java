/*
 * Adds a content area and a summary bar to the frame. It merges the restId and tableId extras into
 * the session's dish order, then draws the summary from that order. Only dishes with a positive
 * quantity count. The done button appears only when ordering is allowed and at least one dish is
 * chosen, and it opens the order page with this page's id as fromPage and request code.
 */
package com.fg114.main.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fg114.main.app.activity.resandfood.DishOrderActivity;
import com.fg114.main.service.dto.DishData;
import com.fg114.main.service.dto.DishOrderDTO;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;

/**
 * 点菜页的基类：接收餐厅和桌号，放到会话的点菜单中；底部显示点菜汇总，"选好了"到点菜单页。
 * 子类把内容加到 getDishBaseLayout() 中。
 */
public class DishBaseActivity extends MainFrameActivity {

	/** 是否可以点菜 */
	protected boolean isCanDish = true;

	private ViewGroup dishBaseLayout;
	private View bottomLayout;
	private TextView tvLeft;
	private TextView tvCenter;
	private TextView tvRight;
	private Button btnDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.main_frame_dishbase, null);
		dishBaseLayout = (ViewGroup) view.findViewById(R.id.dishbase_main_layout);
		bottomLayout = view.findViewById(R.id.dishbase_main_bottomlayout);
		tvLeft = (TextView) view.findViewById(R.id.dishbase_bottomlefttext);
		tvCenter = (TextView) view.findViewById(R.id.dishbase__bottomcentertext);
		tvRight = (TextView) view.findViewById(R.id.dishbase__bottomrighttext);
		btnDone = (Button) view.findViewById(R.id.dishbase__bottombtn);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("fromPage", getActivityId());
				ActivityUtil.jump(DishBaseActivity.this, DishOrderActivity.class, getActivityId(), bundle);
			}
		});
		getMainLayout().addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// initData must run before showBottom so that the summary reflects the order after a
		// change of restaurant has cleared it.
		initData(getIntent().getExtras());
		showBottom(SessionManager.getInstance().getDishOrder(this));
	}

	/**
	 * 从页面参数取餐厅（restId）和桌号（tableId），写入会话的点菜单。
	 * 换了餐厅时，原来点的菜清空
	 */
	public void initData(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		DishOrderDTO order = SessionManager.getInstance().getDishOrder(this);
		String restId = bundle.getString("restId");
		if (!CheckUtil.isEmpty(restId)) {
			// A different restaurant, or none recorded before, clears all dishes. For example, an
			// order for restaurant A with two dishes that receives restId B is cleared and then
			// set to B. An empty restId leaves the order's restaurant and dishes untouched.
			if (!restId.equals(order.getRestId())) {
				order.clearAll();
			}
			order.setRestId(restId);
		}
		// containsKey lets a caller clear the table by passing tableId as null, while an absent
		// key keeps the previous table.
		if (bundle.containsKey("tableId")) {
			order.setTableId(bundle.getString("tableId"));
		}
		SessionManager.getInstance().setDishOrder(this, order);
	}

	public ViewGroup getDishBaseLayout() {
		return dishBaseLayout;
	}

	/**
	 * 刷新底部的点菜汇总：点了几个菜、共几份、桌号
	 */
	public void showBottom(DishOrderDTO order) {
		// Example: quantities 2, 0 and 3 give kinds 2 and total 5, because the zero line is
		// skipped.
		int kinds = 0;
		int total = 0;
		for (DishData dish : order.getDishDataList()) {
			if (dish.getNum() > 0) {
				kinds++;
				total += dish.getNum();
			}
		}
		if (kinds == 0) {
			tvLeft.setText(R.string.dishbase_no_dish);
			tvCenter.setText("");
		} else {
			tvLeft.setText(DialogUtil.fullMsg(getString(R.string.dishbase_dish_kinds), String.valueOf(kinds)));
			tvCenter.setText(DialogUtil.fullMsg(getString(R.string.dishbase_dish_total), String.valueOf(total)));
		}
		if (CheckUtil.isEmpty(order.getTableId())) {
			tvRight.setText("");
		} else {
			tvRight.setText(DialogUtil.fullMsg(getString(R.string.dishbase_table), order.getTableId()));
		}
		btnDone.setVisibility(isCanDish && kinds > 0 ? View.VISIBLE : View.GONE);
	}
}
