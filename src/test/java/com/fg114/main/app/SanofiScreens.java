/*
 * Shared setup for the screen tests: each test gets a fresh local StubServer and starts and ends
 * with the cached user logged out, so a login never carries over into the next test. logIn runs
 * the app's own login task and waits for its callback. open and text then let a test follow a
 * startActivityForResult call and read views by id.
 */
package com.fg114.main.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stub.server.StubServer;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fg114.main.util.SessionManager;
import com.valmelor.sanofi.task.SanofiLoginTask;
import com.valmelor.sanofi.utils.Adjustor;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

/**
 * Base of the Sanofi screen tests: the stand-in server, nobody logged in at the start, the app's
 * own login call, and the screen an activity opened.
 */
public abstract class SanofiScreens {

	public static final String EMAIL = "zhang.wei@corp.example";
	public static final String PASSWORD = "123456";

	protected StubServer server;

	@Before
	public void startServerLoggedOut() throws Exception {
		server = TestHost.startServer();
		SanofiCacheUtils.getInstance().logout();
	}

	@After
	public void stopServerLoggedOut() {
		server.stop();
		SanofiCacheUtils.getInstance().logout();
	}

	/** Logs in through SanofiLoginTask against the stand-in; true when the server accepted. */
	public static boolean logIn(String email, String password) throws InterruptedException {
		Adjustor.adjustSplashActivity();
		// A bare Activity serves only as the Context for the task and for the session calls.
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final SanofiLoginTask task = new SanofiLoginTask(null, host, email, "", password);
		// One-element array, so the anonymous callbacks can report the outcome: 0 while pending, 1
		// on success, 2 on failure.
		final int[] done = new int[1];
		task.execute(new Runnable() {
			@Override
			public void run() {
				// On success the parsed user becomes the session user and the session is marked
				// logged in, before done is set; callers of logIn therefore see a logged-in app.
				SessionManager.getInstance().setUserInfo(host, task.dto);
				SessionManager.getInstance().setIsUserLogin(host, true);
				done[0] = 1;
			}
		}, new Runnable() {
			@Override
			public void run() {
				done[0] = 2;
			}
		});
		// Polls up to 50 times at about 100 ms each, roughly five seconds, and runs posted
		// main-thread work each round; if the task never calls back, done stays 0 and logIn
		// returns false.
		for (int i = 0; i < 50 && done[0] == 0; i++) {
			TestHost.settle(100);
		}
		return done[0] == 1;
	}

	/** The screen the activity started last with startActivityForResult, created and resumed. */
	public static ActivityController<? extends Activity> open(Activity from, int requestCode) throws Exception {
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		// Fails the test when the latest launch used another request code, for example anything
		// other than 815 when the about screen is opened from the user centre.
		assertEquals(requestCode, next.requestCode);
		// The target class is loaded by name from the intent's component and started with that
		// same intent, so its extras reach the new screen.
		return Robolectric.buildActivity(
				Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		// Throws ClassCastException when the id is not a TextView, and NullPointerException when
		// no view has that id.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
