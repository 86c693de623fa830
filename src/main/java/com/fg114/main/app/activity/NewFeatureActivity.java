/*
 * Frame page titled for new features that adds no content view; it only returns the caller's
 * fromPage as its result code and sets up the title bar.
 */
package com.fg114.main.app.activity;

import android.os.Bundle;
import android.view.View;
import com.valmelor.az.R;

/**
 * 新功能介绍页
 */
public class NewFeatureActivity extends MainFrameActivity {

	private int fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("新功能");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);
	}
}
