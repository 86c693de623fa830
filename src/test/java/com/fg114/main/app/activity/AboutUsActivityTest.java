/*
 * Logs in, opens the about screen from the user centre and checks its contact lines. It then
 * clicks the phone link and checks both the dial intent and the call report that the app sends to
 * the server.
 */
package com.fg114.main.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fg114.main.app.SanofiScreens;
import com.fg114.main.app.TestHost;
import com.fg114.main.util.SessionManager;
import com.google.gson.JsonObject;
import com.valmelor.az.R;
import com.valmelor.sanofi.activity.UserCenterActivitySanofi;

/**
 * Extends SanofiScreens for a fresh server and a logged-out start in each test.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest extends SanofiScreens {

	@Test
	public void hotLineIsALinkThatDialsAndReportsTheCall() throws Exception {
		assertTrue(logIn(EMAIL, PASSWORD));
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("fromPage", 1);
		Activity center = Robolectric.buildActivity(UserCenterActivitySanofi.class, intent).setup().get();
		center.findViewById(R.id.user_center_about_us).performClick();
		// The about screen is started for a result with request code 815; open fails the test on
		// any other code.
		Activity about = open(center, 815).get();

		// The detail block stays hidden on this screen, while the phone and web lines show the
		// server's values.
		assertEquals(View.GONE, about.findViewById(R.id.about_us_detail).getVisibility());
		assertEquals("4000000000", text(about, R.id.about_us_phone));
		assertEquals("http://partner.service.example", text(about, R.id.about_us_web));

		View phone = about.findViewById(R.id.about_us_phone);
		Spanned link = (Spanned) ((TextView) phone).getText();
		// The link's first ClickableSpan is clicked directly, since performClick on the TextView
		// does not reach its spans.
		link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(phone);
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		// The report is sent in the background, so the test waits before it reads the server's
		// call log.
		TestHost.settle(1500);
		// The first logged call must be the dial report, tagged with the page and the bottom link.
		JsonObject call = server.getCallLog().get(0).getAsJsonObject();
		assertEquals("AboutUsActivity", call.get("pageName").getAsString());
		assertEquals("AboutXMS-bottom", call.get("tag").getAsString());
		// The reported number is the logged-in user's telephone, not the dialled hotline, and the
		// token must match the session user's.
		assertEquals("13800000001", call.get("userTel").getAsString());
		assertEquals(SessionManager.getInstance().getUserInfo(about).getToken(), call.get("token").getAsString());
	}
}
