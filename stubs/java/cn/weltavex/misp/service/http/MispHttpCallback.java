// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.service.http;

/**
 * 接收 HTTP 调用结果，在主线程调用
 */
public interface MispHttpCallback {

	void handle(MispHttpMessage message);
}
