/*
 * Holds app-wide session state in one eagerly created singleton and notifies Observable observers
 * on the main thread when that state changes. Most values follow the same pattern: an in-memory
 * field is loaded on first use from JSON in the "fg114_session" preferences, falls back to an
 * empty DTO, and is written back with commit() by its setter. When SanofiSettings.isSanofi() is
 * true, user and login calls go to SanofiCacheUtils instead of these preferences. updateGpsCity
 * runs a background thread that waits for a location fix, works out the GPS city, then refreshes
 * the home menu and ads. The dish menu cache is tied to the current dish order's restaurant, so
 * the order must be set before the menu is saved.
 */
package com.fg114.main.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.TimeZone;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.fg114.main.app.data.CityInfo;
import com.fg114.main.app.data.MainMenuListInfo;
import com.fg114.main.app.data.ResFilterInfo;
import com.fg114.main.app.location.Loc;
import com.fg114.main.app.location.LocInfo;
import com.fg114.main.service.dto.CityData;
import com.fg114.main.service.dto.CityList3DTO;
import com.fg114.main.service.dto.DishData;
import com.fg114.main.service.dto.DishListPackDTO;
import com.fg114.main.service.dto.DishOrderDTO;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.MainPageAdv3Data;
import com.fg114.main.service.dto.ResInfo3Data;
import com.fg114.main.service.dto.ShRegionListDTO;
import com.fg114.main.service.dto.UserInfo2DTO;
import com.fg114.main.service.task.GetPageIndexDataTask;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.dto.SfUserInfoDTO;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

/**
 * 会话管理：用户、城市、点菜单等在页面间共享的状态。
 * 状态变化时通知观察者（在主线程）。
 */
public class SessionManager extends Observable {

	/**
	 * This file name differs from the "fg114" file used by SharedprefUtil, so keys in the two
	 * stores never collide.
	 */
	private static final String PREF_NAME = "fg114_session";

	private static final String KEY_USER_INFO = "userInfo";
	private static final String KEY_IS_USER_LOGIN = "isUserLogin";
	private static final String KEY_CITY_ID = "cityId";
	private static final String KEY_CITY_NAME = "cityName";
	private static final String KEY_CITY_PHONE = "cityPhone";
	private static final String KEY_CITY_LIST = "cityList";
	private static final String KEY_SH_REGION_LIST = "shRegionList";
	private static final String KEY_CAN_ROCK_BTN = "canRockBtn";
	private static final String KEY_MEAL_COMBO_TIMESTAMP = "mealComboTimestamp";
	private static final String KEY_SHOW_REST_PICTURE = "showRestPicture";
	private static final String KEY_DISH_ORDER = "dishOrder";
	private static final String KEY_DISH_LIST_PACK = "dishListPack";
	private static final String KEY_DISH_LIST_PACK_REST_ID = "dishListPackRestId";
	private static final String KEY_POINTS_HINT_SHARE = "pointsHintForShareSoftware";

	/** GPS城市：城市中心点的最大距离（米） */
	private static final double MAX_CITY_DISTANCE = 100000;

	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static SessionManager instance = new SessionManager();

	private final ListManager listManager = new ListManager();
	/**
	 * Bound to the main looper so notifyChanged can move observer callbacks off worker threads
	 * such as the one in updateGpsCity.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Both filter objects live as long as the process and are handed out by reference, so callers
	 * edit them in place and every page sees the change.
	 */
	private ResFilterInfo filter = new ResFilterInfo();
	private ResFilterInfo realTimeResFilter = new ResFilterInfo();

	/**
	 * Null means "not loaded yet". getUserInfo fills it from preferences on first use, and
	 * setIsUserLogin(false) resets it to null.
	 */
	private UserInfo2DTO userInfo;
	private CityInfo gpsCity;
	private CityList3DTO cityList;
	private ShRegionListDTO shRegionList;
	private DishOrderDTO dishOrder;
	private List<DishData> dishDataList = new ArrayList<DishData>();
	private Map<String, ResInfo3Data> restaurantInfoMap = new HashMap<String, ResInfo3Data>();
	private List<MainPageAdv3Data> mainPageAdvDataList = new ArrayList<MainPageAdv3Data>();

