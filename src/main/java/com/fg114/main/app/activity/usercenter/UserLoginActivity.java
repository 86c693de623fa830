/*
 * Login screen. onCreate checks the network, builds the form and starts a background version
 * check. The login button validates the input in checkInput, then executePostLogin posts the
 * credentials through UserLoginTask. On success it stores the user info and login flag in
 * SessionManager. SessionManager also holds a pending success Runnable and the Activity that asked
 * for the login: after a login the Runnable runs on that Activity's UI thread and both are
 * cleared, and the overridden finish clears them as well. Registration, password recovery and
 * weibo authorization are opened with request code 81.
 */
package com.fg114.main.app.activity.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fg114.main.analytics.TraceManager;
import com.fg114.main.app.Fg114Application;
import com.fg114.main.app.Settings;
import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.app.data.CityInfo;
import com.fg114.main.app.location.Loc;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.VersionChkDTO;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.service.task.UserLoginTask;
import com.fg114.main.speech.asr.RecognitionEngine;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.ContextUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.SharedprefUtil;
import com.fg114.main.util.ViewUtils;
import com.fg114.main.weibo.WeiboUtil;
import com.fg114.main.weibo.WeiboUtilFactory;
import com.fg114.main.weibo.activity.AuthWebActivity;
import com.valmelor.az.R;

/**
 * 用户中心:[登录]页面, 此页面登录成功之后会自动返回之前的一个页面
 */
public class UserLoginActivity extends MainFrameActivity {

	private Button btnUserLogin;
	private EditText etUserEmail;
	private EditText etPassword;
	private LinearLayout btnRegist;
	private String password;
	private String userName;
	private LayoutInflater mInflater;
	private View contextView;
	private LinearLayout btnFindPwd;
	/**
	 * Set to true when the user opens password recovery from this screen; nothing in this class
	 * sets it back.
	 */
	public static boolean needHintToChangePassword = false;
	private UserLoginTask userLoginTask;

	private int fromPage;
	private Button voiceButton;

	private boolean mIsFromRegist = false;
	private Button mLoginBySina;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//记录当前activityId
		setActivityId(81);
		// fromPage decides the back-button text, the result code and the dialog shown after login.
		fromPage = getIntent().getExtras().getInt("fromPage");
		// The last name saved after a successful login pre-fills the name field; the default is an
		// empty string.
		userName = SharedprefUtil.get(this,"keyLoginUserName","");
		// 发送错误码
		setResult(fromPage);
		/**
		 * 判断网络的可疑性
		 */
		boolean isNetAvailable = ActivityUtil
				.isNetWorkAvailable(getApplicationContext());
		if (!isNetAvailable) {
			Bundle bund = new Bundle();
			bund.putString("content", getString(R.string.text_info_net_unavailable));
			// The error page opens, but the form is still built and the version check still
			// starts.
			ActivityUtil.jump(this, ShowErrorActivity.class, 321, bund);
		}
		initComponent();
		
