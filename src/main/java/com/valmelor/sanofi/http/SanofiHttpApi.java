/*
 * Builds and sends the HTTP requests for the user, hospital, rest-room, order and BA-usage
 * endpoints, each as a GET or POST of name/value pairs, and returns the JsonPack that
 * mHttpApi.doHttpRequest produces. getInstance creates one shared instance on first use, and that
 * instance wraps the application's shared HTTP client in an HttpApiWithOAuth. fullUrl forms every
 * request URL by putting the path constant after A57HttpApiV3's base URL as it stands at call
 * time. The request methods keep no state between calls, so they can be called in any order, and
 * none of them catches anything.
 */
package com.valmelor.sanofi.http;

import com.fg114.main.app.Fg114Application;
import com.fg114.main.app.Settings;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.service.http.HttpApi;
import com.fg114.main.service.http.HttpApiWithOAuth;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * A singleton: the constructor is private, so getInstance is the only way to get an object.
 */
public class SanofiHttpApi {
	
	
	/**
	 * 调试开关
	 */
	private static final boolean DEBUG = false;

	/**
	 * Every request method builds its GET or POST through this wrapper and runs it here.
	 */
	public HttpApi mHttpApi;

	/**
	 * 调试日志TAG
	 */
	private static final String TAG = A57HttpApiV3.class.getSimpleName();
	
	/**
	 * Holds the base URL captured at construction, but request URLs come from fullUrl, which reads
	 * A57HttpApiV3's value again on each call.
	 */
	public String mApiBaseUrl;

	//注册
	private static final String URL_API_USER_REG = "/sfUserReg";
	//登录
	private static final String URL_API_USER_LOGIN = "/sfUserLogin";
	//获取医院列表.
	private static final String URL_API_GET_HOSPITAL_LIST = "/sfGetHospitalList";
	// 绑定手机号码接口
	private static final String URL_API_USER_BIND_TEL = "/sfUserBindTel";
	// 查询休息室
	private static final String URL_API_GET_REST_ROOM_STATE_AND_BAINFO = "/sfGetRestRoomStateAndBaInfo";
	// 订单接口
	private static final String URL_API_POST_ORDER = "/azPostOrder";
	// 更新选中医院列表
	private static final String URL_API_POST_SELECTED_HOSPITAL_LIST = "/postSelectedHospitalList";
	// 同步选中医院列表
	private static final String URL_API_SYNC_SELECTED_HOSPITAL_LIST = "/sfSyncSelectedHospitalList";
	// 同步邮件后缀列表
	private static final String URL_API_SYNC_EMAIL_SUFFIX_LIST = "/sfSyncEmailSuffixList";
	// 获取ba使用情况
	private static final String URL_API_GET_BA_USAGE_LIST = "/sfGetBaUsageList";
	// 获取订单详情
	private static final String URL_API_AZ_GET_ORDER_INFO = "/azGetOrderInfo";

	private SanofiHttpApi(String url) {	
		mApiBaseUrl=url;
		// Wraps the application-wide Fg114Application.mHttpClient instead of creating a client of
		// its own.
		mHttpApi=new HttpApiWithOAuth(Fg114Application.mHttpClient);
	}

	/**
	 * 单实例.
	 */
	private static SanofiHttpApi instance = null;

	
	/**
	 * 获取实例.
	 * 
	 * @return
	 */
	public static SanofiHttpApi getInstance() {
		// The first call builds the instance from A57HttpApiV3's base URL. Every later call
		// returns that same object.
		if (instance == null) {
			instance = new SanofiHttpApi(A57HttpApiV3.getInstance().mApiBaseUrl);
		}
		return instance;
	}

