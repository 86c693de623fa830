/*
 * Shows one restaurant's detail page and the booking controls that go with it. onCreate reads the
 * restaurant id, the optional name and logo, a follow-on page and a default booking time from the
 * extras. It then shows the session copy of the restaurant data, marked expired, and fetches fresh
 * data with GetPageResInfoDataTask. When data arrives, setView fills the header, phones, photo,
 * booking calendar, special dishes and promotions. A second request then loads comments, and
 * jumpToNextPage may open a follow-on page. The chosen booking date and time live in
 * mYear..mMinute, with a 1-based month. The pickers change them and re-query room state, and
 * getBookTime rebuilds a Calendar from them for every page opened from here.
 */
package com.fg114.main.app.activity.resandfood;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fg114.main.analytics.TraceManager;
import com.fg114.main.app.Fg114Application;
import com.fg114.main.app.Settings;
import com.fg114.main.app.activity.ErrorReportActivity;
import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.app.activity.mealcombo.MealComboDetailActivity;
import com.fg114.main.app.adapter.CommentAdapter;
import com.fg114.main.app.adapter.SimpleFoodListAdapter;
import com.fg114.main.app.view.ActionItem;
import com.fg114.main.app.view.EllipsizeText;
import com.fg114.main.app.view.LineView;
import com.fg114.main.app.view.MyImageView;
import com.fg114.main.app.view.MyListView;
import com.fg114.main.app.view.MyTimePickerDialog;
import com.fg114.main.app.view.QuickAction;
import com.fg114.main.cache.ValueCacheUtil;
import com.fg114.main.cache.ValueObject;
import com.fg114.main.service.dto.DishOrderDTO;
import com.fg114.main.service.dto.ErrorReportTypeData;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.PageResInfo3DTO;
import com.fg114.main.service.dto.ResAndFoodData;
import com.fg114.main.service.dto.ResInfo3Data;
import com.fg114.main.service.dto.ResPromoData;
import com.fg114.main.service.dto.ResTelInfo;
import com.fg114.main.service.dto.RoomState;
import com.fg114.main.service.dto.SpecialRestData;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.service.task.GetPageResInfoDataTask;
import com.fg114.main.service.task.GetRoomStateTask;
import com.fg114.main.service.task.PostRestLikeTask;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.OpenPageDataManager;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.SharedprefUtil;
import com.fg114.main.util.UnitUtil;
import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;
import com.valmelor.sanofi.utils.Adjustor;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 餐厅详情页
 * 
 */
public class RestaurantDetailActivity extends MainFrameActivity {

	/**
	 * Dialog ids that showMyDialog switches on; the choiceTime and choiceDate click handlers pass
	 * them in.
	 */
	private static final int TIME_DIALOG_ID = 0;
	private static final int DATE_DIALOG_ID = 1;

	// 当前OpenPage的数据，包括id、操作流水等
	private OpenPageDataManager.OpenPageData openPageData = null;
	/**
	 * Booking time read once by initBookingDatetime in initComponent; after that the
	 * mYear..mMinute fields are the only source of the booking time.
	 */
	private Calendar initOrderDatetime = null;

	private final static String TAG = "RestaurantDetailActivity";

	// 第一种地图类型
	private static final String MAP_TYPE_FIRST_CHOICE = "GoogleMap";
	// 地图类型优先级，越早的优先级越高
	private static final String[] MAP_TYPE = new String[] { MAP_TYPE_FIRST_CHOICE, // 第一选择
			"GoogleMap", "Brut", "BaiduMap", "Mapbar1", "Mapbar2", "MiniMap", "Browser" };
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1; for example
	 * Saturday (7) maps to index 6.
	 */
	private static final String[] DAT_OF_WEEK = new String[] { "星期日", "星期一", "星期二",
			"星期三", "星期四", "星期五", "星期六" };

	private ScrollView scrollView;
	private MyImageView ivResPic;
	// 餐厅图片的数量
	private TextView picNum;
	private TextView tvResName;
	private TextView tvTasteNum;
	private TextView tvEnvNum;
	private TextView tvServiceNum;
	// 动画效果Text
	private TextView animationText;
	private TextView voteNum;
	private TextView discountName;
	/**
	 * buildPromotionList shows noDiscount when there are no promotions, otherwise hides it and
	 * appends one inflated row per promotion to discountList.
	 */
	TextView noDiscount;
	LinearLayout discountLayout;
	LinearLayout discountList;

	// 喜欢
	private Button btnLike;
	// 不喜欢
	private Button btnDislike;
	// 喜欢率
	private TextView likePercent;

	// 预定区域
	private ViewGroup choiceDate;
	private ViewGroup choiceTime;
	private ViewGroup bottomLayout;
	private ViewGroup orderButtonsLayout;
	private TextView dayOfWeekString;
	private TextView dateString;
	private TextView timeString;
	private Button btnCreateOrder1;
	private Button btnCreateOrder2;
	private ViewGroup bookByTelLayout;
	private Button btnBookByTel;
	private TextView tvCantBook;
	private View line2;
	private ViewGroup calendarLayout;

	private ViewGroup tvAddressLayout;

	private TextView tvAvgPrice;
	private TextView tvAddress;
	private TextView tvTel;
	private Button btnAddPhone;
	// 特色菜个数
	private TextView specialFoodNum;
	// 点评个数
	private TextView commentNum;
	/**
	 * Loaded once in initComponent and replayed on animationText by showScoreCompleteAnimation
	 * each time a first vote is cast.
	 */
	private Animation gradeAnimation;

	private LinearLayout plLayout;
	private RelativeLayout tscLayout;

	private ViewGroup tvFoodListLayout;
	private EllipsizeText tvFoodList;
	private TextView tvDishOnline;
	private ViewGroup addFoodLayout;
	private Button addFood;

	private MyListView lvCommentList;

	private LinearLayout routeLayout;
	private LinearLayout errorReportLayout;

	// 获取当前的时间
	Calendar cNow = Calendar
			.getInstance(TimeZone.getTimeZone("GMT+8"));
	/**
	 * Selected booking date and time. mMonth is 1-based (Calendar.MONTH + 1), so every place that
	 * builds a Calendar from these fields subtracts 1 again.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mDayOfWeek;

	/**
	 * Rebuilt on every showRoutePanel call; the three route item listeners dismiss whichever
	 * instance this field holds at click time.
	 */
	private QuickAction mQuickAction;

	/**
	 * Pairs of character offsets filled by initBeforeEllipsize and handed to tvFoodList so it can
	 * tell where each popularity bracket starts and ends.
	 */
	private List<int[]> startEndPoi = new ArrayList<int[]>();

	private String restaurantId;
	private String resName;
	private String resLogoUrl;
	/**
	 * Element 0 is the restaurant name and element 1 the logo URL, when the opening page supplies
	 * the array.
	 */
	private String[] nameAndLogoUrl;
	/**
	 * Session copy at first, then replaced by the server's object only when a fetch reports that
	 * an update is needed; nearly every method here dereferences it.
	 */
	private ResInfo3Data restaurantInfo;

	// 点评
	private CommentAdapter commentAdapter;
	// 菜品点评
	private SimpleFoodListAdapter foodAdapter;

	/**
	 * Compared in jumpToNextPage against "map", "picture", "describe", "discount", "food" and
	 * "comment"; any other value opens nothing.
	 */
	private String mNextPage;
	
	/**
	 * Each content layout has a matching loading layout; the loading one is shown first and
	 * swapped out by setView (info sections) or by the comment task (comment list).
	 */
	private LinearLayout resInfoLayout;
	private LinearLayout resInfoLoadingLayout;
	private LinearLayout resOtherInfoLayout;
	private LinearLayout resOtherInfoLoadingLayout;
	private LinearLayout resCommentListLayout;
	private LinearLayout resCommentLoadingLayout;
	//其它2项的布局
	private LinearLayout otherResInfoLayout;
	//上方项
	private LinearLayout llSpecialFoodTitle;
	
	/**
	 * 自定义弹出窗口
	 */
	private PopupWindow buttonPanelDialog;
	private View buttonPanelView;
	private Button btnDialogUploadFromCamera;
	private Button btnDialogUploadFromLocal;
	private Button btnDialogBookByPhone;
	private Button btnDialogBookByNet;
	private Button btnDialogCancle;
	
	/**
	 * Read from the extras. It becomes this page's result code and is also the request code used
	 * when opening the add-phone report page.
	 */
	private int fromPage;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The value 32 used here is the same one passed as fromPage and request code to every page
		// this activity opens.
		setActivityId(32);
		
		// The returned record is passed to taskStart and taskEnd around the detail request, then
		// to pageEnd once the page has rendered, after which the field is nulled.
		openPageData = OpenPageDataManager.getInstance().pageStart("detail");

		// 取得从前一页传递的值
		Bundle bundle = getIntent().getExtras();
		// A missing key yields 0, which then goes straight to setResult below.
		fromPage = bundle.getInt("fromPage");
		// 获取当前餐厅的主键id
		restaurantId = bundle.getString("keyId");
		// 餐厅名称、图片的url
		nameAndLogoUrl = bundle.getStringArray("content");
		// Without this array, resName stays null, so the title is only filled once setView runs,
		// and onFinishTakePic later receives a null name.
		if (nameAndLogoUrl != null) {
			resName = nameAndLogoUrl[0];
			resLogoUrl = nameAndLogoUrl[1];
		}
		
		// 用户要打开的下一个页面
		if (bundle.containsKey("resDetailNextPage")) {
			// Stored for jumpToNextPage, which runs only after the detail data has been rendered.
			mNextPage = bundle.getString("resDetailNextPage");
		}
		
		// 初始预约日期时间
		if (bundle.containsKey("defaultBookTime") && 
				bundle.getSerializable("defaultBookTime") != null) {
			//页面传值过来
			initOrderDatetime = (Calendar) bundle.getSerializable("defaultBookTime");
		} else {
			//取上次的值
			initOrderDatetime = SessionManager.getInstance().getDefaultBookTime();
		}
		
		// bundleData is inherited from MainFrameActivity; setView later adds the restaurant name
		// and coordinates to it.
		bundleData.putString("keyId", restaurantId);
		
		// The result code handed back to the caller is the fromPage value it sent in.
		setResult(fromPage);
		
		// 页面的初始化
		// 如果有缓存则取缓存
		restaurantInfo = SessionManager.getInstance().getRestaurantInfo(
				this, restaurantId);
		// 只要进入此页面就当为过期，然后重新获取新数据来刷新页面
		restaurantInfo.isExpired = true;

		// initComponent must run first because the task callbacks write to the view fields it
		// looks up. The session object was just marked expired, so executeGetPageResInfoDataTask
		// always takes its network branch from here. It sends the cached timestamp, and when the
		// reply's isNeedUpdateTag is false the cached object is the one rendered.
		initComponent();

