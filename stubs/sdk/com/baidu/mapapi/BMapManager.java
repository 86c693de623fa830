/*
 * Stand-in for the Baidu Map SDK 1.x (com.baidu.mapapi) class of the same name: only the members
 * the app calls. Not Baidu code.
 */
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图引擎管理：持有定位管理器，start() 后开始工作
 */
public class BMapManager {

	private final MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Context context) {
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public boolean start() {
		locationManager.start();
		return true;
	}

	public boolean stop() {
		locationManager.stop();
		return true;
	}
}
