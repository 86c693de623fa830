/*
 * Static helpers shared by AppStart and the tests. startServer must be called first, because it
 * points Settings.API_BASE_URL at the new server; settle and next then drive the app one screen at
 * a time.
 */
package com.fg114.main.app;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;

import stub.server.StubServer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

/**
 * The host's part in tests and the start: the stand-in server on a free loopback port with the
 * app pointed at it, the main looper run along with real time, and the screen the app opens next.
 */
public class TestHost {

	public static StubServer startServer() throws IOException {
		// Port 0 lets the system pick a free port, so repeated runs and parallel runs do not
		// collide.
		StubServer server = StubServer.start(0);
		Settings.API_BASE_URL = server.getBaseUrl();
		return server;
	}

	/** Lets background work finish and runs what it posted to the main thread (about ms real milliseconds). */
	public static void settle(long ms) throws InterruptedException {
		// Works in 100 ms steps: a real sleep lets background threads progress, then the paused
		// main looper is advanced by the same 100 ms. settle(250) runs three steps, about 300 ms,
		// because waited takes the values 0, 100 and 200.
		for (long waited = 0; waited < ms; waited += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The activity that the given one started last, created and shown, or null. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		// Starts made through the activity are looked at first; starts made through the
		// application context are checked only when the activity has none.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(from.getApplication()).getNextStartedActivity();
		}
		if (next == null) {
			return null;
		}
		// getNextStartedActivity removes the intent it returns, so each start is used only once by
		// next.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}
}