		// 启动一个线程检查版本信息
		retryChkVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean hasLogined = SessionManager.getInstance().isUserLogin(this); 
		if (hasLogined) {
			Runnable runnable = SessionManager.getInstance().getLoginSuccessRunnable();
			Activity lastActivity = SessionManager.getInstance().getLastActivity();
			// The Runnable and Activity are read into locals before finish(), because the
			// overridden finish clears them from SessionManager.
			if (runnable != null && lastActivity != null) {
				finish();
				
				lastActivity.runOnUiThread(runnable);
				
				// 清空
				SessionManager.getInstance().setLoginSuccessRunnable(null);
				SessionManager.getInstance().setLastActivity(null);
				
				return;
			}
		}
		// Logged in with no pending callback, for example after a weibo login: this screen closes,
		// and UserAccessSettingActivity opens unless an activity started from here has just
		// returned.
		if (hasLogined) {
			finish();
			if (!mIsFromRegist) {
				Bundle bund = new Bundle();
				bund.putInt("fromPage", fromPage);
				ActivityUtil.jump(this, UserAccessSettingActivity.class, 81, bund);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set for any returned request, not only registration; onActivityResult runs before
		// onResume, so onResume already sees the flag.
		mIsFromRegist  = true;
	}

	@Override
	public void finish() {
		super.finish();
		Runnable runnable = SessionManager.getInstance().getLoginSuccessRunnable();
		Activity lastActivity = SessionManager.getInstance().getLastActivity();
		
		// With nothing pending, there is nothing to clear.
		if (runnable == null && lastActivity == null) {
			return;
		}
		
		// 清空
		SessionManager.getInstance().setLoginSuccessRunnable(null);
		SessionManager.getInstance().setLastActivity(null);
	}

	private void initComponent() {
		// 定制头部
		getTvTitle().setText(R.string.text_title_login);
		getBtnGoBack().setText(R.string.text_button_back);

		// 绑定监听器
		getBtnOption().setText(R.string.text_layout_forget_pwd);
		// The header option button and btnFindPwd both lead to findPwd.
		getBtnOption().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findPwd();
			}
		});

		// 当fromPage为首页时,更改返回按钮的文字
		if (fromPage == 1) {
			getBtnGoBack().setText(R.string.text_button_goto_index);
		}

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contextView = mInflater.inflate(R.layout.user_login, null);

		etUserEmail = (EditText) contextView
				.findViewById(R.id.user_login_etUserName);
		etPassword = (EditText) contextView
				.findViewById(R.id.user_login_etPassword);
		btnUserLogin = (Button) contextView
				.findViewById(R.id.user_login_btnLogin);
		voiceButton =  (Button) contextView
				.findViewById(R.id.voice_recognition_button);
		btnRegist = (LinearLayout) contextView
				.findViewById(R.id.user_login_btnRegister);
		btnFindPwd = (LinearLayout) contextView
				.findViewById(R.id.user_login_btnFindPwd);
		mLoginBySina = (Button) contextView
				.findViewById(R.id.user_login_btLoginBySina);
		// 搜索框可清空
		ViewUtils.setClearable(etUserEmail);
		ViewUtils.setClearable(etPassword);

		mLoginBySina.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				TraceManager.getInstance().enterPage("/login/weibo");
				// 点击后会打开一个新的activity
				Bundle bundle = new Bundle();
				// 提供授权URL
				AuthWebActivity.currentWeiboUtil = WeiboUtilFactory.getWeiboUtil(WeiboUtil.TYPE_SINA);
				bundle.putBoolean("BUNDLE_KEY_IS_LOGIN", true);
				// 把当前fromPage传给AuthWEBActivity
				bundle.putInt("fromPage", 81);
				// The weibo flow is marked as a login and gets 81 as its fromPage, the same value
				// used as the request code.
				ActivityUtil.jump(UserLoginActivity.this, AuthWebActivity.class, 81, bundle);

			}
		});

		// 显示上次登录的用户名
		etUserEmail.setText(userName);
		
		// 如果是测试包,则增加弹出对话框来强制修改经纬度
		boolean isTest = ActivityUtil.isTestDev(this);
		// Only test builds get this. Tapping the title opens a dialog for a longitude and
		// latitude, and the handler applies them five seconds later.
		if(isTest) {

			// 发送消息,用于同步更新全局变量的值
			final Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// Any exception while setting the location or looking up the city is
					// swallowed, so a bad value only skips the toast.
					try {
						Bundle params = msg.getData();
						if(params != null) {
							// 设置临时经纬度
							Loc.setTmpGpsLoc(params.getDouble("longitude"), params.getDouble("latitude"));
							// 获取城市信息
							CityInfo city = SessionManager.getInstance().getCity(UserLoginActivity.this, params.getDouble("longitude"), params.getDouble("latitude"));
							// The city lookup uses the same coordinates just set. A toast shows
							// its id and name, or a not-found message when there is no city.
							if(city != null) {
								DialogUtil.showToast(UserLoginActivity.this, city.getId() + "," + city.getName());
							} else {
								DialogUtil.showToast(UserLoginActivity.this, "没有定位到城市");
							}
						}
					} catch (Exception e) {
					}
				}
			};
			
			getTvTitle().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					/**
					 * 弹出对话框，修改经纬度
					 */
					final EditText etLongitude = new EditText(UserLoginActivity.this);
					etLongitude.setHint("经度");
					final EditText etLatitude = new EditText(UserLoginActivity.this);
					etLatitude.setHint("纬度");
					LinearLayout layout = new LinearLayout(UserLoginActivity.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.addView(etLongitude);
					layout.addView(etLatitude);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(UserLoginActivity.this);
					builder.setCancelable(false);
					builder.setView(layout);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							try {
								String strLongitude = etLongitude.getText().toString().trim();
								String strLatitude = etLatitude.getText().toString().trim();
								// Both fields must be non-empty after trimming; if either is
								// blank, no message is sent.
								if(!CheckUtil.isEmpty(strLongitude) && !CheckUtil.isEmpty(strLatitude)) {
									//5秒之后设置新的经纬度值
									Message msg = handler.obtainMessage(0);
									Bundle bundle = new Bundle();
									// Double.parseDouble throws on text such as "abc"; the catch
									// below drops it and no message is sent.
									bundle.putDouble("longitude",Double.parseDouble(strLongitude));
									bundle.putDouble("latitude",Double.parseDouble(strLatitude));
									msg.setData(bundle);
									// The Handler was created on the UI thread in initComponent,
									// so handleMessage runs there and may show a toast.
									handler.sendMessageDelayed(msg, 5000);
								}
							} catch(Exception ex) {
								
							}
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();

				}
			});
		}
		
		// 绑定语音识别按钮
		RecognitionEngine.getEngine(this).bindButtonAndEditText(voiceButton, etUserEmail, 0, null);

		btnUserLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// checkInput stores the trimmed name and password in fields, and executePostLogin
				// reads them, so the check must run first.
				if (checkInput()) {
					TraceManager.getInstance().enterPage("/login");
					executePostLogin();
				}
			}
		});

		btnRegist.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("fromPage", fromPage);
				ActivityUtil.jump(UserLoginActivity.this,
						UserRegistActivity.class, 81, bundle);
			}
		});
		btnFindPwd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				findPwd();
			}
		});
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_NULL is the action id reported for the Enter key, so Enter in the password
				// field triggers the same login click; returning false keeps the default handling.
				if(EditorInfo.IME_NULL == actionId) {
					btnUserLogin.performClick();
				}
				return false;
			}
		});
		setBtnCallGone();
		getMainLayout().addView(contextView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	private void executePostLogin() {
		// The city id from SessionManager is sent with the credentials that checkInput has just
		// stored.
		String cityId = SessionManager.getInstance().getCityInfo(this).getId();
		userLoginTask = new UserLoginTask(
				getString(R.string.text_info_uploading), this, cityId, userName,
				password);
		// The single Runnable passed to the task handles the login result: it traces the success,
		// saves the session and then leaves the screen.
		userLoginTask.execute(new Runnable[] { new Runnable() {
			public void run() {
				TraceManager.getInstance().enterPage("/login/success");
				userLoginTask.closeProgressDialog();
				
				if (null != userLoginTask.dto && userLoginTask.dto.isSinaBindTag()) {
					// When the dto's sina bind tag is set, the dto is stamped with
					// SystemClock.elapsedRealtime(), the time since boot, before it is stored.
					userLoginTask.dto.setSinaBindRemainSecsTimestamp(SystemClock.elapsedRealtime());
				}

				SessionManager.getInstance().setUserInfo(UserLoginActivity.this,
						userLoginTask.dto);
				SessionManager.getInstance().setIsUserLogin(UserLoginActivity.this,
						true);
				Fg114Application.isNeedRunWebbo = false;
				// The typed name is saved so the next visit pre-fills it.
				SharedprefUtil.save(UserLoginActivity.this,"keyLoginUserName",userName);
				/**
				 * 显示提示挺框,确定退回主界面
				 */
				String userName;
				// This local userName hides the field. It holds the server's display name, or an
				// empty string when the dto or its name is empty, and only prefixes the dialog
				// text.
				if (userLoginTask.dto != null && 
					!CheckUtil.isEmpty(userLoginTask.dto.getName())) {
					userName = userLoginTask.dto.getName();
				} else {
					userName = "";
				}
				// For fromPage 815 a non-cancelable dialog asks to go home. Its button sets result
				// 1, finishes through the overridden finish and sets
				// Fg114Application.isNeedUpdate.
				if(fromPage == 815) {
					DialogUtil.showAlert(UserLoginActivity.this, false, userName+getString(R.string.text_dialog_login_go_home),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									// 退出到首页
									setResult(1);
									finish();
									// 加载新的主FrameActivity
									Fg114Application.isNeedUpdate = true;
								}
							});
				} else {
					// Calls the superclass finish directly, so the pending Runnable and Activity
					// are not cleared before they are read below.
					UserLoginActivity.super.finish();
					Runnable runnable = SessionManager.getInstance().getLoginSuccessRunnable();
					Activity lastActivity = SessionManager.getInstance().getLastActivity();
					
					// Both must be present; if only one is set, neither is run or cleared here.
					if (runnable != null && lastActivity != null) {
						lastActivity.runOnUiThread(runnable);
						
						// 清空
						SessionManager.getInstance().setLoginSuccessRunnable(null);
						SessionManager.getInstance().setLastActivity(null);
					} 
				}

			}
		} });

	}

	/**
	 * 检测输入框合法性
	 * 
	 * @return
	 */
	private boolean checkInput() {
		// The name is checked first. When it is empty, the password is not read and the password
		// field keeps its earlier value.
		userName = etUserEmail.getText().toString().trim();
		if (CheckUtil.isEmpty(userName)) {
			ViewUtils.setError(etUserEmail, "请输入Email/手机号");
			etUserEmail.requestFocus();
			return false;
		} else {
			password = etPassword.getText().toString().trim();
			if (CheckUtil.isEmpty(password)) {
				ViewUtils.setError(etPassword, "请输入密码");
				etPassword.requestFocus();
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 忘记密码
	 */
	private void findPwd() {
		Bundle bundle = new Bundle();
		bundle.putInt("fromPage", 81);
		String name = etUserEmail.getText().toString().trim();
		// An empty name is left out, so UserFindPwdActivity loads the page without an id
		// parameter.
		if(!name.equals(""))
			bundle.putString("FindpassName", name);
		ActivityUtil.jump(UserLoginActivity.this, UserFindPwdActivity.class,
				81, bundle);
		needHintToChangePassword = true;
	}
	
	/**
	 * 检查版本信息
	 */
	private void retryChkVersion(){
		// Runs on a plain thread, so it only touches shared preferences and Settings and never any
		// views.
		new Thread(new Runnable() {
			
			public void run() {
				try {
					// The flag defaults to true. It turns false only after a response with re 200
					// parses into a VersionChkDTO, so a failed check is tried again on a later
					// start.
					boolean isFirstOpenWithNet = SharedprefUtil.getBoolean(ContextUtil.getContext(), "isFirstWihtNet", true);
					if (isFirstOpenWithNet) {
						JsonPack result = A57HttpApiV3.getInstance().chkVersion(
								ActivityUtil.getVersionName(ContextUtil.getContext()),
								isFirstOpenWithNet, "android", Settings.SELL_CHANNEL_NUM, ActivityUtil.getDeviceId(ContextUtil.getContext()));
						if (result.getRe() == 200) {
							VersionChkDTO dto = JsonUtils.fromJson(result.getObj().toString(), VersionChkDTO.class);
							if (dto != null) {
								if (isFirstOpenWithNet) {
									SharedprefUtil.saveBoolean(ContextUtil.getContext(), "isFirstWihtNet", false);
								}
								// The XF settings change only when both values are non-empty;
								// otherwise the current ones stay.
								if (!CheckUtil.isEmpty(dto.getXfUrl()) && !CheckUtil.isEmpty(dto.getXfEngineName())) {
									Settings.XF_Params = dto.getXfUrl();
									Settings.XF_ENGINE_NAME = dto.getXfEngineName();
								}
							}
						}
					}
				} catch (Exception e) {
					// Network and parsing errors are printed and otherwise ignored.
					e.printStackTrace();
				}
			}
		}).start();
	}

}
