package com.valmelor.sanofi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fg114.main.app.SanofiUser;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.app.activity.usercenter.UserChangePwdActivity;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.SharedprefUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelor.az.R;
import com.valmelor.sanofi.http.SanofiHttpApi;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountManagementActivitySanofiTest {

	private StubServer server;
	private ActivityController<IndexActivity> index;
	private Activity center;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		SanofiCacheUtils.getInstance().logout();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Home -> user center -> account management, as the user goes. */
	private Activity openAccount(String email, String password) throws Exception {
		assertTrue(SanofiUser.logIn(email, password));
		index = Robolectric.buildActivity(IndexActivity.class).setup();
		index.get().findViewById(R.id.index2_sanofi_button_usercenter).performClick();
		center = SanofiUser.open(index.get(), 1).get();
		center.findViewById(R.id.user_center_accountManagement).performClick();
		return SanofiUser.open(center, 99905).get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUserAndBindsAPhoneTheServerKeeps() throws Exception {
		Activity account = openAccount("li.na@corp-cn.example", "abc123");
		assertEquals("li.na@corp-cn.example", text(account, R.id.user_account));
		assertEquals("李娜", text(account, R.id.user_name));
		assertEquals("", text(account, R.id.user_phone_no));

		account.findViewById(R.id.user_phone_no_layout).performClick();
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = dialog.getContentView();
		((EditText) v.findViewById(R.id.phone_no)).setText("1234");
		v.findViewById(R.id.button_ok).performClick();
		assertEquals("请输入正确的电话号码！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		TestHost.settle(1100);

		((EditText) v.findViewById(R.id.phone_no)).setText("13611112222");
		v.findViewById(R.id.button_ok).performClick();
		TestHost.settle(800);
		assertEquals("电话修改成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals("13611112222", text(account, R.id.user_phone_no));
		JsonObject stored = null;
		for (JsonElement u : server.getData().getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("email").getAsString().equals("li.na@corp-cn.example")) {
				stored = u.getAsJsonObject();
			}
		}
		assertEquals("13611112222", stored.get("telForEnterprise").getAsString());
	}

	@Test
	public void changePasswordChecksTheOldOneAndALaterLoginNeedsTheNewOne() throws Exception {
		Activity account = openAccount(SanofiUser.EMAIL, SanofiUser.PASSWORD);
		account.findViewById(R.id.change_password_layout).performClick();
		Activity change = SanofiUser.open(account, 99909).get();
		assertEquals(UserChangePwdActivity.class, change.getClass());

		((EditText) change.findViewById(R.id.user_change_pwd_etOldPwd)).setText("wrong1");
		((EditText) change.findViewById(R.id.user_change_pwd_etNewPwd)).setText("654321");
		((EditText) change.findViewById(R.id.user_change_pwd_etConfirmPwd)).setText("654321");
		change.findViewById(R.id.user_change_pwd_btnSubmit).performClick();
		TestHost.settle(800);
		assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());

		((EditText) change.findViewById(R.id.user_change_pwd_etOldPwd)).setText(SanofiUser.PASSWORD);
		change.findViewById(R.id.user_change_pwd_btnSubmit).performClick();
		TestHost.settle(800);
		assertEquals("您的密码修改已成功", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());

		assertFalse(SanofiUser.logIn(SanofiUser.EMAIL, SanofiUser.PASSWORD));
		assertTrue(SanofiUser.logIn(SanofiUser.EMAIL, "654321"));
	}

	@Test
	public void logoutClearsTheUserTellsTheServerAndHomeAsksForLoginAgain() throws Exception {
		Activity account = openAccount(SanofiUser.EMAIL, SanofiUser.PASSWORD);
		String token = SessionManager.getInstance().getUserInfo(account).getToken();
		assertEquals(200, SanofiHttpApi.getInstance().sfGetBaUsageList(token).getRe());

		assertEquals("退出登录", ((TextView) account.findViewById(R.id.main_frame_btnOption)).getText().toString());
		account.findViewById(R.id.main_frame_btnOption).performClick();
		TestHost.settle(500);
		assertFalse(SessionManager.getInstance().isUserLogin(account));
		assertEquals("{}", SharedprefUtil.get(account, "userInfoSanofi", "{}"));
		assertTrue(account.isFinishing());
		assertEquals(1, shadowOf(account).getResultCode());
		assertEquals(401, SanofiHttpApi.getInstance().sfGetBaUsageList(token).getRe());

		// the result unwinds the user center to the home screen, which asks for login again
		shadowOf(center).receiveResult(new Intent(center, AccountManagementActivitySanofi.class), 1, null);
		assertTrue(center.isFinishing());
		assertEquals(1, shadowOf(center).getResultCode());
		index.pause().resume();
		Intent next = shadowOf(index.get()).getNextStartedActivity();
		assertEquals(LoginActivitySanofi.class.getName(), next.getComponent().getClassName());
	}
}
