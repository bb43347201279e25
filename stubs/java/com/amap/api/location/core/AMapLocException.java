// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.location.core;

/**
 * 定位错误信息, 错误码 0 表示定位成功
 */
public class AMapLocException extends Exception {

	private int errorCode;

	public AMapLocException() {
		this(0);
	}

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
