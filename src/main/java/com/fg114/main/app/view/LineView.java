/*
 * Draws a 1-pixel light grey horizontal line across the full width at half the view's height, so a
 * view 10 pixels high gets its line at y = 5.
 */
package com.fg114.main.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分隔线：沿视图中线画一条水平细线
 */
public class LineView extends View {

	private final Paint mPaint = new Paint();

	public LineView(Context context) {
		this(context, null);
	}

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFFCCCCCC);
		mPaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		canvas.drawLine(0, y, getWidth(), y, mPaint);
	}
}
