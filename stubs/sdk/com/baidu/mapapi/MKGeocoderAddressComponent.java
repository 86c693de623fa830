/*
 * Stand-in for the Baidu Map SDK 1.x (com.baidu.mapapi) class of the same name: only the members
 * the app calls. Not Baidu code.
 */
package com.baidu.mapapi;

/**
 * 结构化地址
 */
public class MKGeocoderAddressComponent {

	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNumber;
}
