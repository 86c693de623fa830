/*
 * Checks the first-run path against a local StubServer: the splash screen stores the shared data
 * it loads from the server, then the home screen, with nobody logged in, moves on to the login
 * screen.
 */
package com.fg114.main.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

import android.app.Activity;

import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.util.SessionManager;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.activity.LoginActivitySanofi;

/**
 * Each test gets its own server, started before and stopped after it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = TestHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void splashSyncsCommonDataThenHomeAsksANewUserToLogIn() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Two seconds let the splash's background thread finish and its posted main-thread work
		// run before the session is read.
		TestHost.settle(2000);
		SessionManager session = SessionManager.getInstance();
		// the background thread stored the server's city list and regions
		assertFalse(session.getCityList2DTO(splash).getList().isEmpty());
		assertFalse(session.getShRegionListDTO().getList().isEmpty());
		assertTrue(SanofiSettings.isSanofi());
		assertEquals("510000", session.getCityInfo(splash).getId());

		// The splash itself starts the home screen; TestHost.next builds that screen from the
		// recorded intent.
		Activity index = TestHost.next(splash);
		assertEquals(IndexActivity.class, index.getClass());
		// The home screen needs time before it starts the login screen, so the test waits 1.5 s
		// before asking for the next activity.
		TestHost.settle(1500);
		Activity login = TestHost.next(index);
		assertNotNull(login);
		assertEquals(LoginActivitySanofi.class, login.getClass());
	}
}
