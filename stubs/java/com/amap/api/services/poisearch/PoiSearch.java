// Stand-in for the AMap SDK: a small working replacement of AMap's POI search server, searching stubs/data/pois.json.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 兴趣点搜索: 在 stubs/data/pois.json (相对工作目录) 中按关键字 (名称包含) 和范围 (圆心+半径, 按距离排序) 查找,
 * 按页返回, 结果在主线程回调, rCode 0. 文件不存在时返回空结果.
 */
public class PoiSearch {

	private static final String POI_FILE = "stubs/data/pois.json";

	private Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		// Unlike AMap's SDK, which queries its server off the calling thread and reports failures
		// through rCode, this stub reads the file synchronously on the caller's thread and throws
		// on a read error; only the callback is deferred.
		final PoiResult result;
		try {
			result = search();
		} catch (IOException e) {
			throw new RuntimeException("cannot read " + POI_FILE, e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}

	private PoiResult search() throws IOException {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		File file = new File(POI_FILE);
		if (file.exists()) {
			for (JsonNode node : new ObjectMapper().readTree(file)) {
				String title = node.path("title").getTextValue();
				LatLonPoint point = new LatLonPoint(node.path("latitude").getDoubleValue(), node.path("longitude").getDoubleValue());
				if (title != null && title.contains(query.keyword) && (bound == null || distance(bound.center, point) <= bound.radius)) {
					found.add(new PoiItem(node.path("id").getTextValue(), point, title, node.path("address").getTextValue()));
				}
			}
		}
		if (bound != null) {
			// 有范围时按到圆心的距离由近到远
			Collections.sort(found, new Comparator<PoiItem>() {

				@Override
				public int compare(PoiItem a, PoiItem b) {
					return Float.compare(distance(bound.center, a.getLatLonPoint()), distance(bound.center, b.getLatLonPoint()));
				}
			});
		}
		// 页码从 0 开始
		int from = Math.min(query.pageNum * query.pageSize, found.size());
		int to = Math.min(from + query.pageSize, found.size());
		return new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)));
	}

	private static float distance(LatLonPoint a, LatLonPoint b) {
		return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()), new LatLng(b.getLatitude(), b.getLongitude()));
	}

	/**
	 * 查询条件: 关键字, 每页数量, 页码 (从 0 开始); 类别和城市不参与本替代实现的搜索
	 */
	public static class Query {

		private String keyword;
		private int pageSize = 20;
		private int pageNum = 0;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword == null ? "" : keyword;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	/**
	 * 搜索范围: 圆心和半径 (米)
	 */
	public static class SearchBound {

		private LatLonPoint center;
		private int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}

	public interface OnPoiSearchListener {

		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
