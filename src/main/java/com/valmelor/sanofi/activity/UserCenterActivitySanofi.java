/*
 * Builds the user-center menu page. onCreate inflates the layout into the main frame and wires
 * each row to open another screen, most of them passing this page's id as "fromPage". onResume
 * runs on every return to the page and re-reads the login state, the picture-display preference,
 * the global version-check result and the order count. onPause writes the checkbox state back to
 * SessionManager, so a toggle is only saved when the page is left. The order bubble is also
 * refreshed whenever update() is notified, and the share hooks build text from a string resource
 * plus a fixed source tag and link.
 */
package com.valmelor.sanofi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fg114.main.analytics.TraceManager;
import com.fg114.main.app.Settings;
import com.fg114.main.app.activity.AboutUsActivity;
import com.fg114.main.app.activity.AutoUpdateActivity;
import com.fg114.main.app.activity.ErrorReportActivity;
import com.fg114.main.app.activity.HistoryActivity;
import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.app.activity.order.MyOrderListActivity;
import com.fg114.main.app.activity.usercenter.UserPointListActivity;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;

import java.util.Observable;

public class UserCenterActivitySanofi extends MainFrameActivity {
	private View contextView;

	/**
	 * Page id from the launching intent's "fromPage" extra, set as this activity's result code.
	 */
	private int fromPage;

	private LinearLayout accountManagement;// 账户管理
	private TextView accountManagementText;
	private TextView accountManagementState;

	private RelativeLayout myOrders;// 我的订单
	private LinearLayout userPoint;
	private LinearLayout myHospital;
	private LinearLayout haveNewVersion;// 版本升级
	private TextView haveNewVersionText;
	private LinearLayout suggestion;// 意见箱
	private LinearLayout browseHistory;// 浏览记录
	private LinearLayout buyHistory;// 购买记录
	/**
	 * Its state is loaded in every onResume and saved in onPause, not on each click.
	 */
	private CheckedTextView showRestPicture;
	private LinearLayout aboutUs;

	/**
	 * Bubble showing the pending order count from getmOrderNum.
	 */
	private TextView mOrderBubbleTv;// 我的订单气泡数

	@Override
	protected void onResume() {
		super.onResume();

		initCityIssues();

		// 设置账户管理处的登录状态
		boolean isLogin = SessionManager.getInstance().isUserLogin(this);
		// Only the state label differs between the two branches; the title text is the same.
		if (isLogin) {
			accountManagementText.setText("账户管理");
			accountManagementState.setText("已登录");
		} else {
			accountManagementText.setText("账户管理");
			accountManagementState.setText("未登录");
		}

		// Reloaded on each resume so the checkbox matches the stored preference.
		showRestPicture.setChecked(SessionManager.getInstance().getShowRestPicture(this));
		// 设置是否有新版
		if (Settings.gVersionChkDTO != null && Settings.gVersionChkDTO.isHaveNewVersionTag()) {
			// Shown only when a version check has run and reported a newer version; otherwise
			// GONE, so the row takes no space.
			haveNewVersion.setVisibility(View.VISIBLE);
			haveNewVersionText.setText("有最新版本 " + Settings.gVersionChkDTO.getNewVersion());
		} else {
			haveNewVersion.setVisibility(View.GONE);
		}
		// Refreshes the bubble here as well as in update(), covering counts that changed while the
		// page was hidden.
		upDateUserCenterBubbleNum();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityId(SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI);

		// The launcher must pass extras, and a missing "fromPage" reads as 0.
		fromPage = this.getIntent().getExtras().getInt("fromPage");// 上个界面的pageId
		setResult(fromPage);
		boolean isNetAvailable = ActivityUtil.isNetWorkAvailable(this.getApplicationContext());

		if (!isNetAvailable) {
			final Bundle bund = new Bundle();
			bund.putString("content", getString(R.string.text_info_net_unavailable));
			ActivityUtil.jump(this, ShowErrorActivity.class, 321, bund);
		}

		// onResume reads the views created here, and the lifecycle guarantees onCreate runs first.
		initComponent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The checkbox state is persisted only here, so toggles made on this page are saved when
		// it pauses.
		SessionManager.getInstance().setShowRestPicture(this, showRestPicture.isChecked());
	}

