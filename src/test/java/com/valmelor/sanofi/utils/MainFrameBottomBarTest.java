package com.valmelor.sanofi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stub.server.StubServer;

import android.app.Activity;
import android.view.View;

import com.fg114.main.app.SanofiUser;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.app.activity.order.MyOrderListActivity;
import com.valmelor.az.R;
import com.valmelor.sanofi.activity.UserCenterActivitySanofi;

@RunWith(RobolectricTestRunner.class)
public class MainFrameBottomBarTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		SanofiCacheUtils.getInstance().logout();
		assertTrue(SanofiUser.logIn(SanofiUser.EMAIL, SanofiUser.PASSWORD));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A frame screen as the home screen's user center button opens it. */
	private Activity frameScreen() throws Exception {
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.index2_sanofi_button_usercenter).performClick();
		return SanofiUser.open(index, 1).get();
	}

	@Test
	public void homeUserCenterAndMyOrdersCloseTheScreenAndGoWhereTheyShould() throws Exception {
		Activity screen = frameScreen();
		assertEquals(View.GONE, screen.findViewById(R.id.main_frame_llBottom).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_frame_bottom_buttons_sanofi).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.main_frame_bottom_buttons_sanofi_takeaway).getVisibility());

		screen.findViewById(R.id.main_frame_bottom_buttons_sanofi_home).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(1, shadowOf(screen).getResultCode());
		assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());

		screen = frameScreen();
		screen.findViewById(R.id.main_frame_bottom_buttons_sanofi_usercenter).performClick();
		assertTrue(screen.isFinishing());
		IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(UserCenterActivitySanofi.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(1, next.requestCode);
		assertEquals(1, next.intent.getIntExtra("fromPage", 0));

		screen = frameScreen();
		screen.findViewById(R.id.main_frame_bottom_buttons_sanofi_personal).performClick();
		assertTrue(screen.isFinishing());
		next = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MyOrderListActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(99905, next.requestCode);
		assertEquals(99905, next.intent.getIntExtra("fromPage", 0));
	}
}
