// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

/**
 * 地图视图: 画一个底色, 每个标记画它的图标, 定位点画定位图标 (没有底图瓦片)
 */
public class MapView extends FrameLayout {

	private AMap map;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	/**
	 * These lifecycle calls do nothing in this stub, whereas AMap's MapView needs them to create,
	 * resume, pause, save and release its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		if (map == null) {
			return;
		}
		for (Marker marker : map.getMapScreenMarkers()) {
			drawIcon(canvas, marker.getPosition(), marker.getIcon(), 1f, Color.RED);
		}
		Location my = map.getMyLocation();
		if (map.myLocationEnabled && my != null) {
			BitmapDescriptor icon = map.myLocationStyle == null ? null : map.myLocationStyle.getMyLocationIcon();
			drawIcon(canvas, new LatLng(my.getLatitude(), my.getLongitude()), icon, 0.5f, Color.BLUE);
		}
	}

	/**
	 * 以相机中心为视图中心, 每级缩放 256 像素一周 (经度) 投影; anchorY 为图标锚点的纵向比例
	 */
	private void drawIcon(Canvas canvas, LatLng pos, BitmapDescriptor icon, float anchorY, int color) {
		CameraPosition camera = map.getCameraPosition();
		double pxPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
		float x = (float)(getWidth() / 2 + (pos.longitude - camera.target.longitude) * pxPerDegree);
		float y = (float)(getHeight() / 2 - (pos.latitude - camera.target.latitude) * pxPerDegree / Math.cos(Math.toRadians(camera.target.latitude)));
		Bitmap bitmap = null;
		if (icon != null) {
			bitmap = icon.getBitmap() != null ? icon.getBitmap() : BitmapFactory.decodeResource(getResources(), icon.getResourceId());
		}
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() * anchorY, null);
		} else {
			paint.setColor(color);
			canvas.drawCircle(x, y, 8, paint);
		}
	}
}
