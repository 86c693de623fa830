/*
 * Checks the order detail screen for a logged-in user. It opens the screen for one order id and,
 * once loading has run, compares the order summary text and the partner's name and phone. It also
 * checks that the partner block sits inside the order info layout and that all six action buttons
 * use the button_big_sanofi drawable. Finally it calls Adjustor.adjustMyOrderDetailActivity a
 * second time and checks that the info layout's child count does not change while the partner name
 * updates.
 */
package com.fg114.main.app.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.ViewGroup;

import com.fg114.main.app.SanofiScreens;
import com.fg114.main.app.TestHost;
import com.valmelor.az.R;
import com.valmelor.sanofi.dto.AzOrderInfoData;
import com.valmelor.sanofi.utils.Adjustor;

@RunWith(RobolectricTestRunner.class)
public class MyOrderDetailActivityTest extends SanofiScreens {

	@Test
	public void showsTheOrderWithItsBaPartnerAndSanofiButtons() throws Exception {
		// Asserting the login result makes a session failure show up here rather than later as
		// missing order text.
		assertTrue(logIn(EMAIL, PASSWORD));
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("fromPage", 99906).putExtra("keyId", "A20261201001");
		MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
		// Views are read only after TestHost.settle, so work started during setup has had its
		// turn.
		TestHost.settle(1500);

		String info = text(detail, R.id.detail_order_tvOrderId);
		// startsWith pins only the first four lines of the summary, and passing info as the
		// message prints the whole text when the check fails.
		assertTrue(info, info.startsWith("订单号：A20261201001\n餐厅：越秀粤菜馆\n状态：已就餐\n就餐时间：2025-12-01 12:30\n"));
		ViewGroup infoLayout = (ViewGroup) detail.findViewById(R.id.detail_order_orderInfoLayout);
		// The partner block must be placed inside the order info layout, not elsewhere in the
		// screen.
		assertEquals(infoLayout, detail.findViewById(R.id.with_people_info_layout).getParent());
		assertEquals("王医生", text(detail, R.id.text_with_people_name));
		assertEquals("13700000009", text(detail, R.id.text_with_people_phone));
		int[] buttons = { R.id.detail_order_btnSendSms, R.id.detail_order_btnOrderAgain, R.id.detail_order_btnModify,
				R.id.detail_order_btnCancel, R.id.detail_order_btnComment, R.id.detail_order_btnReport_price_error };
		for (int id : buttons) {
			// getCreatedFromResId compares the resource each background was built from, so each of
			// the six buttons must use that exact drawable.
			assertEquals(R.drawable.button_big_sanofi, shadowOf(detail.findViewById(id).getBackground()).getCreatedFromResId());
		}

		// a second adjustment refreshes the partner block instead of adding another
		int children = infoLayout.getChildCount();
		// The second data object sets only the partner name, and the child count is taken before
		// it is applied.
		AzOrderInfoData again = new AzOrderInfoData();
		again.setPartnerName("刘医生");
		Adjustor.adjustMyOrderDetailActivity(detail, again);
		assertEquals(children, infoLayout.getChildCount());
		assertEquals("刘医生", text(detail, R.id.text_with_people_name));
	}
}
