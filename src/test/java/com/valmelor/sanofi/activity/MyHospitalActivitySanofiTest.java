/*
 * Provides the shared setup for the hospital tests and tests the "my hospitals" list itself.
 * startFresh gives a new server with no user and no device cache, and logIn stores a logged-in
 * user. openMyHospitals reaches the list through the user center, and savedOnServer reads back
 * what the server holds. The picker tests call these static helpers in the same order, and stop
 * logs out again so no user carries into the next test.
 */
package com.valmelor.sanofi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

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
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fg114.main.app.TestHost;
import com.fg114.main.cache.ValueCacheUtil;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;
import com.valmelor.sanofi.task.SanofiLoginTask;
import com.valmelor.sanofi.utils.Adjustor;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

@RunWith(RobolectricTestRunner.class)
public class MyHospitalActivitySanofiTest {

	private StubServer server;

	/** The stand-in server, no user logged in and no hospitals kept on the device, the start's city. */
	public static StubServer startFresh() throws Exception {
		StubServer server = TestHost.startServer();
		// the device's value cache of the last test, closed and forgotten
		Field cache = ValueCacheUtil.class.getDeclaredField("instance");
		cache.setAccessible(true);
		if (cache.get(null) != null) {
			Field helper = ValueCacheUtil.class.getDeclaredField("helper");
			helper.setAccessible(true);
			((SQLiteOpenHelper) helper.get(cache.get(null))).close();
			cache.set(null, null);
		}
		SanofiCacheUtils.getInstance().logout();
		Adjustor.adjustSplashActivity();
		return server;
	}

	/** Stops the server and logs out, so that later tests start with no user. */
	public static void stop(StubServer server) {
		server.stop();
		SanofiCacheUtils.getInstance().logout();
	}

	/** Logs in through the app's login call and stores the user as the login screen does. */
	public static void logIn(String email, String pwd) throws Exception {
		final SanofiLoginTask task = new SanofiLoginTask(null, RuntimeEnvironment.getApplication(), email, "", pwd);
		task.execute(new Runnable() {
			public void run() {
				SessionManager.getInstance().setUserInfo(RuntimeEnvironment.getApplication(), task.dto);
				SessionManager.getInstance().setIsUserLogin(RuntimeEnvironment.getApplication(), true);
				// Unlike a bare login, this also marks first use as done, as registering or
				// logging in on the login screen does.
				SanofiCacheUtils.getInstance().setFirstUseSanofi(false);
			}
		});
		TestHost.settle(1000);
	}

	/** The user center as the home screen's button opens it, then its "我的医院" row, synced. */
	public static ActivityController<MyHospitalActivitySanofi> openMyHospitals() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivitySanofi.class);
		i.putExtra("fromPage", 1);
		Activity center = Robolectric.buildActivity(UserCenterActivitySanofi.class, i).setup().get();
		center.findViewById(R.id.user_center_my_hospital).performClick();
		// The intent the user center started is taken and used to build the list screen, so the
		// screen sees the extras the row click set.
		Intent next = shadowOf(center).getNextStartedActivity();
		ActivityController<MyHospitalActivitySanofi> my = Robolectric.buildActivity(MyHospitalActivitySanofi.class, next).setup();
		TestHost.settle(1000);
		return my;
	}

	/** The hospital uuids the server keeps for the user, as JSON. */
	public static String savedOnServer(StubServer server, String userUuid) {
		for (com.google.gson.JsonElement u : server.getData().getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("uuid").getAsString().equals(userUuid)) {
				// Gson's toString gives compact JSON such as ["1201"], which the tests compare as
				// text. null means no user has that uuid.
				return u.getAsJsonObject().get("selectedHospitals").toString();
			}
		}
		return null;
	}

	@Before
	public void setUp() throws Exception {
		server = startFresh();
	}

	@After
	public void tearDown() {
		stop(server);
	}

	private static String name(ListView list, int i) {
		// getChildAt indexes only the rows on screen, so i must be visible. Both rows fit here.
		return ((TextView) list.getChildAt(i).findViewById(R.id.hospital_name)).getText().toString();
	}

	@Test
	public void syncsSavedHospitalsDeletesThemAndOpensThePicker() throws Exception {
		logIn("zhang.wei@corp.example", "123456");
		MyHospitalActivitySanofi my = openMyHospitals().get();
		ListView list = my.findViewById(R.id.listview);
		TextView noInfo = my.findViewById(R.id.no_info);
		assertEquals(2, list.getChildCount());
		assertEquals("中山大学附属第一医院", name(list, 0));
		assertEquals("暨南大学附属第一医院", name(list, 1));
		assertEquals(View.GONE, noInfo.getVisibility());

		// a delete the server refuses (an unknown user) leaves the list as it was
		com.google.gson.JsonObject user = server.getData().getAsJsonArray("users").get(0).getAsJsonObject();
		// With the uuid changed, the server finds no such user and refuses the delete. The uuid is
		// restored before the count is checked.
		user.addProperty("uuid", "gone");
		list.getChildAt(0).findViewById(R.id.hospital_name_deletion_button).performClick();
		TestHost.settle(1000);
		user.addProperty("uuid", "u1");
		assertEquals(2, list.getChildCount());

		// delete posts the rest and shows the list that is left
		list.getChildAt(0).findViewById(R.id.hospital_name_deletion_button).performClick();
		TestHost.settle(1000);
		assertEquals("医院已删除!", ShadowToast.getTextOfLatestToast());
		// Row 0 is deleted, so only 1201 is posted back and the other hospital moves up to row 0.
		assertEquals("[\"1201\"]", savedOnServer(server, "u1"));
		assertEquals(1, list.getChildCount());
		assertEquals("暨南大学附属第一医院", name(list, 0));

		// deleting the last one sends an empty list; the no-data text shows
		list.getChildAt(0).findViewById(R.id.hospital_name_deletion_button).performClick();
		TestHost.settle(1000);
		assertEquals("[]", savedOnServer(server, "u1"));
		// With nothing left, the list hides and the no-data text shows.
		assertEquals(View.VISIBLE, noInfo.getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// "＋" opens the picker
		my.getBtnOption().performClick();
		Intent picker = shadowOf(my).getNextStartedActivity();
		assertEquals(MyHospitalSelectActivitySanofi.class.getName(), picker.getComponent().getClassName());
		assertEquals(99907, picker.getIntExtra("fromPage", 0));
	}
}
