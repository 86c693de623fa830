/*
 * Displays an error message passed by the caller: onCreate returns fromPage as the result code,
 * sets the title bar, fills the frame's main layout with the show_error layout and puts the
 * content extra into its text view.
 */
package com.fg114.main.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.valmelor.az.R;

/**
 * 错误提示页：显示调用方传入的错误信息（content）
 */
public class ShowErrorActivity extends MainFrameActivity {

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

		getTvTitle().setText("提示");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.show_error, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// When extras are null or content is absent, the text view keeps the text defined in the
		// layout.
		if (extras != null && extras.getString("content") != null) {
			((TextView) contextView.findViewById(R.id.show_error_tvContent)).setText(extras.getString("content"));
		}
	}
}
