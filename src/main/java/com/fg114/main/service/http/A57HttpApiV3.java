/*
 * Wraps each server endpoint in one method that turns its arguments into name/value pairs and
 * sends them through the private get or post helper. GET sends them as a query string and POST as
 * a form, and each method returns the JsonPack that HttpApi.doHttpRequest parses from the reply.
 * One shared instance, reached through getInstance, holds the base address and an HttpApiWithOAuth
 * built on Fg114Application.mHttpClient, so every call also carries the session token header when
 * one exists. Numbers and booleans go out in String.valueOf form. Network and parse exceptions are
 * not caught here but thrown to the caller.
 */
package com.fg114.main.service.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import com.fg114.main.app.Fg114Application;
import com.fg114.main.app.Settings;
import com.fg114.main.service.dto.JsonPack;

/**
 * 小秘书服务器接口（第3版）
 * 每个方法拼出完整地址和参数，经 mHttpApi 发出请求，返回服务器的数据包
 */
public class A57HttpApiV3 {

	/** 调试日志TAG */
	private static final String TAG = A57HttpApiV3.class.getSimpleName();

	// 检查版本
	private static final String URL_API_CHK_VERSION = "/chkVersion";
	// 联通取号
	private static final String URL_API_GET_UNICOM_PHONE_NUM = "/getUnicomPhoneNum";
	// 手机号登录
	private static final String URL_API_USER_LOGIN_BY_PHONE2 = "/userLoginByPhone2";
	// 软件公共数据
	private static final String URL_API_GET_SOFTWARE_COMMON_DATA2 = "/getSoftwareCommonData2";
	// 用户登录
	private static final String URL_API_USER_LOGIN = "/userLogin";
	// 注销
	private static final String URL_API_USER_LOGOUT = "/userLogout";
	// 同步用户信息
	private static final String URL_API_GET_USER_INFO = "/getUserInfo";
	// 修改密码
	private static final String URL_API_CHANGE_USER_PWD = "/changeUserPwd";
	// 新浪微博登录
	private static final String URL_API_USER_LOGIN_BY_SINA = "/userLoginBySina";
	// 绑定新浪微博
	private static final String URL_API_BIND_SINA = "/bindSina";
	// 取消绑定新浪微博
	private static final String URL_API_UNBIND_SINA = "/unbindSina";
	// 积分（秒币）记录
	private static final String URL_API_GET_USER_POINT_LIST = "/getUserPointList";
	// 账户收支记录
	private static final String URL_API_GET_USER_ACCOUNT_IN_OUT_LIST = "/getUserAccountInOutList";
	// 订单详情
	private static final String URL_API_GET_ORDER_INFO = "/getOrderInfo";
	// 订单列表
	private static final String URL_API_GET_ORDER_LIST3 = "/getOrderList3";
	// 实时餐位餐厅列表
	private static final String URL_API_GET_REAL_TIME_TABLE_REST_LIST = "/getRealTimeTableRestList";
	// 首页数据
	private static final String URL_API_GET_PAGE_INDEX_DATA = "/getPageIndexData";
	// 天天特价列表
	private static final String URL_API_GET_DAY_DAY_DISCOUNT_LIST = "/getDayDayDiscountList";
	// 餐厅详情页数据
	private static final String URL_API_GET_PAGE_RES_INFO3 = "/getPageResInfo3";
	// 餐厅房间状态
	private static final String URL_API_GET_ROOM_STATE = "/getRoomState";
	// 喜欢/不喜欢餐厅
	private static final String URL_API_POST_REST_LIKE = "/postRestLike";
	// 菜单
	private static final String URL_API_GET_DISH_LIST = "/getDishList";
	// 点菜单提交
	private static final String URL_API_ADD_OR_UPDATE_DISH_ORDER = "/addOrUpdateDishOrder";
	// 拨打电话记录
	private static final String URL_API_CALL2 = "/call2";

	/** 服务器地址 */
	public String mApiBaseUrl;

	/**
	 * Builds and executes every request. The constructor supplies the OAuth subclass, so
	 * addHeaders attaches Authorization; because the field is public, replacing it changes how all
	 * later calls are sent.
	 */
	public HttpApi mHttpApi;

