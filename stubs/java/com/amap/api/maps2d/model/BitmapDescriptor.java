// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

/**
 * 图标: 一张位图或一个图片资源
 */
public class BitmapDescriptor {

	private Bitmap bitmap;
	private int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** 由位图创建时的位图, 由资源创建时为 null */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/** 由资源创建时的资源 id, 否则为 0 */
	public int getResourceId() {
		return resourceId;
	}
}
