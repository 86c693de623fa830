/*
 * Feeds a list view with SfUserBaItemData rows. getView inflates or recycles a row, fills its
 * detail, limit and spent texts, and hands the row's orders to buildOrderList. That method fills a
 * nested container with order sub-views, reusing existing children and hiding any left over, so a
 * recycled row never shows another item's orders. Each order sub-view carries its order id as its
 * tag, and the shared listener reads that id to open MyOrderDetailActivity. setList swaps the
 * backing list and redraws; a null argument becomes an empty list.
 */
package com.valmelor.sanofi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fg114.main.app.activity.order.MyOrderDetailActivity;
import com.fg114.main.service.dto.OrderList2Data;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.ConvertUtil;
import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.dto.SfUserBaItemData;

import java.util.ArrayList;
import java.util.List;

public class BAListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty. setList stores the caller's list reference rather than a copy, so changes to
     * that list show only after notifyDataSetChanged.
     */
    private List<SfUserBaItemData> list = new ArrayList<SfUserBaItemData>();

    public BAListAdapter(Context context) {

        this.context = context;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Standard holder pattern: the view lookups run once per inflated row and are cached in the
     * tag, so recycled rows skip findViewById.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_ba_list_sanofi, null);
            holder = new ViewHolder();
            holder.ba_item_detail = (TextView) convertView.findViewById(R.id.ba_item_detail);
            holder.ba_item_max = (TextView) convertView.findViewById(R.id.ba_item_max);
            holder.ba_item_used = (TextView) convertView.findViewById(R.id.ba_item_used);
            holder.ba_item_order_layout = (ViewGroup) convertView.findViewById(R.id.ba_item_order_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SfUserBaItemData data = (SfUserBaItemData) getItem(position);

        holder.ba_item_detail.setText(data.getDetail());
        // The double is concatenated with Java's default formatting, so a limit of 200 shows as
        // "额度：200.0元".
        holder.ba_item_max.setText("额度：" + data.getMaxMoney() + "元");
        holder.ba_item_used.setText("已消费：" + data.getUsedMoney() + "元");
        // The color is set in both branches because a recycled row would otherwise keep the red or
        // blue of the item it showed before.
        if (data.isNeedAlertTag()) {
            holder.ba_item_used.setTextColor(context.getResources().getColor(R.color.text_color_red));
        } else {
            holder.ba_item_used.setTextColor(context.getResources().getColor(R.color.text_color_blue));
        }
        buildOrderList(holder.ba_item_order_layout, data.getOrderList());

        // Left padding is never changed here, so it stays a stable base across recycles. The first
        // row adds top padding and later rows set top to 0, which keeps the gap between rows
        // single.
        int padding = convertView.getPaddingLeft();
        if (position == 0) {
            convertView.setPadding(padding, padding, padding, padding);
        } else {
            convertView.setPadding(padding, 0, padding, padding);
        }
        return convertView;
    }

    /**
     * Index i is shared by both loops. After the first loop, i points at the first child not used
     * for an order, and the second loop hides from there. Example: the container holds 3 children
     * from an earlier bind and list has 1 order, so child 0 is refilled and children 1 and 2 are
     * set GONE. A null list leaves i at 0 and hides every child.
     */
    private void buildOrderList(ViewGroup ba_item_order_layout, List<OrderList2Data> list) {
        int i = 0;
        if (list != null) {
            for (; i < list.size(); i++) {
                //重复利用
                View v = ba_item_order_layout.getChildAt(i);
                // The container grows only when it has fewer children than orders; children it
                // already has are kept and refilled.
                if (v == null) {
                    v = View.inflate(context, R.layout.list_item_ba_list_order_item_sanofi, null);
                    ba_item_order_layout.addView(v);
                }
                // A child hidden by an earlier bind with fewer orders must be made visible again.
                v.setVisibility(View.VISIBLE);

                TextView restName = (TextView) v.findViewById(R.id.ba_item_order_item_restName);
                TextView status = (TextView) v.findViewById(R.id.ba_item_order_item_status);
                TextView reserveTime = (TextView) v.findViewById(R.id.ba_item_order_item_reserveTime);
                // The lookup runs within v, so it finds this sub-view's own fee text, not the
                // row-level text with the same id.
                TextView usedMoney = (TextView) v.findViewById(R.id.ba_item_used);

                restName.setText(list.get(i).getRestName());
                status.setText(list.get(i).getStatusName());
                reserveTime.setText("就餐时间：" + ConvertUtil.convertLongToDateString(list.get(i).getReserveTime(), "yyyy-MM-dd HH:mm"));

                // A spend of zero or less hides the fee line. The else branch restores VISIBLE
                // because this child may have been hidden by an earlier bind.
                if (list.get(i).getUsedMoney() <= 0) {
                    usedMoney.setVisibility(View.GONE);
                } else {
                    usedMoney.setVisibility(View.VISIBLE);
                    usedMoney.setText("费用：" + list.get(i).getUsedMoney() + "元");
                }
                // The order id stored here is what the shared listener casts back to String.
                v.setTag(list.get(i).getOrderId());
                v.setOnClickListener(listener);
            }
        }

        //不足的隐藏
        for (; i < ba_item_order_layout.getChildCount(); i++) {
            ba_item_order_layout.getChildAt(i).setVisibility(View.GONE);
        }

    }

    /**
     * One listener instance serves every order sub-view. It first calls
     * ViewUtils.preventViewMultipleClick with 500, then sends the tagged order id as keyId and
     * this page's constant as fromPage.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewUtils.preventViewMultipleClick(v, 500);
            String orderId = (String) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putInt("fromPage", SanofiSettings.PAGE_USER_BA_LIST_ACTIVITY_SANOFI);
            bundle.putString("keyId", orderId);

            ActivityUtil.jump(context, MyOrderDetailActivity.class, SanofiSettings.PAGE_USER_BA_LIST_ACTIVITY_SANOFI, bundle);
        }

    };

    public void setList(List<SfUserBaItemData> list) {
        // Null becomes an empty list, so getCount never dereferences null.
        this.list = list == null ? new ArrayList<SfUserBaItemData>() : list;
        notifyDataSetChanged();
    }

    public List<SfUserBaItemData> getList() {
        if (list == null)
            list = new ArrayList<SfUserBaItemData>();
        return list;
    }

    private class ViewHolder {
        public TextView ba_item_detail;
        public TextView ba_item_max;
        public TextView ba_item_used;
        public ViewGroup ba_item_order_layout;
    }

}
