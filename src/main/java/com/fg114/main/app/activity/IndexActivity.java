/*
 * Builds and drives the app's home screen, which shows one of two layouts: LAYOUT_STYLE 1, with
 * fixed entry buttons and two draggable floating buttons, or LAYOUT_STYLE 2, with a paged function
 * strip, a date and time picker, and a "find a table" button that needs the current address.
 * onCreate routes any push payload, picks or prompts for a city and wires every listener through
 * initComponent. onResume then re-reads session state, chooses the style from the city id and, in
 * style 2, starts a background location fix followed by a reverse geocode. Location and geocode
 * results flow through mLocHandle, AddressSearchListener and a timeout thread, which share
 * mGeocodeState, canSelectRest and mAddressInfo. SessionManager and UpdateObserver push changes
 * through update(); a session change refreshes the bubble count, the discount panel and the
 * advertisements.
 */
package com.fg114.main.app.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.fg114.main.analytics.TraceManager;
import com.fg114.main.app.Fg114Application;
import com.fg114.main.app.Settings;
import com.fg114.main.app.activity.chat.ChatMsgListActivity;
import com.fg114.main.app.activity.mealcombo.MealComboListActivity;
import com.fg114.main.app.activity.order.MyShortMessageOrderListActivity;
import com.fg114.main.app.activity.resandfood.BookingRestaurantActivity;
import com.fg114.main.app.activity.resandfood.RealTimeResListActivity;
import com.fg114.main.app.activity.resandfood.RestaurantSearchActivity;
import com.fg114.main.app.activity.top.TopListActivity;
import com.fg114.main.app.activity.usercenter.UserCenterActivity;
import com.fg114.main.app.adapter.AdvertisementAdapter;
import com.fg114.main.app.adapter.FunctionFlowViewAdapter;
import com.fg114.main.app.data.CityInfo;
import com.fg114.main.app.data.MainMenuListInfo;
import com.fg114.main.app.location.Loc;
import com.fg114.main.app.location.LocInfo;
import com.fg114.main.app.view.CircleFlowIndicator;
import com.fg114.main.app.view.MyTimePickerDialog;
import com.fg114.main.app.view.ViewFlow;
import com.fg114.main.cache.FileCacheUtil;
import com.fg114.main.cache.ValueCacheUtil;
import com.fg114.main.cache.ValueObject;
import com.fg114.main.service.dto.ChatMsgChkData;
import com.fg114.main.service.dto.MainMenuData;
import com.fg114.main.service.dto.MainPageAdv3Data;
import com.fg114.main.service.dto.PopWindowDTO;
import com.fg114.main.service.dto.PushMsg2DTO;
import com.fg114.main.service.dto.VersionChkDTO;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.ButtonPanelUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.ContextUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.DragController;
import com.fg114.main.util.FunctionPopWindow;
import com.fg114.main.util.GeoUtils;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.SharedprefUtil;
import com.fg114.main.util.URLExecutor;
import com.fg114.main.util.UnitUtil;
import com.fg114.main.util.UpdateObserver;
import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.utils.Adjustor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 首页界面
 */
public class IndexActivity extends Activity implements Observer {

	private static final boolean DEBUG = false;
	private static final String TAG = "IndexActivity";

	/**
	 * Values held in mGeocodeState: a new geocode request sets INPROGRESS, the address listener
	 * sets SUCCESS, and the timeout thread sets CANCEL when no reply came in time.
	 */
	private static final int INPROGRESS = 1;
	private static final int SUCCESS = 2;
	private static final int CANCEL = 3;
	/**
	 * Milliseconds GeocodeTimeout waits for a reverse-geocode reply before it gives up and shows
	 * GET_NULL_LOC_INFO.
	 */
	private static final int SLEEP = 9000;
	public static final int DEX = 5;
	public static boolean refreshSelf = false;
	
	/**
	 * These three status strings double as sentinels: the region selector compares mAddressInfo
	 * against them to decide whether "nearby" has a real address.
	 */
	public final static String LOC_ING = "正在获取当前位置";
	public final static String NO_CITY_INFO = "您不在当前城市";
	public final static String GET_NULL_LOC_INFO = "无法获取当前位置";

	/**
	 * Prefix put before mAddressInfo in myLocTv; NO_CITY_INFO is the one status shown without it,
	 * and the restaurant button relies on that exact text.
	 */
	public static final String TITLE = "附近-";
	private static final int DATE_DIALOG_ID = 1;
	private static final int TIME_DIALOG_ID = 0;

	// 拍照
	public static final int CAMERAIMAGE = 9999;
	/**
	 * Request codes, together with CAMERAIMAGE above, that onActivityResult treats as a captured
	 * or picked picture.
	 */
	public static final int LOCALIMAGE = 9998;
	private Uri takePhotoUri;// 拍照后获取到的图片uri

	/** 广告播放线程 */
	private Thread playAdvertisement;

	/** 广告播放冷却时间，用户如果点击广告将在接下来相应的一段时间内暂停广告轮播 */
	private volatile long playCoolingTime;
	
	// 第一次启动
	private boolean isFirst = true;

	// gps标签
	private boolean haveGpsTag = true;

	// 城市信息
	private CityInfo cityInfo;

	// gps城市信息
	private CityInfo gpsCityInfo;

	public static final int WID = 30;

	/**
	 * 1 or 2. onResume sets it from the city id (2 only for 510000) before the panel, style and
	 * advertisement code reads it.
	 */
	public int LAYOUT_STYLE = 2;

	// 餐厅搜索框
	private RelativeLayout mMainRelatelay;
	private ViewGroup mVgSearch;
	private ViewFlow advViewFlow;
	private FrameLayout advLayout;
	private CircleFlowIndicator advCircleIndicator;
	private ImageView advCloseButton;
	private Button voiceBtn, takePicBtn, btnChangeCity, mBtReserve,
			mBtTakeaway, mBtVoice;
	private Button mRestOrderBtn;
	private TextView mBubbleTv, myLocTv, mDateName_Tv, mDateInfo_Tv,
			mTimeInfo_Tv;
	private RelativeLayout mbottomlayout;
	private TextView mDiscusTV;

	private DisplayMetrics dm; // 获取手机分辨率

	// 搜索语界面
	private RelativeLayout mContentLayout_No1, mDiscountLayout,mFunctionLayout,mDateAndTimeLayout;
	private RelativeLayout mDatePickLayout, mTimePickLayout,locInfoLayout;
	private Button mBtNearByFood;
	public int mScreenWidth, mScreenHeight;

	/**
	 * Screen bands measured in getDragInfo: the bottom of the takeaway button and the top of the
	 * bottom bar bound the area the floating buttons may occupy.
	 */
	public int mtakeawayBottom, mAdTop;
	// 推送部分
	private PopWindowDTO popInfo;
	private PopWindowDTO dialogInfo;

	/**
	 * Timestamps of the last push bubble and push dialog already shown, kept in shared preferences
	 * so that checkPop only accepts newer entries.
	 */
	private long popTimeStamp, dialogTimeStamp;

	// 执行更新线程
	private Thread mUpdateCityThread;
	private Thread mCheckLocThread;
	/**
	 * Views of the function strip, taken from the adapter on each resume; updatePopInfo anchors a
	 * push bubble to one of them by its position among visible menu items.
	 */
	private List<View> buttonList = new ArrayList<View>();

	private VersionChkDTO checkVerDTO;

	private LinearLayout mFactionBtn;

	private ImageView mArrawImage;

	private RelativeLayout mContentLayout_No2;

	private MainMenuListInfo mainMenuListInfo;

	private int mTotleInfo = 0;

	private ImageView mFunctionLeftImageView, mFunctionRightImageVierw;

	private Animation mVoiceBtnRockAnimat, mDiscountAnimat;

	private FunctionFlowViewAdapter mFunctionFlowViewAdapter;

	private ImageView X_imageView;

	/**
	 * Top-left positions of the two floating buttons, stored in SessionManager as "x;y" strings
	 * and reapplied as layout margins.
	 */
	private int takePicBtnX, takePicBtnY, voiceBtnX, voiceBtnY;

	/**
	 * Area the floating buttons may be dragged within, rebuilt on every layout pass by getDragInfo
	 * and handed to DragController.
	 */
	private Rect rect;

	private AsyncTask<Void, Void, Integer> task;

	private boolean flag = false;

	private Handler mhander = new Handler();

	private boolean First = true;

	/**
	 * Cleared in onPause and by the voice and chat entries; rockRun checks it to stop repeating
	 * the shake animation.
	 */
	private boolean mClickTag = true;
	// The rocking thread last started: an older one still asleep stops at its next check.
	private Thread rockThread;

	// 挑选时间控件标志
	private int mYear = 0, mMonth = 0, mDay = 0, mHour = 0, mMinute = 0;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to element 0.
	 */
	private final static String[] DAT_OF_WEEK = new String[]{"星期日", "星期一", "星期二", 
        "星期三", "星期四", "星期五", "星期六"};

	private int mDayOfWeek = 1;

	private String strDayName;

	/**
	 * Shared between the timeout thread and the map search callback, so it is atomic; see the
	 * INPROGRESS, SUCCESS and CANCEL constants.
	 */
	private AtomicInteger mGeocodeState = new AtomicInteger(0);
	/**
	 * nanoTime of the latest startGeocodeTimeout call; an older timeout thread whose stored value
	 * differs knows a newer request replaced it and does nothing.
	 */
	private long timstamp;
	private ProgressBar mProgress;

	/**
	 * True once the user picked a region by hand; from then on location results update
	 * mAddressInfo but leave myLocTv alone.
	 */
	private boolean isSelectAddress = false;

	/**
	 * Counts global layout passes so initDragBtn can stop waiting for real button positions after
	 * a few passes.
	 */
	private int layoutPassCount = 0;

	/**
	 * "Locating" dialog shown when the restaurant button is tapped before a location is known; the
	 * location handlers check isShowing to redo the tap once the lookup ends.
	 */
	private ProgressDialog mdialog;

	private MKSearch mksearch;

	/**
	 * Last address text, or one of the three status strings; reused when the user switches the
	 * region selector back to "nearby".
	 */
	private String mAddressInfo = "";

	private LocInfo locInfo;

	/**
	 * Whether the restaurant button may jump straight to the list; it becomes true once a lookup
	 * ends either way, or when a region is chosen by hand.
	 */
	private boolean canSelectRest = false;
	
