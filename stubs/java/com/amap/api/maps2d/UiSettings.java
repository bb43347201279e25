// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.maps2d;

/**
 * 地图控件设置
 */
public class UiSettings {

	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		// The flag is only stored here, and no location button is drawn, unlike AMap.
		this.myLocationButtonEnabled = enabled;
	}
}
