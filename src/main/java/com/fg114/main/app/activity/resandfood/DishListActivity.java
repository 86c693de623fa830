/*
 * Shows a restaurant's dishes as a list, with a horizontal bar of category buttons above it that
 * both follows and moves the list position. onCreate builds the views in initComponent and then
 * calls executeGetDishListTask. That method takes the menu pack from the session cache or the
 * network on a worker thread. Back on the UI thread it flattens the pack into the session dish
 * list (initDishDataList), builds one button per category (setTypeScrollView) and sets each
 * button's count badge (updateTopTypeBar). The list, the buttons and the flags isUserCheck,
 * isMotionUp and isRunning share state across the listeners and the arrow-refresh task, and
 * quantity changes made in the adapter are written back into the session order.
 */
package com.fg114.main.app.activity.resandfood;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.fg114.main.app.activity.DishBaseActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.app.adapter.DishListAdapter;
import com.fg114.main.app.view.MyImageView;
import com.fg114.main.app.view.NumButton;
import com.fg114.main.service.dto.CommonTypeDTO;
import com.fg114.main.service.dto.DishCommentData;
import com.fg114.main.service.dto.DishData;
import com.fg114.main.service.dto.DishListDTO;
import com.fg114.main.service.dto.DishListPackDTO;
import com.fg114.main.service.dto.DishOrderDTO;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.service.task.GetDishListTask;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.ImageUtil;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.UnitUtil;
import com.valmelor.az.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 菜单列表页
 * 
 */
public class DishListActivity extends DishBaseActivity {
    /**
     * Endless background loop that keeps the category bar's left and right arrow images in step
     * with its scroll position; built and started in initComponent.
     */
    private AsyncTask<Void, Void, Void> task;
    /**
     * 日志标签
     */
    private static final String TAG = "DishListActivity";
    /**
     * view
     */
    private View contextView;

    /**
     * Used once, in initComponent, to inflate the dish_list layout that holds the list and the
     * category bar.
     */
    private LayoutInflater mInflater;
    /**
     * ListView
     */
    private ListView lvDish;
    /**
     * listView的适配器
     */
    private DishListAdapter adapter;

    private GetDishListTask getDishListTask;// 请求“菜单”数据相关
    /**
     * 上一个页面的页面ID
     */
    private int fromPage;
    /**
     * 页面标题
     */
    private String title;
    /** 间距 **/
    private int vPadding = 3;
    /**
     * Starts as a dp value and holds pixels after onCreate converts it; used as the left and right
     * padding of every category button.
     */
    private int hPadding = 8;
    /** 是否继续运行任务标记 **/
    private boolean isRunning = true;
    private boolean isLast = true;

    @SuppressWarnings("unused")
    private boolean isRefreshFoot = false;
    /**
     * 页码
     */
    private int pageNo = 1;
    /**
     * 排序类型
     */
    private int sortTypeTag = 0;
    /**
     * Scroll container for rgType; onScroll compares its scrollX and width with a button's left
     * and right edges so that the current category stays fully visible.
     */
    private HorizontalScrollView hsvTop;
    private RadioGroup rgType;
    /**
     * Cleared just before the code checks a button itself, so onCheckedChanged consumes the flag
     * once and leaves the list where it is; any other check counts as the user's and moves the
     * list to that category.
     */
    private boolean isUserCheck = true;
    /**
     * True while no finger is on the category bar; the background task refreshes the arrows only
     * then, because the touch listener updates them itself during a move.
     */
    private boolean isMotionUp = true;
    private ImageView ivLeft;
    private ImageView ivRight;
    /**
     * Keys are group ids (category uuid, or "N/A"); filled by setTypeScrollView and read by
     * onScroll and updateTopTypeBar. If two categories share an id, the later button replaces the
     * earlier one.
     */
    private HashMap<String, NumButton> mapNumButton = new HashMap<String, NumButton>();

