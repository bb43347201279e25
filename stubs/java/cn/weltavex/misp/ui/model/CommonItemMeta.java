// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.model;

import java.io.Serializable;

/**
 * 信息列表的一行。type：1 标签与值（只读），3 标签与值（可点击编辑），4 头像图片，5 间隔，8 分组标题，9 图片
 */
public class CommonItemMeta implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String title;
	private Object content;
	private String imageUrl;

	public CommonItemMeta(int type, String title, Object content) {
		this.type = type;
		this.title = title;
		this.content = content;
	}

	public CommonItemMeta(int type, String title, Object content, String imageUrl) {
		this(type, title, content);
		this.imageUrl = imageUrl;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public Object getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
