// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.pop;

/**
 * 弹出选择的确认回调
 */
public interface MispPopWindowListener {

	/**
	 * @param value 选中的值
	 */
	void onConfirmClick(String value);
}
