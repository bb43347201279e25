// Stand-in for the AMap SDK (vendor jar, not served by any registry): the location is a device; one fix from the app's assets.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.InputStream;
import java.util.Properties;

/**
 * 定位管理
 */
public class LocationManagerProxy {

	private static final String CONFIG_FILE = "helpbuy.properties";
	/** 未配置时的默认位置 */
	private static final double DEFAULT_LNG = 116.397;
	private static final double DEFAULT_LAT = 39.909;

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * 请求定位: 在主线程投递一次定位结果
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		// This stub never reads a device provider and ignores minTime and minDistance: it posts a
		// single fix taken from helpbuy.properties or the defaults, whereas AMap's SDK keeps
		// reporting the device's actual position.
		Properties props = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// 没有配置文件时使用默认位置
		}
		final AMapLocation location = new AMapLocation(provider);
		location.setLongitude(parse(props.getProperty("location_lng"), DEFAULT_LNG));
		location.setLatitude(parse(props.getProperty("location_lat"), DEFAULT_LAT));
		location.setTime(System.currentTimeMillis());
		// the listener is the token, so removeUpdates(listener) can drop a pending delivery
		handler.postAtTime(new Runnable() {

			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		}, listener, SystemClock.uptimeMillis());
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(listener);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	private static double parse(String value, double def) {
		return value == null || value.trim().length() == 0 ? def : Double.parseDouble(value.trim());
	}
}
