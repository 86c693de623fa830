/*
 * Shows the saved history of viewed restaurants and dishes as a list inside the frame activity's
 * main layout, and lets the user open an entry or clear them all. onCreate reads the "fromPage"
 * extra and sets it as the result code, then initComponent copies the session's history into a
 * local list, gives that list to the adapter, and shows either the list or a message text
 * depending on whether it has entries. Tapping an entry opens the restaurant detail screen for a
 * restaurant or the food list screen for a dish. The option button clears the history through the
 * session list manager after a confirmation dialog.
 */
package com.fg114.main.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fg114.main.app.Settings;
import com.fg114.main.app.activity.resandfood.RestaurantDetailActivity;
import com.fg114.main.app.activity.resandfood.RestaurantFoodListActivity;
import com.fg114.main.app.adapter.RestaurantAndFoodAdapter;
import com.fg114.main.app.data.HistoryListInfo;
import com.fg114.main.service.dto.ResAndFoodData;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.TrackTool;
import com.valmelor.az.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 餐厅菜品历史记录
 */
public class HistoryActivity extends MainFrameActivity {

    private static final String TAG = "HistoryActivity";
    /**
     * Counts taps on the title; it goes back to zero each time the tenth tap shows the channel
     * toast.
     */
    private int clickcount = 0;
    //前页面页标签标识
    private int fromPage;
    /** 主内容视图 */
    private View contextView;
    /** 获取contentView的 */
    private LayoutInflater mInflater;
    /** 历史纪录文本信息*/
    private TextView tvMsg;
    private ListView lvHistory;
    private HistoryListInfo historyListInfo;
    /**
     * Local copy of the session history that the adapter shows; it stays null when the session
     * returned no list.
     */
    private List<ResAndFoodData> newHistory;
    private RestaurantAndFoodAdapter historyAdapter;
    /**
     * 创建调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 设置页面ID
        setActivityId(91);
        
        //初始化fromPage标签
        Bundle bundle = this.getIntent().getExtras();
        // Without extras the page id defaults to 1, which initComponent treats as the case where
        // the back button leads to the index.
        if (bundle == null) {
            fromPage = 1;
        } else {
            fromPage = bundle.getInt("fromPage");
        }
        // The source page id is handed back as the result code to the activity that started this
        // one.
        setResult(fromPage);

        /**
         * 初始化各控件
         */
        initComponent();
    }

    protected void onResume() {
        super.onResume();
        
    };

    /**
     * 销毁调用
     */
    @Override
    public void finish() {
        // recycle has an empty body, so finish only delegates to the superclass.
        recycle();
        super.finish();
    }

    /**
     * 初始化各控件
     */
    private void initComponent() {
        getTvTitle().setText(getString(R.string.text_title_history));
        getBtnGoBack().setText(R.string.text_button_back);
        getBtnOption().setText(R.string.text_button_clear);
        getBtnOption().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                clearAll();
            }
        });
        // Applies both when the caller passed 1 and when no extras arrived.
        if (fromPage == 1) {
            getBtnGoBack().setText(R.string.text_button_goto_index);
        }
        // 连续点击标题10次显示渠道信息
        getTvTitle().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickcount++;
                // Taps one to nine do nothing; the tenth resets the counter and shows the toast,
                // so the twentieth tap shows it again.
                if (clickcount >= 10) {
                    clickcount = 0;
                    // The toast text starts with the sales channel number; ",unicom=..." and
                    // ",domob=..." are appended only when TrackTool returns a non-empty value for
                    // them.
                    String channelString = Settings.SELL_CHANNEL_NUM;
                    if(!CheckUtil.isEmpty(TrackTool.getUnicomChannel(channelString))){
                        channelString += ",unicom=" + TrackTool.getUnicomChannel(channelString);
                    }
                    if(!CheckUtil.isEmpty(TrackTool.getDomobChannel(channelString))){
                        channelString += ",domob=" + TrackTool.getDomobChannel(channelString);
                    }
                    DialogUtil.showToast(HistoryActivity.this, channelString);
                }
            }
        });
        // 获取contentView的
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 给contentView主内容视图
        contextView = mInflater.inflate(R.layout.history_list, null);
        
        tvMsg = (TextView)contextView.findViewById(R.id.history_list_tvMsg);
        lvHistory = (ListView) contextView.findViewById(R.id.history_list_listview);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Indexes the list the adapter currently holds, so position matches the row that
                // was tapped.
                RestaurantAndFoodAdapter hisAdapter = (RestaurantAndFoodAdapter) parent.getAdapter();
                List<ResAndFoodData> historyList = hisAdapter.getList();
                if (historyList != null) {
                    ResAndFoodData data = historyList.get(position);
                    if (data != null) {
                        Bundle bundle = new Bundle();
                        // Tag 1 marks a restaurant and opens its detail page with request code 91,
                        // passing its id plus its name and picture URL; any other tag is treated
                        // as a dish.
                        if (data.getTag() == 1) {// 餐厅
                            bundle.putInt("fromPage", 91);
                            bundle.putString("keyId", data.getResId());
                            bundle.putString("leftGoBackBtn", getString(R.string.text_title_history));
                            String[] content = new String[] {data.getResName(),data.getPicUrl()};
                            bundle.putStringArray("content", content);
                            ActivityUtil.jump(HistoryActivity.this, RestaurantDetailActivity.class,
                                    91, bundle);
                        } else { // 菜品
                            bundle.putInt("fromPage", 91);
                            bundle.putString("leftGoBackBtn", getString(R.string.text_title_history));
                            bundle.putString("title", data.getFoodName());
                            // A dish passes restaurant id, food id and restaurant name as a
                            // three-element keyId array, and opens the food list with request code
                            // 32.
                            String[] keyIds = new String[] {data.getResId(),data.getFoodId(),data.getResName()};
                            bundle.putStringArray("keyId", keyIds);
                            ActivityUtil.jump(HistoryActivity.this, RestaurantFoodListActivity.class,
                                    32, bundle);
                        }
                    }
                }
            }
        });
        historyListInfo = SessionManager.getInstance().getListManager().getHistoryListInfo(this);
        historyAdapter = new RestaurantAndFoodAdapter(this);
        if(historyListInfo.getHistoryList()!=null){
            // addAll makes the copy as long as the source, which Collections.copy requires because
            // it throws when the destination is shorter.
            newHistory = new ArrayList<ResAndFoodData>();
            newHistory.addAll(historyListInfo.getHistoryList());
            Collections.copy(newHistory, historyListInfo.getHistoryList());
            // The adapter is attached to the list view only when the session returned a history
            // list.
            historyAdapter.setList(newHistory,true, "");
            lvHistory.setAdapter(historyAdapter);
        }
        //历史纪录显示或隐藏文字信息判断
        if(newHistory == null || newHistory.size() == 0){
            tvMsg.setVisibility(View.VISIBLE);
            lvHistory.setVisibility(View.GONE);
        }else{
            tvMsg.setVisibility(View.GONE);
            lvHistory.setVisibility(View.VISIBLE);
        }
        
        // 主内容区域
        getMainLayout().addView(contextView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }


    /**
     * 清空所有历史纪录信息
     */
    private void clearAll() {
        // The confirmation dialog appears only when the session holds at least one entry;
        // otherwise the clear button does nothing.
        if(historyListInfo.getHistoryList() != null && historyListInfo.getHistoryList().size() > 0){
            DialogUtil.showAlert(this, 
                    true, 
                    getString(R.string.text_dialog_clear_all_history), 
                    new DialogInterface.OnClickListener() {
                        // “确认”按钮事件内部类
                        public void onClick(DialogInterface dialog, int which) {
                            //清除所有历史记录
                            SessionManager.getInstance().getListManager().removeAllHistoryListInfo(HistoryActivity.this,historyListInfo);
                            // After the session entries are removed, the local copy is cleared and
                            // the adapter is notified, so the hidden list is empty as well.
                            tvMsg.setVisibility(View.VISIBLE);
                            lvHistory.setVisibility(View.GONE);
                            newHistory.clear();
                            recycle();
                            //更新历史纪录界面
                            historyAdapter.notifyDataSetChanged();
                            dialog.cancel();
                        }
                    }, new DialogInterface.OnClickListener() {
                        // “取消”按钮事件内部类
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }
    }
    
    private void recycle() {
    }
}
