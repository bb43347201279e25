// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.constant;

/**
 * 框架错误码，应用在子类中追加自己的错误码
 */
public class MispErrorCode {

	/**
	 * 手机号码格式不正确
	 */
	public static final int MOBILE_FORMAT_ERROR = 20;
	/**
	 * 验证码错误或已过期
	 */
	public static final int VERIFY_CODE_ERROR = 21;
	/**
	 * 密码不能为空
	 */
	public static final int PASSWORD_EMPTY = 22;

	/**
	 * 错误码对应的文字；未知的错误码返回其数字
	 */
	public static String getMessage(int code) {
		switch (code) {
		case MOBILE_FORMAT_ERROR:
			return "手机号码格式不正确";
		case VERIFY_CODE_ERROR:
			return "验证码错误或已过期";
		case PASSWORD_EMPTY:
			return "密码不能为空";
		default:
			return String.valueOf(code);
		}
	}
}