	/**
	 * Background loop that, every 10 s, schedules a shake of the voice button on the UI thread:
	 * the plain button in style 1, the adapter's voice button in style 2.
	 */
	Runnable rockRun = new Runnable() {
		
		@Override
		public void run() {
			try {
				// Repeats every 10 s until mClickTag is cleared, which happens in onPause or when
				// the voice entry is used, or a newer thread takes over. Both are checked only
				// after each sleep, so the thread can take up to 10 s to stop.
				while(mClickTag && Thread.currentThread() == rockThread) {
					// Posted through mhander so the animation starts on the UI thread, half a
					// second into each cycle.
					mhander.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(LAYOUT_STYLE == 1) {
								voiceBtn.startAnimation(mVoiceBtnRockAnimat);
							} else {
								mFunctionFlowViewAdapter.getmVoiceBtn().startAnimation(mVoiceBtnRockAnimat);
							}
						}
					}, 500);
					SystemClock.sleep(10000);
				}
			} catch (Exception e) {
			}
		}
	}; 
	/**
	 * Runs on its own thread from initMkSearch. It polls Loc for a fix and reports to mLocHandle:
	 * message 0 for a fix, 1 for failure.
	 */
	Runnable getLocRun = new Runnable() {
		public void run() {
			try {
				locInfo = Loc.getLoc(); // 会略有延迟
				if (locInfo == null || locInfo.getLoc() == null) {
					// Up to ten more tries, one second apart, so the thread waits about 10 s at
					// most before giving up.
					for (int i = 0; i < 10; i++) {
						SystemClock.sleep(1000); // 经过一秒，初始化有时间了
						locInfo = Loc.getLoc(); // 会略有延迟
						if (locInfo != null && locInfo.getLoc() != null) {
							break;
						}
					}
				}
				// If no fix arrived, locInfo or its location is still null here; the resulting
				// exception lands in the catch, which reports failure with message 1.
				double longitude = locInfo.getLoc().getLongitude();
				double latitude = locInfo.getLoc().getLatitude();
                
                locInfo.getLoc().setLongitude(longitude);
                locInfo.getLoc().setLatitude(latitude);
                mLocHandle.sendEmptyMessage(0);
				
			} catch (Exception e) {
				e.printStackTrace();
				mLocHandle.sendEmptyMessage(1);
			}

		}
	};
	
	/**
	 * Receives getLocRun's result on the UI thread. 0 goes on to the geocode step; anything else
	 * means no location, so nearby distance filtering is turned off.
	 */
	Handler mLocHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				getLocationInfo();
			} else {
				// Failure still allows a search. If the user already tapped the restaurant button
				// and is waiting on mdialog, the tap is replayed with distance 0 so the list opens
				// without a radius.
				canSelectRest = true;
				if (mdialog.isShowing()) {
					SessionManager.getInstance().getRealTimeResFilter()
							.setDistanceMeter(0);
					mRestOrderBtn.performClick();
					mdialog.dismiss();
				} else {
					mAddressInfo = GET_NULL_LOC_INFO;
					if (!isSelectAddress) {
						myLocTv.setText(TITLE + mAddressInfo);
					}
					mProgress.setVisibility(View.GONE);
				}
			}
			super.handleMessage(msg);
		}
	};

	private ViewFlow FunctionViewFlow;

	// 初始化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout index2 holds both styles' views; initComponent looks them all up, so it must run
		// after this call.
		setContentView(R.layout.index2);

		// 获取屏幕信息
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		try {
			// 推送部分
			Bundle b = getIntent().getExtras();

			// 推送是否需要进入
			if (b != null && b.containsKey("keyId")) {
				// A push payload or a chat check payload handed to this activity is passed to its
				// handler before the home screen sets itself up.
				Serializable ser = b.getSerializable("keyId");
				if (ser != null && ser instanceof PushMsg2DTO) {
					PushMsg2DTO pa = (PushMsg2DTO) ser;
					PushCommonActivity.handlePushMessage(this, pa);
				} else if (ser != null && ser instanceof ChatMsgChkData) {
					ChkHaveChatMsgActivity.handleMessage(this,
							(ChatMsgChkData) ser);
				}
			}

			// 城市信息必须保存
			cityInfo = SessionManager.getInstance().getCityInfo(this);

			// 读取首次启动标志
			isFirst = SharedprefUtil.getBoolean(this, "isFirst", true);

			// 获取推送保存时间
			popTimeStamp = SharedprefUtil.getLong(this, "popTimeStamp", 0);
			// Only the first run shows nothing from the isFirst flag; the flag is cleared at once
			// so later launches read false.
			dialogTimeStamp = SharedprefUtil.getLong(this, "dialogTimeStamp", 0);

			// 初次启动无需显示
			if (isFirst) {
				// Saved immediately, so even a launch that jumps to city selection counts as the
				// first run.
				SharedprefUtil.saveBoolean(this, "isFirst", false);
			}

			// 是否开启GPS
			haveGpsTag = Loc.isGpsAvailable();
			// GPS off: offer the system settings. The positive button sets isIndexStateChanged so
			// onResume reloads city and GPS state on return.
			if (!haveGpsTag) {
				DialogUtil.showAlert(this, true, getString(R.string.text_dialog_goto_open_gps), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Fg114Application.isIndexStateChanged = true;
						ActivityUtil.gotoSysSetting(IndexActivity.this);
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.cancel();
					}
				});
			}
			initComponent();

			// 网络是否可用
			boolean isNetAvailable = ActivityUtil
					.isNetWorkAvailable(getApplicationContext());
			// 如果网络不可用 第一次要新建默认城市信息 非第一次继续上次保存的城市信息
			if (!isNetAvailable) {
				DialogUtil.showToast(this,
						getString(R.string.text_dialog_net_unavailable));
				// With no network on a first run there is no way to choose a city, so a fixed
				// default (id 510000) is saved.
				if (isFirst) {
					cityInfo.setId("510000");
					cityInfo.setName("广州");
					cityInfo.setPhone("57575777");
					SessionManager.getInstance().setCityInfo(this, cityInfo);
					SharedprefUtil.saveBoolean(this, "isFirst", false);

				}
				initCityIssues();
				closeProgressDialog();
			} else {
				// 如果有有网络 如果处于初始默认状态则选择城市页面
				if (cityInfo.isBlank()) {
					// No city chosen yet: open city selection and stop here, which leaves menu and
					// version setup to onResume and onActivityResult.
					ActivityUtil.jump(this, CityActivity.class, 1);
					return;
				} else {
					initCityIssues();
				}
			}

			// 初始化功能列表信息
			initMainMenuList();
			
			// 检查最新版本
			if (Settings.gVersionChkDTO != null) {// 闪屏传来的
				// A version result already fetched by the splash screen is handled now; otherwise
				// the activity subscribes and handles it in update() when it arrives.
				dealWithVersionDto();
			} else {
				UpdateObserver.getInstance().addObserver(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		FunctionPopWindow.recycle();
		super.onDestroy();
	}

	/**
	 * 唤醒
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume; its readers are outside this class.
		Fg114Application.isNeedUpdate = true;
		// 执行一次URL
		if (!TextUtils.isEmpty(Settings.EXE_URL)) {
			// Consumed once: the field is cleared before it runs, so a later resume does not
			// execute the same URL again. In the mode checked below, a logged-out user only gets a
			// login toast.
			String url = Settings.EXE_URL;
			Settings.EXE_URL = "";
			// sanofi模式并且没有登录时只提示登录
			if (SanofiSettings.isSanofi() && !SessionManager.getInstance().isUserLogin(this)) {
				DialogUtil.showToast(this, "您还未登录,请先登录");
			} else {
				URLExecutor.execute(url, this, 1);					
			}
		}
		String url = A57HttpApiV3.getInstance().mApiBaseUrl.toLowerCase();
		if (url.startsWith("http://t")) {
			// 给用户看到的提醒
			DialogUtil.showToast(ContextUtil.getContext(), "测试版 ");
		}

		Settings.CURRENT_PAGE = this.getClass().getSimpleName();
		// 清空筛选条件数据
		SessionManager.getInstance().getFilter().reset();
		// Both filters are reset on each return, so search criteria chosen on other screens never
		// carry back to the home screen.
		SessionManager.getInstance().getRealTimeResFilter().reset();
		// Set before jumping to system settings; the flag is cleared right after one reload, so
		// the reload happens once per trip.
		if (Fg114Application.isIndexStateChanged) {
			onStateChanged();
			Fg114Application.isIndexStateChanged = false;
		}

		// 初始化功能列表信息
		initMainMenuList();

		// 网络是否可用
		boolean isNetAvailable = ActivityUtil
				.isNetWorkAvailable(getApplicationContext());
		// 网络不可用时刷新城市信息
		if (!isNetAvailable) {
			initCityIssues();
		}
		// The GPS city check runs only for a saved city, and not on a resume that just reloaded
		// state after a settings trip.
		CityInfo info = SessionManager.getInstance().getCityInfo(this);
		if (info != null && !CheckUtil.isEmpty(info.getId())
				&& !Fg114Application.isIndexStateChanged) {
			// 判断是否更换城市
			mUpdateCityThread = SessionManager.getInstance().updateGpsCity(
					this);
		}
		
		
		// Style follows the current city: id 510000 gets the paged style 2, every other city the
		// fixed-button style 1.
		if("510000".equals(cityInfo.getId())) {
			LAYOUT_STYLE = 2;
		} else {
			LAYOUT_STYLE = 1;
		}

		// The adapter gets the menu list rebuilt by initMainMenuList above, including its trailing
		// layout marker item, and supplies the button views updatePopInfo anchors to.
		mFunctionFlowViewAdapter.setmMainMenuListInfo(mainMenuListInfo);
		buttonList = mFunctionFlowViewAdapter.getButtonList();
		// Cache upkeep runs on a throwaway thread so it stays off the UI thread during resume.
		Thread clearCache = new Thread(new Runnable() {

			public void run() {

				ValueCacheUtil.getInstance(ContextUtil.getContext())
						.cleanCache();
				FileCacheUtil.getInstance().maintain();
			}
		});
		clearCache.start();

		TraceManager.getInstance().enterPage("");

		// Paired with deleteObserver in onPause, so session changes reach update() only while the
		// screen is in front.
		SessionManager.getInstance().addObserver(this);
		updateBubbleNum();
		tryDisplayAdvertisement();
		initDateAndTime();
		dealCaptureEvent();
		showStyleByFlag();	
		upDateDiscountPanel();
		// Starts a new rocking thread only if the session still allows it; an older thread stops
		// at its next check because rockThread no longer points to it.
		rockVoiceBtn();
		mProgress.setVisibility(View.VISIBLE);
		mAddressInfo = LOC_ING;
		myLocTv.setText(TITLE + mAddressInfo);
		
		// Only style 2 needs the current address. The search radius is reset to 5000 metres and
		// the lookup starts after a 1 s delay; failure paths later drop the radius to 0.
		if (LAYOUT_STYLE == 2) {
			isSelectAddress = false;
			canSelectRest = false;
			SessionManager.getInstance().getRealTimeResFilter()
					.setDistanceMeter(5000);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					initMyLocInfo();
				}
			}, 1000);

		}
		
		// Added on each resume and removed inside initDragBtn once the floating buttons could be
		// placed.
		mMainRelatelay.getViewTreeObserver().addOnGlobalLayoutListener(
				dragButtonLayoutListener);
		
		Adjustor.adjustUI(this);
        
	}

	/**
	 * Starts a rocking thread only when SessionManager allows it; the voice and chat entries turn
	 * that off for good.
	 */
	public void rockVoiceBtn() {
		if(SessionManager.getInstance().isCanRockBtn()) {
			mClickTag = true;
			rockThread = new Thread(rockRun);
			rockThread.start();
		} 
		
	}
	/**
	 * Shows the meal combo banner only in style 1 with a non-zero count; every other case hides
	 * it.
	 */
	private void upDateDiscountPanel() {
		int mealComboNum = SessionManager.getInstance().getMealComboNum();
		boolean canCloseMealComboTag = SessionManager.getInstance().isCanCloseMealComboTag();
		String mealComboNumString = Integer.toString(mealComboNum);
		
		if (LAYOUT_STYLE == 1) {
			if (mealComboNum != 0) {
				mDiscountLayout.setVisibility(View.VISIBLE);
				String info = "附近新增" + mealComboNum + "份优惠套餐";
				// Colours the count plus the next character. For 12 the text is "附近新增12份优惠套餐" and
				// the span is 4 to 7, covering "12份".
				ViewUtils.setSpan(this, mDiscusTV, info, 4,
						4 + mealComboNumString.length() + 1, R.color.text_color_red);
				mDiscusTV.requestFocus();
				if (canCloseMealComboTag) {
					// The close mark appears after 3 s, and only when the session allows the
					// banner to be dismissed.
					mhander.postDelayed(showDiscountCloseButton, 3*1000);
				}

			} else {
				mDiscountLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			mDiscountLayout.setVisibility(View.INVISIBLE);
		}
	}

	Runnable showDiscountCloseButton = new Runnable() {
		@Override
		public void run() {
			X_imageView.setVisibility(View.VISIBLE);
			X_imageView.setAnimation(mDiscountAnimat);
		}
	};

	/**
	 * Shows the session's advertisement list or hides the area. A non-empty list restarts the
	 * rotation thread and installs the touch pause.
	 */
	private void tryDisplayAdvertisement() {
		SessionManager sm = SessionManager.getInstance();
		List<MainPageAdv3Data> advList = sm.getMainPageAdvDataList();
		if (advList != null && advList.size() > 0) {
			// A single advertisement needs no page dots.
			if (advList.size() == 1) {
				advCircleIndicator.setVisibility(View.GONE);
			} else {
				advCircleIndicator.setVisibility(View.VISIBLE);
			}
			// Stops the previous rotation thread before a new adapter and thread take over, so
			// only one thread advances the pages.
			if(playAdvertisement != null) {
				playAdvertisement.interrupt();
			}
			// 填充数据
			advViewFlow.setAdapter(new AdvertisementAdapter(this, advList));

			advLayout.setVisibility(View.VISIBLE);
			// 后台线程播放广告
			playAdvertisement = new Thread(new Runnable() {
				@SuppressWarnings("unused")
				int i = 0;

				@Override
				public void run() {
					try {
						// With one item or none the loop never runs and the thread ends at once.
						int count = advViewFlow.getAdapter().getCount();
						// Interrupting the thread breaks Thread.sleep with an exception, which
						// ends the loop through the catch below.
						while (count > 1) {
							Thread.sleep(4000);
							if (playCoolingTime <= System.currentTimeMillis()) {
								i = advViewFlow.getSelectedItemPosition();
								// Wraps around: with 3 pages, position 2 advances to 0.
								i = (i + 1) % count;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										advViewFlow.setSelection(i);
									}
								});
								// Re-read after each advance in case update() installed a new
								// adapter with a different size.
								count = advViewFlow.getAdapter().getCount();// update count
							}
						}
					} catch (Exception e) {
					} 
				}
			});
			playAdvertisement.start();
			// 客户点击广告后一段时间内暂停广告播放
			advViewFlow.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 当松开手指时，间隔2s恢复播放，否则的话暂停广告播放
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Lifting the finger resumes rotation 2 s later; the thread still only
						// checks after each 4 s sleep.
						playCoolingTime = System.currentTimeMillis() + 2000;
					} else {
						// Any other touch action holds rotation for 200 s, renewed by each new
						// event of the gesture.
						playCoolingTime = System.currentTimeMillis() + 200000;
					}
					// Returns false so the ViewFlow still gets the touch and can be swiped by
					// hand.
					return false;
				}
			});

		} else {
			// Style 1 keeps the space with INVISIBLE so its fixed layout does not shift; style 2
			// collapses it with GONE.
			if (LAYOUT_STYLE == 1) {
				advLayout.setVisibility(View.INVISIBLE);
			} else {
				advLayout.setVisibility(View.GONE);
			}
			if (playAdvertisement != null) {
				playAdvertisement.interrupt();
			}
		}
	}

	/**
	 * 停
	 */
	@Override
	protected void onPause() {
		// Undoes onResume's work: stops ad rotation, drops both observers, hides the style 1
		// discount close mark and ends the rocking loop.
		super.onPause();
		FunctionPopWindow.disMissPop();
		if (playAdvertisement != null) {
			playAdvertisement.interrupt();
		}
		SessionManager.getInstance().deleteObserver(this);
		if (LAYOUT_STYLE == 1) {
			X_imageView.setVisibility(View.INVISIBLE);
			X_imageView.clearAnimation();
			mDiscountLayout.setVisibility(View.GONE);
		}
		try {
			UpdateObserver.getInstance().deleteObserver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 停止摇动语音按钮的线程
		mClickTag = false;
		System.gc();
	}

	/**
	 * 关闭
	 */
	@Override
	public void finish() {
		// Interrupts the GPS city thread started in onResume, if any, and clears the current page
		// marker.
		super.finish();
		if (mUpdateCityThread != null) {
			mUpdateCityThread.interrupt();
		}
		Settings.CURRENT_PAGE = "";
		ActivityUtil.overridePendingTransition(this, R.anim.left_slide_in,R.anim.left_slide_out);
	}

	/**
	 * 捕捉返回事件按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always asks whether to exit instead of leaving the screen; other keys go to the
		// default handling.
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtil.showAlert(this, true, getString(R.string.text_info_shutdown), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					appExit();
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.cancel();
				}
			});
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * 重写搜索事件
	 */
	@Override
	public boolean onSearchRequested() {
		Bundle data = new Bundle();
		data.putInt("fromPage", 1);
		ActivityUtil.jump(this, AutoCompleteActivity.class, 1, data);
		return true;
	}

	/**
	 * 菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 1 exits; item 2 appears only when the last version check found a newer version.
		menu.add(0, 1, 0, "退出");

		// 检查最新版本
		if (checkVerDTO != null && checkVerDTO.isHaveNewVersionTag()) {
			menu.add(0, 2, 1, "有新版本");
		}
		return true;
	}

	/**
	 * 菜单下的列表事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than 1 is the update entry, checked with IsClick true so the auto-show
		// preference is ignored.
		if (item.getItemId() == 1) {// 退出
			appExit();
		} else {// 更新
			checkVersion(checkVerDTO, true);
		}
		return false;
	}

	/**
	 * 初始化组建
	 */
	private void initComponent() {

		// Looks up both styles' views, then wires every listener; onCreate calls it before any
		// code that reads these fields.
		mMainRelatelay = (RelativeLayout) this
				.findViewById(R.id.index2_relative_main);

		btnChangeCity = (Button) this.findViewById(R.id.index2_btCity);

		// 餐厅搜索框
		mVgSearch = (ViewGroup) this
				.findViewById(R.id.index2_new_search_bar_rlSearch);
		mBtVoice = (Button) this.findViewById(R.id.index2_new_search_bar_btVoice);
		mBtReserve = (Button) this.findViewById(R.id.index2_btReserve);
		mBtTakeaway = (Button) this.findViewById(R.id.index2_btTakeaway);
		mBtNearByFood = (Button) this.findViewById(R.id.index2_bt_delicious_food);
		
		mbottomlayout = (RelativeLayout) this
				.findViewById(R.id.index2_flBottom);
		// 第一套搜索界面
		mContentLayout_No1 = (RelativeLayout) this
				.findViewById(R.id.index2_contentBtn);
		mBubbleTv = (TextView) this.findViewById(R.id.index2_faction_bubble);
		voiceBtn = (Button) this.findViewById(R.id.index2_voiceBtn);
		takePicBtn = (Button) this.findViewById(R.id.index2_takePicBtn);
		advLayout = (FrameLayout) findViewById(R.id.advertisement_layout);
		advViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		advCircleIndicator = (CircleFlowIndicator) findViewById(R.id.circle_indicator);
		advCloseButton = (ImageView) findViewById(R.id.advertisement_close_button);
		mDiscusTV = (TextView) findViewById(R.id.discount_package_textview);
		X_imageView = (ImageView) findViewById(R.id.discount_package_close_button);
		mDiscountLayout = (RelativeLayout) findViewById(R.id.discount_package_layout);

		// The indicator follows page changes of the advertisement ViewFlow.
		advViewFlow.setFlowIndicator(advCircleIndicator);
		advCloseButton.setVisibility(View.GONE);
		advCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LAYOUT_STYLE == 1) {
					advLayout.setVisibility(View.INVISIBLE);
				} else {
					advLayout.setVisibility(View.GONE);
				}
				SessionManager sm = SessionManager.getInstance();
				// Closing the advertisements stores an empty list, so later calls to
				// tryDisplayAdvertisement take the hidden branch.
				sm.setMainPageAdvDataList(new ArrayList<MainPageAdv3Data>());
			}
		});
		// An empty adapter keeps the ViewFlow valid until tryDisplayAdvertisement supplies real
		// data.
		advViewFlow.setAdapter(new AdvertisementAdapter(this,
				new ArrayList<MainPageAdv3Data>()));
		advLayout.setVisibility(View.INVISIBLE);

		// 搜索语界面 第二套
		mContentLayout_No2 = (RelativeLayout) this
				.findViewById(R.id.index2_contentBtn2);
		mDatePickLayout = (RelativeLayout) this
				.findViewById(R.id.index2_contentBtn2_left_date);
		mTimePickLayout = (RelativeLayout) this
				.findViewById(R.id.index2_contentBtn2_right_time);
		mDateName_Tv = (TextView) this
				.findViewById(R.id.index2_contentBtn2_date_name_TV);
		mDateInfo_Tv = (TextView) this
				.findViewById(R.id.index2_contentBtn2_date_info_TV);
		mTimeInfo_Tv = (TextView) this
				.findViewById(R.id.index2_contentBtn2_timeTv);
		mDateAndTimeLayout = (RelativeLayout) this
				.findViewById(R.id.index2_contentBtn2_bottomlayout);
		mFunctionLayout = (RelativeLayout) this
				.findViewById(R.id.index2_contentBtn2_flowView_Bottom);
		mRestOrderBtn = (Button) this
				.findViewById(R.id.index2_contentBtn2_findRest_Btn);
		FunctionViewFlow = (ViewFlow) this.findViewById(R.id.Faction_viewflow);

		mProgress = (ProgressBar) this.findViewById(R.id.index2_my_loc_progress);

		myLocTv = (TextView) this.findViewById(R.id.index2_my_location_Textview);
		
		locInfoLayout = (RelativeLayout) this.findViewById(R.id.index2_contentBtn2_toplayout);

		mFunctionFlowViewAdapter = new FunctionFlowViewAdapter(this);
		FunctionViewFlow.setAdapter(mFunctionFlowViewAdapter);

		mdialog = new ProgressDialog(this);
		mdialog.setMessage(LOC_ING);
		mFunctionLeftImageView = (ImageView) this
				.findViewById(R.id.index2_contentBtn_left_button);
		mFunctionRightImageVierw = (ImageView) this
				.findViewById(R.id.index2_contentBtn_right_button);
		// The strip starts on its first page, so the left arrow starts disabled; syncViewFlowArrow
		// changes it on each switch.
		mFunctionLeftImageView.setClickable(false);
		mFunctionLeftImageView.setEnabled(false);
                 
		// Must run after the layout params of the buttons and panels above exist, because it
		// rewrites them.
		toAdjustScreen();
		
		// Lets the user override the located address with a region; either choice sets
		// isSelectAddress, which stops later location results from overwriting myLocTv.
		locInfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.showShRegionSelector(IndexActivity.this, new DialogUtil.OnShRegionSelectedListener() {
					@Override
					public void onShRegionSelected(boolean isNearby, String shRegion, String shSubRegion) {
						isSelectAddress = true;
						// Back to "nearby": the search is allowed only if mAddressInfo is a real
						// address, not one of the three status strings.
						if (isNearby) {
							myLocTv.setText(TITLE + mAddressInfo);
							if (!mAddressInfo.equals(GET_NULL_LOC_INFO)
									&& !mAddressInfo.equals(NO_CITY_INFO)
									&& !mAddressInfo.equals(LOC_ING)) {
								canSelectRest = true;
							} else {
								canSelectRest = false;
							}
						} else {
							canSelectRest = true;
							// The separator appears only when both parts are present: "A" and ""
							// gives "A", and "A" and "B" gives "A - B".
							myLocTv.setText(shRegion
									+ (CheckUtil.isEmpty(shSubRegion)||CheckUtil.isEmpty(shRegion) ? "" : " - ")
									+ shSubRegion);
						}
					}
				}); 

			}
		});
		
		
		mDatePickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks repeat taps for 1 s so two pickers cannot open.
				ViewUtils.preventViewMultipleClick(mDatePickLayout, 1000);
				showDateAndTimeDialog(DATE_DIALOG_ID);
			}
		});
		mTimePickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(mTimePickLayout, 1000);
				showDateAndTimeDialog(TIME_DIALOG_ID);
			}
		});
		
		mFunctionLeftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps one page left and ignores the tap at the first page; the right arrow below
				// mirrors this at the last page.
				int i = FunctionViewFlow.getSelectedItemPosition();
				int count = mFunctionFlowViewAdapter.getCount();
				i = i - 1;
				if (i >= 0 && i <= count - 1) {
					FunctionViewFlow.setSelection(i);
				}
			}
		});

		mFunctionRightImageVierw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = FunctionViewFlow.getSelectedItemPosition();
				int count = mFunctionFlowViewAdapter.getCount();
				i = i + 1;
				if (i >= 0 && i <= count - 1) {
					FunctionViewFlow.setSelection(i);
				}

			}
		});
		
		FunctionViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position) {
				syncViewFlowArrow(position);
			}
		});
		
		mFunctionFlowViewAdapter.setOnItemChildClickListener(new FunctionFlowViewAdapter.OnItemChildClickListener() {
			
			@Override
			public void onItemChildClick(int position) {
				// Re-selects the current page before acting on the tapped item.
				FunctionViewFlow.setSelection(FunctionViewFlow.getSelectedItemPosition());
				switch(position){
					case 0: 
						mainPageJump(0, null);
						break;
					case 1: 
						mainPageJump(1, null);
				        break ;
					case 4: 
						mainPageJump(4, null);
				        break ;
					case 5: 
						mainPageJump(5, null);
				        break ;
					case 6: 
						mainPageJump(6, null);
				        break ;
					// Chat entry: rocking stops now and is disabled for later resumes through
					// SessionManager.
					case 8: 
						mClickTag = false;
						SessionManager.getInstance().setCanRockBtn(false);
						Bundle data = new Bundle();
						data.putInt("fromPage", 1);
						ActivityUtil.jump(IndexActivity.this, ChatMsgListActivity.class, 1, data);
				        break ;
					// Runs an adjustment step and then recreates this activity by finishing it and
					// starting a new instance.
					case 999: 
						Adjustor.adjustSplashActivity();
						Intent intent = new Intent(IndexActivity.this, IndexActivity.class);
						finish();
						startActivity(intent);
						break;
					default:
						break ;
					}
			}
		});
		
		mRestOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				// Matches only when getLocationInfo set NO_CITY_INFO without the TITLE prefix; the
				// prefixed failure texts do not trigger this alert.
				if (("您不在当前城市").equals(myLocTv.getText().toString())) {
					DialogUtil.showAlert(IndexActivity.this, "提示", "您不在当前城市,不能选择附近搜索,请选择其他地域进行搜索");
				} else if (canSelectRest) {
					// Location is resolved: the chosen date and time go to the real-time list as a
					// Calendar in GMT+8.
					TraceManager.getInstance().dispatchEvent(
							"餐位查询", "首页", "首页", 0);
					// mMonth is 1-based, so it is reduced by one for Calendar.set; 5 becomes 4,
					// which Calendar treats as May.
					Calendar calResult = Calendar.getInstance(TimeZone
							.getTimeZone("GMT+8"));
					calResult.set(mYear, mMonth - 1, mDay, mHour, mMinute);

					Bundle data = new Bundle();
					data.putInt("fromPage", 1);
					data.putSerializable("defaultBookTime", calResult);
					ActivityUtil.jump(IndexActivity.this,
							RealTimeResListActivity.class, 1, data);
				} else {
					// Location still pending: the dialog stays up until mLocHandle or
					// getLocationInfo sees it showing, replays this tap and dismisses it.
					mdialog.show();
				}
			}
		});
                     
		mBtReserve.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mainPageJump(0, null);
			}
		});

		mBtTakeaway.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mainPageJump(1, null);
			}
		});

		mBtNearByFood.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mainPageJump(9, null);
			}
		});

		X_imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "暂不提醒" records the current time and zeroes the combo count, so
				// upDateDiscountPanel hides the banner until the count changes again.
				DialogUtil.showAlert(IndexActivity.this, true, "关闭套餐提醒", null, "暂不提醒", "取消" , new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                    
					@Override
					public void onClick(DialogInterface dialog, int which) {
						long current = System.currentTimeMillis();
						SessionManager.getInstance().setTimestamp(IndexActivity.this, current);
						SessionManager.getInstance().setMealComboNum(0);
						dialog.dismiss();
						mDiscountLayout.setVisibility(View.GONE);
					}
                 }, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}});
			}
		});
		
		mDiscountLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putBoolean("BUNDLE_KEY_IS_MEALCOMBO", true);
				data.putBoolean("BUNDLE_KEY_IS_QUICK_JUMP", true);
				mainPageJump(6, data);
			}
		});
		
		
		mDiscountAnimat = AnimationUtils.loadAnimation(this,
				R.anim.discount_panel_x_show);
		mVoiceBtnRockAnimat = AnimationUtils.loadAnimation(this,
				R.anim.rock_view_anim);
		
		mFactionBtn = (LinearLayout) findViewById(R.id.index2_btn_fac);
		// Level 0 is the idle background; the popup sets level 1 and onDisMisListener restores 0
		// when it closes.
		mFactionBtn.getBackground().setLevel(0);
		mArrawImage = (ImageView) findViewById(R.id.index2_arrow_faction);
		btnChangeCity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putInt("fromPage", 1);
				ActivityUtil.jump(IndexActivity.this, CityActivity.class, 1,
						data, false, R.anim.frame_anim_from_bottom, 0);
			}
		});

		mVgSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mainPageJump(8, null);
			}
		});

		mBtVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.showVoiceDialogForSearch(IndexActivity.this, 1,
						new ActivityUtil.OnRecognizedFinishListener() {
					@Override
					public void onRecognizedFinish(String recognizedText) {
						Bundle bundle = new Bundle();
						bundle.putString("Keyword", recognizedText);
						// Tags the search as voice input from the search bar (1); the floating
						// voice button below uses 2.
						AutoCompleteActivity.voiceInputTag = 1;
						mainPageJump(8, bundle);
					}
				});
			}
		});

		mFactionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FunctionPopWindow.showFactionPopupWindow(
					IndexActivity.this,
					mbottomlayout, 
					mArrawImage, 
					1,
					mainMenuListInfo.getMainMenuList(),
					onDisMisListener);
						
				// Marks the entry button active while the function popup is open.
				mFactionBtn.getBackground().setLevel(1);
			}
		});
                     
					  
		takePicBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mainPageJump(3, null);
			}
		});

		voiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Using the floating voice button stops the rocking now and for later resumes.
				mClickTag = false;
				SessionManager.getInstance().setCanRockBtn(false);
				ActivityUtil.showVoiceDialogForSearch(IndexActivity.this, 2,
						new ActivityUtil.OnRecognizedFinishListener() {
					@Override
					public void onRecognizedFinish(String recognizedText) {
						Bundle bundle = new Bundle();
						bundle.putString("Keyword", recognizedText);
						AutoCompleteActivity.voiceInputTag = 2;
						mainPageJump(8, bundle);
					}
				});
			}
		});
	}

	/**
	 * Runs on each global layout pass. It measures the free band between the takeaway button and
	 * the bottom bar, loads saved button positions and places both floating buttons.
	 */
	public void getDragInfo() {
		String[] MoveVoinfo;
		String[] MovePicInfo;

		String voiceFlag, picFlag;

		// The button's bottom is relative to its container, so the container's top is added to get
		// a position in the main layout.
		mtakeawayBottom = mBtTakeaway.getBottom()+ mContentLayout_No1.getTop();

		mAdTop = mbottomlayout.getTop();

		// Full screen width, starting 5 px below the takeaway button and ending at the top of the
		// bottom bar.
		rect = new Rect(0, mtakeawayBottom + 5, mScreenWidth, mAdTop);

		voiceFlag = SessionManager.getInstance().getViewMoveInfo(this,
				"voiceBtnMovePoint");
		picFlag = SessionManager.getInstance().getViewMoveInfo(this,
				"takePicBtnMovePoint");

		if (voiceFlag.equals("0") && picFlag.equals("0")) {

			// Both positions "0" means none was saved, so defaults are computed and stored first.
			initDragBtnPointXY(rect);
			initDragBtn();
		} else {
			// Saved values have the form "x;y", as written by initDragBtnPointXY and the drag
			// listeners.
			MoveVoinfo = voiceFlag.split(";");
			voiceBtnX = Integer.parseInt(MoveVoinfo[0]);
			voiceBtnY = Integer.parseInt(MoveVoinfo[1]);

			MovePicInfo = picFlag.split(";");
			takePicBtnX = Integer.parseInt(MovePicInfo[0]);
			takePicBtnY = Integer.parseInt(MovePicInfo[1]);

			// A saved voice position still inside the band is kept; otherwise, for example after
			// the screen size changed, both buttons return to the defaults. Only the voice
			// button's position is tested.
			if (rect.intersects(voiceBtnX, voiceBtnY, voiceBtnX
					+ voiceBtn.getWidth(), voiceBtn.getHeight() + voiceBtnY)) {
				initDragBtn();
			} else {
				initDragBtnPointXY(rect);
				initDragBtn();
			}
		}
	}
	
	/**
	 * Runs on every layout pass until initDragBtn removes it. It also records the status bar
	 * height from the visible window frame.
	 */
	ViewTreeObserver.OnGlobalLayoutListener dragButtonLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			getWindow().getDecorView().getRootView()
					.getWindowVisibleDisplayFrame(r);
			// The top of the visible frame equals the status bar height; other code reads it from
			// Settings.
			Settings.STATUS_BAR_HEIGHT = r.top;
			getDragInfo();
			// Counted after getDragInfo, so initDragBtn sees 0 on the first pass and 6 on the
			// seventh, the first pass where its fallback applies.
			layoutPassCount++;
		}
	};

	// 初始化Drag状态栏按键坐标
	public void initDragBtnPointXY(Rect mRect) {

		// Voice button 30 px from the left and picture button 30 px from the right, both 5 px
		// above the band's bottom. With width 480, band bottom 800 and 60 px buttons: voice (30,
		// 735), picture (390, 735).
		voiceBtnX = mRect.left + 30;
		voiceBtnY = mRect.bottom - voiceBtn.getHeight() - 5;
		takePicBtnX = mScreenWidth - mRect.left - takePicBtn.getWidth() - 30;
		takePicBtnY = mRect.bottom - takePicBtn.getHeight() - 5;

		String voicePoint = voiceBtnX + ";" + voiceBtnY;
		SessionManager.getInstance().saveViewMoveInfo(IndexActivity.this,
				voicePoint, "voiceBtnMovePoint");

		String picPoint = takePicBtnX + ";" + takePicBtnY;
		SessionManager.getInstance().saveViewMoveInfo(IndexActivity.this,
				picPoint, "takePicBtnMovePoint");
	}
	
	// View设置
	public void initDragBtn() {

		// Positions are applied as margins inside the RelativeLayout, and bringToFront keeps the
		// buttons above the panels they overlap.
		RelativeLayout.LayoutParams paramsVoiceBtn = (RelativeLayout.LayoutParams) voiceBtn
				.getLayoutParams();
		// The right margin is whatever width is left after the button: 480 - 30 - 60 = 390 for the
		// default voice position.
		paramsVoiceBtn.setMargins(voiceBtnX, voiceBtnY, mScreenWidth
				- voiceBtnX - voiceBtn.getWidth(), voiceBtn.getHeight()
				+ voiceBtnY);
		voiceBtn.setLayoutParams(paramsVoiceBtn);
		voiceBtn.bringToFront();

		RelativeLayout.LayoutParams paramsPicBtn = (RelativeLayout.LayoutParams) takePicBtn
				.getLayoutParams();
		paramsPicBtn.setMargins(takePicBtnX, takePicBtnY, mScreenWidth
				- takePicBtnX - takePicBtn.getWidth(), takePicBtn.getHeight()
				+ takePicBtnY);
		takePicBtn.setLayoutParams(paramsPicBtn);
		takePicBtn.bringToFront();


		// Waits until layout has given the button a real position; after six earlier passes it
		// proceeds anyway, then removes the listener so dragging is wired only once.
		if (voiceBtn.getTop() != 0 || layoutPassCount > 5) {
			mMainRelatelay.postInvalidate();
			mMainRelatelay.getViewTreeObserver().removeGlobalOnLayoutListener(dragButtonLayoutListener);

			// Dragging is limited to rect, the band computed in getDragInfo.
			DragController mDragController = new DragController(false, true, rect);

			mDragController.setDragable(voiceBtn, true,
					new DragController.OnDragListener() {
						@Override
						public void onDragEnd(View v, int x, int y) {
							// After each drag the new top-left is saved and turned back into
							// margins, so the next layout pass and the next launch keep the spot.
							String moveinfoA = v.getLeft() + ";" + v.getTop();
							SessionManager.getInstance().saveViewMoveInfo(IndexActivity.this,
									moveinfoA, "voiceBtnMovePoint");
							RelativeLayout.LayoutParams paramsPicBtn = (RelativeLayout.LayoutParams) v.getLayoutParams();
							paramsPicBtn.setMargins(v.getLeft(), v.getTop(),
									mScreenWidth - v.getLeft() - voiceBtn.getWidth(),
									voiceBtn.getHeight() + v.getTop());
							v.setLayoutParams(paramsPicBtn);
							v.postInvalidate();
						}
			});
			mDragController.setDragable(takePicBtn, true,
					new DragController.OnDragListener() {
						@Override
						public void onDragEnd(View v, int x, int y) {
							String moveinfoB = v.getLeft() + ";" + v.getTop();
							SessionManager.getInstance().saveViewMoveInfo(IndexActivity.this,
									moveinfoB, "takePicBtnMovePoint");
							RelativeLayout.LayoutParams paramsPicBtn = (RelativeLayout.LayoutParams) v.getLayoutParams();
							paramsPicBtn.setMargins(v.getLeft(), v.getTop(),
									mScreenWidth - v.getLeft() - v.getWidth(),
									v.getTop() + v.getHeight());
							v.setLayoutParams(paramsPicBtn);
							v.postInvalidate();
						}
			});
		}
	}

	/**
	 * 初始化城市信息
	 */
	private void initCityIssues() {

		// 更新cityInfo
		cityInfo = SessionManager.getInstance().getCityInfo(this);
		// 更改城市
		if (cityInfo.getName().length() <= 2) {
			// Longer city names get smaller text: up to 2 characters 20dip, 3 gives 18, 4 gives
			// 14, 5 or more gives 12.
			btnChangeCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		} else if (cityInfo.getName().length() == 3) {
			btnChangeCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		} else if (cityInfo.getName().length() == 4) {
			btnChangeCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		} else if (cityInfo.getName().length() == 5) {
			btnChangeCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		} else {
			btnChangeCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}
		btnChangeCity.setText(cityInfo.getName());

		// 更新拨打电话号码
		if ("510000".equals(cityInfo.getId())) {
			// 广州
			Fg114Application.super57PhoneNumber = cityInfo.getPhone();
		} else {
			// 非广州
			Fg114Application.super57PhoneNumber = cityInfo.getPhone();
		}

	}

	/**
	 * 进度条
	 */
	private static ProgressDialog progressDialog = null;

	/**
	 * The dialog is created on the first call only, so the tip of later calls is ignored until
	 * closeProgressDialog resets it.
	 */
	public void showProgressDialog(String tip) {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("");
			progressDialog.setMessage(tip);
			progressDialog.setIndeterminate(true);
		}
		if (!this.isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * Sets the dialog to null even when it could not be dismissed, so the next show builds a fresh
	 * one with the new tip.
	 */
	public void closeProgressDialog() {

		if (progressDialog != null && progressDialog.isShowing()
				&& !this.isFinishing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * 当用户处于设置GPS界面时切换出去更新GPS信息
	 */
	private void onStateChanged() {
		// 初始化相关信息
		initCityIssues();
		// 是否开启GPS
		haveGpsTag = Loc.isGpsAvailable();
	}

	/**
	 * 更新信息
	 */
	@Override
	public void update(Observable observable, Object data) {
		// The version notifier triggers the version flow; any other source, here SessionManager,
		// refreshes the bubble count, the discount banner and the advertisements.
		if (observable instanceof UpdateObserver) {
			dealWithVersionDto();
		} else {
			updateBubbleNum();
			upDateDiscountPanel();
			tryDisplayAdvertisement();
		}
	}

	
	/**
	 * Restores the idle background of the function entry when its popup closes.
	 */
	PopupWindow.OnDismissListener onDisMisListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			mFactionBtn.getBackground().setLevel(0);
		}
	};
	

	/**
	 * 显示推送的气泡和对话框
	 */
	private void updatePopInfo() {

		// Finds the target button by counting only visible menu items, since buttonList holds one
		// view per visible item; the pop is used at most once and then cleared.
		if (popInfo != null) {
			int index = 0;
			for (MainMenuData d : mainMenuListInfo.getMainMenuList()) {
				if (!d.isShowTag()) {
					continue;
				}
				if (popInfo.getTag() == d.getTag()) {
					View parent = buttonList.get(index);

					int bgResId = 0;
					// Buttons sit three to a row, and the bubble background matches the column:
					// index 4 gives (4+1)%3 = 2, the middle style.
					if ((index + 1) % 3 == 1) {
						bgResId = R.drawable.bg_pop_left;
					} else if ((index + 1) % 3 == 2) {
						bgResId = R.drawable.bg_pop_middle;
					} else {
						bgResId = R.drawable.bg_pop_right;
					}
					DialogUtil.showPopWindow(this, parent, popInfo.getText(), bgResId);

					break;
				} else {
					index++;
				}
			}
			// Cleared even when no visible item matched its tag, so an unmatched pop is dropped.
			popInfo = null;
		}

		if (dialogInfo != null) {
			DialogUtil.showAdvantageDialog(this, dialogInfo.getImage(),
					dialogInfo.getText());
			dialogInfo = null;
		}
	}

	/**
	 * 退出APP
	 */
	private void appExit() {
		// The shortcut offer is made on the first exit only; both answers save false and then
		// exit.
		boolean isSuggestDesktopLink = SharedprefUtil.getBoolean(this,
				"isSuggestDesktopLink", true);

		if (isSuggestDesktopLink) {
			DialogUtil.showAlert(this, true, getString(R.string.text_info_create_shortcut), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ActivityUtil.setShortCut(IndexActivity.this.getBaseContext());
					SharedprefUtil.saveBoolean(IndexActivity.this, "isSuggestDesktopLink",
							false);
					dialog.cancel();
					ActivityUtil.exitApp(IndexActivity.this);
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedprefUtil.saveBoolean(IndexActivity.this, "isSuggestDesktopLink",
							false);
					dialog.cancel();
					ActivityUtil.exitApp(IndexActivity.this);
				}
			});
		} else {
			ActivityUtil.exitApp(this);
		}
	}

	/**
	 * 更新APP
	 */
	private void dealWithVersionDto() {
		// Posted to the UI thread because update() may be called from another thread and this code
		// opens dialogs.
		runOnUiThread(new Runnable() {
			public void run() {
				try{
					checkVerDTO = Settings.gVersionChkDTO;
					if (checkVerDTO != null) {
						checkVersion(checkVerDTO, false);
						// Push popups are checked only when no update dialog is shown, 100 ms
						// later.
						if (!checkVerDTO.isHaveNewVersionTag()) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									checkPop(checkVerDTO);
								}
							}, 100);
						}
						// Cleared after handling, so the same result is not handled again from
						// onCreate, onActivityResult or update().
						Settings.gVersionChkDTO = null;
					}
				}catch(Exception e){e.printStackTrace();}
			}
		});
	}

	/**
	 * 版本
	 */
	private void checkVersion(final VersionChkDTO dto, boolean IsClick) {
		// A non-click check respects the "don't show again" preference only for the version stored
		// under updateVersion; a different version turns automatic prompts back on.
		if (dto != null && dto.isHaveNewVersionTag()) {
			// 是否自动显示更新提示框
			boolean isShow = SharedprefUtil.getBoolean(this,
					"isAutoShowUpdateDailog", true);
			// 获取上次更新版本
			String version = SharedprefUtil.get(this, "updateVersion", "");
			if (!IsClick && !isShow) {
				// 如果版本内容是一样的，则不提示，否则提示
				if (dto.getNewVersion().equals(version)) {
					return;
				}
				SharedprefUtil.saveBoolean(this,
						"isAutoShowUpdateDailog", true);
			}
			// A forced update offers only the download action; a normal update also offers cancel.
			if (dto.isNeedForceUpdateTag()) {
				String orignMsg = getString(R.string.text_dialog_must_update);
				String alertMsg = DialogUtil.fullMsg(orignMsg, dto.getNewVersion(), dto.getInfo());
				SystemClock.sleep(1000);
				DialogUtil.showVerComfire(this, true, dto.getNewVersion(), alertMsg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        Bundle data = new Bundle();
                        data.putString("content", dto.getDownloadUrl());
                        ActivityUtil.jump(IndexActivity.this,
                                AutoUpdateActivity.class, 1, data);
                    }
                });
			} else {
				String alertMsg;
				String orignMsg = getString(R.string.text_dialog_need_update);
				// Non-empty release notes are joined to the message with a leading comma.
				if (CheckUtil.isEmpty(dto.getInfo())) {
					alertMsg = DialogUtil.fullMsg(orignMsg, dto.getNewVersion(), dto.getInfo());
				} else {
					alertMsg = DialogUtil.fullMsg(orignMsg, dto.getNewVersion(), "," + dto.getInfo());
				}
				SystemClock.sleep(1000);
				DialogUtil.showVerComfire(this, false, dto.getNewVersion(), alertMsg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
						Bundle data = new Bundle();
						data.putString("content", dto.getDownloadUrl());
						ActivityUtil.jump(IndexActivity.this, AutoUpdateActivity.class, 1,data);
					}
				}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
			}
		}
	}

	/**
	 * 推送框
	 */
	private void checkPop(VersionChkDTO dto) {
		// Within each group, the accepted entry is the newest one past the stored timestamp: with
		// stored 0 and timestamps 5, 3, 7, entries 5 and then 7 are taken and 7 remains.
		if (dto != null && dto.getPop() != null && dto.getPop().size() > 0) {
			for (PopWindowDTO pDto : dto.getPop()) {
				// Tag 0 marks a full dialog; a positive tag marks a bubble over the menu button
				// with the same tag.
				if (pDto.getTag() == 0 && pDto.getTimestamp() > dialogTimeStamp) {
					dialogInfo = pDto;
					SharedprefUtil.saveLong(this, "dialogTimeStamp",
							pDto.getTimestamp());
					dialogTimeStamp = pDto.getTimestamp();
				}
				if (pDto.getTag() > 0 && pDto.getTimestamp() > popTimeStamp) {
					popInfo = pDto;
					SharedprefUtil.saveLong(this, "popTimeStamp",
							pDto.getTimestamp());
					popTimeStamp = pDto.getTimestamp();

				}
			}
			updatePopInfo();
		} else {
			return;
		}
	}

	/**
	 * 本页面跳转
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Image result. The path comes from the returned URI, or from the URI saved by the upload
		// panel when a camera result carries no data.
		if (requestCode == CAMERAIMAGE || requestCode == LOCALIMAGE) {
			String iconPath = null;
			// No readable path means nothing was chosen; the method returns before the upload
			// fields are set.
			if (data != null && data.getData() != null) {
				iconPath = parseImgPath(data.getData());
			} else if (takePhotoUri != null) {
				iconPath = parseImgPath(takePhotoUri);
			}
			try {
				if (CheckUtil.isEmpty(iconPath)) {
					DialogUtil.showToast(this, "没有选择任何图片");
					return;
				}
				File temp = new File(iconPath);
				long l = temp.length();
				// An empty file means the capture was abandoned; its media store entry is deleted
				// and nothing is uploaded.
				if (l == 0) {
					if (takePhotoUri != null) {
						getContentResolver().delete(takePhotoUri, null, null);
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// These fields plus the jump flag make dealCaptureEvent, on the resume that follows,
			// open the search screen for this picture.
			Settings.uploadPictureUri = iconPath;
			Settings.uploadPictureOrignalActivityId = 1;
			Settings.JUMP_RIGHT_NOW_FOR_CAPTURE_IS_DONE = true;
			takePhotoUri = null;
		}
		// Result code 5757 asks for a home-screen jump: popid selects the mainPageJump case,
		// defaulting to 1, and only when extras are present.
		if (resultCode == 5757) {
			if (data != null) {
				int id = data.getIntExtra("popid", 1);
				Bundle ext = data.getExtras();
				if(ext!=null){
					mainPageJump(id, ext);
				}
			}
		} else {
			// 检查最新版本
			if (Settings.gVersionChkDTO != null) {// 闪屏传来的
				// Every other result repeats the version check, since a screen opened from
				// onCreate may have returned before the check was handled.
				dealWithVersionDto();
			} else {
				UpdateObserver.getInstance().addObserver(this);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 捕捉事件
	 */
	private void dealCaptureEvent() {
		// 此标志在其它页面设置
		if (Settings.JUMP_RIGHT_NOW_FOR_CAPTURE_IS_DONE) {
			// Consumes the flag set in onActivityResult, so the search screen opens once per
			// captured picture.
			Bundle data = new Bundle();
			data.putInt("fromPage", 1);
			ActivityUtil.jump(this, RestaurantSearchActivity.class, 1, data);
			Settings.JUMP_RIGHT_NOW_FOR_CAPTURE_IS_DONE = false;
			return;
		}
	}

	/**
	 * 本地相册
	 */
	private void showUploadPanel(View v) {
		// The upload panel opens only when ActivityUtil.checkMysoftStage passes; the panel reports
		// the capture URI back so onActivityResult can find the photo.
		if (ActivityUtil.checkMysoftStage(this)) {
			ButtonPanelUtil pan = new ButtonPanelUtil();
			pan.showUploadPanel(v, this, null);
			pan.setOnGetUriListener(new ButtonPanelUtil.OnGetUriListener() {
				public void onGetUri(Uri uri) {
					takePhotoUri = uri;
				}
			});
		}
	}

	/**
	 * URI
	 */
	private String parseImgPath(Uri uri) {
		// Reads the "_data" column of the first row; it returns null for a null URI, a null cursor
		// or an empty result.
		String result = null;
		if (uri != null) {
			ContentResolver resolver = getContentResolver();
			Cursor cursor = resolver.query(uri, null, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int idx = cursor.getColumnIndex("_data");
						result = cursor.getString(idx);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 * Activity跳转
	 * 
	 * @param itemId
	 * @param data
	 */
	public void mainPageJump(int itemId, Bundle data) {
		
		// Callers may pass null, so a fresh Bundle is used and the cases can add their keys.
		if(data == null) {
			data =new Bundle() ;
		}
		
		switch (itemId) {
		case 0: {// 订餐厅
			data.putInt("fromPage", 1);
			ActivityUtil.jump(this, BookingRestaurantActivity.class, 1, data);
		}
			break;
		case 1: {// 订外卖
			data.putString("funcName", "叫外卖");
			// Takeaway, nearby search (4) and food search (9) go through ActivityUtil.isLocExist
			// with codes "3", "1" and "2" instead of a direct jump.
			ActivityUtil.isLocExist(this, "3", 1, data);
		}
			break;
		case 2: {// 短信订餐
			data.putInt("fromPage", 1);
			ActivityUtil.jump(this, MyShortMessageOrderListActivity.class, 1, data);
		}
			break;
		case 3: {// 拍照
			takePic();
		}
			break;
		case 4: {// 附近搜索
			data.putString("funcName", "搜索附近餐厅");
			ActivityUtil.isLocExist(this, "1", 1, data);
		}
			break;
		case 5: {// 排行榜
			data.putInt("fromPage", 1);
			ActivityUtil.jump(this, TopListActivity.class, 1, data);
		}
			break;
		case 6: {// 优惠套餐
			data.putInt("fromPage", 1);
			ActivityUtil.jump(this, MealComboListActivity.class, 1, data);
		}
			break;
		case 7: {// 用户中心
			data.putInt("fromPage", 1);
			ActivityUtil.jump(this, UserCenterActivity.class, 1, data);
		}
			break;
		case 8: {// 搜索
			data.putInt("fromPage", 1);
			ActivityUtil.jump(this, AutoCompleteActivity.class, 1, data);
		}
			break;
		case 9: {// 找个吃的
			data.putString("leftGoBackBtn", "订餐厅");
			data.putString("funcName", "搜索附近的菜");
			ActivityUtil.isLocExist(this, "2", 1, data);
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads the city's menu, keeps only visible items, sets the fixed buttons from tags 1, 3 and
	 * 8, and appends a layout marker item. The filtered list replaces the list inside
	 * mainMenuListInfo.
	 */
	public void initMainMenuList(){
		boolean hasTopList = false;
		boolean hasDiscount = false;
		mainMenuListInfo = SessionManager.getInstance().getListManager().getMainMenuListInfo(this, cityInfo.getId());
		List<MainMenuData> menuList = new ArrayList<MainMenuData>();
		// Hidden items are dropped from the new list but still drive button visibility below.
		for (MainMenuData data : mainMenuListInfo.getMainMenuList()) {
			if (data.isShowTag()) {
				menuList.add(data);
			}
			// Tag 1 decides which of two buttons takes the second slot: takeaway when shown, the
			// nearby food button when hidden.
			if (data.getTag() == 1) {
				if (!data.isShowTag()) {
					mBtTakeaway.setVisibility(View.INVISIBLE);
					mBtNearByFood.setVisibility(View.VISIBLE);
				}else{
					mBtTakeaway.setVisibility(View.VISIBLE);
					mBtNearByFood.setVisibility(View.INVISIBLE);
				}
			}
			if (data.getTag() == 3) {
				if(!data.isShowTag()){
					takePicBtn.setVisibility(View.INVISIBLE);
				}else{
					takePicBtn.setVisibility(View.VISIBLE);
				}
			}
			if (data.getTag() == 8) {
				if(!data.isShowTag()){
					voiceBtn.setVisibility(View.INVISIBLE);
				}else{
					voiceBtn.setVisibility(View.VISIBLE);
				}
			}
			if (data.getTag() == 5 && data.isShowTag()) {
				hasTopList = true;
			}
			if (data.getTag() == 6 && data.isShowTag()) {
				hasDiscount = true;
			}
		}
		// Example: top list shown and discount hidden gives -2.
		int layoutTag = 0;

		// 末尾追加一个布局标记项：-1 两者都有，-3 都没有，-2 只有其一
		if (hasTopList && hasDiscount) {
			layoutTag = -1;
		} else if (!hasTopList && !hasDiscount) {
			layoutTag = -3;
		} else {
			layoutTag = -2;
		}
		// The marker item has only its tag set and is always the last element.
		MainMenuData infoTag = new MainMenuData();
		infoTag.setTag(layoutTag);
		menuList.add(infoTag);

		mainMenuListInfo.setMainMenuList(menuList);		
	}
	
	/**
	 * 更新气泡
	 */
	public void updateBubbleNum() {
		// 获取订单数和消息数
		String[] orderAndMail = SessionManager.getInstance().getmOrderAndMsgNum().split(";");
		// Expects two integers joined by ';': "2;3" gives a bubble of 5, and "0;0" hides it.
		int orderNum = Integer.parseInt(orderAndMail[0]);
		int msgNum = Integer.parseInt(orderAndMail[1]);

		// 气泡数
		int bubbleNum = orderNum + msgNum;
		if (bubbleNum != 0) {
			mBubbleTv.setVisibility(View.VISIBLE);
			mBubbleTv.setText(Integer.toString(bubbleNum));
		} else {
			mBubbleTv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 拍照
	 */
	public void takePic() {

		// Taking a photo needs GPS; with it off the user is offered settings and nothing else
		// happens.
		if (!Loc.isGpsAvailable()) {
			DialogUtil.showAlert(this, true, getString(R.string.text_dialog_goto_open_gps), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Fg114Application.isIndexStateChanged = true;
					ActivityUtil.gotoSysSetting(IndexActivity.this);
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.cancel();
				}
			});
			return;
		}

		// 获取GPS城市信息
		gpsCityInfo = SessionManager.getInstance().getGpsCity(this);
		// A usable GPS city is required; without one only a toast is shown.
		if (gpsCityInfo != null && !CheckUtil.isEmpty(gpsCityInfo.getId())) {
			// 是否更换城市
			if (!gpsCityInfo.getId().equals(cityInfo.getId())) {
				// Placeholders are filled in order: GPS city name, current city name and feature
				// name.
				String orignMsg = "GPS显示您在{0}，无法使用{1}的{2}功能哦，切换城市试试吧~";
				String alertMsg = DialogUtil.fullMsg(orignMsg, gpsCityInfo.getName(), cityInfo.getName(), "随手拍");
                DialogUtil.showAlert(IndexActivity.this, true, null, alertMsg, "切换", "取消", new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Switching copies the GPS city into the saved city and calls onResume
                        // directly, so the home screen rebuilds for the new city at once.
                        Fg114Application.isIndexStateChanged = true;
                        cityInfo.setId(gpsCityInfo.getId());
                        cityInfo.setName(gpsCityInfo.getName());
                        cityInfo.setPhone(gpsCityInfo.getPhone());
                        SessionManager.getInstance().setCityInfo(IndexActivity.this, cityInfo);
                        onResume();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }});
			} else {
				// 选择上传图片来源
				showUploadPanel(mbottomlayout);
			}
			FunctionPopWindow.disMissPop();
		} else {
			DialogUtil.showToast(this, "无法找到您的位置，请稍后再试");
		}
	}

	/**
	 * Only low-density screens get smaller fixed sizes; on others the params are set back
	 * unchanged.
	 */
	public void toAdjustScreen() {

	   RelativeLayout.LayoutParams btTakelay = (RelativeLayout.LayoutParams) mBtTakeaway.getLayoutParams();
	   RelativeLayout.LayoutParams btReservelay = (RelativeLayout.LayoutParams) mBtReserve.getLayoutParams();
	   RelativeLayout.LayoutParams btNearByFood = (RelativeLayout.LayoutParams) mBtNearByFood.getLayoutParams();
	   RelativeLayout.LayoutParams btMdislayout = (RelativeLayout.LayoutParams) mDiscountLayout.getLayoutParams();
	   RelativeLayout.LayoutParams dateTimelayout = (RelativeLayout.LayoutParams) mDateAndTimeLayout.getLayoutParams();
	   RelativeLayout.LayoutParams functionlayout = (RelativeLayout.LayoutParams) mFunctionLayout.getLayoutParams();
	 
	   // Sizes are given in dp and converted with UnitUtil.dip2px before they are stored in the
	   // layout params.
	   if (dm.densityDpi == DisplayMetrics.DENSITY_LOW) {

	        btTakelay.height = UnitUtil.dip2px(55);
	        btTakelay.width = UnitUtil.dip2px(172);
	        btTakelay.bottomMargin = UnitUtil.dip2px(10);
	        btTakelay.topMargin = UnitUtil.dip2px(5);

	        btNearByFood.height = UnitUtil.dip2px(55);
	        btNearByFood.width = UnitUtil.dip2px(172);
	        btNearByFood.bottomMargin = UnitUtil.dip2px(10);
	        btNearByFood.topMargin = UnitUtil.dip2px(5);

	        btReservelay.height = UnitUtil.dip2px(55);
            btReservelay.width = UnitUtil.dip2px(172);

            btMdislayout.bottomMargin = UnitUtil.dip2px(0);
            dateTimelayout.height = UnitUtil.dip2px(55);
            functionlayout.height = UnitUtil.dip2px(65);
       }

        mDiscountLayout.setLayoutParams(btMdislayout);
        mBtReserve.setLayoutParams(btReservelay);
        mBtTakeaway.setLayoutParams(btTakelay);
        mBtNearByFood.setLayoutParams(btNearByFood);
        mDateAndTimeLayout.setLayoutParams(dateTimelayout);
        mFunctionLayout.setLayoutParams(functionlayout);


        mBtReserve.postInvalidate();
        mBtTakeaway.postInvalidate();
        mBtNearByFood.postInvalidate();

     }
	
	// 根据LAYOUT_STYLE显示两套搜索界面之一
	public void showStyleByFlag() {
		// Style 1 shows the fixed buttons and the floating voice and picture buttons; style 2
		// hides them and stops the shake animation on the hidden voice button.
		if (LAYOUT_STYLE == 1) {
			mContentLayout_No2.setVisibility(View.INVISIBLE);
			mContentLayout_No1.setVisibility(View.VISIBLE);
			voiceBtn.setVisibility(View.VISIBLE);
			takePicBtn.setVisibility(View.VISIBLE);
		} else {
			mContentLayout_No1.setVisibility(View.INVISIBLE);
			mContentLayout_No2.setVisibility(View.VISIBLE);
			voiceBtn.clearAnimation();
			voiceBtn.setVisibility(View.INVISIBLE);
			takePicBtn.setVisibility(View.INVISIBLE);
			
			// Keeps the page index in range after the menu changed: an index past the last page
			// moves back by one, otherwise the same page is selected again.
			if((FunctionViewFlow.getSelectedItemPosition()) > 
			   (mFunctionFlowViewAdapter.getCount()-1)) {
				FunctionViewFlow.setSelection(FunctionViewFlow.getSelectedItemPosition()-1);
			} else {
				FunctionViewFlow.setSelection(FunctionViewFlow.getSelectedItemPosition());
			}
		}
	}

	/**
	 * Enables an arrow only when a page exists on that side. With 3 pages at position 2, the right
	 * arrow is disabled and the left enabled.
	 */
	private void syncViewFlowArrow(int position) {
		int i = position;
		int count = mFunctionFlowViewAdapter.getCount();
		int prv = i -1;
		int next = i + 1;
		
		if(next >= 0 && next <= count-1) {
			mFunctionRightImageVierw.setClickable(true);
			mFunctionRightImageVierw.setEnabled(true);
		} else {
			mFunctionRightImageVierw.setClickable(false);
			mFunctionRightImageVierw.setEnabled(false);
		}
		
		if(prv >= 0 && prv <= count-1) {
			mFunctionLeftImageView.setClickable(true);
			mFunctionLeftImageView.setEnabled(true);
		} else {
			mFunctionLeftImageView.setClickable(false);
			mFunctionLeftImageView.setEnabled(false);
		}
		
	}

	/**
	 * 这里只对界面显示的日期和时间进行初始化
	 */
	public void initDateAndTime() {
		// Fills the date and time fields from the session's default booking time; mMonth is kept
		// 1-based for display and for the booking calendar.
		Calendar mCalendar = SessionManager.getInstance().getDefaultBookTime();

		// 取出日期时间信息
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH) + 1;
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		mMinute = mCalendar.get(Calendar.MINUTE);
		mDayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);

		// DAY_OF_WEEK runs 1..7 from Sunday, hence the minus one.
		strDayName = DAT_OF_WEEK[mDayOfWeek - 1];

		mDateInfo_Tv.setText(getAddZeroTime(mMonth) + "月"
				+ getAddZeroTime(mDay) + "日");

		mTimeInfo_Tv.setText(getAddZeroTime(mHour) + ":"
				+ getAddZeroTime(mMinute));

		// "Today" is judged in GMT+8, the same zone used for the booking calendar.
		Calendar mRealcal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

		int year = mRealcal.get(Calendar.YEAR);

		int month = mRealcal.get(Calendar.MONTH) + 1;

		int day = mRealcal.get(Calendar.DAY_OF_MONTH);

		if (year == mYear && month == mMonth && day == mDay) {
			mDateName_Tv.setText("今天");
		} else {
			mDateName_Tv.setText(DAT_OF_WEEK[mDayOfWeek - 1]);
		}

	}

	// 显示时间对话框
	protected void showDateAndTimeDialog(int id) {
       switch(id) {
       case TIME_DIALOG_ID: {
           // 24-hour picker seeded with the current selection; its listener updates mHour and
           // mMinute.
           MyTimePickerDialog mDialog = new MyTimePickerDialog(this,
        		   mTimeSetListener, mHour, mMinute, true);
           mDialog.show();
       }
       break;
       case DATE_DIALOG_ID: {
           // 增加日期处理
           DialogUtil.showDatePickerDlg(this, mYear, mMonth, mDay, mDateSetListener);
       }
           break;
       }
	}

	// 时间选择器返回的监听器
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// Updates only the time fields and their label; the date is left as it was.
		public void onTimeSet(TimePicker arg0, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			mTimeInfo_Tv.setText(getAddZeroTime(mHour) + ":"
					+ getAddZeroTime(mMinute));
		}
	};

	// 日期选择器的监听器
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is used as a 1-based month here, like mMonth: it is compared with MONTH
			// + 1 and reduced by one before Calendar.set.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			boolean isToday = c.get(Calendar.YEAR) == mYear && c.get(Calendar.MONTH) + 1 == mMonth && c.get(Calendar.DAY_OF_MONTH) == mDay;
			// The shared calendar is moved to the chosen date only to read its weekday; isToday
			// was computed before this change.
			c.set(mYear, mMonth - 1, mDay);
			mDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			String tempDayName = DAT_OF_WEEK[mDayOfWeek - 1];
			if (isToday) {
				mDateName_Tv.setText("今天");
			} else {
				mDateName_Tv.setText(tempDayName);
			}
			mDateInfo_Tv.setText(getAddZeroTime(mMonth) + "月"
					+ getAddZeroTime(mDay) + "日");
		}
	};

	// 小于10时前面补0
	private static String getAddZeroTime(int time) {
		String strTime;
		// Pads one-digit values for display: 7 gives "07", 12 gives "12".
		if (time < 10) {
			strTime = "0" + time;
		} else {
			strTime = String.valueOf(time);
		}
		return strTime;
	}

	public void initMyLocInfo() {
		initMkSearch();
	}

	/**
	 * Runs only when the application has a map manager. The search object is reused across
	 * resumes, re-initialised each time with a new listener, and then the location thread starts.
	 */
	public void initMkSearch() {
		Fg114Application app = (Fg114Application) getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.start();
			if (mksearch == null)
				mksearch = new MKSearch();
			mksearch.init(app.mBMapMan, new AddressSearchListener());
			// The fix is fetched off the UI thread because getLocRun can wait about 10 s.
			new Thread(getLocRun).start();
		}
	}

	// 获取精确地址
	public void getLocationInfo() {
		// Runs on the UI thread through mLocHandle. It needs GPS, network and a fix; otherwise the
		// failure branch turns off the radius and reports no location.
		boolean isNetAvailable = ActivityUtil
					.isNetWorkAvailable(getApplicationContext());
		boolean haveGpsTag = Loc.isGpsAvailable();
		try {
			if (haveGpsTag && isNetAvailable && locInfo != null
					&& locInfo.getLoc() != null) {
				// The map library's GeoPoint takes microdegrees: a latitude of 23.129 becomes
				// 23129000.
				GeoPoint geo = new GeoPoint(
					(int) (locInfo.getLoc().getLatitude() * 1e6),
					(int) (locInfo.getLoc().getLongitude() * 1e6));

				// GPS gives WGS84 coordinates; they are converted to the map library's system
				// before the reverse geocode.
				geo = CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(geo));
				
					// 判断实时预订与GPS城市是否一致
					if (SessionManager.getInstance()
							.hasRealTimeBookByCurrentGpsCity()) {
						// A search is allowed from here on. A pending tap waiting on mdialog is
						// replayed instead of showing the address.
						canSelectRest = true;
						if (mdialog.isShowing()) {
							mRestOrderBtn.performClick();
							mdialog.dismiss();
						} else {
							// Cache key "version|lon|lat|" with formatted coordinates, the same
							// key AddressSearchListener writes, so a repeat visit at one spot
							// skips the network.
							StringBuilder sbKey = new StringBuilder();
							sbKey.append(ActivityUtil.getVersionName(this))
									.append('|');
							sbKey.append(GeoUtils.formatLongLat(locInfo
									.getLoc().getLongitude())).append('|');
							sbKey
									.append(GeoUtils.formatLongLat(locInfo
											.getLoc().getLatitude()))
									.append('|');
							String key = sbKey.toString();
							ValueObject vo = ValueCacheUtil.getInstance(this)
									.get("myLocInfo", key);
							// Expired or missing entries fall through to a new reverse geocode.
							if (vo != null && !vo.isExpired()) {
								mProgress.setVisibility(View.GONE);
								mAddressInfo = vo.getValue();
								if (!isSelectAddress) {
									myLocTv.setText(TITLE + mAddressInfo);
									myLocTv.requestFocus();
								}
							} else {
								// The reply arrives in AddressSearchListener.onGetAddrResult.
								// startGeocodeTimeout guards against it never arriving.
								mksearch.reverseGeocode(geo);
								startGeocodeTimeout();
							}
						}
					} else {
						// Real-time booking is not offered in the GPS city: the radius is dropped
						// and NO_CITY_INFO is shown without the TITLE prefix, the exact text the
						// restaurant button checks for.
						SessionManager.getInstance().getRealTimeResFilter()
								.setDistanceMeter(0);
						canSelectRest = true;
						if (mdialog.isShowing()) {
							mRestOrderBtn.performClick();
							mdialog.dismiss();
						} else {
							mAddressInfo = NO_CITY_INFO;
							myLocTv.setText(mAddressInfo);
							mProgress.setVisibility(View.GONE);
						}
					}
				
			} else {
				
					// Missing GPS, network or fix: searching is still allowed, without a distance
					// limit.
					SessionManager.getInstance().getRealTimeResFilter()
							.setDistanceMeter(0);
					canSelectRest = true;
					if (mdialog.isShowing()) {
						mRestOrderBtn.performClick();
						mdialog.dismiss();
					}else{
						mProgress.setVisibility(View.GONE);
						mAddressInfo = GET_NULL_LOC_INFO;
						if (!isSelectAddress) {
							myLocTv.setText(TITLE + mAddressInfo);
						}
					}
			
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each call replaces timstamp, so only the newest timeout thread can cancel; older ones find a
	 * different value and exit quietly.
	 */
	public void startGeocodeTimeout() {

		timstamp = System.nanoTime();
		new Thread(new GeocodeTimeout(timstamp)).start();
	}

	// 反向地理编码超时处理
	class GeocodeTimeout implements Runnable {

		/**
		 * The timstamp value this instance was created for.
		 */
		private long temp;

		public GeocodeTimeout(long mTemp) {
			temp = mTemp;
			// Set in the constructor, before the thread starts, so the request counts as pending
			// as soon as it is made.
			mGeocodeState.set(INPROGRESS);
		}

		@Override
		public void run() {
			SystemClock.sleep(SLEEP);
			// Gives up only if no reply came and no newer request started; CANCEL then makes
			// AddressSearchListener ignore a late reply.
			if (mGeocodeState.get() == INPROGRESS && timstamp == temp) {
				mGeocodeState.set(CANCEL);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAddressInfo = GET_NULL_LOC_INFO;
						if (!isSelectAddress) {
							myLocTv.setText(TITLE + mAddressInfo);
						}
						mProgress.setVisibility(View.GONE);
					}
				});
			}
		}

	}

	/**
	 * Receives the reverse-geocode reply. Only onGetAddrResult is used; the other callbacks are
	 * required by MKSearchListener and left empty.
	 */
	class AddressSearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			try {
				// A reply after the timeout has no effect; otherwise it marks SUCCESS so the
				// timeout thread leaves it alone.
				if (mGeocodeState.get() != CANCEL) {
				mGeocodeState.set(SUCCESS);
				if (result != null) {
					mProgress.setVisibility(View.GONE);
					StringBuffer sb = new StringBuffer();
					// Address text preference: district plus street when a district exists, else
					// the full address string, else the failure text.
					if (result.addressComponents.district != null) {
						sb.append(result.addressComponents.district);
						if (result.addressComponents.street != null) {
							sb.append(result.addressComponents.street);
						}
					} else if (result.strAddr != null) {
						sb.append(result.strAddr);
					} else {
						sb.append(GET_NULL_LOC_INFO);
					}
					mAddressInfo = sb.toString();
					if (!isSelectAddress) {
						myLocTv.setText(TITLE + mAddressInfo);
					}
					StringBuilder sbKey = new StringBuilder();
					sbKey.append(ActivityUtil.getVersionName(IndexActivity.this))
							.append('|');
					sbKey.append(
							GeoUtils.formatLongLat(locInfo.getLoc()
									.getLongitude())).append('|');
					sbKey
							.append(
									GeoUtils.formatLongLat(locInfo.getLoc()
											.getLatitude())).append('|');
					String key = sbKey.toString();
					// The old entry is removed before the new one is added, under the same key
					// getLocationInfo reads.
					ValueCacheUtil.getInstance(IndexActivity.this).remove(
							"myLocInfo", key);
					ValueCacheUtil.getInstance(IndexActivity.this).add(
							"myLocInfo", key, sb.toString(), "0", "-", -1);
				} else {
					SessionManager.getInstance().getRealTimeResFilter()
							.setDistanceMeter(0);
					mAddressInfo = GET_NULL_LOC_INFO;
					if (!isSelectAddress) {
						myLocTv.setText(TITLE + mAddressInfo);
					}
					mProgress.setVisibility(View.GONE);
				}
				}
			} catch (Exception e) {
			}
			

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int arg1, int arg2) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		}

	}
	
}
