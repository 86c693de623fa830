/*
 * Drives a dish list where each row shows name, price and ordered count, with plus and minus
 * buttons that change DishData.num in place and report each change to a DishDataChangedListener.
 * Taps go through setSelectedId, which marks the selected row and toggles a single expanded row
 * whose picture becomes visible. Pictures are not loaded in getView: loadImage fills the image
 * views of the rows currently on screen, so images appear only once it runs. setCanDish shows or
 * hides the ordering controls for all rows at once.
 */
package com.fg114.main.app.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fg114.main.app.view.MyImageView;
import com.fg114.main.service.dto.DishCommentData;
import com.fg114.main.service.dto.DishData;
import com.valmelor.az.R;

/**
 * 菜单列表适配器：每行一道菜，可加减份数；点开的行显示大图
 */
public class DishListAdapter extends BaseAdapter {

	/** 菜品份数改变时回调 */
	public interface DishDataChangedListener {
		void onDishDataChanged(DishData dishData);
	}

	/** 列表滚动时 lock；图片只在滚动停止后由 loadImage 加载 */
	public static class SyncImageLoader {
		public void lock() {
		}
	}

	public final SyncImageLoader syncImageLoader = new SyncImageLoader();
	public List<MyImageView> viewList = new ArrayList<MyImageView>();

	private final Context context;
	private final DishDataChangedListener listener;
	private final ListView listView;
	private List<DishData> list = new ArrayList<DishData>();
	private boolean isLast;
	private boolean canDish;
	/**
	 * selectedId and expandPosition are list positions, and -1 means none.
	 */
	private int selectedId = -1;
	private int expandPosition = -1;

	public DishListAdapter(Context context, DishDataChangedListener listener, ListView listView) {
		this.context = context;
		this.listener = listener;
		this.listView = listView;
	}

	public void setList(List<DishData> list, boolean isLast) {
		this.list = list == null ? new ArrayList<DishData>() : list;
		this.isLast = isLast;
		notifyDataSetChanged();
	}

	public List<DishData> getList() {
		return list;
	}

	public void setCanDish(boolean canDish) {
		this.canDish = canDish;
		notifyDataSetChanged();
	}

	/**
	 * For example, with row 3 expanded, tapping row 3 collapses everything (-1) and tapping row 5
	 * moves the expansion to 5; selectedId follows the tap either way.
	 */
	public void setSelectedId(int position) {
		this.selectedId = position;
		// 再次点击同一行时收起
		updateExpandView(expandPosition == position ? -1 : position);
	}

	/** 展开指定行，-1 表示全部收起 */
	public void updateExpandView(int position) {
		this.expandPosition = position;
		notifyDataSetChanged();
	}

	/** 菜品点评数据返回后刷新 */
	public void changeCommentData(DishCommentData commentData) {
		notifyDataSetChanged();
	}

	/** 加载可见行的图片 */
	public void loadImage() {
		if (listView == null) {
			return;
		}
		// Positions come from the ListView, so with rows 10 to 14 visible, rows 10 through 14 are
		// loaded; the single-row method drops any that fall outside the list.
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		for (int i = first; i <= last; i++) {
			loadImage(i);
		}
	}

	/** 加载某一行的图片 */
	public void loadImage(int position) {
		if (listView == null || position < 0 || position >= list.size()) {
			return;
		}
		// Child views are indexed from the first visible row, so with first visible 10, position
		// 12 is child 2; rows scrolled off screen give null and are skipped.
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		MyImageView iv = (MyImageView) row.findViewById(R.id.list_item_dish_ivPic);
		if (iv != null) {
			iv.setImageByUrl(list.get(position).getPicUrl(), true, R.drawable.no_pic_of_rest,
					ImageView.ScaleType.CENTER_CROP);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dish, parent, false);
			viewList.add((MyImageView) convertView.findViewById(R.id.list_item_dish_ivPic));
		}
		final DishData data = list.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.list_item_dish_tvName);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.list_item_dish_tvPrice);
		TextView tvNum = (TextView) convertView.findViewById(R.id.list_item_dish_tvNum);
		Button btMinus = (Button) convertView.findViewById(R.id.list_item_dish_btMinus);
		Button btPlus = (Button) convertView.findViewById(R.id.list_item_dish_btPlus);
		MyImageView ivPic = (MyImageView) convertView.findViewById(R.id.list_item_dish_ivPic);

		tvName.setText(data.getName());
		tvPrice.setText(data.getPrice());
		tvNum.setText(String.valueOf(data.getNum()));
		// Only the expanded row shows its picture, and the image itself is set by loadImage, not
		// here.
		ivPic.setVisibility(position == expandPosition ? View.VISIBLE : View.GONE);
		convertView.setSelected(position == selectedId);

		int dishVisibility = canDish ? View.VISIBLE : View.GONE;
		btMinus.setVisibility(dishVisibility);
		btPlus.setVisibility(dishVisibility);
		tvNum.setVisibility(dishVisibility);
		// The minus button is disabled at 0 and the click handler checks again, so num never drops
		// below 0 through this row.
		btMinus.setEnabled(data.getNum() > 0);
		// Listeners are reattached on every call and capture the current item, so a recycled row
		// always changes the dish it now shows.
		btMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data.getNum() > 0) {
					data.setNum(data.getNum() - 1);
					notifyDataSetChanged();
					if (listener != null) {
						listener.onDishDataChanged(data);
					}
				}
			}
		});
		btPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plus always adds one, and the count is redrawn before the listener hears of the
				// change.
				data.setNum(data.getNum() + 1);
				notifyDataSetChanged();
				if (listener != null) {
					listener.onDishDataChanged(data);
				}
			}
		});
		return convertView;
	}
}
