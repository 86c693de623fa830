/*
 * Sets up the restaurant comment screen in the shared main frame: it takes fromPage from the
 * intent extras, returns it as the activity result code, titles the frame and hides the option
 * button.
 */
package com.fg114.main.app.activity.resandfood;

import android.os.Bundle;
import android.view.View;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;

/**
 * 餐厅点评（keyId 为餐厅编号）
 */
public class RestaurantCommentActivity extends MainFrameActivity {

	private int fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("点评");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);
	}
}
