// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.webservice.json;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.type.TypeReference;

/**
 * 应答报文：errorCode 为 0 表示成功，message 为提示文字，data 为数据
 */
public class MispBaseRspJson {

	private int errorCode;
	private String message;
	private JsonNode data;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public JsonNode getData() {
		return data;
	}

	public void setData(JsonNode data) {
		this.data = data;
	}

	public boolean isSuccess() {
		return errorCode == 0;
	}

	private boolean isDataEmpty() {
		return data == null || data.isNull() || data.isMissingNode();
	}

	/**
	 * 将 data 转为 cls 类型，data 为空时返回 null
	 */
	public <T> T GetReqCommonField(Class<T> cls) {
		if (isDataEmpty()) {
			return null;
		}
		try {
			return MispJsonMapper.getMapper().readValue(data, cls);
		} catch (IOException e) {
			throw new IllegalStateException("data 无法转换为 " + cls.getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * 将 data 转为 type 所指的类型，data 为空时返回 null
	 */
	public <T> T GetReqCommonField(TypeReference<T> type) {
		if (isDataEmpty()) {
			return null;
		}
		try {
			return MispJsonMapper.getMapper().<T>readValue(data, type);
		} catch (IOException e) {
			throw new IllegalStateException("data 无法转换为 " + type.getType() + ": " + e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		return "MispBaseRspJson [errorCode=" + errorCode + ", message=" + message + ", data=" + data + "]";
	}
}