	// 最后一次取到的设定地址
	private String settingsUrl;

	/**
	 * Created lazily and read or written only inside the synchronized getInstance.
	 */
	private static A57HttpApiV3 instance = null;

	private A57HttpApiV3() {
		// settingsUrl remembers which Settings.API_BASE_URL the instance last saw. It is kept
		// apart from the public mApiBaseUrl so that getInstance can detect a change in the setting
		// even if mApiBaseUrl was changed directly.
		settingsUrl = Settings.API_BASE_URL;
		mApiBaseUrl = settingsUrl;
		mHttpApi = new HttpApiWithOAuth(Fg114Application.mHttpClient);
	}

	/**
	 * 获取实例。设定中的服务器地址改变后，mApiBaseUrl 跟着改变
	 * @return
	 */
	public static synchronized A57HttpApiV3 getInstance() {
		// Synchronized so two threads cannot create two instances. Later calls compare
		// Settings.API_BASE_URL with settingsUrl using a null-safe test: both null counts as
		// unchanged, and null against non-null counts as changed.
		if (instance == null) {
			instance = new A57HttpApiV3();
		} else if (instance.settingsUrl == null ? Settings.API_BASE_URL != null
				: !instance.settingsUrl.equals(Settings.API_BASE_URL)) {
			// Only a change in the setting resets mApiBaseUrl. A value written into mApiBaseUrl
			// directly survives later getInstance calls as long as the setting stays the same.
			instance.settingsUrl = Settings.API_BASE_URL;
			instance.mApiBaseUrl = Settings.API_BASE_URL;
		}
		return instance;
	}

	/**
	 * 检查版本
	 * @param versionName 当前版本
	 * @param isFirstOpenWithNet 是否第一次带流量启动
	 * @param os 操作系统
	 * @param sellChannelNum 渠道号
	 * @param deviceId 设备号
	 */
	public JsonPack chkVersion(String versionName, boolean isFirstOpenWithNet, String os,
			String sellChannelNum, String deviceId) throws Exception {
		// isFirstOpenWithNet goes out as the text "true" or "false"; all five values travel in the
		// query string.
		return get(URL_API_CHK_VERSION,
				new BasicNameValuePair("versionName", versionName),
				new BasicNameValuePair("isFirstOpenWithNet", String.valueOf(isFirstOpenWithNet)),
				new BasicNameValuePair("os", os),
				new BasicNameValuePair("sellChannelNum", sellChannelNum),
				new BasicNameValuePair("deviceId", deviceId));
	}

	/**
	 * 取得联通网络下本机的手机号，取不到时返回空字符串
	 */
	public String getUnicomPhoneNum() throws Exception {
		// Network and parse exceptions from get reach the caller. Only a reply whose re is not
		// 200, or that has no obj, becomes the empty string here.
		JsonPack jp = get(URL_API_GET_UNICOM_PHONE_NUM);
		if (jp.getRe() == 200 && jp.getObj() != null) {
			// optString falls back to "" when obj has no phone value, so a successful reply
			// without a number also yields "".
			return jp.getObj().optString("phone", "");
		}
		return "";
	}

	/**
	 * 手机号登录
	 * @param phone 手机号
	 * @param token 当前的用户凭证（可为空）
	 */
	public JsonPack userLoginByPhone2(String phone, String token) throws Exception {
		// phone and token both go into the query string as given, with no check here for empty
		// values.
		return get(URL_API_USER_LOGIN_BY_PHONE2,
				new BasicNameValuePair("phone", phone),
				new BasicNameValuePair("token", token));
	}

	/**
	 * 软件公共数据：各列表本地的时间戳，服务器返回需要更新的列表
	 */
	public JsonPack getSoftwareCommonData2(long cityListTimestamp, long errorReportTypeTimestamp,
			long shRegionTimestamp) throws Exception {
		// Each timestamp is a long sent as decimal text (0 becomes "0"), and all three pairs are
		// always sent, even when one of them is 0.
		return get(URL_API_GET_SOFTWARE_COMMON_DATA2,
				new BasicNameValuePair("cityListTimestamp", String.valueOf(cityListTimestamp)),
				new BasicNameValuePair("errorReportTypeTimestamp", String.valueOf(errorReportTypeTimestamp)),
				new BasicNameValuePair("shRegionTimestamp", String.valueOf(shRegionTimestamp)));
	}

