/*
 * Stand-in for the Baidu Map SDK 1.x (com.baidu.mapapi) class of the same name: only the members
 * the app calls. Not Baidu code.
 */
package com.baidu.mapapi;

import java.util.concurrent.CopyOnWriteArrayList;

import android.location.Location;

/**
 * 定位管理。这里没有真实设备：位置取自系统属性 "bmap.location"（"经度,纬度"，WGS84），
 * 默认是广州天河。引擎启动后立即回调一次，之后按通知间隔重复回调。
 */
public class MKLocationManager {

	public static final int MK_GPS_PROVIDER = 0;
	public static final int MK_NETWORK_PROVIDER = 1;

	public static final String LOCATION_PROPERTY = "bmap.location";
	public static final String DEFAULT_LOCATION = "113.3245,23.1190";

	private final CopyOnWriteArrayList<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();
	private final boolean[] providers = new boolean[] { true, true };
	private int notifyInterval = 20;
	private Thread worker;

	public boolean enableProvider(int provider) {
		providers[provider] = true;
		return true;
	}

	public boolean disableProvider(int provider) {
		providers[provider] = false;
		return true;
	}

	/**
	 * @param maxSec 最长通知间隔（秒）
	 * @param minSec 最短通知间隔（秒）
	 */
	public boolean setNotifyInternal(int maxSec, int minSec) {
		// maxSec is ignored here: callbacks come every minSec seconds, raised to at least 1,
		// whereas Baidu's SDK treats the pair as a range.
		notifyInterval = Math.max(1, minSec);
		return true;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 当前位置：网络定位优先，其次GPS；两个都关闭时没有位置
	 */
	public Location getLocationInfo() {
		String provider;
		if (providers[MK_NETWORK_PROVIDER]) {
			provider = "network";
		} else if (providers[MK_GPS_PROVIDER]) {
			provider = "gps";
		} else {
			return null;
		}
		String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
		Location loc = new Location(provider);
		loc.setLongitude(Double.parseDouble(parts[0].trim()));
		loc.setLatitude(Double.parseDouble(parts[1].trim()));
		// Accuracy is fixed at 10 m for gps and 100 m for network, not measured as it would be on
		// a device.
		loc.setAccuracy(provider.equals("gps") ? 10 : 100);
		loc.setTime(System.currentTimeMillis());
		return loc;
	}

	synchronized void start() {
		if (worker != null) {
			return;
		}
		worker = new Thread("MKLocationManager") {
			@Override
			public void run() {
				while (!isInterrupted()) {
					Location loc = getLocationInfo();
					if (loc != null) {
						for (LocationListener l : listeners) {
							try {
								l.onLocationChanged(new Location(loc));
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
						}
					}
					try {
						Thread.sleep(notifyInterval * 1000L);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	synchronized void stop() {
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
	}
}
