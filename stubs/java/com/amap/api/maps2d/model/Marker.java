// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

/**
 * 地图上的一个标记, 属于添加它的地图
 */
public class Marker {

	private AMap map;
	private LatLng position;
	private String title;
	private BitmapDescriptor icon;
	private Object object;

	/** 由 AMap.addMarker 创建, 复制当时的参数 */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/** 从地图上移除 */
	public void remove() {
		map.removeMarker(this);
	}
}