    /**
     * 页面初始化方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 333 is this page's id; it is later passed as fromPage and as the request code when the
        // order page is opened.
        super.onCreate(savedInstanceState);
        setActivityId(333);
        // 取出 fromPage 参数
        Bundle bundle = this.getIntent().getExtras();
        // Without extras, fromPage stays 0.
        if (bundle != null) {
            fromPage = bundle.getInt("fromPage");
        }
        // 设置标题
        if (!CheckUtil.isEmpty(SessionManager.getInstance().getDishOrder(
                this).getRestName())) {
            // Provisional title from the session order; initDishDataList replaces it with the
            // loaded pack's restaurant name.
            this.title = SessionManager.getInstance().getDishOrder(this)
                    .getRestName();
        } else {
            this.title = "\u83dc\u5355";
        }
        // 初始化返回页面数据
        this.setResult(fromPage);
        // 像素统一
        vPadding = (int) ImageUtil.getPX(this, vPadding);
        // The paddings are converted before any category button is created, and createNumButton
        // uses them as pixels.
        hPadding = (int) ImageUtil.getPX(this, hPadding);
        // 初始化界面
        initComponent();
        // 网络不可用时，到提示网络错误页
        boolean netAvailable = ActivityUtil.isNetWorkAvailable(this);
        // The error page is opened with request code 412, but onCreate still goes on to start
        // loading and may still open the order page.
        if (!netAvailable) {
            Bundle errorBundle = new Bundle();
            errorBundle.putString("content",
                    getString(R.string.text_info_net_unavailable));
            ActivityUtil.jump(this, ShowErrorActivity.class,
                    412, errorBundle);
        }
        // Must run after initComponent, because its UI callback uses adapter, rgType and
        // mapNumButton.
        executeGetDishListTask();
        // 取出菜单数据 遍历
        DishOrderDTO dto = SessionManager.getInstance()
                .getDishOrder(this);
        // 如果已经有菜，就直接跳到快捷下单页 除非菜单按扭点过来
        int dishSrcPage = bundle != null ? bundle.getInt("dishSrcPage") : 0;
        // This reads "dishSrcPage", not the fromPage field. When the order already holds
        // dishes, the page goes straight to the order page unless it was opened from page 32.
        if (dto.getDishDataList().size() > 0
                && dishSrcPage != 32) {
            // The order page gets this page's id both in the bundle and as the request code.
            Bundle bundleNew = new Bundle();
            bundleNew.putInt("fromPage", this.getActivityId());
            ActivityUtil.jump(this, DishOrderActivity.class,
                    this.getActivityId(), bundleNew);
        }
    }

    /**
     * 页面销毁
     */
    public void finish() {
        // After the activity finishes, resetTask releases the adapter's image views.
        super.finish();
        resetTask();
    }