		boolean isNetAvailable = ActivityUtil
				.isNetWorkAvailable(getApplicationContext());
		// With no network the page opens ShowErrorActivity and makes no request, so the loading
		// placeholders stay in place.
		if (!isNetAvailable) {
			Bundle bund = new Bundle();
			bund.putString("content",
					getString(R.string.text_info_net_unavailable));
			ActivityUtil.jump(RestaurantDetailActivity.this,
					ShowErrorActivity.class, 32, bund);
		} else {
			executeGetPageResInfoDataTask();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 选中详情标签
		getRbDetail().setChecked(true);

		// Each visit is traced under a path built from the restaurant id.
		TraceManager.getInstance().enterPage(
				"/shop/" + restaurantId + "/detail");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SystemClock.sleep(700);
			}
		}).start();

		// 需要刷新点评
		if (Settings.NEED_REFRESH_REST_COMMENT) {
			// 点评里面有新的数据了
			if (restaurantInfo != null
					&& !CheckUtil.isEmpty(restaurantInfo.getId())
					&& restaurantInfo.getId().equals(Settings.COMMENT_RES_ID)) {
				// Comments are reloaded only when the shared flag names this restaurant. Clearing
				// the flag and id afterwards makes the reload happen once per change.
				executeGetPageResInfoCommentTask();

				Settings.NEED_REFRESH_REST_COMMENT = false;
				Settings.COMMENT_RES_ID = "";
			}
		}
	}
	
	
	/**
	 * Posts a scroll-to-top onto the UI thread, so it can be called from any thread.
	 */
	public void scrollAdjust(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	} 
	

	@Override
	public void finish() {
		// Image bitmaps are released before the activity goes away; see recycle.
		recycle();
		super.finish();
	}

	@Override
	protected String getRestaurantId() {
		return restaurantId;
	}

	@Override
	protected String getRestaurantName() {
		// Returns an empty string rather than null while no data is loaded.
		return restaurantInfo == null ? "" : restaurantInfo.getName();
	}

	// 全屏视图
	private LayoutInflater mInflater;
	/**
	 * Every view lookup in initComponent goes through this inflated layout, and it is attached to
	 * the main layout only at the end of that method.
	 */
	private View contextView;

	/**
	 * 初始化元件
	 * 
	 */
	private void initComponent() {
		// 标题的设定
		getTvTitle().setText(R.string.text_title_restaurant_detail);
		getBtnGoBack().setText(R.string.text_button_back);
		// The option button is set up as a map button but hidden; setView makes it visible only
		// when both coordinates are non-zero.
		getBtnOption().setVisibility(View.VISIBLE);
		getBtnOption().setText(R.string.text_layout_res_map);
		getBtnOption().setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.geo_arrow), null, null, null);
		getBtnOption().setCompoundDrawablePadding(5);
		getBtnOption().setVisibility(View.INVISIBLE);

		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the layout params are supplied when it is added with
		// FILL_PARENT at the end of this method.
		contextView = mInflater.inflate(R.layout.restaurant_detail, null);

		scrollView = (ScrollView) contextView
				.findViewById(R.id.detail_res_scrollBar);

		tvResName = (TextView) contextView
				.findViewById(R.id.detail_res_tvResName);
		tvTasteNum = (TextView) contextView
				.findViewById(R.id.detail_res_tvTasteNum);
		tvEnvNum = (TextView) contextView
				.findViewById(R.id.detail_res_tvEnvNum);
		tvServiceNum = (TextView) contextView
				.findViewById(R.id.detail_res_tvServiceNum);
		animationText = (TextView) contextView
				.findViewById(R.id.grade_animation_text);
		btnLike = ((Button) contextView.findViewById(R.id.detail_res_like_button));
		btnDislike = ((Button) contextView.findViewById(R.id.detail_res_dislike_button));
		likePercent = ((TextView) contextView
				.findViewById(R.id.detail_res_like_percent));
		voteNum = ((TextView) contextView
				.findViewById(R.id.detail_res_vote_num));

		discountName = (TextView) contextView
				.findViewById(R.id.rest_detail_discountName);
		choiceDate = ((ViewGroup) contextView
				.findViewById(R.id.calender_left_date));
		choiceTime = ((ViewGroup) contextView
				.findViewById(R.id.calender_right_time));
		bottomLayout = ((ViewGroup) contextView
				.findViewById(R.id.calender_bottomlayout));
		orderButtonsLayout = ((ViewGroup) contextView
				.findViewById(R.id.calendar_order_buttons_layout));
		dayOfWeekString = (TextView) contextView
				.findViewById(R.id.calender_day_of_week_string);
		dateString = ((TextView) contextView
				.findViewById(R.id.calender_date_string));
		timeString = ((TextView) contextView
				.findViewById(R.id.calender_time_string));
		btnCreateOrder1 = ((Button) contextView
				.findViewById(R.id.detail_res_btnCreateOrder1));
		btnCreateOrder2 = ((Button) contextView
				.findViewById(R.id.detail_res_btnCreateOrder2));

		bookByTelLayout = ((ViewGroup) contextView
				.findViewById(R.id.detail_res_book_by_tel_layout));

		btnBookByTel = ((Button) contextView
				.findViewById(R.id.detail_res_book_by_tel));
		tvCantBook = ((TextView) contextView
				.findViewById(R.id.detail_res_cantBook));
		line2 = contextView.findViewById(R.id.calendar_horizontal_line2);
		calendarLayout = ((ViewGroup) contextView
				.findViewById(R.id.calendar_progress_layout));

		tvAddressLayout = ((ViewGroup) contextView
				.findViewById(R.id.detail_res_tvAddress_layout));
		tvAvgPrice = ((TextView) contextView
				.findViewById(R.id.detail_res_tvAvgPrice));
		tvAddress = ((TextView) contextView
				.findViewById(R.id.detail_res_tvAddress));
		tvTel = ((TextView) contextView.findViewById(R.id.detail_res_tvTel));
		btnAddPhone = ((Button) contextView
				.findViewById(R.id.detail_res_add_phone));
		specialFoodNum = ((TextView) contextView
				.findViewById(R.id.detail_res_special_food_num));
		commentNum = ((TextView) contextView
				.findViewById(R.id.detail_res_comment_num));
		ivResPic = ((MyImageView) contextView
				.findViewById(R.id.detail_res_ivResPic));
		picNum = ((TextView) contextView
				.findViewById(R.id.detail_res_pic_num));
		tvFoodList = ((EllipsizeText) contextView
				.findViewById(R.id.detail_res_tvFoodList));

		tvFoodListLayout = ((ViewGroup) contextView
				.findViewById(R.id.detail_res_tvFoodList_layout));

		lvCommentList = ((MyListView) contextView
				.findViewById(R.id.detail_res_lvCommentList));
		plLayout = ((LinearLayout) contextView
				.findViewById(R.id.detail_res_plLayout));
		tscLayout = ((RelativeLayout) contextView
				.findViewById(R.id.detail_res_tscLayout));
		addFoodLayout = ((ViewGroup) contextView
				.findViewById(R.id.detail_res_add_food_layout));
		addFood = ((Button) contextView.findViewById(R.id.detail_res_add_food));
		resInfoLayout = ((LinearLayout) contextView
				.findViewById(R.id.detail_res_resInfoLayout));
		resInfoLoadingLayout = ((LinearLayout) contextView
				.findViewById(R.id.detail_res_resInfoLoadingLayout));
		resOtherInfoLayout = ((LinearLayout) contextView
				.findViewById(R.id.detail_res_resOtherInfoLayout));
		resOtherInfoLoadingLayout = ((LinearLayout) contextView
				.findViewById(R.id.detail_res_resOtherInfoLoadingLayout));
		resCommentListLayout = ((LinearLayout) contextView
				.findViewById(R.id.detail_res_commentListLayout));
		resCommentLoadingLayout = ((LinearLayout) contextView
				.findViewById(R.id.detail_res_resCommentLoadingLayout));
		otherResInfoLayout = ((LinearLayout) contextView
				.findViewById(R.id.detail_res_otherResInfoLayout));
		routeLayout = ((LinearLayout) contextView
				.findViewById(R.id.detail_res_routeLayout));
		errorReportLayout = ((LinearLayout) contextView
				.findViewById(R.id.detail_res_errorReportLayout));
		llSpecialFoodTitle = ((LinearLayout) contextView
				.findViewById(R.id.detail_res_llSpecialFoodTitle));
		
		discountLayout = ((LinearLayout) contextView
				.findViewById(R.id.detail_restaurant_discount_layout));
		discountList = ((LinearLayout) contextView
				.findViewById(R.id.detail_restaurant_discount_list));
		noDiscount = ((TextView) contextView
				.findViewById(R.id.detail_restaurant_no_discount));
		
		//未上线的提示
		tvDishOnline = ((TextView) contextView
				.findViewById(R.id.detail_res_tvDishOnline));

		// 判断是否安装了GOOGLE地图软件。
		boolean isGoogleMapsInstalled = ActivityUtil.isAppInstalled(this,
				"com.google.android.apps.maps");
		// 删除路线图标
		if (!isGoogleMapsInstalled) {
			// routeMap only builds Google Maps intents, so the route entry is removed when that
			// app is absent.
			routeLayout.setVisibility(View.GONE);
		}

		// 餐厅图市url为空（店家不想放图，为不显示图片loading的动画）
		if (CheckUtil.isEmpty(resLogoUrl)) {
			// With no URL the loading drawable stays as a placeholder until setView sets either
			// the server image or no_pic_of_rest.
			ivResPic.setImageResource(R.drawable.loading);
		} else {
			ivResPic.setImageByUrl(resLogoUrl, true, 0, ImageView.ScaleType.CENTER_CROP);
		}

		// 全部图片浏览
		ivResPic.setOnClickListener(new View.OnClickListener() {
			// Opens the picture page with content 2; the special dishes block in setView opens the
			// same page with the same values.
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("keyId", restaurantId);
				bundle.putInt("content", 2);
				ActivityUtil.jump(RestaurantDetailActivity.this,
						RestaurantPicActivity.class, 32,
						bundle);
			}
		});

		// 餐厅名称
		if (!CheckUtil.isEmpty(resName)) {
			// Shows the passed-in name at once; setView overwrites it with the server name.
			tvResName.setText(resName);
		}
		
		// 初始其它页面分块可见状态
		resInfoLayout.setVisibility(View.GONE);
		// Every section starts on its loading view so nothing half-filled shows before data
		// arrives.
		resInfoLoadingLayout.setVisibility(View.VISIBLE);
		resOtherInfoLayout.setVisibility(View.GONE);
		resOtherInfoLoadingLayout.setVisibility(View.VISIBLE);
		resCommentListLayout.setVisibility(View.GONE);
		resCommentLoadingLayout.setVisibility(View.VISIBLE);

		//INIT
		animationText.setVisibility(View.GONE);// 点赞动画
		bookByTelLayout.setVisibility(View.GONE);// 电话预约
		calendarLayout.setVisibility(View.GONE);// 日期loading
		picNum.setVisibility(View.GONE);// 图片张数

		// Restores the cached vote so the like and dislike buttons show the user's earlier choice
		// before any data loads.
		restoreLikeOrDislike();
		
		//初始化预约状态
		setCalendarCanBookStatus(0);
		//初始化预约日期时间
		initBookingDatetime(initOrderDatetime);
		//按钮不显示，等这个URL传过来
		setBtnCallGone();

		// 显示JPMenu条
		getMenuLayout().setVisibility(View.VISIBLE);

		// Selecting any tab other than detail opens another page carrying the current booking
		// time; the upload and other tabs just switch the selection back to detail.
		getMenuGroup().setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Re-checking the detail tab also fires this listener with the detail id,
						// which is ignored, so the snap-back does not loop.
						if (checkedId != getRbDetail().getId()) {
							if (checkedId == getRbComment().getId()) {
								// 点评
								final Bundle bundle = new Bundle();
								bundle.putString("keyId", restaurantId);
								// getBookTime builds a fresh Calendar from the fields, so the next
								// page gets whatever date and time the user picked here.
								bundle.putSerializable("defaultBookTime", getBookTime());
								ActivityUtil.jump(
										RestaurantDetailActivity.this,
										RestaurantCommentActivity.class,
										32, bundle);
							} else if(checkedId == getRbDiscount().getId()) {
								//特惠
								final Bundle bundle = new Bundle();
								bundle.putString("keyId", restaurantId);
								bundle.putSerializable("defaultBookTime", getBookTime());
								ActivityUtil.jump(
										RestaurantDetailActivity.this,
										RestaurantDiscountActivity.class,
										32, bundle);
							} else if (checkedId == getRbUpload().getId()) {
								// 上传
								getRbDetail().setChecked(true);
								
							} else if (checkedId == getRbOther().getId()) {
								// 其它
								getRbDetail().setChecked(true);
							}
						}
					}
				});

		// 上传点评菜品按钮图片
		getMenuGroupUploadButton().setClickable(false);
		// The upload and other tab buttons stay unclickable until setView re-enables them after
		// data has loaded.
		getMenuGroupOtherButton().setClickable(false);

		choiceDate.setOnClickListener(new View.OnClickListener() {
			// 选择预订日期（未完成时的默认画面）
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				//调日历
				RestaurantDetailActivity.this.showMyDialog(DATE_DIALOG_ID);
			}
		});

		choiceTime.setOnClickListener(new View.OnClickListener() {
			// 选择预订时间（未完成时的默认画面）
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				//调时间选择
				RestaurantDetailActivity.this.showMyDialog(TIME_DIALOG_ID);
			}
		});

		gradeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.restaurant_picture_detail_grade_rise_from_bottom);

		// 加入全部视图
		getMainLayout().addView(contextView, FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
	}
	
	/**
	 * 有预约日期时间
	 */
	private void initBookingDatetime(Calendar calDefault) {
		// Copies the Calendar into the editable fields. For example, a March date gives MONTH 2,
		// stored as mMonth 3; getBookTime turns it back into 2.
		mYear = calDefault.get(Calendar.YEAR);
		mMonth = calDefault.get(Calendar.MONTH) + 1;
		mDay = calDefault.get(Calendar.DAY_OF_MONTH);
		mHour = calDefault.get(Calendar.HOUR_OF_DAY);
		mMinute = calDefault.get(Calendar.MINUTE);
		mDayOfWeek = calDefault.get(Calendar.DAY_OF_WEEK);

		// 设定初始化日期
		dayOfWeekString.setText(getDayOfWeekString(calDefault));
		// The date and time labels are set here only; later the pickers update them one at a time.
		dateString.setText(getDateString(calDefault));
		timeString.setText(getTimeString(calDefault));
	}

	/**
	 * 根据所选的时间和类型跳至预定画面
	 * 
	 * @param bookType
	 *            预订类型（0:大厅 1:包房）
	 */
	private void goBookOrder(View v, int bookType) {
		// Blocks a quick repeated tap from opening the booking page twice.
		ViewUtils.preventViewMultipleClick(v, 1000);

		Bundle bundle = new Bundle();
		// Passes the picked booking time and the room type (0 hall, 1 private room) to the net
		// booking page, which returns to this page.
		bundle.putInt("fromPage", 32);
		//预定日期时间
		bundle.putSerializable("defaultBookTime", getBookTime());
		//包房，大厅
		bundle.putInt("defaultRoomType", bookType);
		//返回按钮文字
		bundle.putString("leftGoBackBtn", "餐厅详情");
		//餐厅ID
		bundle.putString("keyId", restaurantId);
		ActivityUtil.jump(RestaurantDetailActivity.this,
				BookingFromNetActivity.class,
				32, bundle);

		// The analytics event uses restaurantInfo's id, so this needs loaded data; the hall and
		// room buttons only get this handler after data has loaded.
		TraceManager.getInstance().dispatchEvent("餐厅", "在线预订",
				restaurantInfo.getId(), 0);
	}

	/**
	 * 显示时间
	 * 
	 * @param date
	 *            时间
	 * @return 用号码表示时间的字符串
	 */
	private CharSequence getTimeString(Calendar date) {
		// Zero-pads both parts through getAddZeroTime, so 9:05 gives "09:05".
		int mHour = date.get(Calendar.HOUR_OF_DAY);
		int mMinute = date.get(Calendar.MINUTE);
		return new StringBuilder().append(getAddZeroTime(mHour)).append(":")
				.append(getAddZeroTime(mMinute)).toString();
	}

	/**
	 * 显示日期
	 * 
	 */
	private CharSequence getDateString(Calendar date) {
		// No padding here: month index 2, day 7 gives "3月7日".
		int mMonth = date.get(Calendar.MONTH) + 1;
		int mDay = date.get(Calendar.DAY_OF_MONTH);
		return new StringBuilder().append(mMonth).append("月").append(mDay)
				.append("日").toString();
	}
	/**
	 * 
	 * @param date
	 * @return 显示将来的订位的星期
	 */
	private String getDayOfWeekString(Calendar date) {
		// 今日是几号
		int mYear1 = cNow.get(Calendar.YEAR);
		// 获取当前月份
		int mMonth1 = cNow.get(Calendar.MONTH) + 1;
		// 获取当前日期
		int mDay1 = cNow.get(Calendar.DAY_OF_MONTH);

		// The reference date is cNow, taken when the activity was created, so "today" means the
		// creation day even if the page stays open past midnight.
		int mYear2 = date.get(Calendar.YEAR);
		int mMonth2 = date.get(Calendar.MONTH) + 1;
		int mDay2 = date.get(Calendar.DAY_OF_MONTH);
		int mDayOfWeek2 = date.get(Calendar.DAY_OF_WEEK);

		// 日期、时间选择框的显示
		if (mYear1 == mYear2 && mMonth1 == mMonth2 && mDay1 == mDay2) {
			// A match on year, month and day shows "今天" instead of the weekday name.
			return "今天";
		}
		// Saturday has DAY_OF_WEEK 7, so it reads index 6.
		return DAT_OF_WEEK[mDayOfWeek2 - 1];
	}

	/**
	 * 
	 * @param status
	 *            (0:无法预定1:电话预订2:网上预定3:只显示提示)
	 */
	private void setCalendarCanBookStatus(int status, String ... hintString) {
		// Sets which of five booking views show: 0 only the cannot-book text, 1 only the phone
		// booking row, 2 the date and time row with the order buttons, 3 the hint text plus the
		// date and time row without buttons. Any other status leaves visibility unchanged.
		switch (status) {
		case 0: {
			tvCantBook.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			orderButtonsLayout.setVisibility(View.GONE);
			bookByTelLayout.setVisibility(View.GONE);
		}
			break;
		case 1: {
			tvCantBook.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			orderButtonsLayout.setVisibility(View.GONE);
			bookByTelLayout.setVisibility(View.VISIBLE);
		}
			break;
		case 2: {
			tvCantBook.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			orderButtonsLayout.setVisibility(View.VISIBLE);
			bookByTelLayout.setVisibility(View.GONE);
		}
			break;
		case 3: {
			tvCantBook.setVisibility(View.VISIBLE);
			// Falls back to the default notice when no hint is passed, the varargs array is null,
			// or the first hint is empty.
			tvCantBook.setText(hintString == null || hintString.length == 0 || CheckUtil.isEmpty(hintString[0]) ? "提示：暂时无法预订！" : hintString[0]);
			line2.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			orderButtonsLayout.setVisibility(View.GONE);
			bookByTelLayout.setVisibility(View.GONE);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Records this restaurant in the local recent-history list as a restaurant entry (tag 1). Food
	 * fields are blanked and flags set false. Callers must have a non-null restaurantInfo.
	 */
	private void cacheRecentHistory() {
		ResAndFoodData data = new ResAndFoodData();
		data.setTag(1); // 1餐厅 2菜品
		data.setResId(restaurantInfo.getUuid());
		data.setFoodId("");
		data.setFoodName("");
		data.setResName(restaurantInfo.getName());
		data.setPicUrl(restaurantInfo.getResPicUrl());
		data.setPriceNum("");
		data.setMenuTypeInfo(restaurantInfo.getMenuTypeInfo());
		data.setAvgPrice(restaurantInfo.getAvgPrice());
		data.setOverallNum(restaurantInfo.getOverallNum());
		data.setSpecialRestTag(false);
		data.setDistanceMeter("");
		data.setHotNum(0);
		data.setDescription("");
		data.setDaydayDiscountTimeStr("");
		data.setCanBookingTag(restaurantInfo.isCanBookingTag());
		data.setTodayFoodTag(false);
		data.setResAddress(restaurantInfo.getAddress());
		data.setYhTag(false);
		data.setGefxTag(false);
		data.setMbTag(false);
		data.setXjqTag(false);
		data.setTcTag(false);

		// The list manager takes the activity as context for storage.
		SessionManager.getInstance().getListManager().addHistoryList(this, data);
	}

	/**
	 * 点击餐厅的某个条目（本类内部画面切换作用）
	 * 
	 */
	private void executeGetPageResInfoDataTask() {
		// 先通过餐厅id在本地查询是否有该餐厅详细信息的缓存，未过期则直接显示
		if (restaurantInfo != null && !restaurantInfo.isExpired) {
			// 缓存中有，直接取缓存
			setView();
			//必须的，不然页面加载完了才能可见，此时顺序不对
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					 // Posting the scroll puts it behind the work setView just queued on the UI
					 // thread, so it applies to the filled-in content.
					 scrollView.scrollTo(0, 0);
				}
			});
			// 缓存显示最近历史
			cacheRecentHistory();
			// 取点评数据
			executeGetPageResInfoCommentTask();
			// 取下个页面的数据
			jumpToNextPage();

		} else {
			// The Calendar starts at the current instant, and set only replaces date, hour and
			// minute, so seconds and milliseconds carry over from now.
			Calendar orderTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			orderTime.set(mYear, mMonth - 1, mDay, mHour, mMinute);
			
			// Sends the cached timestamp so the reply can say whether the stored copy is still
			// current. restaurantInfo must be non-null, which onCreate already relies on.
			final GetPageResInfoDataTask getPageResInfoDataTask = new GetPageResInfoDataTask(
					null, RestaurantDetailActivity.this, restaurantId,
					restaurantInfo.getTimestamp(), orderTime.getTimeInMillis());
			// A network failure calls this method again, building and running a fresh task each
			// time.
			getPageResInfoDataTask.setCallBack(new BaseTask.Callback() {
				@Override
				public void onNetworkFail(JsonPack result) {
					executeGetPageResInfoDataTask();
				}				
			});
			
			// taskStart is paired with the taskEnd call in the callback; a retry after a failure
			// calls taskStart again with the same record.
			OpenPageDataManager.getInstance().taskStart(openPageData);
			getPageResInfoDataTask.execute(new Runnable() {

				@Override
				public void run() {
					try {
						OpenPageDataManager.getInstance().taskEnd(openPageData, getPageResInfoDataTask.getRequestUrl());
						PageResInfo3DTO dto = getPageResInfoDataTask.dto;
						// The server's object replaces the cached one only when the reply asks for
						// it; its timestamp and the local receive time are then stamped on it.
						if (dto != null && dto.isNeedUpdateTag()) {
							restaurantInfo = dto.getResInfo();
							restaurantInfo.setTimestamp(dto.getTimestamp());
							restaurantInfo.setLastUpdateTime(new Date()
									.getTime());
						}

						// 缓存显示最近历史，用当前的餐厅在SESSION中的数据来存储数据库中最近历史
						cacheRecentHistory();

						// Writing back to the session lets the next visit start from this copy,
						// which onCreate will again mark expired.
						SessionManager.getInstance().setRestaurantInfo(
								RestaurantDetailActivity.this,
								restaurantInfo);
						
						// Rendering, comments and the follow-on page run in that order, so
						// jumpToNextPage sees filled-in data.
						setView();
						//必须的，不然页面加载完了才能可见，此时顺序不对
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								 scrollView.scrollTo(0, 0);
							}
						});
						// 单独加载点评
						executeGetPageResInfoCommentTask();
						
						// 取下个页面的数据
						jumpToNextPage();

						// Reached only when everything above succeeded; an exception skips pageEnd
						// and leaves openPageData set.
						OpenPageDataManager.getInstance().pageEnd(openPageData);
						openPageData = null;

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}
	
	/**
	 * 查询日历栏位餐厅状态
	 */
	private void executeGetRoomStateForCalendar() {

		// Uses the same construction as the detail request, so room state is asked for at the
		// picked date and time.
		Calendar orderTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		orderTime.set(mYear, mMonth - 1, mDay, mHour, mMinute);
		
		final GetRoomStateTask getRoomStateTask = new GetRoomStateTask(
				null, RestaurantDetailActivity.this, restaurantId,
				orderTime.getTimeInMillis());
		
		// Hides the booking rows behind a spinner until one of the two runnables below runs.
		showCalendarProgress(true);
		getRoomStateTask.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// 状态显示
					showCalendarProgress(false);
					// A null result, an exception, and the second (failure) runnable all end in
					// setCalendarRoomState(null), which greys both order buttons.
					RoomState dto = getRoomStateTask.dto;
					setCalendarRoomState(dto);
				} catch (Exception e) {
					showCalendarProgress(false);
					setCalendarRoomState(null);
					e.printStackTrace();
				}

			}
		},new Runnable() {
			
			@Override
			public void run() {
				showCalendarProgress(false);
				setCalendarRoomState(null);
			}
		});
	}
	
	/**
	 * 
	 * @param isShow true为显示loading，false反之
	 */
	private void showCalendarProgress(boolean isShow) {
		// true shows the spinner and hides the booking rows; false shows the date row and order
		// buttons and always hides the cannot-book text. setCalendarRoomState runs right after and
		// sets the final status. bookByTelLayout is left as it is in both cases.
		if (isShow) {
			calendarLayout.setVisibility(View.VISIBLE);
			tvCantBook.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			orderButtonsLayout.setVisibility(View.GONE);
		} else {
			calendarLayout.setVisibility(View.GONE);
			tvCantBook.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			orderButtonsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 取点评数据
	 */
	private void executeGetPageResInfoCommentTask() {
		// A second request of the same task type, sent with the same parameters as the detail
		// fetch, whose reply is read only for its comment fields.
		Calendar orderTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		orderTime.set(mYear, mMonth - 1, mDay, mHour, mMinute);
		
		final GetPageResInfoDataTask getPageResInfoDataTask = new GetPageResInfoDataTask(
				null, RestaurantDetailActivity.this, restaurantId,
				restaurantInfo.getTimestamp(), orderTime.getTimeInMillis());
		getPageResInfoDataTask.execute(new Runnable() {

			@Override
			public void run() {
				try {
					PageResInfo3DTO dto = getPageResInfoDataTask.dto;
					if (dto != null) {
						// A total of zero hides the comment block; a null reply changes nothing,
						// so the loading view stays.
						if (dto.getTotalCommentNum() == 0) {
							plLayout.setVisibility(View.GONE);
						} else {
							plLayout.setVisibility(View.VISIBLE);

							resCommentListLayout.setVisibility(View.VISIBLE);
							resCommentLoadingLayout.setVisibility(View.GONE);

							// A new adapter replaces any earlier one on each reload, so recycle
							// only sees the image views of the latest adapter.
							commentAdapter = new CommentAdapter(
									RestaurantDetailActivity.this,
									restaurantId, 32);
							commentAdapter.setList(dto.getCommentList());
							lvCommentList.setAdapter(commentAdapter);
							// Shows the server's total, which can be larger than the number of
							// rows in the list, in brackets.
							commentNum.setText("(" + dto.getTotalCommentNum()
									+ ")");
							// Any row, whichever it is, opens the full comment page with the
							// picked booking time.
							lvCommentList
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											Bundle bundle = new Bundle();
											bundle.putString("keyId",
													restaurantId);
											bundle.putSerializable("defaultBookTime", getBookTime());
											ActivityUtil.jump(
													RestaurantDetailActivity.this,
													RestaurantCommentActivity.class,
													32,
													bundle);
										}
									});
						}
					}
				} catch (Exception e) {
					commentAdapter.setList(new ArrayList());
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 每个模块的设定
	 * 
	 */
	private void setView() {
		// Does nothing until restaurant data exists.
		if (restaurantInfo != null) {
			// 删除路线
			if (restaurantInfo.getLatitude() == 0
					|| restaurantInfo.getLongitude() == 0) {
				// A latitude or longitude of exactly 0 is taken to mean no location: the map
				// button and the route entry are both hidden.
				getBtnOption().setVisibility(View.INVISIBLE);
				routeLayout.setVisibility(View.GONE);
			} else {
				// The map button tries each map app in MAP_TYPE order through showMap and shows a
				// toast when none could be launched.
				getBtnOption().setVisibility(View.VISIBLE);
				getBtnOption().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (!showMap()) {
							DialogUtil.showToast(RestaurantDetailActivity.this, "无法打开地图模式");
						}
					}
				});
			}
			// 显示餐厅名
			tvResName.setText(restaurantInfo.getName());
			// 口味
			tvTasteNum.setText(restaurantInfo.getTasteNum());
			// 环境
			tvEnvNum.setText(restaurantInfo.getEnvNum());
			// 服务
			tvServiceNum.setText(restaurantInfo.getServiceNum());
			// 特惠名称
			discountName.setText(restaurantInfo.getDiscountName());
			// 平均
			tvAvgPrice.setText("￥" + restaurantInfo.getAvgPrice());

			// 地址
			if (restaurantInfo.getAddress() != null) {
				// The address text is left as it is when the server sends none.
				tvAddress.setText(restaurantInfo.getAddress());
			}
			// 电话
			btnAddPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Opens ErrorReportActivity preset to a phone number input for this
					// restaurant. The type, function and keyboard values are passed through as
					// they stand, and this restaurant's id goes under both UUID and keyId
					// semantics of that page.
					Bundle data = new Bundle();
					
					// 弹出错误框
					ErrorReportTypeData defaultErrorData = new ErrorReportTypeData();
					defaultErrorData.setTypeId("13");
					defaultErrorData.setTypeName("添加号码");
					defaultErrorData.setInputBoxTitle("请输入号码");
					defaultErrorData.setFuncTag(2);
					defaultErrorData.setKeyboardTypeTag(2);
					data.putSerializable("ErrorReportTypeData",
							defaultErrorData);
					data.putInt("typeTag", 1);
					data.putString("UUID", restaurantId);
					data.putInt("fromPage", fromPage);
					
					data.putInt("keyId", 101);
					ActivityUtil
							.jump(RestaurantDetailActivity.this,
									ErrorReportActivity.class,
									fromPage, data);
				}
			});

			// Each entry that passes CheckUtil.isPhone is appended to tvTel: callable ones
			// (isTelCanCall == 1) as tappable spans, others as plain text. A non-blank branch is
			// joined with "-", so tel 5550100 with branch 12 shows "5550100-12".
			if (restaurantInfo.getListTelInfo() != null
					&& restaurantInfo.getListTelInfo().size() > 0) {
				List<ResTelInfo> tels = restaurantInfo.getListTelInfo();
				for (int i = 0; i < tels.size(); i++) {
					final ResTelInfo tempTelInfo = tels.get(i);
					if (CheckUtil.isPhone(tempTelInfo.tel)) {
						if (tempTelInfo.isTelCanCall == 1) {
							ViewUtils.appendSpanToTextView(tvTel, tempTelInfo.tel
									+ (tempTelInfo.branch != null && !tempTelInfo.branch.trim().equals("") ?  "-" + tempTelInfo.branch : ""), new ClickableSpan() {
								public void onClick(View widget) {
									// A tap passes the city prefix plus number to callSuper57,
									// then reports the call in the background.
									ActivityUtil.callSuper57(RestaurantDetailActivity.this,
											tempTelInfo.cityPrefix + tempTelInfo.tel);
									
									// The caller's number is the logged-in user's phone, otherwise
									// the anonymousTel preference, which defaults to an empty
									// string.
									String s = "";
									if( SessionManager.getInstance().isUserLogin(RestaurantDetailActivity.this)){
										s = SessionManager.getInstance().getUserInfo(RestaurantDetailActivity.this).getTel();
									}else{
										s = SharedprefUtil.get(RestaurantDetailActivity.this, "anonymousTel", "");
									}
									final String s2 = s;
									// The report runs on its own thread so the network call stays
									// off the UI thread; it sends the number as
									// "(prefix)tel-branch" tagged "restTel", and any exception is
									// printed and dropped.
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											try {
												A57HttpApiV3.getInstance().call2(ActivityUtil.getVersionName(RestaurantDetailActivity.this), ActivityUtil.getDeviceId(RestaurantDetailActivity.this), 
														restaurantId, "", RestaurantDetailActivity.this.getClass().getSimpleName(), s2, SessionManager.getInstance().getUserInfo(RestaurantDetailActivity.this).getToken(),
														"(" + tempTelInfo.cityPrefix + ")" + tempTelInfo.tel + (tempTelInfo.branch != null && !tempTelInfo.branch.trim().equals("") ?  "-" + tempTelInfo.branch : ""), "restTel");
											} catch (Exception e) {
												e.printStackTrace();
											}
											}
									}).start();
									
								}
							});
						} else {
							tvTel.append(tempTelInfo.tel
									+ (tempTelInfo.branch != null
											&& !tempTelInfo.branch.trim()
													.equals("") ? "-"
											+ tempTelInfo.branch : ""));
						}
					}
					// A full-width space separates entries; none is added after the last index.
					if (i < tels.size() - 1) {
						tvTel.append("　");
					}
				}
			} else {// 可以添加电话
				// Without any phone entries the add-phone button is shown and the number text
				// hidden.
				btnAddPhone.setVisibility(View.VISIBLE);
				tvTel.setVisibility(View.GONE);
			}

			// The server's picture URL replaces the one from the extras.
			resLogoUrl = restaurantInfo.getResPicUrl();
			// An empty URL or a picture count of 0 shows the no-picture drawable and hides the
			// count; otherwise the count reads like "共12张".
			if (CheckUtil.isEmpty(resLogoUrl)
					|| restaurantInfo.getResPicNum() == 0) {
				// 没有餐厅图片时
				picNum.setVisibility(View.GONE);
				ivResPic.setImageResource(R.drawable.no_pic_of_rest);
			} else {
				// 显示餐厅图片
				picNum.setVisibility(View.VISIBLE);
				picNum.setText("共" + restaurantInfo.getResPicNum() + "张");
				ivResPic.setImageByUrl(restaurantInfo.getResPicUrl(), true, 0,
						ImageView.ScaleType.CENTER_CROP);
			}

			llSpecialFoodTitle.setVisibility(View.VISIBLE);
			tvDishOnline.setVisibility(View.GONE);

				// Bookable restaurants show the order buttons and take their state from the room
				// state in the page data, with no extra request. Others fall back to a phone
				// booking button when a booking number exists, or else the cannot-book text.
				if (restaurantInfo.isCanBookingTag()) {
					setCalendarCanBookStatus(2);
					setCalendarRoomState(restaurantInfo.getRoomState());
				} else {
					if (!TextUtils.isEmpty(restaurantInfo.getTelForBooking())) {
						// 展示电话
						btnBookByTel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The phone booking tap dials telForBooking and, like the phone
								// list, reports the call in the background, here tagged
								// "noBookingTel".
								ViewUtils.preventViewMultipleClick(v, 1000);
								//打电话
								ActivityUtil.callSuper57(
										RestaurantDetailActivity.this,
										restaurantInfo.getTelForBooking());
								
								String s = "";
								if( SessionManager.getInstance().isUserLogin(RestaurantDetailActivity.this)){
									s = SessionManager.getInstance().getUserInfo(RestaurantDetailActivity.this).getTel();
								}else{
									s = SharedprefUtil.get(RestaurantDetailActivity.this, "anonymousTel", "");
								}
								final String s2 = s;
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											A57HttpApiV3.getInstance().call2(ActivityUtil.getVersionName(RestaurantDetailActivity.this), ActivityUtil.getDeviceId(RestaurantDetailActivity.this), 
													restaurantId, "", RestaurantDetailActivity.this.getClass().getSimpleName(), s2, SessionManager.getInstance().getUserInfo(RestaurantDetailActivity.this).getToken(),
													restaurantInfo.getTelForBooking(), "noBookingTel");
										} catch (Exception e) {
											e.printStackTrace();
										}
										}
								}).start();
								
							}
						});
						setCalendarCanBookStatus(1);
					} else {
						setCalendarCanBookStatus(0);
					}
					
				}

				// The special dish list is treated as empty when the total is 0 or the list is
				// null or empty; the take-photo button then replaces it.
				if (restaurantInfo.getTotalSpecialFoodNum() == 0
						|| restaurantInfo.getSpecialFoodList() == null
						|| restaurantInfo.getSpecialFoodList().size() == 0) {
					// 没有特色菜时
					tvFoodListLayout.setVisibility(View.GONE);
					addFoodLayout.setVisibility(View.VISIBLE);
					
					// 拍照上传菜品
					addFood.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								takePic(new MainFrameActivity.OnShowUploadImageListener() {
									@Override
									public void onGetPic(Bundle bundle) {
										// The photo bundle is not read; upload type "uploadType02"
										// is started with the id and the name that came from the
										// extras.
										onFinishTakePic("uploadType02",
												restaurantId, resName);
									}
								}, false);
							} catch (Exception ex) {
								Log.e("OnShowUploadImageListener: Error report", ex.getMessage(), ex);
							}
						}
					});
					
				} else {

					tvFoodListLayout.setVisibility(View.VISIBLE);
					addFoodLayout.setVisibility(View.GONE);
					// initBeforeEllipsize both returns the text and fills startEndPoi, so it must
					// run before setStartEndPoi; the text is then cut to three lines.
					String resFood = initBeforeEllipsize();
					tvFoodList.setStartEndPoi(startEndPoi);
					tvFoodList.setMaxLines(3);
					tvFoodList.setText(resFood);
					specialFoodNum.setText("("
							+ restaurantInfo.getTotalSpecialFoodNum() + ")");

					// Tapping the special dish block opens the picture page with content 2, the
					// same target as tapping the main photo.
					tscLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Bundle bundle = new Bundle();
							bundle.putString("keyId", restaurantId);
							bundle.putInt("content", 2);
							ActivityUtil.jump(RestaurantDetailActivity.this,
									RestaurantPicActivity.class,
									32, bundle);
						}
					});
				}
			// 餐厅信息
			tvAddressLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final Bundle bundle = new Bundle();
					bundle.putString("keyId", restaurantId);
					ActivityUtil.jump(RestaurantDetailActivity.this,
							RestaurantInfoActivity.class,
							32, bundle);
				}
			});

			otherResInfoLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final Bundle bundle = new Bundle();
					bundle.putString("keyId", restaurantId);
					ActivityUtil.jump(RestaurantDetailActivity.this,
							RestaurantInfoActivity.class,
							32, bundle);
				}
			});

			// The route panel only offers Google Maps routes; the tap is also sent as an analytics
			// event.
			routeLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showRoutePanel();
					TraceManager.getInstance().dispatchEvent(
							"餐厅", "查看线路", 
							restaurantId, 0);
				}
			});

			// Sends the restaurant id (as both UUID and restId), its name and its coordinates to
			// the dialog for picking an error report type.
			errorReportLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					//从哪个页面来
					bundle.putInt("fromPage", 32);
					bundle.putString("UUID", restaurantId);
					bundle.putString("restId", restaurantId);
					// 餐厅名称
					bundle.putString("restName", restaurantInfo != null ? restaurantInfo
							.getName() : "-");
					// 餐厅经度
					bundle.putDouble("restLongitude", restaurantInfo
							.getLongitude());
					// 餐厅纬度
					bundle.putDouble("restLatitude", restaurantInfo
							.getLatitude());
					try {
						DialogUtil.showErrorReportTypeSelectionDialog(RestaurantDetailActivity.this, bundle);							
					} catch (Exception ex) {
						Log.e("RestaurantDetailActivity: Error report", ex.getMessage(), ex);
					}
				}
			});

			// The info sections are revealed only after every field and listener above is set.
			resInfoLayout.setVisibility(View.VISIBLE);
			resInfoLoadingLayout.setVisibility(View.GONE);

			resOtherInfoLayout.setVisibility(View.VISIBLE);
			resOtherInfoLoadingLayout.setVisibility(View.GONE);

			// 特惠详细
			buildPromotionList();

			// 页面传值
			bundleData.putString("restName", restaurantInfo.getName());
			// 餐厅经度
			bundleData.putDouble("restLongitude", restaurantInfo.getLongitude());
			// 餐厅纬度
			bundleData.putDouble("restLatitude", restaurantInfo.getLatitude());

			// 喜欢率
			likePercent.setText(restaurantInfo.getLikePct() + "");
			// 投票人数
			voteNum.setText(restaurantInfo.getVotePeopleNum() + "");
			// Like posts type 1 and dislike type 2; see executeAddRestLikeTypeTask.
			btnLike.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 喜欢
					executeAddRestLikeTypeTask(1);
				}
			});

			btnDislike.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 不喜欢
					executeAddRestLikeTypeTask(2);
				}
			});

			// 成功取得数据之后能点击上传按钮图片
			getMenuGroupUploadButton().setClickable(true);
			// Re-enables the menu buttons disabled in initComponent.
			getMenuGroupOtherButton().setClickable(true);

		}
	}
	
	/**
	 * 设置餐厅状态
	 * @param roomState
	 */
	private void setCalendarRoomState(RoomState roomState) {
		// A null state, meaning the fetch failed, is replaced by a default with tag 4 for both
		// buttons and "无法预订" names, so both end up grey and disabled.
		if (roomState == null) {
			//失败了，界面上默认值
			roomState = new RoomState();

			//日历“大厅”“包房”按钮置灰
			roomState.setHallTag(4);
			roomState.setRoomTag(4);
			roomState.setHallName("大厅（无法预订)");
			roomState.setRoomName("包房（无法预订)");
		}

		// A hint-only state shows status 3 with the server hint and no order buttons.
		if (roomState.isOnlyShowHintTag()) {
			//提示为主
			setCalendarCanBookStatus(3, roomState.getHint());
		} else {
			setCalendarCanBookStatus(2);
			
			// Hall tags 1 and 2 make the button clickable, green through Adjustor, with 2 then
			// repainted red. Tags 3 and 4 grey it, disable it and drop its listener. Any other tag
			// leaves the button as it was.
			switch (roomState.getHallTag()) {
			case 1:
			case 2:
				btnCreateOrder1.setBackgroundResource(Adjustor.getAdjustedButtonBackgroundResourceId(R.drawable.book_button_green));
				btnCreateOrder1.setClickable(true);
				btnCreateOrder1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 跳转到大厅预定
						goBookOrder(v, 0);
					}
				});
				if (roomState.getHallTag() == 2) {
					//red
					btnCreateOrder1.setBackgroundResource(R.drawable.book_button_red);
				} 
				break;
			//灰色
			case 4:
			case 3:
				btnCreateOrder1.setBackgroundResource(R.drawable.button_gray);
				btnCreateOrder1.setClickable(false);
				btnCreateOrder1.setOnClickListener(null);
				break;
			default:
				break;
			}
			
			// The label falls back to "大厅" when the name is empty or the literal text "null".
			btnCreateOrder1.setText(CheckUtil.isEmpty(roomState.getHallName()) || "null".equals(roomState.getHallName()) ? "大厅" : roomState.getHallName());
			
			// Same rules as the hall button, but the booking page is opened with room type 1.
			switch (roomState.getRoomTag()) {
			case 1:
			case 2:
				btnCreateOrder2.setBackgroundResource(Adjustor.getAdjustedButtonBackgroundResourceId(R.drawable.book_button_green));
				btnCreateOrder2.setClickable(true);
				btnCreateOrder2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 跳转到包房预定
						goBookOrder(v, 1);
					}
				});
				if (roomState.getRoomTag() == 2) {
					//red
					btnCreateOrder2.setBackgroundResource(R.drawable.book_button_red);
				} 
				break;
			//灰色
			case 4:
			case 3:
				btnCreateOrder2.setBackgroundResource(R.drawable.button_gray);
				btnCreateOrder2.setClickable(false);
				btnCreateOrder2.setOnClickListener(null);
				break;
			default:
				break;
			}
			
			// Falls back to "包房" under the same empty or "null" test.
			btnCreateOrder2.setText(CheckUtil.isEmpty(roomState.getRoomName()) || "null".equals(roomState.getRoomName()) ? "包房" : roomState.getRoomName());
		}
	}
	
	/**
	 * 生成优惠列表
	 */
	private void buildPromotionList(){
		// Joins meal combos, events, coupons and promotions in that order; eventList is always an
		// empty local list. Each row's index in the joined list decides whether its divider shows.
		List<ResPromoData> all = new ArrayList<ResPromoData>();
		List<ResPromoData> promoList = restaurantInfo.getPromoList();
		List<ResPromoData> eventList = new ArrayList<ResPromoData>();
		List<ResPromoData> couponList = restaurantInfo.getCouponList();
		List<ResPromoData> mealComboList = restaurantInfo.getMealComboList();
		if (mealComboList != null) {
			all.addAll(mealComboList);
		}
		if (eventList != null) {
			all.addAll(eventList);
		}
		if (couponList != null) {
			all.addAll(couponList);
		}
		if (promoList != null) {
			all.addAll(promoList);
		}
		
		// With nothing to show, the notice replaces the whole discount layout.
		if (all.size() == 0) {
			noDiscount.setVisibility(View.VISIBLE);
			discountLayout.setVisibility(View.GONE);
		} else {
			noDiscount.setVisibility(View.GONE);
			// Type tags 1 and 4 make discount rows, 2 announcements, 3 coupons and 5 meal combos.
			// Other tags add no row but still use an index, so if the first item is skipped the
			// next row keeps its divider.
			for (int i = 0; i < all.size(); i++) {
				final ResPromoData temp = all.get(i);
				//优惠
				if (temp.getTypeTag() == 1/*优惠*/ || temp.getTypeTag() == 4/*秘笔*/) {
					addDiscountPromotion(temp, i);
				} 
				//广而告之
				else if (temp.getTypeTag() == 2) {
					addAnnouncementPromotion(temp, i);
				}
				//代金券
				else if (temp.getTypeTag() == 3) {
					addCouponPromotion(temp, i);
				}
				//套餐
				else if (temp.getTypeTag() == 5) {
					addMealComboPromotion(temp, i);
				}
			}
		}
	}
	
	/**
	 * 套餐
	 * @param temp
	 */
	private void addMealComboPromotion(final ResPromoData temp, int currentPosition)  {
		// Meal combo row: shows the unit price with "元", the title and a fixed call to action, and
		// opens the meal combo detail page for this coupon id and restaurant.
		LinearLayout item  = ((LinearLayout) View.inflate(this, R.layout.restaurant_discount_list_item,
				null));

		LinearLayout blockbuttonLayout = ((LinearLayout) item.findViewById(R.id.restautant_discount_block_button));
		LineView line = (LineView) item.findViewById(R.id.horizontal_line);
		ImageView icon = (ImageView) item.findViewById(R.id.discount_icon);
		TextView title = ((TextView) item.findViewById(R.id.restautant_discount_title));
		TextView price = ((TextView) item.findViewById(R.id.restautant_discount_price));
		TextView content = ((TextView) item.findViewById(R.id.restautant_discount_content));
		ImageView arrowRight = ((ImageView) item.findViewById(R.id.arrow_right));
		
		icon.setImageResource(R.drawable.meal_combo);
		//显示价格
		price.setVisibility(View.VISIBLE);
		blockbuttonLayout.setBackgroundResource(R.drawable.button_light_color_effect);
		// Only the row at index 0 hides its top divider.
		line.setVisibility(currentPosition == 0 ? View.GONE : View.VISIBLE);
		arrowRight.setPadding(0, 0, UnitUtil.dip2px(0), 0);
		
		// 价格和标题
		price.setText(temp.getCouponUnitPrice() + "元");
		title.setText(temp.getTitle());
		content.setText("查看详情并购买");
		
		blockbuttonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				bundle.putInt("fromPage", 32);
				bundle.putString("UUID", temp.getCouponId());
				bundle.putString("restId", restaurantId);
				ActivityUtil.jump(RestaurantDetailActivity.this,
						MealComboDetailActivity.class,
						32,
						bundle);
			}
		});

		discountList.addView(item);
	}
	
	/**
	 * 代金券
	 * @param temp
	 */
	private void addCouponPromotion(final ResPromoData temp, int currentPosition)  {
		// Coupon row: same layout and text as a meal combo row, but with the coupon icon.
		LinearLayout item  = ((LinearLayout) View.inflate(this, R.layout.restaurant_discount_list_item,
				null));

		LinearLayout blockbuttonLayout = ((LinearLayout) item.findViewById(R.id.restautant_discount_block_button));
		LineView line = (LineView) item.findViewById(R.id.horizontal_line);
		ImageView icon = (ImageView) item.findViewById(R.id.discount_icon);
		TextView title = ((TextView) item.findViewById(R.id.restautant_discount_title));
		TextView price = ((TextView) item.findViewById(R.id.restautant_discount_price));
		TextView content = ((TextView) item.findViewById(R.id.restautant_discount_content));
		ImageView arrowRight = ((ImageView) item.findViewById(R.id.arrow_right));
		
		icon.setImageResource(R.drawable.coupon);
		//显示价格
		price.setVisibility(View.VISIBLE);
		blockbuttonLayout.setBackgroundResource(R.drawable.button_light_color_effect);
		line.setVisibility(currentPosition == 0 ? View.GONE : View.VISIBLE);
		arrowRight.setPadding(0, 0, UnitUtil.dip2px(0), 0);
		
		// 价格和标题
		price.setText(temp.getCouponUnitPrice() + "元");
		title.setText(temp.getTitle());
		content.setText("查看详情并购买");
		
		blockbuttonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The SpecialRestData copy is only read for its coupon id and the restaurant uuid,
				// which go to the same meal combo detail page.
				SpecialRestData data = new SpecialRestData();
				data.setRestId(restaurantInfo.getUuid());
				data.setRestName(restaurantInfo.getName());

				data.setCouponId(temp.getCouponId());
				data.setCouponValue(temp.getCouponValue());
				data.setCouponUnitPrice(temp.getCouponUnitPrice());
				data.setCouponUseDescription(temp.getCouponUseDescription());
				data.setCouponUseHint(temp.getCouponUseHint());
				data.setCouponUserBeginTime(temp.getCouponUserBeginTime());
				data.setCouponUserEndTime(temp.getCouponUserEndTime());
				
				Bundle bundle = new Bundle();
				bundle.putInt("fromPage", 32);
				bundle.putString("UUID", data.getCouponId());
				bundle.putString("restId", data.getRestId());
				ActivityUtil.jump(RestaurantDetailActivity.this,
						MealComboDetailActivity.class,
						32,
						bundle);
			}
		});

		discountList.addView(item);
	}
	
	/**
	 * 广而告之
	 * @param temp
	 */
	private void addAnnouncementPromotion(final ResPromoData temp, int currentPosition)  {
		// Announcement row: price and content stay hidden, the title is drawn in opaque red (ARGB
		// 0xFFFF3300), and a tap opens the discount page with the picked booking time.
		LinearLayout item  = ((LinearLayout) View.inflate(this, R.layout.restaurant_discount_list_item,
				null));

		LinearLayout blockbuttonLayout = ((LinearLayout) item.findViewById(R.id.restautant_discount_block_button));
		LineView line = (LineView) item.findViewById(R.id.horizontal_line);
		ImageView icon = (ImageView) item.findViewById(R.id.discount_icon);
		TextView title = ((TextView) item.findViewById(R.id.restautant_discount_title));
		TextView price = ((TextView) item.findViewById(R.id.restautant_discount_price));
		TextView content = ((TextView) item.findViewById(R.id.restautant_discount_content));
		ImageView arrowRight = ((ImageView) item.findViewById(R.id.arrow_right));
		
		icon.setImageResource(R.drawable.refund);
		//不显示价格
		price.setVisibility(View.GONE);
		//不显示内容
		content.setVisibility(View.GONE);
		blockbuttonLayout.setBackgroundResource(R.drawable.button_light_color_effect);
		line.setVisibility(currentPosition == 0 ? View.GONE : View.VISIBLE);
		arrowRight.setPadding(0, 0, UnitUtil.dip2px(0), 0);
		
		// 价格和标题
		price.setText(temp.getCouponUnitPrice());
		//广而告之标题加红
		title.setText(temp.getTitle());
		title.setTextColor(0xFFFF3300);
		content.setText(temp.getContent());
		
		blockbuttonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("fromPage", 32);
				bundle.putString("keyId", restaurantId);
				bundle.putSerializable("defaultBookTime", getBookTime());
				ActivityUtil.jump(RestaurantDetailActivity.this,
						RestaurantDiscountActivity.class, 32,
						bundle);
			}
		});

		discountList.addView(item);
	}
	
	/**
	 * 优惠、秘笔
	 */
	private void addDiscountPromotion(final ResPromoData temp, int currentPosition) {
		// Row for discount and special note promotions; both hide price and content and open the
		// discount page on tap.
		LinearLayout item  = ((LinearLayout) View.inflate(this, R.layout.restaurant_discount_list_item,
				null));

		LinearLayout blockbuttonLayout = ((LinearLayout) item.findViewById(R.id.restautant_discount_block_button));
		LineView line = (LineView) item.findViewById(R.id.horizontal_line);
		ImageView icon = (ImageView) item.findViewById(R.id.discount_icon);
		TextView title = ((TextView) item.findViewById(R.id.restautant_discount_title));
		TextView price = ((TextView) item.findViewById(R.id.restautant_discount_price));
		TextView content = ((TextView) item.findViewById(R.id.restautant_discount_content));
		ImageView arrowRight = ((ImageView) item.findViewById(R.id.arrow_right));
		
		//秘笔
		if (temp.getTypeTag() == 4) {
			icon.setImageResource(R.drawable.mibi);
		}else {
			icon.setImageResource(R.drawable.discount);
			if (!CheckUtil.isEmpty(temp.getTitle())) {
				// Wraps the first discount figure followed by 折 in red, big, bold HTML. For
				// example, "全单8.5折" becomes "全单<font
				// color="#FF0000"><big><b>8.5折</b></big></font>". The result is stored back on the
				// promotion object.
				String s = temp.getTitle().replaceFirst("(\\d+((\\.{0,1}\\d+)|(\\d*))折)", "<font color=\"#FF0000\"><big><b>$1</b></big></font>");
				temp.setTitle(s);
			}
		}
		//不显示价格
		price.setVisibility(View.GONE);
		//不显示内容
		content.setVisibility(View.GONE);
		blockbuttonLayout.setBackgroundResource(R.drawable.button_light_color_effect);
		line.setVisibility(currentPosition == 0 ? View.GONE : View.VISIBLE);
		arrowRight.setPadding(0, 0, UnitUtil.dip2px(0), 0);
		
		// 价格和标题
		price.setText(temp.getCouponUnitPrice());
		// Html.fromHtml renders the font markup added above; titles without it show as plain text.
		title.setText(Html.fromHtml(temp.getTitle()));
		content.setText(temp.getContent());
		
		blockbuttonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("fromPage", 32);
				bundle.putString("keyId", restaurantId);
				bundle.putSerializable("defaultBookTime", getBookTime());
				ActivityUtil.jump(RestaurantDetailActivity.this,
						RestaurantDiscountActivity.class, 32,
						bundle);
			}
		});

		discountList.addView(item);
	}

	/**
	 * Releases the main photo and every image view the comment adapter recorded, empties that
	 * record, then asks the VM to collect garbage.
	 */
	private void recycle() {
		// 餐厅图片回收
		ivResPic.recycle(false);

		if (commentAdapter != null) {
			for (MyImageView m : commentAdapter.viewList) {
				m.recycle(false);
			}
			commentAdapter.viewList.clear();
		}

		System.gc();
	}

	/**
	 * Walks the view tree, detaching background drawable callbacks and emptying each ViewGroup.
	 * AdapterViews are skipped because their removeAllViews throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * 显示路线选择
	 */
	private void showRoutePanel() {
		// Builds drive, transit and walk choices. Each calls routeMap with the Google Maps type
		// and a dirflg value (d, r or w), then dismisses the panel.
		final ActionItem actionItemDriver = new ActionItem();
		actionItemDriver.setTitle("自驾");
		actionItemDriver.setIcon(getResources().getDrawable(
				R.drawable.res_route_drive));
		final ActionItem actionItemBus = new ActionItem();
		actionItemBus.setTitle("公共交通");
		actionItemBus.setIcon(getResources().getDrawable(
				R.drawable.res_route_bus));
		final ActionItem actionItemWalk = new ActionItem();
		actionItemWalk.setTitle("步行");
		actionItemWalk.setIcon(getResources().getDrawable(
				R.drawable.res_route_walk));

		actionItemDriver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// dirflg 路线方式 d驾车 r公交 w步行
				routeMap(MAP_TYPE_FIRST_CHOICE, "d");
				mQuickAction.dismiss();
			}
		});

		actionItemBus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				routeMap(MAP_TYPE_FIRST_CHOICE, "r");
				mQuickAction.dismiss();
			}

		});

		actionItemWalk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				routeMap(MAP_TYPE_FIRST_CHOICE, "w");
				mQuickAction.dismiss();
			}
		});

		// The panel is anchored to the route row and shown with automatic animation style.
		mQuickAction = new QuickAction(routeLayout);
		mQuickAction.addActionItem(actionItemDriver);
		mQuickAction.addActionItem(actionItemBus);
		mQuickAction.addActionItem(actionItemWalk);
		mQuickAction.setAnimStyle(QuickAction.ANIM_AUTO);
		mQuickAction.show();
	}

	/**
	 * 显示路线
	 * 
	 * @param mapType
	 *            地图类型
	 * @param routeType
	 *            路线类型
	 * @return 显示是否成功
	 */
	private boolean routeMap(String mapType, String routeType) {
		// Only the "GoogleMap" type builds an intent, so any other type returns false. Any
		// exception, such as the maps activity not being found, is swallowed and also yields
		// false.
		boolean isRouted = false;
		try {
			// Prints up to eight decimals with no trailing zeros, so 31.2304 stays "31.2304".
			DecimalFormat decimalFormat = new DecimalFormat("###.########");
			if (mapType.equals("GoogleMap")) {
				String lat = decimalFormat.format(restaurantInfo.getLatitude());
				String lng = decimalFormat
						.format(restaurantInfo.getLongitude());

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent
						.setData(Uri
								.parse("http://maps.google.com/?myl=saddr&dirflg="+routeType+"&f=d&daddr="
										+ lat + "," + lng));
				// Naming the maps activity explicitly sends the directions URL to the Google Maps
				// app.
				intent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				startActivity(intent);
				isRouted = true;
			}
		} catch (Exception e) {
		}
		return isRouted;
	}

	/**
	 * 显示地图
	 * 
	 * @return 显示是否成功
	 */
	private boolean showMap() {
		// Tries MAP_TYPE entries in order and stops at the first launchMap that returns true; only
		// a successful launch is traced as a map page visit.
		boolean isMapShowed = false;
		for (String s : MAP_TYPE) {
			if (launchMap(s)) {
				isMapShowed = true;
				TraceManager.getInstance().enterPage(
						"/shop/" + restaurantId + "/map");
				break;
			}
		}
		return isMapShowed;
	}

	/**
	 * 启动地图
	 * 
	 * @param type
	 *            地图的类型
	 * @return 启动是否成功
	 */
	private boolean launchMap(String type) {
		// Every type starts from "geo:lat,lng" and adds its own suffix. For example, lat 31.23,
		// lng 121.47 and name "Foo Bar" give the Google form
		// "geo:31.23,121.47?q=31.23,121.47(Foo+Bar)", since URLEncoder turns spaces into "+".
		boolean isMapShowed = false;

		try {
			DecimalFormat decimalFormat = new DecimalFormat("###.########");
			StringBuffer sbParams = new StringBuffer("geo:");
			sbParams.append(decimalFormat.format(restaurantInfo.getLatitude()));
			sbParams.append(',');
			sbParams
					.append(decimalFormat.format(restaurantInfo.getLongitude()));

			if (type.equals("GoogleMap")) {
				sbParams.append("?q=");
				sbParams
						.append(decimalFormat.format(restaurantInfo.getLatitude()));
				sbParams.append(',');
				sbParams.append(decimalFormat.format(restaurantInfo
						.getLongitude()));
				sbParams.append("(").append(
						URLEncoder.encode(restaurantInfo.getName()
								.trim())).append(")");

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(sbParams.toString()));
				intent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				startActivity(intent);
			} else if (type.equals("Brut")) {
				sbParams.append("?q=");
				sbParams
						.append(decimalFormat.format(restaurantInfo.getLatitude()));
				sbParams.append(',');
				sbParams.append(decimalFormat.format(restaurantInfo
						.getLongitude()));
				sbParams.append("(").append(
						URLEncoder.encode(restaurantInfo.getName()
								.trim())).append(")");

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(sbParams.toString()));
				intent.setClassName("brut.googlemaps",
						"com.google.android.maps.MapsActivity");
				startActivity(intent);
			} else if (type.equals("BaiduMap")) {
				// Baidu and Mapbar forms add ",name" with the name trimmed but not URL-encoded.
				sbParams.append(',');
				sbParams.append(restaurantInfo.getName().trim());

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(sbParams.toString()));
				intent.setClassName("com.baidu.BaiduMap",
						"com.baidu.BaiduMap.BaiduMapLauch");
				startActivity(intent);
			} else if (type.equals("Mapbar1")) {
				sbParams.append(',');
				sbParams.append(restaurantInfo.getName().trim());
				// When the application phone number is set, Mapbar1 appends it after another
				// comma; MiniMap appends it after ", ,".
				if (Fg114Application.super57PhoneNumber != null && !Fg114Application.super57PhoneNumber.equals("")) {
					sbParams.append(',');
					sbParams.append(Fg114Application.super57PhoneNumber);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(sbParams.toString()));
				intent.setClassName("com.mapbar.android.mapbarmap",
						"com.mapbar.android.mapbarmap.FilterServiceActivity");
				startActivity(intent);
			} else if (type.equals("Mapbar2")) {
				sbParams.append(',');
				sbParams.append(restaurantInfo.getName().trim());

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(sbParams.toString()));
				intent.setClassName("com.mapbar.android.maps",
						"com.mapbar.android.maps.OutCallMapViewActivity");
				startActivity(intent);
			} else if (type.equals("MiniMap")) {
				sbParams.append(',');
				sbParams.append(restaurantInfo.getName().trim());
				if (Fg114Application.super57PhoneNumber != null && !Fg114Application.super57PhoneNumber.equals("")) {
					sbParams.append(", ,");
					sbParams.append(Fg114Application.super57PhoneNumber);
				}
				// MiniMap uses its own action string instead of ACTION_VIEW.
				Intent intent = new Intent("com.autonavi.minimap.ACTION");
				intent.setData(Uri.parse(sbParams.toString()));
				intent.setClassName("com.autonavi.minimap",
						"com.autonavi.minimap.MapActivity");
				startActivity(intent);
			} else if (type.equals("Browser")) {
				// The browser form drops the geo: prefix and rebuilds the string as a web maps
				// query with the same coordinates and encoded name.
				sbParams.delete(0, sbParams.length());
				sbParams.append("http://ditu.google.cn/maps?q=");
				sbParams
						.append(decimalFormat.format(restaurantInfo.getLatitude()));
				sbParams.append(',');
				sbParams.append(decimalFormat.format(restaurantInfo
						.getLongitude()));
				sbParams.append("(").append(
						URLEncoder.encode(restaurantInfo.getName()
								.trim())).append(")");

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(sbParams.toString()));
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				startActivity(intent);
			} else {
				// 未知的地图类型
				return isMapShowed;
			}
			// Success means startActivity returned without throwing; unknown types returned false
			// above without launching.
			isMapShowed = true;
		} catch (Exception e) {
		}
		return isMapShowed;
	}

	/**
	 * 跳转至点菜点评
	 */
	private void jumpToDishList() {
		DishOrderDTO dishOrder = SessionManager.getInstance().getDishOrder(
				this);
		// 长时间（4小时）未使用，购物车自动清空
		long timeStamp = dishOrder.getTimeStamp();
		// 14,400,000 ms is 4 × 60 × 60 × 1000, so a cart last stamped more than four hours ago is
		// cleared and saved back.
		if ((timeStamp + 14400000L) < System
				.currentTimeMillis()) {
			dishOrder.clearAll();
			SessionManager.getInstance().setDishOrder(this, dishOrder);
		}

		Bundle masterBundle = new Bundle();
		masterBundle.putInt("fromPage", 32);
		// A cart with no table id is opened for this restaurant; otherwise the cart's own
		// restaurant and table are used.
		if (CheckUtil.isEmpty(dishOrder.getTableId())) {
			masterBundle.putString("restId", restaurantId);
			masterBundle.putString("tableId", "");
			masterBundle.putString("keyId", restaurantId);
		} else {
			masterBundle.putString("restId", dishOrder.getRestId());
			masterBundle.putString("tableId", dishOrder.getTableId());
			masterBundle.putString("keyId", dishOrder.getRestId());
		}

		masterBundle.putInt("dishSrcPage", 32);
		ActivityUtil.jump(RestaurantDetailActivity.this,
				DishListActivity.class, 32, masterBundle);
	}
	
	/**
	 * 跳转下一页
	 */
	private void jumpToNextPage() {
		// Runs after data has rendered. Unknown or empty values open nothing, and any exception is
		// printed and dropped.
		try {
			if (!TextUtils.isEmpty(mNextPage)) {
				if (mNextPage.equals("map")) {
					// The map is tried only when both coordinates are non-zero; a failed launch
					// shows the same toast as the map button.
					if (restaurantInfo.getLatitude() != 0 && restaurantInfo.getLongitude() != 0 && !showMap()) {
						DialogUtil.showToast(RestaurantDetailActivity.this, "无法打开地图模式");	
					}
				} else if (mNextPage.equals("picture")) {
					Bundle bundle = new Bundle();
					bundle.putString("keyId", restaurantId);
					ActivityUtil.jump(RestaurantDetailActivity.this,
							RestaurantPicActivity.class, 32,
							bundle);
				} else if (mNextPage.equals("describe")) {
					Bundle bundle = new Bundle();
					bundle.putString("keyId", restaurantId);
					ActivityUtil.jump(RestaurantDetailActivity.this,
							RestaurantInfoActivity.class,
							32, bundle);
				} else if (mNextPage.equals("discount")) {
					Bundle bundle = new Bundle();
					bundle.putString("keyId", restaurantId);
					bundle.putSerializable("defaultBookTime", getBookTime());
					ActivityUtil.jump(
							RestaurantDetailActivity.this,
							RestaurantDiscountActivity.class,
							32, bundle);
				} else if (mNextPage.equals("food")) {
					Bundle bundle = new Bundle();
					//来自哪个页面
					bundle.putInt("fromPage", 32);
					//页面标题
					bundle.putString("title", resName);
					//返回按钮文字
					bundle.putString("leftGoBackBtn", getString(R.string.text_title_restaurant_detail));
					//餐厅ID，0预订日期1，餐厅名称2
					String[] idArray = {restaurantId, "0", resName};
					// The food list takes an array of restaurant id, a fixed "0" in the booking
					// date slot, and the name from the extras.
					bundle.putStringArray("keyId", idArray);
					ActivityUtil.jump(RestaurantDetailActivity.this,
							RestaurantFoodListActivity.class,
							32, bundle);
				} else if (mNextPage.equals("comment")) {
					Bundle bundle = new Bundle();
					bundle.putString("keyId", restaurantId);
					bundle.putSerializable("defaultBookTime", getBookTime());
					ActivityUtil.jump(RestaurantDetailActivity.this,
							RestaurantCommentActivity.class,
							32, bundle);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析"人气:"省略号
	 */
	public String initBeforeEllipsize() {
		// Builds "name(人气：N)," for each special dish and records the offsets of "(" and ")". For
		// dish "鱼" with 12, "(" sits at 1 and ")" at 7, and the next dish starts at 9. A trailing
		// comma follows the last dish.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < restaurantInfo.getSpecialFoodList().size(); i++) {
			int[] tempInteger = new int[2];
			sb.append(restaurantInfo.getSpecialFoodList().get(i).getName());
			sb.append("(");
			tempInteger[0] = sb.toString().length() - 1;
			sb.append("人气：").append(
					Integer.toString(
							restaurantInfo.getSpecialFoodList().get(i)
									.getHotNum()).trim());
			sb.append(")");
			tempInteger[1] = sb.toString().length() - 1;
			sb.append(",");
			startEndPoi.add(tempInteger);
		}
		return sb.toString();
	}

	/**
	 * Counts vote attempts on this page instance: only the first plays the animation, and once the
	 * count reaches maxGradeNum further taps are ignored.
	 */
	private int gradeNum = 0;
	private int maxGradeNum = 100;

	/**
	 * 喜欢 、不喜欢 （type 2 不喜欢 ，1 喜欢)
	 * 
	 */
	private void executeAddRestLikeTypeTask(int score) {

		if (!(score > 0 || score <= 1)) return ;

		// 超过最大评分数
		if (gradeNum >= maxGradeNum) {
			// After maxGradeNum attempts the method returns before any button or request change.
			return;
		}
		// 喜欢与不喜欢按钮状态先改变
		switch (score) {
			// The selection changes before the request so the tap shows at once; the failure
			// runnable puts the cached choice back.
			case 1: {
				// 喜欢
				btnLike.setSelected(true);
				btnDislike.setSelected(false);
				break;
			}
			case 2: {
				// 不喜欢
				btnLike.setSelected(false);
				btnDislike.setSelected(true);
				break;
			}
		}

		// 喜欢与不喜欢按钮禁止点击
		btnLike.setClickable(false);
		btnDislike.setClickable(false);

		// 播放评分动画
		scoreRequested(score);
		String token = "";
		if (SessionManager.getInstance().isUserLogin(RestaurantDetailActivity.this)) {
			token = SessionManager.getInstance().getUserInfo(this).getToken();
		}
		// The request carries only the restaurant id and a boolean that is true for like.
		final PostRestLikeTask task = new PostRestLikeTask(null,
				RestaurantDetailActivity.this, restaurantId, score == 1);
		// On success the displayed percentage and vote count come from the reply, and the choice
		// is cached only when a reply object exists.
		task.execute(new Runnable() {

			public void run() {
				// 喜欢与不喜欢按钮恢复点击
				btnLike.setClickable(true);
				btnDislike.setClickable(true);
				if (task.dto != null) {
					likePercent.setText(task.dto.getLikePct());
					voteNum.setText(task.dto.getVotePeopleNum() + "");
					
					// 缓存用户的选择
					cacheLikeOrDislike();
				}

			}
		},new Runnable() {
			
			@Override
			public void run() {
				// 喜欢与不喜欢按钮恢复点击
				btnLike.setClickable(true);
				btnDislike.setClickable(true);
				//失败后，恢复原来用户的选择
				restoreLikeOrDislike();
			}
		});
	}

	/**
	 * 带过期缓存
	 */
	private void cacheLikeOrDislike() {
		
		//用户TOKEN + 餐厅ID为key
		String loginUserToken = SessionManager.getInstance()
				.getUserInfo(this).getToken();
		// The app version code is part of the category, so entries cached by another version are
		// not found. The key joins the restaurant id and the user token, for example "R1-abc".
		String category = "likeOrDislike" + "-" + ActivityUtil.getVersionCode(this);
		String key = restaurantId + "-" + loginUserToken;
		
		//缓存点赞情况
		String value = btnLike.isSelected() ? "1" : btnDislike.isSelected() ? "2" : "0";
		
		//失效时间12个小时
		ValueCacheUtil.getInstance(this).remove(category, key);
		// Removing first keeps one entry per key. 43200 seconds is 12 hours; the value is "1" for
		// like, "2" for dislike and "0" for neither.
		ValueCacheUtil.getInstance(this).add(category, key, value, "", "",
				43200/*失效时间*/);
	}

	private void restoreLikeOrDislike() {
		String loginUserToken = SessionManager.getInstance()
				.getUserInfo(this).getToken();
		String category = "likeOrDislike" + "-" + ActivityUtil.getVersionCode(this);
		String key = restaurantId + "-" + loginUserToken;
		
		// A missing entry or "0" clears both buttons; any value other than "0", "1" or "2" leaves
		// them as they are.
		ValueObject vo = ValueCacheUtil.getInstance(this).get(category, key);
		if (vo == null || "0".equals(vo.getValue())) {
			//没赞
			btnLike.setSelected(false);
			btnDislike.setSelected(false);
		} else if ("1".equals(vo.getValue())) {
			//赞了
			btnLike.setSelected(true);
			btnDislike.setSelected(false);
		} else if ("2".equals(vo.getValue())) {
			//踩了
			btnLike.setSelected(false);
			btnDislike.setSelected(true);
		}
		
	}

	/**
	 * 点赞计分，需要做“+1”飘字效果 （1：喜欢2：不喜欢）
	 * 
	 * @param score
	 */
	private void scoreRequested(int score) {
		// 第一次点击喜欢或者不喜欢的时候进点赞效果
		if (gradeNum == 0) {
			// 开始播放点赞动画
			switch (score) {
			// Only the first vote on this page plays the rising "+1": pink for like, blue for
			// dislike, both fully opaque ARGB. The counter goes up on every call.
			case 1: {
				// 喜欢
				showScoreCompleteAnimation(btnLike, 0xFFFF8888);
				break;
			}
			case 2: {
				// 不喜欢
				showScoreCompleteAnimation(btnDislike, 0xFF8888FF);
				break;
			}
			}
		}

		gradeNum++;
	}

	/**
	 * 喜欢与不喜欢点赞完了之后的动画播放
	 */
	private void showScoreCompleteAnimation(Button button, int colorvalue) {
		// 改变动画参照物的位置
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) animationText
				.getLayoutParams();
		// Moves the "+1" text's left margin to the horizontal centre of the tapped button: left 40
		// and width 100 give a margin of 90. The text's layout params must be RelativeLayout
		// params.
		lp.setMargins(button.getLeft() + button.getWidth() / 2, lp.topMargin,
				lp.rightMargin, lp.bottomMargin);
		// 设置"＋1"的颜色
		animationText.setTextColor(colorvalue);
		animationText.setLayoutParams(lp);
		animationText.setVisibility(View.VISIBLE);

		gradeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The text is hidden again when the animation ends, so it only shows while
				// animating.
				animationText.setVisibility(View.GONE);
			}
		});
		animationText.startAnimation(gradeAnimation);
	}

	protected void showMyDialog(int id) {
		// Opens the picker seeded with the current fields: a 24-hour time picker, or the
		// DialogUtil date picker given the 1-based mMonth.
		switch (id) {
		case TIME_DIALOG_ID:
			new MyTimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, true).show();
			break;
		case DATE_DIALOG_ID:
			DialogUtil.showDatePickerDlg(this, mYear, mMonth, mDay, mDateSetListener); 
			break;

		}

	}

	/**
	 * 日期选择的对话框
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear goes unchanged into the 1-based mMonth, and 1 is subtracted when
			// building c, so the month DialogUtil reports is treated as 1-based.
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// 设定日期和时间的格式
			c.set(mYear, mMonth - 1, mDay);
			
			dayOfWeekString.setText(getDayOfWeekString(c));
			dateString.setText(getDateString(c));
			
			// 日期修改了要重新取一次日历数据
			executeGetRoomStateForCalendar();
		}
	};

	/**
	 * 时间选择的对话框
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			// c keeps today's date; only its hour and minute are set, and it is used just to
			// format the time label.
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			mHour = hourOfDay;
			mMinute = minute;
			// 设定日期和时间的格式
			c.set(Calendar.HOUR_OF_DAY, mHour);
			c.set(Calendar.MINUTE, mMinute);
			timeString.setText(getTimeString(c));
			
			// 时间修改了要重新取一次日历数据
			executeGetRoomStateForCalendar();
		}
	};

	// 时间显示函数
	private static String getAddZeroTime(int time) {
		// Pads single-digit values: 7 gives "07", 12 stays "12".
		String strTime = "";
		if (time < 10) {
			strTime = "0" + time;
		} else {
			strTime = String.valueOf(time);
		}
		return strTime;
	}
	
	/**
	 * 获取预定时间
	 * @return	预定日期时间
	 */
	private Calendar getBookTime() {
		// Returns a new GMT+8 Calendar each call, so callers may keep or change it. Seconds and
		// milliseconds come from the current time because set does not touch them.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		calendar.set(mYear, mMonth - 1, mDay, mHour, mMinute);
		return calendar;
	}
}
