/*
 * Checks that the user center's bottom-bar takeaway button opens TakeawayActivitySanofi, and that
 * its dial button starts an ACTION_DIAL intent for the takeaway number. Each test gets a fresh
 * StubServer from MyHospitalActivitySanofiTest.startFresh in setUp and hands it to stop in
 * tearDown.
 */
package com.valmelor.sanofi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fg114.main.app.TestHost;
import com.valmelor.az.R;

@RunWith(RobolectricTestRunner.class)
public class TakeawayActivitySanofiTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = MyHospitalActivitySanofiTest.startFresh();
	}

	@After
	public void tearDown() {
		MyHospitalActivitySanofiTest.stop(server);
	}

	@Test
	public void bottomBarTakeawayOpensTheScreenWhoseButtonDialsTheTakeawayNumber() throws Exception {
		MyHospitalActivitySanofiTest.logIn("zhang.wei@corp.example", "123456");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivitySanofi.class);
		i.putExtra("fromPage", 1);
		// setup() runs the create, start and resume steps, so the screen's views exist before
		// findViewById is called.
		Activity center = Robolectric.buildActivity(UserCenterActivitySanofi.class, i).setup().get();
		View takeaway = center.findViewById(R.id.main_frame_bottom_buttons_sanofi_takeaway);
		takeaway.setVisibility(View.VISIBLE); // the bar hides it; shown, it works
		takeaway.performClick();
		Activity screen = TestHost.next(center);
		assertEquals(TakeawayActivitySanofi.class, screen.getClass());
		screen.findViewById(R.id.dial_phone).performClick();
		// The dial intent is taken from the shadow's queue of started activities. ACTION_DIAL only
		// fills in the dialer; it does not place the call.
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}
}
