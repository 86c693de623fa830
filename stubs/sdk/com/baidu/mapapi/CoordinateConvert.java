/*
 * Stand-in for the Baidu Map SDK 1.x (com.baidu.mapapi) class of the same name: only the members
 * the app calls. Not Baidu code.
 */
package com.baidu.mapapi;

import android.os.Bundle;

/**
 * 坐标转换：WGS84 -> 国测局坐标(GCJ-02) -> 百度坐标(BD-09)
 */
public class CoordinateConvert {

	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * WGS84 坐标转为百度坐标，结果放在 Bundle 里（"x" 经度，"y" 纬度），用 bundleDecode 取出
	 */
	public static Bundle fromWgs84ToBaidu(GeoPoint point) {
		double[] bd = wgs84ToBd09(point.getLongitudeE6() / 1e6, point.getLatitudeE6() / 1e6);
		Bundle b = new Bundle();
		b.putDouble("x", bd[0]);
		b.putDouble("y", bd[1]);
		return b;
	}

	public static GeoPoint bundleDecode(Bundle bundle) {
		return new GeoPoint((int) Math.round(bundle.getDouble("y") * 1e6),
				(int) Math.round(bundle.getDouble("x") * 1e6));
	}

	/**
	 * @return {经度, 纬度}
	 */
	static double[] wgs84ToBd09(double lon, double lat) {
		double[] gcj = wgs84ToGcj02(lon, lat);
		double x = gcj[0], y = gcj[1];
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006 };
	}

	static double[] wgs84ToGcj02(double lon, double lat) {
		// 国外不偏移
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lon, lat };
		}
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lon + dLon, lat + dLat };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
