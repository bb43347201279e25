/*
 * Process-wide singleton that holds advertisement lists fetched from the server, so screens can
 * reuse them. The system list is replaced as a whole, and per-shop lists are keyed by shop id.
 */
package cn.weltavex.helpbuy.cache;

import cn.weltavex.helpbuy.webservice.up.model.base.AdvertisementJson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Advertisements already fetched: the system ads and each shop's product ads by shop id.
 */
public class AdDataCache {

	private static final AdDataCache instance = new AdDataCache();

	/**
	 * null until initSysAD is called, and callers must handle that.
	 */
	private List<AdvertisementJson> shopAdList;
	private Map<Integer, List<AdvertisementJson>> productAdMap = new HashMap<Integer, List<AdvertisementJson>>();

	private AdDataCache() {
	}

	public static AdDataCache getInstance() {
		return instance;
	}

	public void initSysAD(List<AdvertisementJson> adList) {
		this.shopAdList = adList;
	}

	public List<AdvertisementJson> getShopAdList() {
		return shopAdList;
	}

	/**
	 * Keeps the ads of one shop, also an empty or null list, so that shop is not asked again.
	 */
	public void initProductAD(List<AdvertisementJson> adList, int shopId) {
		productAdMap.put(shopId, adList);
	}

	/**
	 * Tests for the key, not the list, so a shop stored with a null or empty list still counts as
	 * fetched.
	 */
	public boolean hasProductAd(int shopId) {
		return productAdMap.containsKey(shopId);
	}

	/**
	 * Returns the live map, so changes made by the caller change the cache.
	 */
	public Map<Integer, List<AdvertisementJson>> getProductAdMap() {
		return productAdMap;
	}

}
