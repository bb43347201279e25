// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面资源：标题、内容布局、保存按钮文字、点击交给 onClick 的按钮 id
 */
public class ActivityRes {

	private String name;
	private int avtivityView;
	private String saveBtnName;
	private List<Integer> buttonIDList = new ArrayList<Integer>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAvtivityView() {
		return avtivityView;
	}

	public void setAvtivityView(int avtivityView) {
		this.avtivityView = avtivityView;
	}

	public String getSaveBtnName() {
		return saveBtnName;
	}

	public void setSaveBtnName(String saveBtnName) {
		this.saveBtnName = saveBtnName;
	}

	public List<Integer> getButtonIDList() {
		return buttonIDList;
	}
}
