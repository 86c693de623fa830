/*
 * Tests the hospital picker opened from "my hospitals" for a user whose saved hospitals are 1101
 * and 1201. It checks that the district bar and the list stay in step, that taps toggle
 * selections, that voice and text search match by name, pinyin and initials, and that leaving with
 * changes saves or discards them. openPicker logs in and opens the list screen once, keeping it in
 * my. plus reopens the picker from that same screen, so one test can leave and come back several
 * times. Server setup and readback come from MyHospitalActivitySanofiTest.
 */
package com.valmelor.sanofi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fg114.main.app.TestHost;
import com.iflytek.speech.SpeechRecognizer;
import com.valmelor.az.R;
import com.valmelor.sanofi.dto.CommonTypeDTO;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

/** The hospital picker, opened by the "＋" of "my hospitals" (a narrow screen, so the district bar scrolls). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w120dp-h400dp-mdpi")
public class MyHospitalSelectActivitySanofiTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = MyHospitalActivitySanofiTest.startFresh();
	}

	@After
	public void tearDown() {
		// The test sets this property to feed the voice input, so clearing it keeps it out of
		// later tests.
		System.clearProperty(SpeechRecognizer.INPUT_PROPERTY);
		MyHospitalActivitySanofiTest.stop(server);
	}

	/**
	 * openPicker sets this list screen. plus() needs it, so openPicker must run first.
	 */
	private MyHospitalActivitySanofi my;

	/** Logged in as a user with two saved hospitals: "my hospitals", then its "＋". */
	private MyHospitalSelectActivitySanofi openPicker() throws Exception {
		MyHospitalActivitySanofiTest.logIn("zhang.wei@corp.example", "123456");
		my = MyHospitalActivitySanofiTest.openMyHospitals().get();
		return plus();
	}

	private MyHospitalSelectActivitySanofi plus() throws Exception {
		my.getBtnOption().performClick();
		MyHospitalSelectActivitySanofi picker = (MyHospitalSelectActivitySanofi) TestHost.next(my);
		TestHost.settle(1500);
		return picker;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((CommonTypeDTO) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static String checked(RadioGroup group) {
		return ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString();
	}

	private static int resOf(View v) {
		// Returns the resource id the background drawable was created from, which tells the light
		// and deep arrow images apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The row view of the hospital at the given list position (scrolled into view). */
	private static View row(ListView list, int position) throws Exception {
		// setSelection scrolls the position toward the top. A ListView has children only for
		// visible rows, so the child index is the position minus the first visible position.
		list.setSelection(position);
		TestHost.settle(300);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void listsDistrictsLinksBarAndListTogglesAndSaves() throws Exception {
		MyHospitalSelectActivitySanofi picker = openPicker();
		ListView list = picker.findViewById(R.id.search_listview);
		RadioGroup bar = picker.findViewById(R.id.radio_group);
		// The list holds 12 hospitals in 5 districts, and the first district is checked at the
		// start.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(5, bar.getChildCount());
		assertEquals("越秀区", checked(bar));
		assertEquals("番禺区", ((RadioButton) bar.getChildAt(4)).getText().toString());
		// each district's first row carries its title, the other rows none
		View first = row(list, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.letter_title).getVisibility());
		assertEquals("越秀区", ((TextView) first.findViewById(R.id.letter_title)).getText().toString());
		assertTrue(first.findViewById(R.id.list_item_name).isSelected()); // saved: 中山大学附属第一医院
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.letter_title).getVisibility());
		assertFalse(list.getChildAt(1).findViewById(R.id.list_item_name).isSelected());
		assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.letter_title).getVisibility());
		assertTrue(list.getChildAt(3).findViewById(R.id.list_item_name).isSelected()); // saved: 暨南大学附属第一医院

		// choosing a district scrolls the list to its first row, each time
		bar.getChildAt(3).performClick();
		TestHost.settle(300);
		assertEquals(6, list.getFirstVisiblePosition());
		bar.getChildAt(1).performClick();
		TestHost.settle(300);
		assertEquals(3, list.getFirstVisiblePosition());
		View left = picker.findViewById(R.id.arrow_left), right = picker.findViewById(R.id.arrow_right);
		assertEquals(R.drawable.left_light, resOf(left));
		assertEquals(R.drawable.right_deep, resOf(right));

		// scrolling the list checks the district on top and scrolls the bar to it; the arrows follow
		HorizontalScrollView barView = picker.findViewById(R.id.horizontal_scroll_view);
		// Scrolls 20 px at a time until position 6 reaches the top. The cap of 40 steps makes a
		// list that never gets there fail at the assert instead of looping forever.
		for (int i = 0; i < 40 && list.getFirstVisiblePosition() < 6; i++) {
			list.scrollListBy(20);
			TestHost.settle(100);
		}
		assertEquals("白云区", checked(bar));
		TestHost.settle(800);
		assertTrue(barView.getScrollX() > 10);
		assertEquals(R.drawable.left_deep, resOf(left));
		// dragging the bar to its end lights the right arrow
		long t = SystemClock.uptimeMillis();
		barView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 10, 0));
		for (int x = 50; x >= -100; x -= 10) {
			barView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 - x, MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		barView.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, -100, 10, 0));
		TestHost.settle(800);
		assertEquals(R.drawable.right_light, resOf(right));

		// tapping toggles: add 何贤纪念医院 (1502), drop 暨南大学附属第一医院 (1201)
		row(list, 10).findViewById(R.id.list_item_name).performClick();
		row(list, 3).findViewById(R.id.list_item_name).performClick();
		// row(list, 3) left position 3 at the top, so child 0 is that row, which is now
		// unselected.
		assertFalse(list.getChildAt(0).findViewById(R.id.list_item_name).isSelected());
		assertTrue(row(list, 10).findViewById(R.id.list_item_name).isSelected());

		// the voice button fills the box, and the list is filtered by it
		System.setProperty(SpeechRecognizer.INPUT_PROPERTY, "广东");
		View voice = picker.findViewById(R.id.search_bar_btVoice);
		t = SystemClock.uptimeMillis();
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5, 5, 0));
		TestHost.settle(500);
		assertEquals("广东", ((EditText) picker.findViewById(R.id.searchbox)).getText().toString());
		assertEquals(List.of("广东省人民医院", "广东三九脑科医院"), names(list));
		// Only the districts of the filtered hospitals stay in the bar.
		assertEquals(2, bar.getChildCount());

		// Save posts every selection, also those the search hides, and returns
		picker.getBtnOption().performClick();
		TestHost.settle(1000);
		assertEquals("医院已保存!", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
		// 1201 was dropped and 1502 added. 1502's row is hidden by the search, yet it is still
		// saved.
		assertEquals("[\"1101\",\"1502\"]", MyHospitalActivitySanofiTest.savedOnServer(server, "u1"));
	}

	@Test
	public void searchMatchesNamePinyinAndInitials() throws Exception {
		MyHospitalSelectActivitySanofi picker = openPicker();
		ListView list = picker.findViewById(R.id.search_listview);
		EditText box = picker.findViewById(R.id.searchbox);
		TextView noInfo = picker.findViewById(R.id.no_info);
		String[][] cases = {
				{ "人民", "广东省人民医院", "广州市第一人民医院", "广州市白云区人民医院" },
				{ "renmin", "广东省人民医院", "广州市第一人民医院", "广州市白云区人民医院" },
				{ "中山", "中山大学附属第一医院", "中山大学附属第三医院" },
				{ "ZSDX", "中山大学附属第一医院", "中山大学附属第三医院" },
				{ "hxjn", "何贤纪念医院" },
				{ "fanyu", "广州市番禺区中心医院", "广州市番禺区妇幼保健院" },
		};
		for (String[] c : cases) {
			box.setText(c[0]);
			TestHost.settle(600);
			// The query is the failure message, and the expected names are the rest of its row in
			// list order. Together the cases cover Chinese text, full pinyin and upper-case
			// initials.
			assertEquals(c[0], List.of(c).subList(1, c.length), names(list));
			assertEquals(View.GONE, noInfo.getVisibility());
		}
		box.setText("xyz");
		TestHost.settle(600);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, noInfo.getVisibility());
		// A box holding only a space counts as empty and lists all 12 again.
		box.setText(" ");
		TestHost.settle(600);
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void leavingWithChangesAsksToSave() throws Exception {
		// no change: back leaves at once
		MyHospitalSelectActivitySanofi picker = openPicker();
		picker.getBtnGoBack().performClick();
		assertTrue(picker.isFinishing());

		// a change, then "不保存": leaves, nothing is sent
		picker = plus();
		ListView list = picker.findViewById(R.id.search_listview);
		// Row 1 starts unselected, so this click is a change.
		row(list, 1).findViewById(R.id.list_item_name).performClick();
		picker.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您已做修改，是否保存？", shadowOf(ask).getMessage().toString());
		assertFalse(picker.isFinishing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestHost.settle(500);
		assertTrue(picker.isFinishing());
		// Not saving leaves the server with the two original hospitals.
		assertEquals("[\"1101\",\"1201\"]", MyHospitalActivitySanofiTest.savedOnServer(server, "u1"));

		// a change, then "保存": posts the selection joined by ";" and leaves
		picker = plus();
		list = picker.findViewById(R.id.search_listview);
		row(list, 1).findViewById(R.id.list_item_name).performClick();
		picker.getBtnGoBack().performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle(1000);
		assertTrue(picker.isFinishing());
		// Saving adds the row 1 hospital, 1102, to the two originals.
		assertEquals("[\"1101\",\"1102\",\"1201\"]", MyHospitalActivitySanofiTest.savedOnServer(server, "u1"));

		// a save that does not reach the server tells so and stays, keeping the change
		picker = plus();
		list = picker.findViewById(R.id.search_listview);
		row(list, 2).findViewById(R.id.list_item_name).performClick();
		// With the server stopped, the save fails with a network toast and the picker stays open.
		server.stop();
		picker.getBtnOption().performClick();
		TestHost.settle(1000);
		assertEquals("网络连接失败，请检查网络后重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		assertEquals(3, SanofiCacheUtils.getInstance().getMyHospital().size());
		// Back still asks to save, so the unsent toggle still counts as a change.
		picker.onBackPressed();
		assertEquals("您已做修改，是否保存？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
