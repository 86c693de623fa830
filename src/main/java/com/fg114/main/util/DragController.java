/*
 * Makes a view draggable through its touch listener: each move places the view at its position at
 * press time plus the finger's offset, clamped into bounds (parent coordinates) when asked. A
 * press that never leaves the touch slop ends as a click. After a real drag the view may snap to
 * the nearer side, and the listener gets the release point. Each view's listener keeps its own
 * press state.
 */
package com.fg114.main.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 让控件可以拖动，拖动范围限制在bounds内。移动很小时当作点击
 */
public class DragController {

	/**
	 * 拖动结束的监听
	 */
	public interface OnDragListener {
		/**
		 * @param v 拖动的控件（已在新位置，可读getLeft()/getTop()）
		 * @param x 松手处的屏幕x坐标
		 * @param y 松手处的屏幕y坐标
		 */
		void onDragEnd(View v, int x, int y);
	}

	private final boolean snapToSide;
	private final boolean keepInBounds;
	private final Rect bounds;

	/**
	 * @param snapToSide 为true时松手后靠到bounds的左边或右边（近的一边）
	 * @param keepInBounds 为true时控件不能拖出bounds
	 * @param bounds 拖动范围（父控件中的坐标）
	 */
	public DragController(boolean snapToSide, boolean keepInBounds, Rect bounds) {
		this.snapToSide = snapToSide;
		this.keepInBounds = keepInBounds;
		this.bounds = bounds;
	}

	public void setDragable(View view, boolean dragable, final OnDragListener listener) {
		if (!dragable) {
			view.setOnTouchListener(null);
			return;
		}
		final int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
		view.setOnTouchListener(new View.OnTouchListener() {
			private float downX, downY;
			private int startLeft, startTop;
			private boolean moved;

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					startLeft = v.getLeft();
					startTop = v.getTop();
					moved = false;
					v.setPressed(true);
					// Consuming DOWN is what lets this listener receive the later MOVE and UP
					// events.
					return true;
				case MotionEvent.ACTION_MOVE: {
					float dx = event.getRawX() - downX;
					float dy = event.getRawY() - downY;
					// With slop 8, a dx of 5 and a dy of 3 are ignored. Once moved is set it stays
					// set, so coming back near the start still ends as a drag.
					if (!moved && Math.abs(dx) < slop && Math.abs(dy) < slop) {
						return true;
					}
					moved = true;
					v.setPressed(false);
					int left = (int) (startLeft + dx);
					int top = (int) (startTop + dy);
					if (keepInBounds) {
						// Example: bounds 0..1080 and a width of 200 keep left within 0..880.
						left = Math.max(bounds.left, Math.min(left, bounds.right - v.getWidth()));
						top = Math.max(bounds.top, Math.min(top, bounds.bottom - v.getHeight()));
					}
					v.layout(left, top, left + v.getWidth(), top + v.getHeight());
					return true;
				}
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					if (moved) {
						if (snapToSide) {
							// With bounds 0..1080 the centre line is 540, so a view centred at 500
							// goes to left 0 and one centred at 600 goes to 1080 minus its width.
							int left = v.getLeft() + v.getWidth() / 2 < bounds.centerX() ? bounds.left
									: bounds.right - v.getWidth();
							v.layout(left, v.getTop(), left + v.getWidth(), v.getBottom());
						}
						if (listener != null) {
							listener.onDragEnd(v, (int) event.getRawX(), (int) event.getRawY());
						}
					} else {
						v.performClick();
					}
					return true;
				case MotionEvent.ACTION_CANCEL:
					v.setPressed(false);
					return true;
				}
				return false;
			}
		});
	}
}
