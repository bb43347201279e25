/*
 * Singleton for map state. It holds the device's last fix, the camera target and the shop types.
 * It also decides whether markers need reloading by comparing the current target with the target
 * of the last load, using a haversine distance. updateCurrentPos resets that comparison, and
 * isNear records each load it permits.
 */
package cn.weltavex.helpbuy.cache;

import cn.weltavex.helpbuy.webservice.up.model.base.PosJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopTypeJson;

import java.util.List;

/**
 * Location and home-page data: the user's current position, the map's target position (the camera
 * centre) and the shop types.
 */
public class DataCache {

	/** 目标位置移动小于该距离(米)时不重新加载标记 */
	private static final double NEAR_DISTANCE = 1000;
	/**
	 * Mean earth radius in metres, so distance() returns metres to compare with NEAR_DISTANCE.
	 */
	private static final double EARTH_RADIUS = 6371000;

	private static final DataCache instance = new DataCache();

	/**
	 * Both positions start as empty PosJson objects rather than null, so getters never return
	 * null.
	 */
	private PosJson currentPos = new PosJson();
	private PosJson targetPos = new PosJson();
	/** The target position of the last marker load; null before the first one and after a new fix. */
	private PosJson loadedPos;
	private List<ShopTypeJson> typeList;

	private DataCache() {
	}

	public static DataCache getInstance() {
		return instance;
	}

	/** A new location fix: the next isNear() is false, so a new map at the same fix loads its markers. */
	public void updateCurrentPos(double longitude, double latitude) {
		currentPos = newPos(longitude, latitude);
		loadedPos = null;
	}

	public void updateTargetPos(double longitude, double latitude) {
		targetPos = newPos(longitude, latitude);
	}

	/**
	 * Asked right before the markers around the target are loaded: true while the target is within
	 * 1 km of the position of the last load. A false answer means the markers are loaded now, so
	 * the current target becomes the position of the last load.
	 */
	public boolean isNear() {
		// Example: if the last load was at latitude 39.90 and the target moved to 39.905, about
		// 556 m away, this returns true and no reload happens. A move to 39.91, about 1112 m,
		// returns false.
		if (loadedPos != null && distance(loadedPos, targetPos) < NEAR_DISTANCE) {
			return true;
		}
		// Keeps the same object as targetPos. updateTargetPos always creates a new PosJson, so
		// later camera moves leave this one unchanged.
		loadedPos = targetPos;
		return false;
	}

	/**
	 * Great-circle distance in metres.
	 */
	private static double distance(PosJson a, PosJson b) {
		double lat1 = Math.toRadians(a.getLoc_we());
		double lat2 = Math.toRadians(b.getLoc_we());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLoc_ns() - a.getLoc_ns());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Math.min caps rounding error above 1 so that asin never returns NaN.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static PosJson newPos(double longitude, double latitude) {
		PosJson pos = new PosJson();
		// Longitude is stored in loc_ns and latitude in loc_we, and distance() reads them back the
		// same way.
		pos.setLoc_ns(longitude);
		pos.setLoc_we(latitude);
		return pos;
	}

	public PosJson getCurrentPos() {
		return currentPos;
	}

	public PosJson getTargetPos() {
		return targetPos;
	}

	public List<ShopTypeJson> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<ShopTypeJson> typeList) {
		this.typeList = typeList;
	}

}
