/*
 * Tests the BA list screen, reached from account management. It checks the quota and spend totals
 * for each group, the red or blue colour against the alert rate, the order rows under each item,
 * opening an order's detail, and closing the screen when the loading dialog is cancelled. Each
 * test logs in first. The first test edits the stub server's orders before the screen loads them,
 * so the totals include the added booking.
 */
package com.valmelor.sanofi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fg114.main.app.SanofiScreens;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.order.MyOrderDetailActivity;
import com.google.gson.JsonObject;
import com.valmelor.az.R;

@RunWith(RobolectricTestRunner.class)
public class UserBAListActivitySanofiTest extends SanofiScreens {

	@Before
	public void logInZhang() throws Exception {
		assertTrue(logIn(EMAIL, PASSWORD));
	}

	private Activity openFromAccount() throws Exception {
		// The account screen gets fromPage 99905. Clicking BA_query_layout starts the BA screen,
		// and open(account, 99909) returns a controller whose get() is that screen.
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("fromPage", 99905);
		Activity account = Robolectric.buildActivity(AccountManagementActivitySanofi.class, intent).setup().get();
		account.findViewById(R.id.BA_query_layout).performClick();
		return open(account, 99909).get();
	}

	/** Order rows shown (the adapter hides the surplus rows of a recycled item). */
	private static int shown(View item) {
		ViewGroup orders = (ViewGroup) item.findViewById(R.id.ba_item_order_layout);
		int n = 0;
		for (int i = 0; i < orders.getChildCount(); i++) {
			// Only VISIBLE children are counted, so rows left over from a recycled item do not add
			// to the total. An item with no orders gives 0 even if it still has rows.
			n += orders.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	/**
	 * Tests compare this against the red and blue resource colours to tell whether an item or
	 * group is past the alert rate.
	 */
	private static int color(View v, int id) {
		return ((TextView) v.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void showsQuotaAndUseComputedFromOrdersPerGroupAndOpensAnOrder() throws Exception {
		// a second booking on item ba11 brings it and its group past the alert rate
		JsonObject order = server.getData().getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
		order.addProperty("orderId", "A20261210002");
		order.addProperty("usedMoney", 5000.0);
		order.addProperty("status", 2);
		server.getData().getAsJsonArray("orders").add(order);

		Activity ba = openFromAccount();
		// The totals are read only after settle(1500), once the loaded data is on screen.
		TestHost.settle(1500);
		View screen = ba.getWindow().getDecorView();
		int red = ba.getResources().getColor(R.color.text_color_red);
		int blue = ba.getResources().getColor(R.color.text_color_blue);
		Spinner groups = (Spinner) ba.findViewById(R.id.ba_no);
		assertEquals("额度：7500.0元", text(ba, R.id.ba_max));
		// The used total 6860.0 is the added 5000.0 booking plus the existing 1860.0 fee checked
		// on the first row below. 6860 of a 7500 quota puts the group past the alert rate, so the
		// text is red.
		assertEquals("已消费：6860.0元", text(ba, R.id.ba_used));
		assertEquals(red, color(screen, R.id.ba_used));

		ListView list = (ListView) ba.findViewById(R.id.ba_listview);
		// populateItems lays out the list's child views. Without it, getChildAt has no item views
		// to return.
		shadowOf(list).populateItems();
		View first = list.getChildAt(0);
		assertEquals(red, color(first, R.id.ba_item_used));
		// Item ba11 now shows two order rows: the 1860.0 fee first, then the added booking, which
		// is clicked at the end of the test.
		assertEquals(2, shown(first));
		View row = ((ViewGroup) first.findViewById(R.id.ba_item_order_layout)).getChildAt(0);
		assertEquals("费用：1860.0元", text(row, R.id.ba_item_used));
		assertEquals("就餐时间：2025-12-01 12:30", text(row, R.id.ba_item_order_item_reserveTime));
		assertEquals(blue, color(list.getChildAt(1), R.id.ba_item_used));
		assertEquals(0, shown(list.getChildAt(1)));

		// The selection callback runs only once the main looper is idled, so quota, colour and
		// list are checked after idle().
		groups.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("额度：3000.0元", text(ba, R.id.ba_max));
		assertEquals(blue, color(screen, R.id.ba_used));
		// The second group has a 3000.0 quota, stays under the alert rate (blue) and holds a
		// single item.
		assertEquals(1, list.getAdapter().getCount());

		groups.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// After switching back to the first group, the list is laid out again before its second
		// order row (the added booking) is clicked.
		shadowOf(list).populateItems();
		((ViewGroup) list.getChildAt(0).findViewById(R.id.ba_item_order_layout)).getChildAt(1).performClick();
		IntentForResult next = shadowOf(ba).getNextStartedActivityForResult();
		assertEquals(MyOrderDetailActivity.class.getName(), next.intent.getComponent().getClassName());
		// The detail screen is started for result with request code 99906 and the added order's id
		// in the keyId extra.
		assertEquals(99906, next.requestCode);
		assertEquals("A20261210002", next.intent.getStringExtra("keyId"));
	}

	@Test
	public void cancellingTheProgressDialogClosesTheScreen() throws Exception {
		Activity ba = openFromAccount();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在获取BA数据，请稍候...", shadowOf(progress).getMessage().toString());
		// The cancel listener's work is posted, so the looper is idled before checking that the
		// screen finishes.
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ba.isFinishing());
	}
}
