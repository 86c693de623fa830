/*
 * Lists the user's orders and opens the detail screen for a tapped row. onCreate inflates the list
 * layout and wires item clicks, then executeGetOrderListTask fetches the first page of PAGE_SIZE
 * orders on a BaseTask; a parsed list replaces orderList and showList turns it into two-line rows.
 * orderList is shared between the click handler and showList, and row positions index it in the
 * same order. Both Runnables passed to execute end in showList, which also toggles the no-data
 * text.
 */
package com.fg114.main.app.activity.order;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.OrderList2DTO;
import com.fg114.main.service.dto.OrderList2Data;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.ConvertUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;
import com.fg114.main.util.SessionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;

/**
 * 我的订单列表（企业版由 Adjustment.adjust(MyOrderListActivity) 隐藏分类和清空按钮）
 */
public class MyOrderListActivity extends MainFrameActivity {

	/**
	 * Orders requested per fetch; this screen only ever asks for page 1.
	 */
	private static final int PAGE_SIZE = 20;
	private int fromPage;
	private View contextView;
	private ListView listView;
	/**
	 * Starts empty so showList and the click handler have a list before the fetch completes; it is
	 * replaced, not mutated, when a result arrives.
	 */
	private List<OrderList2Data> orderList = new ArrayList<OrderList2Data>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("我的订单");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.my_order_list, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listView = (ListView) contextView.findViewById(R.id.user_order_list_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// 99905 is given both as fromPage and to jump; the detail screen reports fromPage
				// as its result code.
				bundle.putInt("fromPage", 99905);
				bundle.putString("keyId", orderList.get(position).getOrderId());
				ActivityUtil.jump(MyOrderListActivity.this, MyOrderDetailActivity.class, 99905, bundle);
			}
		});
		executeGetOrderListTask();
	}

	/**
	 * 取订单列表（第一页）
	 */
	private void executeGetOrderListTask() {
		final String token = SessionManager.getInstance().getUserInfo(this).getToken();
		// A one-element array lets the anonymous task store the parsed DTO that the completion
		// Runnable later reads, since captured locals must be final.
		final OrderList2DTO[] result = new OrderList2DTO[1];
		new BaseTask(getString(R.string.text_info_loading), this) {
			@Override
			public JsonPack getData() throws Exception {
				JsonPack jp = A57HttpApiV3.getInstance().getOrderList3(token, 1, PAGE_SIZE, 1);
				// Parsed only when re is 200 and obj is present; otherwise result[0] stays null.
				if (jp.getRe() == 200 && jp.getObj() != null) {
					result[0] = JsonUtils.fromJson(jp.getObj().toString(), OrderList2DTO.class);
				}
				return jp;
			}

			@Override
			public void onPreStart() {
			}

			@Override
			public void onStateFinish(JsonPack result) {
				closeProgressDialog();
			}

			@Override
			public void onStateError(JsonPack result) {
				// Shows the message carried by the failed pack as a toast.
				DialogUtil.showToast(MyOrderListActivity.this, result.getMsg());
			}
		}.execute(new Runnable() {
			@Override
			public void run() {
				// A missing or unparsed result keeps the previous orderList, so the first load
				// shows the no-data text instead of rows.
				if (result[0] != null && result[0].getList() != null) {
					orderList = result[0].getList();
				}
				showList();
			}
		}, new Runnable() {
			@Override
			public void run() {
				showList();
			}
		});
	}

	/**
	 * Each row is restaurant name, two spaces, status name, a newline and the reserve time as
	 * yyyy-MM-dd HH:mm; null names become empty. Example: name A and status null give "A  "
	 * followed by the date line.
	 */
	private void showList() {
		List<String> rows = new ArrayList<String>();
		for (OrderList2Data data : orderList) {
			rows.add((data.getRestName() == null ? "" : data.getRestName()) + "  "
					+ (data.getStatusName() == null ? "" : data.getStatusName()) + "\n"
					+ ConvertUtil.convertLongToDateString(data.getReserveTime(), "yyyy-MM-dd HH:mm"));
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_my_order, rows));
		// The no-data text is visible only when there are no rows.
		contextView.findViewById(R.id.user_order_list_tvNoData).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
