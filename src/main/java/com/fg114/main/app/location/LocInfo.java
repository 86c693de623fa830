/*
 * Immutable wrapper around one Location that Loc.getLoc builds from the current fix; the Location
 * may be null.
 */
package com.fg114.main.app.location;

import android.location.Location;

/**
 * 一次定位结果
 */
public class LocInfo {

	private Location loc;

	public LocInfo(Location loc) {
		this.loc = loc;
	}

	/**
	 * 定位到的位置，还没有定位时为null
	 */
	public Location getLoc() {
		return loc;
	}
}
