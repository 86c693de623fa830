/*
 * Rewrites the shared app's screens, request URLs, request parameters and menu data when
 * SanofiSettings.isSanofi() reports the Sanofi style, and otherwise returns inputs unchanged or
 * leaves them as they are. Callers pass in a value they are about to use, such as a resource id,
 * Activity class, URL, parameter list or filter list, and use what comes back. List-based methods
 * change the caller's list in place. Several methods work as pairs: adjustShareArray with
 * adjustShareArrayWhich, adjustRegionSelector with adjustHospitalRegion, and getAdjustUrl with
 * getAdjustUrlParams.
 */
package com.valmelor.sanofi.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fg114.main.app.activity.AutoCompleteActivity;
import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.app.activity.order.MyOrderDetailActivity;
import com.fg114.main.app.activity.order.SelectSMSActivity;
import com.fg114.main.app.activity.resandfood.BookingFromNetActivity;
import com.fg114.main.app.activity.resandfood.MyMapActivity;
import com.fg114.main.app.activity.usercenter.UserLoginActivity;
import com.fg114.main.app.data.CityInfo;
import com.fg114.main.service.dto.OrderInfo2Data;
import com.fg114.main.service.dto.PageResInfo3DTO;
import com.fg114.main.service.dto.RfTypeDTO;
import com.fg114.main.service.dto.RfTypeListDTO;
import com.fg114.main.util.ContextUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.activity.BookingFromNetActivitySanofi;
import com.valmelor.sanofi.activity.LoginActivitySanofi;
import com.valmelor.sanofi.dto.AzOrderInfoData;
import com.valmelor.sanofi.dto.CommonTypeDTO;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adjustor {

	/**
	 * 纠正UI
	 * @param activity
	 */
	public static void adjustUI(Activity activity) {
		// Outside Sanofi mode only IndexActivity is handled. When its static refreshSelf flag is
		// set, the screen is finished and started again as a new instance.
		if (!SanofiSettings.isSanofi()) {
			if(activity instanceof IndexActivity){
				if(IndexActivity.refreshSelf){
		        	// The flag is cleared before the restart. Otherwise the new IndexActivity
		        	// would see it still set and restart itself again.
		        	IndexActivity.refreshSelf = false;
		        	Intent intent = new Intent(activity, IndexActivity.class);//要转向的Activity
		        	activity.finish();
		        	activity.startActivity(intent);
				}
			}
		} else {
			// In Sanofi mode the shared title bar and function menu are restyled first. Then a
			// per-screen Adjustment.adjust overload is looked up by reflection. Any exception,
			// including a missing overload, is swallowed, so the shared styling still applies.
			try {
				Adjustment.adjustMainFrameTitleBar(activity);
				Adjustment.adjustMainFrameFunctionMenu(activity);
				// getMethod matches the parameter type exactly against the runtime class. An
				// overload declared for a superclass of the activity is therefore not found.
				Method m = Adjustment.class.getMethod("adjust", new Class[]{activity.getClass()});
				m.invoke(null, activity);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 重新定义按钮背景
	 * @param buttonResourceId
	 * @return
	 */
	public static int getAdjustedButtonBackgroundResourceId(int buttonResourceId) {
		// Only the green booking button is swapped. Every other id passes through unchanged,
		// including in Sanofi mode.
		int oldId = R.drawable.book_button_green;
		int newId = R.drawable.button_big_sanofi;
		if (SanofiSettings.isSanofi()) {
			if (buttonResourceId == oldId) {
				return newId;
			}			
		}
		return buttonResourceId;
	}

	/**
	 * 修改跳转界面
	 * @param clazz
	 * @return
	 */
	public static Class<?> getAdjustedActivityClass(Class<?> clazz) {
		// Only two destinations are redirected in Sanofi mode, the booking screen and the login
		// screen. Any other class is returned as given.
		if (SanofiSettings.isSanofi()) {
			if (clazz == BookingFromNetActivity.class) {
				return BookingFromNetActivitySanofi.class;
			} else if (clazz == UserLoginActivity.class) {
				return LoginActivitySanofi.class;
			}
		}
		return clazz;
	}

	/**
	 * 修正应用的ＵＲＬ，如果必要的话
	 * @param url
	 * @return
	 */
	public static String getAdjustUrl(String url) {

		// Only the endpoint suffix is renamed, for example ".../getOrderList3" becomes
		// ".../sfGetOrderList". A null or empty URL is returned untouched.
		if(SanofiSettings.isSanofi() && !TextUtils.isEmpty(url)){
			if(url.endsWith("/getRealTimeTableRestList")){
				url = url.replace("/getRealTimeTableRestList", "/sfGetRealTimeTableRestList");
			}
			else if(url.endsWith("/getOrderList3")){
				url = url.replace("/getOrderList3", "/sfGetOrderList");
			}
		}
		return url;
	}

	/**
	 * 根据不同的应用，重新给参数
	 * @param url
	 * @param pairList
	 * url 运行时的url
	 * pairList 要请求的参数
	 */
	public static List<NameValuePair> getAdjustUrlParams(String url, List<NameValuePair> pairList) {

		// Appends to and returns the same list the caller passed, so the pairs are added to the
		// caller's own list. A null list comes back as null.
		if(SanofiSettings.isSanofi() && pairList != null){
			pairList.add(new BasicNameValuePair("enterpriseId", SanofiSettings.ENTERPRISE_ID));

			// The suffix test uses the URL before getAdjustUrl renames it. A rewritten
			// ".../sfGetRealTimeTableRestList" does not end with "/getRealTimeTableRestList", so
			// it gets no token.
			if(url.endsWith("/getRealTimeTableRestList") || url.endsWith("/getResAndFoodList2")){
				pairList.add(new BasicNameValuePair("token",
						SessionManager.getInstance().getUserInfo(ContextUtil.getContext()).getToken()));
			}
		}
		return pairList;
	}

	/**
	 * 重新定义订单详细界面
	 * @param activity
	 * @param dto
	 */
	public static void adjustMyOrderDetailActivity(MyOrderDetailActivity activity, OrderInfo2Data dto) {
		if (SanofiSettings.isSanofi()) {
			// The partner info block is inflated and appended to the order info layout only when
			// it is not already present. Calling this again for the same screen only refreshes the
			// texts.
			View baInfoLayout = Adjustment.findViewById(activity, R.id.with_people_info_layout);
			if (baInfoLayout == null) {
				baInfoLayout = View.inflate(activity, R.layout.sanofi_ba_info, null);
				ViewGroup contentView = (ViewGroup) Adjustment.findViewById(activity, R.id.detail_order_orderInfoLayout);
				contentView.addView(baInfoLayout);
			}
			
			//ba信息
			TextView text_with_people_name = (TextView) Adjustment.findViewById(activity, R.id.text_with_people_name);
			TextView text_with_people_phone = (TextView) Adjustment.findViewById(activity, R.id.text_with_people_phone);
			
			// The cast assumes that in Sanofi mode the order detail DTO is an AzOrderInfoData
			// carrying partner name and phone. Any other subtype throws ClassCastException.
			text_with_people_name.setText(((AzOrderInfoData)dto).getPartnerName());
	    	text_with_people_phone.setText(((AzOrderInfoData)dto).getPartnerTel());
			
			Adjustment.findViewById(activity, R.id.detail_order_btnModify);
			activity.getBtnOption();
			if (SanofiSettings.isSanofi()) {
				// Every order action button gets the Sanofi large button background.
				Adjustment.changeBackground(activity, R.id.detail_order_btnSendSms, R.drawable.button_big_sanofi);
				Adjustment.changeBackground(activity, R.id.detail_order_btnOrderAgain, R.drawable.button_big_sanofi);
				Adjustment.changeBackground(activity, R.id.detail_order_btnModify, R.drawable.button_big_sanofi);
				Adjustment.changeBackground(activity, R.id.detail_order_btnCancel, R.drawable.button_big_sanofi);
				Adjustment.changeBackground(activity, R.id.detail_order_btnComment, R.drawable.button_big_sanofi);
				Adjustment.changeBackground(activity, R.id.detail_order_btnReport_price_error, R.drawable.button_big_sanofi);
			}
		}		
	}

	/**
	 * 在地域列表的第二位加入“我的医院”分类

	 * @param list
	 */
	public static void adjustRegionSelector(List<RfTypeListDTO> list) {
		try {
			if (SanofiSettings.isSanofi()) {
				// With no cached hospitals the list is left unchanged, so no empty "我的医院" group is
				// ever inserted.
				List<CommonTypeDTO> selectedHospitals = SanofiCacheUtils.getInstance().getMyHospital();
				if(selectedHospitals ==null || selectedHospitals.size() == 0){
					return;
				}
				
				boolean isHospitalSelected = false;
				RfTypeListDTO myHospitalDto = new RfTypeListDTO();
				myHospitalDto.setUuid(SanofiSettings.UUID_MY_HOSPITAL);
				myHospitalDto.setName("我的医院");
				
				if(selectedHospitals != null && selectedHospitals.size() != 0){
					for (CommonTypeDTO data : selectedHospitals) {
						RfTypeDTO hospital = new RfTypeDTO();
						hospital.setUuid(data.getUuid());
						hospital.setName(data.getName());
						hospital.setSelectTag(data.isSelectTag());
						// The group is marked selected when at least one of its hospitals carries
						// the select tag.
						if(data.isSelectTag()){
							isHospitalSelected = true;
						}
						myHospitalDto.getList().add(hospital);
					}
				}
				if(isHospitalSelected){
					myHospitalDto.setSelectTag(true);
				}
				// Inserted at index 1, so the group comes second. An empty list makes add(1, ...)
				// throw; the catch below prints the stack trace and leaves the list unchanged.
				list.add(1, myHospitalDto);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns false only in Sanofi mode, when the first value's uuid is "nearby" and the GPS city
	 * is missing or differs from id "510000", the city id set by adjustSplashActivity. Otherwise
	 * it returns true.
	 */
	public static boolean canSelect(RfTypeDTO[] values) {
		if (SanofiSettings.isSanofi()) {
			CityInfo gpsCity = SessionManager.getInstance().getGpsCity(ContextUtil.getContext());
			if((gpsCity == null || !"510000".equals(gpsCity.getId()))
					&& values[0].getUuid().equals("nearby")){
				return false;
			}
		}
		return true;
	}

	/**
	 * 我的常用医院
	 * @param jObj
	 * @throws JSONException
	 */
	public static void cacheMyHospitalFromRealTimeRegion(JSONObject jObj) throws JSONException {
		if (SanofiSettings.isSanofi()) {
			// If the key is absent, the cache is left as it is. If the key is present but JSON
			// null, an empty list is cached, which clears the stored hospitals.
			if(jObj != null && jObj.has("selectedHospitalList")){
				List<CommonTypeDTO> regionList = new ArrayList<CommonTypeDTO>();
				if (!jObj.isNull("selectedHospitalList")) {
					JSONArray jsonArray = jObj.getJSONArray("selectedHospitalList");
					regionList.addAll(JsonUtils.<List<CommonTypeDTO>> fromJson(jsonArray.toString(),
							new TypeToken<List<CommonTypeDTO>>() {
					}));
				}
				SanofiCacheUtils.getInstance().setMyHospital(regionList);
			}
		}
	}

	/**
	 * 去掉优惠券和套餐
	 * @param dto
	 */
	public static void adjustRestPromotionList(PageResInfo3DTO dto) {
		if (SanofiSettings.isSanofi()) {
			if(dto != null && dto.getResInfo() != null){
				// The coupon and meal combo lists are replaced with new empty lists rather than
				// cleared in place. Lists held elsewhere are therefore unaffected.
				dto.getResInfo().setCouponList(new ArrayList<>());
				dto.getResInfo().setMealComboList(new ArrayList<>());
			}
		}
	}

	/**
	 * 分享列表，去掉第三项
	 * @param shareRes
	 * @return
	 */
	public static CharSequence[] adjustShareArray(int shareRes) {
		CharSequence[] arr = ContextUtil.getContext().getResources().getStringArray(shareRes);
		if (SanofiSettings.isSanofi()) {
			// Removes the item at index 2 by copying around it. For five items [a,b,c,d,e], i=2
			// jumps to 3, so tempArr becomes [a,b,d,e].
			CharSequence[] tempArr = new CharSequence[arr.length - 1];
			for (int i = 0, j = 0; i < arr.length; i++,j++) {
				if (i == 2) {
					i = i + 1;
				}
				tempArr[j] = arr[i];
			}
			return tempArr;
		}
		return arr;
	}

	/**
	 * 去掉第三项后，修正分享列表中选中的位置
	 * @param which
	 * @return
	 */
	public static int adjustShareArrayWhich(int which) {
		// Maps a position in the shortened list back to the full array. With four shown items,
		// picks 0 and 1 stay the same, and pick 2 becomes 3, pointing at d in the original.
		if (SanofiSettings.isSanofi()) {
			if (which >= 2) {
				return which + 1;
			}
		}
		return which;
	}

	/**
	 * Unconditionally switches the app to the Sanofi style and makes the fixed city with id
	 * "510000" the session city. canSelect compares the GPS city against this id.
	 */
	public static void adjustSplashActivity() {
		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_SANOFI);
		CityInfo cityInfo = new CityInfo();
		cityInfo.setId("510000");
		cityInfo.setName("广州");
		cityInfo.setPhone("55550100");
		SessionManager.getInstance().setCityInfo(ContextUtil.getContext(), cityInfo);
	}

	/**
	 * Each view is restyled only if the screen's layout contains it, so a screen missing one of
	 * them is still handled.
	 */
	public static void adjustTakeawayActivity(Activity activity) {
		if (SanofiSettings.isSanofi()) {
			View title = Adjustment.findViewById(activity, R.id.top_title_bar);
			if (title != null) {
				ViewUtils.setBackgroudResource(title, R.drawable.tittle_topbar_sanofi);
			}
			View backButton = Adjustment.findViewById(activity, R.id.back_button);
			if (backButton != null) {
				ViewUtils.setBackgroudResource(backButton, R.drawable.topbar_left_button_sanofi);
			}
			View optionButton = Adjustment.findViewById(activity, R.id.option_button);
			if (optionButton != null) {
				ViewUtils.setBackgroudResource(optionButton, R.drawable.topbar_right_button_sanofi);
			}			
		}
	}

	public static void adjustSelectSMSActivity(SelectSMSActivity activity) {
		if (SanofiSettings.isSanofi()) {
			View title = Adjustment.findViewById(activity, R.id.select_sms_titlelayout);
			if (title != null) {
				ViewUtils.setBackgroudResource(title, R.drawable.tittle_topbar_sanofi);
			}
			View backButton = Adjustment.findViewById(activity, R.id.select_sms_btnGoBack);
			if (backButton != null) {
				ViewUtils.setBackgroudResource(backButton, R.drawable.topbar_left_button_sanofi);
			}
			View nextButton = Adjustment.findViewById(activity, R.id.select_sms_nextbtn);
			if (nextButton != null) {
				ViewUtils.setBackgroudResource(nextButton, R.drawable.button_big_sanofi);
			}			
		}
	}

	/**
	 * “类型”选项按钮的布局
	 * @return
	 */
	public static int adjustTypeRadioButton(int radioButtonLayoutResourceId) {
		if (SanofiSettings.isSanofi()) {
			// In Sanofi mode the blue radio layout replaces whatever layout id the caller passed.
			return R.layout.radio_button_blue;
		}
		return radioButtonLayoutResourceId;
	}

	/**
	 * “我的医院”分类去掉第一项
	 * @param ctld
	 */
	public static void adjustHospitalRegion(RfTypeListDTO ctld) {
		if (SanofiSettings.isSanofi()) {
			// Drops the first child of the "我的医院" group only. Every other group is left unchanged.
			if(ctld.getUuid().equals(SanofiSettings.UUID_MY_HOSPITAL)){
				ctld.getList().remove(0);
			}
		}
	}

	public static void adjust(AutoCompleteActivity activity) {
		if (SanofiSettings.isSanofi()) {
			Adjustment.changeBackground(activity, R.id.main_frame_titlelayout, R.drawable.tittle_topbar_sanofi);
			
			//语音按钮背景
			View button = Adjustment.findViewById(activity, R.id.search_again_voice_button);
			if (button != null) {
				ViewUtils.setBackgroudResource(button, R.drawable.topbar_right_button_sanofi); 
			}
			
			// The search type selector is hidden rather than removed, so the layout keeps it but
			// it takes no space.
			View view = Adjustment.findViewById(activity, R.id.auto_complete_llSearchType);
			if(view != null){
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 地图界面标题栏及按钮背景
	 */
	public static void adjust(MyMapActivity activity) {
		if (SanofiSettings.isSanofi()) {
			View title = Adjustment.findViewById(activity, R.id.my_map_titlelayout);
			if (title != null) {
				ViewUtils.setBackgroudResource(title, R.drawable.tittle_topbar_sanofi);
			}
			View backButton = Adjustment.findViewById(activity, R.id.my_map_btnGoBack);
			if (backButton != null) {
				ViewUtils.setBackgroudResource(backButton, R.drawable.topbar_left_button_sanofi);
			}
			View optionButton = Adjustment.findViewById(activity, R.id.my_map_btnOption);
			if (optionButton != null) {
				ViewUtils.setBackgroudResource(optionButton, R.drawable.topbar_right_button_sanofi);
			}
		}
	}

	/**
	 * 取消通道
	 */
	public static void adjustChannelFilter(List<RfTypeListDTO> menuTypeList) {
		// Removes at most one group, the first whose uuid is "2" and whose memo is "channel". The
		// break stops the scan after that removal.
		if (SanofiSettings.isSanofi()) {
			String TAG_TYPE_CHANNEL = "channel";
			
			if(menuTypeList ==null || menuTypeList.size() == 0){
				return;
			}
			
			for (Iterator<RfTypeListDTO> it = menuTypeList.iterator(); it.hasNext();) {
				RfTypeListDTO e = it.next();
				if("2".equals(e.getUuid()) && TAG_TYPE_CHANNEL.equals(e.getMemo())){
					it.remove();
					break;
				}
			}	
			
			RfTypeListDTO foodDto = new RfTypeListDTO();
			foodDto.setUuid("2");
			foodDto.setName("菜品");			
			foodDto.setMemo(TAG_TYPE_CHANNEL);
		}
	}

	/**
	 * 修改预订 与  制作美食
	 * 配置为 预订 
	 * @param mSelectedMainMenu
	 */
	public static int adjustSelectedMainMenu(int mSelectedMainMenu) {
		// In Sanofi mode the main menu selection is always reset to index 0, whatever was selected
		// before.
		if (SanofiSettings.isSanofi()) {
			return 0;
		}
		return mSelectedMainMenu;
	}

	/**
	 * 为“我的医院”选择的那个，切换页面
	 * @param mSelectedRegion
	 * @param uuid 
	 * @return
	 */
	public static int adjustSelectedMainMenu(int mSelectedRegion, String uuid) {
		if (SanofiSettings.isSanofi()) {
			// For the "我的医院" group the selected region index is moved forward by one. Any other
			// uuid keeps its index.
			if(SanofiSettings.UUID_MY_HOSPITAL.equals(uuid)){
				return mSelectedRegion+1;
			}
		}
		return mSelectedRegion;
	}

	/**
	 * 去掉抬头
	 * @return
	 */
	public static boolean hasTop() {
		// Returns false in every mode; it does not check isSanofi().
		return false;
	}

	/**
	 * 提示用户不在当前城市,不能选择附近搜索,请选择其他地域进行搜索
	 * 
	 * @param activity
	 * @return 是否处理了，true-是，false－否
	 */
	public static boolean adjustWhenSelectNearby(Activity activity) {
		// Returns true when the alert was shown, telling the caller the nearby selection has been
		// handled. Outside Sanofi mode nothing is shown and it returns false.
		if (SanofiSettings.isSanofi()) {
			DialogUtil.showAlert(activity, "提示", "您不在当前城市,不能选择附近搜索,请选择其他地域进行搜索");
			return true;
		}
		return false;
	}

	/**
	 * 标题栏及按钮的背景
	 * @param contentView
	 */
	public static void adjustCommentSubmitShowPictureView(View contentView) {
		if (SanofiSettings.isSanofi()) {
			// Views are searched inside the given content view rather than an activity, so this
			// works for a view that is not yet attached.
			View title = contentView.findViewById(R.id.main_frame_titlelayout);
			if (title != null) {
				ViewUtils.setBackgroudResource(title, R.drawable.tittle_topbar_sanofi);
			}
			View backButton = contentView.findViewById(R.id.main_frame_btnGoBack);
			if (backButton != null) {
				ViewUtils.setBackgroudResource(backButton, R.drawable.topbar_left_button_sanofi);
			}
			View optionButton = contentView.findViewById(R.id.main_frame_btnOption);
			if (optionButton != null) {
				ViewUtils.setBackgroudResource(optionButton, R.drawable.topbar_right_button_sanofi);
			}
		}
	}
}
