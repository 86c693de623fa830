/*
 * Opens a caller-supplied URL in an embedded WebView with JavaScript enabled. onCreate reports
 * fromPage as the result code, starts with an empty title that BUNDLE_KEY_WEB_TITLE can replace,
 * and installs a WebViewClient whose link handling follows the shouldOverrideUrlLoading extra
 * before loading BUNDLE_KEY_WEB_URL.
 */
package com.fg114.main.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import com.valmelor.az.R;

/**
 * 简单网页页：打开 BUNDLE_KEY_WEB_URL，标题为 BUNDLE_KEY_WEB_TITLE
 */
public class SimpleWebViewActivity extends MainFrameActivity {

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

		// The title stays blank unless the caller passes BUNDLE_KEY_WEB_TITLE.
		getTvTitle().setText("");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.simple_web_view, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (extras != null && extras.getString("BUNDLE_KEY_WEB_TITLE") != null) {
			getTvTitle().setText(extras.getString("BUNDLE_KEY_WEB_TITLE"));
		}
		// Defaults to true both when extras are null and when the key is missing, so links stay
		// inside this WebView unless the caller explicitly passes false.
		final boolean override = extras == null || extras.getBoolean("shouldOverrideUrlLoading", true);
		WebView webView = (WebView) contextView.findViewById(R.id.simple_web_view_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在本页内打开链接（调用方传 false 时交给系统处理）
				if (override) {
					view.loadUrl(url);
					return true;
				}
				return false;
			}
		});
		// The client is installed before this load, so every navigation from the loaded page goes
		// through it; with no URL extra the WebView stays empty.
		if (extras != null && extras.getString("BUNDLE_KEY_WEB_URL") != null) {
			webView.loadUrl(extras.getString("BUNDLE_KEY_WEB_URL"));
		}
	}
}
