/*
 * A plain frame page titled for messages, plus a static handler that opens the chat message list
 * from any activity. The data argument is never read, so every notification leads to the same
 * list.
 */
package com.fg114.main.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import com.fg114.main.app.activity.chat.ChatMsgListActivity;
import com.fg114.main.service.dto.ChatMsgChkData;
import com.fg114.main.util.ActivityUtil;
import com.valmelor.az.R;

/**
 * 聊天消息提醒：handleMessage 打开聊天消息列表
 */
public class ChkHaveChatMsgActivity extends MainFrameActivity {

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

	/**
	 * 处理聊天消息通知：打开聊天消息列表
	 */
	public static void handleMessage(Activity activity, ChatMsgChkData data) {
		Bundle bundle = new Bundle();
		// fromPage and the request code are both the fixed value 1, whichever activity calls.
		bundle.putInt("fromPage", 1);
		ActivityUtil.jump(activity, ChatMsgListActivity.class, 1, bundle);
	}
}
