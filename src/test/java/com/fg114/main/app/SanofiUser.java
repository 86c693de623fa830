package com.fg114.main.app;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;

import com.fg114.main.util.SessionManager;
import com.valmelor.sanofi.task.SanofiLoginTask;
import com.valmelor.sanofi.utils.Adjustor;

/**
 * Test steps of a Sanofi user: logging in through the app's own login call (stored as
 * LoginActivitySanofi stores it), and following the screen an activity opened.
 */
public class SanofiUser {

	public static final String EMAIL = "zhang.wei@corp.example";
	public static final String PASSWORD = "123456";

	/** Logs in through SanofiLoginTask against the stand-in; true when the server accepted. */
	public static boolean logIn(String email, String password) throws InterruptedException {
		Adjustor.adjustSplashActivity();
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final SanofiLoginTask task = new SanofiLoginTask(null, host, email, "", password);
		final boolean[] ok = new boolean[1];
		task.execute(new Runnable() {
			@Override
			public void run() {
				SessionManager.getInstance().setUserInfo(host, task.dto);
				SessionManager.getInstance().setIsUserLogin(host, true);
				ok[0] = true;
			}
		});
		TestHost.settle(800);
		return ok[0];
	}

	/** The screen the activity started last with startActivityForResult, created and resumed. */
	public static ActivityController<? extends Activity> open(Activity from, int requestCode) throws Exception {
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		if (next == null || next.requestCode != requestCode) {
			throw new AssertionError("expected a screen opened with request code " + requestCode
					+ (next == null ? ", none opened" : ", got " + next.requestCode));
		}
		return Robolectric.buildActivity(
				Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup();
	}
}
