/*
 * Shows the user's saved hospitals, read from a shared cache, as a list with a delete button on
 * each row, and a "+" button that opens the hospital selection page. The first onResume syncs the
 * list from the server into the cache and then draws it. Later resumes just re-read the cache, so
 * anything stored there while away is shown. Deleting a row posts the remaining hospital IDs to
 * the server. The task's callback then writes those hospitals to the cache and redraws the list
 * from it.
 */
package com.valmelor.sanofi.activity;

import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.dto.CommonTypeDTO;
import com.valmelor.sanofi.task.PostSelectedHospitalListTask;
import com.valmelor.sanofi.task.SyncSelectedHospitalListTask;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 我的医院
 */
public class MyHospitalActivitySanofi extends MainFrameActivity {
	private View contextView;
	private ListView listview;
	private TextView no_info;
	private SyncSelectedHospitalListTask task;
	private List<CommonTypeDTO> selectedHospitals;
	/**
	 * Page code read from the launching intent and handed back through setResult, so the caller
	 * can tell which page this result came from.
	 */
	private int fromPage;
	/**
	 * 标志是否已经从服务器同步过数据
	 */
	private boolean hasBeenSynchronized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActivityId(SanofiSettings.PAGE_MY_HOSPITAL_ACTIVITY_SANOFI);
		Bundle bundle = this.getIntent().getExtras();
		fromPage = bundle.getInt("fromPage");
		this.setResult(fromPage);
		// 检查网络
		boolean isNetAvailable = ActivityUtil.isNetWorkAvailable(this
				.getApplicationContext());
		// Without a network the error page is opened, but the method carries on, so the layout is
		// still built underneath.
		if (!isNetAvailable) {
			Bundle bund = new Bundle();
			bund.putString("content", getString(R.string.text_info_net_unavailable));

			ActivityUtil.jump(this, ShowErrorActivity.class, 321, bund);
		}

		initComponent();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (hasBeenSynchronized) { // 已经同步过数据了，直接从缓存里面读取一遍，保持最新的状态
			restoreSelectStateFromCache();
		} else { // 还没同步，到服务器请求一把，待响应上来后会更新缓存和视图
			executeTask();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initComponent() {
		getTvTitle().setText("我的医院");
		getBtnGoBack().setText("返回");
		
		// 点击右上角的+号，跳到医院选择页
		getBtnOption().setVisibility(View.VISIBLE);
		getBtnOption().setText("＋");
		TextPaint tp = getBtnOption().getPaint();
		tp.setFakeBoldText(true);
		getBtnOption().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		contextView = View.inflate(this, R.layout.my_hospital_sanofi,
				null);
		listview = (ListView) contextView.findViewById(R.id.listview);
		no_info = (TextView) contextView.findViewById(R.id.no_info);
		no_info.setVisibility(View.GONE);

		getBtnOption().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//跳到医院选择页
				Bundle bund = new Bundle();
				bund.putInt("fromPage", SanofiSettings.PAGE_MY_HOSPITAL_ACTIVITY_SANOFI);

				ActivityUtil.jump(MyHospitalActivitySanofi.this,
						MyHospitalSelectActivitySanofi.class,
						SanofiSettings.PAGE_MY_HOSPITAL_ACTIVITY_SANOFI, bund);

			}
		});
		
		getMainLayout().addView(contextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void restoreSelectStateFromCache() {//刷新数据，将选中我的医院添加到界面中
		selectedHospitals = SanofiCacheUtils.getInstance().getMyHospital();
		// A null or empty cache shows the no_info text in place of the list. An adapter is still
		// set, with an empty row list.
		if (selectedHospitals == null || selectedHospitals.size() == 0) {
			no_info.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			no_info.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on every refresh. The "name" key matches the maps built by
		// getListDataForAdapter.
		SimpleAdapter adapter= new SimpleAdapter(this,
				getListDataForAdapter(selectedHospitals),
				R.layout.list_item_my_hospital_sanofi,
				new String[] {"name"},
				new int[] {R.id.hospital_name}){
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {

				View v = super.getView(position, convertView, parent);

				ImageView delete = (ImageView) v.findViewById(R.id.hospital_name_deletion_button);
				if (delete != null) {
					// The listener is set again on each getView call, so a recycled row view
					// deletes the position it now shows, not the one it was first built for.
					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ViewUtils.preventViewMultipleClick(v, 1000);
							deleteHospital(position);					
						}
					});
				}
				return v;
			}
		};

		listview.setAdapter(adapter);
	}

	/**
	 * 删除我的医院
	 * @param position 医院的列表索引
	 */
	private void deleteHospital(int position){
		StringBuilder selectedHospitalID = new StringBuilder(64);
		if (selectedHospitals != null) {
			// Guards against a position from a stale row after the list has changed size.
			if (position < 0 || position >= selectedHospitals.size()) return;

			// A copy is shrunk, so a failed post leaves the list on screen and its positions as they were.
			final List<CommonTypeDTO> remaining = new ArrayList<CommonTypeDTO>(selectedHospitals);
			int i = 0;
			for (Iterator<CommonTypeDTO> it = remaining.iterator(); it.hasNext();) {
				CommonTypeDTO dto = it.next();

				if (i == position) {
					it.remove();
					break;
				}
				
				i += 1;
			}
			
			// IDs are joined with ';' and the trailing one is cut, e.g. A,B,C with position 1
			// gives "idA;idC". Removing the only hospital posts an empty string.
			for (CommonTypeDTO type : remaining) {
				selectedHospitalID.append(type.getUuid()).append(";");
			}

			if (selectedHospitalID.length() > 0) {
				selectedHospitalID.deleteCharAt(selectedHospitalID.length() - 1);
			}

			PostSelectedHospitalListTask postTask = new PostSelectedHospitalListTask(
					"正在删除医院，请稍候...",
					MyHospitalActivitySanofi.this, selectedHospitalID.toString());
			// The cache and screen change only inside this callback, after the post task runs it.
			// Until then the old list stays on screen.
			postTask.execute(new Runnable() {

				@Override
				public void run() {
					SanofiCacheUtils.getInstance().setMyHospital(remaining);
					// 从缓存里面重新设置一次
					restoreSelectStateFromCache();
					DialogUtil.showToast(MyHospitalActivitySanofi.this, "医院已删除!");
				}
			});
		}
	}
	
	private List<HashMap<String, String>> getListDataForAdapter(List<CommonTypeDTO> hospitals) {
		List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
		// A null list gives an empty row list, so the adapter never gets null data.
		if (hospitals == null) {
			return listdata;
		}
		for (CommonTypeDTO data : hospitals) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", data.getName());
			listdata.add(map);
		}
		
		return listdata;
	}
	
	private void executeTask() {
		task = new SyncSelectedHospitalListTask(
				"正在同步医院列表，请稍候...", MyHospitalActivitySanofi.this);
		task.execute(new Runnable(){

			@Override
			public void run() {
				// The progress dialog is closed here by hand before the result is used.
				task.closeProgressDialog();
				
				// A missing response or list leaves the cache as it was. The page then shows
				// whatever was cached before.
				if (task.dto != null && task.dto.getList() != null) {
					SanofiCacheUtils.getInstance().setMyHospital(task.dto.getList());
				}
				
				// Set even when the response was empty, so later resumes never sync again and just
				// read the cache.
				hasBeenSynchronized = true;
				// 从缓存里面重新设置一次
				restoreSelectStateFromCache();
			}
		});
	}

}
