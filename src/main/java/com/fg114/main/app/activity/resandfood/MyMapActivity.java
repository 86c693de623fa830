/*
 * Map screen with its own header: onCreate hides the shared title layout, inflates my_map and
 * wires that layout's back button to finish, and onResume hands the activity to Adjustor.adjust
 * each time the screen returns to the foreground.
 */
package com.fg114.main.app.activity.resandfood;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;
import com.valmelor.sanofi.utils.Adjustor;

/**
 * 地图：自带标题栏
 */
public class MyMapActivity extends MainFrameActivity {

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

		getTvTitle().setText("地图");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);
		// The shared title is hidden because my_map carries its own back button, wired below.
		findViewById(R.id.main_frame_titlelayout).setVisibility(View.GONE);

		contextView = View.inflate(this, R.layout.my_map, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contextView.findViewById(R.id.my_map_btnGoBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 这个重载在 Adjustor 中，由本页调用
		Adjustor.adjust(this);
	}
}
