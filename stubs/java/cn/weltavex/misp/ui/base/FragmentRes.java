// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 资源：标签图标与名称（R.string id）、内容布局、点击交给 onClick 的按钮 id
 */
public class FragmentRes {

	private int image;
	private int name;
	private int fragmentView;
	private List<Integer> buttonIDList = new ArrayList<Integer>();

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}

	public int getFragmentView() {
		return fragmentView;
	}

	public void setFragmentView(int fragmentView) {
		this.fragmentView = fragmentView;
	}

	public List<Integer> getButtonIDList() {
		return buttonIDList;
	}
}
