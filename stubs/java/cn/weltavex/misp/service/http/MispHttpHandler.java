// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.service.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程上的 HTTP 结果处理器；sendMessage 可在任意线程调用，handle 在主线程执行
 */
public abstract class MispHttpHandler extends Handler implements MispHttpCallback {

	public MispHttpHandler() {
		super(Looper.getMainLooper());
	}

	public boolean sendMessage(MispHttpMessage m) {
		return sendMessage(m.getMessage());
	}

	@Override
	public void handleMessage(Message msg) {
		Message copy = new Message();
		copy.copyFrom(msg);
		handle(new MispHttpMessage(copy));
	}

	public abstract void handle(MispHttpMessage message);
}
