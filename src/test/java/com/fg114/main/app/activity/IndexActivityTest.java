/*
 * Exercises the home screen end to end against a local StubServer. It covers the region line and
 * its selectors, the nearby rules, the date and time pickers, Find into the real-time list, the
 * search bar and voice input, the function pages and popup menu, the ad banner, version and pop
 * messages, the photo panel, the city switch with the back key, and the bottom bar. Each test
 * reaches the home screen through home(), which starts at SplashActivity and logs in directly
 * through SanofiHttpApi. setUp rebuilds static singletons and state by reflection, and the
 * bmap.location and speech.input properties are cleared on both sides of each test.
 */
package com.fg114.main.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fg114.main.app.Settings;
import com.fg114.main.app.SplashActivity;
import com.fg114.main.app.TestHost;
import com.fg114.main.app.activity.chat.ChatMsgListActivity;
import com.fg114.main.app.activity.order.MyOrderListActivity;
import com.fg114.main.app.location.Loc;
import com.fg114.main.app.activity.resandfood.BookingRestaurantActivity;
import com.fg114.main.app.activity.resandfood.RealTimeResListActivity;
import com.fg114.main.app.activity.resandfood.RestaurantSearchActivity;
import com.fg114.main.app.activity.resandfood.RestaurantDetailActivity;
import com.fg114.main.app.view.ViewFlow;
import com.fg114.main.util.FunctionPopWindow;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;
import com.valmelor.sanofi.activity.UserCenterActivitySanofi;
import com.valmelor.sanofi.dto.SfUserInfoDTO;
import com.valmelor.sanofi.http.SanofiHttpApi;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