	/**
	 * 用户登录
	 * @param cityId 城市
	 * @param userName Email或手机号
	 * @param password 密码
	 */
	public JsonPack userLogin(String cityId, String userName, String password) throws Exception {
		// POST, so cityId, userName and password travel in a UTF-8 form body rather than in the
		// URL's query string.
		return post(URL_API_USER_LOGIN,
				new BasicNameValuePair("cityId", cityId),
				new BasicNameValuePair("userName", userName),
				new BasicNameValuePair("password", password));
	}

	/**
	 * 注销
	 */
	public JsonPack logout(String token) throws Exception {
		// The token goes out as a query parameter, and HttpApiWithOAuth also adds the stored
		// session token as an Authorization header when that token is not empty.
		return get(URL_API_USER_LOGOUT, new BasicNameValuePair("token", token));
	}

	/**
	 * 用当前凭证取用户信息
	 */
	public JsonPack getUserInfo(String token) throws Exception {
		return get(URL_API_GET_USER_INFO, new BasicNameValuePair("token", token));
	}

	/**
	 * 修改密码
	 */
	public JsonPack changeUserPwd(String token, String oldPwd, String newPwd) throws Exception {
		// POST form with the token and both passwords; nothing here compares or checks the two
		// passwords before sending.
		return post(URL_API_CHANGE_USER_PWD,
				new BasicNameValuePair("token", token),
				new BasicNameValuePair("oldPwd", oldPwd),
				new BasicNameValuePair("newPwd", newPwd));
	}

	/**
	 * 用新浪微博的凭证登录
	 */
	public JsonPack userLoginBySina(String weiboToken) throws Exception {
		// Only weiboToken is passed as a parameter; any stored session token still rides in the
		// Authorization header.
		return get(URL_API_USER_LOGIN_BY_SINA, new BasicNameValuePair("weiboToken", weiboToken));
	}

	/**
	 * 把新浪微博绑定到当前用户
	 */
	public JsonPack bindSina(String token, String weiboToken) throws Exception {
		// Sends the session token and weiboToken together as query parameters over GET.
		return get(URL_API_BIND_SINA,
				new BasicNameValuePair("token", token),
				new BasicNameValuePair("weiboToken", weiboToken));
	}

	/**
	 * 取消绑定新浪微博
	 */
	public JsonPack unbindSina(String token) throws Exception {
		return get(URL_API_UNBIND_SINA, new BasicNameValuePair("token", token));
	}

