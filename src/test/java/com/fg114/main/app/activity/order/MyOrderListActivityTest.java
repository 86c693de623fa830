package com.fg114.main.app.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stub.server.StubServer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fg114.main.app.SanofiUser;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.IndexActivity;
import com.valmelor.az.R;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		SanofiCacheUtils.getInstance().logout();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeBottomBarListsTheUsersOrdersAndARowOpensItsDetail() throws Exception {
		assertTrue(SanofiUser.logIn(SanofiUser.EMAIL, SanofiUser.PASSWORD));
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.index2_sanofi_button_personal).performClick();
		Activity orders = SanofiUser.open(index, 99905).get();
		assertEquals(MyOrderListActivity.class, orders.getClass());
		TestHost.settle(800);

		assertEquals(View.GONE, orders.findViewById(R.id.user_order_List_category_Spinner).getVisibility());
		assertEquals(View.INVISIBLE, orders.findViewById(R.id.main_frame_btnOption).getVisibility());
		ListView list = (ListView) orders.findViewById(R.id.user_order_list_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(0).toString().startsWith("越秀粤菜馆  已就餐\n2025-12-01"));
		assertEquals(View.GONE, orders.findViewById(R.id.user_order_list_tvNoData).getVisibility());

		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		IntentForResult next = shadowOf(orders).getNextStartedActivityForResult();
		assertEquals(MyOrderDetailActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("A20261201001", next.intent.getStringExtra("keyId"));
	}

	@Test
	public void closesWhenLoggedOut() {
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("fromPage", 99905);
		Activity orders = Robolectric.buildActivity(MyOrderListActivity.class, intent).setup().get();
		assertTrue(orders.isFinishing());
	}
}
