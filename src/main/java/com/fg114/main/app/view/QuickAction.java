/*
 * Popup bar tied to an anchor view. Items are collected with addActionItem, and each call to show
 * builds a fresh horizontal row of text views from them and opens it as a drop-down below the
 * anchor.
 */
package com.fg114.main.app.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 锚定在某个视图上的弹出操作栏，横向排列各 ActionItem
 */
public class QuickAction {

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_AUTO = 4;

	private final View anchor;
	private final Context context;
	private final PopupWindow window;
	private final List<ActionItem> actionList = new ArrayList<ActionItem>();
	private int animStyle = ANIM_AUTO;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		this.context = anchor.getContext();
		this.window = new PopupWindow(context);
		window.setBackgroundDrawable(new ColorDrawable(0xEE333333));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		// Focusable and outside-touchable, so the popup takes key events and a touch outside
		// closes it.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		actionList.add(action);
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void show() {
		LinearLayout track = new LinearLayout(context);
		track.setOrientation(LinearLayout.HORIZONTAL);
		int pad = (int) (context.getResources().getDisplayMetrics().density * 8);
		for (ActionItem item : actionList) {
			// Each item becomes a white text view with the icon above the title; with no icon,
			// only the title shows.
			TextView tv = new TextView(context);
			tv.setText(item.getTitle());
			tv.setTextColor(0xFFFFFFFF);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(pad, pad, pad, pad);
			if (item.getIcon() != null) {
				tv.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
			}
			tv.setClickable(true);
			// The item's listener is attached as is, so tapping an item does not close the popup
			// unless the listener calls dismiss.
			tv.setOnClickListener(item.getListener());
			track.addView(tv);
		}
		window.setContentView(track);
		if (animStyle == ANIM_GROW_FROM_LEFT || animStyle == ANIM_GROW_FROM_RIGHT
				|| animStyle == ANIM_GROW_FROM_CENTER || animStyle == ANIM_AUTO) {
			// Any of the four anim constants picks the platform dialog animation; other values
			// leave the window's animation unchanged.
			window.setAnimationStyle(android.R.style.Animation_Dialog);
		}
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
