/*
 * TextView that ends overflowing text with an ellipsis and greys out the ranges set by
 * setStartEndPoi. The ranges only apply to text set after them, since setText builds the spans at
 * that moment.
 */
package com.fg114.main.app.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可省略显示的文字：超出行数时以“…”结尾，并把 startEndPoi 标出的“(人气：N)”部分显示为灰色
 */
public class EllipsizeText extends TextView {

	private List<int[]> startEndPoi = new ArrayList<int[]>();

	public EllipsizeText(Context context) {
		this(context, null);
	}

	public EllipsizeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * 设置需要标出的文字区间，每项为 {起始下标, 结束下标}（含两端）
	 */
	public void setStartEndPoi(List<int[]> startEndPoi) {
		this.startEndPoi = startEndPoi == null ? new ArrayList<int[]>() : startEndPoi;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// startEndPoi is checked for null because the superclass constructor can call this
		// override before the field initialiser has run.
		if (text != null && startEndPoi != null && !startEndPoi.isEmpty()) {
			SpannableString ss = new SpannableString(text);
			for (int[] poi : startEndPoi) {
				if (poi == null || poi.length < 2) {
					continue;
				}
				int start = Math.max(0, poi[0]);
				// Ranges are inclusive, so 1 is added to the end and both ends are clamped. For
				// example, {5, 9} on 8 characters greys indices 5 to 7, and an empty clamped range
				// is skipped.
				int end = Math.min(text.length(), poi[1] + 1);
				if (start < end) {
					ss.setSpan(new ForegroundColorSpan(0xFF999999), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			super.setText(ss, BufferType.SPANNABLE);
		} else {
			super.setText(text, type);
		}
	}
}
