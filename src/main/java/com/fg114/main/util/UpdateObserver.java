/*
 * A process-wide Observable singleton that the update-check code uses to tell observers a result
 * is ready.
 */
package com.fg114.main.util;

import java.util.Observable;

/**
 * 版本检查结果的通知者。检查线程得到结果后调用sendBroadcast，通知首页等观察者
 */
public class UpdateObserver extends Observable {

	private static final UpdateObserver instance = new UpdateObserver();

	private UpdateObserver() {
	}

	public static UpdateObserver getInstance() {
		return instance;
	}

	/**
	 * 通知所有观察者（可在后台线程调用）
	 */
	public void sendBroadcast() {
		// notifyObservers runs on the calling thread, so observers called from a background thread
		// must move to the UI thread themselves before touching views.
		setChanged();
		notifyObservers();
	}
}
