/*
 * Mutable restaurant search filter of region id, district id and distance in metres. reset returns
 * all three to their starting values of empty strings and 0, and 0 means no distance limit.
 */
package com.fg114.main.app.data;

/**
 * 餐厅搜索条件（区域、距离），回到首页时重置
 */
public class ResFilterInfo {

	private String regionId = "";
	private String districtId = "";
	private int distanceMeter = 0;

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	/**
	 * 距离（米），0 表示不限距离
	 */
	public int getDistanceMeter() {
		return distanceMeter;
	}

	public void setDistanceMeter(int distanceMeter) {
		this.distanceMeter = distanceMeter;
	}

	/**
	 * 清除所有条件
	 */
	public void reset() {
		regionId = "";
		districtId = "";
		distanceMeter = 0;
	}
}
