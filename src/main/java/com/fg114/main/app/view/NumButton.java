/*
 * Radio button that paints a badge in its top-right corner showing num whenever num is above 0.
 * setNum redraws the badge, and idList is a separate list that setIdList never leaves null.
 */
package com.fg114.main.app.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 带数字角标的单选按钮（菜单分类），角标为该分类已点菜品数
 */
public class NumButton extends RadioButton {

	private int num = 0;
	private List<String> idList = new ArrayList<String>();
	private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumButton(Context context) {
		this(context, null);
	}

	public NumButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBgPaint.setColor(0xFFFF9800);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(getResources().getDisplayMetrics().density * 10);
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
		invalidate();
	}

	public List<String> getIdList() {
		return idList;
	}

	public void setIdList(List<String> idList) {
		this.idList = idList == null ? new ArrayList<String>() : idList;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (num > 0) {
			// The badge is a 7 dp circle touching the top and right edges; with density 2 and
			// width 100, its centre is at (86, 14) before scroll.
			float r = getResources().getDisplayMetrics().density * 7;
			// 单行文字的按钮会横向滚动，画布已平移了 scrollX
			float cx = getScrollX() + getWidth() - r;
			float cy = getScrollY() + r;
			canvas.drawCircle(cx, cy, r, mBgPaint);
			// Subtracting half of ascent plus descent from the centre places the baseline so the
			// digits sit vertically centred in the circle.
			canvas.drawText(String.valueOf(num), cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2,
					mTextPaint);
		}
	}
}
