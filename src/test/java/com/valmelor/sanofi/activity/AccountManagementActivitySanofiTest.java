/*
 * Walks the account management screen the way a user would, from the home screen through the user
 * center, against the stub server set up by SanofiScreens. openAccount logs in first, then follows
 * each click to the activity it starts. It keeps the home controller and the user center so the
 * logout test can send results back down that chain. The tests cover the shown profile, phone
 * binding with input checking, a password change that verifies the old password, and a logout that
 * clears the stored user, tells the server and makes home ask for login again.
 */
package com.valmelor.sanofi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fg114.main.app.SanofiScreens;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.SharedprefUtil;
import com.google.gson.JsonElement;
import com.valmelor.az.R;

@RunWith(RobolectricTestRunner.class)
public class AccountManagementActivitySanofiTest extends SanofiScreens {

	/**
	 * Kept so the logout test can pause and resume home after the stack unwinds.
	 */
	private ActivityController<IndexActivity> index;
	/**
	 * The user center; the logout test feeds it the account screen's result.
	 */
	private Activity center;

	/** Home -> user center -> account management, as the user goes. */
	private Activity openAccount(String email, String password) throws Exception {
		assertTrue(logIn(email, password));
		index = Robolectric.buildActivity(IndexActivity.class).setup();
		index.get().findViewById(R.id.index2_sanofi_button_usercenter).performClick();
		center = open(index.get(), 1).get();
		center.findViewById(R.id.user_center_accountManagement).performClick();
		return open(center, 99905).get();
	}

	private static void type(View screen, int id, String s) {
		((EditText) screen.findViewById(id)).setText(s);
	}

	@Test
	public void showsTheUserAndBindsAPhoneTheServerKeeps() throws Exception {
		Activity account = openAccount("li.na@corp-cn.example", "abc123");
		assertEquals("li.na@corp-cn.example", text(account, R.id.user_account));
		assertEquals("李娜", text(account, R.id.user_name));
		// No phone is bound yet for this user.
		assertEquals("", text(account, R.id.user_phone_no));

		account.findViewById(R.id.user_phone_no_layout).performClick();
		// Tapping the phone row shows the edit dialog as a PopupWindow, fetched as the latest
		// popup.
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = dialog.getContentView();
		type(v, R.id.phone_no, "1234");
		v.findViewById(R.id.button_ok).performClick();
		assertEquals("请输入正确的电话号码！", ShadowToast.getTextOfLatestToast());
		// A four-digit number is refused with a toast and the dialog stays open.
		assertTrue(dialog.isShowing());
		TestHost.settle(1100);

		type(v, R.id.phone_no, "13611112222");
		v.findViewById(R.id.button_ok).performClick();
		TestHost.settle(1500);
		assertEquals("电话修改成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals("13611112222", text(account, R.id.user_phone_no));
		// The stub server's stored data shows the number was saved on the second entry of its
		// users array.
		JsonElement stored = server.getData().getAsJsonArray("users").get(1);
		assertEquals("13611112222", stored.getAsJsonObject().get("telForEnterprise").getAsString());
	}

	@Test
	public void changePasswordChecksTheOldOneAndALaterLoginNeedsTheNewOne() throws Exception {
		Activity account = openAccount(EMAIL, PASSWORD);
		account.findViewById(R.id.change_password_layout).performClick();
		Activity change = open(account, 99909).get();
		View form = change.getWindow().getDecorView();
		type(form, R.id.user_change_pwd_etOldPwd, "wrong1");
		type(form, R.id.user_change_pwd_etNewPwd, "654321");
		type(form, R.id.user_change_pwd_etConfirmPwd, "654321");
		change.findViewById(R.id.user_change_pwd_btnSubmit).performClick();
		TestHost.settle(1500);
		assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
		// A wrong old password leaves the form open so the user can try again.
		assertFalse(change.isFinishing());

		type(form, R.id.user_change_pwd_etOldPwd, PASSWORD);
		change.findViewById(R.id.user_change_pwd_btnSubmit).performClick();
		TestHost.settle(1500);
		assertEquals("您的密码修改已成功", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		// Logging in again proves that only the new password is now accepted.
		assertFalse(logIn(EMAIL, PASSWORD));
		assertTrue(logIn(EMAIL, "654321"));
	}

	@Test
	public void logoutClearsTheUserTellsTheServerAndHomeAsksForLoginAgain() throws Exception {
		Activity account = openAccount(EMAIL, PASSWORD);
		String token = SessionManager.getInstance().getUserInfo(account).getToken();
		account.findViewById(R.id.main_frame_btnOption).performClick();
		TestHost.settle(1000);
		assertFalse(SessionManager.getInstance().isUserLogin(account));
		// After logout the userInfoSanofi preference reads as an empty JSON object.
		assertEquals("{}", SharedprefUtil.get(account, "userInfoSanofi", "{}"));
		assertTrue(account.isFinishing());
		// Result code 1 is what the user center reacts to below.
		assertEquals(1, shadowOf(account).getResultCode());
		// The server's request log records the logout call together with the token held before
		// logout.
		assertTrue(server.getRequestLog().contains("/userLogout " + token));

		// the result unwinds the user center to the home screen, which asks for login again
		shadowOf(center).receiveResult(new Intent(center, AccountManagementActivitySanofi.class), 1, null);
		assertTrue(center.isFinishing());
		assertEquals(1, shadowOf(center).getResultCode());
		// Home checks the login state when it resumes, and then starts the login screen.
		index.pause().resume();
		Intent next = shadowOf(index.get()).getNextStartedActivity();
		assertEquals(LoginActivitySanofi.class.getName(), next.getComponent().getClassName());
	}
}
