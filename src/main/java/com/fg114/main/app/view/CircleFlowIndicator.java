/*
 * Draws one dot per page of the ViewFlow it is bound to, filling the dot at the selected position
 * white and the rest grey. ViewFlow.setFlowIndicator binds it, and ViewFlow invalidates it on
 * every page change so the dots follow.
 */
package com.fg114.main.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的页码指示器：每页一个圆点，当前页为实心白点
 */
public class CircleFlowIndicator extends View {

	private ViewFlow mViewFlow;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintActive.setColor(Color.WHITE);
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintInactive.setColor(0xFF888888);
		mPaintInactive.setStyle(Paint.Style.FILL);
	}

	void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewFlow == null) {
			return;
		}
		int count = mViewFlow.getViewsCount();
		float radius = getResources().getDisplayMetrics().density * 3;
		float gap = radius * 4;
		// Centres the row of dots. With 3 pages, density 2 and width 300, radius is 6, gap is 24
		// and start is (300 - 48) / 2 = 126, giving centres at 126, 150 and 174.
		float start = (getWidth() - gap * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(start + gap * i, cy, radius,
					i == mViewFlow.getSelectedItemPosition() ? mPaintActive : mPaintInactive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a height of 12 dp, which resolveSize caps by the parent's limit.
		int h = (int) (getResources().getDisplayMetrics().density * 12);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}
}
