/*
 * Covers the user-center flow: the center's rows and state, login screen checks and routing, and
 * access settings (binding, unbinding, logout, expired token). It also covers change-password
 * checks and lists that page through the server. open() builds any page with a fromPage extra and
 * an optional string extra, and stores its controller in a static map keyed by the activity so
 * pauseResume can drive that same instance later. Logins go through the real login screen against
 * the stub server, and the session singleton carries them to every page opened afterwards. setUp
 * sets the common style, clears login state and the static hint flag; tearDown restores the other
 * style and empties the map.
 */
package com.fg114.main.app.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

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
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fg114.main.app.Settings;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.AboutUsActivity;
import com.fg114.main.app.activity.AutoUpdateActivity;
import com.fg114.main.app.activity.CityActivity;
import com.fg114.main.app.activity.ErrorReportActivity;
import com.fg114.main.app.activity.HistoryActivity;
import com.fg114.main.app.activity.SimpleWebViewActivity;
import com.fg114.main.app.activity.order.MyOrderListActivity;
import com.fg114.main.service.dto.VersionChkDTO;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.SharedprefUtil;
import com.fg114.main.weibo.activity.AuthWebActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

	/**
	 * Keyed by activity instance so a test can get a page's controller back from the page; cleared
	 * in tearDown so finished pages are not held.
	 */
	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
	private StubServer server;
	private final SessionManager session = SessionManager.getInstance();

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		// Most tests run in the common style; change-password switches the style itself to check
		// the restyled button, and tearDown sets it back.
		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_COMMON);
		Activity any = Robolectric.buildActivity(Activity.class).get();
		session.setIsUserLogin(any, false);
		// The login runnable, last activity and hint flag are static or session-wide and decide
		// where a login leads, so each test starts them empty.
		session.setLoginSuccessRunnable(null);
		session.setLastActivity(null);
		UserLoginActivity.needHintToChangePassword = false;
	}

	@After
	public void tearDown() {
		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_SANOFI);
		server.stop();
		controllers.clear();
	}

	private static <T extends Activity> T open(Class<T> cls, int fromPage, String key, String value) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("fromPage", fromPage);
		// A null key adds only fromPage.
		if (key != null) {
			intent.putExtra(key, value);
		}
		// setup() runs create, start and resume, so the page is visible before the server reply is
		// awaited.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(c.get(), c);
		TestHost.settle(1500);
		return c.get();
	}

	/** The page goes under another one and comes back. */
	private static void pauseResume(Activity a) {
		// Pause then resume lets the page refresh from the session, as when a screen above it
		// closes.
		controllers.get(a).pause().resume();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Logs in on the login screen with the given name and password. */
	private static void login(Activity login, String name, String pwd) throws Exception {
		type(login, R.id.user_login_etUserName, name);
		type(login, R.id.user_login_etPassword, pwd);
		login.findViewById(R.id.user_login_btnLogin).performClick();
		// Waits for the server's login reply before the caller checks the outcome.
		TestHost.settle(1000);
	}

	private static void clickDialogButton(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		// Idles the main looper so the button's handler and anything it posts finish before the
		// caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void userCenterShowsStateAndRowsRunTheirActionAfterLogin() throws Exception {
		UserCenterActivity center = open(UserCenterActivity.class, 1, null, null);
		assertEquals("未登录", text(center, R.id.user_center_accountManagement_state));
		assertEquals(session.getCityInfo(center).getName(), text(center, R.id.user_center_switch_city_state));
		assertEquals(View.GONE, center.findViewById(R.id.user_center_have_new_version).getVisibility());
		// The order bubble is INVISIBLE, not GONE, so it keeps its space while hidden.
		assertEquals(View.INVISIBLE, center.findViewById(R.id.user_center_order_bubble).getVisibility());

		center.findViewById(R.id.user_center_accountManagement).performClick();
		Intent account = started(center);
		assertEquals(UserLoginActivity.class.getName(), account.getComponent().getClassName());
		assertEquals(1, account.getIntExtra("fromPage", 0));

		// show pictures: flipped and kept when the page pauses
		CheckedTextView pic = (CheckedTextView) center.findViewById(R.id.user_center_show_rest_picture);
		boolean before = pic.isChecked();
		pic.performClick();
		pauseResume(center);
		// The flipped picture setting is stored in the session once the page pauses.
		assertEquals(!before, session.getShowRestPicture(center));

		// a row needing login asks for it; after the login its screen opens
		center.findViewById(R.id.user_center_points_list).performClick();
		// The positive button accepts the offer to log in.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent toLogin = started(center);
		assertEquals(819, toLogin.getIntExtra("fromPage", 0));
		// The login page is built from the exact intent the center started, so its fromPage 819
		// decides what happens after login.
		Activity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
		login(login, "zhang.wei@corp.example", "123456");
		assertTrue(login.isFinishing());
		TestHost.settle(300);
		// After login the stored runnable opens the row that asked for it, here the points list
		// with fromPage 815.
		Intent points = started(center);
		assertEquals(UserPointListActivity.class.getName(), points.getComponent().getClassName());
		assertEquals(815, points.getIntExtra("fromPage", 0));
		pauseResume(center);
		assertEquals("已登录", text(center, R.id.user_center_accountManagement_state));

		// logged in: each row opens its screen at once, with fromPage 815
		Object[][] rows = {{R.id.user_center_account_balance, UserAccountInOutListActivity.class},
				{R.id.user_center_switch_city, CityActivity.class}, {R.id.user_center_my_orders, MyOrderListActivity.class},
				{R.id.user_center_user_message, UserStationMessageListActivity.class},
				{R.id.user_center_coupon_list, UserCashListActivity.class},
				{R.id.user_center_buy_history, UserCashCouponBuyListActivity.class},
				{R.id.user_center_browse_history, HistoryActivity.class},
				{R.id.user_center_suggestion, ErrorReportActivity.class}, {R.id.user_center_about_us, AboutUsActivity.class},
				{R.id.user_center_valmelor_activities, SimpleWebViewActivity.class}};
		// Each started intent is taken off the shadow's queue, so every pass sees only the screen
		// its own click opened.
		for (Object[] row : rows) {
			center.findViewById((Integer) row[0]).performClick();
			Intent next = started(center);
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			assertEquals(815, next.getIntExtra("fromPage", 0));
		}
		center.findViewById(R.id.user_center_discount_package_list).performClick();
		// The discount-package row opens with discountCashType 2.
		assertEquals(2, started(center).getIntExtra("discountCashType", 0));

		// a newer version: its row opens the update page
		VersionChkDTO version = new VersionChkDTO();
		version.setHaveNewVersionTag(true);
		version.setNewVersion("2.0");
		version.setDownloadUrl("http://127.0.0.1/app.apk");
		// A static global read when the page resumes; it is set back to null below so other tests
		// see no update.
		Settings.gVersionChkDTO = version;
		pauseResume(center);
		assertEquals("有最新版本 2.0", text(center, R.id.user_center_have_new_version_text));
		center.findViewById(R.id.user_center_have_new_version).performClick();
		Intent update = started(center);
		assertEquals(AutoUpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("http://127.0.0.1/app.apk", update.getStringExtra("content"));
		Settings.gVersionChkDTO = null;

		// share row: the share dialog
		center.findViewById(R.id.user_center_shareWeibo_layout).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void loginScreenChecksInputRefusesAWrongPasswordAndLeadsOn() throws Exception {
		// Set to true first, so the later false shows that opening the login page cleared it.
		SharedprefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "isFirstWihtNet", true);
		UserLoginActivity login = open(UserLoginActivity.class, 815, null, null);
		assertFalse(SharedprefUtil.getBoolean(login, "isFirstWihtNet", true));

		login(login, "", "");
		assertEquals("请输入Email/手机号",
				((EditText) login.findViewById(R.id.user_login_etUserName)).getError().toString());
		// A password of one space counts as empty.
		login(login, "zhang.wei@corp.example", " ");
		assertEquals("请输入密码", ((EditText) login.findViewById(R.id.user_login_etPassword)).getError().toString());
		// A wrong password leaves the user logged out and the page open.
		login(login, "zhang.wei@corp.example", "wrong");
		assertFalse(session.isUserLogin(login));
		assertFalse(login.isFinishing());

		login.findViewById(R.id.user_login_btnRegister).performClick();
		assertEquals(UserRegistActivity.class.getName(), started(login).getComponent().getClassName());
		login.findViewById(R.id.user_login_btnFindPwd).performClick();
		Intent find = started(login);
		assertEquals(UserFindPwdActivity.class.getName(), find.getComponent().getClassName());
		assertEquals("zhang.wei@corp.example", find.getStringExtra("FindpassName"));
		// Opening password recovery passes the typed name on and raises the static flag that asks
		// for a password-change hint later.
		assertTrue(UserLoginActivity.needHintToChangePassword);

		// from the user center's own flow (815): a dialog, then back home with result 1
		login(login, "zhang.wei@corp.example", "123456");
		assertTrue(session.isUserLogin(login));
		assertEquals("张伟", session.getUserInfo(login).getName());
		// The result dialog must be confirmed before the page finishes with result code 1.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
		assertEquals(1, shadowOf(login).getResultCode());

		// opened while logged in: the account settings
		UserLoginActivity again = open(UserLoginActivity.class, 1, null, null);
		// Opened while logged in, the login page closes itself and forwards to the account
		// settings.
		assertTrue(again.isFinishing());
		assertEquals(UserAccessSettingActivity.class.getName(), started(again).getComponent().getClassName());
	}

	@Test
	public void accessSettingSyncsBindsUnbindsHintsAndLogsOut() throws Exception {
		Activity login = open(UserLoginActivity.class, 81, null, null);
		login(login, "zhang.wei@corp.example", "123456");
		// Raised before the settings page opens; the page clears it and shows the hint in a popup.
		UserLoginActivity.needHintToChangePassword = true;
		UserAccessSettingActivity setting = open(UserAccessSettingActivity.class, 1, null, null);
		TestHost.settle(1500);
		assertEquals("张伟", text(setting, R.id.user_login_success_tvEmail));
		assertFalse(UserLoginActivity.needHintToChangePassword);
		assertEquals("您可能需要修改密码", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView()).getText().toString());
		CheckedTextView weibo = (CheckedTextView) setting.findViewById(R.id.user_login_success_chkShareSina);
		assertFalse(weibo.isChecked());

		// bind: the Weibo sign-in page, then the server keeps the binding
		weibo.performClick();
		Intent auth = started(setting);
		assertEquals(AuthWebActivity.class.getName(), auth.getComponent().getClassName());
		Activity authPage = Robolectric.buildActivity(AuthWebActivity.class, auth).setup().get();
		WebView web = (WebView) ((AuthWebActivity) authPage).getMainLayout().getChildAt(0);
		// Hands the OAuth callback URL, with its access token, uid and expiry, to the page's
		// WebViewClient as a redirect would; the page then saves the binding and finishes.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"weibo-standin://oauth/callback#access_token=sina-zw&uid=zw&expires_in=604800");
		TestHost.settle(1500);
		assertTrue(authPage.isFinishing());
		// The binding only shows on the checkbox after the page resumes.
		pauseResume(setting);
		assertTrue(weibo.isChecked());

		// unbind after confirming
		weibo.performClick();
		// Unbinding asks first; confirming sends it to the server and clears the flag in the
		// session's user info.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		TestHost.settle(1500);
		assertFalse(weibo.isChecked());
		assertFalse(session.getUserInfo(setting).isSinaBindTag());

		setting.findViewById(R.id.user_login_success_btnChangePwd).performClick();
		assertEquals(UserChangePwdActivity.class.getName(), started(setting).getComponent().getClassName());

		// logout
		setting.getBtnOption().performClick();
		assertFalse(session.isUserLogin(setting));
		assertEquals(1, shadowOf(setting).getResultCode());
		assertTrue(setting.isFinishing());

		// a token the server no longer knows: logged out with the code's toast, back to login
		session.getUserInfo(setting).setToken("expired");
		// Marks the session logged in with a token the stub server does not know, so the settings
		// page's sync is refused and the user is sent back to login.
		session.setIsUserLogin(setting, true);
		session.getUserInfo(setting).setToken("expired");
		UserAccessSettingActivity stale = open(UserAccessSettingActivity.class, 1, null, null);
		TestHost.settle(1500);
		assertEquals("您的登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(session.isUserLogin(stale));
		assertEquals(UserLoginActivity.class.getName(), started(stale).getComponent().getClassName());
	}

	@Test
	public void changePasswordChecksInput() throws Exception {
		Activity login = open(UserLoginActivity.class, 81, null, null);
		login(login, "li.na@corp-cn.example", "abc123");
		UserChangePwdActivity page = open(UserChangePwdActivity.class, 811, null, null);
		// Each row holds the old, new and confirm inputs and the error expected on field[i]. An
		// empty new password gives the same message as an empty old one, and the last two rows
		// both report on the confirm field.
		String[][] cases = {{"", "n", "n", "您尚未输入密码"}, {"abc123", "", "n", "您尚未输入密码"},
				{"abc123", "n1", "", "您尚未输入确认密码"}, {"abc123", "n1", "n2", "您输入的密码前后不一致"}};
		int[] field = {R.id.user_change_pwd_etOldPwd, R.id.user_change_pwd_etNewPwd,
				R.id.user_change_pwd_etConfirmPwd, R.id.user_change_pwd_etConfirmPwd};
		for (int i = 0; i < cases.length; i++) {
			type(page, R.id.user_change_pwd_etOldPwd, cases[i][0]);
			type(page, R.id.user_change_pwd_etNewPwd, cases[i][1]);
			type(page, R.id.user_change_pwd_etConfirmPwd, cases[i][2]);
			((EditText) page.findViewById(field[i])).setError(null);
			page.findViewById(R.id.user_change_pwd_btnSubmit).performClick();
			assertEquals(cases[i][3], ((EditText) page.findViewById(field[i])).getError().toString());
		}

		// Sanofi style restyles the submit button
		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_SANOFI);
		Activity sanofi = open(UserChangePwdActivity.class, 99909, null, null);
		assertEquals(R.drawable.button_big_sanofi, shadowOf(sanofi.findViewById(R.id.user_change_pwd_btnSubmit)
				.getBackground()).getCreatedFromResId());
	}

	@Test
	public void pointsAndAccountListsPageThroughTheServer() throws Exception {
		JsonObject user = server.getData().getAsJsonArray("users").get(0).getAsJsonObject();
		// Appends 57 copies of the first record to each list, so the points list reaches 60 rows:
		// two full pages of 25 and a third of 10.
		for (String key : new String[] {"points", "accountInOut"}) {
			JsonArray rows = user.getAsJsonArray(key);
			for (int i = 0; i < 57; i++) {
				JsonObject p = rows.get(0).getAsJsonObject().deepCopy();
				p.addProperty("detail", "记录" + i);
				rows.add(p);
			}
		}
		Activity login = open(UserLoginActivity.class, 81, null, null);
		login(login, "zhang.wei@corp.example", "123456");

		Activity pointPage = open(UserPointListActivity.class, 815, null, null);
		ListView list = (ListView) pointPage.findViewById(R.id.user_point_list);
		// footer() removes the loading row, if present, so only records are counted; the first
		// page holds 25.
		assertEquals(25, list.getAdapter().getCount() - footer(list));
		// Selecting the last row puts the list at its bottom, where an idle scroll state asks for
		// the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		TestHost.settle(300);
		// stopping twice at the bottom while the page loads asks for one page only
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		// The second idle event arrives while the first request is still loading and must not
		// request another page, so the count rises only to 50.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		TestHost.settle(1500);
		assertEquals(50, list.getAdapter().getCount() - footer(list));
		// a page the server refuses is asked again at the next stop at the bottom
		nextPageFailsThenLoads(list, user);
		assertEquals(60, list.getAdapter().getCount() - footer(list));

		Activity account = open(UserAccountInOutListActivity.class, 815, null, null);
		ListView rows = (ListView) account.findViewById(R.id.top_list_lvDish_account);
		assertEquals(25, rows.getAdapter().getCount() - footer(rows));
		// The account page also shows the balance returned with the list.
		assertEquals("130.00元", text(account, R.id.user_account_money));
		nextPageFailsThenLoads(rows, user);
		assertEquals(50, rows.getAdapter().getCount() - footer(rows));
	}

	private static void nextPageFailsThenLoads(ListView list, JsonObject user) throws Exception {
		// The array is built before the loop, so its second element is the real uuid read before
		// "gone" overwrites it. The first pass is refused by the server, and the second restores
		// the uuid and loads the page.
		for (String uuid : new String[] {"gone", user.get("uuid").getAsString()}) {
			user.addProperty("uuid", uuid);
			list.setSelection(list.getAdapter().getCount() - 1);
			TestHost.settle(300);
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
			TestHost.settle(1500);
		}
	}

	private static int footer(ListView list) {
		int n = list.getAdapter().getCount();
		// A null last item means a loading footer row is present, so it counts as 1; the n > 0
		// check keeps an empty adapter from reading index -1.
		return n > 0 && list.getAdapter().getItem(n - 1) == null ? 1 : 0;
	}
}
