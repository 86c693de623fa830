/*
 * Feedback page inside the frame: it returns the caller's fromPage as its result code, sets up the
 * title bar and inflates the report layout, and this class itself reads and sends no input.
 */
package com.fg114.main.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.valmelor.az.R;

/**
 * 意见反馈和报错：填写内容和 Email（企业版由 Adjustment 锁定 Email、隐藏顶部提示）
 */
public class ErrorReportActivity extends MainFrameActivity {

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

		getTvTitle().setText("意见反馈");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.error_report, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
