/*
 * Runs the app from its splash screen to the login screen it opens on a new install. It then
 * checks registration, login, email-suffix completion, the find-password page, the test-device
 * location dialog, and that a stored login survives a restart. start builds each activity from the
 * intent the one before it started and keeps the home screen's controller in index, so checks can
 * pause and resume it later. The form helpers read the activity held in login, so start must run
 * first. Results are checked against the test server's users and its URI and request logs.
 */
package com.valmelor.sanofi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.fg114.main.app.SplashActivity;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.app.activity.usercenter.UserFindPwdActivity;
import com.fg114.main.app.location.LocBaidu;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.SharedprefUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelor.az.R;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivitySanofiTest {

	private StubServer server;
	/**
	 * start sets this, so tests can pause and resume the home screen and read the session through
	 * it once login has finished.
	 */
	private ActivityController<IndexActivity> index;
	/**
	 * Each test sets this from start. view() reads from it, so it must be set before any helper
	 * runs.
	 */
	private LoginActivitySanofi login;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		// a new install: nothing in memory from an earlier test
		SanofiCacheUtils.getInstance().setUserInfo(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The app from its start: Splash, the home screen, then the login screen the home screen opens. */
	private LoginActivitySanofi start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestHost.settle(2000);
		// The home screen is built from the intent the splash screen started.
		// getNextStartedActivity takes that intent off the queue.
		index = Robolectric.buildActivity(IndexActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		TestHost.settle(1000);
		// next is whatever the home screen started. A login screen is returned and anything else
		// gives null, which the restart test relies on.
		Activity next = TestHost.next(index.get());
		TestHost.settle(1000);
		return next instanceof LoginActivitySanofi ? (LoginActivitySanofi) next : null;
	}

	private <T extends View> T view(int id) {
		return login.findViewById(id);
	}

	/**
	 * Appends one character at a time, so each keystroke reaches the field's text listeners and
	 * the completion popup as real typing would.
	 */
	private void type(EditText et, String text) {
		for (char c : text.toCharArray()) {
			et.append(String.valueOf(c));
		}
	}

	/**
	 * Every call overwrites all four fields. Each refusal case below therefore changes just one
	 * value while the rest stay valid.
	 */
	private void register(String email, String tel, String pwd, String pwd2) {
		EditText[] fields = { view(R.id.login_sanofi_etRegName), view(R.id.login_sanofi_etRegPhone),
				view(R.id.login_sanofi_etRegPwd), view(R.id.login_sanofi_etRegPwd2) };
		String[] values = { email, tel, pwd, pwd2 };
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText(values[i]);
		}
		view(R.id.login_sanofi_btReg).performClick();
	}

	private JsonObject serverUser(String email) {
		// Scans the server's users by email. null means the server holds no such user, so nothing
		// was registered.
		for (JsonElement e : server.getData().getAsJsonArray("users")) {
			if (e.getAsJsonObject().get("email").getAsString().equals(email)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Checks a finished login: the session flag, the user's email, and the two saved preferences,
	 * where the phone is empty after a plain login. Resuming the home screen must start nothing,
	 * which shows it no longer opens the login screen.
	 */
	private void assertLoggedInAndHomeStays(String email, String tel) throws Exception {
		assertTrue(login.isFinishing());
		assertTrue(SessionManager.getInstance().isUserLogin(login));
		assertEquals(email, SessionManager.getInstance().getUserInfo(login).getEmail());
		assertEquals(email, SharedprefUtil.get(login, "userNameSanofi", ""));
		assertEquals(tel, SharedprefUtil.get(login, "userPhoneSanofi", ""));
		assertFalse(SanofiCacheUtils.getInstance().isFirstUseSanofi());
		index.pause().resume();
		TestHost.settle(500);
		assertNull(shadowOf(index.get()).getNextStartedActivity());
	}

	@Test
	public void firstUseShowsRegistrationAndTheOptionButtonSwitches() throws Exception {
		login = start();
		assertNotNull(login);
		// A first use opens in registration mode, and the option button offers the other mode.
		assertEquals("注册", login.getTvTitle().getText().toString());
		assertEquals(View.VISIBLE, view(R.id.login_sanofi_vgReg).getVisibility());
		assertEquals(View.GONE, view(R.id.login_sanofi_vgLogin).getVisibility());
		assertEquals("登录", login.getBtnOption().getText().toString());

		login.getBtnOption().performClick();
		assertEquals("登录", login.getTvTitle().getText().toString());
		assertEquals(View.VISIBLE, view(R.id.login_sanofi_vgLogin).getVisibility());
		assertEquals(View.GONE, view(R.id.login_sanofi_vgReg).getVisibility());
		assertEquals("注册", login.getBtnOption().getText().toString());

		login.getBtnOption().performClick();
		assertEquals(View.VISIBLE, view(R.id.login_sanofi_vgReg).getVisibility());
	}

	@Test
	public void registrationStoresTheUserAndHomeNoLongerAsksForLogin() throws Exception {
		login = start();
		Spinner sex = view(R.id.login_sanofi_spRegSex);
		// Position 0 of the sex spinner is stored by the server as sexTag 0.
		sex.setSelection(0);
		register("li.na@corp.example", "13900000009", "abc123", "abc123");
		TestHost.settle(1000);

		assertLoggedInAndHomeStays("li.na@corp.example", "13900000009");
		JsonObject added = serverUser("li.na@corp.example");
		assertEquals("13900000009", added.get("tel").getAsString());
		assertEquals("abc123", added.get("password").getAsString());
		assertEquals(0, added.get("sexTag").getAsInt());
		// the password goes in the request body, not in the URL
		assertFalse(server.getUriLog().toString().contains("userPwd"));
	}

	@Test
	public void registrationRefusesMissingFieldsMismatchAndATakenEmail() throws Exception {
		login = start();
		EditText name = view(R.id.login_sanofi_etRegName);
		EditText phone = view(R.id.login_sanofi_etRegPhone);
		EditText pwd = view(R.id.login_sanofi_etRegPwd);
		EditText pwd2 = view(R.id.login_sanofi_etRegPwd2);

		register("", "13900000009", "abc123", "abc123");
		assertEquals("请输入您的Email地址", String.valueOf(name.getError()));
		// A phone made of a single space counts as empty.
		register("li.na@corp.example", " ", "abc123", "abc123");
		assertEquals("请输入手机号", String.valueOf(phone.getError()));
		register("li.na@corp.example", "13900000009", "", "abc123");
		assertEquals("请输入密码", String.valueOf(pwd.getError()));
		register("li.na@corp.example", "13900000009", "abc123", "");
		assertEquals("请输入确认密码", String.valueOf(pwd2.getError()));
		register("li.na@corp.example", "13900000009", "abc123", "abc124");
		// The app catches a mismatch with a toast rather than a field error. After the wait the
		// server still has no such user, so none of these cases sent a request.
		assertEquals("两次输入的密码不一致，请检查", ShadowToast.getTextOfLatestToast());
		TestHost.settle(500);
		assertNull(serverUser("li.na@corp.example"));

		// the app sends a name without "@"; the server refuses it
		register("li.na", "13900000009", "abc123", "abc123");
		TestHost.settle(1000);
		assertEquals("请输入正确的Email地址", ShadowToast.getTextOfLatestToast());
		register("zhang.wei@corp.example", "13900000009", "abc123", "abc123");
		TestHost.settle(1000);
		assertEquals("该Email已被注册，请直接登录", ShadowToast.getTextOfLatestToast());
		// After the server refuses, the screen stays open, nobody is logged in and the typed email
		// is kept.
		assertFalse(login.isFinishing());
		assertFalse(SessionManager.getInstance().isUserLogin(login));
		assertEquals("zhang.wei@corp.example", name.getText().toString());
	}

	@Test
	public void loginChecksThePasswordAndEnterLogsIn() throws Exception {
		login = start();
		login.getBtnOption().performClick();
		EditText name = view(R.id.login_sanofi_etName);
		EditText pwd = view(R.id.login_sanofi_etPwd);

		// the phone is optional, the email and password are not
		view(R.id.login_sanofi_btLogin).performClick();
		assertEquals("请输入您的Email地址", String.valueOf(name.getError()));
		name.setText("zhang.wei@corp.example");
		view(R.id.login_sanofi_btLogin).performClick();
		assertEquals("请输入密码", String.valueOf(pwd.getError()));

		pwd.setText("654321");
		view(R.id.login_sanofi_btLogin).performClick();
		TestHost.settle(1000);
		assertEquals("Email或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(SessionManager.getInstance().isUserLogin(login));
		assertEquals("zhang.wei@corp.example", name.getText().toString());

		pwd.setText("123456");
		// IME_NULL stands for the enter key in the password field, which submits the login just as
		// the button does.
		pwd.onEditorAction(EditorInfo.IME_NULL);
		TestHost.settle(1000);
		assertLoggedInAndHomeStays("zhang.wei@corp.example", "");
		assertEquals("张伟", SessionManager.getInstance().getUserInfo(login).getName());
		assertFalse(server.getUriLog().toString().contains("userPwd"));
	}

	private List<String> candidates(AutoCompleteTextView et) {
		List<String> list = new ArrayList<String>();
		ListAdapter adapter = et.getAdapter();
		// A field with no adapter yields an empty list instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			list.add(String.valueOf(adapter.getItem(i)));
		}
		return list;
	}

	@Test
	public void typingNameAtOffersTheServersEmailSuffixes() throws Exception {
		login = start();
		// the server's list has no @163.com, which the app knows before its first sync
		List<String> all = new ArrayList<String>();
		for (JsonElement e : server.getData().getAsJsonArray("emailSuffixes")) {
			all.add("li.na" + e.getAsString());
		}
		AutoCompleteTextView regName = view(R.id.login_sanofi_etRegName);
		type(regName, "li.na@");
		// The candidates are exactly the server's suffixes appended to the typed name, in the
		// server's order.
		assertEquals(all, candidates(regName));
		assertTrue(regName.isPopupShowing());

		login.getBtnOption().performClick();
		AutoCompleteTextView name = view(R.id.login_sanofi_etName);
		// Only suffixes that start with the text after "@" are offered, here the two beginning
		// with "corp-c".
		type(name, "wang@corp-c");
		List<String> expected = new ArrayList<String>();
		expected.add("wang@corp-cn.example");
		expected.add("wang@corp-com-cn.example");
		assertEquals(expected, candidates(name));
		assertTrue(name.isPopupShowing());
	}

	@Test
	public void findPasswordLoadsTheServersPageForTheEmail() throws Exception {
		login = start();
		login.getBtnOption().performClick();
		((EditText) view(R.id.login_sanofi_etName)).setText(" zhang.wei@corp.example ");
		view(R.id.login_sanofi_btFindPwd).performClick();

		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(UserFindPwdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("zhang.wei@corp.example", intent.getStringExtra("FindpassName"));
		Activity findPwd = Robolectric.buildActivity(UserFindPwdActivity.class, intent).setup().get();
		WebView web = findPwd.findViewById(R.id.user_find_pwd_wvFindpass);
		// The page URL carries the trimmed email, with "@" percent-encoded as %40.
		assertEquals(server.getBaseUrl() + "/wap/findpass/?enterpriseId=2&id=zhang.wei%40corp.example", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backIsSwallowedAndTheTestDeviceTitleTapSetsTheLocation() throws Exception {
		// The debuggable flag is set before start, so the title tap below opens the location
		// dialog.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		login = start();
		// Both the down and the up of the back key are sent, and the screen must not finish.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(login.isFinishing());

		login.getTvTitle().performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		List<EditText> fields = new ArrayList<EditText>();
		// The dialog's edit fields are found in layout order. The first takes the longitude and
		// the second the latitude, as the location asserts below show.
		collect(dialog.getWindow().getDecorView(), fields);
		fields.get(0).setText("121.47");
		fields.get(1).setText("31.23");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper runs 5.1 s of pending and delayed work before the toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals("310000,上海", ShadowToast.getTextOfLatestToast());
		assertEquals(121.47, LocBaidu.loc.getLongitude(), 1e-6);
		assertEquals(31.23, LocBaidu.loc.getLatitude(), 1e-6);

		login.getTvTitle().performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		fields.clear();
		collect(dialog.getWindow().getDecorView(), fields);
		// Coordinates of 0 and 0 resolve to no city, so the toast says none was found.
		fields.get(0).setText("0");
		fields.get(1).setText("0");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals("没有定位到城市", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Walks the view tree depth first and adds every EditText in child order. An EditText is not
	 * searched any further.
	 */
	private static void collect(View v, List<EditText> into) {
		if (v instanceof EditText) {
			into.add((EditText) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	@Test
	public void loggedInStateSurvivesARestartAndLaterRequestsCarryTheToken() throws Exception {
		login = start();
		login.getBtnOption().performClick();
		((EditText) view(R.id.login_sanofi_etName)).setText("zhang.wei@corp.example");
		((EditText) view(R.id.login_sanofi_etPwd)).setText("123456");
		view(R.id.login_sanofi_btLogin).performClick();
		TestHost.settle(1000);
		// The token issued at login must not be empty, because every later request is compared
		// against it.
		String token = SessionManager.getInstance().getUserInfo(login).getToken();
		assertFalse(token.isEmpty());

		// a restart: only what was stored is left
		SanofiCacheUtils.getInstance().setUserInfo(null);
		// Only requests logged after this index belong to the restart.
		int before = server.getRequestLog().size();
		// start returns null because the restarted home screen opens no login screen, while the
		// session still holds the stored token.
		assertNull(start());
		assertTrue(SessionManager.getInstance().isUserLogin(index.get()));
		assertEquals(token, SessionManager.getInstance().getUserInfo(index.get()).getToken());
		List<String> after = server.getRequestLog().subList(before, server.getRequestLog().size());
		assertFalse(after.isEmpty());
		for (String request : after) {
			// Each logged request must end with a space and the token, so every request after the
			// restart carries it. The request text serves as the failure message.
			assertTrue(request, request.endsWith(" " + token));
		}
	}
}
