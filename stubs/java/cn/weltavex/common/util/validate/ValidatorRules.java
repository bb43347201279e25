// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.common.util.validate;

/**
 * 校验规则的键，用于 MispEditParameter.getRuleMap()。
 * maxLength 的值为最大长度；其余规则的值为校验失败时的提示文字。
 */
public class ValidatorRules {

	public static final String maxLength = "maxLength";

	public static String isMobile() {
		return "isMobile()";
	}

	public static String isFloat() {
		return "isFloat()";
	}

	public static String isLength(int min, int max) {
		return "isLength(" + min + "," + max + ")";
	}
}
