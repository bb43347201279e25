// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.listener;

/**
 * 第 position 项被点击
 */
public interface MispItemClickListener {

	void onItemClick(int position);
}
