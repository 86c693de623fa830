/*
 * Keeps Sanofi data in a single, eagerly created instance: the logged-in user, the user's selected
 * hospitals, a first-use flag and the allowed email suffixes. The user info and email suffixes are
 * stored as JSON in shared preferences and kept in memory after the first read. Hospitals are
 * stored in ValueCacheUtil under a key that includes the app version name and the SessionManager
 * user's uuid. logout clears the user and the in-memory hospital list, so the next getMyHospital
 * reloads them from storage.
 */
package com.valmelor.sanofi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fg114.main.cache.ValueCacheUtil;
import com.fg114.main.cache.ValueObject;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.ContextUtil;
import com.fg114.main.util.JsonUtils;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.SharedprefUtil;
import com.google.gson.reflect.TypeToken;
import com.valmelor.sanofi.dto.CommonTypeDTO;
import com.valmelor.sanofi.dto.CommonTypeListDTO;
import com.valmelor.sanofi.dto.SfUserInfoDTO;

import java.util.ArrayList;
import java.util.List;

public class SanofiCacheUtils {
	private static SanofiCacheUtils mInstance = new SanofiCacheUtils();
	private SfUserInfoDTO userInfo;

	public static SanofiCacheUtils getInstance() {
		return mInstance;
	}

	// 根据token来判断是否登陆过
	public boolean isLogin() {
		// Login state depends only on the stored token being non-empty. A user record saved
		// without a token counts as logged out.
		return !TextUtils.isEmpty(getUserInfo().getToken());
	}

	public void logout() {
		userInfo = null;
		// The stored hospitals themselves are not deleted. Only the memory copy is cleared, so the
		// next read goes back to ValueCacheUtil.
		SharedprefUtil.resetByKey(ContextUtil.getContext(), USER_INFO);

		// 清空内存中缓存的选中医院信息
		invalidateSelectedHospitalsCacheInMemory();
	}

