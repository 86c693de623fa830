/*
 * Shows a fixed about page inside the MainFrameActivity frame: it returns the caller's fromPage as
 * its result code, sets up the title bar, inflates the layout and fills in the app version.
 */
package com.fg114.main.app.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fg114.main.util.ActivityUtil;
import com.valmelor.az.R;

/**
 * 关于我们：软件说明、客服电话和网址（企业版由 Adjustment.adjust(AboutUsActivity) 改为可点击的链接）
 */
public class AboutUsActivity extends MainFrameActivity {

	private int fromPage;
	private View contextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		// The caller's fromPage becomes this page's result code; with no extras it is 0, which
		// equals RESULT_CANCELED, and a value of 1 is read as RESULT_GO_HOME by a
		// MainFrameActivity caller.
		setResult(fromPage);

		getTvTitle().setText("关于我们");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.about_us, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((TextView) contextView.findViewById(R.id.about_us_version)).setText("版本：" + ActivityUtil.getVersionName(this));
		// 链接文字可点击
		((TextView) contextView.findViewById(R.id.about_us_phone)).setMovementMethod(LinkMovementMethod.getInstance());
		((TextView) contextView.findViewById(R.id.about_us_web)).setMovementMethod(LinkMovementMethod.getInstance());
	}
}
