// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.common.dao;

import cn.weltavex.common.contanst.ConditionTypeEnum;

/**
 * 查询条件：字段 field 与 value 按 type 比较
 */
public class QueryCondition {

	private ConditionTypeEnum type;
	private String field;
	private Object value;

	public QueryCondition() {
	}

	public QueryCondition(ConditionTypeEnum type, String field, Object value) {
		this.type = type;
		this.field = field;
		this.value = value;
	}

	public ConditionTypeEnum getType() {
		return type;
	}

	public void setType(ConditionTypeEnum type) {
		this.type = type;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
