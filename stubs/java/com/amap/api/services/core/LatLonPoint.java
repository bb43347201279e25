// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.services.core;

/**
 * 经纬度坐标 (搜索用)
 */
public class LatLonPoint {

	private double latitude;
	private double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
