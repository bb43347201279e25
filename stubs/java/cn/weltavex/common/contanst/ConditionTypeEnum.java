// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.common.contanst;

/**
 * 查询条件类型
 */
public enum ConditionTypeEnum {
	EQUAL, NOT_EQUAL, IN
}
