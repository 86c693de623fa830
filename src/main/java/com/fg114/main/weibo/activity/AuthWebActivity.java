/*
 * Shows the Weibo authorization page in a WebView and catches the redirect to the callback URL to
 * read the token. It then logs in with it or binds it to the current user, depending on
 * BUNDLE_KEY_IS_LOGIN. The network call runs on a new thread, and the result is applied on the UI
 * thread through runOnUiThread. The static currentWeiboUtil must be set before this activity
 * starts, or it shows a failure toast and closes.
 */
package com.fg114.main.weibo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fg114.main.app.Fg114Application;
import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.UserInfo2DTO;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.fg114.main.weibo.WeiboUtil;
import com.valmelor.az.R;

/**
 * 微博授权页：显示微博的授权页，拿到授权码后，
 * 用微博登录（BUNDLE_KEY_IS_LOGIN 为 true），或者把微博绑定到当前用户
 */
public class AuthWebActivity extends MainFrameActivity {

	/** 跳转前设置：要授权的微博 */
	public static WeiboUtil currentWeiboUtil;

	private int fromPage;
	private boolean isLogin;
	private WeiboUtil weiboUtil;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromPage = bundle.getInt("fromPage");
			isLogin = bundle.getBoolean("BUNDLE_KEY_IS_LOGIN", false);
		}
		// The result code is set to fromPage before anything can fail, so the calling page always
		// gets that code back.
		setResult(fromPage);
		weiboUtil = currentWeiboUtil;

		getTvTitle().setText(R.string.weibo_auth_title);
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);
		setBtnCallGone();

		if (weiboUtil == null) {
			DialogUtil.showToast(this, getString(R.string.weibo_auth_fail));
			finish();
			return;
		}

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The callback URL is handled here and not loaded. Every other URL loads in the
				// WebView as usual.
				if (weiboUtil.isCallbackUrl(url)) {
					onAuthorized(weiboUtil.getAccessToken(url));
					return true;
				}
				return false;
			}
		});
		getMainLayout().addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.loadDataWithBaseURL(null, weiboUtil.getAuthorizePage(), "text/html", "utf-8", null);
	}

	/**
	 * 拿到授权码：登录或绑定
	 */
	private void onAuthorized(final String weiboToken) {
		if (CheckUtil.isEmpty(weiboToken)) {
			DialogUtil.showToast(this, getString(R.string.weibo_auth_fail));
			return;
		}
		showProgressDialog(getString(R.string.text_info_loading));
		// The user token is read on the UI thread before the worker starts. It is needed only for
		// binding.
		final String userToken = SessionManager.getInstance().getUserInfo(this).getToken();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JsonPack result = null;
				try {
					if (isLogin) {
						result = A57HttpApiV3.getInstance().userLoginBySina(weiboToken);
					} else {
						result = A57HttpApiV3.getInstance().bindSina(userToken, weiboToken);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local so the UI runnable can read it. A thrown exception
				// leaves it null, which leads to the failure toast.
				final JsonPack pack = result;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						if (pack != null && pack.getRe() == 200 && pack.getObj() != null) {
							UserInfo2DTO userInfo = UserInfo2DTO.toBean(pack.getObj());
							// Binding copies only the three bind fields into the session's shared
							// user object. Other holders of that object see the change, and the
							// rest of the user's data is kept.
							if (!isLogin) {
								// 绑定：更新会话中的当前用户（账户设置页持有的是这个对象）
								UserInfo2DTO current = SessionManager.getInstance().getUserInfo(AuthWebActivity.this);
								current.setSinaBindTag(userInfo.isSinaBindTag());
								current.setSinaBindRemainSecs(userInfo.getSinaBindRemainSecs());
								current.setSinaBindRemainSecsTimestamp(userInfo.getSinaBindRemainSecsTimestamp());
								userInfo = current;
							}
							SessionManager.getInstance().setUserInfo(AuthWebActivity.this, userInfo);
							if (isLogin) {
								// Only a login sets the login flag. setUserInfo has already stored
								// the returned user, and it notifies observers on both paths.
								SessionManager.getInstance().setIsUserLogin(AuthWebActivity.this, true);
								Fg114Application.isNeedRunWebbo = false;
							}
							finish();
						} else {
							// The server's message is shown when there is one, otherwise the
							// generic failure text.
							DialogUtil.showToast(AuthWebActivity.this,
									pack != null && !CheckUtil.isEmpty(pack.getMsg()) ? pack.getMsg()
											: getString(R.string.weibo_auth_fail));
						}
					}
				});
			}
		}).start();
	}
}
