package com.valmelor.sanofi.activity;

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
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fg114.main.app.SanofiUser;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.order.MyOrderDetailActivity;
import com.google.gson.JsonObject;
import com.valmelor.az.R;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

@RunWith(RobolectricTestRunner.class)
public class UserBAListActivitySanofiTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		SanofiCacheUtils.getInstance().logout();
		assertTrue(SanofiUser.logIn(SanofiUser.EMAIL, SanofiUser.PASSWORD));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity openFromAccount() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("fromPage", 99905);
		Activity account = Robolectric.buildActivity(AccountManagementActivitySanofi.class, intent).setup().get();
		account.findViewById(R.id.BA_query_layout).performClick();
		return SanofiUser.open(account, 99909).get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Order rows shown (the adapter hides surplus rows of a recycled item). */
	private static int shown(ViewGroup orders) {
		int n = 0;
		for (int i = 0; i < orders.getChildCount(); i++) {
			n += orders.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	@Test
	public void showsQuotaAndUseComputedFromOrdersPerGroupAndOpensAnOrder() throws Exception {
		// a second booking on item ba11 brings the first group past the alert rate
		JsonObject order = server.getData().getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
		order.addProperty("orderId", "A20261210002");
		order.addProperty("usedMoney", 5000.0);
		order.addProperty("status", 2);
		server.getData().getAsJsonArray("orders").add(order);

		Activity ba = openFromAccount();
		TestHost.settle(800);
		View screen = ba.getWindow().getDecorView();
		int red = ba.getResources().getColor(R.color.text_color_red);
		int blue = ba.getResources().getColor(R.color.text_color_blue);
		Spinner groups = (Spinner) ba.findViewById(R.id.ba_no);
		assertEquals(2, groups.getCount());
		assertEquals("2026年12月 餐饮授权", groups.getItemAtPosition(0));
		assertEquals("额度：7500.0元", text(screen, R.id.ba_max));
		assertEquals("已消费：6860.0元", text(screen, R.id.ba_used));
		assertEquals(red, ((TextView) ba.findViewById(R.id.ba_used)).getCurrentTextColor());

		ListView list = (ListView) ba.findViewById(R.id.ba_listview);
		shadowOf(list).populateItems();
		View first = list.getChildAt(0);
		assertEquals("BA-2612-01 产品推广会", text(first, R.id.ba_item_detail));
		assertEquals("已消费：6860.0元", text(first, R.id.ba_item_used));
		assertEquals(red, ((TextView) first.findViewById(R.id.ba_item_used)).getCurrentTextColor());
		ViewGroup orders = (ViewGroup) first.findViewById(R.id.ba_item_order_layout);
		assertEquals(2, shown(orders));
		assertEquals("已就餐", text(orders.getChildAt(0), R.id.ba_item_order_item_status));
		assertEquals("费用：1860.0元", text(orders.getChildAt(0), R.id.ba_item_used));
		assertTrue(text(orders.getChildAt(1), R.id.ba_item_order_item_reserveTime).startsWith("就餐时间：2025-12-01"));
		View second = list.getChildAt(1);
		assertEquals(blue, ((TextView) second.findViewById(R.id.ba_item_used)).getCurrentTextColor());
		assertEquals(0, shown((ViewGroup) second.findViewById(R.id.ba_item_order_layout)));

		groups.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("额度：3000.0元", text(screen, R.id.ba_max));
		assertEquals("已消费：0.0元", text(screen, R.id.ba_used));
		assertEquals(blue, ((TextView) ba.findViewById(R.id.ba_used)).getCurrentTextColor());
		assertEquals(1, list.getAdapter().getCount());

		groups.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		((ViewGroup) list.getChildAt(0).findViewById(R.id.ba_item_order_layout)).getChildAt(1).performClick();
		IntentForResult next = shadowOf(ba).getNextStartedActivityForResult();
		assertEquals(MyOrderDetailActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(99906, next.requestCode);
		assertEquals("A20261210002", next.intent.getStringExtra("keyId"));
	}

	@Test
	public void cancellingTheProgressDialogClosesTheScreen() throws Exception {
		Activity ba = openFromAccount();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在获取BA数据，请稍候...", shadowOf(progress).getMessage().toString());
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ba.isFinishing());
	}
}
