/*
 * Loads one order by the keyId extra and shows it as a multi-line text block. onCreate stores the
 * order id, then executeOrderTask runs an OrderTask with the session token; its completion
 * callback closes the progress dialog, returns early when no DTO came back, and otherwise renders
 * it through showOrder before handing the activity and DTO to
 * Adjustor.adjustMyOrderDetailActivity, so that call works on an already-filled view.
 */
package com.fg114.main.app.activity.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fg114.main.service.dto.OrderInfo2Data;
import com.fg114.main.service.task.OrderTask;
import com.fg114.main.util.SessionManager;
import com.valmelor.sanofi.utils.Adjustor;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;

/**
 * 订单详情：订单信息和操作按钮（keyId 为订单编号）
 */
public class MyOrderDetailActivity extends MainFrameActivity {

	private int fromPage;
	private View contextView;
	private String orderId;
	private OrderTask orderTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("订单详情");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.my_order_detail, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Read after the layout is inflated because showOrder writes into contextView; a null
		// bundle gives a null order id, which is still passed to the task.
		orderId = extras == null ? null : extras.getString("keyId");
		executeOrderTask();
	}

	/**
	 * 取订单详情，成功后显示并交给 Adjustor 调整（企业版加入陪同人信息）
	 */
	private void executeOrderTask() {
		orderTask = new OrderTask(getString(R.string.text_info_loading), this, 1, orderId,
				SessionManager.getInstance().getUserInfo(this).getToken());
		orderTask.execute(new Runnable() {
			@Override
			public void run() {
				// The dialog is closed before the null check so it goes away even when no order
				// was returned.
				orderTask.closeProgressDialog();
				OrderInfo2Data dto = orderTask.dto;
				if (dto == null) {
					return;
				}
				showOrder(dto);
				// Runs after showOrder, so it sees the order text already set.
				Adjustor.adjustMyOrderDetailActivity(MyOrderDetailActivity.this, dto);
			}
		});
	}

	/**
	 * Builds label and value lines; null strings become empty through text, the people count is
	 * appended as a number, and the memo line is added only for a non-empty memo. Example: a memo
	 * of "" leaves the text ending at the booker's phone.
	 */
	private void showOrder(OrderInfo2Data dto) {
		StringBuilder sb = new StringBuilder();
		sb.append("订单号：").append(text(dto.getOrderId())).append("\n");
		sb.append("餐厅：").append(text(dto.getRestName())).append("\n");
		sb.append("状态：").append(text(dto.getStatusName())).append("\n");
		sb.append("就餐时间：").append(text(dto.getPartyTimeStr())).append("\n");
		sb.append("人数：").append(dto.getPeopleNum()).append("\n");
		sb.append("预订人：").append(text(dto.getBookerName())).append(" ").append(text(dto.getBookerTel()));
		if (dto.getMemo() != null && dto.getMemo().length() > 0) {
			sb.append("\n备注：").append(dto.getMemo());
		}
		((TextView) contextView.findViewById(R.id.detail_order_tvOrderId)).setText(sb.toString());
	}

	/**
	 * Maps null to an empty string, since StringBuilder.append would otherwise write the word
	 * null.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}
}
