/*
 * Shows the message screen for a push message: handlePushMessage packs the message under keyId
 * with a fromPage of 1 and opens this activity through ActivityUtil.jump, and onCreate reads
 * fromPage back, reports it as the result code and sets up the shared title bar.
 */
package com.fg114.main.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import com.fg114.main.service.dto.PushMsg2DTO;
import com.fg114.main.util.ActivityUtil;
import com.valmelor.az.R;

/**
 * 推送消息页：由 handlePushMessage 打开，传入推送消息（keyId）
 */
public class PushCommonActivity extends MainFrameActivity {

	private int fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		// When extras are null, fromPage keeps its default of 0, so the result code is 0.
		setResult(fromPage);

		getTvTitle().setText("消息");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);
	}

	/**
	 * 处理推送消息：打开推送消息页
	 */
	public static void handlePushMessage(Activity activity, PushMsg2DTO dto) {
		Bundle bundle = new Bundle();
		bundle.putInt("fromPage", 1);
		bundle.putSerializable("keyId", dto);
		ActivityUtil.jump(activity, PushCommonActivity.class, 1, bundle);
	}
}
