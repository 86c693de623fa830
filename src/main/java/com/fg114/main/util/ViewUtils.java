/*
 * Static helpers for common view tasks. They block repeated clicks, colour or append clickable
 * text spans, keep padding when a background changes, and add a clear button to an EditText that
 * tracks focus, text and touch.
 */
package com.fg114.main.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelor.az.R;

/**
 * 控件工具
 */
public class ViewUtils {

	/**
	 * 点击后在指定时间内不可再点（防止重复点击）
	 */
	public static void preventViewMultipleClick(final View view, int millis) {
		// The view is disabled at once and enabled again by a delayed runnable on the view's own
		// queue. Clicks during that time are ignored.
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			public void run() {
				view.setEnabled(true);
			}
		}, millis);
	}

	/**
	 * 显示文字，并把[start, end)之间的文字设为指定颜色
	 */
	public static void setSpan(Context context, TextView tv, String text, int start, int end, int colorResId) {
		SpannableString ss = new SpannableString(text);
		// start and end must lie inside text, or SpannableString throws IndexOutOfBoundsException.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResId)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
	}

	/**
	 * 在TextView后追加一段可点击的文字
	 */
	public static void appendSpanToTextView(TextView tv, String text, ClickableSpan span) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.append(ss);
		// Without LinkMovementMethod a ClickableSpan does not receive taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 设置背景，保留原来的内边距
	 */
	public static void setBackgroudResource(View view, int resId) {
		int left = view.getPaddingLeft();
		int top = view.getPaddingTop();
		int right = view.getPaddingRight();
		int bottom = view.getPaddingBottom();
		// A background drawable that has its own padding replaces the view's padding. The four
		// values saved above are put back afterwards.
		view.setBackgroundResource(resId);
		view.setPadding(left, top, right, bottom);
	}

	/**
	 * 在输入框中显示错误提示，msg为null时清除
	 */
	public static void setError(EditText et, String msg) {
		et.setError(msg);
	}

	/**
	 * 输入框有内容且有焦点时，右侧显示清除按钮，点击清空内容
	 */
	public static void setClearable(final EditText et) {
		// The icon is sized to 1.2 times the text size so it scales with the font.
		final Drawable clear = et.getResources().getDrawable(R.drawable.edit_clear);
		int size = (int) (et.getTextSize() * 1.2f);
		clear.setBounds(0, 0, size, size);
		et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				showClear(et, clear);
			}
		});
		// Any existing focus listener is wrapped and still called. A focus listener set later
		// would replace this wrapper and stop the icon from updating on focus.
		final View.OnFocusChangeListener oldFocus = et.getOnFocusChangeListener();
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				showClear(et, clear);
				if (oldFocus != null) {
					oldFocus.onFocusChange(v, hasFocus);
				}
			}
		});
		// This replaces any touch listener already on the field.
		et.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only a finger lift inside the icon's width at the right edge counts, and only
				// while the icon is shown in the right compound slot. Other touches return false
				// so normal editing goes on.
				if (event.getAction() == MotionEvent.ACTION_UP && et.getCompoundDrawables()[2] == clear
						&& event.getX() >= et.getWidth() - et.getPaddingRight() - clear.getBounds().width()) {
					et.setText("");
					return true;
				}
				return false;
			}
		});
		showClear(et, clear);
	}

	private static void showClear(EditText et, Drawable clear) {
		Drawable[] ds = et.getCompoundDrawables();
		// The icon shows only when the field has focus and is not empty. The left, top and bottom
		// drawables are kept.
		boolean show = et.hasFocus() && et.getText().length() > 0;
		et.setCompoundDrawables(ds[0], ds[1], show ? clear : null, ds[3]);
	}
}
