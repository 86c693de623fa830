/*
 * Drives the online booking screen end to end against the test server. setUp logs a user in
 * through the login task, book walks from a restaurant's detail screen to the booking screen, and
 * fillAndSubmit fills in the form and submits it. Each test then checks the screen's fields and
 * the order the server stored, which lastOrder reads from the server's orders array. The server's
 * data is shared and can be changed, so a test can alter it partway through, as the receipt and
 * token cases do, and later requests see the change.
 */
package com.valmelor.sanofi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.order.MyOrderListActivity;
import com.fg114.main.app.activity.resandfood.RestaurantDetailActivity;
import com.fg114.main.app.activity.resandfood.RestaurantDetailActivityTest;
import com.fg114.main.util.SessionManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.dto.SfUserBaItemData;
import com.valmelor.sanofi.task.SanofiLoginTask;

@RunWith(RobolectricTestRunner.class)
public class BookingFromNetActivitySanofiTest {

	/**
	 * A fresh server is started for each test and stopped after it. Its JSON data holds the users,
	 * orders and receipts that the screens read, and each submit appends to its orders.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		final Context ctx = RuntimeEnvironment.getApplication();
		// logged in as the login screen does it
		final SanofiLoginTask login = new SanofiLoginTask(null, ctx, "zhang.wei@corp.example", "", "123456");
		login.execute(new Runnable() {
			public void run() {
				SessionManager.getInstance().setUserInfo(ctx, login.dto);
				SessionManager.getInstance().setIsUserLogin(ctx, true);
			}
		});
		// The login task's callback stores the user and marks the session as logged in. The wait
		// lets that reply be handled before any test opens a screen, since booking uses the
		// logged-in user's name and token.
		TestHost.settle(1000);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** From the restaurant detail: tomorrow 19:00, the hall (0) or room (1) button. */
	private static BookingFromNetActivitySanofi book(String restId, int roomType) throws Exception {
		// roomType 0 presses the hall button and any other value presses the room button.
		// TestHost.next returns the activity the detail screen started, so the cast fails at once
		// if the click opened a different screen. The wait lets the booking screen load its data
		// before callers read its fields.
		RestaurantDetailActivity detail = RestaurantDetailActivityTest.open(restId);
		RestaurantDetailActivityTest.pick(detail, RestaurantDetailActivityTest.tomorrowAt(19, 0));
		detail.findViewById(roomType == 0 ? R.id.detail_res_btnCreateOrder1 : R.id.detail_res_btnCreateOrder2).performClick();
		BookingFromNetActivitySanofi b = (BookingFromNetActivitySanofi) TestHost.next(detail);
		TestHost.settle(1500);
		return b;
	}

	/**
	 * The name field keeps what the screen filled in from the logged-in user. baItem is a spinner
	 * position, not an item id. The wait after the click lets the submit reply, toast and finish
	 * happen before the caller checks them.
	 */
	private static void fillAndSubmit(Activity b, String people, int baItem) throws Exception {
		((TextView) b.findViewById(R.id.booking_from_net_sanofi_etPeople)).setText(people);
		((TextView) b.findViewById(R.id.booking_from_net_sanofi_etPartnerName)).setText("王医生");
		((TextView) b.findViewById(R.id.booking_from_net_sanofi_etPartnerTel)).setText("13700000009");
		((Spinner) b.findViewById(R.id.booking_from_net_sanofi_spBa)).setSelection(baItem);
		b.findViewById(R.id.booking_from_net_sanofi_btnSubmit).performClick();
		TestHost.settle(1500);
	}

