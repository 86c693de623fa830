/*
 * Shows the hospitals fetched for the session's current city, lets the user tick hospitals, filter
 * them by typed or spoken keyword, and save the ticked set to the server and the local cache.
 * onCreate calls initComponent, which builds the views and wires listeners, and then executeTask,
 * whose completion callback restores cached ticks and calls loadData to build one type button per
 * parent group plus the list. Scrolling the list checks the matching type button and checking a
 * button scrolls the list; CallStatusManager swallows the echo each of these triggers in the
 * other. isChanged is set by the adapter and read by finish to offer saving before leaving.
 */
package com.valmelor.sanofi.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.speech.asr.RecognitionEngine;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.HanziUtil;
import com.fg114.main.util.MyThreadPool;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.UnitUtil;
import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.adapter.MyHospitalSelectAdapter;
import com.valmelor.sanofi.dto.CommonTypeDTO;
import com.valmelor.sanofi.task.GetHospitalListTask;
import com.valmelor.sanofi.task.PostSelectedHospitalListTask;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 选择医院界面
 */
public class MyHospitalSelectActivitySanofi extends MainFrameActivity {
    private static final String TAG = "MyHospitalSelectActivitySanofi";

    /**
     * Read from the "fromPage" extra and passed straight to setResult as the result code.
     */
    private int fromPage;
    private View contextView;
    private LayoutInflater mInflater;
    private EditText etSearch;// 输入框
    private Button btSearchVoice;// 语音输入
    private ListView mListView;// 列表
    private MyHospitalSelectAdapter adapter;
    private TextView noInfo;// 无数据提示

    private RadioGroup radioGroup;// 顶部的所有类型列表
    private HorizontalScrollView hScrollView;// 左右滚动控件（用于控制类型列表）
    private ImageView leftArrow;// 箭头图标
    private ImageView rightArrow;// 箭头图标

    private TextView overlay;// 当前字母(什么都没输入时的悬浮窗口中显示的字母)
    private LinearLayout typeLayout;// 类型列表的父容器

    private String key = "";// 搜索关键字

    /**
     * Full fetched list; filtering in makeSearch and saving in save both read this, not the
     * adapter's possibly filtered list.
     */
    private List<CommonTypeDTO> list = new ArrayList<CommonTypeDTO>();

    private GetHospitalListTask task;

