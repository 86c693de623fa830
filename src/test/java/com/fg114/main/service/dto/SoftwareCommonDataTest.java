/*
 * Checks that the common data the stub server returns for getSoftwareCommonData2 maps, through
 * SoftwareCommonData.toBean, into a city list flagged for update, a non-empty error report type
 * list and the two points hints. setUp starts the stub server before each test and tearDown stops
 * it, so each test talks to a fresh server.
 */
package com.fg114.main.service.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

import com.fg114.main.app.TestHost;
import com.fg114.main.service.http.A57HttpApiV3;

@RunWith(RobolectricTestRunner.class)
public class SoftwareCommonDataTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void commonDataFromTheServerCarriesTheLists() throws Exception {
		// toBean is given the envelope's obj payload, not the whole pack.
		SoftwareCommonData data = SoftwareCommonData.toBean(
				A57HttpApiV3.getInstance().getSoftwareCommonData2(0, 0, 0).getObj());
		assertTrue(data.getCityDto().isNeedUpdateTag());
		assertFalse(data.getCityDto().getList().isEmpty());
		assertFalse(data.getErrorReportTypeListDto().getList().isEmpty());
		assertEquals("给小秘书评分，奖励20秒币", data.getPointsHintForRateSoftware());
		assertEquals("分享给好友，奖励10秒币", data.getPointsHintForShareSoftware());
	}
}
