/*
 * Lists CommonTypeDTO items in the same row layout as the hospital picker, but hides the letter
 * header on every row and allows only one selected item. A tap on a name clears the select flag on
 * every item, sets it on the tapped one and redraws. getView then re-derives each row's selected
 * state from those flags. No listener is notified; the choice lives only in the items' flags,
 * which getList exposes.
 */
package com.valmelor.sanofi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;
import com.valmelor.sanofi.dto.CommonTypeDTO;

import java.util.ArrayList;
import java.util.List;

public class ReceiptSelectAdapter extends BaseAdapter {

    private Context context;
    private List<CommonTypeDTO> list = new ArrayList<CommonTypeDTO>();

    public ReceiptSelectAdapter(Context context) {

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


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_my_hospital_select_sanofi, null);
            holder = new ViewHolder();
            holder.letterTitle = (TextView) convertView.findViewById(R.id.letter_title);
            holder.name = (TextView) convertView.findViewById(R.id.list_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommonTypeDTO data = (CommonTypeDTO) getItem(position);
        holder.letterTitle.setText(data.getParentName());
        holder.name.setText(data.getName());
        // The shared click listener reads the item back from this tag.
        holder.name.setTag(data);

        if (isFirstItemInThisGroup(position)) {
            holder.letterTitle.setVisibility(View.GONE);
        } else {
            //holder字母都加gone
            holder.letterTitle.setVisibility(View.GONE);
        }
        // The selected state comes from the model flag on each bind, which is what makes the
        // redraw in onClick clear the other rows.
        if (data.isSelectTag()) {
            holder.name.setSelected(true);
        } else {
            holder.name.setSelected(false);
        }
        holder.name.setOnClickListener(onCheckItemListener);
        return convertView;
    }

    /**
     * Single-choice selection: every flag is cleared, then the tapped item's flag is set. A full
     * redraw follows because other visible rows must lose their selected state too. Example: A is
     * selected and B is tapped, so A becomes false, B becomes true, and both rows rebind.
     */
    View.OnClickListener onCheckItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewUtils.preventViewMultipleClick(view, 500);
            CommonTypeDTO data = (CommonTypeDTO) view.getTag();
            if (data != null) {
                for (CommonTypeDTO dto : list) {
                    dto.setSelectTag(false);
                }
                data.setSelectTag(true);
                notifyDataSetChanged();
            }
        }
    };


    public void setList(List<CommonTypeDTO> list) {
        // Null becomes an empty list, so the loop in onClick and getCount stay safe to run.
        this.list = list == null ? new ArrayList<CommonTypeDTO>() : list;
        notifyDataSetChanged();
    }

    public List<CommonTypeDTO> getList() {
        if (list == null)
            list = new ArrayList<CommonTypeDTO>();
        return list;
    }

    private boolean isFirstItemInThisGroup(int position) {
        boolean isFirst = false;
        try {
            isFirst = position > 0 && position <= list.size() ? !((CommonTypeDTO) getItem(position)).getParentName().equals(((CommonTypeDTO) getItem(position - 1)).getParentName()) : true;
        } catch (Exception e) {
        }
        return isFirst;
    }

    private class ViewHolder {
        TextView letterTitle;//字母头
        TextView name;
    }

}
