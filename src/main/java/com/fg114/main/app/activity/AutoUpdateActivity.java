/*
 * Update page that shows the download address passed in the content extra. Its button hands that
 * address to whichever app handles ACTION_VIEW for it. The address is read once in onCreate and
 * kept in downloadUrl for the click listener.
 */
package com.fg114.main.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.valmelor.az.R;

/**
 * 软件更新：显示新版本的下载地址（content），按钮用浏览器打开下载
 */
public class AutoUpdateActivity extends MainFrameActivity {

	private int fromPage;
	private View contextView;
	private String downloadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("软件更新");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.auto_update, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// A missing extras bundle or a missing content key leaves downloadUrl null, and the text
		// view then shows an empty string.
		downloadUrl = extras == null ? null : extras.getString("content");
		((TextView) contextView.findViewById(R.id.auto_update_tvUrl)).setText(downloadUrl == null ? "" : downloadUrl);
		contextView.findViewById(R.id.auto_update_btnDownload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty address makes the button do nothing instead of building an
				// intent from an empty Uri.
				if (downloadUrl == null || downloadUrl.length() == 0) {
					return;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(AutoUpdateActivity.this, "没有可以下载的程序", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
