/*
 * AdapterView that shows only the adapter's view for the current position, sized to fill itself,
 * and changes position on horizontal swipes or setSelection. Every change goes through
 * showPosition, which rebuilds the single child and refreshes the bound CircleFlowIndicator. For
 * setSelection and swipes, showPosition also tells the switch listener.
 */
package com.fg114.main.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 横向翻页视图：一次显示适配器的一页，左右滑动切换页面
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 页面切换监听 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private int mCurrentPosition = 0;
	private View mCurrentView;
	private CircleFlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;
	private float mDownX;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Data changes rebuild the current page, clamped to the new count, without telling the
			// listener.
			showPosition(mCurrentPosition, false);
		}

		@Override
		public void onInvalidated() {
			showPosition(mCurrentPosition, false);
		}
	};

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter always starts at page 0 without notifying the listener.
		mCurrentPosition = 0;
		showPosition(0, false);
	}

	@Override
	public View getSelectedView() {
		return mCurrentView;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentPosition;
	}

	@Override
	public void setSelection(int position) {
		showPosition(position, true);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		if (mIndicator != null) {
			mIndicator.setViewFlow(this);
		}
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private void showPosition(int position, boolean notify) {
		int count = getViewsCount();
		removeAllViewsInLayout();
		mCurrentView = null;
		if (count == 0) {
			mCurrentPosition = 0;
		} else {
			// Clamps into range: with 3 pages, position 5 shows page 2 and -1 shows page 0, while
			// an empty adapter leaves no child and position 0.
			mCurrentPosition = Math.max(0, Math.min(position, count - 1));
			// convertView is null, so the adapter builds a new view on every switch.
			mCurrentView = mAdapter.getView(mCurrentPosition, null, this);
			LayoutParams lp = mCurrentView.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(mCurrentView, 0, lp, true);
		}
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.invalidate();
		}
		if (notify && mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(mCurrentView, mCurrentPosition);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		if (mCurrentView != null) {
			// Gives the page exactly this view's own measured size.
			mCurrentView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mCurrentView != null) {
			mCurrentView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is recorded here because once the move is intercepted,
			// onTouchEvent never sees that down event.
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Takes the gesture from children once the finger moves horizontally more than a tenth
			// of the width, which is 50 px on a 500 px view.
			return Math.abs(ev.getX() - mDownX) > getWidth() / 10f;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			// 滑动超过宽度的五分之一时翻页
			if (Math.abs(dx) > getWidth() / 5f) {
				// Swiping left (negative dx) goes to the next page; on a 500 px view the finger
				// must travel over 100 px, and moves past the first or last page are ignored.
				int next = dx < 0 ? mCurrentPosition + 1 : mCurrentPosition - 1;
				if (next >= 0 && next < getViewsCount()) {
					setSelection(next);
				}
			}
			return true;
		}
		// Returns true for every event so the view keeps receiving the gesture through to the up
		// event.
		return true;
	}
}
