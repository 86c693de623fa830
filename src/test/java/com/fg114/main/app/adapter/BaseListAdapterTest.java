/*
 * Exercises BaseListAdapter's paged loading through Pages, and CommonListAdapter's shortened list
 * with its extra More and Hide rows. Pages serves fixed pages and fails on a null page. Each paged
 * test calls init, then lets background loads finish with TestHost.settle before it asserts
 * anything. shown renders a row and reports "pending" for any row that is not a TextView, which is
 * how the trailing load row is told apart from the data, empty and fail rows. Pages only advances
 * its page index after a load succeeds, so retry re-reads the page that failed.
 */
package com.fg114.main.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fg114.main.app.TestHost;
import com.fg114.main.app.data.BaseData;
import com.valmelor.az.R;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

	/** Pages of names; a null page fails the load. */
	static class Pages extends BaseListAdapter<String> {
		/**
		 * Pages in load order; cacheData reads the page at next, and a test may replace a null
		 * entry before retrying.
		 */
		final List<List<String>> pages;
		/**
		 * Index of the next page to serve; it moves only past a page that loaded, so hasMoreData
		 * turns false once the last page is served.
		 */
		int next = 0;

		Pages(Context c, int pendingResource, boolean autoAppend, List<List<String>> pages) {
			super(c, pendingResource, autoAppend);
			this.pages = pages;
		}

		Pages(Context c, boolean autoAppend, List<List<String>> pages) {
			this(c, -1, autoAppend, pages);
		}

		@Override
		protected List<String> cacheData() throws Exception {
			// Throwing before next++ leaves the failed page current, so after the test swaps in a
			// real list, retry loads that same page.
			List<String> page = pages.get(next);
			if (page == null) {
				throw new Exception("network");
			}
			next++;
			return page;
		}

		@Override
		protected boolean hasMoreData() {
			return next < pages.size();
		}

		@Override
		protected View getEmptyView(int position, View convertView, ViewGroup parent) {
			return row("empty");
		}

		@Override
		protected View getFailView(int position, View convertView, ViewGroup parent) {
			return row("fail");
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			return row(getItem(position));
		}

		private View row(String text) {
			TextView tv = new TextView(getContext());
			tv.setText(text);
			return tv;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final ListView parent = new ListView(RuntimeEnvironment.getApplication());

	private String shown(BaseListAdapter<String> a, int position) {
		View v = a.getView(position, null, parent);
		// Data, empty and fail rows are all TextViews built by row; any other view is the
		// adapter's pending row.
		return v instanceof TextView ? ((TextView) v).getText().toString() : "pending";
	}

	@Test
	public void pagesLoadOneAfterAnotherThenEndEmptyOrFail() throws Exception {
		Pages a = new Pages(context, true, Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c")));
		a.init(null);
		TestHost.settle(300);
		// Two names plus one trailing row for the page still to come.
		assertEquals(3, a.getCount());
		assertEquals("a", shown(a, 0));
		// the trailing row loads the next page
		assertEquals("pending", shown(a, 2));
		TestHost.settle(300);
		assertEquals(Arrays.asList("a", "b", "c"), a.getList());
		// With both pages served hasMoreData is false, so no trailing row is added and the count
		// equals the three items; getItem one past the end gives null.
		assertEquals(3, a.getCount());
		assertNull(a.getItem(3));

		Pages empty = new Pages(context, true, Arrays.asList(new ArrayList<String>()));
		empty.init(null);
		TestHost.settle(300);
		// An empty first page yields a single row, the empty view.
		assertEquals(1, empty.getCount());
		assertEquals("empty", shown(empty, 0));

		Pages failing = new Pages(context, true, Arrays.asList(Arrays.asList("a"), null));
		failing.init(null);
		TestHost.settle(300);
		// Rendering the trailing row starts the load of the null page, which throws; after
		// settling, the same position renders the fail view.
		shown(failing, 1);
		TestHost.settle(300);
		assertEquals("fail", shown(failing, 1));
		failing.pages.set(1, Arrays.asList("b"));
		failing.retry(null);
		TestHost.settle(300);
		assertEquals(Arrays.asList("a", "b"), failing.getList());
		// Once the retried load completes the adapter reports it is no longer appending.
		assertFalse(failing.isAppending());

		// a pending layout of the adapter's own is the trailing row
		Pages custom = new Pages(context, R.layout.list_item_common, true, Arrays.asList(Arrays.asList("a"), Arrays.asList("b")));
		custom.init(null);
		TestHost.settle(300);
		assertNotNull(custom.getView(1, null, parent).findViewById(R.id.list_item_common_tvName));
	}

	@Test
	public void manualModeLoadsOnTappingTheMoreRow() throws Exception {
		Pages a = new Pages(context, false, Arrays.asList(Arrays.asList("a"), Arrays.asList("b")));
		a.init(null);
		TestHost.settle(300);
		// In manual mode, with autoAppend false, rendering the trailing row only shows the More
		// label; the settle that follows confirms no page loads until the click.
		View more = a.getView(1, null, parent);
		assertEquals(View.VISIBLE, more.findViewById(R.id.frame_list_pending_tvMore).getVisibility());
		TestHost.settle(300);
		assertEquals(1, a.getList().size());
		more.performClick();
		assertEquals(View.VISIBLE, more.findViewById(R.id.frame_list_pending_layout_loading).getVisibility());
		TestHost.settle(300);
		assertEquals(Arrays.asList("a", "b"), a.getList());
		// Two items and no trailing row, since no pages remain.
		assertTrue(a.getCount() == 2);
	}

	private static ArrayList<BaseData> names(int n) {
		ArrayList<BaseData> list = new ArrayList<BaseData>();
		for (int i = 0; i < n; i++) {
			BaseData d = new BaseData();
			d.setId(String.valueOf(i));
			d.setName("区" + i);
			list.add(d);
		}
		return list;
	}

	private static String name(CommonListAdapter a, int position) {
		return ((BaseData) a.getItem(position)).getName();
	}

	@Test
	public void commonListShowsSixThenMoreAndHides() {
		// With three items and the flag set, a fourth row named 全部 is appended after the data.
		CommonListAdapter all = new CommonListAdapter(context, 1, true);
		all.setList(names(3));
		assertEquals(4, all.getCount());
		assertEquals("全部", name(all, 3));

		CommonListAdapter some = new CommonListAdapter(context, 2);
		some.setList(names(9));
		// Nine items are cut to six plus a 更多... row, making seven; showMore shows all nine plus
		// 隐藏, making ten, and hideMore returns to seven.
		assertEquals(7, some.getCount());
		assertEquals("更多...", name(some, 6));
		some.showMore();
		assertEquals(10, some.getCount());
		assertEquals("区8", name(some, 8));
		assertEquals("隐藏", name(some, 9));
		some.hideMore();
		assertEquals(7, some.getCount());
		View row = some.getView(0, null, parent);
		assertEquals("区0", ((TextView) row.findViewById(R.id.list_item_common_tvName)).getText().toString());

		CommonListAdapter few = new CommonListAdapter(context, 2);
		few.setList(names(4));
		// Four items fit under the cut of six, so no extra row is added.
		assertEquals(4, few.getCount());
		// an empty list clears the rows
		few.setList(new ArrayList<BaseData>());
		assertEquals(0, few.getCount());
	}
}
