/*
 * Stand-in for the Baidu Map SDK 1.x (com.baidu.mapapi) class of the same name: only the members
 * the app calls. Not Baidu code.
 */
package com.baidu.mapapi;

/**
 * 检索结果（本应用只把它当作回调参数的类型）
 */
public class MKTransitRouteResult {
}
