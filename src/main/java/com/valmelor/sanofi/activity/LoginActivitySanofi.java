/*
 * Runs a combined login and registration screen where the user enters an email-style account name,
 * phone and password. Saved name and phone are loaded into the fields, a cached list of email
 * suffixes feeds autocomplete, and a background task then refreshes that list and rebuilds the
 * adapters. onResume picks the starting mode, and updateUI swaps between the two forms and rewires
 * the title-bar option button. checkInput copies the active form into the shared userName,
 * userPhone and password fields, which the login or registration task then sends. On success, the
 * session is stored, name and phone are saved, the first-use flag is cleared and the activity
 * finishes.
 */
package com.valmelor.sanofi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fg114.main.analytics.TraceManager;
import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.app.activity.usercenter.UserFindPwdActivity;
import com.fg114.main.app.data.CityInfo;
import com.fg114.main.app.location.Loc;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.ContextUtil;
import com.fg114.main.util.ConvertUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.SharedprefUtil;
import com.fg114.main.util.UnitUtil;
import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.task.SanofiLoginTask;
import com.valmelor.sanofi.task.SanofiRegTask;
import com.valmelor.sanofi.task.SyncEmailSuffixListTask;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginActivitySanofi extends MainFrameActivity {
	/**
	 * Mode values kept in type; updateUI treats any other value like registration, except that it
	 * does not move focus.
	 */
	private static final int TYPE_REG = 0;
	private static final int TYPE_LOGIN = 1;
	private int fromPage;
	
	private View contextView;
	private LayoutInflater mInflater;
	private ViewGroup vgLogin;
	private ArrayAdapter<String> adapter;
	private EditText etPhone;
	private EditText etPwd;
	private Button btFindPwd;
	private AutoCompleteTextView etName;
	private Button btLogin;
	private ViewGroup vgReg;
	private Button btReg;
	private AutoCompleteTextView etRegName;
	private EditText etRegPhone;
	private EditText etRegPwd;
	private EditText etRegPwd2;
	// Email后缀
	private Spinner spEmail;
	private Spinner spRegEmail;
	private Spinner spRegSex;
	private SanofiLoginTask loginTask;
	private SanofiRegTask regTask;

	/**
	 * Starts as registration; it is changed only through updateUI, and checkInput and
	 * createCandidateEmail read it to pick which form's fields to use.
	 */
	private int type = TYPE_REG;// 默认为注册
	/**
	 * Set only by the option-button listeners installed in onResume; once true, later onResume
	 * calls leave the current mode alone, for example on return from the find-password screen.
	 */
	private boolean hasClicked = false;// 表征用户在注册或登陆间选择框中是否已经点击过按钮

	/**
	 * Filled from preferences in onCreate and overwritten by checkInput on each submit; the login
	 * and registration tasks read these three fields, so checkInput must run first.
	 */
	private String userName = "";
	private String userPhone = "";
	private String password = "";
	/**
	 * Index of the selected sex spinner item, copied in checkInput; 1 matches the spinner's
	 * default selection.
	 */
	private int sexTag = 1;
	private List<String> emailSuffixList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityId(SanofiSettings.PAGE_LOGIN_ACTIVITY_SANOFI);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromPage = bundle.getInt("fromPage");
		}
		// 从共享偏好中获取用户名
		userName = SharedprefUtil.get(this, "userNameSanofi", "");
		userPhone = SharedprefUtil.get(this, "userPhoneSanofi", "");
		// The result code returned to the caller is the fromPage value it passed in, or 0 when
		// there were no extras.
		setResult(fromPage);

		boolean isNetAvailable = ActivityUtil.isNetWorkAvailable(getApplicationContext());
		// 网络不可用
		if (!isNetAvailable) {
			Bundle bund = new Bundle();
			bund.putString("content",
					getString(R.string.text_info_net_unavailable));
			// Only opens the error screen with request code 321; the rest of onCreate still runs
			// and builds the UI.
			ActivityUtil.jump(this, ShowErrorActivity.class, 321, bund);
		}

		// 增加邮箱后缀补全
		emailSuffixList = SanofiCacheUtils.getInstance().getEmailSuffixList();

        // create UI, after UI creation to fill Email suffix
		initComponent();
		// sync and update suffix list
		executeSyncEmailSuffixListTask();
	}

	// 恢复状态时清空用户名
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Blanked before super restores the view state, so userName no longer holds the value read
		// from preferences.
		userName = "";
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

        boolean hasLogined = SessionManager.getInstance().isUserLogin(ContextUtil.getContext());
        boolean firstUseSanofi = SanofiCacheUtils.getInstance().isFirstUseSanofi();

		// If the user is logged in and it is not the first use, neither branch runs, so the
		// title-bar option button is not wired here.
		if (!hasClicked) {
			if (firstUseSanofi) {
				updateUI(TYPE_REG);
                // This listener replaces the one updateUI just installed, so that the user's first
                // toggle also sets hasClicked.
                getBtnOption().setText("登录");
                getBtnOption().setOnClickListener(new View.OnClickListener() {//登录

                    public void onClick(View v) {
                        hasClicked = true;
                        updateUI(TYPE_LOGIN);
                    }
                });
			} else if (!hasLogined) {
				updateUI(TYPE_LOGIN);
                getBtnOption().setText("注册");
                getBtnOption().setOnClickListener(new View.OnClickListener() {//注册

                    public void onClick(View v) {
						hasClicked = true;
						updateUI(TYPE_REG);
					}
				});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so it does nothing on this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initComponent() {
		getTvTitle().setText(R.string.text_title_login);
        // Hidden rather than removed, so the user cannot go back via the title bar either.
        getBtnGoBack().setVisibility(View.INVISIBLE);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contextView = mInflater.inflate(R.layout.login_sanofi, null);

		vgLogin = (ViewGroup) contextView.findViewById(R.id.login_sanofi_vgLogin);
		etName = (AutoCompleteTextView) contextView.findViewById(R.id.login_sanofi_etName);
		etPhone = (EditText) contextView.findViewById(R.id.login_sanofi_etPhone);
		etPwd = (EditText) contextView.findViewById(R.id.login_sanofi_etPwd);
		btFindPwd = (Button) contextView.findViewById(R.id.login_sanofi_btFindPwd);// 忘记密码按钮
		btLogin = (Button) contextView.findViewById(R.id.login_sanofi_btLogin);

		vgReg = (ViewGroup) contextView.findViewById(R.id.login_sanofi_vgReg);
		etRegName = (AutoCompleteTextView) contextView.findViewById(R.id.login_sanofi_etRegName);
		etRegPhone = (EditText) contextView.findViewById(R.id.login_sanofi_etRegPhone);
		etRegPwd = (EditText) contextView.findViewById(R.id.login_sanofi_etRegPwd);
		etRegPwd2 = (EditText) contextView.findViewById(R.id.login_sanofi_etRegPwd2);
		btReg = (Button) contextView.findViewById(R.id.login_sanofi_btReg);

		spEmail = (Spinner) contextView.findViewById(R.id.login_sanofi_spEmail);

		spRegEmail = (Spinner) contextView.findViewById(R.id.login_sanofi_spRegEmail);
		spRegSex = (Spinner) contextView.findViewById(R.id.login_sanofi_spRegSex);

		// 隐藏下拉框，改为自动补全
		spEmail.setVisibility(View.GONE);
		spRegEmail.setVisibility(View.GONE);

		ViewUtils.setClearable(etName);
		ViewUtils.setClearable(etPhone);
		ViewUtils.setClearable(etPwd);

		ViewUtils.setClearable(etRegName);
		ViewUtils.setClearable(etRegPhone);
		ViewUtils.setClearable(etRegPwd);
		ViewUtils.setClearable(etRegPwd2);

		etName.setText(userName);
		etPhone.setText(userPhone);
		initAutoComplete();
		
		btFindPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disables repeated clicks for 1000 ms, so a double tap opens the find-password
				// screen only once.
				ViewUtils.preventViewMultipleClick(v, 1000);
				findPwd();
			}
		});
		
		// 登陆Button点击监听
		btLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkInput()) {
					// Records the login page only after validation passes, so rejected input is
					// not traced.
					TraceManager.getInstance().enterPage("/login");
					executePostLogin();
				}
			}
		});

		etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL is reported for the hardware enter key, which then acts like pressing
				// the login button; returning false leaves default handling in place.
				if (actionId == EditorInfo.IME_NULL) {
					btLogin.performClick();
				}
				return false;
			}
		});

		btReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkInput()) {
					executePostReg();
				}
			}

		});

		etRegPwd2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_NULL) {
					btReg.performClick();
				}
				return false;
			}
		});

		// Test builds only: tapping the title lets a tester type a longitude and latitude to
		// simulate a location.
		boolean isTest = ActivityUtil.isTestDev(this);
		if (isTest) {
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						Bundle bundle = msg.getData();
						if (bundle != null) {
							// Runs 5000 ms after the dialog is confirmed; it sets a temporary GPS
							// position and shows the city id and name resolved for it, or a "no
							// city located" toast.
							Loc.setTmpGpsLoc(bundle.getDouble("longitude"), bundle.getDouble("latitude"));
							CityInfo city = SessionManager.getInstance().getCity(
									LoginActivitySanofi.this, bundle.getDouble("longitude"),
									bundle.getDouble("latitude"));
							if (city != null) {
								DialogUtil.showToast(LoginActivitySanofi.this, city.getId() + ","
										+ city.getName());
							} else {
								DialogUtil.showToast(LoginActivitySanofi.this, "没有定位到城市");
							}
						}
					} catch (Exception e) {
					}
				}
			};

			getTvTitle().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final EditText etLongitude = new EditText(LoginActivitySanofi.this);
					etLongitude.setHint("经度");
					final EditText etLatitude = new EditText(LoginActivitySanofi.this);
					etLatitude.setHint("纬度");
					LinearLayout layout = new LinearLayout(LoginActivitySanofi.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.addView(etLongitude);
					layout.addView(etLatitude);
					AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivitySanofi.this);
					builder.setCancelable(false);
					builder.setView(layout);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								String strLongitude = etLongitude.getText().toString().trim();
								String strLatitude = etLatitude.getText().toString().trim();
								// Nothing is sent unless both fields are non-empty; a number that
								// fails to parse throws and is caught, so no message is sent.
								if (!CheckUtil.isEmpty(strLongitude)
										&& !CheckUtil.isEmpty(strLatitude)) {
									Message msg = handler.obtainMessage(0);
									Bundle bundle = new Bundle();
									bundle.putDouble("longitude", Double.parseDouble(strLongitude));
									bundle.putDouble("latitude", Double.parseDouble(strLatitude));
									msg.setData(bundle);
									handler.sendMessageDelayed(msg, 5000);
								}
							} catch (Exception e) {
							}
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			});
		}

		setBtnCallGone();
		// The inflated layout is added to the frame's main layout at full width and height; every
		// findViewById above reads from this view, not from the activity.
		getMainLayout().addView(contextView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	private void executePostLogin() {
		loginTask = new SanofiLoginTask(getString(R.string.text_info_uploading), this, userName,
				userPhone, password);
		// The runnable is the success callback; the task is passed the values checkInput captured,
		// not the live field text.
		loginTask.execute(new Runnable[] { new Runnable() {
			public void run() {
				// 页面区分统计
				TraceManager.getInstance().enterPage("/login/success");

				loginTask.closeProgressDialog();
				
				if (loginTask.dto != null && loginTask.dto.isSinaBindTag()) {
					// When the returned account has the bind tag, a monotonic elapsedRealtime
					// timestamp is stored on it, which does not change if the wall clock is
					// adjusted.
					loginTask.dto.setSinaBindRemainSecsTimestamp(SystemClock.elapsedRealtime());
				}
				SessionManager.getInstance().setUserInfo(LoginActivitySanofi.this,loginTask.dto);
				SessionManager.getInstance().setIsUserLogin(LoginActivitySanofi.this, true);
				// 保存用户名和手机号
				SharedprefUtil.save(LoginActivitySanofi.this, "userNameSanofi", userName);
				SharedprefUtil.save(LoginActivitySanofi.this, "userPhoneSanofi", userPhone);
				
				// Clearing this makes the next visit to this screen start in login mode instead of
				// registration.
				SanofiCacheUtils.getInstance().setFirstUseSanofi(false);
				
				// 关闭
				finish();
			}
		} });
	}

	private void executePostReg() {
		regTask = new SanofiRegTask(getString(R.string.text_info_uploading), this, userName,
				userPhone, password, sexTag);
		// The success path matches executePostLogin, except that the sex index is sent and no
		// trace page is recorded.
		regTask.execute(new Runnable[] { new Runnable() {
			public void run() {
				regTask.closeProgressDialog();
				
				if (regTask.dto != null && regTask.dto.isSinaBindTag()) {
					regTask.dto.setSinaBindRemainSecsTimestamp(SystemClock.elapsedRealtime());
				}
				SessionManager.getInstance().setUserInfo(LoginActivitySanofi.this,regTask.dto);
				SessionManager.getInstance().setIsUserLogin(LoginActivitySanofi.this, true);
				// 保存用户名和手机号
				SharedprefUtil.save(LoginActivitySanofi.this, "userNameSanofi", userName);
				SharedprefUtil.save(LoginActivitySanofi.this, "userPhoneSanofi", userPhone);
				
				SanofiCacheUtils.getInstance().setFirstUseSanofi(false);
				
				// 关闭
				finish();

			}
		} });
	}

	private void findPwd() {
		Bundle bundle = new Bundle();
		bundle.putInt("fromPage", SanofiSettings.PAGE_LOGIN_ACTIVITY_SANOFI);
		String name = etName.getText().toString().trim();
		// The trimmed login name is passed on only when non-empty, so the find-password screen can
		// prefill it.
		if (!name.equals("")) {
			bundle.putString("FindpassName", name);
		}
		ActivityUtil.jump(this, UserFindPwdActivity.class,
				SanofiSettings.PAGE_LOGIN_ACTIVITY_SANOFI, bundle);
	}

	private boolean checkInput() {
		// 登陆时
		if (type == TYPE_LOGIN) {
			// Login needs only a name and a password; the phone is read even if empty and sent as
			// is.
			userName = etName.getText().toString().trim();
			if (CheckUtil.isEmpty(userName)) {
				ViewUtils.setError(etName, "请输入您的Email地址");// 登录用户名
				etName.requestFocus();
				return false;
			}

			userPhone = etPhone.getText().toString().trim();

			password = etPwd.getText().toString().trim();
			if (CheckUtil.isEmpty(password)) {
				ViewUtils.setError(etPwd, "请输入密码");
				etPwd.requestFocus();
				return false;
			}
		} else if (type == TYPE_REG) {// 注册时
			userName = etRegName.getText().toString().trim();

			if (CheckUtil.isEmpty(userName)) {
				ViewUtils.setError(etRegName, "请输入您的Email地址");
				etRegName.requestFocus();
				return false;
			}

			userPhone = etRegPhone.getText().toString().trim();
			if (CheckUtil.isEmpty(userPhone)) {
				ViewUtils.setError(etRegPhone, "请输入手机号");
				etRegPhone.requestFocus();
				return false;
			}

			password = etRegPwd.getText().toString().trim();
			if (CheckUtil.isEmpty(password)) {
				ViewUtils.setError(etRegPwd, "请输入密码");
				etRegPwd.requestFocus();
				return false;
			}

			// With an ArrayAdapter the item id equals the position, so this is the index into the
			// sex_list array.
			sexTag = (int) spRegSex.getSelectedItemId();

			String password2 = etRegPwd2.getText().toString().trim();
			if (CheckUtil.isEmpty(password2)) {
				ViewUtils.setError(etRegPwd2, "请输入确认密码");
				etRegPwd2.requestFocus();
				return false;
			}

			// A mismatch shows a toast instead of a field error, because neither field on its own
			// is wrong.
			if (!password.equals(password2)) {
				DialogUtil.showToast(LoginActivitySanofi.this, "两次输入的密码不一致，请检查");
				return false;
			}
		}
		return true;
	}

	/**
	 * One-shot flag shared by both filters: updateUI sets it before changing text in code, and the
	 * next filter call clears it without rebuilding candidates.
	 */
	private AtomicBoolean setByCode = new AtomicBoolean(false);
	/**
	 * Filter on the login name field that rebuilds the suggestion list on each edit; returning
	 * null accepts the change unchanged.
	 */
	private InputFilter[] filters = new InputFilter[] { new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
				int dstart, int dend) {
			try {
				if (setByCode.get()) {
					setByCode.set(false);
				} else {
					etName.clearListSelection();
					String input = etName.getText().toString();
					// Predicts the new text by appending the inserted characters to the current
					// text, e.g. "bob" plus typed "a" gives candidates for "boba"; dstart and dend
					// are not used.
					createCandidateEmail(input + source.toString());
					// Opens the dropdown only when the field already had text, so the first typed
					// character relies on the threshold of 1.
					if (!TextUtils.isEmpty(input) && !etName.isPopupShowing()) {
						etName.showDropDown();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	} };
	
	/**
	 * Same as the login filter, but for the registration name field, and an empty source is
	 * treated as a deletion.
	 */
	private InputFilter[] filtersReg = new InputFilter[] { new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
				int dstart, int dend) {
			try {
				if (setByCode.get()) {
					setByCode.set(false);
				} else {
					etRegName.clearListSelection();
					String input = etRegName.getText().toString();
					if (TextUtils.isEmpty(source.toString())) {
						// On deletion, candidates are built from the current text minus its last
						// character, e.g. "bob@" gives candidates for "bob".
						createCandidateEmail(ConvertUtil.subString(input, 0, input.length() - 1));
					} else {
						createCandidateEmail(input + source.toString());
					}
					
					if (!TextUtils.isEmpty(input) && !etRegName.isPopupShowing()) {
						etRegName.showDropDown();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	} };

	private void updateUI(int tag) {
		try {
			type = tag;
			ViewUtils.setError(etName, null);
			ViewUtils.setError(etPhone, null);
			ViewUtils.setError(etPwd, null);
			ViewUtils.setError(etRegName, null);
			ViewUtils.setError(etRegPhone, null);
			ViewUtils.setError(etRegPwd, null);
			ViewUtils.setError(etRegPwd2, null);

			// Set just before etName.setText so that its filter skips the candidate rebuild for
			// this programmatic change.
			setByCode.set(true);
			// Removing the adapter drops any stale candidates; createCandidateEmail attaches a new
			// one on the next user edit.
			etName.setAdapter((ArrayAdapter<String>) null);// 清除候选列表
			etName.setText(userName);
			etName.setFilters(filters);
			etPhone.setText(userPhone);
			// Both forms' password fields are cleared on every switch, while the name and phone
			// are restored from the last saved or validated values.
			etPwd.setText("");
			etRegPwd.setText("");
			etRegPwd2.setText("");
			spEmail.setSelection(0);
			spRegEmail.setSelection(0);

			if (type == TYPE_REG) {
				getTvTitle().setText("注册");
                getBtnOption().setText("登录");

				getBtnOption().setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						updateUI(TYPE_LOGIN);
					}
				});

				vgLogin.setVisibility(View.GONE);
				vgReg.setVisibility(View.VISIBLE);
				etRegName.requestFocus();
            } else if (type == TYPE_LOGIN) {
                getTvTitle().setText("登录");
                getBtnOption().setText("注册");

				getBtnOption().setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						updateUI(TYPE_REG);
					}
				});

				vgReg.setVisibility(View.GONE);
				vgLogin.setVisibility(View.VISIBLE);
				etName.requestFocus();
			} else {
				getTvTitle().setText("注册");
                getBtnOption().setText("登录");

                getBtnOption().setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        updateUI(TYPE_LOGIN);
                    }
                });
                
                vgLogin.setVisibility(View.GONE);
                vgReg.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void initSpinner() {
		final ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_flexible_simple_gray_bg,
				getResources().getStringArray(R.array.sex_list));
		sexAdapter.setDropDownViewResource(R.layout.spinner_item);
		spRegSex.setAdapter(sexAdapter);
		spRegSex.setSelection(1);

		final ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_flexible_simple_gray_bg_small_font,
				emailSuffixList);
		emailAdapter.setDropDownViewResource(R.layout.spinner_item);
		spRegEmail.setAdapter(emailAdapter);
		spRegEmail.setSelection(0);

		spEmail.setAdapter(emailAdapter);
		spEmail.setSelection(0);
	}

	/**
	 * Called from initComponent and again after the suffix sync finishes; each call re-attaches
	 * filters and a fresh adapter built from the current emailSuffixList.
	 */
	private void initAutoComplete() {
		final ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_flexible_simple_gray_bg,
				getResources().getStringArray(R.array.sex_list));
		sexAdapter.setDropDownViewResource(R.layout.spinner_item);
		spRegSex.setAdapter(sexAdapter);
		spRegSex.setSelection(1);

		// 添加自动补全
		// 至少 需要输入1个字符之后提示
		etName.setThreshold(1);
		etRegName.setThreshold(1);

		// 设置相对于输入框的 垂直偏移量
		etName.setDropDownVerticalOffset(UnitUtil.dip2px(20));
		// Shifts the dropdown 20 dp below the field, converted to pixels for the screen density.
		etRegName.setDropDownVerticalOffset(UnitUtil.dip2px(20));

		etName.setFilters(filters);
		etRegName.setFilters(filtersReg);

		// autocomplete adapter
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, emailSuffixList);
		etName.setAdapter(adapter);
		etRegName.setAdapter(adapter);
	}

	/**
	 * 创建EMAIL候选 名称
	 * @param name 待匹配名称
	 */
	private void createCandidateEmail(String name) {
		// Works on an array snapshot, so replacing emailSuffixList during the loop does not affect
		// this pass.
		String[] suffixes = emailSuffixList.toArray(new String[0]);
		List<String> candidateString = new ArrayList<String>();

		int index = name.indexOf("@");
		if (index > 0) {
			String suffix = name.substring(index);
			for (String string : suffixes) {
				if (string.startsWith(suffix)) {
					candidateString.add(name.substring(0, index) + string);
				}
			}
		} else {
			for(int i = 0; i < suffixes.length; i++) {
				candidateString.add(name + suffixes[i]);
			}
		}

		adapter = new ArrayAdapter<String>(this, R.layout.autocomplete_dropdown, candidateString);
		// The adapter goes only to the active form's field, so the hidden form keeps its old
		// suggestions.
		if (type == TYPE_LOGIN) {
			etName.setAdapter(adapter);
		} else if (type == TYPE_REG) {
			etRegName.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 同步 更新 邮箱后缀
	 */
	private void executeSyncEmailSuffixListTask() {
		final SyncEmailSuffixListTask task = new SyncEmailSuffixListTask(getString(R.string.text_info_loading), this);
		task.execute(new Runnable[] { new Runnable() {
			public void run() {
				// Runs after the task completes: re-reads the refreshed cache and rebuilds
				// autocomplete so new suffixes appear without reopening the screen.
				emailSuffixList = SanofiCacheUtils.getInstance().getEmailSuffixList();
				initAutoComplete();
			}
		} });
	}
}
