package com.fg114.main.service.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import com.fg114.main.app.TestHost;
import com.fg114.main.app.data.CityInfo;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.util.SessionManager;
import com.valmelor.sanofi.task.SanofiLoginTask;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {

	private StubServer server;
	private Context context;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		context = RuntimeEnvironment.getApplication();
		SanofiCacheUtils.getInstance().logout();
		CityInfo city = new CityInfo();
		city.setId("510000");
		SessionManager.getInstance().setCityInfo(context, city);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SanofiLoginTask login(String password) throws InterruptedException {
		final SanofiLoginTask task = new SanofiLoginTask(null, context, "zhang.wei@corp.example", "", password);
		task.setCallBack(new BaseTask.Callback() {
			public void onNetworkFail(JsonPack result) {
				calls.add("networkFail " + result.getRe());
			}
		});
		task.execute(new Runnable() {
			public void run() {
				calls.add("success " + task.dto.getToken().isEmpty());
			}
		}, new Runnable() {
			public void run() {
				calls.add("failure");
			}
		});
		TestHost.settle(1000);
		return task;
	}

	@Test
	public void successAndFailureRunTheirCallbacksOnTheUiThread() throws Exception {
		login("123456");
		assertEquals("[success false]", calls.toString());

		calls.clear();
		login("wrong");
		assertEquals("[failure]", calls.toString());
		// the server's own message reaches the user
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
	}

	@Test
	public void anUnreachableServerIsANetworkFailure() throws Exception {
		server.stop();
		login("123456");
		assertEquals("[failure, networkFail -1]", calls.toString());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("网络"));
	}
}