	/**
	 *  注册
	 * @return
	 * @throws Exception
	 */
	public JsonPack sfUserReg(String cityId, String userEmail, String userTel,
			String userPwd, int sexTag) throws Exception {
		// Every value goes out in the POST body, so the password stays out of the URL. sexTag is sent as its decimal string.
		HttpPost httpPost = mHttpApi.createHttpPost(fullUrl(URL_API_USER_REG),
				new BasicNameValuePair("cityId",cityId),
				new BasicNameValuePair("userEmail",userEmail),
				new BasicNameValuePair("userTel",userTel),
				new BasicNameValuePair("userPwd",userPwd),
				new BasicNameValuePair("sexTag", String.valueOf(sexTag)));
		// Any exception from the request layer reaches the caller unchanged, since nothing here
		// catches it.
		return mHttpApi.doHttpRequest(httpPost);
	}
	/**
	 *  登录
	 * @return
	 * @throws Exception
	 */
	public JsonPack sfUserLogin(String cityId, String userEmail, String userTel,
			String userPwd) throws Exception {
		// Sent as a POST with the same four credential fields that registration sends, without
		// sexTag.
		HttpPost httpPost = mHttpApi.createHttpPost(fullUrl(URL_API_USER_LOGIN),
				new BasicNameValuePair("cityId",cityId),
				new BasicNameValuePair("userEmail",userEmail),
				new BasicNameValuePair("userTel",userTel),
				new BasicNameValuePair("userPwd",userPwd));
		return mHttpApi.doHttpRequest(httpPost);
	}
	/**
	 * 获取医院列表.
	 * 
	 * @return
	 * @throws Exception
	 */
	public JsonPack sfGetHospitalList(String cityId) throws Exception {
		// A GET with cityId in the query. GetHospitalListTask reads the reply's obj as a list of
		// districts, each holding its own hospital list.
		HttpGet httpGet = mHttpApi.createHttpGet(fullUrl(URL_API_GET_HOSPITAL_LIST), new BasicNameValuePair("cityId", cityId));
		return mHttpApi.doHttpRequest(httpGet);
	}
	
	/**
	 * 绑定手机号码接口
	 * @param token
	 * @param userTel
	 * @return
	 * @throws Exception
	 */
	public JsonPack sfUserBindTel(String token, String userTel) throws Exception {
		// The session token goes in the GET query string, next to the phone number to bind.
		HttpGet httpGet = mHttpApi.createHttpGet(fullUrl(URL_API_USER_BIND_TEL),
				new BasicNameValuePair("token", token),
				new BasicNameValuePair("userTel", userTel));
		return mHttpApi.doHttpRequest(httpGet);
	}
	
	/**
	 * 查询休息室
	 * @param restId
	 * @param selectTime
	 * @param token
	 * @return
	 * @throws Exception
	 */
	public JsonPack sfGetRestRoomStateAndBaInfo(String restId, long selectTime, String token) throws Exception {
		// selectTime is turned into its decimal string, so 1500 is sent as "1500".
		HttpGet httpGet = mHttpApi.createHttpGet(fullUrl(URL_API_GET_REST_ROOM_STATE_AND_BAINFO),
				new BasicNameValuePair("restId", restId),
				new BasicNameValuePair("selectTime", String.valueOf(selectTime)),
				new BasicNameValuePair("token", token));
		return mHttpApi.doHttpRequest(httpGet);
	}
	
	/**
	 * 订单接口
	 * @param token
	 * @param restId
	 * @return
	 * @throws Exception
	 */
	public JsonPack azPostOrder( int postTag, String orderId, String token, String restId, String tel,
			 long reserveTime, int peopleNum, String bookerName, int sexTag, int roomTypeTag, String memo, String partnerName, String partnerTel, String baItemId, String receiptId) throws Exception {
		
		// Sent as a POST. sellChannelNumber always comes from Settings and
		// can't be set by callers. The int and long fields are sent as decimal strings.
		HttpPost httpPost = mHttpApi.createHttpPost(
				fullUrl(URL_API_POST_ORDER), new NameValuePair[]{
						new BasicNameValuePair("sellChannelNumber", Settings.SELL_CHANNEL_NUM),
						new BasicNameValuePair("postTag", String.valueOf(postTag)),
						new BasicNameValuePair("orderId",orderId),
						new BasicNameValuePair("token", token),
						new BasicNameValuePair("restId", restId),
						new BasicNameValuePair("tel", tel),
						new BasicNameValuePair("reserveTime", String.valueOf(reserveTime)),
						new BasicNameValuePair("peopleNum", String.valueOf(peopleNum)),
						new BasicNameValuePair("bookerName", bookerName),
						new BasicNameValuePair("sexTag", String.valueOf(sexTag)),
						new BasicNameValuePair("roomTypeTag", String.valueOf(roomTypeTag)),
						new BasicNameValuePair("memo", memo),
						new BasicNameValuePair("partnerName", partnerName),
						new BasicNameValuePair("partnerTel", partnerTel),
						new BasicNameValuePair("baItemId", baItemId),
						new BasicNameValuePair("receiptId", receiptId)
		});
		// The method checks none of its fifteen arguments. Each one goes into the body as given,
		// so sixteen fields are sent in all.
		return mHttpApi.doHttpRequest(httpPost);
	}

