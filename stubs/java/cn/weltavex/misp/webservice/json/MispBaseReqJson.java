// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.webservice.json;

import java.util.List;

import cn.weltavex.common.dao.QueryCondition;

/**
 * 请求报文：对象、分页、查询条件
 */
public class MispBaseReqJson {

	private Object obj;
	private PageJson page;
	private List<QueryCondition> conditionList;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public PageJson getPage() {
		return page;
	}

	public void setPage(PageJson page) {
		this.page = page;
	}

	public List<QueryCondition> getConditionList() {
		return conditionList;
	}

	public void setConditionList(List<QueryCondition> conditionList) {
		this.conditionList = conditionList;
	}
}
