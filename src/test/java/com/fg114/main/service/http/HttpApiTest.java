/*
 * Checks, against the stub server, that requests made through A57HttpApiV3 are rewritten according
 * to the software style, and that the reply envelope's re code, message and obj payload are
 * parsed. HttpApi.getLastRequestUrl reads the URL of the request just sent. The style is global,
 * so tearDown puts STYLE_SANOFI back for later tests.
 */
package com.fg114.main.service.http;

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
import com.fg114.main.service.dto.JsonPack;
import com.valmelor.sanofi.SanofiSettings;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_SANOFI);
	}

	@Test
	public void requestsPassThroughAdjustorAndTheEnvelopeIsParsed() throws Exception {
		JsonPack pack = A57HttpApiV3.getInstance().getOrderList3("no-such-token", 1, 20, 1);
		String url = HttpApi.getLastRequestUrl();
		// Sanofi mode: the order list is the enterprise's and every request names the enterprise
		assertTrue(url, url.contains("/sfGetOrderList"));
		assertTrue(url, url.contains("enterpriseId=2"));
		// The token is unknown to the stub server, so the reply carries 401 along with a message.
		assertEquals(401, pack.getRe());
		assertFalse(pack.getMsg().isEmpty());

		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_COMMON);
		pack = A57HttpApiV3.getInstance().chkVersion("1.0", false, "android", "", "device");
		url = HttpApi.getLastRequestUrl();
		assertTrue(url, url.contains("/chkVersion"));
		// In STYLE_COMMON the path stays as called and no enterpriseId parameter is added.
		assertFalse(url, url.contains("enterpriseId"));
		assertEquals(200, pack.getRe());
		assertTrue(pack.getObj().has("newVersion"));
	}
}
