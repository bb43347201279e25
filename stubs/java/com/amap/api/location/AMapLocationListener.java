// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
