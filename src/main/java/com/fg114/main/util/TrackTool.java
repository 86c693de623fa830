/*
 * Writes channel statistics only to the Android log under the TrackTool tag. The channel tracking
 * methods log only when Settings.SELL_CHANNEL_NUM passes the matching prefix test.
 */
package com.fg114.main.util;

import android.content.Context;
import android.util.Log;

import com.fg114.main.app.Settings;

/**
 * 渠道统计（91、联通、多盟）。只记在本地日志中
 */
public class TrackTool {

	private static final String TAG = "TrackTool";

	/**
	 * 91渠道的激活统计
	 */
	public static void track91() {
		Log.i(TAG, "track91 channel=" + Settings.SELL_CHANNEL_NUM);
	}

	/**
	 * 联通渠道的统计
	 */
	public static void trackUnicom(Context context) {
		// An empty result from the prefix test means this build's channel does not match, so
		// nothing is logged.
		String channel = getUnicomChannel(Settings.SELL_CHANNEL_NUM);
		if (!CheckUtil.isEmpty(channel)) {
			Log.i(TAG, "trackUnicom channel=" + channel + " device=" + ActivityUtil.getDeviceId(context));
		}
	}

	/**
	 * 多盟渠道的统计
	 */
	public static void trackDomob(Context context) {
		String channel = getDomobChannel(Settings.SELL_CHANNEL_NUM);
		if (!CheckUtil.isEmpty(channel)) {
			Log.i(TAG, "trackDomob channel=" + channel + " device=" + ActivityUtil.getDeviceId(context));
		}
	}

	/**
	 * 销售渠道是联通的渠道（以“unicom”开头）时返回该渠道，否则返回空串
	 */
	public static String getUnicomChannel(String channel) {
		// The prefix test ignores case, so "Unicom01" matches too. A null channel returns an empty
		// string rather than null.
		return channel != null && channel.toLowerCase().startsWith("unicom") ? channel : "";
	}

	/**
	 * 销售渠道是多盟的渠道（以“domob”开头）时返回该渠道，否则返回空串
	 */
	public static String getDomobChannel(String channel) {
		return channel != null && channel.toLowerCase().startsWith("domob") ? channel : "";
	}
}
