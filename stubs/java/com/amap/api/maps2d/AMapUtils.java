// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class AMapUtils {

	/** 地球平均半径 (米) */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * 两点间的大圆距离 (haversine), 单位米
	 */
	public static float calculateLineDistance(LatLng start, LatLng end) {
		double lat1 = Math.toRadians(start.latitude);
		double lat2 = Math.toRadians(end.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(end.longitude - start.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float)(2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
