/*
 * Robolectric shadow for SystemClock that replaces only sleep and leaves the rest of
 * ShadowPausedSystemClock's paused clock as it is.
 */
package com.fg114.main.app;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import android.os.SystemClock;

/**
 * Host stand-in (Robolectric): SystemClock.sleep waits for real, as on a device. Robolectric's own
 * clock jumps ahead instead, which turns the app's sleeping background loops into busy loops that
 * flood the main looper. Hosts advance the looper clock themselves (see TestHost.settle).
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealTimeSystemClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		try {
			// Blocks the calling thread in real time; the looper clock does not move here.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of swallowing it, so code further up can still
			// see the interruption; the sleep simply ends early.
			Thread.currentThread().interrupt();
		}
	}
}
