// Stand-in for the AMap SDK: a small working replacement of AMap's POI search server, searching stubs/data/pois.json.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * 一次兴趣点搜索的结果: 查询本身和这一页的兴趣点
 */
public class PoiResult {

	private PoiSearch.Query query;
	private ArrayList<PoiItem> pois;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
		this.query = query;
		this.pois = pois;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}
}