    /**
     * 页面停止
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses the arrow-refresh loop without ending it.
            isRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the arrow-refresh loop run again.
        isRunning = true;
        // 根据session中的菜单数据直接设置adapter
        SessionManager.getInstance().updateDishDataListByDishOrder();
        // Reloads the list from the session so that quantities changed on other pages show. On the
        // first resume the buttons are not built yet, so the badge loop below finds no keys and
        // does nothing.
        if (SessionManager.getInstance().getDishDataList().size() != 0) {
            adapter.setList(SessionManager.getInstance()
                    .getDishDataList(), true);
        }
        // 更新顶部商品类型菜单
        for (DishData data : SessionManager.getInstance()
                .getDishDataList()) {
            // Calling this again for unchanged dishes is harmless: a dish is counted only when it
            // first has a quantity and uncounted only when it returns to zero.
            updateTopTypeBar(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // Result code -999 reloads the page data through initData and enables ordering in
                // the adapter. Any other result is read as an updated "dishComment" for the
                // adapter, and a failed cast is only logged.
                if (resultCode == -999) {
                    initData(bundle);
                    adapter.setCanDish(true);
                } else {
                    // 更新评论数据
                    DishCommentData commentData = (DishCommentData) bundle
                            .getSerializable("dishComment");
                    adapter.changeCommentData(commentData);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 初始化界面
     */
    private void initComponent() {
        // Sets the back button text and the title, and hides the option button.
        getBtnGoBack().setText("\u9910\u5385\u8be6\u60c5");
        getTvTitle().setText(title);
        getBtnOption().setVisibility(View.GONE);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it is attached to the base layout at the end of this method.
        contextView = mInflater.inflate(R.layout.dish_list, null);

        // 餐厅菜单列表
        lvDish = (ListView) contextView.findViewById(R.id.dish_list_lvDish);
        hsvTop = (HorizontalScrollView) contextView
                .findViewById(R.id.dish_list_hsvTop);
        rgType = (RadioGroup) contextView.findViewById(R.id.dish_list_rgType);
        ivLeft = (ImageView) contextView.findViewById(R.id.dish_list_ivLeft);
        ivRight = (ImageView) contextView.findViewById(R.id.dish_list_ivRight);

        // The adapter calls this listener whenever a dish's data changes. It updates the category
        // badge, merges the dish into the session order, stores the order back in the session,
        // then redraws the bottom summary from that order.
        adapter = new DishListAdapter(this,
                new DishListAdapter.DishDataChangedListener() {
                    @Override
                    public void onDishDataChanged(DishData dishData) {
                        // 在这里把isFirst改成false
                        dishData.setFirst(false);
                        updateTopTypeBar(dishData);
                        // 更新SM菜单
                        DishOrderDTO menu = SessionManager
                                .getInstance().getDishOrder(
                                        DishListActivity.this);
                        menu.updateDishOrder(dishData);
                        SessionManager.getInstance().setDishOrder(
                                DishListActivity.this, menu);
                        // 更新显示
                        showBottom(menu);
                    }
                }, lvDish);
        // Empty until executeGetDishListTask's UI callback fills it.
        adapter.setList(null, false);
        adapter.setCanDish(isCanDish);
        lvDish.setAdapter(adapter);
        // Item点击监听
        lvDish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Loads the tapped row's image and marks the row as selected; nothing is
                    // selected while the list is null.
                    adapter.loadImage(position);
                    List<DishData> list = ((DishListAdapter) parent.getAdapter()).getList();
                    if (list != null) {
                        DishData data = list.get(position);
                        if (data != null) {
                            ((DishListAdapter) parent.getAdapter()).setSelectedId(position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 加载图片
        // 滑动监听
        lvDish.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is held while the list is dragged or flung and resumed for the
                // rows on screen once it stops.
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 停止滚动
                    adapter.loadImage();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // 正在滚动
                    adapter.syncImageLoader.lock();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // 开始滚动
                    adapter.syncImageLoader.lock();
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                try {
                    // Keeps the bar in step with the list. If the top visible dish belongs to
                    // another group than the checked button, the bar scrolls that group's button
                    // fully into view and checks it. Example: left 300 with scrollX 400 scrolls by
                    // -100; right 900 with scrollX 200 and width 600 gives 700, over 600, so it
                    // scrolls by +100.
                    List<DishData> list = ((DishListAdapter) view.getAdapter()).getList();
                    // An empty list is skipped; a position outside the list throws, and the
                    // exception is caught and logged below.
                    if (list.size() >= 1) {
                        DishData data = list.get(firstVisibleItem);
                        NumButton btnChecked = (NumButton) rgType.findViewById(
                                rgType.getCheckedRadioButtonId());
                        if (btnChecked != null) {
                            DishListDTO listDto = (DishListDTO) btnChecked.getTag();
                            if (listDto != null) {
                                String listDtoGroupId = getSpecialType(listDto.getTypeDTO());
                                if (!listDtoGroupId.equals(data.getGroupId())) {
                                    NumButton typeBtn = mapNumButton.get(data.getGroupId());
                                    if (typeBtn != null) {
                                        if (typeBtn.getLeft() < hsvTop.getScrollX()) {
                                            int dist = hsvTop.getScrollX() - typeBtn.getLeft();
                                            hsvTop.smoothScrollBy(-dist, 0);
                                        } else {
                                            int distBetween = typeBtn.getRight() - hsvTop.getScrollX();
                                            if (distBetween > hsvTop.getWidth()) {
                                                int dist = distBetween - hsvTop.getWidth();
                                                hsvTop.smoothScrollBy(dist, 0);
                                            }
                                        }
                                        // The check is made by the code, so the flag stops
                                        // onCheckedChanged from moving the list back to the start
                                        // of the category.
                                        isUserCheck = false;
                                        typeBtn.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 商品类型树型菜单项的监听
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            int lastCheckedId = -1;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // -1 means the group was cleared, and then nothing happens.
                if (checkedId != -1) {
                    try {
                        // A check made by the code only consumes the flag; a user's check jumps
                        // the list to the category's startIndex and loads the images on screen.
                        if (!isUserCheck) {
                            isUserCheck = true;
                        } else {
                            NumButton btnType = (NumButton) rgType.findViewById(checkedId);
                            DishListDTO dto = (DishListDTO) btnType.getTag();
                            if (dto != null) {
                                lvDish.setSelection(dto.getStartIndex());
                                adapter.loadImage();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // 在手指点击的时候置标记 isMotionUp
        hsvTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a move the arrows are set at once: the left arrow is deep at scrollX 0, and
                // the right arrow is deep when scrollX plus the bar width equals rgType's width.
                // Returning false leaves the scrolling to the scroll view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isMotionUp = true;
                } else {
                    isMotionUp = false;
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (hsvTop.getScrollX() == 0) {
                            ivLeft.setImageResource(R.drawable.left_deep);
                        } else {
                            ivLeft.setImageResource(R.drawable.left_light);
                        }
                        if (hsvTop.getScrollX() + hsvTop.getWidth() == rgType
                                .getWidth()) {
                            ivRight.setImageResource(R.drawable.right_deep);
                        } else {
                            ivRight.setImageResource(R.drawable.right_light);
                        }
                    }
                }
                return false;
            }
        });
        task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Every 100 ms, while the page is shown and the finger is up, this refreshes the
                // arrow images so they match the scroll position after a fling ends. It idles while
                // onPause has cleared isRunning, until onResume sets it again, and ends once the
                // page is destroyed.
                while (!isDestroyed()) {
                    SystemClock.sleep(100);
                    if (isRunning && isMotionUp) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (hsvTop.getScrollX() == 0) {
                                    ivLeft.setImageResource(R.drawable.left_deep);
                                } else {
                                    ivLeft.setImageResource(R.drawable.left_light);
                                }
                                if (hsvTop.getScrollX() + hsvTop.getWidth() == rgType
                                        .getWidth()) {
                                    ivRight.setImageResource(R.drawable.right_deep);
                                } else {
                                    ivRight.setImageResource(R.drawable.right_light);
                                }
                            }
                        });
                    }
                }
                return null;
            }
        };
        // On the pool, so that it does not hold AsyncTask's serial executor that lists use.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // 整个页面
        getDishBaseLayout().addView(contextView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
    }

    /**
     * 执行获取“菜单”数据任务
     */
    private void executeGetDishListTask() {
        // A plain thread does the loading. The cached pack is used when its timestamp is non-zero
        // and less than 6 hours old (21,600,000 ms); otherwise the menu for the order's restaurant
        // is fetched.
        Thread task;
        task = new Thread(new Runnable() {
            @Override
            public void run() {
                DishListPackDTO dto = SessionManager
                        .getInstance().getDishListPackDTO(
                                DishListActivity.this);
                // Example: a pack stored at time T is reused at T+5h and fetched again at T+7h; a
                // pack with timestamp 0 is always fetched again.
                if (dto.getTimestamp() == 0
                        || dto.getTimestamp() + 6 * 60 * 60 * 1000 < new Date()
                                .getTime()) {
                    JsonPack jp = null;
                    try {
                        jp = A57HttpApiV3.getInstance().getDishList(
                                ActivityUtil.getVersionName(DishListActivity.this),
                                ActivityUtil.getDeviceId(DishListActivity.this),
                                SessionManager.getInstance().getDishOrder(
                                        DishListActivity.this)
                                        .getRestId());
                    } catch (final Exception te) {
                        te.printStackTrace();
                    }
                    // If the request fails, dto stays the cached pack, even a stale one, and it is
                    // still shown below.
                    if (jp != null && jp.getObj() != null) {
                        dto = DishListPackDTO.toBean_2(jp.getObj());
                        // 将json存入session
                        final JsonPack jpec = jp;
                        final DishListPackDTO dtoec = dto;
                        // A second thread writes the current time into both the JSON and the bean,
                        // so the next load can judge the cache's age; the UI update below does not
                        // wait for it.
                        Thread task2 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    jpec.getObj().put("timestamp", System.currentTimeMillis());
                                    dtoec.setTimestamp(System.currentTimeMillis());
                                    SessionManager.getInstance().setDishListPackDTO(
                                            DishListActivity.this,
                                            jpec.getObj().toString(),
                                            dtoec);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        task2.start();
                    }
                }
                // A null pack leaves the page as it is.
                if (dto != null) {
                    final DishListPackDTO dtoec = dto;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The order matters: initDishDataList sets group ids and start indexes
                            // before setTypeScrollView builds buttons keyed by those ids, and the
                            // badges can be counted only after the buttons exist.
                            initDishDataList(dtoec);
                            SessionManager.getInstance()
                                    .updateDishDataListByDishOrder();
                            if (SessionManager.getInstance().getDishDataList().size() != 0) {
                                adapter.setList(SessionManager.getInstance().getDishDataList(), true);
                            }
                            setTypeScrollView(dtoec);
                            for (DishData data : SessionManager.getInstance().getDishDataList()) {
                                updateTopTypeBar(data);
                            }
                            adapter.updateExpandView(-1);
                            showBottom(SessionManager.getInstance()
                                    .getDishOrder(DishListActivity.this));
                        }
                    });
                }
            }
        });
        task.start();
    }

