/*
 * Runs GetDayDayDiscountListTask against the stub server for a fixed Monday noon in GMT+8 and a
 * temporary GPS fix. It checks that the one dish and restaurant come back and that the page is
 * marked as the last. LocBaidu's static loc and locTmp are cleared before and after each test, so
 * a location set here cannot leak into other tests.
 */
package com.fg114.main.service.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

import android.content.Context;

import com.fg114.main.app.TestHost;
import com.fg114.main.app.location.LocBaidu;
import com.fg114.main.app.location.Loc;
import com.fg114.main.service.dto.ResAndFoodData;

@RunWith(RobolectricTestRunner.class)
public class GetDayDayDiscountListTaskTest {

	private StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		context = RuntimeEnvironment.getApplication();
		LocBaidu.loc = null;
		LocBaidu.locTmp = null;
	}

	@After
	public void tearDown() {
		LocBaidu.loc = null;
		LocBaidu.locTmp = null;
		server.stop();
	}

	@Test
	public void dayDayDiscountListsTheDaysDishesNearTheUser() throws Exception {
		Calendar monday = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		// Calendar.set with these fields leaves seconds and milliseconds at the current time's
		// values; only the date, hour and minute are fixed.
		monday.set(2026, Calendar.DECEMBER, 14, 12, 0);
		Loc.setTmpGpsLoc(113.2705, 23.1262);
		GetDayDayDiscountListTask task = new GetDayDayDiscountListTask(null, context, "510000",
				monday.getTimeInMillis(), "", true, 1);
		task.execute();
		// settle gives the task time to finish before dto is read.
		TestHost.settle(1500);
		assertEquals(1, task.dto.getList().size());
		ResAndFoodData row = task.dto.getList().get(0);
		assertEquals("虾饺皇", row.getFoodName());
		assertEquals("越秀粤菜馆", row.getResName());
		assertTrue(task.dto.getPgInfo().isLastTag());
	}
}