	private JsonObject lastOrder() {
		// Submits append to the end of the array, so the last element is the newest order. The
		// array already holds one earlier order, so it is not empty here.
		JsonArray orders = server.getData().getAsJsonArray("orders");
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	@Test
	public void bookAHallAndARoomAtTwoRestaurantsBothShowInTheBaUsageAndMyOrders() throws Exception {
		BookingFromNetActivitySanofi hall = book("r1001", 0);
		assertEquals("越秀粤菜馆", ((TextView) hall.findViewById(R.id.booking_from_net_sanofi_tvRestName)).getText().toString());
		assertEquals("座位：大厅", ((TextView) hall.findViewById(R.id.booking_from_net_sanofi_tvRoomType)).getText().toString());
		assertTrue(((TextView) hall.findViewById(R.id.booking_from_net_sanofi_tvTime)).getText().toString().endsWith(" 19:00"));
		assertEquals("张伟", ((TextView) hall.findViewById(R.id.booking_from_net_sanofi_etName)).getText().toString());
		// Three BA items are offered. Position 1 is the one the server stores as ba12.
		assertEquals(3, ((Spinner) hall.findViewById(R.id.booking_from_net_sanofi_spBa)).getCount());
		fillAndSubmit(hall, "4", 1); // BA-2612-02, 4 x 120
		// A successful submit toasts the order number and finishes the booking screen.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("预订成功，订单号："));
		assertTrue(hall.isFinishing());
		assertEquals("ba12", lastOrder().get("baItemId").getAsString());
		assertEquals(0, lastOrder().get("roomTypeTag").getAsInt());

		BookingFromNetActivitySanofi room = book("r1003", 1);
		assertEquals("座位：包房", ((TextView) room.findViewById(R.id.booking_from_net_sanofi_tvRoomType)).getText().toString());
		// Position 0 is stored as ba11, and 6 people at 90 each add 540 to it.
		fillAndSubmit(room, "6", 0); // BA-2612-01, 6 x 90
		assertTrue(room.isFinishing());
		assertEquals("r1003", lastOrder().get("restId").getAsString());
		assertEquals(1, lastOrder().get("roomTypeTag").getAsInt());

		// the BA usage list grows by each order's amount and lists the orders
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserBAListActivitySanofi.class)
				.putExtra("fromPage", SanofiSettings.PAGE_ACCOUNT_MANAGEMENT_ACTIVITY_SANOFI);
		Activity ba = Robolectric.buildActivity(UserBAListActivitySanofi.class, i).setup().get();
		TestHost.settle(1500);
		ListView items = (ListView) ba.findViewById(R.id.ba_listview);
		SfUserBaItemData ba11 = (SfUserBaItemData) items.getAdapter().getItem(0);
		SfUserBaItemData ba12 = (SfUserBaItemData) items.getAdapter().getItem(1);
		// ba11 already had 1860 used by an earlier order, so it now reaches 1860 + 540 = 2400.
		// ba12 holds only the hall order, 4 x 120 = 480.
		assertEquals(1860 + 540, ba11.getUsedMoney(), 0.001);
		assertEquals(480, ba12.getUsedMoney(), 0.001);
		// ba11's earlier order is at index 0, so the room order just made is at index 1.
		assertEquals("天河湘菜馆", ba11.getOrderList().get(1).getRestName());
		assertEquals("越秀粤菜馆", ba12.getOrderList().get(0).getRestName());
		// One order existed before, plus the two made here.
		assertEquals(3, server.getData().getAsJsonArray("orders").size());

		// "my orders" lists both with the earlier one
		Intent o = new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class)
				.putExtra("fromPage", SanofiSettings.PAGE_USER_CENTER_ACTIVITY_SANOFI);
		Activity orders = Robolectric.buildActivity(MyOrderListActivity.class, o).setup().get();
		TestHost.settle(1500);
		assertEquals(3, ((ListView) orders.findViewById(R.id.user_order_list_listview)).getAdapter().getCount());
	}

	@Test
	public void aReceiptIsPreselectedPickedAloneAndSentWithTheOrder() throws Exception {
		BookingFromNetActivitySanofi b = book("r1002", 0);
		TextView receipt = (TextView) b.findViewById(R.id.booking_from_net_sanofi_tvReceipt);
		assertEquals("发票：示例医药（中国）有限公司", receipt.getText().toString()); // the one of the last order
		receipt.performClick();
		// Peeking leaves the intent queued, so TestHost.next can still start the picker from it.
		// The same intent is needed later to hand the picker's result back.
		Intent sent = shadowOf(b).peekNextStartedActivity();
		ReceiptSelectActivitySanofi select = (ReceiptSelectActivitySanofi) TestHost.next(b);
		ListView list = (ListView) select.findViewById(R.id.search_listview);
		assertEquals(3, list.getAdapter().getCount());
		// Rows are built fresh with no view to reuse, so their selected state comes from the
		// adapter's data. Row 0 is the preselected receipt, and clicking row 2 moves the single
		// selection there.
		View row = list.getAdapter().getView(2, null, list);
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_name).isSelected());
		row.findViewById(R.id.list_item_name).performClick();
		assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_name).isSelected());
		assertTrue(list.getAdapter().getView(2, null, list).findViewById(R.id.list_item_name).isSelected());
		select.getBtnOption().performClick();
		assertTrue(select.isFinishing());
		// The picker was built on its own, so its result code and intent are passed to the booking
		// screen by hand, and that updates the receipt text.
		shadowOf(b).receiveResult(sent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("发票：示例医药（中国）有限公司 会议费", receipt.getText().toString());
		fillAndSubmit(b, "2", 0);
		// The receipt picked at row 2 is the one sent with the order.
		assertEquals("21", lastOrder().get("receiptId").getAsString());

		// no receipts: the list says so
		server.getData().add("receipts", new JsonArray());
		BookingFromNetActivitySanofi none = book("r1001", 0);
		none.findViewById(R.id.booking_from_net_sanofi_tvReceipt).performClick();
		Activity empty = TestHost.next(none);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_info).getVisibility());
	}

	@Test
	public void aMissingFieldIsRefusedWithTheServersMessage() throws Exception {
		BookingFromNetActivitySanofi b = book("r1001", 0);
		// With an empty people count, the server's message is toasted, the screen stays open and
		// no order is added to the one already there.
		fillAndSubmit(b, "", 0);
		assertEquals("请输入就餐人数", ShadowToast.getTextOfLatestToast());
		assertFalse(b.isFinishing());
		assertEquals(1, server.getData().getAsJsonArray("orders").size());
		// the server checks the token
		SessionManager.getInstance().getUserInfo(b).setToken("stale");
		fillAndSubmit(b, "4", 0);
		assertEquals("您的登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.getData().getAsJsonArray("orders").size());
	}
}
