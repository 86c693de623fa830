/*
 * Exercises RestaurantDetailActivity against the stub server, covering the rendered restaurant
 * data, browsing history, the retry prompt on network failure, promotion rows and room state
 * picked through the date and time dialogs. It also covers the booking hand-off, like voting,
 * phone links and the rows that open other screens. open(), pick() and tomorrowAt() are public
 * static, so they build the page as the history list does, drive its pickers and make a next-day
 * time in GMT+8. setUp empties history and logs out, because SessionManager carries both across
 * tests. Tests that stop the server start a new one before they end, so the field again holds a
 * running server for tearDown.
 */
package com.fg114.main.app.activity.resandfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fg114.main.app.SplashActivity;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.ErrorReportActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.service.dto.ErrorReportTypeData;
import com.fg114.main.util.SessionManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmelor.az.R;
import com.valmelor.sanofi.activity.BookingFromNetActivitySanofi;

@RunWith(RobolectricTestRunner.class)
public class RestaurantDetailActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		Activity any = Robolectric.buildActivity(Activity.class).get();
		// History must start empty for the newest-first checks on r1002 and r1001 below.
		SessionManager.getInstance().getListManager().removeAllHistoryListInfo(any, null);
		SessionManager.getInstance().setIsUserLogin(any, false); // a new user: no token left by other tests
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the restaurant as the browsing history does and lets the server answer. */
	public static RestaurantDetailActivity open(String restId) throws Exception {
		Bundle b = new Bundle();
		b.putInt("fromPage", 91);
		b.putString("keyId", restId);
		b.putString("leftGoBackBtn", "浏览记录");
		// The page receives the same extras as a launch from the browsing history, including a
		// two-element content array of empty strings.
		b.putStringArray("content", new String[] {"", ""});
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class).putExtras(b);
		RestaurantDetailActivity a = Robolectric.buildActivity(RestaurantDetailActivity.class, i).setup().get();
		// Long enough for the detail, comment and related requests to answer before assertions.
		TestHost.settle(2500);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int background(View v) {
		// Backgrounds are compared by the drawable resource they were built from, which is how the
		// tests tell grey, red and restyled buttons apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void openingShowsThePageDataCachesItAndAddsItToHistory() throws Exception {
		RestaurantDetailActivity a = open("r1001");
		assertEquals("越秀粤菜馆", text(a, R.id.detail_res_tvResName));
		assertEquals("8.6", text(a, R.id.detail_res_tvTasteNum));
		assertEquals("8.0", text(a, R.id.detail_res_tvEnvNum));
		assertEquals("8.3", text(a, R.id.detail_res_tvServiceNum));
		assertEquals("￥120", text(a, R.id.detail_res_tvAvgPrice));
		assertEquals("广州市越秀区北京路88号", text(a, R.id.detail_res_tvAddress));
		assertEquals("83330001", text(a, R.id.detail_res_tvTel));
		assertEquals("共3张", text(a, R.id.detail_res_pic_num));
		assertEquals("工作日午市9折", text(a, R.id.rest_detail_discountName));
		assertEquals("85", text(a, R.id.detail_res_like_percent));
		assertEquals("20", text(a, R.id.detail_res_vote_num));
		// Sanofi mode drops the coupon and meal combo: one promotion row, the discount in red
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.detail_restaurant_discount_list);
		// Only the discount remains as a promotion row; a second check confirms the same text.
		assertEquals(1, rows.getChildCount());
		assertEquals("工作日午市9折", ((TextView) rows.getChildAt(0).findViewById(R.id.restautant_discount_title)).getText().toString());
		// In "工作日午市9折" indexes 5 to 7 cover "9折", so a span there shows the number and unit are
		// styled apart from the rest.
		assertTrue(((Spanned) ((TextView) rows.getChildAt(0).findViewById(R.id.restautant_discount_title)).getText()).getSpans(5, 7, Object.class).length > 0);
		assertTrue(shown(a, R.id.detail_res_plLayout));
		assertEquals("(2)", text(a, R.id.detail_res_comment_num));
		assertEquals(2, ((android.widget.ListView) a.findViewById(R.id.detail_res_lvCommentList)).getAdapter().getCount());
		// The loaded restaurant is also cached in the session under its id.
		assertEquals("越秀粤菜馆", SessionManager.getInstance().getRestaurantInfo(a, "r1001").getName());

		// another restaurant: no promotion, no comments
		RestaurantDetailActivity b = open("r1002");
		assertEquals("珠江新城江南小馆", text(b, R.id.detail_res_tvResName));
		assertTrue(shown(b, R.id.detail_restaurant_no_discount));
		assertFalse(shown(b, R.id.detail_res_plLayout));
		// History lists the most recent restaurant first: r1002, then r1001.
		assertEquals("r1002", SessionManager.getInstance().getListManager().getHistoryListInfo(b).getHistoryList().get(0).getResId());
		assertEquals("r1001", SessionManager.getInstance().getListManager().getHistoryListInfo(b).getHistoryList().get(1).getResId());

		// no network: the error screen, no request
		shadowOf((ConnectivityManager) a.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RestaurantDetailActivity c = open("r1003");
		assertEquals(ShowErrorActivity.class, TestHost.next(c).getClass());
		// Still two entries: an offline open of r1003 adds nothing to history.
		assertEquals(2, SessionManager.getInstance().getListManager().getHistoryListInfo(c).getHistoryList().size());
	}

	/**
	 * Shown dialogs pile up across the test, so this returns a running total of retry prompts; the
	 * test compares totals, e.g. 1 after the first failure and 2 after a retry fails again.
	 */
	private static int retryPrompts() {
		int n = 0;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			n += d instanceof AlertDialog && "网络连接失败，是否重试？".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void anUnreachableServerAsksOnceWhetherToRetryAndAClosedPageIsNotAsked() throws Exception {
		// With the server stopped, the first load fails and raises the prompt.
		server.stop();
		RestaurantDetailActivity a = open("r1001");
		assertEquals(1, retryPrompts());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(1500);
		assertEquals(2, retryPrompts());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestHost.settle(1500);
		// Choosing the negative button raises no further prompt, so the total stays at 2.
		assertEquals(2, retryPrompts());

		// a page closed while its retry runs is not asked again
		RestaurantDetailActivity b = open("r1001");
		assertEquals(3, retryPrompts());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The page closes right after retry is chosen, before the retried request fails, so no
		// prompt may appear for it.
		b.finish();
		TestHost.settle(1500);
		assertEquals(3, retryPrompts());
		// A new server replaces the stopped one for the rest of the run.
		server = TestHost.startServer();
	}

	@Test
	public void promotionRowsByKind() throws Exception {
		RestaurantDetailActivity a = open("r2002");
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.detail_restaurant_discount_list);
		assertEquals(2, rows.getChildCount());
		TextView ad = (TextView) rows.getChildAt(0).findViewById(R.id.restautant_discount_title);
		// 0xFFFF3300 is an opaque ARGB colour, compared exactly.
		assertEquals(0xFFFF3300, ad.getCurrentTextColor());
		assertEquals(R.drawable.refund, shadowOf(((android.widget.ImageView) rows.getChildAt(0).findViewById(R.id.discount_icon)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.mibi, shadowOf(((android.widget.ImageView) rows.getChildAt(1).findViewById(R.id.discount_icon)).getDrawable()).getCreatedFromResId());
		rows.getChildAt(1).findViewById(R.id.restautant_discount_block_button).performClick();
		Activity next = TestHost.next(a);
		assertEquals(RestaurantDiscountActivity.class, next.getClass());
		// The discount screen opens for the same restaurant through the keyId extra.
		assertEquals("r2002", next.getIntent().getStringExtra("keyId"));
	}

	/** Picks a date (1-based month as the page keeps it) and a time through the page's pickers. */
	public static void pick(Activity a, Calendar t) throws Exception {
		a.findViewById(R.id.calender_left_date).performClick();
		// The click has just shown the date picker, so it is the latest dialog.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects.
		d.updateDate(t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Each confirmed pick makes the page request room state again, so the test waits before
		// the next dialog.
		TestHost.settle(1200);
		a.findViewById(R.id.calender_right_time).performClick();
		TimePickerDialog p = (TimePickerDialog) ShadowDialog.getLatestDialog();
		p.updateTime(t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE));
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(1200);
	}

	public static Calendar tomorrowAt(int hour, int minute) {
		// A fixed GMT+8 zone makes hour 19 mean 19:00 there, whatever the JVM's default zone is.
		Calendar t = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		// add rolls over month and year, so the 31st of December gives the 1st of January.
		t.add(Calendar.DAY_OF_MONTH, 1);
		t.set(Calendar.HOUR_OF_DAY, hour);
		t.set(Calendar.MINUTE, minute);
		return t;
	}

	@Test
	public void calendarReloadsTheRoomStateAndABookableButtonOpensTheSanofiBooking() throws Exception {
		RestaurantDetailActivity a = open("r1001");
		Calendar t = tomorrowAt(19, 0);
		pick(a, t);
		// Button 1 is the hall and button 2 the private room, as the room test shows.
		Button hall = (Button) a.findViewById(R.id.detail_res_btnCreateOrder1);
		assertTrue(shown(a, R.id.calendar_order_buttons_layout));
		assertEquals(R.drawable.button_big_sanofi, background(hall));
		assertTrue(hall.isClickable());
		hall.performClick();
		Activity booking = TestHost.next(a);
		assertEquals(BookingFromNetActivitySanofi.class, booking.getClass());
		Bundle e = booking.getIntent().getExtras();
		assertEquals("r1001", e.getString("keyId"));
		// The hall button passes room type 0 and the chosen time to the booking page.
		assertEquals(0, e.getInt("defaultRoomType"));
		Calendar sent = (Calendar) e.getSerializable("defaultBookTime");
		assertEquals(t.get(Calendar.DAY_OF_MONTH), sent.get(Calendar.DAY_OF_MONTH));
		assertEquals(19, sent.get(Calendar.HOUR_OF_DAY));

		// after closing time only the hint shows
		pick(a, tomorrowAt(23, 30));
		assertFalse(shown(a, R.id.calendar_order_buttons_layout));
		assertTrue(text(a, R.id.detail_res_cantBook).contains("营业时间"));

		// a failed load greys both
		server.stop();
		// With no server, the room-state load fails and both buttons turn grey.
		pick(a, tomorrowAt(19, 0));
		assertEquals(R.drawable.button_gray, background(hall));
		hall.performClick();
		// A grey button starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("包房（无法预订)", text(a, R.id.detail_res_btnCreateOrder2));
		server = TestHost.startServer();
	}

	@Test
	public void roomStateTagsGiveColourAndClickability() throws Exception {
		Calendar t = tomorrowAt(19, 0);
		JsonArray orders = server.getData().getAsJsonArray("orders");
		// Adds 26 booked orders at the chosen time. The first two have roomTypeTag 1 and fill both
		// rooms; the other 24 have tag 0 and take hall tables, leaving 30 - 24 = 6.
		for (int i = 0; i < 26; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("orderId", "T" + i);
			o.addProperty("restId", "r1003");
			o.addProperty("status", 1);
			o.addProperty("reserveTime", t.getTimeInMillis());
			o.addProperty("roomTypeTag", i < 2 ? 1 : 0);
			orders.add(o);
		}
		// Opened after the orders are added, so the room-state request already sees them.
		RestaurantDetailActivity a = open("r1003");
		pick(a, t);
		Button hall = (Button) a.findViewById(R.id.detail_res_btnCreateOrder1);
		Button room = (Button) a.findViewById(R.id.detail_res_btnCreateOrder2);
		assertEquals(R.drawable.book_button_red, background(hall)); // 6 of 30 tables left
		assertTrue(hall.isClickable());
		assertEquals(R.drawable.button_gray, background(room)); // both rooms taken
		room.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void likeShowsAtOnceTheServerCountsAndTheChoiceIsRemembered() throws Exception {
		RestaurantDetailActivity a = open("r1002");
		Button like = (Button) a.findViewById(R.id.detail_res_like_button);
		like.performClick();
		// The selection and animation text appear before the server answers.
		assertTrue(like.isSelected());
		assertTrue(shown(a, R.id.grade_animation_text));
		TestHost.settle(1500);
		// 9 likes out of 11 votes is 81.8%, shown rounded as 82.
		assertEquals("82", text(a, R.id.detail_res_like_percent)); // 9 of 11
		assertEquals("11", text(a, R.id.detail_res_vote_num));
		RestaurantDetailActivity again = open("r1002");
		// The choice is stored, so reopening the same restaurant restores like and leaves dislike
		// off.
		assertTrue(again.findViewById(R.id.detail_res_like_button).isSelected());
		assertFalse(again.findViewById(R.id.detail_res_dislike_button).isSelected());
	}

	@Test
	public void callableNumbersDialAndReportTheCallOthersAreText() throws Exception {
		RestaurantDetailActivity a = open("r1003");
		TextView tel = (TextView) a.findViewById(R.id.detail_res_tvTel);
		// "暂无" is no number; 83330013 may not be called
		assertEquals("83330003　83330013　", tel.getText().toString());
		// Of the two numbers shown, only the callable one carries a ClickableSpan.
		ClickableSpan[] links = ((Spanned) tel.getText()).getSpans(0, tel.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(tel);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the number with a 020 prefix: 83330003 becomes tel:02083330003.
		assertEquals("tel:02083330003", dial.getDataString());
		TestHost.settle(800);
		// Each dial is also reported to the server, recorded with a tag telling which control
		// placed it.
		JsonObject call = server.getCallLog().get(0).getAsJsonObject();
		assertEquals("restTel", call.get("tag").getAsString());

		// not bookable online: book by phone
		RestaurantDetailActivity b = open("r2002");
		// r2002 cannot be booked online, so its book-by-phone row shows and dials the listed
		// number.
		assertTrue(shown(b, R.id.detail_res_book_by_tel_layout));
		b.findViewById(R.id.detail_res_book_by_tel).performClick();
		assertEquals("tel:021-64330002", shadowOf(b).getNextStartedActivity().getDataString());
		TestHost.settle(800);
		assertEquals("noBookingTel", server.getCallLog().get(1).getAsJsonObject().get("tag").getAsString());
		// Sanofi restyling of "book by phone" and "add food"
		assertEquals("电话预订", text(b, R.id.detail_res_book_by_tel));
		assertEquals(R.drawable.button_big_sanofi, background(b.findViewById(R.id.detail_res_book_by_tel)));
		assertEquals(R.drawable.button_big_sanofi, background(b.findViewById(R.id.detail_res_add_food)));
	}

	@Test
	public void otherRowsOpenTheirScreens() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestHost.settle(2000); // the error report types come with the start
		// Registering a package under this name lets the route row offer its route choices.
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
		RestaurantDetailActivity a = open("r1001");
		// Checking a tab radio button opens its screen without a click.
		a.getRbComment().setChecked(true);
		assertEquals(RestaurantCommentActivity.class, TestHost.next(a).getClass());
		a.getRbDiscount().setChecked(true);
		assertEquals(RestaurantDiscountActivity.class, TestHost.next(a).getClass());
		a.findViewById(R.id.detail_res_ivResPic).performClick();
		Intent pic = shadowOf(a).getNextStartedActivity();
		assertEquals(RestaurantPicActivity.class.getName(), pic.getComponent().getClassName());
		assertEquals(2, pic.getIntExtra("content", 0));
		a.findViewById(R.id.detail_res_tvAddress_layout).performClick();
		assertEquals(RestaurantInfoActivity.class, TestHost.next(a).getClass());
		a.findViewById(R.id.detail_res_errorReportLayout).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the error-type list, loaded by the splash start, is the address error.
		shadowOf(types).clickOnItem(1);
		Activity report = TestHost.next(a);
		assertEquals(ErrorReportActivity.class, report.getClass());
		assertEquals("地址错误", ((ErrorReportTypeData) report.getIntent().getSerializableExtra("ErrorReportTypeData")).getTypeName());

		// the map button hands the location to a map app
		a.getBtnOption().performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertTrue(map.getDataString().startsWith("geo:23.1262,113.2705"));
		// checkActivities(true) makes startActivity fail when nothing can handle the intent, so
		// the second map tap shows the failure toast; it is turned off right after.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		a.getBtnOption().performClick();
		assertEquals("无法打开地图模式", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		// the route row (Google Maps installed): public transport
		a.findViewById(R.id.detail_res_routeLayout).performClick();
		PopupWindow routes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) routes.getContentView()).getChildAt(1).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("dirflg=r&f=d&daddr=23.1262,113.2705"));

		// no phone numbers: add one
		RestaurantDetailActivity b = open("r2002");
		// With no phone numbers, the add-phone row opens the error report with type id "13".
		b.findViewById(R.id.detail_res_add_phone).performClick();
		Activity add = TestHost.next(b);
		assertEquals(ErrorReportActivity.class, add.getClass());
		assertEquals("13", ((ErrorReportTypeData) add.getIntent().getSerializableExtra("ErrorReportTypeData")).getTypeId());
		// Keeps the splash page referenced until the test ends.
		assertNotNull(splash);
	}
}
