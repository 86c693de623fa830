/*
 * Tests the party order detail screen and the nearby address picker without any login. Each test
 * starts its own server from TestHost, switches to the common style and marks the user as logged
 * out, and tearDown puts the Sanofi style back. The party tests open an order by id through
 * openOrder and read its text views. They also edit the server's order data in place between
 * openings, which shows how the company row and the time layout's background level change, and
 * they open an unknown id to see the screen close with a toast. The address test passes two places
 * in, taps the second and reads back the result code and the chosen place.
 */
package com.fg114.main.app.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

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
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fg114.main.app.TestHost;
import com.fg114.main.service.dto.PoiLocation;
import com.fg114.main.util.SessionManager;
import com.google.gson.JsonObject;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;

@RunWith(RobolectricTestRunner.class)
public class MyWeddingPartyOrderDetailActivityTest {

	/**
	 * Tests read and change server.getData() directly, so an edit made there decides what the next
	 * openOrder shows.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_COMMON);
		// Setting the user as logged out here means every screen in these tests is opened with no
		// session.
		SessionManager.getInstance().setIsUserLogin(RuntimeEnvironment.getApplication(), false);
	}

	@After
	public void tearDown() {
		// Restoring STYLE_SANOFI keeps the common style set in setUp from carrying into later
		// tests.
		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_SANOFI);
		server.stop();
	}

	/**
	 * Builds the detail screen with fromPage 815 and the order id as keyId, then settles so the
	 * loaded order is on screen before it returns.
	 */
	private static Activity openOrder(String orderId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWeddingPartyOrderDetailActivity.class);
		intent.putExtra("fromPage", 815);
		intent.putExtra("keyId", orderId);
		Activity a = Robolectric.buildActivity(MyWeddingPartyOrderDetailActivity.class, intent).setup().get();
		TestHost.settle(1500);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The lunch time layout's background level moves with the company row: 0 when the row shows
	 * and 1 when it is hidden.
	 */
	private static int level(Activity a) {
		return a.findViewById(R.id.wedding_detail_order_lunchtimelayout).getBackground().getLevel();
	}

	@Test
	public void partyOrderIsLoadedAndShownWithItsCompanyRow() throws Exception {
		Activity a = openOrder("P20261210001");
		assertEquals(View.VISIBLE, a.findViewById(R.id.wedding_detail_order_orderInfoLayout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.wedding_detail_order_msgLayout).getVisibility());
		assertEquals("已确认", text(a, R.id.wedding_detail_order_statteTV));
		// The booker field joins the name and title with a single space.
		assertEquals("张伟 先生", text(a, R.id.wedding_detail_order_tvBookerName));
		assertEquals("60", text(a, R.id.wedding_detail_order_lunchnum));
		assertEquals("2026/12/24 18:30", text(a, R.id.wedding_detail_order_lunchtime));
		// a restaurant chosen: the row shows it
		assertEquals("意向餐厅：", text(a, R.id.wedding_detail_order_companynameLabel));
		assertEquals("越秀粤菜馆", text(a, R.id.wedding_detail_order_companyname));
	}

	@Test
	public void companyRowRulesAndAFailedLoad() throws Exception {
		// This edits the first entry of partyOrders in place, so each later openOrder sees every
		// change made so far.
		JsonObject order = server.getData().getAsJsonArray("partyOrders").get(0).getAsJsonObject();
		// With partyHaveRestTag false, the row shows partyCompanyName under the company label
		// instead of the restaurant label.
		order.addProperty("partyHaveRestTag", false);
		Activity company = openOrder("P20261210001");
		assertEquals("示例医药（广州）有限公司", text(company, R.id.wedding_detail_order_companyname));
		assertEquals(company.getString(R.string.text_layout_company_name),
				text(company, R.id.wedding_detail_order_companynameLabel));
		assertEquals(View.VISIBLE, company.findViewById(R.id.wedding_detail_order_companylayout).getVisibility());
		assertEquals(0, level(company));

		// An empty company name hides the company row and raises the background level from 0 to 1.
		order.addProperty("partyCompanyName", "");
		Activity none = openOrder("P20261210001");
		assertEquals(View.GONE, none.findViewById(R.id.wedding_detail_order_companylayout).getVisibility());
		assertEquals(1, level(none));

		// An id not in the data makes the screen finish and show the
		// text_dialog_cancel_order_success string as a toast.
		Activity missing = openOrder("P404");
		assertTrue(missing.isFinishing());
		assertEquals(missing.getString(R.string.text_dialog_cancel_order_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearbyAddressReturnsTheTappedPlace() throws Exception {
		// Each place gets its name plus a separate address made from that name, so the second
		// entry is named 广州塔.
		ArrayList<PoiLocation> places = new ArrayList<PoiLocation>();
		for (String name : new String[] {"北京路步行街", "广州塔"}) {
			PoiLocation p = new PoiLocation();
			p.setName(name);
			p.setAddress(name + "地址");
			places.add(p);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearByAddressActivity.class);
		intent.putExtra("fromPage", 7);
		intent.putParcelableArrayListExtra("poilist", places);
		Activity a = Robolectric.buildActivity(NearByAddressActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.nearby_ad_lv);
		assertEquals(2, list.getAdapter().getCount());
		// Before any tap, the result code already equals the fromPage extra, 7, and the screen is
		// still open.
		assertEquals(7, shadowOf(a).getResultCode());
		assertFalse(a.isFinishing());
		// Tapping position 1 finishes the screen with RESULT_OK and puts the second place in the
		// select extra.
		shadowOf(list).performItemClick(1);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		PoiLocation select = shadowOf(a).getResultIntent().getParcelableExtra("select");
		assertEquals("广州塔", select.getName());

		// started with no extras: an empty list and result code 1
		Activity bare = Robolectric.buildActivity(NearByAddressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NearByAddressActivity.class)).setup().get();
		assertEquals(0, ((ListView) bare.findViewById(R.id.nearby_ad_lv)).getAdapter().getCount());
		// Set beside the 7 above, this shows that without a fromPage extra the result code falls
		// back to 1.
		assertEquals(1, shadowOf(bare).getResultCode());
	}
}
