/*
 * Builds and shows one popup menu of text rows at the bottom-right of a parent view. It has fixed
 * rows for orders, user centre and history, then, on the index screen only, every menu entry whose
 * show flag is off. A static field holds the single popup, so each show first dismisses the
 * previous one and recycle drops it. Rows dismiss the popup before navigating, and the dismiss
 * listener hides the optional arrow before calling the caller's listener.
 */
package com.fg114.main.util;

import java.util.List;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fg114.main.app.activity.HistoryActivity;
import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.app.activity.order.MyOrderListActivity;
import com.fg114.main.app.activity.usercenter.UserCenterActivity;
import com.fg114.main.service.dto.MainMenuData;

/**
 * 首页“功能”按钮弹出的菜单：我的订单（订单数）、用户中心（消息数）、浏览历史，以及首页上没有显示的功能
 */
public class FunctionPopWindow {

	private static PopupWindow popupWindow;

	public static void showFactionPopupWindow(final Activity activity, View parent, final ImageView arrow,
			final int fromPage, List<MainMenuData> menuList, final PopupWindow.OnDismissListener onDismissListener) {
		disMissPop();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xF0333333);

		int orderNum = 0;
		int msgNum = 0;
		try {
			// Counts arrive as one string such as "3;5" (3 orders, 5 messages). A parse failure
			// silently leaves any count not yet parsed at 0.
			String[] nums = SessionManager.getInstance().getmOrderAndMsgNum().split(";");
			orderNum = Integer.parseInt(nums[0].trim());
			msgNum = Integer.parseInt(nums[1].trim());
		} catch (Exception e) {
		}
		addItem(activity, layout, "我的订单", orderNum, new View.OnClickListener() {
			public void onClick(View v) {
				disMissPop();
				jump(activity, MyOrderListActivity.class, fromPage);
			}
		});
		addItem(activity, layout, "用户中心", msgNum, new View.OnClickListener() {
			public void onClick(View v) {
				disMissPop();
				jump(activity, UserCenterActivity.class, fromPage);
			}
		});
		addItem(activity, layout, "浏览历史", 0, new View.OnClickListener() {
			public void onClick(View v) {
				disMissPop();
				jump(activity, HistoryActivity.class, fromPage);
			}
		});
		// 首页上没有显示的功能
		if (menuList != null && activity instanceof IndexActivity) {
			// The activity is checked because the click handler casts it to IndexActivity to call
			// mainPageJump.
			for (final MainMenuData d : menuList) {
				final int tag = d.getTag();
				// tag小于0的是标记项，7（用户中心）上面已有
				if (d.isShowTag() || tag < 0 || tag == 7) {
					continue;
				}
				addItem(activity, layout, d.getName(), 0, new View.OnClickListener() {
					public void onClick(View v) {
						disMissPop();
						((IndexActivity) activity).mainPageJump(tag, null);
					}
				});
			}
		}

		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// A background drawable is set, even a transparent one, so that touches outside can
		// dismiss the focusable popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		if (arrow != null) {
			arrow.setVisibility(View.VISIBLE);
		}
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (arrow != null) {
					arrow.setVisibility(View.INVISIBLE);
				}
				if (onDismissListener != null) {
					onDismissListener.onDismiss();
				}
			}
		});
		// BOTTOM|RIGHT gravity anchors the popup to the window's bottom-right corner, and a y
		// offset of parent.getHeight() lifts it above that edge by the parent's height.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 0, parent.getHeight());
	}

	private static void addItem(Activity activity, LinearLayout layout, String name, int num,
			View.OnClickListener listener) {
		TextView tv = new TextView(activity);
		// A count is appended only when it is positive, e.g. the name followed by （3）. A count of
		// zero shows the bare name.
		tv.setText(num > 0 ? name + "（" + num + "）" : name);
		tv.setTextColor(0xFFFFFFFF);
		tv.setTextSize(16);
		int padding = UnitUtil.dip2px(12);
		tv.setPadding(padding * 2, padding, padding * 2, padding);
		tv.setOnClickListener(listener);
		layout.addView(tv);
	}

	private static void jump(Activity activity, Class<?> cls, int fromPage) {
		Bundle bundle = new Bundle();
		// fromPage goes into the bundle and is also passed as a separate argument to
		// ActivityUtil.jump.
		bundle.putInt("fromPage", fromPage);
		ActivityUtil.jump(activity, cls, fromPage, bundle);
	}

	public static void disMissPop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 关闭并释放菜单
	 */
	public static void recycle() {
		disMissPop();
		popupWindow = null;
	}
}
