/*
 * Keeps the latest network-based position from the Baidu map manager in static fields that other
 * code can read, and logs each update to a file. init must run before start or stop, because both
 * use the application and the listener it sets. start enables only the network provider, registers
 * the listener and starts the manager; stop unregisters it and stops the manager. Exceptions in
 * both are swallowed.
 */
package com.fg114.main.app.location;

import android.location.Location;

import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.fg114.main.app.Fg114Application;
import com.fg114.main.util.IOUtils;

public class LocBaidu {

	private static Fg114Application myApp;
	/**
	 * Holds the last logged fix; stays null until the first non-null update arrives.
	 */
	public static Location loc = null;
	public static Location locTmp = null;

	static LocationListener mLocationListener = null;

	public static void init(Fg114Application app) {
		myApp = app;
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					locTmp = location;

					// Overwrites the fix's time with the device clock, so the logged time is when
					// the fix was received.
					locTmp.setTime(System.currentTimeMillis());

					StringBuffer sb = new StringBuffer();
					sb.append("Baidu onLocationChanged").append(" -- ");
					sb.append(locTmp.getProvider()).append(" -- ");
					sb.append(Loc.getFormatDateStr(locTmp.getTime())).append(" TimeMillis=").append(locTmp.getTime()).append(" -- ");
					sb.append(locTmp.getLongitude()).append(",").append(locTmp.getLatitude())
							.append("\r\n");
					IOUtils.writeTestInfo(myApp, "log_baidu.txt", sb.toString());

					// 完成
					loc = locTmp;
				}
			}
		};
	}

	public static void stop() {
		try {
			// Unregisters before stopping the manager, reversing the order used in start.
			myApp.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			myApp.mBMapMan.stop();
		} catch (Exception e) {
		}
	}

	public static void start() {
		try {
			myApp.mBMapMan.getLocationManager().enableProvider(MKLocationManager.MK_NETWORK_PROVIDER);
			myApp.mBMapMan.getLocationManager().disableProvider(MKLocationManager.MK_GPS_PROVIDER);
			myApp.mBMapMan.getLocationManager().setNotifyInternal(20, 10);
			myApp.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			myApp.mBMapMan.start();
		} catch (Exception e) {
		}
	}
}
