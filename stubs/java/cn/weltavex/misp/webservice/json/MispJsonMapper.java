// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.webservice.json;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**
 * 共用的 Jackson ObjectMapper：忽略未知属性，空 bean 也可序列化
 */
public class MispJsonMapper {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		MAPPER.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
	}

	public static ObjectMapper getMapper() {
		return MAPPER;
	}
}
