// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.common.edit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 单项文本编辑的参数，经 Intent 传给 MispTextEditActivity，并带着新值返回
 */
public class MispEditParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tilteName;// 页面标题
	private String dataKey;// 数据键，返回后调用方据此判断修改的是哪一项
	private String dataValue;// 数据值
	private String pointOut;// 输入框提示
	private String dataType;// 数据类型，"price" 为数字输入
	private HashMap<String, String> ruleMap = new HashMap<String, String>();// 校验规则，键见 ValidatorRules

	public String getTilteName() {
		return tilteName;
	}

	public void setTilteName(String tilteName) {
		this.tilteName = tilteName;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public String getDataValue() {
		return dataValue;
	}

	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
	}

	public String getPointOut() {
		return pointOut;
	}

	public void setPointOut(String pointOut) {
		this.pointOut = pointOut;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Map<String, String> getRuleMap() {
		return ruleMap;
	}
}
