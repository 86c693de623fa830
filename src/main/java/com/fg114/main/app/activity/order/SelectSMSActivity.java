/*
 * SMS selection screen with its own header: onCreate hides the frame's shared title layout,
 * inflates select_sms and wires that layout's back button to finish, and onResume calls
 * Adjustor.adjustSelectSMSActivity each time the screen comes back to the foreground.
 */
package com.fg114.main.app.activity.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;
import com.valmelor.sanofi.utils.Adjustor;

/**
 * 选择短信内容：自带标题栏和下一步按钮（企业版由 Adjustor.adjustSelectSMSActivity 改样式）
 */
public class SelectSMSActivity extends MainFrameActivity {

	private int fromPage;
	private View contextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("选择短信");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);
		// Hidden because select_sms supplies its own back button, so the title text set above is
		// not visible.
		findViewById(R.id.main_frame_titlelayout).setVisibility(View.GONE);

		contextView = View.inflate(this, R.layout.select_sms, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contextView.findViewById(R.id.select_sms_btnGoBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, after the views built in onCreate exist.
		Adjustor.adjustSelectSMSActivity(this);
	}
}
