/*
 * Builds a full-screen picture browser: after the usual fromPage result and frame setup, it hides
 * the frame's title bar and relies on a back button inside the gallery layout, which just finishes
 * the activity.
 */
package com.fg114.main.app.activity.resandfood;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;

/**
 * 餐厅图片浏览：自带标题栏
 */
public class RestaurantGalleryActivity extends MainFrameActivity {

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

		getTvTitle().setText("图片");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);
		// Hiding the frame title bar makes the title and back text set above invisible, so the
		// gallery layout's own button takes over going back.
		findViewById(R.id.main_frame_titlelayout).setVisibility(View.GONE);

		contextView = View.inflate(this, R.layout.restaurant_gallery, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contextView.findViewById(R.id.image_gallery_btnGoBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
