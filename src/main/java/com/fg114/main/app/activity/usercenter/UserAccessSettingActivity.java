/*
 * Shows the signed-in account's settings screen: the login name, a change-password entry, a logout
 * button and a Sina Weibo bind toggle. onCreate builds the views from the session's stored user
 * info. On the first onResume only, user data is synced from the server, and the toggle stays
 * unclickable until a callback redraws it. Every bind state change goes through setWeiboButton,
 * which reads the shared userInfo field and rebinds the toggle's click behaviour. Unbinding runs a
 * background task that saves the cleared flag back to the session before redrawing.
 */
package com.fg114.main.app.activity.usercenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fg114.main.app.Fg114Application;
import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.service.dto.UserInfo2DTO;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.service.task.UnbindSinaTask;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.ContextUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.fg114.main.weibo.WeiboUtil;
import com.fg114.main.weibo.WeiboUtilFactory;
import com.fg114.main.weibo.activity.AuthWebActivity;
import com.fg114.main.weibo.task.SyncUserInfoTask;
import com.weibo.net.Utility;
import com.valmelor.az.R;

/**
 * 用户绑定设置
 */
public class UserAccessSettingActivity extends MainFrameActivity {

	private static final String	TAG					= "UserAccessSettingActivity";

	/**
	 * Starts as the session copy and is reloaded after the first sync; setWeiboButton and the
	 * unbind task both read and change this one object.
	 */
	private UserInfo2DTO		userInfo;

	private LayoutInflater		mInflater;
	private View				contextView;
	private TextView			tvEmail;															// 登录账户名称
	private LinearLayout		sinaWeboLayout;														// 新浪微博绑定显示布局

