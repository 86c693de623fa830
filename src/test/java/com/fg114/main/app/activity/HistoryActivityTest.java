/*
 * Checks the history screen: empty at first, then listing the opened restaurants newest first with
 * repeats merged, reopening one on tap, and clearing everything after a confirmed dialog. A
 * history entry is recorded by opening a restaurant detail screen, so openRestaurant drives that
 * screen instead of writing the list.
 */
package com.fg114.main.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.resandfood.RestaurantDetailActivity;
import com.fg114.main.service.dto.ResAndFoodData;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;

/**
 * Needs no login; each test sets up only the server and an empty history.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		// The stored history is emptied before each test, so counts start at zero.
		SessionManager.getInstance().getListManager().removeAllHistoryListInfo(RuntimeEnvironment.getApplication(), null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** As the home screen's history button opens it. */
	private static HistoryActivity openHistory() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("fromPage", 1);
		return Robolectric.buildActivity(HistoryActivity.class, i).setup().get();
	}

	private static void openRestaurant(String id) throws Exception {
		// keyId selects the restaurant; the test later checks it again on the detail screen opened
		// from the list.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class)
				.putExtra("fromPage", 91).putExtra("keyId", id);
		Robolectric.buildActivity(RestaurantDetailActivity.class, i).setup();
		// Waits for the detail screen's server work, so each visit is recorded before the next one
		// starts.
		TestHost.settle(1500);
	}

	@Test
	public void listsTheRestaurantsOpenedNewestFirstReopensAndClears() throws Exception {
		HistoryActivity empty = openHistory();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.history_list_tvMsg).getVisibility());

		openRestaurant("r1001");
		openRestaurant("r1002");
		// r1001 again: it must appear once and move to the front, giving two entries, r1001
		// (越秀粤菜馆) first and r1002 (珠江新城江南小馆) second.
		openRestaurant("r1001");
		HistoryActivity h = openHistory();
		ListView list = (ListView) h.findViewById(R.id.history_list_listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("越秀粤菜馆", ((ResAndFoodData) list.getAdapter().getItem(0)).getResName());
		assertEquals("珠江新城江南小馆", ((ResAndFoodData) list.getAdapter().getItem(1)).getResName());

		// Position 1 is the older entry, r1002, which the detail intent must carry as keyId.
		shadowOf(list).performItemClick(1);
		Activity detail = TestHost.next(h);
		assertEquals(RestaurantDetailActivity.class, detail.getClass());
		assertEquals("r1002", detail.getIntent().getStringExtra("keyId"));
		TestHost.settle(1500);

		// The option button opens a confirm dialog, and clearing follows its positive button.
		h.getBtnOption().performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(200);
		assertEquals(View.VISIBLE, h.findViewById(R.id.history_list_tvMsg).getVisibility());
		// The same ListView is checked again, so the adapter already shown must be emptied in
		// place; the stored list must be empty too, so a fresh history screen shows the empty
		// message.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(SessionManager.getInstance().getListManager().getHistoryListInfo(h).getHistoryList().isEmpty());
		assertEquals(View.VISIBLE, openHistory().findViewById(R.id.history_list_tvMsg).getVisibility());
	}
}