/**
 * Does not extend SanofiScreens; it builds its own server and resets its own state.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		// singletons keep their memory between tests in one JVM
		reset(SessionManager.class, "instance");
		// Each reset puts a new object, made with the private no-argument constructor, into the
		// static field, so the old session and cache data are dropped.
		reset(SanofiCacheUtils.class, "mInstance");
		// FunctionPopWindow keeps its popup in a static field; nulling it means each test starts
		// without a popup left by an earlier one.
		Field pop = FunctionPopWindow.class.getDeclaredField("popupWindow");
		pop.setAccessible(true);
		pop.set(null, null);
		// home screens of earlier tests still observe the version result
		com.fg114.main.util.UpdateObserver.getInstance().deleteObservers();
		// These are static fields, so without the reset an earlier test's version result would
		// carry into this one.
		Settings.gVersionChkDTO = null;
		Settings.EXE_URL = "";
		// Cleared on both sides, so a test that sets location or voice input affects only itself.
		System.clearProperty("bmap.location");
		System.clearProperty("speech.input");
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("bmap.location");
		System.clearProperty("speech.input");
	}

	/**
	 * Needs the class to declare a no-argument constructor, private or not; otherwise
	 * getDeclaredConstructor throws NoSuchMethodException and setUp fails.
	 */
	private static void reset(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
		k.setAccessible(true);
		f.set(null, k.newInstance());
	}

	/** From the start (Splash) to the home screen, as the user zhang.wei logged in on an earlier run. */
	private IndexActivity home() throws Exception {
		// By default the test waits 2500 ms after the home screen is created.
		return home(2500);
	}

	/**
	 * The session is filled before TestHost.next builds the home screen, so that screen starts
	 * logged in.
	 */
	private IndexActivity home(long settleMs) throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestHost.settle(2000);
		// Logs in for city 510000 with the test account, and toBean_2 turns the response object
		// into the session user.
		SfUserInfoDTO user = SfUserInfoDTO.toBean_2(SanofiHttpApi.getInstance()
				.sfUserLogin("510000", "zhang.wei@corp.example", "", "123456").getObj());
		SessionManager.getInstance().setUserInfo(splash, user);
		SessionManager.getInstance().setIsUserLogin(splash, true);
		Activity index = TestHost.next(splash);
		assertEquals(IndexActivity.class, index.getClass());
		// With settleMs 0 this returns as soon as the home screen exists, before its background
		// work ends; findBeforeThePositionIsKnownWaitsForIt relies on that.
		TestHost.settle(settleMs);
		return (IndexActivity) index;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the selector and picks the entry of that name. */
	private static void pick(View opener, String name) throws Exception {
		// The 200 ms wait lets the selector dialog appear before choose reads it.
		opener.performClick();
		TestHost.settle(200);
		choose(name);
	}

	private static void choose(String name) throws Exception {
		// Always reads the most recent AlertDialog, so a second-level selector that opens after an
		// item click is picked up the same way.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		// Items are matched by exact text, and the first match is clicked; a name not offered
		// fails with AssertionError.
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(name)) {
				shadowOf(dialog).clickOnItem(i);
				TestHost.settle(200);
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}

	/**
	 * Uses peek, which leaves the intent queued, so a later TestHost.next can still build that
	 * activity; returns the class name, or null when nothing was started.
	 */
	private static String started(Activity from) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void regionSelectorShowsRegionOrNearbyAndMyHospitals() throws Exception {
		IndexActivity index = home();
		// Before any choice, the line shows the nearby form: 附近 followed by the address.
		assertEquals("附近-天河区花城大道", text(index, R.id.index2_my_location_Textview));
		// a first search brings the user's hospitals ("我的医院") from the real-time list
		index.findViewById(R.id.index2_contentBtn2_findRest_Btn).performClick();
		// The list screen is built and finished at once; what matters is that it loads the user's
		// hospitals.
		TestHost.next(index).finish();
		// Waits until the hospitals reach the cache, since the selector reads them from there.
		TestHost.settle(1500);
		View line = index.findViewById(R.id.index2_contentBtn2_toplayout);

		// The top level lists nearby, then my hospitals, then the districts; choosing a district
		// opens a second selector whose first entry is 全部.
		line.performClick();
		TestHost.settle(200);
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals("附近", items[0].toString());
		assertEquals("我的医院", items[1].toString());
		assertEquals("越秀区", items[2].toString());
		choose("越秀区");
		assertEquals("全部", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
		choose("北京路");
		// The line joins the district and its sub-area with " - ".
		assertEquals("越秀区 - 北京路", text(index, R.id.index2_my_location_Textview));

		// "我的医院" has no "全部": its first entry is a hospital, and the choice is kept in the cache
		pick(line, "我的医院");
		assertEquals("中山大学附属第一医院", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
		choose("暨南大学附属第一医院");
		assertEquals("我的医院 - 暨南大学附属第一医院", text(index, R.id.index2_my_location_Textview));
		// Choosing a hospital marks only that cached entry: entry 1 is true and entry 0 stays
		// false.
		assertFalse(SanofiCacheUtils.getInstance().getMyHospital().get(0).isSelectTag());
		assertTrue(SanofiCacheUtils.getInstance().getMyHospital().get(1).isSelectTag());
		line.performClick();
		TestHost.settle(200);
		// The top-level selector reopens with position 1, 我的医院, checked as the last group chosen.
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		// Choosing nearby brings back the original line text.
		choose("附近");
		assertEquals("附近-天河区花城大道", text(index, R.id.index2_my_location_Textview));
	}

	@Test
	public void nearbyTextRules() throws Exception {
		// in Shanghai while the session city is Guangzhou
		System.setProperty("bmap.location", "121.4737,31.2304");
		Loc.setTmpGpsLoc(121.4737, 31.2304);
		IndexActivity index = home();
		// Away from the session city, the line shows a warning instead of an address, and Find
		// opens a dialog with the longer warning.
		assertEquals("您不在当前城市", text(index, R.id.index2_my_location_Textview));
		index.findViewById(R.id.index2_contentBtn2_findRest_Btn).performClick();
		TestHost.settle(200);
		assertEquals("您不在当前城市,不能选择附近搜索,请选择其他地域进行搜索",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Dismissed before the selector is opened for the next check.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// "nearby" cannot be chosen away from the city
		pick(index.findViewById(R.id.index2_contentBtn2_toplayout), "附近");
		// Choosing nearby from the selector brings the same warning and leaves the line text
		// unchanged.
		assertEquals("您不在当前城市,不能选择附近搜索,请选择其他地域进行搜索",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("您不在当前城市", text(index, R.id.index2_my_location_Textview));
		// This home screen is finished before the second scenario builds a new one.
		index.finish();

		// location services off: the GPS dialog, then "cannot locate", and search still runs
		android.location.LocationManager lm = (android.location.LocationManager) index
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		// GPS and network providers are both turned off on the shadow LocationManager before the
		// next home screen starts.
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
		// Clears the shadow's record of dialogs, so the latest dialog afterwards comes from the
		// new home screen.
		ShadowAlertDialog.reset();
		index = home();
		assertEquals(index.getString(R.string.text_dialog_goto_open_gps),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With no position, the line keeps the nearby prefix and adds a note that the location
		// cannot be found.
		assertEquals("附近-无法获取当前位置", text(index, R.id.index2_my_location_Textview));
		index.findViewById(R.id.index2_contentBtn2_findRest_Btn).performClick();
		assertEquals(RealTimeResListActivity.class.getName(), started(index));
	}

	@Test
	public void findBeforeThePositionIsKnownWaitsForIt() throws Exception {
		// home(0) returns before the position is known; Find then shows a waiting dialog and
		// starts nothing, and within 2.5 s the dialog closes and the list screen is started.
		IndexActivity index = home(0);
		index.findViewById(R.id.index2_contentBtn2_findRest_Btn).performClick();
		assertNull(started(index));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TestHost.settle(2500);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(RealTimeResListActivity.class.getName(), started(index));
	}

	@Test
	public void datePickerTakesOneBasedMonthAndTimePickerSetsLabels() throws Exception {
		IndexActivity index = home();
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		today.add(Calendar.HOUR_OF_DAY, 1);
		index.findViewById(R.id.index2_contentBtn2_left_date).performClick();
		TestHost.settle(100);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// the picker opens on the shown date (0-based month in the picker)
		assertEquals(String.format("%02d月%02d日", date.getDatePicker().getMonth() + 1, date.getDatePicker().getDayOfMonth()),
				text(index, R.id.index2_contentBtn2_date_info_TV));
		date.updateDate(2027, Calendar.MARCH, 5); // a Friday
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(100);
		// The picker's month is 0-based: Calendar.MARCH is 2 there and shows as 03 on the label,
		// with the day padded to 05 and the weekday label 星期五.
		assertEquals("03月05日", text(index, R.id.index2_contentBtn2_date_info_TV));
		assertEquals("星期五", text(index, R.id.index2_contentBtn2_date_name_TV));
		// a date a week ahead is named by its weekday; only today is "今天"
		for (int ahead : new int[] { 7, 0 }) {
			TestHost.settle(1000);
			index.findViewById(R.id.index2_contentBtn2_left_date).performClick();
			TestHost.settle(100);
			date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			day.add(Calendar.DAY_OF_MONTH, ahead);
			// Today plus ahead days in GMT+8, passed to the picker with the 0-based month that
			// Calendar already uses.
			date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestHost.settle(100);
			// Passes when the name is exactly 今天 for ahead 0 and something else for ahead 7.
			assertEquals(ahead == 0, "今天".equals(text(index, R.id.index2_contentBtn2_date_name_TV)));
		}

		TestHost.settle(1000);
		index.findViewById(R.id.index2_contentBtn2_right_time).performClick();
		TestHost.settle(100);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time label pads both parts, so 9 and 5 show as 09:05.
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(100);
		assertEquals("09:05", text(index, R.id.index2_contentBtn2_timeTv));
	}

	/** Sets tomorrow 21:00 on the home screen, then Find; the list shown once loaded. */
	private static Activity findTomorrowAt21(IndexActivity index) throws Exception {
		Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		index.findViewById(R.id.index2_contentBtn2_left_date).performClick();
		TestHost.settle(100);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		index.findViewById(R.id.index2_contentBtn2_right_time).performClick();
		TestHost.settle(100);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(21, 0); // 珠江新城江南小馆 takes bookings until 20:30 only
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(1000);

		// started-style peek below keeps the intent queued for TestHost.next.
		index.findViewById(R.id.index2_contentBtn2_findRest_Btn).performClick();
		Intent sent = shadowOf(index).peekNextStartedActivity();
		// defaultBookTime is a serialized Calendar; its month must be tomorrow's and its hour 21.
		Calendar bookTime = (Calendar) sent.getSerializableExtra("defaultBookTime");
		assertEquals(tomorrow.get(Calendar.MONTH), bookTime.get(Calendar.MONTH));
		assertEquals(21, bookTime.get(Calendar.HOUR_OF_DAY));
		Activity list = TestHost.next(index);
		assertEquals(RealTimeResListActivity.class, list.getClass());
		TestHost.settle(1500);
		// %tF prints tomorrow as yyyy-MM-dd, followed by the chosen 21:00.
		assertEquals(String.format("就餐时间：%tF 21:00", tomorrow),
				text(list, R.id.real_time_res_list_tvTime));
		return list;
	}

	@Test
	public void findListsTheRegionsOpenRestaurantsAndOpensOne() throws Exception {
		IndexActivity index = home();
		// 天河区 and then 全部 select the whole district.
		pick(index.findViewById(R.id.index2_contentBtn2_toplayout), "天河区");
		choose("全部");
		Activity list = findTomorrowAt21(index);
		ListView lv = (ListView) list.findViewById(R.id.real_time_res_list_listview);
		assertEquals(1, lv.getAdapter().getCount());
		// The list adapter holds the names as plain items, so getItem returns the String that is
		// shown.
		assertEquals("天河湘菜馆", lv.getAdapter().getItem(0));
		shadowOf(lv).populateItems(); // dark text on the light page
		assertEquals(list.getResources().getColor(R.color.layout_text), ((TextView) lv.getChildAt(0)).getCurrentTextColor());

		// Tapping row 0 opens the detail screen with keyId r1003, the id behind 天河湘菜馆.
		lv.performItemClick(null, 0, 0);
		Activity detail = TestHost.next(list);
		assertEquals(RestaurantDetailActivity.class, detail.getClass());
		assertEquals("r1003", detail.getIntent().getStringExtra("keyId"));
		// Finished, so the next findTomorrowAt21 builds a fresh list screen.
		list.finish();

		// a picked hospital: the restaurants around it
		pick(index.findViewById(R.id.index2_contentBtn2_toplayout), "我的医院");
		choose("中山大学附属第一医院");
		list = findTomorrowAt21(index);
		lv = (ListView) list.findViewById(R.id.real_time_res_list_listview);
		assertEquals(1, lv.getAdapter().getCount());
		// Around the chosen hospital, the single open restaurant is 越秀粤菜馆.
		assertEquals("越秀粤菜馆", lv.getAdapter().getItem(0));
		list.finish();

		// back on the home screen the location line is nearby again, and so is the search:
		// within 5000 m of the position (越秀粤菜馆, open too, is farther)
		index.onResume();
		// Calling onResume by hand stands for returning to the home screen; the wait lets the
		// position lookup finish, so the line is rebuilt as nearby.
		TestHost.settle(2500);
		assertTrue(text(index, R.id.index2_my_location_Textview).startsWith("附近-"));
		list = findTomorrowAt21(index);
		lv = (ListView) list.findViewById(R.id.real_time_res_list_listview);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("天河湘菜馆", lv.getAdapter().getItem(0));
	}

	@Test
	public void searchBarAndVoiceOpenAutoComplete() throws Exception {
		IndexActivity index = home();
		index.findViewById(R.id.index2_new_search_bar_rlSearch).performClick();
		// started only peeks, so the next line removes that intent, and it is not taken for the
		// launch that follows the voice search.
		assertEquals(AutoCompleteActivity.class.getName(), started(index));
		shadowOf(index).getNextStartedActivity();

		// The property supplies the recognised text, so pressing and releasing the talk button
		// yields 白切鸡.
		System.setProperty("speech.input", "白切鸡");
		index.findViewById(R.id.index2_new_search_bar_btVoice).performClick();
		TestHost.settle(200);
		AlertDialog voice = ShadowAlertDialog.getLatestAlertDialog();
		// The talk button is located by its label inside the voice dialog's views.
		Button talk = findButton(voice.getWindow().getDecorView(), "按住说话");
		// MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState: a press and
		// then a release at 0,0.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Waits for the recognition result to reach the dialog before it is confirmed.
		TestHost.settle(1500);
		voice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(100);
		Activity search = TestHost.next(index);
		assertEquals(AutoCompleteActivity.class, search.getClass());
		// voiceInputTag is a static field on AutoCompleteActivity and must be 1 after a start by
		// voice.
		assertEquals(1, AutoCompleteActivity.voiceInputTag);
		assertEquals("白切鸡", text(search, R.id.auto_complete_etSearch));
	}

	/**
	 * Depth-first search by exact label; the first match in child order wins, and null means there
	 * is none.
	 */
	private static Button findButton(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void functionPagesArrowsItemsAndPopupMenu() throws Exception {
		IndexActivity index = home();
		index.onResume(); // back on the home screen: the city's menu as the server sent it
		// The stored menu timestamp for city 510000 must equal the value the server sent, which
		// shows that the home screen saved that city's menu.
		assertEquals(1765700000000L, SessionManager.getInstance().getListManager().getMainMenuListInfo(index, "510000").getTimestamp());
		ViewFlow flow = (ViewFlow) index.findViewById(R.id.Faction_viewflow);
		// Page 0 is built straight from the adapter, without laying out the flow.
		View page = flow.getAdapter().getView(0, null, flow);
		assertNull(findButton(page, "短信订餐"));
		Button first = findButton(page, "订餐厅");
		first.performClick();
		assertEquals(BookingRestaurantActivity.class.getName(), started(index));
		// 7 shown functions: two pages, the arrows page and follow the position
		assertEquals(2, flow.getAdapter().getCount());
		View left = index.findViewById(R.id.index2_contentBtn_left_button);
		View right = index.findViewById(R.id.index2_contentBtn_right_button);
		// With 2 pages only positions 0 and 1 exist: on page 0 the left arrow is disabled, and
		// after one step right the right arrow is disabled and the left one enabled.
		assertFalse(left.isEnabled());
		right.performClick();
		assertEquals(1, flow.getSelectedItemPosition());
		assertTrue(left.isEnabled());
		assertFalse(right.isEnabled());
		// Drains every queued start, so started() afterwards sees only the launch from 小秘书.
		while (shadowOf(index).getNextStartedActivity() != null) {
		}
		findButton(flow.getAdapter().getView(1, null, flow), "小秘书").performClick();
		assertEquals(ChatMsgListActivity.class.getName(), started(index));
		shadowOf(index).getNextStartedActivity();

		View fac = index.findViewById(R.id.index2_btn_fac);
		fac.performClick();
		// Background level 1 on the fac button marks the menu as open; it returns to 0 once an
		// item is chosen and the popup closes.
		assertEquals(1, fac.getBackground().getLevel());
		android.widget.PopupWindow menu = shadowOf(index.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		findText(menu.getContentView(), "我的订单").performClick();
		assertFalse(menu.isShowing());
		assertEquals(0, fac.getBackground().getLevel());
		assertEquals(MyOrderListActivity.class.getName(), started(index));
	}

	@Test
	public void adBannerPagesEvery4sAndCloses() throws Exception {
		IndexActivity index = home();
		// An extra 1.5 s so the banner has its pages before it is checked.
		TestHost.settle(1500);
		View banner = index.findViewById(R.id.advertisement_layout);
		ViewFlow flow = (ViewFlow) index.findViewById(R.id.viewflow);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(2, flow.getAdapter().getCount());
		assertEquals(View.VISIBLE, index.findViewById(R.id.circle_indicator).getVisibility());
		// before is the page shown now; the loop below polls up to 100 times at 100 ms each, about
		// ten seconds, which is well past the 4 s page interval.
		int before = flow.getSelectedItemPosition();
		// the banner thread sleeps 4 s between pages; a busy machine may be slower
		for (int i = 0; i < 100 && flow.getSelectedItemPosition() == before; i++) {
			TestHost.settle(100);
		}
		// With 2 pages the next page wraps around: 0 becomes 1 and 1 becomes 0.
		assertEquals((before + 1) % 2, flow.getSelectedItemPosition());

		index.findViewById(R.id.advertisement_close_button).performClick();
		TestHost.settle(100);
		assertEquals(View.GONE, banner.getVisibility());
		// Closing the banner also empties the session's ad list.
		assertTrue(SessionManager.getInstance().getMainPageAdvDataList().isEmpty());
	}

	@Test
	public void forcedUpdateOffersOnlyDownloadToAutoUpdate() throws Exception {
		// The server's version data is changed before home(), so the version check sees both
		// latest and minSupported at 2.0, which makes the update forced.
		server.getData().getAsJsonObject("version").addProperty("latest", "2.0");
		server.getData().getAsJsonObject("version").addProperty("minSupported", "2.0");
		IndexActivity index = home();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		// No usable cancel: the negative button is either absent or not visible.
		assertTrue(cancel == null || cancel.getVisibility() != View.VISIBLE);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(100);
		Intent update = shadowOf(index).getNextStartedActivity();
		// Skips other queued starts until the AutoUpdateActivity intent; if there is none, the
		// loop ends on null and the assert below fails.
		while (update != null && !update.getComponent().getClassName().equals(AutoUpdateActivity.class.getName())) {
			update = shadowOf(index).getNextStartedActivity();
		}
		assertNotNull(update);
		// The content extra carries the download address, which must end in the apk path for
		// version 2.0.
		assertTrue(update.getStringExtra("content").endsWith("/download/app-2.0.apk"));
	}

	@Test
	public void optionalUpdateHasCancel() throws Exception {
		// Only latest is raised, to 1.1; minSupported keeps the server's value, and the dialog
		// keeps a visible cancel button.
		server.getData().getAsJsonObject("version").addProperty("latest", "1.1");
		home();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void popMessagesShowOnlyWhenNewerThanTheStoredTimestamps() throws Exception {
		com.google.gson.JsonArray pop = server.getData().getAsJsonObject("version").getAsJsonArray("pop");
		// The tag 0 entry is expected as a dialog and the tag 4 entry as a bubble popup.
		pop.add(com.google.gson.JsonParser.parseString("{\"tag\":0,\"timestamp\":100,\"text\":\"年终答谢\",\"image\":\"\"}"));
		pop.add(com.google.gson.JsonParser.parseString("{\"tag\":4,\"timestamp\":200,\"text\":\"附近有新餐厅\"}"));
		IndexActivity index = home();
		TestHost.settle(300);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(findText(dialog.getWindow().getDecorView(), "年终答谢"));
		android.widget.PopupWindow bubble = shadowOf(index.getApplication()).getLatestPopupWindow();
		assertNotNull(bubble);
		assertEquals("附近有新餐厅", ((TextView) bubble.getContentView()).getText().toString());
		// The newest shown timestamp is stored for each kind: 100 for dialogs and 200 for bubbles.
		assertEquals(100, com.fg114.main.util.SharedprefUtil.getLong(index, "dialogTimeStamp", 0));
		assertEquals(200, com.fg114.main.util.SharedprefUtil.getLong(index, "popTimeStamp", 0));
		dialog.dismiss();
		bubble.dismiss();

		// next start: the same entries are not shown again, a newer dialog entry is
		pop.add(com.google.gson.JsonParser.parseString("{\"tag\":0,\"timestamp\":300,\"text\":\"新年快乐\",\"image\":\"\"}"));
		// Reset, so the latest dialog below comes from the second home screen.
		ShadowAlertDialog.reset();
		index.finish();
		IndexActivity again = home();
		TestHost.settle(300);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(findText(dialog.getWindow().getDecorView(), "新年快乐"));
		// The tag 4 entry at 200 is not newer than the stored 200, so no bubble shows; the dialog
		// entry at 300 beats the stored 100, so it is shown and 300 is stored.
		assertTrue(shadowOf(again.getApplication()).getLatestPopupWindow() == null
				|| !shadowOf(again.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(300, com.fg114.main.util.SharedprefUtil.getLong(again, "dialogTimeStamp", 0));
	}

	/**
	 * Same depth-first walk as findButton, but for any TextView; Buttons match too, since Button
	 * extends TextView.
	 */
	private static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void photoPanelGalleryResultOpensRestaurantSearch() throws Exception {
		// Storage is marked mounted before home(), so the screen sees it that way when the photo
		// panel opens.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		IndexActivity index = home();
		index.findViewById(R.id.index2_takePicBtn).performClick();
		TestHost.settle(100);
		android.widget.PopupWindow panel = shadowOf(index.getApplication()).getLatestPopupWindow();
		findButton(panel.getContentView(), "从相册选择").performClick();
		// Takes the queued pick intent from the queue, and its action must be ACTION_PICK.
		Intent pickIntent = shadowOf(index).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());

		// A real temp file holding three bytes, so the path the cursor reports exists on disk.
		java.io.File photo = java.io.File.createTempFile("dish", ".jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		android.net.Uri uri = android.net.Uri.parse("content://gallery.example/images/7");
		final String path = photo.getPath();
		// Minimal cursor: one row whose _data column sits at index 0, while every other column
		// name gives -1; getString returns the file path for any column.
		org.robolectric.fakes.BaseCursor cursor = new org.robolectric.fakes.BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return "_data".equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				return path;
			}

			@Override
			public void close() {
			}
		};
		// Registers the cursor for this uri on the shadow resolver, so queries for the uri return
		// it.
		shadowOf(index.getContentResolver()).setCursor(uri, cursor);
		// Delivers the gallery result as if the picker had returned the uri.
		shadowOf(index).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(uri));
		index.onResume();
		assertEquals(RestaurantSearchActivity.class.getName(), started(index));
		assertEquals(photo.getPath(), Settings.uploadPictureUri);
	}

	@Test
	public void cityButtonAndBackKey() throws Exception {
		IndexActivity index = home();
		index.findViewById(R.id.index2_btCity).performClick();
		Activity city = TestHost.next(index);
		assertEquals(CityActivity.class, city.getClass());
		ListView lv = (ListView) city.findViewById(R.id.city_listview);
		// Row 1 of the city list is expected to be 上海, and tapping it finishes the city screen.
		lv.performItemClick(null, 1, 1);
		assertTrue(city.isFinishing());
		assertEquals("上海", SessionManager.getInstance().getCityInfo(index).getName());
		// onResume by hand, as after returning from the city screen, so the city button shows the
		// new city.
		index.onResume();
		assertEquals("上海", text(index, R.id.index2_btCity));
		// Shanghai's own menu: no takeaway (the nearby-food button instead), one page
		TestHost.settle(1500);
		// The 1.5 s wait before this call lets the new city's menu arrive, and this second
		// onResume applies it.
		index.onResume();
		assertEquals(View.INVISIBLE, index.findViewById(R.id.index2_btTakeaway).getVisibility());
		assertEquals(View.VISIBLE, index.findViewById(R.id.index2_bt_delicious_food).getVisibility());
		assertEquals(1, ((ViewFlow) index.findViewById(R.id.Faction_viewflow)).getAdapter().getCount());

		// Back asks whether to quit; confirming asks about a shortcut; confirming that broadcasts
		// INSTALL_SHORTCUT and finishes the screen.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(index.getString(R.string.text_info_shutdown), shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(100);
		AlertDialog shortcut = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(index.getString(R.string.text_info_create_shortcut), shadowOf(shortcut).getMessage().toString());
		shortcut.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(100);
		List<Intent> broadcasts = shadowOf(index.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, so earlier broadcasts in the run do not matter.
		Intent sent = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
		Intent.ShortcutIconResource icon = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// The icon's resource name must resolve back to R.drawable.icon.
		assertEquals(R.drawable.icon, index.getResources().getIdentifier(icon.resourceName, null, null));
		assertTrue(index.isFinishing());
	}

	@Test
	public void sanofiBottomBarOpensHistoryUserCenterAndOrders() throws Exception {
		IndexActivity index = home();
		// Nothing has started by itself by the time home() returns.
		assertNull(started(index));
		index.findViewById(R.id.index2_sanofi_button_history).performClick();
		// TestHost.next consumes each start, so each tap is checked against its own intent.
		assertEquals(HistoryActivity.class, TestHost.next(index).getClass());
		TestHost.settle(1100);
		index.findViewById(R.id.index2_sanofi_button_usercenter).performClick();
		assertEquals(UserCenterActivitySanofi.class, TestHost.next(index).getClass());
		index.findViewById(R.id.index2_sanofi_button_personal).performClick();
		assertEquals(MyOrderListActivity.class, TestHost.next(index).getClass());
	}
}
