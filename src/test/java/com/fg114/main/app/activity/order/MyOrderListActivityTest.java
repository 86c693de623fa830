package com.fg114.main.app.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fg114.main.app.SanofiScreens;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest extends SanofiScreens {

	@Test
	public void homeBottomBarListsTheUsersOrdersAndARowOpensItsDetail() throws Exception {
		assertTrue(logIn(EMAIL, PASSWORD));
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.index2_sanofi_button_personal).performClick();
		// open comes from SanofiScreens and yields the activity started by the previous action;
		// the same helper follows the row click below.
		Activity orders = open(index, 99905).get();
		TestHost.settle(1500);
		String token = SessionManager.getInstance().getUserInfo(orders).getToken();
		// Each request log entry is the path, a space, then the token, so this proves the list was
		// fetched with this session's token.
		assertTrue(server.getRequestLog().contains("/sfGetOrderList " + token));

		assertEquals(View.GONE, orders.findViewById(R.id.user_order_List_category_Spinner).getVisibility());
		ListView list = (ListView) orders.findViewById(R.id.user_order_list_listview);
		assertEquals(1, list.getAdapter().getCount());
		// An item's text starts with the restaurant name, two spaces, the status, a newline, then
		// the dining time.
		assertTrue(list.getAdapter().getItem(0).toString().startsWith("越秀粤菜馆  已就餐\n2025-12-01 12:30"));

		// populateItems builds the row views, so getChildAt(0) has a view to pass to
		// performItemClick.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = open(orders, 99905).get();
		assertEquals(MyOrderDetailActivity.class, detail.getClass());
		// The keyId passed on is the same order id that the detail screen test opens.
		assertEquals("A20261201001", detail.getIntent().getStringExtra("keyId"));
	}

	@Test
	public void closesWhenLoggedOut() {
		// No logIn call comes before this build, and the screen is expected to be finishing right
		// after setup.
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("fromPage", 99905);
		assertTrue(Robolectric.buildActivity(MyOrderListActivity.class, intent).setup().get().isFinishing());
	}
}
