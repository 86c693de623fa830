/*
 * Shows the logged-in user's email, name and enterprise phone from the session user object, and
 * lets the user log out, rebind the phone through a dialog, or open the password change and BA
 * list screens. onCreate records the page id, returns the caller's fromPage as the result code,
 * opens an error screen when the network is unavailable, and then builds the views. onResume
 * closes the screen once the session no longer reports a login. Logout clears the login flag and
 * finishes first, then calls the server logout on a background thread with a token read
 * beforehand. The phone dialog checks the number and runs UserBindTelTask.
 */
package com.valmelor.sanofi.activity;

import static com.valmelor.sanofi.SanofiSettings.PAGE_ACCOUNT_MANAGEMENT_ACTIVITY_SANOFI;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fg114.main.app.Fg114Application;
import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.app.activity.usercenter.UserChangePwdActivity;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.ContextUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.DialogUtil.DialogEventListener;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;
import com.valmelor.sanofi.dto.SfUserInfoDTO;
import com.valmelor.sanofi.task.UserBindTelTask;

/**
 * 帐户管理
 * 
 */
public class AccountManagementActivitySanofi extends MainFrameActivity {

	private LinearLayout change_password_layout,BA_query_layout,user_phone_no_layout;
	private  View contextView;
	/**
	 * Read once when the instance is created, so a later session change is not reflected here; the
	 * cast requires the session user to be an SfUserInfoDTO.
	 */
	private SfUserInfoDTO user = (SfUserInfoDTO) SessionManager.getInstance().getUserInfo(ContextUtil.getContext());
	private TextView user_account,user_name,user_phone_no;
	
	private int fromPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityId(PAGE_ACCOUNT_MANAGEMENT_ACTIVITY_SANOFI);
		// 获取跳转过来的页面
		fromPage = getIntent().getExtras().getInt("fromPage");
		// The caller's page id becomes the result code; logout later replaces it with 1. If the
		// intent has no "fromPage" extra, Bundle.getInt yields 0.
		setResult(fromPage);
		boolean isNetAvailable = ActivityUtil.isNetWorkAvailable(getApplicationContext());
		if (!isNetAvailable) {
			Bundle bund = new Bundle();
			bund.putString("content", getString(R.string.text_info_net_unavailable));
			// The error screen opens with request code 321, but onCreate goes on to initComponent
			// either way.
			ActivityUtil.jump(AccountManagementActivitySanofi.this, ShowErrorActivity.class, 321, bund);
		}
		initComponent();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a logout done elsewhere also closes it.
		boolean hasLogined = SessionManager.getInstance().isUserLogin(this);
		if (!hasLogined) {
			finish();
		}
	}

	private void initComponent() {
		getTvTitle().setText("帐户管理");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.VISIBLE);
		getBtnOption().setText("退出登录");
		getBtnOption().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The token is captured before the login flag is cleared and then handed to the
				// background thread.
				final String token = SessionManager.getInstance().getUserInfo( ContextUtil.getContext() ).getToken();

				SessionManager.getInstance().setIsUserLogin(
						AccountManagementActivitySanofi.this,
						false);

				setResult(1);
				// 每次登出触发强制刷新更新
				Fg114Application.isNeedUpdate = true;
				finish();

				// The server call runs off the UI thread after the screen has finished; any
				// exception is only printed.
				new Thread(new Runnable() {

					@Override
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
		contextView = View.inflate(this, R.layout.account_management_sanofi, null);
		user_account = (TextView) contextView.findViewById(R.id.user_account);
		user_name = (TextView) contextView.findViewById(R.id.user_name);
		user_phone_no_layout = (LinearLayout) contextView.findViewById(R.id.user_phone_no_layout);
		user_phone_no = (TextView) contextView.findViewById(R.id.user_phone_no);
		change_password_layout = (LinearLayout) contextView.findViewById(R.id.change_password_layout);
		BA_query_layout = (LinearLayout) contextView.findViewById(R.id.BA_query_layout);
		user_account.setText(user.getEmail());
		user_name.setText(user.getName());
		// A null enterprise phone is shown as an empty label.
		user_phone_no.setText(user.getTelForEnterprise() == null ? "": user.getTelForEnterprise());
		
		user_phone_no_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses a 1000 ms window so that a quick second tap does not open a second dialog.
				ViewUtils.preventViewMultipleClick(v, 1000);
				DialogUtil.showDialog(AccountManagementActivitySanofi.this,R.layout.dialog_bind_tel, new DialogEventListener() {

					@Override
					public void onInit(View v, final PopupWindow dialog) {

						final EditText phone_no = (EditText) v.findViewById(R.id.phone_no);
						Button button_ok = (Button) v.findViewById(R.id.button_ok);
						Button button_cancel = (Button) v.findViewById(R.id.button_cancel);
						// The dialog is prefilled from the label, not from the user object.
						phone_no.setText(user_phone_no.getText());
						
						/**
						 * 确定事件
						 */
						button_ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ViewUtils.preventViewMultipleClick(v, 1000);
								// 格式检查
								if(!CheckUtil.isPhone(phone_no.getText().toString())){
									DialogUtil.showToast(AccountManagementActivitySanofi.this, "请输入正确的电话号码！");
								}else{
									// Only numbers that pass CheckUtil.isPhone reach the task;
									// otherwise a toast is shown and the dialog stays open.
									executeBindUserTelTask(dialog,phone_no.getText().toString());
								}
							}
						});
						/**
						 * 取消事件
						 */
						button_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}

				});

			}
		});
		
		change_password_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				Bundle bundle = new Bundle();
				bundle.putInt("fromPage", PAGE_ACCOUNT_MANAGEMENT_ACTIVITY_SANOFI);
				// The page id is used both as the request code and as the "fromPage" extra read by
				// the next screen.
				ActivityUtil.jump(AccountManagementActivitySanofi.this, UserChangePwdActivity.class, PAGE_ACCOUNT_MANAGEMENT_ACTIVITY_SANOFI,bundle);

			}
		});
		BA_query_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				Bundle bundle = new Bundle();
				bundle.putInt("fromPage", PAGE_ACCOUNT_MANAGEMENT_ACTIVITY_SANOFI);
				ActivityUtil.jump(AccountManagementActivitySanofi.this, UserBAListActivitySanofi.class, PAGE_ACCOUNT_MANAGEMENT_ACTIVITY_SANOFI,bundle);

			}
		});
		// The inflated content, created with no parent, fills the frame's main layout.
		getMainLayout().addView(contextView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	}
	/**
	 * The task receives two runnables. The first shows the success toast, updates the label and
	 * the cached user with the new number, and closes the dialog. The second is empty, so the
	 * dialog stays open on that path.
	 */
	void executeBindUserTelTask(final PopupWindow dialog,final String phoneNo) {
		UserBindTelTask task = new UserBindTelTask("正在修改电话号码，请稍候...", this, phoneNo);
		task.execute(new Runnable[] { new Runnable() {
			@Override
			public void run() {
				DialogUtil.showToast(AccountManagementActivitySanofi.this, "电话修改成功！");
				user_phone_no.setText(phoneNo);
				user.setTelForEnterprise(phoneNo);
				dialog.dismiss();
			}
		}, new Runnable() {
			@Override
			public void run() {

			}
		} });
	}
	
	
	
	
}
