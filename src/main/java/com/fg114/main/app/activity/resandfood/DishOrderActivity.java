/*
 * Shows the dish order kept in the session and submits it to the server. The order lives in
 * SessionManager rather than in this activity, so onResume re-reads it through showOrder every
 * time, listing each dish with quantity and subtotal plus a total line. The submit button, enabled
 * only when rows exist, calls submit, which turns the same session order into an id:count string
 * and runs AddOrUpdateDishOrderTask as either an add or an update.
 */
package com.fg114.main.app.activity.resandfood;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.fg114.main.service.dto.DishData;
import com.fg114.main.service.dto.DishOrderDTO;
import com.fg114.main.service.task.AddOrUpdateDishOrderTask;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.ViewUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;

/**
 * 已点菜单
 */
public class DishOrderActivity extends MainFrameActivity {

	private int fromPage;
	private View contextView;
	private ListView listView;
	private AddOrUpdateDishOrderTask dishOrderTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("我的菜单");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.dish_order, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listView = (ListView) contextView.findViewById(R.id.dish_order_listview);
		final Button btnSubmit = (Button) contextView.findViewById(R.id.dish_order_btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(btnSubmit, 1000);
				submit();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds from the session order on every resume, so the list shows the order as it
		// stands at that moment.
		showOrder();
	}

	/**
	 * 显示已点的菜：菜名、份数和小计，最后一行合计
	 */
	private void showOrder() {
		DishOrderDTO order = SessionManager.getInstance().getDishOrder(this);
		// The title keeps 我的菜单 when the order has no restaurant name.
		if (order.getRestName() != null) {
			getTvTitle().setText(order.getRestName());
		}
		List<String> rows = new ArrayList<String>();
		int count = 0;
		double total = 0;
		for (DishData data : order.getDishDataList()) {
			// An unparseable price counts as 0, so that dish adds to the count but not to the
			// money. Example: price "12.5" with num 2 gives a subtotal of 25.
			double price = parsePrice(data.getPrice());
			rows.add(data.getName() + "  ×" + data.getNum() + "  " + formatMoney(price * data.getNum()) + "元");
			count += data.getNum();
			total += price * data.getNum();
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, rows));
		((TextView) contextView.findViewById(R.id.dish_order_tvTotal)).setText(
				rows.isEmpty() ? "还没有点菜" : "共" + count + "份，合计" + formatMoney(total) + "元");
		// Disabled for an empty order, so submit cannot be reached with an empty dish list.
		contextView.findViewById(R.id.dish_order_btnSubmit).setEnabled(!rows.isEmpty());
	}

	/**
	 * 提交点菜单：还没有订单号时新增，否则修改；菜单格式为“菜编号:份数”，以“;”分隔
	 */
	private void submit() {
		DishOrderDTO order = SessionManager.getInstance().getDishOrder(this);
		StringBuilder dishList = new StringBuilder();
		// The separator goes only before the second and later entries. Example: dishes a with 2
		// and b with 1 give "a:2;b:1".
		for (DishData data : order.getDishDataList()) {
			if (dishList.length() > 0) {
				dishList.append(";");
			}
			dishList.append(data.getUuid()).append(":").append(data.getNum());
		}
		// A blank order id means no server order yet, so the add flag and an empty id are sent;
		// otherwise the update flag and the existing id. A null table id is sent as an empty
		// string.
		boolean isNew = CheckUtil.isEmpty(order.getOrderId());
		dishOrderTask = new AddOrUpdateDishOrderTask(getString(R.string.text_info_uploading), this,
				isNew ? AddOrUpdateDishOrderTask.ADD_FLAG : AddOrUpdateDishOrderTask.UPDATE_FLAG, order.getRestId(),
				isNew ? "" : order.getOrderId(), dishList.toString(), order.getTableId() == null ? "" : order.getTableId(),
				SessionManager.getInstance().getUserInfo(this).getToken());
		dishOrderTask.execute(new Runnable() {
			@Override
			public void run() {
				// Only closes the dialog; the session order is left as it was.
				dishOrderTask.closeProgressDialog();
			}
		});
	}

	/**
	 * Catches any parse failure, including a null price, and returns 0.
	 */
	private static double parsePrice(String price) {
		try {
			return Double.parseDouble(price);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String formatMoney(double money) {
		// Whole amounts print without decimals and others with two. Example: 25.0 gives "25", 7.5
		// gives "7.50".
		return money == (long) money ? String.valueOf((long) money) : String.format("%.2f", money);
	}
}
