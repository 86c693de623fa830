/*
 * Plain holder of an icon, a title and a click listener. QuickAction.show turns each item into one
 * clickable text view, with the icon above the title when the icon is not null.
 */
package com.fg114.main.app.view;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * QuickAction 中的一项：图标、标题和点击监听
 */
public class ActionItem {

	private Drawable icon;
	private String title;
	private View.OnClickListener listener;

	public ActionItem() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}
