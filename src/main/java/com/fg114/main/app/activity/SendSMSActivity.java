/*
 * Shows an SMS invitation screen: onCreate reports the caller's fromPage as the result code, sets
 * up the shared title bar, inflates the send_sms layout into the frame's main layout and, when a
 * content string was passed, shows it as the message text.
 */
package com.fg114.main.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.valmelor.az.R;

/**
 * 短信邀请：联系人列表和短信内容
 */
public class SendSMSActivity extends MainFrameActivity {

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

		getTvTitle().setText("短信邀请");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.send_sms, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Without a content extra the sms_info view keeps whatever text the layout gives it.
		if (extras != null && extras.getString("content") != null) {
			((TextView) contextView.findViewById(R.id.sms_info)).setText(extras.getString("content"));
		}
	}
}
