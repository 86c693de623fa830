/*
 * Meal combo detail screen: onCreate reports fromPage as the result code, titles the shared frame,
 * hides the option button and fills the frame's main layout with the meal_combo_detail layout.
 */
package com.fg114.main.app.activity.mealcombo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;

/**
 * 优惠套餐详情：套餐信息和购买按钮（UUID 为套餐编号，restId 为餐厅编号）
 */
public class MealComboDetailActivity extends MainFrameActivity {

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

		getTvTitle().setText("套餐详情");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		// Inflated with a null parent, so its size comes from the MATCH_PARENT params given to
		// addView below.
		contextView = View.inflate(this, R.layout.meal_combo_detail, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
