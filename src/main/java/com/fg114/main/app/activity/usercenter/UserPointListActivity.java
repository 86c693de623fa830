/*
 * Shows the user's points records as a paged list. onCreate builds the list, checks the network
 * and fetches the first page; scrolling to the bottom fetches the next page while the server
 * reports more. isTaskSafe lets only one fetch run at a time, pageNo and isLast track the paging,
 * and finish cancels the running task and empties the adapter.
 */
package com.fg114.main.app.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.app.adapter.UserPointListAdapter;
import com.fg114.main.service.dto.UserPointsListDTO;
import com.fg114.main.service.task.GetUserPointListTask;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;

/**
 * 我的:[个人账号] - 我的秒币
 */
public class UserPointListActivity extends MainFrameActivity {


	private LayoutInflater mInflater;
	private View contextView;
	private ListView pointList;
	/**
	 * Gate for executeGetPointListTask: false while a request is in flight.
	 */
	private boolean isTaskSafe = true;
	private UserPointsListDTO pointsDto;
	private GetUserPointListTask getListTask;
	private UserPointListAdapter adapter;
	/**
	 * Starts true so the first fetch keeps pageNo at 1 instead of incrementing it.
	 */
	private boolean isLast = true;
	private boolean isRefreshFoot = false;
	private int pageNo = 1;
	private static final String TAG = "UserPointListActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityId(819);
		Bundle bundle = getIntent().getExtras();
		// 设置错误码
		setResult(bundle.getInt("fromPage"));
		/**
		 * 初始化UI
		 */
		initComponent();
		/**
		 * 判断网络的可疑性
		 */
		boolean isNetAvailable = ActivityUtil
				.isNetWorkAvailable(getApplicationContext());
		if (!isNetAvailable) {
			Bundle bund = new Bundle();
			bund.putString("content", getString(R.string.text_info_net_unavailable));
			// The list is still fetched below even when the error page opens.
			ActivityUtil.jump(this, ShowErrorActivity.class, 1321, bund);
		}
		/**
		 * 载入更多任务
		 */
		executeGetPointListTask();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		resetTask();
	}
	
	/**
	 * 页面各元素初始化
	 */
	private void initComponent() {
		// 定制头部
		getTvTitle().setText("秒币记录");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);
		getMenuLayout().setVisibility(View.GONE);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contextView = mInflater.inflate(R.layout.user_point_list, null);

		pointList = (ListView)contextView.findViewById(R.id.user_point_list);
		adapter = new UserPointListAdapter(this);
		adapter.setList(null, false);
		pointList.setAdapter(adapter);

		pointList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is on screen; for example, first row 15 with 10 visible
				// rows in a 25-row list.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// A fetch starts only when scrolling stops at the bottom and the last page has not
				// been reached.
				if (scrollState == SCROLL_STATE_IDLE && isRefreshFoot
						&& !isLast) {
					executeGetPointListTask();
				}
			}
		});
		getMainLayout().addView(contextView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	/**
	 * 获取Point任务
	 */
	private void executeGetPointListTask() {
		if (isTaskSafe) {
			// Trace: the first call leaves pageNo at 1; if page 1 reports it is not the last page,
			// the next call asks for page 2.
			if (!isLast) {
				pageNo++;
			}
			isTaskSafe = false;
			getListTask = new GetUserPointListTask(null, this, SessionManager
					.getInstance().getUserInfo(this).getToken(), 25, pageNo);
			getListTask.execute(new Runnable[] { new Runnable() {
				public void run() {
					pointsDto = getListTask.dto;
					if (pointList != null) {
						isLast = pointsDto.getPgInfo().isLastTag();
					
							adapter.addList(pointsDto.getList(), isLast);
		
					}
					// The gate reopens only after the result is applied, so scroll stops during a
					// fetch start nothing.
					isTaskSafe = true;
				}
			}, new Runnable() {
				public void run() {
					// The failed page is asked again next time.
					if (!isLast) {
						// For example, a failed request for page 3 leaves pageNo at 2, and the
						// next scroll increments it back to 3.
						pageNo--;
					}
					isTaskSafe = true;
				}
			} });
		}
	}
	
	/**
	 * 重置Task<br>
	 * 页面结束时, 取消Task, 将Adapter数据清空, 恢复成原始状态
	 */
	private void resetTask() {
		if (getListTask != null) {
			getListTask.cancel(true);
			// The adapter is emptied and reattached, and the gate is reopened only when a task
			// exists.
			adapter.setList(null, false);
			pointList.setAdapter(adapter);
			isTaskSafe = true;
		}
		System.gc();
	}
}
