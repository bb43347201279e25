// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.base;

import cn.weltavex.misp.service.http.MispHttpCallback;
import cn.weltavex.misp.service.http.MispHttpMessage;

/**
 * 自身作为 HTTP 结果处理器的界面
 */
public abstract class MispHttpActivtiy extends MispBaseActivtiy implements MispHttpCallback {

	@Override
	public void handle(MispHttpMessage message) {
	}
}