	private int mealComboNum = 0;
	private boolean canCloseMealComboTag = true;
	/**
	 * Kept in the form "orders;messages", with "0;0" meaning no orders and no messages.
	 */
	private String mOrderAndMsgNum = "0;0";

	private Runnable loginSuccessRunnable;
	private Activity lastActivity;

	private SessionManager() {
	}

	public static SessionManager getInstance() {
		return instance;
	}

	public ListManager getListManager() {
		return listManager;
	}

	static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 通知观察者。观察者会刷新界面，所以总在主线程通知
	 */
	private void notifyChanged() {
		// Observable.notifyObservers does nothing unless setChanged was called first, so both
		// calls sit in one runnable and run together.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				setChanged();
				notifyObservers();
			}
		};
		// Callers on the main thread are notified at once. Calls from any other thread are posted,
		// so observers always update views on the UI thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	// ------------------------------------------------------------ 用户

	/**
	 * 当前用户，从不返回null（未登录时token为空）。Sanofi版返回 SfUserInfoDTO
	 */
	public UserInfo2DTO getUserInfo(Context context) {
		if (SanofiSettings.isSanofi()) {
			return SanofiCacheUtils.getInstance().getUserInfo();
		}
		// Loads from preferences once. Later calls return the same object, so changes callers make
		// to it are shared until setUserInfo or a logout replaces it.
		if (userInfo == null) {
			UserInfo2DTO dto = null;
			try {
				String json = getPrefs(context).getString(KEY_USER_INFO, "");
				if (!CheckUtil.isEmpty(json)) {
					dto = JsonUtils.fromJson(json, UserInfo2DTO.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty or unreadable stored value gives an empty UserInfo2DTO, so this path never
			// returns null.
			userInfo = dto != null ? dto : new UserInfo2DTO();
		}
		return userInfo;
	}

	public void setUserInfo(Context context, UserInfo2DTO dto) {
		if (SanofiSettings.isSanofi()) {
			SfUserInfoDTO sfDto;
			if (dto == null || dto instanceof SfUserInfoDTO) {
				sfDto = (SfUserInfoDTO) dto;
			} else {
				// Converts other DTO types by a JSON round trip, so only fields whose names match
				// in SfUserInfoDTO carry over.
				sfDto = JsonUtils.fromJson(JsonUtils.toJson(dto), SfUserInfoDTO.class);
			}
			SanofiCacheUtils.getInstance().setUserInfo(sfDto);
		} else {
			userInfo = dto;
			SharedPreferences.Editor editor = getPrefs(context).edit();
			// A null dto removes the stored JSON. The next getUserInfo then rebuilds an empty
			// object instead of returning null.
			if (dto == null) {
				editor.remove(KEY_USER_INFO);
			} else {
				editor.putString(KEY_USER_INFO, JsonUtils.toJson(dto));
			}
			editor.commit();
		}
		notifyChanged();
	}

	public boolean isUserLogin(Context context) {
		if (SanofiSettings.isSanofi()) {
			return SanofiCacheUtils.getInstance().isLogin();
		}
		// The login flag is stored under its own key, apart from the user JSON, so a stored user
		// can exist while this still reads false.
		return getPrefs(context).getBoolean(KEY_IS_USER_LOGIN, false);
	}

	/**
	 * 设为未登录时清除用户信息（Sanofi版通过 SanofiCacheUtils.logout）
	 */
	public void setIsUserLogin(Context context, boolean isLogin) {
		if (SanofiSettings.isSanofi()) {
			if (!isLogin) {
				SanofiCacheUtils.getInstance().logout();
			}
		} else {
			SharedPreferences.Editor editor = getPrefs(context).edit();
			editor.putBoolean(KEY_IS_USER_LOGIN, isLogin);
			// Logging out clears both the cached object and the stored JSON, so the next
			// getUserInfo returns a fresh empty user.
			if (!isLogin) {
				userInfo = null;
				editor.remove(KEY_USER_INFO);
			}
			editor.commit();
		}
		notifyChanged();
	}

	public Runnable getLoginSuccessRunnable() {
		return loginSuccessRunnable;
	}

	public void setLoginSuccessRunnable(Runnable loginSuccessRunnable) {
		this.loginSuccessRunnable = loginSuccessRunnable;
	}

	public Activity getLastActivity() {
		return lastActivity;
	}

	public void setLastActivity(Activity lastActivity) {
		this.lastActivity = lastActivity;
	}

	// ------------------------------------------------------------ 城市

	/**
	 * 当前城市，从不返回null；还没选城市时 isBlank()
	 */
	public CityInfo getCityInfo(Context context) {
		// Built fresh on each call from three keys, so changing the returned object has no effect
		// until setCityInfo is called.
		SharedPreferences sp = getPrefs(context);
		CityInfo city = new CityInfo();
		city.setId(sp.getString(KEY_CITY_ID, ""));
		city.setName(sp.getString(KEY_CITY_NAME, ""));
		city.setPhone(sp.getString(KEY_CITY_PHONE, ""));
		return city;
	}

	public void setCityInfo(Context context, CityInfo cityInfo) {
		// All three city fields are written in one commit, so they are always stored together.
		getPrefs(context).edit()
				.putString(KEY_CITY_ID, cityInfo.getId())
				.putString(KEY_CITY_NAME, cityInfo.getName())
				.putString(KEY_CITY_PHONE, cityInfo.getPhone())
				.commit();
	}

	/**
	 * 城市列表，从不返回null（没有缓存时时间戳为0）
	 */
	public CityList3DTO getCityList2DTO(Context context) {
		if (cityList == null) {
			CityList3DTO dto = null;
			try {
				String json = getPrefs(context).getString(KEY_CITY_LIST, "");
				if (!CheckUtil.isEmpty(json)) {
					dto = JsonUtils.fromJson(json, CityList3DTO.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When nothing is cached, the list is a new empty CityList3DTO. getCity guards against
			// its list being null.
			cityList = dto != null ? dto : new CityList3DTO();
		}
		return cityList;
	}

	public void setCityList2DTO(Context context, CityList3DTO dto, String json) {
		// The parsed dto is kept in memory and the raw json is written to disk, so the two must
		// describe the same list.
		cityList = dto;
		getPrefs(context).edit().putString(KEY_CITY_LIST, json).commit();
	}

	/**
	 * 离给定经纬度最近的城市（城市列表中中心点100公里内），找不到时返回null
	 */
	public CityInfo getCity(Context context, double longitude, double latitude) {
		CityList3DTO dto = getCityList2DTO(context);
		if (dto.getList() == null) {
			return null;
		}
		CityInfo result = null;
		// Starts at the 100 km limit, so cities farther than that never match. Because the test is
		// <=, a later city at exactly the same distance wins a tie.
		double best = MAX_CITY_DISTANCE;
		for (CityData city : dto.getList()) {
			float[] d = new float[1];
			Location.distanceBetween(latitude, longitude, city.getLatitude(), city.getLongitude(), d);
			// Example: cities at 80 km, 150 km and 30 km are checked in that order. The first sets
			// best to 80000, the second is skipped, and the third replaces it, so the 30 km city
			// is returned.
			if (d[0] <= best) {
				best = d[0];
				result = new CityInfo();
				result.setId(city.getId());
				result.setName(city.getName());
				result.setPhone(city.getPhone());
			}
		}
		return result;
	}

	/**
	 * GPS所在城市：没有定位或不在列表中的城市时返回null
	 */
	public CityInfo getGpsCity(Context context) {
		LocInfo locInfo = Loc.getLoc();
		// Without a location fix the previous gpsCity is returned unchanged, which may be null or
		// an earlier result.
		if (locInfo != null && locInfo.getLoc() != null) {
			gpsCity = getCity(context, locInfo.getLoc().getLongitude(), locInfo.getLoc().getLatitude());
		}
		return gpsCity;
	}

	/**
	 * 在后台等待定位（最多10秒），更新GPS城市；GPS城市与当前城市不同时通知观察者。
	 * 调用者在页面结束时中断此线程
	 */
	public Thread updateGpsCity(final Activity activity) {
		final Context context = activity.getApplicationContext();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Polls once per second up to 10 times, so the wait is about 10 seconds at
					// most.
					for (int i = 0; i < 10; i++) {
						LocInfo locInfo = Loc.getLoc();
						if (locInfo != null && locInfo.getLoc() != null) {
							break;
						}
						// An interrupt during sleep throws InterruptedException, which ends the
						// thread silently in the catch below.
						Thread.sleep(1000);
					}
					// Catches an interrupt that arrives while no sleep is running, so nothing
					// further is done for a finished page.
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					CityInfo city = getGpsCity(context);
					// Observers are told only when the GPS city is known and its id differs from
					// the chosen city's id, for example so a page can offer to switch cities.
					if (city != null && !city.getId().equals(getCityInfo(context).getId())) {
						notifyChanged();
					}
					// 首页数据：广告条，以及该城市的功能菜单（服务器比较菜单时间戳，有新菜单时才下发）
					String cityId = getCityInfo(context).getId();
					MainMenuListInfo menu = getListManager().getMainMenuListInfo(context, cityId);
					// Sends the cached menu timestamp, so the server can report whether a newer
					// menu exists.
					GetPageIndexDataTask task = new GetPageIndexDataTask(context, cityId, true, menu.getTimestamp());
					JsonPack jp = task.getData();
					// The result is applied only on code 200, and only if the page has not
					// interrupted the thread during the request.
					if (jp.getRe() == 200 && !Thread.currentThread().isInterrupted()) {
						task.onStateFinish(jp);
						if (task.dto != null) {
							// The menu and its timestamp are replaced only when the server sets
							// the update flag. Otherwise the cached menu stays in place.
							if (task.dto.isNeedUpdateTag()) {
								menu.setMainMenuList(task.dto.getMainMenuList());
								menu.setTimestamp(task.dto.getTimestamp());
								getListManager().setMainMenuListInfo(context, cityId, menu);
							}
							// The ad list is replaced on every successful reply. Its setter also
							// notifies observers.
							setMainPageAdvDataList(task.dto.getAdvList());
						}
					}
				} catch (InterruptedException e) {
					// 页面已结束
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		return thread;
	}

	/**
	 * 当前城市可以实时预订，且GPS在当前城市
	 */
	public boolean hasRealTimeBookByCurrentGpsCity() {
		Context context = ContextUtil.getContext();
		// Uses the application context from ContextUtil, so it can be called without an activity.
		// A GPS city with an empty id never counts as a match.
		CityInfo city = getGpsCity(context);
		return city != null && !CheckUtil.isEmpty(city.getId())
				&& city.getId().equals(getCityInfo(context).getId());
	}

	/**
	 * 商圈列表，从不返回null
	 */
	public ShRegionListDTO getShRegionListDTO() {
		if (shRegionList == null) {
			ShRegionListDTO dto = null;
			try {
				String json = getPrefs(ContextUtil.getContext()).getString(KEY_SH_REGION_LIST, "");
				if (!CheckUtil.isEmpty(json)) {
					dto = JsonUtils.fromJson(json, ShRegionListDTO.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty or unreadable stored value gives an empty ShRegionListDTO, so this getter
			// never returns null.
			shRegionList = dto != null ? dto : new ShRegionListDTO();
		}
		return shRegionList;
	}

	public void setShRegionListDTO(ShRegionListDTO dto) {
		shRegionList = dto;
		// The DTO is serialized here, unlike setCityList2DTO, which takes the JSON from the
		// caller.
		getPrefs(ContextUtil.getContext()).edit().putString(KEY_SH_REGION_LIST, JsonUtils.toJson(dto)).commit();
	}

	// ------------------------------------------------------------ 搜索条件

	public ResFilterInfo getFilter() {
		return filter;
	}

	public ResFilterInfo getRealTimeResFilter() {
		return realTimeResFilter;
	}

	/**
	 * 默认预订时间：北京时间一小时后，取整到半点
	 */
	public Calendar getDefaultBookTime() {
		// Uses fixed GMT+8, whatever the device time zone, then adds one hour.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		c.add(Calendar.HOUR_OF_DAY, 1);
		int minute = c.get(Calendar.MINUTE);
		// Examples: 14:45 becomes 15:45, which rounds up to 16:00. 14:10 becomes 15:10, which
		// rounds to 15:30. 14:00 stays 15:00, and exactly :30 stays :30.
		if (minute > 30) {
			c.add(Calendar.HOUR_OF_DAY, 1);
			c.set(Calendar.MINUTE, 0);
		} else if (minute > 0) {
			c.set(Calendar.MINUTE, 30);
		}
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	// ------------------------------------------------------------ 首页

	public boolean isCanRockBtn() {
		// Defaults to true when nothing has been saved.
		return getPrefs(ContextUtil.getContext()).getBoolean(KEY_CAN_ROCK_BTN, true);
	}

	public void setCanRockBtn(boolean canRockBtn) {
		getPrefs(ContextUtil.getContext()).edit().putBoolean(KEY_CAN_ROCK_BTN, canRockBtn).commit();
	}

	public int getMealComboNum() {
		return mealComboNum;
	}

	public void setMealComboNum(int mealComboNum) {
		this.mealComboNum = mealComboNum;
	}

	public boolean isCanCloseMealComboTag() {
		return canCloseMealComboTag;
	}

	/**
	 * 用户关闭套餐提醒的时间
	 */
	public void setTimestamp(Context context, long timestamp) {
		getPrefs(context).edit().putLong(KEY_MEAL_COMBO_TIMESTAMP, timestamp).commit();
	}

	/**
	 * 拖动按钮的位置 "x;y"，没有保存过时为 "0"
	 */
	public String getViewMoveInfo(Context context, String key) {
		// Any saved value is returned as stored. "0" means the key was never saved.
		return getPrefs(context).getString(key, "0");
	}

	public void saveViewMoveInfo(Context context, String value, String key) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	/**
	 * 订单数和站内信数 "订单数;站内信数"
	 */
	public String getmOrderAndMsgNum() {
		return mOrderAndMsgNum;
	}

	public List<MainPageAdv3Data> getMainPageAdvDataList() {
		return mainPageAdvDataList;
	}

	public void setMainPageAdvDataList(List<MainPageAdv3Data> list) {
		// A null list is replaced by an empty one, so getMainPageAdvDataList never returns null.
		mainPageAdvDataList = list != null ? list : new ArrayList<MainPageAdv3Data>();
		notifyChanged();
	}

	public void setPointsHintForShareSoftware(String hint) {
		getPrefs(ContextUtil.getContext()).edit().putString(KEY_POINTS_HINT_SHARE, hint).commit();
	}

	public boolean getShowRestPicture(Context context) {
		return getPrefs(context).getBoolean(KEY_SHOW_REST_PICTURE, true);
	}

	public void setShowRestPicture(Context context, boolean show) {
		getPrefs(context).edit().putBoolean(KEY_SHOW_REST_PICTURE, show).commit();
	}

	// ------------------------------------------------------------ 餐厅和点菜

	/**
	 * 缓存的餐厅信息，没有缓存时返回新的空对象
	 */
	public ResInfo3Data getRestaurantInfo(Context context, String restId) {
		// Held only in this in-memory map, so it is empty again after the process restarts. A miss
		// gives a new empty object, never null.
		ResInfo3Data info = restaurantInfoMap.get(restId);
		return info != null ? info : new ResInfo3Data();
	}

	public void setRestaurantInfo(Context context, ResInfo3Data info) {
		if (info != null) {
			// Keyed by the restaurant id, so saving the same restaurant again replaces the older
			// entry.
			restaurantInfoMap.put(info.getId(), info);
		}
	}

	/**
	 * 当前的点菜单，从不返回null
	 */
	public DishOrderDTO getDishOrder(Context context) {
		if (dishOrder == null) {
			DishOrderDTO dto = null;
			try {
				String json = getPrefs(context).getString(KEY_DISH_ORDER, "");
				if (!CheckUtil.isEmpty(json)) {
					dto = JsonUtils.fromJson(json, DishOrderDTO.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Same lazy pattern as the user info: one shared DishOrderDTO, or an empty one when
			// nothing readable is stored.
			dishOrder = dto != null ? dto : new DishOrderDTO();
		}
		return dishOrder;
	}

	public void setDishOrder(Context context, DishOrderDTO dto) {
		// Both the memory copy and the stored JSON are replaced. getDishListPackDTO uses this
		// order's restaurant id to decide whether the cached menu still applies.
		dishOrder = dto;
		getPrefs(context).edit().putString(KEY_DISH_ORDER, JsonUtils.toJson(dto)).commit();
	}

	/**
	 * 缓存的菜单。菜单属于点菜单的餐厅时才返回，否则返回空的菜单（时间戳为0）
	 */
	public DishListPackDTO getDishListPackDTO(Context context) {
		SharedPreferences sp = getPrefs(context);
		String restId = getDishOrder(context).getRestId();
		String json = sp.getString(KEY_DISH_LIST_PACK, "");
		// Returns the cached menu only when the restaurant id saved with it equals the current
		// order's restaurant id. A menu saved for another restaurant, or with no order restaurant,
		// gives an empty DTO.
		if (!CheckUtil.isEmpty(json) && restId != null
				&& restId.equals(sp.getString(KEY_DISH_LIST_PACK_REST_ID, null))) {
			try {
				return DishListPackDTO.toBean_2(new JSONObject(json));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new DishListPackDTO();
	}

	public void setDishListPackDTO(Context context, String json, DishListPackDTO dto) {
		// Records the current dish order's restaurant id next to the menu JSON. The order must
		// therefore point at the right restaurant before this is called.
		getPrefs(context).edit()
				.putString(KEY_DISH_LIST_PACK, json)
				.putString(KEY_DISH_LIST_PACK_REST_ID, getDishOrder(context).getRestId())
				.commit();
	}

	/**
	 * 菜单列表（每次返回同一个列表）
	 */
	public List<DishData> getDishDataList() {
		return dishDataList;
	}

	public void setDishDataList(List<DishData> list) {
		// A null list is replaced by an empty one, so the loop in updateDishDataListByDishOrder
		// never hits null.
		dishDataList = list != null ? list : new ArrayList<DishData>();
	}

	/**
	 * 把点菜单中的数量写到菜单列表中
	 */
	public void updateDishDataListByDishOrder() {
		DishOrderDTO order = getDishOrder(ContextUtil.getContext());
		// Each menu dish is matched against the order by uuid, with a nested scan. Dishes not in
		// the order are reset to 0. Example: an order holding uuid A with num 2 leaves A at 2 and
		// every other dish at 0.
		for (DishData dish : dishDataList) {
			int num = 0;
			for (DishData ordered : order.getDishDataList()) {
				if (ordered.getUuid() != null && ordered.getUuid().equals(dish.getUuid())) {
					num = ordered.getNum();
					break;
				}
			}
			dish.setNum(num);
		}
	}
}
