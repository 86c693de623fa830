/*
 * Stand-in for the Baidu Map SDK 1.x (com.baidu.mapapi) class of the same name: only the members
 * the app calls. Not Baidu code. The reverse geocode searches the small place table below instead
 * of Baidu's service.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

/**
 * 检索服务。反地址解析：在本地的地点表中找离给定百度坐标最近的地点（20公里内），
 * 结果在主线程回调 MKSearchListener.onGetAddrResult。
 */
public class MKSearch {

	/** 找不到结果 */
	public static final int RESULT_NOT_FOUND = 100;

	/** 最远匹配距离（米） */
	private static final double MAX_DISTANCE = 20000;

	/**
	 * 地点表：省、市、区、街道、门牌号、WGS84 经度、纬度
	 */
	private static final String[][] PLACES = {
		{ "广东省", "广州市", "天河区", "花城大道", "68号", "113.3245", "23.1190" },
		{ "广东省", "广州市", "天河区", "体育西路", "103号", "113.3215", "23.1367" },
		{ "广东省", "广州市", "越秀区", "北京路", "238号", "113.2700", "23.1250" },
		{ "广东省", "广州市", "海珠区", "江南大道中", "82号", "113.2700", "23.0960" },
		{ "广东省", "广州市", "荔湾区", "上下九路", "16号", "113.2450", "23.1180" },
		{ "广东省", "广州市", "白云区", "白云大道北", "1号", "113.2730", "23.1900" },
		{ "广东省", "广州市", "番禺区", "清河东路", "1号", "113.3640", "22.9380" },
		{ "上海市", "上海市", "黄浦区", "南京东路", "300号", "121.4840", "31.2380" },
		{ "北京市", "北京市", "东城区", "王府井大街", "255号", "116.4110", "39.9140" },
	};

	private static double[][] placesBd;

	private MKSearchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager mapManager, MKSearchListener listener) {
		this.listener = listener;
		return mapManager != null;
	}

	/**
	 * @param pt 百度坐标
	 * @return 0 表示检索已发出
	 */
	public int reverseGeocode(final GeoPoint pt) {
		if (pt == null || listener == null) {
			return -1;
		}
		final MKSearchListener l = listener;
		// The lookup finishes on the calling thread before reverseGeocode returns, and only the
		// callback waits for the main looper, whereas Baidu's SDK answers after an online request.
		final MKAddrInfo info = find(pt);
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetAddrResult(info, info == null ? RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	static synchronized MKAddrInfo find(GeoPoint pt) {
		if (placesBd == null) {
			placesBd = new double[PLACES.length][];
			for (int i = 0; i < PLACES.length; i++) {
				placesBd[i] = CoordinateConvert.wgs84ToBd09(Double.parseDouble(PLACES[i][5]),
						Double.parseDouble(PLACES[i][6]));
			}
		}
		double lon = pt.getLongitudeE6() / 1e6;
		double lat = pt.getLatitudeE6() / 1e6;
		int best = -1;
		double bestDistance = MAX_DISTANCE;
		for (int i = 0; i < PLACES.length; i++) {
			double d = distance(lon, lat, placesBd[i][0], placesBd[i][1]);
			if (d <= bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		if (best < 0) {
			return null;
		}
		String[] p = PLACES[best];
		MKAddrInfo info = new MKAddrInfo();
		info.type = MKAddrInfo.MK_REVERSEGEOCODE;
		info.geoPt = pt;
		info.addressComponents = new MKGeocoderAddressComponent();
		info.addressComponents.province = p[0];
		info.addressComponents.city = p[1];
		info.addressComponents.district = p[2];
		info.addressComponents.street = p[3];
		info.addressComponents.streetNumber = p[4];
		info.strAddr = (p[0].equals(p[1]) ? "" : p[0]) + p[1] + p[2] + p[3] + p[4];
		return info;
	}

	/**
	 * 两点间的球面距离（米）
	 */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double r = 6378137.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}
}
