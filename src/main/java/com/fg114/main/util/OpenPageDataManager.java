/*
 * Times a page opening with an OpenPageData held by the caller. pageStart creates it, taskStart
 * and taskEnd stamp the data request, and pageEnd stamps the end and logs both durations. The
 * shared instance keeps no state, and every later call ignores null data.
 */
package com.fg114.main.util;

import android.util.Log;

/**
 * 页面打开耗时的统计：页面开始、数据请求开始/结束、页面结束，结束时在本地日志中输出
 */
public class OpenPageDataManager {

	private static final String TAG = "OpenPageData";

	private static final OpenPageDataManager instance = new OpenPageDataManager();

	/**
	 * 一次页面打开的时间记录
	 */
	public static class OpenPageData {
		public String pageName;
		public long pageStartTime;
		public long taskStartTime;
		public long taskEndTime;
		public long pageEndTime;
		public String url;
	}

	public static OpenPageDataManager getInstance() {
		return instance;
	}

	public OpenPageData pageStart(String pageName) {
		OpenPageData data = new OpenPageData();
		data.pageName = pageName;
		data.pageStartTime = System.currentTimeMillis();
		return data;
	}

	public void taskStart(OpenPageData data) {
		if (data != null) {
			data.taskStartTime = System.currentTimeMillis();
		}
	}

	public void taskEnd(OpenPageData data, String url) {
		if (data != null) {
			data.taskEndTime = System.currentTimeMillis();
			data.url = url;
		}
	}

	public void pageEnd(OpenPageData data) {
		if (data == null) {
			return;
		}
		data.pageEndTime = System.currentTimeMillis();
		// Example: a page from 1000 to 1800 with a task from 1200 to 1500 logs page=800ms and
		// task=300ms. If the task calls are skipped, it logs task=0ms and url=null.
		Log.i(TAG, data.pageName + " page=" + (data.pageEndTime - data.pageStartTime) + "ms task="
				+ (data.taskEndTime - data.taskStartTime) + "ms url=" + data.url);
	}
}
