/*
 * Stand-in for the Baidu Map SDK 1.x (com.baidu.mapapi) class of the same name: only the members
 * the app calls. Not Baidu code.
 */
package com.baidu.mapapi;

import android.location.Location;

/**
 * 定位回调
 */
public interface LocationListener {

	void onLocationChanged(Location location);
}
