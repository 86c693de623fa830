/*
 * Sets up the user's discount screen: after the usual fromPage result and frame setup, the title
 * is chosen from the discountCashType extra.
 */
package com.fg114.main.app.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;

/**
 * 我的优惠券 / 优惠套餐（discountCashType 1 优惠券，2 优惠套餐）
 */
public class UserCashListActivity extends MainFrameActivity {

	private int fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("我的优惠");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		// Any extras replace the generic title: discountCashType 2 gives the package title, while
		// 1, any other value or a missing key (read as 0) gives the coupon title.
		if (extras != null) {
			getTvTitle().setText(extras.getInt("discountCashType") == 2 ? "我的优惠套餐" : "我的优惠券");
		}
	}
}
