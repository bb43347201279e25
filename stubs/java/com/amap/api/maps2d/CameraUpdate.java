// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/**
 * 一次相机移动: 新中心点 (null 表示不变) 和/或新缩放级别 (NaN 表示不变)
 */
public class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