	private CheckedTextView	chkSinaWebo;														// 新浪微博
	private LinearLayout changeUserPwdLayout;
	/**
	 * Lets the server sync run on the first onResume only; later resumes, such as returning from
	 * the Weibo auth screen, just redraw the toggle from the current userInfo.
	 */
	private boolean isFirst = true;
	private UnbindSinaTask		unbindSinaTask;
	private int					fromPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityId(811);
		Bundle bundle = this.getIntent().getExtras();
		fromPage = bundle.getInt("fromPage");
		// 设置返回值。启动本页面的Activity在onActivityResult方法中得到这个返回值。
		setResult(fromPage);
		userInfo = SessionManager.getInstance().getUserInfo(this);
		initComponent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			// Taps are blocked while the sync runs, so the toggle can't act on stale bind data.
			chkSinaWebo.setClickable(false);
			SyncUserInfoTask syncUserInfoTask = new SyncUserInfoTask("正在同步用户数据，请稍候...", this, false);
			syncUserInfoTask.setCanCancel(true);
			syncUserInfoTask.execute(new Runnable[] {
					new Runnable() {

						public void run() {
							userInfo = SessionManager.getInstance().getUserInfo(
									UserAccessSettingActivity.this);
							// An empty token after the sync means the login is no longer valid:
							// the user is marked logged out, this screen closes and the login
							// screen opens with 815 as its fromPage.
							if (CheckUtil.isEmpty(userInfo.getToken())) {
								// 改变用户登录状态
								SessionManager.getInstance().setIsUserLogin(
										UserAccessSettingActivity.this, false);
								DialogUtil.showToast(UserAccessSettingActivity.this,
										"您的登录已过期，请重新登录");
								UserAccessSettingActivity.this.finish();
								Bundle bundle = new Bundle();
								bundle.putInt("fromPage", 815);
								ActivityUtil.jump(UserAccessSettingActivity.this,
										UserLoginActivity.class,
										815, bundle);
							} else {
								// The sync succeeded with a usable token, so the toggle is enabled
								// and redrawn from the refreshed userInfo.
								chkSinaWebo.setClickable(true);
								setWeiboButton();
							}
						}

					}, new Runnable() {

						public void run() {
							// The second callback also re-enables the toggle, so it is never left
							// unclickable, and draws it from whatever userInfo holds.
							chkSinaWebo.setClickable(true);
							setWeiboButton();
						}

					} });
			isFirst = false;
		} else {
			setWeiboButton();
		}

		// 等待修改密码按钮显示后，按需弹出修改密码提示
		new Thread(new Runnable(){

			public void run() {
				try {
					int cnt = 0;
					while(changeUserPwdLayout.getWindowToken()==null && cnt++<100) {
						try {
							Thread.sleep(150);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
					SystemClock.sleep(500);
					if(UserLoginActivity.needHintToChangePassword) {
						Log.i(TAG, "show pop");
						runOnUiThread(new Runnable(){
							public void run() {
								try {
									DialogUtil.showPopWindow(
											UserAccessSettingActivity.this, 
											changeUserPwdLayout, 
											"您可能需要修改密码", 
											R.drawable.bg_pop_middle);
									// Clearing the shared flag after showing means the threads
									// started by later resumes skip the hint.
									UserLoginActivity.needHintToChangePassword = false;
								} catch (Exception e) {
									Log.e(TAG, e.getMessage(), e);
								}
							}	
						});
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}).start();
	}

	private void initComponent() {
		/** 页面抬头 */
		// 标题
		getTvTitle().setText(R.string.text_title_access_set);
		getBtnGoBack().setText(R.string.text_button_back);// 返回
		// 设置登出的事件
		getBtnOption().setText(R.string.text_button_logout);
		getBtnOption().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The token is read before the logout state is changed, so the server logout call
				// still gets it.
				String token = SessionManager.getInstance().getUserInfo(ContextUtil.getContext())
						.getToken();
				// 改变用户登录状态
				SessionManager.getInstance().setIsUserLogin(UserAccessSettingActivity.this, false);
				UserAccessSettingActivity.this.setResult(1);
				// The screen closes at once; the server logout then runs on its own thread, and
				// its failure is only printed.
				Fg114Application.isNeedUpdate = true;
				UserAccessSettingActivity.this.finish();
				new Thread(new Runnable() {
					public void run() {
						try {
							A57HttpApiV3.getInstance().logout(token);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		// 设置返回键文字
		if (fromPage == 1) {
			getBtnGoBack().setText(R.string.text_button_goto_index);
		}
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contextView = mInflater.inflate(R.layout.user_success, null);
		// Email
		tvEmail = (TextView) contextView.findViewById(R.id.user_login_success_tvEmail);
		// 新浪微博绑定显示布局
		sinaWeboLayout = (LinearLayout) contextView.findViewById(R.id.user_login_success_btnShareSina);
		// 新浪微博绑定
		chkSinaWebo = (CheckedTextView) contextView.findViewById(R.id.user_login_success_chkShareSina);
		changeUserPwdLayout = (LinearLayout) contextView.findViewById(R.id.user_login_success_btnChangePwd);
		
		// 赋值有关内容
		tvEmail.setText(userInfo.getName());

		changeUserPwdLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// 811 is sent both as the request code and as fromPage, matching this activity's
				// own id.
				bundle.putInt("fromPage", 811);
				ActivityUtil.jump(UserAccessSettingActivity.this, UserChangePwdActivity.class, 811,
						bundle);
			}
		});

		getMainLayout().addView(contextView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	/**
	 * set微博绑定按钮
	 */
	private void setWeiboButton() {
		// Resetting the text first keeps the expired notice from being appended again each time
		// the toggle is redrawn.
		chkSinaWebo.setText("新浪微博");
		// There are three states: bound and valid shows checked, and a tap offers to unbind; bound
		// but expired shows unchecked with a red notice; unbound shows unchecked. In both
		// unchecked states a tap starts Sina authorization.
		if (userInfo.isSinaBindTag() && userInfo.isWeiboExpired() == false) {
			chkSinaWebo.setChecked(true);
			chkSinaWebo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DialogUtil.showAlert(UserAccessSettingActivity.this, true, "取消绑定可能使您无法查询当前账户的信息,确定要取消绑定吗?",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The toggle is unchecked as soon as the user confirms, before
									// the server replies; if the unbind fails, the second callback
									// redraws it from userInfo.
									chkSinaWebo.setChecked(false);
									executeUnbindSinaTask();
								}
							}, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Do Nothing
								}
							});
				}
			});
		} else {
			if (userInfo.isSinaBindTag() && userInfo.isWeiboExpired()) {
				chkSinaWebo.setText(Html.fromHtml(chkSinaWebo.getText()
						+ " <font color=\"#FF0000\">绑定已过期</font>"));
			}
			chkSinaWebo.setChecked(false);
			chkSinaWebo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					chkSinaWebo.setChecked(true);
					Bundle bundle = new Bundle();
					// The auth screen reads the Sina helper from this static field, so it must be
					// set before the jump.
					AuthWebActivity.currentWeiboUtil = WeiboUtilFactory
							.getWeiboUtil(WeiboUtil.TYPE_SINA);
					// Marks the auth flow as a bind for the current account rather than a login.
					bundle.putBoolean("BUNDLE_KEY_IS_LOGIN", false);
					bundle.putInt("fromPage",811);
					ActivityUtil.jump(UserAccessSettingActivity.this, AuthWebActivity.class ,811, bundle);
				}
			});
		}
	}

	/**
	 * <p>
	 * 实现解绑
	 * </p>
	 */
	private void executeUnbindSinaTask() {
		// Blocked until one of the two callbacks re-enables it, so a second unbind can't start
		// meanwhile.
		chkSinaWebo.setClickable(false);
		unbindSinaTask = new UnbindSinaTask(getString(R.string.text_info_synchronization), this,
				userInfo.getToken());
		unbindSinaTask.execute(new Runnable[] {
				new Runnable() {
					public void run() {
						// The cleared flag is saved to the session, so later screens and resumes
						// see the account as unbound; stored web cookies are also cleared.
						userInfo.setSinaBindTag(false);
						Utility.clearCookies(UserAccessSettingActivity.this);
						SessionManager.getInstance().setUserInfo(UserAccessSettingActivity.this,
								userInfo);
						unbindSinaTask.closeProgressDialog();
						chkSinaWebo.setClickable(true);
						// Redrawn from the now-unbound userInfo, so the toggle shows unchecked and
						// a tap leads to authorization.
						setWeiboButton();
					}
				}, new Runnable() {
					public void run() {
						chkSinaWebo.setClickable(true);
						// Still bound: redrawn checked, so a tap offers to unbind again.
						setWeiboButton();
					}
				} });
	}

}
