// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.webservice.json;

import java.util.List;

/**
 * 一页数据：rows 为本页的行，total 为所有页的总行数
 */
public class MispPageDataJson<T> {

	private int total;
	private List<T> rows;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}
}
