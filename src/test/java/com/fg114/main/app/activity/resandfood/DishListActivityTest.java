/*
 * Drives DishListActivity under Robolectric against a local StubServer and checks what the menu
 * page shows and what it writes into the SessionManager singleton. open() builds the page with the
 * same extras the detail page uses, records its controller and waits for the menu reply. Because
 * the session outlives each activity, the dish order and the cached menu pack carry from one
 * opened page to the next within a test. The reopen-to-order and cache tests depend on that. setUp
 * resets the order and dish list, and tearDown destroys every recorded controller before stopping
 * the server.
 */
package com.fg114.main.app.activity.resandfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fg114.main.app.TestHost;
import com.fg114.main.app.view.NumButton;
import com.fg114.main.service.dto.DishData;
import com.fg114.main.service.dto.DishListPackDTO;
import com.fg114.main.service.dto.DishOrderDTO;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.task.AddOrUpdateDishOrderTask;
import com.fg114.main.service.task.GetDishListTask;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;

@RunWith(RobolectricTestRunner.class)
public class DishListActivityTest {

	/**
	 * Every menu page opened in the current test, so tearDown can take each one down.
	 */
	private final List<ActivityController<DishListActivity>> opened = new ArrayList<>();
	private StubServer server;
	/**
	 * A process-wide singleton whose state survives between tests, so setUp clears the parts these
	 * tests read.
	 */
	private final SessionManager session = SessionManager.getInstance();

	@Before
	public void setUp() throws Exception {
		// Each test gets its own stub server, so a test may change the served data (as the first
		// test adds a category) without affecting later ones.
		server = TestHost.startServer();
		Activity any = Robolectric.buildActivity(Activity.class).get();
		// Any throwaway activity serves as the context; an empty DishOrderDTO drops the
		// restaurant, table and order id a previous test may have left.
		session.setDishOrder(any, new DishOrderDTO());
		session.setDishDataList(null);
	}

	@After
	public void tearDown() {
		// the menu's arrow polling task runs until the page is destroyed
		for (ActivityController<DishListActivity> c : opened) {
			// The calls follow the lifecycle order ActivityController expects; skipping destroy
			// would leave the page's background work running into the next test.
			c.pause().stop().destroy();
		}
		opened.clear();
		server.stop();
	}

