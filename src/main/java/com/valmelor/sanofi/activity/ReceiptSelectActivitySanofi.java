/*
 * Lets the user pick one receipt from grouped data passed in the launching intent and returns it
 * as the activity result. The groups are flattened into one list whose items carry their group's
 * id and name. That list feeds both a row of radio buttons, one per group, and the ListView.
 * Scrolling the list checks the matching group button, and checking a button scrolls the list;
 * CallStatusManager stops those two listeners from re-triggering each other. Typing in the search
 * box filters the full list on a background pool and reloads both views on the UI thread.
 */
package com.valmelor.sanofi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.fg114.main.util.UnitUtil;
import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.adapter.ReceiptSelectAdapter;
import com.valmelor.sanofi.dto.CommonTypeDTO;
import com.valmelor.sanofi.dto.CommonTypeListDTO;
import com.valmelor.sanofi.dto.SfReceiptListDTO;
import com.valmelor.sanofi.task.GetHospitalListTask;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 选择发票模块
 */

public class ReceiptSelectActivitySanofi extends MainFrameActivity {

	private static final String TAG = "ReceiptSelectActivitySanofi";

	private LinearLayout typeLayout;
	
	/** 搜索线程 */
	private static MyThreadPool searchThread = new MyThreadPool(1, -1, 50);
	//搜索关键字
	private String key = "";
	
	private TextView overlay;    // 中部显示字母
	private TextView noInfo;
	
	private ReceiptSelectAdapter adapter;
	private ListView mListView;
	private HorizontalScrollView hScrollView;
	
	private GetHospitalListTask task;
	
	private LayoutInflater mInflater;
	private View contextView;
	private EditText etSearch;
	private LinearLayout search_bar_layout;
	private Button btSearchVoice;
	/**
	 * Full, unfiltered item list built in onCreate; searches read from it and the confirmed
	 * selection is looked up in it, while the adapter may hold a filtered subset.
	 */
	private List<CommonTypeDTO> list = new ArrayList<CommonTypeDTO>();
	
	/**
	 * While true, each scroll event shows the first visible item's group name in the overlay.
	 */
	private boolean needHintLetter = true;
	/**
	 * Token of the latest overlay show; a pending hide runs only if it still matches.
	 */
	private long timestamp = 0;
	private String hintLetter;
	
