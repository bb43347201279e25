// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.common.util.validate;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验工具
 */
public class ValidatorUtil {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern FLOAT = Pattern.compile("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)$");
	private static final Pattern LENGTH = Pattern.compile("^isLength\\((\\d+),(\\d+)\\)$");

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	/**
	 * 11 位、以 1 开头的手机号码
	 */
	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	public static boolean isFloat(String s) {
		return s != null && FLOAT.matcher(s.trim()).matches();
	}

	/**
	 * 按规则表校验 value
	 *
	 * @param rules 键见 ValidatorRules
	 * @return 第一条不满足的规则的提示文字；全部满足时返回 null
	 */
	public static String validate(String value, Map<String, String> rules) {
		if (rules == null) {
			return null;
		}
		String v = value == null ? "" : value;
		for (Map.Entry<String, String> rule : rules.entrySet()) {
			String key = rule.getKey();
			String text = rule.getValue();
			if (ValidatorRules.maxLength.equals(key)) {
				int max = Integer.parseInt(text.trim());
				if (v.length() > max) {
					return "长度不能超过" + max + "个字符";
				}
			} else if (ValidatorRules.isMobile().equals(key)) {
				if (!isMobile(v)) {
					return text;
				}
			} else if (ValidatorRules.isFloat().equals(key)) {
				if (!isFloat(v)) {
					return text;
				}
			} else if (key != null) {
				Matcher m = LENGTH.matcher(key);
				if (m.matches()) {
					int min = Integer.parseInt(m.group(1));
					int max = Integer.parseInt(m.group(2));
					if (v.length() < min || v.length() > max) {
						return text;
					}
				}
			}
		}
		return null;
	}
}
