/*
 * Maps a type number to a WeiboUtil. Type 1 (TYPE_SINA) returns a new instance, and any other
 * value throws IllegalArgumentException.
 */
package com.fg114.main.weibo;

/**
 * 按类型取微博工具
 */
public class WeiboUtilFactory {

	/**
	 * @param type 1：新浪微博
	 */
	public static WeiboUtil getWeiboUtil(int type) {
		switch (type) {
		case WeiboUtil.TYPE_SINA:
			return new WeiboUtil();
		default:
			throw new IllegalArgumentException("不支持的微博类型：" + type);
		}
	}
}