	private SfReceiptListDTO receiptDto;
	/**
	 * Used as the result code for both the no-data result and the confirmed result.
	 */
	private int fromPage;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityId(SanofiSettings.PAGE_RECEIPT_SELECT_ACTIVITY_SANOFI);
		Bundle bundle = getIntent().getExtras();
		fromPage = bundle.getInt("fromPage");
		receiptDto = (SfReceiptListDTO) bundle.getSerializable("keyId");	
		// A result with no data is set first, so leaving by back still reports fromPage without a
		// receipt.
		setResult(fromPage);
		boolean isNetAvailable = ActivityUtil
				.isNetWorkAvailable(getApplicationContext());
		if (!isNetAvailable) {
			Bundle bundle2 = new Bundle();
			bundle2.putString("content",
					getString(R.string.text_info_net_unavailable));
			// Opens the error page with request code 412; the setup below still runs.
			ActivityUtil.jump(this, ShowErrorActivity.class, 412, bundle2);
		}
		if (receiptDto == null) {
			DialogUtil.showToast(this,"没有发票数据！");
			finish();
		}		
		initComponent();
		// 初始化UI
		list = mergeTypeListData(receiptDto);
		// Select tags are set before loadData hands the items to the adapter.
		initSelection(list,receiptDto);
		loadData(list);
	}

	/**
	 * Sets selectTag true on items whose uuid equals the dto's receipt id and false on all others,
	 * and does nothing if either argument is null. If no uuid matches, nothing is selected and
	 * confirming returns null.
	 */
	private void initSelection(List<CommonTypeDTO> list, SfReceiptListDTO dto) {
		if ((list != null) && (dto != null)) {
			for (CommonTypeDTO u : list) {
				if (u.getUuid().equals(dto.getReceiptId())) {
					u.setSelectTag(true);
				}else{
					u.setSelectTag(false);
				}
			}
		}
	}

	/**
	 * Flattens the dto's groups into one list in group order, stamping each item with its group's
	 * name and uuid, which later drive the type buttons, the list-to-button sync and the overlay
	 * text. The items are the dto's own objects, changed in place. A null dto, a null list or an
	 * empty list yields an empty list. For example, groups A{a1,a2} and B{b1} give [a1,a2,b1] with
	 * parent ids A, A, B.
	 */
	private List<CommonTypeDTO> mergeTypeListData(SfReceiptListDTO dto) {
		List<CommonTypeDTO> list = new ArrayList<CommonTypeDTO>();
		if ((dto == null) || (dto.getList() == null)
				|| (dto.getList().size() <= 0)) {
			return list;
		}
		List<CommonTypeListDTO> typelist = dto.getList();
		for (CommonTypeListDTO sublist : typelist) {
			List<CommonTypeDTO> templist = sublist.getList();
			for (CommonTypeDTO data : templist) {
				data.setParentName(sublist.getName());
				data.setParentId(sublist.getUuid());
			}
			list.addAll(templist);
		}
		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	// ================================================
	// private methods
	// ================================================
	private void initComponent() {
		getTvTitle().setText("选择发票");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.VISIBLE);
		getBtnOption().setText("确定");
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contextView = mInflater.inflate(
				R.layout.receipt_select_sanofi, null);

		search_bar_layout = (LinearLayout) contextView
				.findViewById(R.id.search_bar_layout);
		btSearchVoice = (Button) contextView
				.findViewById(R.id.search_bar_btVoice);
		etSearch = (EditText) contextView
				.findViewById(R.id.searchbox);
		leftArrow = (ImageView)contextView
				.findViewById(R.id.arrow_left);
		rightArrow = (ImageView)contextView
				.findViewById(R.id.arrow_right);
		radioGroup = (RadioGroup)contextView
				.findViewById(R.id.radio_group);
		hScrollView = (HorizontalScrollView)contextView
				.findViewById(R.id.horizontal_scroll_view);
		mListView = (ListView) contextView
				.findViewById(R.id.search_listview);
		typeLayout = (LinearLayout) contextView.findViewById(R.id.type_layout);
		overlay = (TextView) contextView
				.findViewById(R.id.pop_letter_layer);
		noInfo =  (TextView) contextView.findViewById(R.id.no_info);
	
		noInfo.setVisibility(View.INVISIBLE);
		overlay.setVisibility(View.INVISIBLE);
		
		search_bar_layout.setVisibility(View.GONE);
		ViewUtils.setClearable(etSearch);
		
		getBtnOption().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				selectionDone();
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing the box, queues a search; blank text reloads the
				// full list.
				makeSearch(s.toString());
			}
		});
		
		adapter = new ReceiptSelectAdapter(this);
		mListView.setAdapter(adapter);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Skips callbacks while the list is empty or the index lies outside the adapter's
				// data.
				if (firstVisibleItem < 0 || firstVisibleItem >= totalItemCount || adapter == null || adapter.getList() == null) {
					return;
				}
				
				// 列表滚动到新的分类时，同步选中对应的分类按钮
				String checkId = adapter.getList().get(firstVisibleItem).getParentId();
				// Only an unchecked button for the first visible item's group triggers a sync, so
				// scrolling within the current group sends nothing. The call goes through
				// csManager so that the resulting button click does not scroll the list back.
				for (int i = 0; i < radioGroup.getChildCount(); i++) {
					RadioButton checkButton = (RadioButton) radioGroup.getChildAt(i);
					if (checkButton.getTag() != null && checkButton.getTag().equals(checkId) && !checkButton.isChecked()) {
						Bundle bundle = new Bundle();
						bundle.putInt("index", i);
						csManager.call(FunctionName.ViewListTypeChanged, bundle);
						break;
					}
				}
			
				// 显示当前分类名称
				if (needHintLetter) {
					if (mListView.getCount() > 0) {
						// The overlay stays visible until 500 ms after the last scroll event.
						hintLetter = ((CommonTypeDTO)view.getAdapter().getItem(
								firstVisibleItem)).getParentName();
						showPopLetterLayer();
					}
				}
			}
		});
		
		// Every touch on the type row, including the synthetic cancel from touchTypeButtons,
		// starts at most one background watcher, which updates the arrows once scrolling settles.
		hScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			// Volatile because it is set on the UI thread and cleared on the watcher thread; while
			// it is true, further touches start no new thread.
			volatile boolean isDetecting = false;
			
			Runnable run = new Runnable() {
				
				// Last sampled scroll offset; it starts at -1 and keeps its value across runs, so
				// a later run on a still row stops after one 50 ms sample.
				int x = -1;
				@Override
				public void run() {
					try {
						// 探测横向滚动是否停止，如果一直在滚动就不能设置箭头
						while (true) {
							// Samples every 50 ms and stops once two samples match, meaning the
							// row stayed still for one interval.
							SystemClock.sleep(50);
							if (x == hScrollView.getScrollX()) {
								break;
							}
							x = hScrollView.getScrollX(); // 设置初始值
						}
						
						// 切换到UI线程设置箭头
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Within 10 px of either end, that end's arrow uses the light
								// drawable, otherwise the deep one. For example, scrollX 300,
								// width 400 and group width 705 give 700 >= 695, so the right
								// arrow is light.
								if (hScrollView.getScrollX() <= 10) {
									leftArrow.setBackgroundResource(R.drawable.left_light);
								}else {
									leftArrow.setBackgroundResource(R.drawable.left_deep);
								}
								
								if (hScrollView.getScrollX() + hScrollView.getWidth() >= radioGroup.getWidth() - 10) {
									rightArrow.setBackgroundResource(R.drawable.right_light);
								}else {
									rightArrow.setBackgroundResource(R.drawable.right_deep);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cleared in finally so that a failed run still lets the next touch start
						// a watcher.
						isDetecting = false;
					}
				}
			};
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isDetecting) {
					isDetecting = true;
					new Thread(run).start();
				}
				// Returns false so the scroll view still handles the touch itself.
				return false;
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Runs for user taps and also for setChecked or performClick from code. The list
				// position of the checked button's group is sent through csManager, which drops
				// the call when the list itself caused this check.
				int id = group.getCheckedRadioButtonId();
				if (id != -1) {
					View btn = group.findViewById(id);
					
					Bundle bundle = new Bundle();
					bundle.putInt("position", findListPositionByTypeId((String) btn.getTag()));
					
					csManager.call(FunctionName.TypeButtonChecked, bundle);
				}
			}
			
			// Returns the index of the first item whose parent id equals the tag, or 0 when
			// nothing matches or the adapter has no list.
			private int findListPositionByTypeId(String typeId) {
				if (adapter == null || adapter.getList() == null) {
					return 0;
				}
				List<CommonTypeDTO> list = adapter.getList();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getParentId().equals(typeId)) {
						return i;
					}
				}
				
				return 0;
			}
		});
	
		// 绑定语音按钮和文本框
		RecognitionEngine reg = RecognitionEngine.getEngine(this);
		if (reg != null) {
			reg.bindButtonAndEditText(btSearchVoice, etSearch, 0, null);
		}
		
		// 去除电话按钮
		setBtnCallGone();
		
		// 装载消息视图
		getMainLayout().addView(contextView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	/**
	 * 返回选中的发票，没有选中时为null
	 */
	private void selectionDone() {
		// The extra is the first selected item of the full list, or null when none is selected.
		Intent data = new Intent();
		data.putExtra("receipt", getSelectedDto());
		setResult(fromPage, data);
		finish();	
	}

	/**
	 * Searches the full list rather than the filtered one and returns the first item whose select
	 * tag is set.
	 */
	private CommonTypeDTO getSelectedDto() {
		if ((list == null) || (list.size() == 0)) {
			return null;
		}
		for (CommonTypeDTO d : list) {
			if (d.isSelectTag()) {
				return d;
			}
		}
		return null;
	}
	private void loadData(List<CommonTypeDTO> list) {
		// Buttons are rebuilt before the list. Rebuilding checks the first button, which moves the
		// list to that group's first row.
		setTypeList(list);
		setList(list);
	}
	
	/**
	 * Adds one button per distinct parent id, in first-seen order, and tags each with that id so
	 * the scroll and check listeners can match buttons to list rows.
	 */
	private void setTypeList(List<CommonTypeDTO> list) {
		radioGroup.removeAllViews();
		Hashtable<String,String> ht = new Hashtable<String,String>();
		for (CommonTypeDTO data : list) {
			if (!ht.containsKey(data.getParentId())) {
				ht.put(data.getParentId(), data.getParentName());
			}else{
				continue;
			}
			RadioButton rb = (RadioButton) View.inflate(this, R.layout.radio_button_blue, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			lp.setMargins(UnitUtil.dip2px(2), UnitUtil.dip2px(0),
					UnitUtil.dip2px(2), UnitUtil.dip2px(0));
			rb.setText(data.getParentName());
			rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
			rb.setTextColor(getResources().getColorStateList(
					R.drawable.radio_type_button_text_color));
			rb.setPadding(UnitUtil.dip2px(10), UnitUtil.dip2px(0),
					UnitUtil.dip2px(10), UnitUtil.dip2px(0));
			radioGroup.addView(rb, lp);
			rb.setTag(data.getParentId());
		}
		// Checking the first button fires the checked listener at once.
		if (ht.size()>0) {
			typeLayout.setVisibility(View.VISIBLE);
			((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		}else{
			typeLayout.setVisibility(View.GONE);
		}
		// 不需要展示它了
		typeLayout.setVisibility(View.GONE);
		// 补发一个触摸事件，以更新HorizontalScrollView的位置和箭头的显示状态
		touchTypeButtons();
	}
	
	/**
	 * Sends a synthetic ACTION_CANCEL to the scroll view so its touch listener starts the arrow
	 * watcher without a real touch; any exception is only printed.
	 */
	private void touchTypeButtons() {
		try {
			MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
			hScrollView.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or empty list shows the no-info text, and the ListView keeps its current visibility
	 * in that case.
	 */
	private void setList(List<CommonTypeDTO> list) {
		adapter.setList(list);
		if ((list == null) || (list.size() == 0)) {
			noInfo.setVisibility(View.VISIBLE);			
		} else {
			noInfo.setVisibility(View.GONE);	
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 在搜索线程中执行查找
	 */
	private void makeSearch(final String word) {
		// Each job matches the lowercased trimmed keyword against each lowercased name with
		// HanziUtil and posts loadData to the UI thread. Jobs read the list field at the time they
		// run.
		if (word != null) {
			searchThread.submit(new MyThreadPool.Task() {
				@Override
				public void run() {
					try {
						if (!word.trim().equals("")) {
							final List<CommonTypeDTO> tempList = new ArrayList<CommonTypeDTO>();
							for (CommonTypeDTO u : list) {
								if (u.getName() != null && HanziUtil.doesStringMatchKeywords(u.getName().toLowerCase(), word.trim().toLowerCase())) {
									tempList.add(u);
								}
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadData(tempList);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 全部数据
									loadData(list);
								}
							});
						}
					} catch (Exception e) {
						Log.e(TAG, "error in searchThread.run()", e);
					}
				}
			});
		}

	}

	/**
	 * 设置中间文字图层，0.5秒后自动隐藏
	 */
	private void showPopLetterLayer() {
		// An empty name shows nothing and schedules no hide.
		if (!"".equals(hintLetter)) {
			if (overlay != null) {
				overlay.setText(hintLetter);
				overlay.setVisibility(View.VISIBLE);
			}
			// 给最新的每次新设置保护一下
			final long time = SystemClock.elapsedRealtime();
			// Each show stores its own time, so only the newest show's delayed hide takes effect.
			timestamp = time;
			overlay.postDelayed(new Runnable() {
				@Override
				public void run() {
					hidePopLetterLayer(time);
				}
			}, 500);
		}
	}

	/**
	 * 隐藏中间文字图层，需要输入一个时间戳，只有该时间戳的最后一次操作是有用的
	 */
	private void hidePopLetterLayer(long timestamp) {
		if (overlay != null) {
			// 如果最后一次设置时间不是本时间，就说明有最新的设置发生，本次忽略
			if (this.timestamp != timestamp) {
				return;
			}
			overlay.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly, so the result is the one set in onCreate: code fromPage with no data.
		finish();
	}
	
	// ================================================
		// private fields
		// ================================================
		/** 箭头显示的ImageView _左箭头 */
		private ImageView leftArrow;
		
		/** 箭头显示的ImageView _右箭头 */
		private ImageView rightArrow;
		
		/** 拥有包括RadioButton的Scrollview里层的RadioGroup */
		private RadioGroup radioGroup;
	
		// ================================================
		// CallStatusManager class
		// ================================================
		/** RadioButton和GroupList的拖动搭配行为的状态管理类 */
		class CallStatusManager {
			/** 相关活动的的调用历史 */
			Hashtable<FunctionName, Object> history = new Hashtable<FunctionName, Object>();
			
			/** 制造一次函数调用，注意前后函数调用可能是互逆的，如果这样的话就将他们都删除 */
			void call(FunctionName functionName, Bundle bundle) {
				// 每一个回调引发的外界操作可以突破另一个回调，
				// 但A回调引发B回调后不能再引发A回调，
				// 否则可能出现A-B-A-B-A-B-A-....无限循环的情形

				// A-B-A清除
				if (history.contains(functionName)) {
					// Hashtable.contains checks values, and here each value equals its key.
					// Finding the name means the other call caused this one, so the call is
					// dropped and the history is emptied, ending the A-B chain.
					history.clear();
					return;
				}
	
				// 处理
				switch (functionName) {
	
				case TypeButtonChecked: // 按钮被选中
					// Records that a list type change is now expected as a side effect, so the
					// scroll it causes is swallowed once.
					history.put(FunctionName.ViewListTypeChanged, FunctionName.ViewListTypeChanged);
					doTypeButtonChecked(bundle);
					break;
	
				case ViewListTypeChanged: // 列表当前分类被更改
					// Records that a button check is now expected as a side effect, so the click
					// performed below is swallowed once.
					history.put(FunctionName.TypeButtonChecked, FunctionName.TypeButtonChecked);
					doViewListTypeChanged(bundle);
					break;
	
				default: 				// 万一出现历史无法解开，不对称，或者A-B-C式的就清除
					history.clear();
					break;
				}
			}
			
			private void doTypeButtonChecked(Bundle bundle) {
				/** 按下一个button后，列表滚动到该分类, position是它的开始位置 */
				int position = bundle.getInt("position");
				// Moves the list to the group's first row; the onScroll this causes calls
				// ViewListTypeChanged, which is swallowed.
				mListView.setSelection(position);
			}
			
			private void doViewListTypeChanged(Bundle bundle) {
				int index = bundle.getInt("index");
				RadioButton button = (RadioButton) radioGroup.getChildAt(index);
				// performClick checks the button, and its checked listener calls
				// TypeButtonChecked, which is swallowed.
				button.performClick();
	
				// ----------------------改变visibleView效果--------------------------
				int scrollX = hScrollView.getScrollX();
				int visibleWidth = hScrollView.getWidth();
				int buttonWidth = button.getWidth();
	
				int x0 = scrollX + visibleWidth / 2; 		 // visibleView的中点,对齐点
				int x1 = button.getLeft() + buttonWidth / 2; // 当前button的中心点
	
				int dx = x1 - x0;
				// The scroll is 0 while dx² < margin², where the sign bit of their difference
				// gives a factor of 0. Otherwise it is dx − sign(dx)·margin, which leaves the
				// button flush with the near edge. For example, with width 300 and button 100 the
				// margin is 100: dx 150 scrolls 50, dx −150 scrolls −50, and dx 50 does not
				// scroll.
				int margin = (visibleWidth - buttonWidth) / 2;
				// 偏移不超过margin时不滚动，否则按dx的方向滚动到button刚好完全可见
				hScrollView.scrollBy(((dx * dx - margin * margin >> 31) + 1)
						* (dx - ((dx >> 31 << 1) + 1) * margin), 0);
				
				// ------------------------------------------------------------------
				touchTypeButtons();
			}
		}
		
		/** CallStatusManager里的名字, 用于在调用历史里做比较 */
		enum FunctionName {
			/**
			 * These are the two listener actions that csManager pairs against each other.
			 */
			TypeButtonChecked, ViewListTypeChanged
		}
		
		/** RadioButton和GroupList体验行为的状态管理器 */
		private CallStatusManager csManager = new CallStatusManager();
}