	/**
	 * 更新选中医院列表
	 * @param token
	 * @param selectIdList
	 * @return
	 * @throws Exception
	 */
	public JsonPack postSelectedHospitalList(String token, String selectIdList)throws Exception{
		// Sent as a GET, so selectIdList goes into the query string as one value. The method does
		// not split or reformat it.
		HttpGet httpGet = mHttpApi.createHttpGet(fullUrl(URL_API_POST_SELECTED_HOSPITAL_LIST),
				new BasicNameValuePair("token", token),
				new BasicNameValuePair("selectIdList", selectIdList)
		);
		return mHttpApi.doHttpRequest(httpGet);
		
	}
	/**
	 * 同步用户选中的医院
	 * @param token
	 * @return
	 * @throws Exception
	 */
	public JsonPack sfSyncSelectedHospitalList(String token)throws Exception{
		// The only parameter is the session token.
		HttpGet httpGet = mHttpApi.createHttpGet(fullUrl(URL_API_SYNC_SELECTED_HOSPITAL_LIST), 
				new BasicNameValuePair("token", token)
				);
		return mHttpApi.doHttpRequest(httpGet);
	}
	
	/**
	 * 同步邮箱后缀列表
	 * @return
	 * @throws Exception
	 */
	public JsonPack sfSyncEmailSuffixList() throws Exception {
		// Sends no parameters at all, not even a token.
		HttpGet httpGet = mHttpApi.createHttpGet(fullUrl(URL_API_SYNC_EMAIL_SUFFIX_LIST));
		return mHttpApi.doHttpRequest(httpGet);
	}

	/**
	 * 获取ba使用情况
	 * @return
	 * @throws Exception
	 */
	public JsonPack sfGetBaUsageList(String token) throws Exception {
		// Token only. GetBAUsageListTask parses the reply's obj into SfUserBaUsageDTO.
		HttpGet httpGet = mHttpApi.createHttpGet(fullUrl(URL_API_GET_BA_USAGE_LIST), 
				new BasicNameValuePair("token", token)
		);
		return mHttpApi.doHttpRequest(httpGet);
	}
	/**
	 * 获取订单详情
	 * @param typeTag
	 * @param orderId
	 * @param token
	 * @return
	 * @throws Exception
	 */
	public JsonPack azGetOrderInfo(int typeTag, String orderId, String token) throws Exception {
		// typeTag goes out as its decimal string, so 2 is sent as "2".
		HttpGet httpGet = mHttpApi.createHttpGet(fullUrl(URL_API_AZ_GET_ORDER_INFO),
				new BasicNameValuePair("typeTag", String.valueOf(typeTag)),
				new BasicNameValuePair("orderId", orderId),
				new BasicNameValuePair("token", token));
		return mHttpApi.doHttpRequest(httpGet);
	}
	
	// 拼接完整地址，并把 {0}、{1}... 依次替换为参数
	private String fullUrl(String url, String... args) {
		// Reads the base URL from A57HttpApiV3 on every call, not from mApiBaseUrl.
		String _url = A57HttpApiV3.getInstance().mApiBaseUrl + url;
		// Every caller here passes no args, so the loop does not run and the result is the base
		// URL plus the path. With args {"7"}, a path "/x/{0}" would become base + "/x/7". A null
		// element would make replace throw NullPointerException.
		for (int i = 0; i < args.length; i++) {
			// replace swaps every occurrence, so a {0} that appears twice gets the same value both
			// times. A placeholder with no matching arg stays in the URL as it is.
			_url = _url.replace("{" + i + "}", args[i]);
		}
		return _url;
	}
	
}
