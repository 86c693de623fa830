/*
 * Shows a takeaway screen whose one button places a call to a fixed number through
 * ActivityUtil.callSuper57. The option button is hidden, and the result code is set from the
 * intent's fromPage at creation.
 */
package com.valmelor.sanofi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;

public class TakeawayActivitySanofi extends MainFrameActivity {

	private View contextView;
	private Button dial_phone;
	private int fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityId(99907);
		Bundle bundle = getIntent().getExtras();
		fromPage = bundle.getInt("fromPage");
		// Set up front, so any exit reports fromPage with no data.
		setResult(fromPage);

		initComponent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// ================================================
	// private methods
	// ================================================
	private void initComponent() {
		getTvTitle().setText("外卖");
		getBtnGoBack().setText("返回");
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.takeaway_sanofi, null);
		dial_phone = (Button) contextView.findViewById(R.id.dial_phone);
		dial_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				// The 1000 ms guard on the button is applied before the call is placed.
				ActivityUtil.callSuper57(TakeawayActivitySanofi.this, "4000000000");
			}
		});
		// 装载消息视图
		getMainLayout().addView(contextView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	}
}
