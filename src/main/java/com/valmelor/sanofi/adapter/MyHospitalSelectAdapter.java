/*
 * Lists CommonTypeDTO items grouped by parent name. The parent name shows as a header only on the
 * first item of each run of equal parent names, so items with the same parent name must sit next
 * to each other in the list passed to setList. Tapping a name toggles that item's select flag in
 * place, so several items can be selected at once. Each toggle also reports the item to the
 * SelectionChangedListener given at construction.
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

public class MyHospitalSelectAdapter extends BaseAdapter {

    private Context context;
    private List<CommonTypeDTO> list = new ArrayList<CommonTypeDTO>();
    /**
     * Must be non-null: onClick calls it after every toggle without a check.
     */
    SelectionChangedListener changeListener;

    public interface SelectionChangedListener {
        void onChanged(CommonTypeDTO data);
    }

    public MyHospitalSelectAdapter(Context context, SelectionChangedListener changeListener) {

        this.context = context;
        this.changeListener = changeListener;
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
        // The item stored as the tag lets the single shared click listener find which item was
        // tapped.
        holder.name.setTag(data);

        // Visibility is set both ways because a recycled row may carry the previous item's header
        // state.
        if (isFirstItemInThisGroup(position)) {
            holder.letterTitle.setVisibility(View.VISIBLE);
        } else {
            holder.letterTitle.setVisibility(View.GONE);
        }
        // The selected state is re-derived from the model flag on each bind, so recycled views
        // follow the data and not their last tap.
        if (data.isSelectTag()) {
            holder.name.setSelected(true);
        } else {
            holder.name.setSelected(false);
        }
        holder.name.setOnClickListener(onCheckItemListener);
        return convertView;
    }

    /**
     * Flips the model flag and the view's selected state together. Only the tapped view changes,
     * so no notifyDataSetChanged is needed.
     */
    View.OnClickListener onCheckItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewUtils.preventViewMultipleClick(view, 500);
            CommonTypeDTO data = (CommonTypeDTO) view.getTag();
            if (data != null) {
                if (data.isSelectTag()) {
                    data.setSelectTag(false);
                    view.setSelected(false);
                } else {
                    data.setSelectTag(true);
                    view.setSelected(true);
                }
                changeListener.onChanged(data);
            }
        }
    };


    public void setList(List<CommonTypeDTO> list) {
        this.list = list == null ? new ArrayList<CommonTypeDTO>() : list;
        notifyDataSetChanged();
    }

    public List<CommonTypeDTO> getList() {
        if (list == null)
            list = new ArrayList<CommonTypeDTO>();
        return list;
    }

    /**
     * Position 0 yields true. For later positions the result is true only when the parent name
     * differs from the previous item's; for example, parents A, A, B give true, false, true. A
     * null parent name on the previous item makes equals return false, so the result is true. A
     * null on the current item throws; the catch swallows it and leaves false, which hides the
     * header.
     */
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
