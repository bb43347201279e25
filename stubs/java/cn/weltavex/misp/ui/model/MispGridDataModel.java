// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.model;

/**
 * 表格的一格：图片（地址或以字符串写的 drawable id）、名称、所带数据
 */
public class MispGridDataModel {

	private Object data;
	private String image;
	private String name;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
