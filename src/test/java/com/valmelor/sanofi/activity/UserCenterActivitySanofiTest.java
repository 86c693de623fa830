/*
 * Walks from the home screen's user-center button into UserCenterActivitySanofi. It checks the
 * login state, the order bubble and the new-version text. It then checks that each row starts its
 * screen with the right request code and fromPage, that the show-pictures toggle is saved when the
 * screen pauses, and that the share dialog's third item sends a text share.
 * Settings.gVersionChkDTO is static, so the After method clears it to keep the version found here
 * out of later tests.
 */
package com.valmelor.sanofi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fg114.main.app.SanofiScreens;
import com.fg114.main.app.Settings;
import com.fg114.main.app.SplashActivity;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.AboutUsActivity;
import com.fg114.main.app.activity.AutoUpdateActivity;
import com.fg114.main.app.activity.ErrorReportActivity;
import com.fg114.main.app.activity.HistoryActivity;
import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.app.activity.order.MyOrderListActivity;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivitySanofiTest extends SanofiScreens {

	@After
	public void forgetVersion() {
		Settings.gVersionChkDTO = null;
	}

	@Test
	public void homeBottomBarOpensTheUserCenterWhoseRowsOpenTheirScreens() throws Exception {
		assertTrue(logIn(EMAIL, PASSWORD));
		// Setting latest to 1.1 in the stub server's version data makes the later check report a
		// new version and build a download link ending in app-1.1.apk.
		server.getData().getAsJsonObject("version").addProperty("latest", "1.1");
		ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
		Activity index = home.get();
		// the start's own version check answers while the home screen is left: the result waits there
		home.pause();
		Robolectric.buildActivity(SplashActivity.class).setup();
		TestHost.settle(1500);
		// The option is set to true first, so the toggle click below can be seen turning it false.
		SessionManager.getInstance().setShowRestPicture(index, true);

		index.findViewById(R.id.index2_sanofi_button_usercenter).performClick();
		// The controller is kept so the user center can be paused later, which is when the toggle
		// is saved.
		ActivityController<? extends Activity> controller = open(index, 1);
		UserCenterActivitySanofi center = (UserCenterActivitySanofi) controller.get();
		assertEquals("已登录", text(center, R.id.user_center_accountManagement_state));
		assertEquals(View.INVISIBLE, center.findViewById(R.id.user_center_order_bubble).getVisibility());
		assertEquals("有最新版本 1.1", text(center, R.id.user_center_have_new_version_text));

		int[] rows = { R.id.user_center_accountManagement, R.id.user_center_my_orders, R.id.user_center_my_hospital,
				R.id.user_center_browse_history, R.id.user_center_have_new_version, R.id.user_center_suggestion,
				R.id.user_center_about_us };
		Class<?>[] screens = { AccountManagementActivitySanofi.class, MyOrderListActivity.class, MyHospitalActivitySanofi.class,
				HistoryActivity.class, AutoUpdateActivity.class, ErrorReportActivity.class, AboutUsActivity.class };
		// Codes line up with rows by index: browse history and about us use 815, and the rest use
		// 99905. Each intent carries the same number as its fromPage extra.
		int[] codes = { 99905, 99905, 99905, 815, 99905, 99905, 815 };
		for (int i = 0; i < rows.length; i++) {
			center.findViewById(rows[i]).performClick();
			IntentForResult next = shadowOf(center).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
			assertEquals(codes[i], next.requestCode);
			assertEquals(codes[i], next.intent.getIntExtra("fromPage", 0));
			// Index 4 is the new-version row. Its content extra holds the download link built from
			// version 1.1.
			if (i == 4) {
				assertTrue(next.intent.getStringExtra("content").endsWith("/download/app-1.1.apk"));
			}
			// the screen opens with what the row sends
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next.intent).setup();
		}

		// the show-pictures toggle is kept in the session when the screen is left
		center.findViewById(R.id.user_center_show_rest_picture).performClick();
		controller.pause();
		assertFalse(SessionManager.getInstance().getShowRestPicture(center));

		// the frame's share dialog: Weibo dropped, "other" reaches this screen's shareOther
		center.showShareDialog();
		ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Three items remain. Item 2 is the "other" share; its started intent carries the real
		// send intent in EXTRA_INTENT, which is why the subject and text are read from there.
		assertEquals(3, share.getItems().length);
		share.clickOnItem(2);
		Intent sent = shadowOf(center).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("美食向导说", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("【来自美食向导客户端】http://www.app-share.example/o/app"));
	}
}
