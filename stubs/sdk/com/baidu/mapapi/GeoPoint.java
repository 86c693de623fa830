/*
 * Stand-in for the Baidu Map SDK 1.x (com.baidu.mapapi) class of the same name: only the members
 * the app calls. Not Baidu code.
 */
package com.baidu.mapapi;

/**
 * 地理坐标点，单位为百万分之一度
 */
public class GeoPoint {

	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	@Override
	public String toString() {
		return "GeoPoint: Latitude: " + latitudeE6 + ", Longitude: " + longitudeE6;
	}
}
