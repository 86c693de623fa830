/*
 * Chat message list screen that reports the caller's fromPage as its result code and sets the
 * shared title bar with a back button and a hidden option button.
 */
package com.fg114.main.app.activity.chat;

import android.os.Bundle;
import android.view.View;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;

/**
 * 聊天消息列表
 */
public class ChatMsgListActivity extends MainFrameActivity {

	private int fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("消息");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);
	}
}
