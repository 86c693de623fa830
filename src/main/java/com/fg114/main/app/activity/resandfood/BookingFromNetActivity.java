/*
 * Online seat booking screen showing the booking time and room type passed by the caller. onCreate
 * reports fromPage as the result code, inflates booking_from_net, lets leftGoBackBtn relabel the
 * back button, and fills the time and room-type text views from defaultBookTime and
 * defaultRoomType.
 */
package com.fg114.main.app.activity.resandfood;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 网上订座（keyId 餐厅编号，defaultBookTime 时间，defaultRoomType 0 大厅 1 包房）
 */
public class BookingFromNetActivity extends MainFrameActivity {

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

		getTvTitle().setText("网上订座");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.booking_from_net, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Must come after the default back label is set above, which it overrides.
		if (extras != null && extras.getString("leftGoBackBtn") != null) {
			getBtnGoBack().setText(extras.getString("leftGoBackBtn"));
		}
		if (extras != null) {
			// A missing defaultBookTime leaves the time text as the layout has it; the room type
			// reads 包房 only when defaultRoomType is 1, and a missing key reads as 0, giving 大厅.
			Calendar bookTime = (Calendar) extras.getSerializable("defaultBookTime");
			if (bookTime != null) {
				((TextView) contextView.findViewById(R.id.booking_from_net_tvTime)).setText(
						"时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(bookTime.getTime()));
			}
			((TextView) contextView.findViewById(R.id.booking_from_net_tvRoomType)).setText(
					extras.getInt("defaultRoomType") == 1 ? "包房" : "大厅");
		}
	}
}