    /**
     * 处理数据并保存到Session中
     */
    private void initDishDataList(DishListPackDTO dto) {
        // Overwrites the provisional title and stores the name in the session order.
        title = dto.getRestName();
        SessionManager.getInstance().getDishOrder(DishListActivity.this)
                .setRestName(title);
        getTvTitle().setText(title);
        // Each category gets a range in the flattened list. Example: sizes 3, 0 and 2 give [0,3),
        // [3,3) and [3,5); startIndex is where a user's check on the category bar jumps to.
        int index = 0;
        List<DishData> list = SessionManager.getInstance().getDishDataList();
        // The session's list object is cleared and refilled in place, then set back.
        list.clear();
        for (DishListDTO listDto : dto.getList()) {
            // 初始化顶部Tab
            listDto.setStartIndex(index);
            listDto.setEndIndex(index + listDto.getList().size());
            // 每个分类的第一项都设置为 isFirst = true（没有菜的分类没有第一项）
            if (listDto.getList().size() > 0) {
                listDto.getList().get(0).setFirst(true);
                listDto.getList().get(0).setTypeName(listDto.getTypeDTO().getName());
            }
            CommonTypeDTO ctdType = listDto.getTypeDTO();
            for (DishData data : listDto.getList()) {
                // The group id links each dish to its category button in onScroll and
                // updateTopTypeBar.
                data.setGroupId(getSpecialType(ctdType));
            }
            list.addAll(listDto.getList());
            index = index + listDto.getList().size();
        }
        SessionManager.getInstance().setDishDataList(list);
    }

