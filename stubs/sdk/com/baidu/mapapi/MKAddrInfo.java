/*
 * Stand-in for the Baidu Map SDK 1.x (com.baidu.mapapi) class of the same name: only the members
 * the app calls. Not Baidu code.
 */
package com.baidu.mapapi;

/**
 * 地址解析结果
 */
public class MKAddrInfo {

	public static final int MK_REVERSEGEOCODE = 1;

	public int type;
	public GeoPoint geoPt;
	public String strAddr;
	public MKGeocoderAddressComponent addressComponents;
}
