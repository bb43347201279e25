// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * 定位结果
 */
public class AMapLocation extends Location {

	/**
	 * This stub always carries error code 0, so every fix reads as a success; AMap's SDK sets a
	 * nonzero code when locating fails.
	 */
	private AMapLocException exception = new AMapLocException();

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
