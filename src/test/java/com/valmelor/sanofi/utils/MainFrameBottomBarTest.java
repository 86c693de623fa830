/*
 * Tests the bottom bar that Adjustment puts on frame screens. The home button closes the screen
 * with result 1 and starts nothing. The user center and personal buttons close it and start their
 * screens for result, with fromPage equal to the request code. The bar also follows the function
 * menu's visibility. Each case builds a fresh frame screen by opening the user center from
 * IndexActivity, because a pressed button finishes the screen.
 */
package com.valmelor.sanofi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fg114.main.app.SanofiScreens;
import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.app.activity.order.MyOrderListActivity;
import com.valmelor.az.R;
import com.valmelor.sanofi.activity.UserCenterActivitySanofi;

@RunWith(RobolectricTestRunner.class)
public class MainFrameBottomBarTest extends SanofiScreens {

	/** A frame screen as the home screen's user center button opens it. */
	private Activity frameScreen() throws Exception {
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.index2_sanofi_button_usercenter).performClick();
		return open(index, 1).get();
	}

	/**
	 * Checks what the two start buttons share: the old screen is finishing, and the
	 * started-for-result intent carries its request code as the fromPage extra too.
	 */
	private static void assertOpened(Activity screen, Class<?> cls, int requestCode) {
		assertTrue(screen.isFinishing());
		IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		assertEquals(requestCode, next.intent.getIntExtra("fromPage", 0));
	}

	@Test
	public void homeUserCenterAndMyOrdersCloseTheScreenAndGoWhereTheyShould() throws Exception {
		assertTrue(logIn(EMAIL, PASSWORD));
		Activity screen = frameScreen();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_frame_bottom_buttons_sanofi).getVisibility());

		screen.findViewById(R.id.main_frame_bottom_buttons_sanofi_home).performClick();
		assertTrue(screen.isFinishing());
		// Home only sets result 1 and finishes; the null next intent shows that no new screen was
		// started.
		assertEquals(1, shadowOf(screen).getResultCode());
		assertNull(shadowOf(screen).getNextStartedActivityForResult());

		screen = frameScreen();
		screen.findViewById(R.id.main_frame_bottom_buttons_sanofi_usercenter).performClick();
		assertOpened(screen, UserCenterActivitySanofi.class, 1);

		screen = frameScreen();
		screen.findViewById(R.id.main_frame_bottom_buttons_sanofi_personal).performClick();
		assertOpened(screen, MyOrderListActivity.class, 99905);
	}

	@Test
	public void menuVisibilityMovesTheBarAndAFrameWithoutTheMenuGetsAHiddenBar() throws Exception {
		assertTrue(logIn(EMAIL, PASSWORD));
		Activity screen = frameScreen();
		View bar = screen.findViewById(R.id.main_frame_bottom_buttons_sanofi);
		View menu = screen.findViewById(R.id.main_frame_llBottom);
		// Hiding the menu hides the bar too. Showing it shows the bar but keeps the original menu
		// (main_frame_llBottom) GONE, so only the bar is seen.
		Adjustment.setMainFrameFunctionMenuVisibility(screen, View.GONE);
		assertEquals(View.GONE, bar.getVisibility());
		Adjustment.setMainFrameFunctionMenuVisibility(screen, View.VISIBLE);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, menu.getVisibility());

		// no original menu: the bar is still added, hidden, beside the main layout
		ViewGroup frame = (ViewGroup) menu.getParent();
		frame.removeView(menu);
		frame.removeView(bar);
		Adjustment.adjustMainFrameFunctionMenu(screen);
		// The bar is looked up again after the adjust call, because the earlier reference was
		// removed from the frame.
		bar = screen.findViewById(R.id.main_frame_bottom_buttons_sanofi);
		assertEquals(frame, bar.getParent());
		assertEquals(View.GONE, bar.getVisibility());
	}
}