	private void initComponent() {
		getTvTitle().setText("用户中心");
		getBtnGoBack().setText("首页");
		getBtnOption().setVisibility(View.INVISIBLE);
		contextView = View.inflate(this, R.layout.user_center_sanofi, null);

		accountManagement = (LinearLayout) contextView.findViewById(R.id.user_center_accountManagement);
		accountManagementText = (TextView) contextView.findViewById(R.id.user_center_accountManagement_text);
		accountManagementState = (TextView) contextView.findViewById(R.id.user_center_accountManagement_state);
		mOrderBubbleTv = (TextView) contextView.findViewById(R.id.user_center_order_bubble);
		myOrders = (RelativeLayout) contextView.findViewById(R.id.user_center_my_orders);
		userPoint = (LinearLayout) contextView.findViewById(R.id.user_center_points_list);
		myHospital = (LinearLayout) contextView.findViewById(R.id.user_center_my_hospital);
		haveNewVersion = (LinearLayout) contextView.findViewById(R.id.user_center_have_new_version);
		haveNewVersionText = (TextView) contextView.findViewById(R.id.user_center_have_new_version_text);
		suggestion = (LinearLayout) contextView.findViewById(R.id.user_center_suggestion);
		browseHistory = (LinearLayout) contextView.findViewById(R.id.user_center_browse_history);
		buyHistory = (LinearLayout) contextView.findViewById(R.id.user_center_buy_history);
		showRestPicture = (CheckedTextView) contextView.findViewById(R.id.user_center_show_rest_picture);
		aboutUs = (LinearLayout) contextView.findViewById(R.id.user_center_about_us);

		// 几个界面的跳转
		accountManagement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the page path before opening the target screen; the other tracked rows
				// follow the same order.
				TraceManager.getInstance().enterPage("/user_center/user_settings");
				final Bundle bund = new Bundle();
				bund.putInt("fromPage", SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI);
				ActivityUtil.jump(UserCenterActivitySanofi.this, AccountManagementActivitySanofi.class, SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI, bund);
			}
		});

		myOrders.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TraceManager.getInstance().enterPage("/user_center/my_orders");
				final Bundle bund = new Bundle();
				bund.putInt("fromPage", SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI);
				ActivityUtil.jump(UserCenterActivitySanofi.this, MyOrderListActivity.class, SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI, bund);
			}
		});

		showRestPicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CheckedTextView does not toggle itself on click, so the state is flipped here.
				// The path uses the new state, so going from unchecked to checked logs ".../on".
				showRestPicture.setChecked(!showRestPicture.isChecked());
				TraceManager.getInstance().enterPage("/user_center/show_pic_in_rest_list/" + (showRestPicture.isChecked() ? "on" : "off"));
			}
		});

		myHospital.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Bundle bund = new Bundle();
				bund.putInt("fromPage", SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI);
				// This row opens its screen without logging a page path.
				ActivityUtil.jump(UserCenterActivitySanofi.this, MyHospitalActivitySanofi.class, SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI, bund);
			}
		});
		browseHistory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TraceManager.getInstance().enterPage("/user_center/recent_view");
				final Bundle bund = new Bundle();
				// Uses the literal 815 both as the "fromPage" extra and in the jump, unlike the
				// rows that pass this page's id.
				bund.putInt("fromPage", 815);
				ActivityUtil.jump(UserCenterActivitySanofi.this, HistoryActivity.class, 815, bund);
			}
		});
		haveNewVersion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks again because the global result may have changed since onResume decided
				// whether to show this row.
				if (Settings.gVersionChkDTO != null && Settings.gVersionChkDTO.isHaveNewVersionTag()) {
					Bundle bundle = new Bundle();
					bundle.putString("content", Settings.gVersionChkDTO.getDownloadUrl());
					bundle.putInt("fromPage", SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI);
					// The download URL is passed under the "content" key.
					ActivityUtil.jump(UserCenterActivitySanofi.this, AutoUpdateActivity.class, SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI, bundle);
				}
			}
		});
		suggestion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TraceManager.getInstance().enterPage("/user_center/suggestion");
				final Bundle bData = new Bundle();
				bData.putInt("fromPage", SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI);
				ActivityUtil.jump(UserCenterActivitySanofi.this, ErrorReportActivity.class, SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI, bData);
			}
		});
		// 暂时不开放积分
		userPoint.setVisibility(View.GONE);
		// The listener is attached even though the row is hidden. The jump is handed to
		// showUserLoginDialog as a Runnable rather than run directly.
		userPoint.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DialogUtil.showUserLoginDialog(UserCenterActivitySanofi.this, new Runnable() {
					@Override
					public void run() {
						TraceManager.getInstance().enterPage("/user_center/user_points");
						final Bundle bundle = new Bundle();
						bundle.putInt("fromPage", SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI);
						ActivityUtil.jump(UserCenterActivitySanofi.this, UserPointListActivity.class, SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI, bundle);
					}
				}, 819);
			}
		});

		aboutUs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				TraceManager.getInstance().enterPage("/user_center/about_us");
				Bundle data = new Bundle();
				data.putInt("fromPage", 815);
				// Like browse history, this passes 815 instead of this page's id.
				ActivityUtil.jump(UserCenterActivitySanofi.this, AboutUsActivity.class, 815, data);
			}
		});

		// Fills the main frame's content area with the inflated layout.
		getMainLayout().addView(contextView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	/**
	 * 更新订单数目气泡
	 */
	public void upDateUserCenterBubbleNum() {
		// Any non-zero count is shown as text, so 3 shows "3". Zero uses INVISIBLE, which keeps
		// the bubble's layout space.
		if (getmOrderNum() != 0) {
			mOrderBubbleTv.setVisibility(View.VISIBLE);
			mOrderBubbleTv.setText(Integer.toString(getmOrderNum()));
		} else {
			mOrderBubbleTv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// The base class handles the notification first, then the bubble is brought in line with
		// the new count.
		super.update(o, arg);
		upDateUserCenterBubbleNum();
	}

	@Override
	protected void shareOther() {
		// Any exception from the share call becomes a toast instead of leaving the page.
		try {
			// Share text is the string resource, then the source tag, then the app link.
			ActivityUtil.callShare(this, "美食向导说", getString(R.string.text_info_share_weibo_detail) + "【来自美食向导客户端】" + "http://www.app-share.example/o/app", "分享");
		} catch (Exception e) {
			DialogUtil.showToast(this, "对不起，暂时无法分享");
		}
	}

	@Override
	protected String makeSMSinfo() {
		// Same text as the share and email bodies.
		return getString(R.string.text_info_share_weibo_detail) + "【来自美食向导客户端】" + "http://www.app-share.example/o/app";
	}

	@Override
	protected String makeWeiboInfo() {
		// Only the resource text, without the source tag and link.
		return getString(R.string.text_info_share_weibo_detail);
	}

	@Override
	protected String makeEmailInfo() {
		// Identical to the SMS text.
		return getString(R.string.text_info_share_weibo_detail) + "【来自美食向导客户端】" + "http://www.app-share.example/o/app";
	}
}
