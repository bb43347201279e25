// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.common.util.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式转换
 */
public class DateUtil {

	/**
	 * 按 pattern 解析 value；value 为空或格式不符时返回 null
	 */
	public static Date stringToDate(String value, String pattern) {
		if (value == null || value.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(value);
		} catch (ParseException e) {
			return null;
		}
	}
}
