/*
 * Holds process-wide settings for the Sanofi variant: a mutable style flag read through isSanofi
 * and changed through setSoftWareStyle, plus a fixed enterprise id, a hospital id, preference keys
 * and page ids. The style starts as STYLE_SANOFI, so isSanofi returns true until setSoftWareStyle
 * switches it to STYLE_COMMON.
 */
package com.valmelor.sanofi;

/**
 * 服务器内部参数设置
 * 
 */
public class SanofiSettings {

	
	/**
	 * 标志软件版本
	 */
	public static final int STYLE_COMMON = 0; //普通版
	public static final int STYLE_SANOFI = 1; //SANOFI版本
	/**
	 * Static, so one value is shared by every caller in the process.
	 */
	private static int STYLE = STYLE_SANOFI;
	
	public static boolean isSanofi(){
		return STYLE == STYLE_SANOFI;
	}

	/**
	 * Only 0 or 1 is accepted; any other value, for example 2, throws IllegalArgumentException and
	 * leaves STYLE unchanged.
	 */
	public static void setSoftWareStyle(int style) {
		if (style ==STYLE_COMMON) {
			STYLE = style;
		} else if (style == STYLE_SANOFI) {
			STYLE = style;
		} else {
			throw new IllegalArgumentException("软件版本类型错误:" + style);
		}
	}
	
	
	public static final String ENTERPRISE_ID = "2";
	/**
	 * 最近在线预定的医院ID
	 */
	public static final String UUID_MY_HOSPITAL = "8888";
	
	public static final String PREF_FIRST_USE = "firstUseSanofi";
	public static final String PREF_USER_INFO = "userInfoSanofi";		//存的用户公司邮箱
	public static final String PREF_MY_SELECTED_HOSPITALS = "mySelectedHospitals";
	public static final String PREF_USER_NAME_SANOFI = "userNameSanofi";	//存的用户名
	public static final String PREF_USER_PHONE_SANOFI = "userPhoneSanofi";
	public static final String PREF_EMAIL_SUFFIX = "emailSuffix";
	
	
	
	/**
	 * Page ids used as activity ids, request codes and "fromPage" extras; the account management
	 * id is used that way in AccountManagementActivitySanofi.
	 */
	public static final int PAGE_LOGIN_ACTIVITY_SANOFI = 99901;
	public static final int PAGE_BOOKING_FROM_NET_ACTIVITY_SANOFI = 99902;
	public static final int PAGE_BOOKING_SMS_ACTIVITY_SANOFI = 99903;
	public static final int PAGE_BOOKING_CONFIRM_ACTIVITY_SANOFI = 99904;
	public static final int PAGE_USER_CENTER_ACTIVITY_SANOFI = 99905;
	public static final int PAGE_USER_BA_LIST_ACTIVITY_SANOFI = 99906;
	public static final int PAGE_MY_HOSPITAL_ACTIVITY_SANOFI = 99907;
	public static final int PAGE_MY_HOSPITAL_SELECT_ACTIVITY_SANOFI = 99908;
	public static final int PAGE_ACCOUNT_MANAGEMENT_ACTIVITY_SANOFI = 99909;
	public static final int PAGE_RECEIPT_SELECT_ACTIVITY_SANOFI = 99910;
}
