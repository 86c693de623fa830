/*
 * Shows the user's account income and expense records, one server page at a time, along with the
 * remaining balance. onCreate sends the first request; after that, a scroll listener asks for the
 * next page once the list stops at its last row and the server has not marked the last page.
 * executeGetInOutList guards against overlapping requests with isTaskSafe. It moves the page
 * number forward before a request and back when a request fails or returns no data. Every outcome
 * ends in setAdapter, which passes the newest page and the last-page flag to the adapter.
 */
package com.fg114.main.app.activity.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.app.adapter.UserAccountInOutAdapter;
import com.fg114.main.service.dto.UserAccountInOutData;
import com.fg114.main.service.dto.UserAccountInOutListDTO;
import com.fg114.main.service.task.GetUserAccountInOutListTask;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;

import java.util.ArrayList;
import java.util.List;

public class UserAccountInOutListActivity extends MainFrameActivity {

    private static final String     TAG = "UserAccountInOutListActivity";

    private LayoutInflater          mInflater;

    private View                    mContextView; // 最外级View

    private UserAccountInOutAdapter mAdapter; // 账户收支适配器

    private ListView                mTypeList; // 账户收支列表

    private GetUserAccountInOutListTask      getInOutListTask; // 获取账户收支的异步任务
    
    

    
    private TextView mMoneytv;
    
    /**
     * Set by onScroll whenever the final row is visible, and read when scrolling goes idle.
     */
    private boolean       isRefreshFoot   = false;
    /**
     * Holds only the items of the most recent response, not the whole list shown.
     */
    private List<UserAccountInOutData> mInOutList      = new ArrayList<UserAccountInOutData>(); // 账户收支条目
    private boolean                      isUserCheck     = true;

    private String                       selectedCityId; // 城市ID

    private int                          vPadding        = 3;

    private int                          hPadding        = 8;
    
    /**
     * With isLast starting true, the first request skips the increment and asks for page 1.
     */
    private int           mPageNo = 1;
    
	private String                  mToken;

    
    
    
    /**
     * Example: page 1 comes back with isLast false; reaching the bottom then makes the next call
     * raise mPageNo to 2.
     */
    private boolean          isLast              = true;  // 是否为最后一页
    /**
     * False while a request is in flight; both callbacks set it back to true, so later scroll
     * events can load again.
     */
    private boolean          isTaskSafe          = true;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityId(889);
		Bundle bundle = this.getIntent().getExtras();
		selectedCityId = SessionManager.getInstance().getCityInfo(this).getId();
		int fromPage = bundle.getInt("fromPage");
		// 设置返回值。启动本页面的Activity在onActivityResult方法中得到这个返回值。
		setResult(fromPage);
		initComponent();
		
		// The error screen is opened, but this screen still requests page 1 afterwards.
		boolean isNetEnable = ActivityUtil.isNetWorkAvailable(getApplicationContext());
		if (!isNetEnable) {
			// 网络不可用时显示错误画面
			Bundle bundle2 = new Bundle();
			bundle2.putString("content", getString(R.string.text_info_net_unavailable));
			ActivityUtil.jump(this, ShowErrorActivity.class, 61, bundle2);
		}

		mToken = SessionManager.getInstance().getUserInfo(this).getToken();
		executeGetInOutList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * <p>
	 * 初始化画面Component
	 * </p>
	 * 
	 */
	private void initComponent() {
		getTvTitle().setText(getString(R.string.text_title_user_account_in_out));
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mContextView = mInflater.inflate(R.layout.user_account_in_out, null);
		mTypeList = (ListView) mContextView.findViewById(R.id.top_list_lvDish_account);
		mMoneytv = (TextView)mContextView.findViewById(R.id.user_account_money);
		mAdapter = new UserAccountInOutAdapter(this);
        mAdapter.setList(mInOutList, false);
        mTypeList.setAdapter(mAdapter);
        mTypeList.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is asked for only when scrolling settles with the last row visible
                // and more pages exist, not on every scroll event.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (isRefreshFoot == true && isLast == false) {
                        executeGetInOutList();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Example: rows 10–19 visible out of 20 gives 10 + 10 = 20, so the list is at its
                // end.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }
            }
        });
		// 最外级View布局
		getMainLayout().addView(mContextView, FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
	}

	private void executeGetInOutList() {
	    
        // Calls made while a request is running are dropped, not queued.
        if(isTaskSafe == false) {
            return;
        }
        // isLast still holds the previous response's value, so the increment happens only when
        // that page said more pages exist.
        if (!isLast) {
            // 此处做翻页处理
            mPageNo++;
        }
        isTaskSafe = false;
        
		getInOutListTask = new GetUserAccountInOutListTask(null, this, mToken,mPageNo);
		getInOutListTask.execute(new Runnable[] {
				// 当成功的时候，执行run()方法
				new Runnable() {
					public void run() {
					    UserAccountInOutListDTO dto  = getInOutListTask.dto;
						if (dto != null) {
							// Uses the paging info from this response to decide whether more pages
							// follow.
							isLast = dto.getPgInfo().isLastTag();
							mInOutList = dto.getList();
							mMoneytv.setText(dto.getRemainMoney()+"元");
							// The progress dialog is closed only in this branch.
							getInOutListTask.closeProgressDialog();
						} else {
						    // With no data, an empty list is passed and isLast keeps its previous
						    // value; the page number goes back, so the same page is asked again.
						    if (!isLast) {
						        mPageNo--;
						    }
						    mInOutList = new ArrayList<UserAccountInOutData>();
						}
						setAdapter();
					    isTaskSafe = true;
					}
				},
				// 当出现异常的时候执行
				new Runnable() {
					public void run() {
					    // On failure, isLast is left unchanged and the page number goes back.
					    if (!isLast) {
					        mPageNo--;
					    }
					    mInOutList = new ArrayList<UserAccountInOutData>();
					    isTaskSafe = true;
					    setAdapter();
					}
				} });
	}

	/**
	 * <p>
	 * 绑定UX
	 * </p>
	 */
	private void setAdapter() {
	    // An empty list still reaches the adapter, together with the unchanged isLast.
	    mAdapter.addList(mInOutList, isLast);
	}
}
