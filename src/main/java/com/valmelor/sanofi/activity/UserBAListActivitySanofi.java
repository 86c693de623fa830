/*
 * Shows a user's BA quota records. onCreate builds the page, then starts GetBAUsageListTask; the
 * task's callback fills the spinner with one detail label per entry of task.dto.baList, in list
 * order. Picking a spinner entry reads the record at the same list index and shows its maximum and
 * used amounts and its item list through BAListAdapter. Because spinner positions and list indexes
 * line up, the spinner must only be built from task.dto.baList. Cancelling the progress dialog
 * finishes the activity.
 */
package com.valmelor.sanofi.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.DialogUtil;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.adapter.BAListAdapter;
import com.valmelor.sanofi.dto.SfUserBaInfoData;
import com.valmelor.sanofi.task.GetBAUsageListTask;

import java.util.ArrayList;
import java.util.List;

public class UserBAListActivitySanofi extends MainFrameActivity {
	/**
	 * Page id from the launching intent's "fromPage" extra, also set as this activity's result
	 * code.
	 */
	private int fromPage;

	private View contextView;

	private Spinner ba_no;
	private TextView ba_max, ba_used;
	private ListView ba_listview;
	private BAListAdapter listAdapter;

	/**
	 * Kept as a field because the spinner listener reads task.dto after the task has completed.
	 */
	private GetBAUsageListTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityId(SanofiSettings.PAGE_USER_BA_LIST_ACTIVITY_SANOFI);

		// The launcher must pass extras, and Bundle.getInt gives 0 when "fromPage" is absent.
		fromPage = this.getIntent().getExtras().getInt("fromPage"); // 上个界面的pageId
		setResult(fromPage);

		boolean isNetAvailable = ActivityUtil.isNetWorkAvailable(getApplicationContext());
		if (!isNetAvailable) {
			final Bundle bund = new Bundle();
			bund.putString("content", getString(R.string.text_info_net_unavailable));
			ActivityUtil.jump(this, ShowErrorActivity.class, 321, bund);
		}
		initComponent();
		// Runs after initComponent because the task callback builds ba_spinner content into views
		// created there.
		executeTask();
	}

	private void initComponent() {
		getTvTitle().setText("BA信息查询");
		getBtnGoBack().setText("返回");
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.user_ba_list, null);

		ba_no = (Spinner) contextView.findViewById(R.id.ba_no);
		ba_max = (TextView) contextView.findViewById(R.id.ba_max);
		ba_used = (TextView) contextView.findViewById(R.id.ba_used);
		ba_listview = (ListView) contextView.findViewById(R.id.ba_listview);
		listAdapter = new BAListAdapter(this);
		ba_listview.setAdapter(listAdapter);

		// Amount fields and list start empty, and stay that way if no BA data arrives.
		clearBAListInfo();
		ba_no.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Also fires for the selection made in buildBASpinner, so the first BA is shown
				// without a tap.
				refreshBAListInfo();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		getMainLayout().addView(contextView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	private void executeTask() {
		task = new GetBAUsageListTask("正在获取BA数据，请稍候...", this);
		task.setCanCancel(true);
		task.setCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		task.execute(new Runnable() {
			@Override
			public void run() {
				// The dialog is closed before either outcome, so it never stays open after an
				// empty result.
				task.closeProgressDialog();
				// On an empty or missing list the spinner gets no adapter, so no selection fires
				// and the fields stay cleared.
				if (task.dto != null && task.dto.baList != null && task.dto.baList.size() != 0) {
					buildBASpinner(task.dto.baList);
				} else {
					DialogUtil.showToast(UserBAListActivitySanofi.this, "没有找到BA信息!");
				}
			}
		});
	}

	private void refreshBAListInfo() {
		if (task.dto.baList == null) {
			clearBAListInfo();
		} else {
			// Spinner position equals list index because buildBASpinner adds labels in list order.
			String baUuid = task.dto.baList.get(ba_no.getSelectedItemPosition()).getUuid();
			// Returns the first entry with that uuid, so if an earlier entry shares it, that
			// earlier entry is shown.
			SfUserBaInfoData baInfo = findSfUserBaInfoDataFromList(task.dto.baList, baUuid);
			if (baInfo == null) {
				clearBAListInfo();
			} else {
				ba_max.setText("额度：" + baInfo.getMaxMoney() + "元");
				ba_used.setText("已消费：" + baInfo.getUsedMoney() + "元");
				// Red marks a record flagged for alert; any other record turns blue.
				if (baInfo.isNeedAlertTag()) {
					ba_used.setTextColor(getResources().getColor(R.color.text_color_red));// 给出提示，BA额度将耗尽
				} else {
					ba_used.setTextColor(getResources().getColor(R.color.text_color_blue));
				}

				listAdapter.setList(baInfo.getBaList());
			}
		}
	}

	/**
	 * Linear scan that stops at the first match; a null uuid or no match returns null.
	 */
	private SfUserBaInfoData findSfUserBaInfoDataFromList(List<SfUserBaInfoData> baList, String uuid) {
		SfUserBaInfoData baInfo = null;
		for (SfUserBaInfoData ba : baList) {
			if (uuid != null && uuid.equals(ba.getUuid())) {
				baInfo = ba;
				break;
			}
		}
		return baInfo;
	}

	private void clearBAListInfo() {
		ba_max.setText("");
		ba_used.setText("");
		listAdapter.setList(null);
	}

	private void buildBASpinner(List<SfUserBaInfoData> baList) {
		ArrayList<String> bano = new ArrayList<String>();
		for (SfUserBaInfoData ba : baList) {
			// Exactly one label per entry, in the same order, which keeps spinner positions
			// aligned with list indexes.
			bano.add(ba.getDetail());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserBAListActivitySanofi.this,
				R.layout.spinner_item_flexible_simple_gray_bg_sanofi, bano);
		adapter.setDropDownViewResource(R.layout.spinner_item_sanofi);
		ba_no.setAdapter(adapter);
		// Selects the first entry so its details appear through the item-selected listener.
		ba_no.setSelection(0);
	}

}
