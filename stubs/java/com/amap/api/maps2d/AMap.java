// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图: 保存标记, 相机 (中心点和缩放级别) 和定位层设置; MapView 按这些绘制
 */
public class AMap {

	private MapView view;
	private List<Marker> markers = new ArrayList<Marker>();
	// 默认相机: 北京, 10 级
	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private UiSettings uiSettings = new UiSettings();
	MyLocationStyle myLocationStyle;
	private LocationSource locationSource;
	boolean myLocationEnabled;
	private Location myLocation;
	private LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {

		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			view.postInvalidate();
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		view.postInvalidate();
		return marker;
	}

	/** 由 Marker.remove() 调用 */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
		view.postInvalidate();
	}

	/** 地图上的全部标记 (副本, 遍历时可以移除) */
	public List<Marker> getMapScreenMarkers() {
		// Unlike the AMap SDK, whose getMapScreenMarkers returns only the markers inside the
		// currently visible map area, this stub returns every marker added to the map, wherever it
		// lies.
		return new ArrayList<Marker>(markers);
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		view.postInvalidate();
		if (cameraChangeListener != null) {
			CameraPosition position = getCameraPosition();
			cameraChangeListener.onCameraChange(position);
			cameraChangeListener.onCameraChangeFinish(position);
		}
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	/**
	 * 点击标记: 交给 OnMarkerClickListener, 返回它是否处理了点击
	 */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		this.myLocationStyle = style;
		view.postInvalidate();
	}

	public void setLocationSource(LocationSource source) {
		this.locationSource = source;
	}

	/**
	 * 打开定位层时激活定位源, 关闭时停止它
	 */
	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(locationListener);
			} else {
				locationSource.deactivate();
			}
		}
		view.postInvalidate();
	}

	/** 定位源最后一次报告的位置, 没有时为 null */
	public Location getMyLocation() {
		return myLocation;
	}

	public interface OnCameraChangeListener {

		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}
}
