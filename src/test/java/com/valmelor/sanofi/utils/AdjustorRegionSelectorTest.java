/*
 * Follows one user's saved hospitals from start to finish. Picking two in
 * MyHospitalSelectActivitySanofi saves their ids on the stub server, and logging out empties the
 * local cache. Logging in again and opening My Hospitals brings them back from the server, and the
 * home screen's region selector then lists them under its second group. The steps must run in this
 * order because each relies on the server state and login left by the one before. setUp starts a
 * fresh server and tearDown stops it.
 */
package com.valmelor.sanofi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fg114.main.app.SplashActivity;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.IndexActivity;
import com.valmelor.az.R;
import com.valmelor.sanofi.activity.AccountManagementActivitySanofi;
import com.valmelor.sanofi.activity.LoginActivitySanofi;
import com.valmelor.sanofi.activity.MyHospitalActivitySanofi;
import com.valmelor.sanofi.activity.MyHospitalActivitySanofiTest;
import com.valmelor.sanofi.activity.MyHospitalSelectActivitySanofi;
import com.valmelor.sanofi.activity.UserCenterActivitySanofi;

/** Saved hospitals come back with a sync after logout and login, and show as "我的医院" in the home screen's region selector. */
@RunWith(RobolectricTestRunner.class)
public class AdjustorRegionSelectorTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = MyHospitalActivitySanofiTest.startFresh();
	}

	@After
	public void tearDown() {
		MyHospitalActivitySanofiTest.stop(server);
	}

	/**
	 * Reads hospital_name from each child the ListView has laid out, in list order, so only rows
	 * that have views are seen.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.hospital_name)).getText().toString());
		}
		return names;
	}

	/**
	 * Turns the dialog's item labels into Strings so they can be compared with List.of.
	 */
	private static List<String> items(AlertDialog dialog) {
		List<String> items = new ArrayList<String>();
		for (CharSequence c : shadowOf(dialog).getItems()) {
			items.add(c.toString());
		}
		return items;
	}

	@Test
	public void savedHospitalsSurviveLogoutAndLoginAndShowInTheRegionSelector() throws Exception {
		MyHospitalActivitySanofiTest.logIn("li.na@corp-cn.example", "abc123");
		ActivityController<MyHospitalActivitySanofi> my = MyHospitalActivitySanofiTest.openMyHospitals();
		// no_info is visible, so this user starts with no saved hospitals; any names shown later
		// come from the picks below.
		assertEquals(View.VISIBLE, my.get().findViewById(R.id.no_info).getVisibility());
		my.get().getBtnOption().performClick();
		MyHospitalSelectActivitySanofi picker = (MyHospitalSelectActivitySanofi) TestHost.next(my.get());
		TestHost.settle(1500);
		ListView list = picker.findViewById(R.id.search_listview);
		list.getChildAt(1).findViewById(R.id.list_item_name).performClick(); // 广东省人民医院
		list.getChildAt(3).findViewById(R.id.list_item_name).performClick(); // 暨南大学附属第一医院
		picker.getBtnOption().performClick();
		TestHost.settle(1000);
		// Ids 1102 and 1201 are the two picked rows, stored on the server under u2 once the option
		// button's request has settled.
		assertEquals("[\"1102\",\"1201\"]", MyHospitalActivitySanofiTest.savedOnServer(server, "u2"));
		// The screen is paused and resumed before the check, so the two names come from its
		// refresh on resume.
		my.pause().resume();
		TestHost.settle(300);
		assertEquals(List.of("广东省人民医院", "暨南大学附属第一医院"), names(my.get().findViewById(R.id.listview)));

		// log out in account management, log in again on the login screen
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivitySanofi.class);
		i.putExtra("fromPage", 1);
		Activity center = Robolectric.buildActivity(UserCenterActivitySanofi.class, i).setup().get();
		center.findViewById(R.id.user_center_accountManagement).performClick();
		AccountManagementActivitySanofi account = (AccountManagementActivitySanofi) TestHost.next(center);
		// The option button on the account screen logs out. Once it settles, the cached hospital
		// list is empty, so the names shown after login cannot come from the local cache.
		account.getBtnOption().performClick();
		TestHost.settle(500);
		assertTrue(SanofiCacheUtils.getInstance().getMyHospital().isEmpty());
		Intent l = new Intent(RuntimeEnvironment.getApplication(), LoginActivitySanofi.class);
		l.putExtra("fromPage", 1);
		LoginActivitySanofi login = Robolectric.buildActivity(LoginActivitySanofi.class, l).setup().get();
		((EditText) login.findViewById(R.id.login_sanofi_etName)).setText("li.na@corp-cn.example");
		((EditText) login.findViewById(R.id.login_sanofi_etPwd)).setText("abc123");
		login.findViewById(R.id.login_sanofi_btLogin).performClick();
		TestHost.settle(1000);
		// The login screen finishing after settle is the sign that the login succeeded.
		assertTrue(login.isFinishing());

		// a later sync returns them
		my = MyHospitalActivitySanofiTest.openMyHospitals();
		assertEquals(List.of("广东省人民医院", "暨南大学附属第一医院"), names(my.get().findViewById(R.id.listview)));

		// the home screen's region selector has them as its second group
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestHost.settle(2000);
		// The splash is given 2000 ms to start its next screen, which must be IndexActivity.
		Activity index = TestHost.next(splash);
		assertEquals(IndexActivity.class, index.getClass());
		TestHost.settle(1000);
		// This top layout opens the region dialog. Its item 1 is 我的医院, and choosing it opens a
		// second dialog listing the two saved hospitals in the same order as My Hospitals.
		index.findViewById(R.id.index2_contentBtn2_toplayout).performClick();
		AlertDialog regions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("我的医院", items(regions).get(1));
		shadowOf(regions).clickOnItem(1);
		AlertDialog hospitals = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(List.of("广东省人民医院", "暨南大学附属第一医院"), items(hospitals));
	}
}