	/** As RestaurantDetailActivity.jumpToDishList opens the menu. */
	private DishListActivity open(String restId, String tableId, int dishSrcPage) throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DishListActivity.class);
		intent.putExtra("fromPage", 32);
		intent.putExtra("restId", restId);
		intent.putExtra("tableId", tableId);
		// keyId repeats restId, as the detail page sends both.
		intent.putExtra("keyId", restId);
		// 32 is the value the detail page passes; the reopen test passes 0 to show that a
		// different value with dishes already ordered sends the page straight to the order screen.
		intent.putExtra("dishSrcPage", dishSrcPage);
		ActivityController<DishListActivity> c = Robolectric.buildActivity(DishListActivity.class, intent).setup();
		opened.add(c);
		// Gives the menu request time to answer before the caller asserts on the list.
		TestHost.settle(1500);
		return c.get();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.dish_list_lvDish);
	}

	private static NumButton type(Activity a, int i) {
		return (NumButton) ((RadioGroup) a.findViewById(R.id.dish_list_rgType)).getChildAt(i);
	}

	private static View row(Activity a, int position) {
		ListView lv = list(a);
		// getChildAt counts only laid-out rows, so the adapter position is made relative to the
		// first visible one; with row 2 at the top, position 3 is child 1.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void plus(Activity a, int position) {
		row(a, position).findViewById(R.id.list_item_dish_btPlus).performClick();
		// Re-populates the list after the click, so the next row() lookup sees views that show the
		// new quantity rather than stale ones.
		shadowOf(list(a)).populateItems();
	}

	@Test
	public void opensTheRestaurantsMenuFromTheServer() throws Exception {
		DishListActivity a = open("r1001", "A8", 32);
		DishOrderDTO order = session.getDishOrder(a);
		assertEquals("r1001", order.getRestId());
		assertEquals("A8", order.getTableId());
		assertEquals("越秀粤菜馆", a.getTvTitle().getText().toString());
		// r1001's menu holds five dishes in the stub data; the adapter lists dishes, not category
		// headers.
		assertEquals(5, list(a).getAdapter().getCount());
		assertEquals("招牌菜", type(a, 0).getText().toString());
		// A non-zero timestamp shows the server's pack was stored in the session cache.
		assertTrue(session.getDishListPackDTO(a).getTimestamp() > 0);

		// another restaurant: its own menu, not the cached one; a category without dishes gets its button
		server.getData().getAsJsonArray("restaurants").get(1).getAsJsonObject().getAsJsonArray("dishTypes")
				.add(com.google.gson.JsonParser.parseString("{typeDTO:{uuid:'t0',name:'时令'},list:[]}"));
		// An empty table id is allowed; the menu must come from the server for r1002 even though
		// r1001's pack is now cached.
		DishListActivity b = open("r1002", "", 32);
		assertEquals("珠江新城江南小馆", b.getTvTitle().getText().toString());
		assertEquals(3, list(b).getAdapter().getCount());
		assertEquals("东坡肉", ((DishData) list(b).getAdapter().getItem(0)).getName());
		// The appended empty category lands at index 2, after r1002's two served categories.
		assertEquals("时令", type(b, 2).getText().toString());
	}

	@Test
	public void cachedMenuIsUsedForSixHoursAndOnlyForItsRestaurant() throws Exception {
		Activity any = Robolectric.buildActivity(Activity.class).get();
		// a cached pack of r1001 under another name shows whether the cache or the server answered
		for (long age : new long[] {5, 7}) {
			// The cache is tied to the restaurant of the current dish order, so each pass rebuilds
			// the order for r1001 before storing the pack.
			session.setDishOrder(any, new DishOrderDTO());
			session.getDishOrder(any).setRestId("r1001");
			JSONObject cached = new JSONObject("{restName:'缓存菜馆',list:[{typeDTO:{uuid:'t9',name:'旧菜'},"
					+ "list:[{uuid:'d101',name:'白切鸡',price:'80'}]}]}");
			// Back-dates the pack: 5 hours is 5 * 3600 * 1000 = 18,000,000 ms before now.
			cached.put("timestamp", System.currentTimeMillis() - age * 3600 * 1000);
			session.setDishListPackDTO(any, cached.toString(), DishListPackDTO.toBean_2(cached));
			DishListActivity a = open("r1001", "", 32);
			assertEquals(age == 5 ? "缓存菜馆" : "越秀粤菜馆", a.getTvTitle().getText().toString());
			assertEquals(age == 5 ? 1 : 5, list(a).getAdapter().getCount());
		}
		// the pack now cached is r1001's: r1002 gets its own, and GetDishListTask follows the same rule
		session.getDishOrder(any).setRestId("r1002");
		// With the order switched to r1002, the stored r1001 pack is not returned, which shows up
		// as a zero timestamp.
		assertEquals(0, session.getDishListPackDTO(any).getTimestamp());
		GetDishListTask task = new GetDishListTask(null, any, "r1002");
		task.execute();
		TestHost.settle(1500);
		// The task keeps its parsed result in dto; it is read only after settle has let the
		// request finish.
		assertEquals("珠江新城江南小馆", task.dto.getRestName());
		assertEquals(2, task.dto.getList().size());
		assertTrue(session.getDishListPackDTO(any).getTimestamp() > 0);
	}

	@Test
	public void typeBarScrollsTheListAndFollowsIt() throws Exception {
		DishListActivity a = open("r1001", "", 32);
		// Category 0 has two dishes, so category 1 starts at list position 2.
		type(a, 1).performClick();
		TestHost.settle(300);
		assertEquals(2, list(a).getFirstVisiblePosition());
		// Scrolling the list back to the top must re-check the first category button, so the bar
		// follows the list as well as driving it.
		list(a).setSelection(0);
		TestHost.settle(300);
		assertTrue(type(a, 0).isChecked());
		assertEquals(0, list(a).getFirstVisiblePosition());
		ImageView left = (ImageView) a.findViewById(R.id.dish_list_ivLeft);
		assertEquals(R.drawable.left_deep, shadowOf(left.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void changingAQuantityUpdatesOrderBadgesAndBottomBar() throws Exception {
		DishListActivity a = open("r1001", "A8", 32);
		// Two taps on dish 0 and one on dish 1 give 2 dishes and 3 portions. Both dishes are in
		// category 0, whose badge counts dishes (2), not portions (3).
		plus(a, 0);
		plus(a, 0);
		plus(a, 1);
		DishOrderDTO order = session.getDishOrder(a);
		assertEquals(2, order.getDishDataList().size());
		assertEquals(2, type(a, 0).getNum());
		assertEquals(0, type(a, 1).getNum());
		assertEquals("已点2个菜", text(a, R.id.dishbase_bottomlefttext));
		assertEquals("共3份", text(a, R.id.dishbase__bottomcentertext));
		assertEquals(View.VISIBLE, a.findViewById(R.id.dishbase__bottombtn).getVisibility());
		// Dish 1 has quantity 1, so minus removes it from the order: 1 dish left, with dish 0's 2
		// portions.
		row(a, 1).findViewById(R.id.list_item_dish_btMinus).performClick();
		assertEquals(1, order.getDishDataList().size());
		assertEquals(1, type(a, 0).getNum());
		assertEquals("共2份", text(a, R.id.dishbase__bottomcentertext));
	}

	@Test
	public void orderedDishesOpenTheOrderWhichIsAddedThenUpdated() throws Exception {
		DishListActivity a = open("r1001", "A8", 32);
		plus(a, 0);
		// Positions 0 and 2 lie in different categories; together they make the 2 portions and 120
		// total that the order page shows.
		plus(a, 2);
		a.findViewById(R.id.dishbase__bottombtn).performClick();
		assertEquals(DishOrderActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// opened again (not from the detail page) with dishes ordered: straight to the order
		DishListActivity again = open("r1001", "A8", 0);
		// Reopening with dishSrcPage 0 while the session order holds dishes forwards at once to
		// DishOrderActivity.
		Activity orderPage = TestHost.next(again);
		assertEquals(DishOrderActivity.class, orderPage.getClass());
		ListView rows = (ListView) orderPage.findViewById(R.id.dish_order_listview);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("共2份，合计120元", text(orderPage, R.id.dish_order_tvTotal));
		// The first submit creates the order on the server, and the returned id, beginning with
		// "D", is stored in the session.
		orderPage.findViewById(R.id.dish_order_btnSubmit).performClick();
		TestHost.settle(1500);
		assertEquals("点菜单已提交", ShadowToast.getTextOfLatestToast());
		String id = session.getDishOrder(a).getOrderId();
		assertTrue(id.startsWith("D"));
		Thread.sleep(1100);
		// The order now has an id, so this submit updates it instead, and the stored id stays the
		// same.
		orderPage.findViewById(R.id.dish_order_btnSubmit).performClick();
		TestHost.settle(1500);
		assertEquals("点菜单已修改", ShadowToast.getTextOfLatestToast());
		assertEquals(id, session.getDishOrder(a).getOrderId());

		// a success that carries no object keeps the stored order
		JsonPack ok = new JsonPack();
		ok.setRe(200);
		// onStateFinish is called directly with a reply holding only a 200 code and no order
		// object; the stored id must survive it.
		new AddOrUpdateDishOrderTask(null, a, 2, "r1001", id, "", "A8", "").onStateFinish(ok);
		assertEquals(id, session.getDishOrder(a).getOrderId());
	}
}