	/**
	 * 积分记录（分页）
	 */
	public JsonPack getUserPointList(String token, int pageSize, int pageNo) throws Exception {
		// Paging uses pageSize and pageNo sent as decimal text; for example pageSize 20 and pageNo
		// 2 send "pageSize=20" and "pageNo=2".
		return get(URL_API_GET_USER_POINT_LIST,
				new BasicNameValuePair("token", token),
				new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
				new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
	}

	/**
	 * 账户收支记录（分页）
	 */
	public JsonPack getUserAccountInOutList(String token, int pageNo) throws Exception {
		// Unlike getUserPointList, no pageSize is sent, only token and pageNo.
		return get(URL_API_GET_USER_ACCOUNT_IN_OUT_LIST,
				new BasicNameValuePair("token", token),
				new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
	}

	/**
	 * 订单详情
	 * @param typeTag 订单类型（2：派对订单）
	 */
	public JsonPack getOrderInfo(int typeTag, String token, String orderId) throws Exception {
		// typeTag comes first in this signature but second in getOrderList3, so callers passing
		// ints must follow each method's own order.
		return get(URL_API_GET_ORDER_INFO,
				new BasicNameValuePair("typeTag", String.valueOf(typeTag)),
				new BasicNameValuePair("token", token),
				new BasicNameValuePair("orderId", orderId));
	}

	/**
	 * 订单列表（分页）
	 * @param typeTag 订单类别（1：全部）
	 */
	public JsonPack getOrderList3(String token, int typeTag, int pageSize, int pageNo) throws Exception {
		// Four pairs in the order token, typeTag, pageSize, pageNo, with the ints as decimal text.
		return get(URL_API_GET_ORDER_LIST3,
				new BasicNameValuePair("token", token),
				new BasicNameValuePair("typeTag", String.valueOf(typeTag)),
				new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
				new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
	}

	/**
	 * 实时餐位餐厅列表（分页）
	 * @param regionId 区域
	 * @param districtId 商区
	 * @param selectTime 就餐时间（毫秒）
	 */
	public JsonPack getRealTimeTableRestList(String cityId, String regionId, String districtId,
			long selectTime, boolean haveGpsTag, double longitude, double latitude, int pageSize,
			int pageNo) throws Exception {
		// Coordinates use String.valueOf, so 0.0 becomes "0.0" and a value such as 0.0001 becomes
		// "1.0E-4". They are sent even when haveGpsTag is false.
		return get(URL_API_GET_REAL_TIME_TABLE_REST_LIST,
				new BasicNameValuePair("cityId", cityId),
				new BasicNameValuePair("regionId", regionId),
				new BasicNameValuePair("districtId", districtId),
				new BasicNameValuePair("selectTime", String.valueOf(selectTime)),
				new BasicNameValuePair("haveGpsTag", String.valueOf(haveGpsTag)),
				new BasicNameValuePair("longitude", String.valueOf(longitude)),
				new BasicNameValuePair("latitude", String.valueOf(latitude)),
				new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
				new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
	}

	/**
	 * 首页数据
	 */
	public JsonPack getPageIndexData(String versionName, String deviceId, String cityId,
			boolean haveGpsTag, double longitude, double latitude, long mainMenuTimestamp) throws Exception {
		// mainMenuTimestamp goes out as decimal text next to the version, device, city and
		// location values. The GPS fields are sent whatever haveGpsTag says.
		return get(URL_API_GET_PAGE_INDEX_DATA,
				new BasicNameValuePair("versionName", versionName),
				new BasicNameValuePair("deviceId", deviceId),
				new BasicNameValuePair("cityId", cityId),
				new BasicNameValuePair("haveGpsTag", String.valueOf(haveGpsTag)),
				new BasicNameValuePair("longitude", String.valueOf(longitude)),
				new BasicNameValuePair("latitude", String.valueOf(latitude)),
				new BasicNameValuePair("mainMenuTimestamp", String.valueOf(mainMenuTimestamp)));
	}

	/**
	 * 天天特价列表（分页）
	 */
	public JsonPack getDayDayDiscountList(String versionName, String deviceId, String cityId,
			long selectDate, String districtId, boolean haveGpsTag, double longitude, double latitude,
			int pageSize, int pageNo) throws Exception {
		// selectDate is a long sent as decimal text. All ten values are always added in the order
		// written here, which sets their order in the query string.
		return get(URL_API_GET_DAY_DAY_DISCOUNT_LIST,
				new BasicNameValuePair("versionName", versionName),
				new BasicNameValuePair("deviceId", deviceId),
				new BasicNameValuePair("cityId", cityId),
				new BasicNameValuePair("selectDate", String.valueOf(selectDate)),
				new BasicNameValuePair("districtId", districtId),
				new BasicNameValuePair("haveGpsTag", String.valueOf(haveGpsTag)),
				new BasicNameValuePair("longitude", String.valueOf(longitude)),
				new BasicNameValuePair("latitude", String.valueOf(latitude)),
				new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
				new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
	}

	/**
	 * 餐厅详情页数据
	 * @param timestamp 本地缓存的时间戳
	 * @param selectTime 就餐时间（毫秒）
	 */
	public JsonPack getPageResInfo3(String restId, long timestamp, long selectTime) throws Exception {
		// Both longs go out as decimal text under the names timestamp and selectTime.
		return get(URL_API_GET_PAGE_RES_INFO3,
				new BasicNameValuePair("restId", restId),
				new BasicNameValuePair("timestamp", String.valueOf(timestamp)),
				new BasicNameValuePair("selectTime", String.valueOf(selectTime)));
	}

	/**
	 * 餐厅某时间的大厅/包房状态
	 */
	public JsonPack getRoomState(String restId, long selectTime) throws Exception {
		// Same restId and selectTime pair as getPageResInfo3, but without the cache timestamp.
		return get(URL_API_GET_ROOM_STATE,
				new BasicNameValuePair("restId", restId),
				new BasicNameValuePair("selectTime", String.valueOf(selectTime)));
	}

	/**
	 * 喜欢/不喜欢餐厅
	 */
	public JsonPack postRestLike(String restId, boolean isLike, String token) throws Exception {
		// The isLike argument is sent under the name likeTag as "true" or "false", over POST.
		return post(URL_API_POST_REST_LIKE,
				new BasicNameValuePair("restId", restId),
				new BasicNameValuePair("likeTag", String.valueOf(isLike)),
				new BasicNameValuePair("token", token));
	}

	/**
	 * 餐厅菜单
	 */
	public JsonPack getDishList(String versionName, String deviceId, String restId) throws Exception {
		return get(URL_API_GET_DISH_LIST,
				new BasicNameValuePair("versionName", versionName),
				new BasicNameValuePair("deviceId", deviceId),
				new BasicNameValuePair("restId", restId));
	}

	/**
	 * 提交点菜单
	 * @param postTag 1：新增 2：修改
	 * @param dishList 点的菜
	 */
	public JsonPack addOrUpdateDishOrder(String versionName, String deviceId, int postTag,
			String resId, String dishOrderId, String dishList, String tableNum, String token) throws Exception {
		// POST with eight form fields. The restaurant id is sent as resId, postTag as decimal
		// text, and dishList as one string passed through unchanged.
		return post(URL_API_ADD_OR_UPDATE_DISH_ORDER,
				new BasicNameValuePair("versionName", versionName),
				new BasicNameValuePair("deviceId", deviceId),
				new BasicNameValuePair("postTag", String.valueOf(postTag)),
				new BasicNameValuePair("resId", resId),
				new BasicNameValuePair("dishOrderId", dishOrderId),
				new BasicNameValuePair("dishList", dishList),
				new BasicNameValuePair("tableNum", tableNum),
				new BasicNameValuePair("token", token));
	}

	/**
	 * 拨打电话的记录
	 * @param restId 餐厅
	 * @param foodId 菜
	 * @param pageName 拨打电话的页面
	 * @param userTel 用户电话
	 * @param tel 拨打的号码
	 * @param tag 拨打的位置
	 */
	public JsonPack call2(String versionName, String deviceId, String restId, String foodId,
			String pageName, String userTel, String token, String tel, String tag) throws Exception {
		// userTel and tel are two separate query values, one for the user and one for the dialled
		// number, and no value is checked before sending.
		return get(URL_API_CALL2,
				new BasicNameValuePair("versionName", versionName),
				new BasicNameValuePair("deviceId", deviceId),
				new BasicNameValuePair("restId", restId),
				new BasicNameValuePair("foodId", foodId),
				new BasicNameValuePair("pageName", pageName),
				new BasicNameValuePair("userTel", userTel),
				new BasicNameValuePair("token", token),
				new BasicNameValuePair("tel", tel),
				new BasicNameValuePair("tag", tag));
	}

	// GET请求
	private JsonPack get(String path, NameValuePair... params) throws Exception {
		// The path is appended to mApiBaseUrl as read at call time, so a change made by
		// getInstance reaches the next request; every path constant begins with a slash.
		HttpGet httpGet = mHttpApi.createHttpGet(mApiBaseUrl + path, params);
		return mHttpApi.doHttpRequest(httpGet);
	}

	// POST请求
	private JsonPack post(String path, NameValuePair... params) throws Exception {
		// Joins the URL the same way as get, but HttpApi.createHttpPost turns the pairs into a
		// form body.
		HttpPost httpPost = mHttpApi.createHttpPost(mApiBaseUrl + path, params);
		return mHttpApi.doHttpRequest(httpPost);
	}
}
