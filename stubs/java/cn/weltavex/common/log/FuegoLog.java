// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.common.log;

import android.util.Log;

/**
 * 日志，以类名为 tag 写入 android.util.Log
 */
public class FuegoLog {

	private final String tag;

	private FuegoLog(String tag) {
		this.tag = tag;
	}

	public static FuegoLog getLog(Class<?> c) {
		return new FuegoLog(c.getSimpleName());
	}

	public void error(String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
