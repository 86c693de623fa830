/*
 * Shows BaseData names as grouped button rows, and setList decides which rows exist. Mode 1 shows
 * every item, optionally followed by a made-up "全部" row with id -1. Any other mode cuts a list of
 * more than six items to six rows plus a "更多..." row with id -2, and keeps the rest in hideList
 * followed by a "隐藏" row with id -3. showMore and hideMore then switch between the expanded and
 * collapsed lists. getView picks a top, middle, bottom or single background from each row's place.
 */
package com.fg114.main.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fg114.main.app.data.BaseData;
import com.valmelor.az.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器类
 */
public class CommonListAdapter extends BaseAdapter {

    public static class ViewHolder {

        public LinearLayout Layout;
        public TextView     tvName;
        public ImageView    ivArrow;

    }

    private static final String TAG      = "CommonListAdapter";
    private static final boolean DEBUG   = false;
    /**
     * Number of real items shown before the "更多..." row in collapsed mode.
     */
    private static final int   SHOW_NUM = 6;

    /**
     * 1 shows every item; any other value allows collapsing.
     */
    private int                mode      = 1;

    private boolean            isAddMore = false;

    /**
     * The rows actually displayed; it is either a fresh copy or the showList object itself.
     */
    private List<BaseData>     list      = null;
    /**
     * The first SHOW_NUM items plus the "更多..." row; it stays null unless setList collapsed a
     * list.
     */
    private List<BaseData>     showList  = null;
    private List<BaseData>     hideList  = null;

    private LayoutInflater     mInflater = null;
    private Context            context   = null;

    /**
     * コンストラクタ
     * 
     * @param c 上下文
     * @param mode 显示类型 1：全部显示 ；其他：前6个 & 更多...
     */
    public CommonListAdapter(Context c, int mode) {

        this.mode = mode;
        this.isAddMore = false;

        context = c;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * コンストラクタ
     * 
     * @param c 上下文
     * @param mode 显示类型 1：全部显示 ；其他：前6个 & 更多...
     * @param isAddMore 是否增加"全部"
     */
    public CommonListAdapter(Context c, int mode, boolean isAddMore) {

        this.mode = mode;
        this.isAddMore = isAddMore;

        context = c;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 获得个数
     * @return 个数
     */
    @Override
    public int getCount() {

        return list != null ? list.size() : 0;
    }

    /**
     * 根据索引获得数据
     * @param position 索引
     * @return 数据
     */
    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    /**
     * 根据索引获得id
     * @param position 索引
     * @return id
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * 取View
     * @param position 行号
     * @param convertView View
     * @param parent ViewGroup
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_common, null);

            holder.Layout = (LinearLayout) convertView.findViewById(R.id.list_item_common_layout);
            holder.tvName = (TextView) convertView.findViewById(R.id.list_item_common_tvName);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.list_item_common_ivArrow);

        }
        else {
            // The holder was attached by setTag at the end of an earlier getView call for this
            // view.
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置背景
        if (list.size() == 1) {
            holder.Layout.setBackgroundResource(R.drawable.block_button);

        }
        else if (position == 0) {
            holder.Layout.setBackgroundResource(R.drawable.block_top_button);

        }
        else if (position == list.size() - 1) {
            holder.Layout.setBackgroundResource(R.drawable.block_bottom_button);
        }
        else {
            holder.Layout.setBackgroundResource(R.drawable.block_middle_button);

        }

        BaseData commonData = list.get(position);

        holder.tvName.setText(commonData.getName());
        holder.ivArrow.setVisibility(View.VISIBLE);

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * 取List
     * @return List列表
     */
    public List<BaseData> getList() {

        return list;
    }

    /**
     * 设定List
     * @param list List列表
     */
    public void setList(List<BaseData> list) {

        // setList does not call notifyDataSetChanged itself, unlike showMore and hideMore.
        List<BaseData> newlist = null;
        BaseData data    = null;

        if (list != null && list.size() > 0) {
            // The cast requires the caller to pass an ArrayList. The clone keeps the added rows
            // out of the caller's list.
            newlist = (List<BaseData>) ((ArrayList<BaseData>) list).clone();

            if (mode == 1) {
                if (isAddMore) {
                    //全部
                    data = new BaseData();
                    data.setId(String.valueOf(-1));
                    data.setName("全部");
                    newlist.add(data);
                }

                this.list = newlist;
            }
            else {
                // With 9 items, showList becomes 6 items plus "更多..." (7 rows), and hideList
                // becomes the last 3 items plus "隐藏" (4 rows).
                if (newlist.size() > SHOW_NUM) {
                    showList = new ArrayList<BaseData>();
                    hideList = new ArrayList<BaseData>();
                    int     i = 0;
                    // 前SHOW_NUM项显示，其余放入隐藏列表
                    // 如果小于等于6，直接全部显示
                    for (i = 0; i < newlist.size(); i++) {
                        data = newlist.get(i);
                        if (i < SHOW_NUM) {
                            showList.add(data);
                        }
                        else {
                            hideList.add(data);
                        }
                    }

                    this.list = showList;

                    //更多的data
                    data = new BaseData();
                    data.setId(String.valueOf(-2));
                    data.setName("更多...");
                    showList.add(data);

                    //隐藏的data
                    data = new BaseData();
                    data.setId(String.valueOf(-3));
                    data.setName("隐藏");
                    hideList.add(data);
                }
                else {

                    this.list = newlist;
                }
            }
        }
        else // 当前页面数据长度为0时
        if (mode == 1 && isAddMore == true) {
            // Empty or null input in mode 1 with isAddMore yields just the "全部" row.
            newlist = list != null
                ? (List<BaseData>) ((ArrayList<BaseData>) list).clone()
                : new ArrayList<BaseData>();

            //全部
            data = new BaseData();
            data.setId(String.valueOf(-1));
            data.setName("全部");
            newlist.add(data);
            this.list = newlist;
        }
        else {
            // Otherwise empty input gives an empty list, so getCount returns 0.
            this.list = new ArrayList<BaseData>();
        }
    }

    /**
     * 显示更多项
     * */
    public void showMore() {

        List<BaseData> newlist = null;

        // Needs showList and hideList from a collapsing setList call. Dropping the trailing
        // "更多..." row and appending hideList turns 9 items into 6 + 3 + "隐藏" = 10 rows.
        newlist = (List<BaseData>) ((ArrayList<BaseData>) showList).clone();
        newlist.remove(newlist.size() - 1);
        newlist.addAll(hideList);
        list = newlist;
        notifyDataSetChanged();
    }

    /**
     * 隐藏更多项
     * */
    public void hideMore() {

        // Shows showList itself again, including its "更多..." row.
        list = showList;
        notifyDataSetChanged();
    }

}
