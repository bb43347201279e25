// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.service.http;

import android.os.Message;

import cn.weltavex.misp.webservice.json.MispBaseRspJson;

/**
 * HTTP 调用结果：what = 0 为已收到应答（-1 为网络失败），obj 为 MispBaseRspJson
 */
public class MispHttpMessage {

	private Message message;

	public MispHttpMessage() {
		this.message = new Message();
	}

	public MispHttpMessage(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}

	public boolean isSuccess() {
		if (message.what != 0) {
			return false;
		}
		if (message.obj instanceof MispBaseRspJson) {
			return ((MispBaseRspJson) message.obj).isSuccess();
		}
		return true;
	}
}