	public SfUserInfoDTO getUserInfo() {
		if (userInfo == null) {
			// An empty DTO is assigned first, so a parse failure still leaves a non-null user.
			// Stored JSON defaults to "{}" when nothing has been saved.
			userInfo = new SfUserInfoDTO();
			String strJson;
			try {
				strJson = SharedprefUtil.get(ContextUtil.getContext(), USER_INFO, "{}");
				userInfo = JsonUtils.fromJson(strJson, SfUserInfoDTO.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userInfo;
	}

	public void setUserInfo(SfUserInfoDTO uinfo) {
		userInfo = uinfo;
		// Passing null only clears the memory copy and keeps the stored JSON, so the next
		// getUserInfo reloads the old user.
		if (userInfo != null) {
			SharedprefUtil.save(ContextUtil.getContext(), USER_INFO, JsonUtils.toJson(userInfo));
		}
	}

	private static final String FIRST_USE_SANOFI = "firstUseSanofi";

	public boolean isFirstUseSanofi() {
		return SharedprefUtil.getBoolean(ContextUtil.getContext(), FIRST_USE_SANOFI, true);
	}

	public void setFirstUseSanofi(boolean b) {
		SharedprefUtil.saveBoolean(ContextUtil.getContext(), FIRST_USE_SANOFI, b);
	}
	
	// 基础数据的key
	public static final String USER_INFO = "userInfoSanofi";

	/**
	 * 当前用户，选中的（常用）医院
	 */
	private List<CommonTypeDTO> selectedHospitals;

	public void setMyHospital(List<CommonTypeDTO> h) {
		selectedHospitals = h;

		Context context = ContextUtil.getContext();
		String value = JsonUtils.toJson(selectedHospitals);
		// Including the version name in the directory means hospitals saved by another app version
		// are not found. The key is the SessionManager user's uuid, not this class's user.
		String dir = "mySelectedHospitals" + "|" + ActivityUtil.getVersionName(context);
		String key = SessionManager.getInstance().getUserInfo(context).getUuid();
		// The old entry is removed before adding the new one, so only one value is stored per
		// user.
		ValueCacheUtil.getInstance(context).remove(dir, key);
		ValueCacheUtil.getInstance(context).add(dir, key, value);
	}

	public List<CommonTypeDTO> getMyHospital() {
		if (selectedHospitals != null) {
			return selectedHospitals;
		} else {
			Context context = ContextUtil.getContext();
			String dir = "mySelectedHospitals" + "|" + ActivityUtil.getVersionName(context);
			String key = SessionManager.getInstance().getUserInfo(context).getUuid();
			ValueObject vo = ValueCacheUtil.getInstance(context).get(dir, key);
			if (vo != null && !CheckUtil.isEmpty(vo.getValue())) {
				String json = vo.getValue();				
				selectedHospitals = JsonUtils.fromJson(json, new TypeToken<List<CommonTypeDTO>>() {});
			} else {
				// An empty result is also kept in memory, so later calls return it without reading
				// storage until invalidateSelectedHospitalsCacheInMemory or logout.
				selectedHospitals = new ArrayList<CommonTypeDTO>();
			}
			return selectedHospitals;
		}
	}
	
	/**
	 * 清除内存中缓存的常用医院信息
	 */
	public void invalidateSelectedHospitalsCacheInMemory(){
		selectedHospitals = null;
	}
	
	private List<String> emailSuffixList;
	private static final String EMAIL_SUFFIX = "emailSuffix";
	private static final String[] EMAIL_SUFFIX_DEFAULT = {
		"@corp.example",
		"@corp-cn.example",
		"@corp-com-cn.example",
		"@corp-net.example",
		"@163.com"
	};
	
	public void initEmailSuffixList(){
		String jsonStr = SharedprefUtil.get(ContextUtil.getContext(), EMAIL_SUFFIX, "");
		// Defaults are written only when nothing is stored, so a suffix list received and saved
		// earlier is never overwritten here.
		if(TextUtils.isEmpty(jsonStr)){
			CommonTypeListDTO dto = new CommonTypeListDTO();
			List<CommonTypeDTO> list = new ArrayList<CommonTypeDTO>();
			for (String suffix : EMAIL_SUFFIX_DEFAULT) {
				CommonTypeDTO subDto = new CommonTypeDTO();
				subDto.setName(suffix);
				list.add(subDto);
			}
			dto.setList(list);
			setEmailSuffixList(dto);
		}
	}
	
	public List<String> getEmailSuffixList(){
		if(emailSuffixList != null){
			return emailSuffixList;
		}
		// Assigned before the read so the method returns a non-null list even if parsing throws.
		// When storage is empty, initEmailSuffixList replaces it with the default suffixes via
		// setEmailSuffixList.
		emailSuffixList = new ArrayList<String>();
		try {
			String jsonStr = SharedprefUtil.get(ContextUtil.getContext(), EMAIL_SUFFIX, "");
			if(TextUtils.isEmpty(jsonStr)){
				initEmailSuffixList();
			}else{
				CommonTypeListDTO dto = JsonUtils.fromJson(jsonStr, CommonTypeListDTO.class);
				emailSuffixList = dtoToSuffixString(dto);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return emailSuffixList;
	}
	
	public void setEmailSuffixList(CommonTypeListDTO dto){
		if(dto != null){
			emailSuffixList = dtoToSuffixString(dto);
			SharedprefUtil.save(ContextUtil.getContext(), EMAIL_SUFFIX, JsonUtils.toJson(dto));
		}
	}
	
	private List<String> dtoToSuffixString(CommonTypeListDTO dto){
		List<String> strList = new ArrayList<String>();
		if(dto != null && dto.getList() != null && dto.getList().size() != 0){
			for (CommonTypeDTO subDto : dto.getList()) {
				// Null entries and entries with empty names are skipped, so the result holds only
				// usable suffix strings.
				if(subDto != null && !TextUtils.isEmpty(subDto.getName())){
					strList.add(subDto.getName());
				}
			}
		} 
		return strList;
	}
}
