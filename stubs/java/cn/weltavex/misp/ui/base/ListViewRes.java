// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.base;

/**
 * 列表资源：列表 view id、行布局、列表类型（3 = 下拉刷新列表）、点击行打开的界面
 */
public class ListViewRes {

	/**
	 * 下拉刷新列表（PullToRefreshListView）
	 */
	public static final int TYPE_PULL_TO_REFRESH = 3;

	private int listView;
	private int listItemView;
	private int listType;
	private Class<?> clickActivityClass;
	private boolean noResult = true;

	public int getListView() {
		return listView;
	}

	public void setListView(int listView) {
		this.listView = listView;
	}

	public int getListItemView() {
		return listItemView;
	}

	public void setListItemView(int listItemView) {
		this.listItemView = listItemView;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public Class<?> getClickActivityClass() {
		return clickActivityClass;
	}

	public void setClickActivityClass(Class<?> clickActivityClass) {
		this.clickActivityClass = clickActivityClass;
	}

	public boolean isNoResult() {
		return noResult;
	}

	public void setNoResult(boolean noResult) {
		this.noResult = noResult;
	}
}