    /**
     * 如果商品类型为空 就返回默认值
     * @param ctdType
     * @return
     */
    private String getSpecialType(CommonTypeDTO ctdType) {
        // A null type or a null or empty uuid maps to "N/A", so all such dishes share one group
        // and one button key.
        if (ctdType == null || ctdType.getUuid() == null
                || ctdType.getUuid().equals("")) {
            // 商品中处理类型为空的数据
            return "N/A";
        } else {
            return ctdType.getUuid();
        }
    }

    /**
     * 设置类型滚动条
     */
    private void setTypeScrollView(DishListPackDTO dto) {
        // With no categories the bar is only hidden, and the earlier buttons and map entries stay
        // as they were.
        if ((dto.getList() == null) || (dto.getList().size() == 0)) {
            rgType.setVisibility(View.GONE);
        } else {
            rgType.setVisibility(View.VISIBLE);
            // Buttons and map are cleared together so that every map entry points to a button in
            // the bar.
            rgType.removeAllViews();
            mapNumButton.clear();
            for (DishListDTO list : dto.getList()) {
                CommonTypeDTO ctdType = list.getTypeDTO();
                NumButton rbType = createNumButton(ctdType.getName(), list);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(UnitUtil.dip2px(2), UnitUtil.dip2px(0),
                        UnitUtil.dip2px(2), UnitUtil.dip2px(0));
                rgType.addView(rbType, lp);
                mapNumButton.put(getSpecialType(ctdType), rbType);
            }
            // The first button is checked by the code, so the flag keeps the list from moving.
            isUserCheck = false;
            ((NumButton) rgType.getChildAt(0)).setChecked(true);
        }
    }

