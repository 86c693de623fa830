/*
 * Static entry point for location. getLoc wraps whatever LocBaidu.loc currently holds, and
 * setTmpGpsLoc overwrites that shared field with a fixed point. isGpsAvailable asks the system
 * LocationManager whether GPS or network positioning is switched on.
 */
package com.fg114.main.app.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fg114.main.util.ContextUtil;

/**
 * 定位的入口：位置来自 LocBaidu
 */
public class Loc {

	/**
	 * 当前位置，第一次定位前 getLoc() 为null
	 */
	public static LocInfo getLoc() {
		// A new wrapper is made on each call, so a held result won't follow later fixes; the
		// Location inside may be null.
		return new LocInfo(LocBaidu.loc);
	}

	/**
	 * GPS 或网络定位是否打开
	 */
	public static boolean isGpsAvailable() {
		try {
			LocationManager lm = (LocationManager) ContextUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
			return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			// Any exception while asking the service is reported as not available.
			return false;
		}
	}

	/**
	 * 设置临时的经纬度，作为当前位置
	 */
	public static void setTmpGpsLoc(double longitude, double latitude) {
		Location location = new Location("tmp");
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setTime(System.currentTimeMillis());
		LocBaidu.locTmp = location;
		LocBaidu.loc = location;
	}

	public static String getFormatDateStr(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}
}
