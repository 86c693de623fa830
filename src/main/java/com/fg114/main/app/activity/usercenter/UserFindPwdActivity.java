/*
 * Shows the password-recovery web page inside the shared frame layout. onCreate reads the extras,
 * appends the user name to the page address and checks the network, then initComponent sets up the
 * header, loads the address into a WebView and adds it to the main layout. A progress dialog
 * covers only the first page load, tracked by isWebPageLoading.
 */
package com.fg114.main.app.activity.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.ActivityUtil;
import com.valmelor.az.R;

/**
 * 找回密码
 */
public class UserFindPwdActivity extends MainFrameActivity {
	/**
	 * onCreate may append an id parameter to this before initComponent loads it, so the append has
	 * to happen before initComponent runs.
	 */
	private String url = A57HttpApiV3.getInstance().mApiBaseUrl + "/wap/findpass/?enterpriseId=2";

	private LayoutInflater mInflater;
	private View contextView;
	private WebView wvFindpass;
	private int fromPage;
	private String userName;
	/**
	 * Stays true until the first page finishes, so links followed inside the page open no further
	 * progress dialogs.
	 */
	private boolean isWebPageLoading = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		fromPage = bundle.getInt("fromPage");
		if(bundle.containsKey("FindpassName"))
			userName = bundle.getString("FindpassName");
		if(userName != null && !userName.equals("")){
			url += "&id=" + Uri.encode(userName);
		}
		// The caller receives fromPage as the result code.
		setResult(fromPage);
		/**
		 * 判断网络的可疑性
		 */
		boolean isNetAvailable = ActivityUtil
				.isNetWorkAvailable(getApplicationContext());
		if (!isNetAvailable) {
			Bundle bund = new Bundle();
			bund.putString("content", getString(R.string.text_info_net_unavailable));
			// The error page is opened, but initComponent still runs below and the WebView still
			// starts loading.
			ActivityUtil.jump(this, ShowErrorActivity.class, 321, bund);
		}
		/**
		 * 初始化UI
		 */
		initComponent();
	}

	private void initComponent() {
		// 定制头部
		getTvTitle().setText(R.string.text_layout_find_pwd);
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contextView = mInflater.inflate(R.layout.user_find_pwd, null);
		
		wvFindpass = (WebView)contextView.findViewById(R.id.user_find_pwd_wvFindpass);
		wvFindpass.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(isWebPageLoading){
					showProgressDialog(getString(R.string.text_info_loading));
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Closes the dialog opened for the first load and clears the flag, so later page
				// loads show no dialog.
				if(isWebPageLoading){
					closeProgressDialog();
					isWebPageLoading = false;
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// Loading starts after the client is set, so onPageStarted sees the first load.
		wvFindpass.loadUrl(url);
		setBtnCallGone();
		getMainLayout().addView(contextView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

	}
}