    @SuppressWarnings("deprecation")
    private NumButton createNumButton(String text, DishListDTO dto) {
        // Builds a category button from the radio_button_number layout with 16dp text and the type
        // button colour states. Its tag is the category DTO, which the listeners read for
        // startIndex.
        NumButton rbType = (NumButton) View.inflate(DishListActivity.this,
                R.layout.radio_button_number, null);
        rbType.setText(text);
        rbType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        rbType.setTextColor(getResources().getColorStateList(
                R.drawable.take_away_menu_list_type_button_text_color));
        // onCreate has already converted the paddings to pixels.
        rbType.setPadding(hPadding, vPadding, hPadding, vPadding);
        rbType.setTag(dto);
        return rbType;
    }

    /**
     * 更新顶部商品类型列表中显示商品的数量
     */
    private void updateTopTypeBar(DishData dishData) {
        // The badge counts distinct dishes with a quantity above zero, not the total quantity, and
        // the button's id list records which dishes are counted. Example: dish A going 0→2 adds A
        // (count 1), 2→3 changes nothing, and →0 removes it (count 0). Groups without a button are
        // ignored.
        if (mapNumButton.containsKey(dishData.getGroupId())) {
            NumButton rbType = mapNumButton.get(dishData.getGroupId());
            int num = rbType.getNum();
            List<String> listId = rbType.getIdList();
            if (!listId.contains(dishData.getUuid())) {
                if (dishData.getNum() > 0) {
                    listId.add(dishData.getUuid());
                    num++;
                    rbType.setNum(num);
                }
            } else {
                if (dishData.getNum() == 0) {
                    listId.remove(dishData.getUuid());
                    num--;
                    rbType.setNum(num);
                }
            }
            rbType.setIdList(listId);
        }
    }

    /**
     * 释放资源
     */
    private void recycle() {
        // Releases every image view the adapter tracks, then empties its list so it holds no
        // released views.
        if (adapter != null) {
            for (Iterator<MyImageView> iterator = adapter.viewList.iterator(); iterator
                    .hasNext();) {
                MyImageView imageView = iterator.next();
                imageView.recycle(true);
            }
            adapter.viewList.clear();
            System.gc();
        }
    }

    /**
     * 重置列表，如果任务堵住的话，中断任务
     */
    private void resetTask() {
        // Called from finish, after super.finish.
        recycle();
        if (getDishListTask != null) {
            getDishListTask.cancel(true);
            adapter.setList(null, false);
            lvDish.setAdapter(adapter);
        }
        System.gc();
    }
}
