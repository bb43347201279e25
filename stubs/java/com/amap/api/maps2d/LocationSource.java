// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.maps2d;

import android.location.Location;

/**
 * 定位源: 地图打开定位层时 activate, 关闭时 deactivate
 */
public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {

		void onLocationChanged(Location location);
	}
}
