// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.services.core;

/**
 * 一个兴趣点: id, 位置, 名称, 地址
 */
public class PoiItem {

	private String poiId;
	private LatLonPoint point;
	private String title;
	private String snippet;

	public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
		this.poiId = poiId;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}
}
