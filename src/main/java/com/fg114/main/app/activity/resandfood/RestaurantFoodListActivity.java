/*
 * Sets up the restaurant dish list screen: fromPage becomes the result code, then optional title
 * and leftGoBackBtn extras replace the default title and back-button text.
 */
package com.fg114.main.app.activity.resandfood;

import android.os.Bundle;
import android.view.View;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;

/**
 * 餐厅菜品列表（title 为餐厅名，keyId = {餐厅编号, "0", 餐厅名}）
 */
public class RestaurantFoodListActivity extends MainFrameActivity {

	private int fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("菜品");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		// The defaults set above stay unless the caller passes non-null strings, and each override
		// is checked on its own.
		if (extras != null && extras.getString("title") != null) {
			getTvTitle().setText(extras.getString("title"));
		}
		if (extras != null && extras.getString("leftGoBackBtn") != null) {
			getBtnGoBack().setText(extras.getString("leftGoBackBtn"));
		}
	}
}