    private boolean needHintLetter = true;// 如果列表为拼音模式，则为true，否则为false(使用这个变量来决定列表滚动时，字母提示窗口是否需要出现)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 统计
        setActivityId(SanofiSettings.PAGE_MY_HOSPITAL_SELECT_ACTIVITY_SANOFI);
        // 获取传递过来的参数
        Bundle bund = this.getIntent().getExtras();
        fromPage = bund.getInt("fromPage");
        // The result code is set before anything else, so it is in place however the screen is
        // left.
        setResult(fromPage);
        //
        boolean isNetAvailable = ActivityUtil.isNetWorkAvailable(getApplicationContext());
        // Without a network the error screen is opened with request code 412, but initialisation
        // and the fetch still go ahead.
        if (!isNetAvailable) {
            bund = new Bundle();
            bund.putString("content", getString(R.string.text_info_net_unavailable));
            ActivityUtil.jump(this, ShowErrorActivity.class, 412, bund);
        }
        //
        initComponent();
        //
        executeTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化界面控件及事件
     */
    private void initComponent() {
        getTvTitle().setText("添加医院");
        getBtnGoBack().setText(R.string.text_button_back);
        getBtnOption().setVisibility(View.VISIBLE);
        getBtnOption().setText("保存");
        // 加载ListView的布局
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; initComponent adds it to the main layout as its last step,
        // filling both dimensions.
        contextView = mInflater.inflate(R.layout.my_hospital_select_sanofi, null);
        //
        btSearchVoice = (Button) contextView.findViewById(R.id.search_bar_btVoice);
        etSearch = (EditText) contextView.findViewById(R.id.searchbox);
        leftArrow = (ImageView) contextView.findViewById(R.id.arrow_left);
        rightArrow = (ImageView) contextView.findViewById(R.id.arrow_right);
        radioGroup = (RadioGroup) contextView.findViewById(R.id.radio_group);
        hScrollView = (HorizontalScrollView) contextView.findViewById(R.id.horizontal_scroll_view);
        mListView = (ListView) contextView.findViewById(R.id.search_listview);
        typeLayout = (LinearLayout) contextView.findViewById(R.id.type_layout);
        //
        overlay = (TextView) contextView.findViewById(R.id.pop_letter_layer);
        noInfo = (TextView) contextView.findViewById(R.id.no_info);
        noInfo.setVisibility(View.INVISIBLE);
        //
        overlay.setVisibility(View.INVISIBLE);
        //
        ViewUtils.setClearable(etSearch); // 输入框可删除

        /* 点击保存按钮 */
        getBtnOption().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止多次点击
                ViewUtils.preventViewMultipleClick(v, 1000);
                save();
            }
        });

        //
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearing the box, so an empty box restores the
                // full list through makeSearch.
                makeSearch(s.toString());
            }
        });

        //
        adapter = new MyHospitalSelectAdapter(this, new MyHospitalSelectAdapter.SelectionChangedListener() {
            @Override
            public void onChanged(CommonTypeDTO data) {
                // Any tick change marks the screen dirty; finish then prompts to save, and a
                // completed save resets it.
                isChanged = true;
            }
        });
        mListView.setAdapter(adapter);

        //
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skips calls where the first visible index is out of range or the adapter has no
                // list yet, so the get below stays in bounds.
                if (firstVisibleItem < 0 || firstVisibleItem >= totalItemCount || adapter == null
                        || adapter.getList() == null) {
                    return;
                }
                // 根据列表当前显示内容，滚动分类按钮（联动显示）
                String parentId = adapter.getList().get(firstVisibleItem).getParentId();
                // Finds the type button whose tag is the first visible row's parentId and only
                // acts if it is not already checked, so steady scrolling inside one group fires
                // nothing.
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                    if (radioButton.getTag() != null && radioButton.getTag().equals(parentId)
                            && radioButton.isChecked() == false) {
                        Bundle data = new Bundle();
                        data.putInt("index", i);
                        csManager.call(FunctionName.ViewListTypeChanged, data);
                        break;
                    }
                }

                //
                if (needHintLetter && mListView.getCount() > 0) {
                    // The hint text is the parent name of the first visible row, read through the
                    // view's adapter.
                    hintLetter = ((CommonTypeDTO) view.getAdapter().getItem(firstVisibleItem)).getParentName();
                    showPopLetterLayer();
                }
            }
        });

        /* 水平滚动控件 */
        hScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Volatile because the worker thread clears it in finally while the UI thread reads it
            // in onTouch.
            volatile boolean isDetecting = false;

            Runnable run = new Runnable() {
                int x = -1;

                public void run() {
                    try {
                        // Samples scrollX every 50 ms and stops once two samples match, i.e. once
                        // the fling has settled; x starts at -1 so at least two samples are taken.
                        while (true) {
                            SystemClock.sleep(50);
                            if (x == hScrollView.getScrollX()) {
                                break;
                            }
                            x = hScrollView.getScrollX();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Left arrow is light when within 10 px of the start. Example:
                                // scrollX 8 gives left_light, scrollX 40 gives left_deep.
                                if (hScrollView.getScrollX() <= 10) {
                                    leftArrow.setBackgroundResource(R.drawable.left_light);
                                } else {
                                    leftArrow.setBackgroundResource(R.drawable.left_deep);
                                }
                                //
                                if (hScrollView.getScrollX() + hScrollView.getWidth() >= radioGroup.getWidth() - 10) {
                                    rightArrow.setBackgroundResource(R.drawable.right_light);
                                } else {
                                    rightArrow.setBackgroundResource(R.drawable.right_deep);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        isDetecting = false;
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isDetecting == false) {
                    isDetecting = true;
                    // At most one polling thread runs at a time; later touches are ignored until
                    // it finishes.
                    new Thread(run).start();
                }
                // Returning false leaves the touch to the scroll view, so scrolling still works.
                return false;
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                // -1 means no button is checked, as after a clear; nothing is scrolled then.
                if (-1 != id) {// 如果有按钮被按下
                    View checkedButton = group.findViewById(id);
                    Bundle data = new Bundle();
                    // The button's tag holds its parentId, set in setTypeList.
                    data.putInt("position", findListPositionByTypeId((String) checkedButton.getTag()));
                    csManager.call(FunctionName.TypeButtonChecked, data);
                }
            }

            // 根据类型id(RadioButton的Tag就是类型Id)查找在ListView的对应列表
            private int findListPositionByTypeId(String typeId) {
                if (adapter == null || adapter.getList() == null) {
                    return 0;
                }
                List<CommonTypeDTO> list = adapter.getList();
                for (int i = 0; i < list.size(); i++) {
                    // Returns the first row of that group; 0 when there is no match or no list,
                    // which scrolls to the top.
                    if (list.get(i).getParentId().equals(typeId)) {
                        return i;
                    }
                }
                return 0;
            }
        });

        // Voice input is bound only when an engine is returned; otherwise the voice button gets no
        // recognition handling here.
        RecognitionEngine engine = RecognitionEngine.getEngine(this);
        if (engine != null) {
            engine.bindButtonAndEditText(btSearchVoice, etSearch, 0, null);
        }

        // 隐藏电话按钮
        setBtnCallGone();
        // 装载ListView的布局视图
        getMainLayout().addView(contextView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 开启异步任务
     */
    private void executeTask() {
        // The fetch is scoped to the city held by SessionManager.
        String cityId = SessionManager.getInstance().getCityInfo(this).getId();
        task = new GetHospitalListTask("正在获取数据，请稍候...", this, cityId);
        // 当异步任务加载完成后，运行run方法
        task.execute(new Runnable[] { new Runnable() {

            public void run() {
                // Runs once the fetch completes; the dialog is closed first in every branch.
                task.closeProgressDialog();
                // Only a non-null empty result shows the empty message; any other result is stored
                // as the full list.
                if (task.list != null && task.list.size() == 0) {
                    noInfo.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    noInfo.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Replaces the full list so later searches and save use the fetched data.
                    list = task.list;

                    // 从本地缓存（选中状态）恢复之前的选择状态
                    restoreSelectStateFromCache(list);
                    
                    // 加载控件和Tab页中的内容
                    loadData(list);
                }
            }
        } });
    }

    /**
     * 装载数据和布局
     * 
     * @param list
     */
    private void loadData(List<CommonTypeDTO> list) {
        // 设置一级目录
        setTypeList(list);
        // 设置列表内容
        setList(list);
    }

    /**
     * 根据二级目录数据，生成一级目录的列表
     */
    private void setTypeList(List<CommonTypeDTO> list) {
        // Rebuilt on every loadData, so filtering also shrinks the type row to the groups still
        // present.
        radioGroup.removeAllViews();
        Hashtable<String, String> ht = new Hashtable<String, String>();
        for (CommonTypeDTO type : list) {
            // The table only tracks seen parentIds, giving one button per distinct group in order
            // of first appearance; e.g. parents A,A,B,A yield buttons A and B.
            if (!ht.containsKey(type.getParentId())) {
                ht.put(type.getParentId(), type.getParentName());

                RadioButton rb = (RadioButton) View.inflate(this, R.layout.radio_button_blue, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);

                lp.setMargins(UnitUtil.dip2px(2f), UnitUtil.dip2px(0f), UnitUtil.dip2px(2f), UnitUtil.dip2px(0f));
                rb.setText(type.getParentName());
                rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                rb.setTextColor(getResources().getColorStateList(R.drawable.radio_type_button_text_color));
                rb.setPadding(UnitUtil.dip2px(10f), UnitUtil.dip2px(0f), UnitUtil.dip2px(10f), UnitUtil.dip2px(0f));
                radioGroup.addView(rb, lp);
                // The tag links the button back to its group for onScroll and
                // findListPositionByTypeId.
                rb.setTag(type.getParentId());
            }
        }
        if (ht.size() > 0) {// 如果有数据
            typeLayout.setVisibility(View.VISIBLE);
            //
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        } else {
            typeLayout.setVisibility(View.GONE);
        }

        // 触发scrollTo(0,0)
        touchTypeButtons();
    }

    // 触发一下事件流，使类型的ScrollView恢复到原始状态（真奇怪，居然还有这种鬼bug）
    private void touchTypeButtons() {
        try {
            // 触发scrollTo(0,0)
            MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
            // A synthetic ACTION_CANCEL at (0,0); dispatching it also reaches the OnTouchListener,
            // which starts the thread that refreshes the arrow images.
            hScrollView.dispatchTouchEvent(e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据列表，装载内容
     * 
     * @param list
     */
    private void setList(List<CommonTypeDTO> list) {
        // The adapter receives whatever list is passed, full or filtered; visibility follows its
        // size.
        adapter.setList(list);
        if (list == null || list.size() == 0) {
            noInfo.setVisibility(View.VISIBLE);
        } else {
            noInfo.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 保存结果
     */
    private void save() {
        // Kept final so the completion callback can write exactly these items to the cache.
        final List<CommonTypeDTO> selectedHospitals = new ArrayList<CommonTypeDTO>();
        // 拼ID字符串
        StringBuilder selectedHospitalID = new StringBuilder(64);
        // Walks the full list, so ticks on rows hidden by the current filter are saved too.
        for (CommonTypeDTO type : list) {
            if (type.isSelectTag()) {
                selectedHospitals.add(type);
                selectedHospitalID.append(type.getUuid()).append(";");
            }
        }
        // Drops the trailing separator: uuids u1, u2 build "u1;u2;" and become "u1;u2"; with
        // nothing ticked the string stays empty and is still posted.
        if (selectedHospitalID.length() > 0) {
            selectedHospitalID.deleteCharAt(selectedHospitalID.length() - 1);
        }

        //
        PostSelectedHospitalListTask postTask = new PostSelectedHospitalListTask("正在保存医院，请稍候...", this, selectedHospitalID.toString());
        // The cache, the dirty flag and closing all happen only in this callback, after the post
        // task runs it.
        postTask.execute(new Runnable[] { new Runnable() {

            public void run() {
                // 保存到本地缓存
                SanofiCacheUtils.getInstance().setMyHospital(selectedHospitals);
                // 完成保存
                isChanged = false;
                // The activity is closed through super.finish, skipping the override's save
                // prompt.
                DialogUtil.showToast(MyHospitalSelectActivitySanofi.this, "医院已保存!");
                // 退出
                MyHospitalSelectActivitySanofi.super.finish();
            }
        } });
    }
    
    /**
     * 从本地缓存恢复之前的选择状态
     * @param list
     */
    private void restoreSelectStateFromCache(List<CommonTypeDTO> list){
        // Marks each fetched row whose uuid matches a cached hospital; every row is checked
        // against every cached entry, and a row is never un-ticked here.
        List<CommonTypeDTO> selectedHospitals = SanofiCacheUtils.getInstance().getMyHospital();
        //
        for (CommonTypeDTO data : list) {
            for (CommonTypeDTO s : selectedHospitals) {
                if (s.getUuid().equals(data.getUuid())) {
                    data.setSelectTag(true);
                    break;
                }
            }
        }
    }

    /** 当搜索框的字改变时，筛选列表 */
    private void makeSearch(final String word) {
        if (word == null) {
            return;
        }
        //
        final String keywordPinyin = HanziUtil.getPinyin(word);
        // Pinyin forms of the keyword are computed on the UI thread, before the filtering task is
        // queued.
        final String keywordFirstLetters = HanziUtil.getPinyinFirstLetters(word);
        // The pool is static and used only for searching, so queued searches run one after
        // another; results go back to the UI thread through runOnUiThread.
        searchThread.submit(new MyThreadPool.Task() {

            public void run() {
                try {
                    // Whitespace-only input counts as empty and restores the full list.
                    if (!word.trim().equals("")) {
                        final List<CommonTypeDTO> tempList = new ArrayList<CommonTypeDTO>();
                        // 逐条判断一遍，选择可以满足「汉字变拼音」「拼音变大写」「大写和原词」匹配关键字的条目
                        for (CommonTypeDTO u : list) {
                            // A row matches if its name, pinyin or first letters match the keyword
                            // in the corresponding form; rows with a null name are skipped.
                            if (u.getName() != null && HanziUtil.doesStringMatchKeywords(u.getName(), word,
                                    u.getPinyin(), keywordPinyin, u.getFirstLetters(), keywordFirstLetters)) {
                                tempList.add(u);
                            }
                        }
                        //
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // loadData rebuilds the type buttons as well as the list, so the
                                // first remaining group becomes checked.
                                loadData(tempList);
                            }
                        });
                    } else {//如果关键字为空，显示所有列表
                        runOnUiThread(new Runnable() {
                            public void run() {
                                loadData(list);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /** 显示悬浮显示字母的浮动层 */
    private void showPopLetterLayer() {
        // An empty hint shows nothing and schedules no hide.
        if (!"".equals(hintLetter)) {
            //
            if (overlay != null) {
                overlay.setText(hintLetter);
                overlay.setVisibility(View.VISIBLE);
            }
            // Each call records its time as the current token; only the delayed hide holding the
            // latest token hides the overlay, so it stays up during continuous scrolling and
            // disappears 500 ms after the last scroll event.
            final long time = SystemClock.elapsedRealtime();
            timestamp = time;

            //
            overlay.postDelayed(new Runnable() {
                public void run() {
                    hidePopLetterLayer(time);
                }
            }, 500);
        }
    }

    /**
     * Token of the most recent showPopLetterLayer call, compared in hidePopLetterLayer.
     */
    private long timestamp = 0;

    /** 关闭浮动层 */
    private void hidePopLetterLayer(final long time) {
        // An older scheduled hide finds a newer token here and does nothing.
        if (overlay != null && timestamp == time) {
            overlay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Routed through finish so the back key also gets the unsaved-changes prompt.
        this.finish();
    }

    /**
     * Set when a tick changes and cleared after a save; read only in finish.
     */
    private boolean isChanged;

    @Override
    public void finish() {
        // With changes pending, "保存" runs save, which closes the screen once the post completes;
        // "不保存" discards and closes at once.
        if (isChanged) {
            DialogUtil.showAlert(this, true, "保存医院", "您已做修改，是否保存？", "保存", "不保存",
                    new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            save();
                        }

                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MyHospitalSelectActivitySanofi.super.finish();
                        }
                    } });
        } else {
            super.finish();
        }
    }

    /**
     * Breaks the feedback loop between list scrolling and type-button checking: each call records
     * the reverse call it is about to trigger, and when that reverse call arrives it clears the
     * record and returns without acting.
     */
    class CallStatusManager {
        /**
         * Hashtable.contains tests values, not keys; since each value put equals its key, it works
         * here as a key test.
         */
        Hashtable<FunctionName, Object> history = new Hashtable<MyHospitalSelectActivitySanofi.FunctionName, Object>();

        void call(FunctionName functionName, Bundle data) {
            if (history.contains(functionName)) {
                history.clear();
                return;
            }
            //
            switch (functionName) {
            case TypeButtonChecked:
                // setSelection below triggers onScroll, which would call ViewListTypeChanged; that
                // call is swallowed once.
                history.put(FunctionName.ViewListTypeChanged, FunctionName.ViewListTypeChanged);
                doTypeButtonChecked(data);
                break;
            case ViewListTypeChanged:
                // performClick below checks the button and fires onCheckedChanged, which would
                // call TypeButtonChecked; that call is swallowed once.
                history.put(FunctionName.TypeButtonChecked, FunctionName.TypeButtonChecked);
                doViewListTypeChanged(data);
                break;
            // No other constant exists in the enum, so this branch is not reached by the shown
            // calls.
            default:
                history.clear();
                break;
            }
        }

        private void doTypeButtonChecked(Bundle data) {
            int position = data.getInt("position");
            // Scrolls the list so the group's first row is at the top.
            mListView.setSelection(position);
        }

        private void doViewListTypeChanged(Bundle data) {
            int index = data.getInt("index");
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(index);
            // Checks the button via a click, which is why the reverse TypeButtonChecked must be
            // recorded first.
            radioButton.performClick();
            //
            int left = hScrollView.getScrollX();
            int visibleWidth = hScrollView.getWidth();
            int itemWidth = radioButton.getWidth();
            int scrollCenter = left + visibleWidth / 2;
            int itemCenter = radioButton.getLeft() + itemWidth / 2;
            int distance = itemCenter - scrollCenter;
            // Half the free space beside the button. The scroll below moves by distance minus
            // sign(distance) times offset when |distance| >= offset, else by 0. Example: width
            // 300, button 100 wide at left 350, scrollX 0: centers 400 and 150, distance 250,
            // offset 100, scroll by 150, which brings the button's right edge flush with the
            // view's right edge.
            int offset = (visibleWidth - itemWidth) / 2;

            // 如果按钮已移出可见区域，就滚动到刚好完整露出它的位置；如果还在可见区域内，则不滚动
            hScrollView.scrollBy((((distance * distance - offset * offset) >> 31) + 1)
                    * ((distance) - (((distance >> 31) << 1) + 1) * offset), 0);
            //
            touchTypeButtons();
        }
    }

    /**
     * Identifies the two linked actions that CallStatusManager tracks.
     */
    enum FunctionName {
        /** 选择分类时，联动列表滚动 **/
        TypeButtonChecked,
        /** 滚动列表时，联动分类选择 **/
        ViewListTypeChanged,
    }

    /**
     * One instance shared by the scroll listener and the checked-change listener, so both see the
     * same history.
     */
    private CallStatusManager csManager = new CallStatusManager();
    private String hintLetter;// 字母提示窗口中，显示的字母
    /**
     * Static, so one searcher is shared by every instance of this screen.
     */
    private static MyThreadPool searchThread = new MyThreadPool(1, -1, 50);// 单线程池，搜索专用
}
