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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fg114.main.app.SanofiUser;
import com.fg114.main.app.Settings;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.AboutUsActivity;
import com.fg114.main.app.activity.AutoUpdateActivity;
import com.fg114.main.app.activity.ErrorReportActivity;
import com.fg114.main.app.activity.HistoryActivity;
import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.app.activity.order.MyOrderListActivity;
import com.fg114.main.service.task.CheckVersionTask;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivitySanofiTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		SanofiCacheUtils.getInstance().logout();
		Settings.gVersionChkDTO = null;
	}

	@After
	public void tearDown() {
		Settings.gVersionChkDTO = null;
		server.stop();
	}

	@Test
	public void homeBottomBarOpensTheUserCenterWhoseRowsOpenTheirScreens() throws Exception {
		assertTrue(SanofiUser.logIn(SanofiUser.EMAIL, SanofiUser.PASSWORD));
		server.getData().getAsJsonObject("version").addProperty("latest", "1.1");
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		new CheckVersionTask(null, index).execute();
		TestHost.settle(800);
		SessionManager.getInstance().setShowRestPicture(index, true);

		index.findViewById(R.id.index2_sanofi_button_usercenter).performClick();
		ActivityController<? extends Activity> controller = SanofiUser.open(index, 1);
		Activity center = controller.get();
		assertEquals(UserCenterActivitySanofi.class, center.getClass());
		assertEquals("已登录", ((TextView) center.findViewById(R.id.user_center_accountManagement_state)).getText().toString());
		assertEquals(View.INVISIBLE, center.findViewById(R.id.user_center_order_bubble).getVisibility());
		assertEquals(View.VISIBLE, center.findViewById(R.id.user_center_have_new_version).getVisibility());
		assertEquals("有最新版本 1.1", ((TextView) center.findViewById(R.id.user_center_have_new_version_text)).getText().toString());

		int[] rows = { R.id.user_center_accountManagement, R.id.user_center_my_orders, R.id.user_center_my_hospital,
				R.id.user_center_browse_history, R.id.user_center_have_new_version, R.id.user_center_suggestion,
				R.id.user_center_about_us };
		Class<?>[] screens = { AccountManagementActivitySanofi.class, MyOrderListActivity.class, MyHospitalActivitySanofi.class,
				HistoryActivity.class, AutoUpdateActivity.class, ErrorReportActivity.class, AboutUsActivity.class };
		int[] codes = { 99905, 99905, 99905, 815, 99905, 99905, 815 };
		for (int i = 0; i < rows.length; i++) {
			center.findViewById(rows[i]).performClick();
			IntentForResult next = shadowOf(center).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
			assertEquals(codes[i], next.requestCode);
			assertEquals(codes[i], next.intent.getIntExtra("fromPage", 0));
			if (screens[i] == AutoUpdateActivity.class) {
				assertTrue(next.intent.getStringExtra("content").endsWith("/download/app-1.1.apk"));
			}
			// the screen opens with what the row sends
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next.intent).setup();
		}

		// the show-pictures toggle is kept in the session when the screen is left
		center.findViewById(R.id.user_center_show_rest_picture).performClick();
		controller.pause();
		assertFalse(SessionManager.getInstance().getShowRestPicture(center));

		// the frame's share dialog: Weibo dropped, the last item reaches this screen's shareOther
		((UserCenterActivitySanofi) center).showShareDialog();
		ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, share.getItems().length);
		assertEquals("其他方式分享", share.getItems()[2].toString());
		share.clickOnItem(2);
		Intent chooser = shadowOf(center).getNextStartedActivity();
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("美食向导说", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("【来自美食向导客户端】http://www.app-share.example/o/app"));
		((UserCenterActivitySanofi) center).showShareDialog();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(((UserCenterActivitySanofi) center).makeSMSinfo(),
				shadowOf(center).getNextStartedActivity().getStringExtra("sms_body"));
	}
}
