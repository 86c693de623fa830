/*
 * Checks how SessionManager, ActivityUtil and a frame screen behave under the global software
 * style. In STYLE_SANOFI, user state is kept through SanofiCacheUtils, jump swaps
 * UserLoginActivity for LoginActivitySanofi, and a frame screen gets the tittle_topbar_sanofi
 * background. setUp logs out of SanofiCacheUtils so each test starts signed out. tearDown restores
 * STYLE_SANOFI because one test switches to STYLE_COMMON.
 */
package com.fg114.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;

import com.fg114.main.app.activity.HistoryActivity;
import com.fg114.main.app.activity.usercenter.UserLoginActivity;
import com.fg114.main.service.dto.UserInfo2DTO;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.activity.LoginActivitySanofi;
import com.valmelor.sanofi.dto.SfUserInfoDTO;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

@RunWith(RobolectricTestRunner.class)
public class SessionJoinsTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		SanofiCacheUtils.getInstance().logout();
	}

	@After
	public void tearDown() {
		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_SANOFI);
	}

	@Test
	public void sanofiUserStateLivesInSanofiCacheAndIsNeverNull() {
		SessionManager session = SessionManager.getInstance();
		// Even when signed out, getUserInfo returns an object rather than null.
		assertNotNull(session.getUserInfo(context));
		assertFalse(session.isUserLogin(context));

		UserInfo2DTO user = new UserInfo2DTO();
		user.setToken("t1");
		user.setEmail("a@corp.example");
		session.setUserInfo(context, user);
		session.setIsUserLogin(context, true);
		// The plain UserInfo2DTO passed in comes back as an SfUserInfoDTO, and its token can be
		// read from SanofiCacheUtils directly.
		assertTrue(session.getUserInfo(context) instanceof SfUserInfoDTO);
		assertEquals("t1", SanofiCacheUtils.getInstance().getUserInfo().getToken());
		assertTrue(session.isUserLogin(context));

		session.setIsUserLogin(context, false);
		assertFalse(SanofiCacheUtils.getInstance().isLogin());
		// Logging out clears the login flag, but getUserInfo still returns an object.
		assertNotNull(session.getUserInfo(context));
	}

	@Test
	public void jumpOpensTheScreenAdjustorSwapsIn() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityUtil.jump(from, UserLoginActivity.class, 1, null);
		// The next started activity shows which screen jump actually launched.
		assertEquals(LoginActivitySanofi.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_COMMON);
		ActivityUtil.jump(from, UserLoginActivity.class, 1, null);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void frameScreensTakeTheSanofiTitleBarOnResume() {
		// setup takes the activity through resume, which is when the title bar background is
		// applied.
		Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		assertEquals(R.drawable.tittle_topbar_sanofi,
				shadowOf(history.findViewById(R.id.main_frame_titlelayout).getBackground()).getCreatedFromResId());
	}
}
