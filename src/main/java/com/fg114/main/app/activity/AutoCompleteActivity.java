/*
 * Search page inside the frame: it fills the search box from a Keyword extra when one is present
 * and binds the voice button so that recognition results go into the same box. Like the other
 * pages, it returns the caller's fromPage as its result code.
 */
package com.fg114.main.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.fg114.main.speech.asr.RecognitionEngine;
import com.valmelor.az.R;
import com.valmelor.sanofi.utils.Adjustor;

/**
 * 搜索页：关键字输入（语音输入结果以 Keyword 传入）
 */
public class AutoCompleteActivity extends MainFrameActivity {

	private int fromPage;
	private View contextView;
	/** 语音输入来源：1 首页搜索栏的语音按钮，2 悬浮语音按钮 */
	public static int voiceInputTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("搜索");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.auto_complete, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		EditText etSearch = (EditText) contextView.findViewById(R.id.auto_complete_etSearch);
		if (extras != null && extras.getString("Keyword") != null) {
			etSearch.setText(extras.getString("Keyword"));
		}
		// 语音按钮：识别结果填入搜索框
		RecognitionEngine.getEngine(this).bindButtonAndEditText(
				(Button) contextView.findViewById(R.id.search_again_voice_button), etSearch, 0, null);
	}

	@Override
	protected void onResume() {
		// super.onResume runs MainFrameActivity's generic Adjustor.adjustUI first, so the
		// page-specific adjust below runs after it and can override what it set.
		super.onResume();
		// 这个重载在 Adjustor 中，MainFrameActivity 的 adjustUI 找不到它，由本页调用
		Adjustor.adjust(this);
	}
}
