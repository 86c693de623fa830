/*
 * Holds a nearby place with its name, address and coordinates, and passes it between Android
 * components as a Parcelable. writeToParcel and CREATOR must write and read the four values in the
 * same order: name, address, longitude, latitude.
 */
package com.fg114.main.service.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附近的地点：名称、地址、经纬度
 */
public class PoiLocation implements Parcelable {

	/** 名称 */
	private String name;
	/** 地址 */
	private String address;
	/** 经度 */
	private double longitude;
	/** 纬度 */
	private double latitude;

	public PoiLocation() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a field means writing it here and reading it at the same position in
		// createFromParcel. Otherwise every later value is read from the wrong position in the
		// parcel.
		dest.writeString(name);
		dest.writeString(address);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
	}

	public static final Parcelable.Creator<PoiLocation> CREATOR = new Parcelable.Creator<PoiLocation>() {
		@Override
		public PoiLocation createFromParcel(Parcel source) {
			PoiLocation poi = new PoiLocation();
			poi.name = source.readString();
			poi.address = source.readString();
			poi.longitude = source.readDouble();
			poi.latitude = source.readDouble();
			return poi;
		}

		@Override
		public PoiLocation[] newArray(int size) {
			// newArray only allocates the array, and its slots are null until filled.
			return new PoiLocation[size];
		}
	};
}
