/*
 * Carries one product type of a shop as a mutable Serializable bean with a getter and setter per
 * field; types nest through the parent id, and ProductManageRest.getTypeList is noted as answering
 * with a list of these.
 */
package cn.weltavex.helpbuy.webservice.up.model.base;

import java.io.Serializable;

/**
 * Serializable bean for one product type of a shop. Top-level types have type_parent_id 0.
 */
public class ProductTypeJson implements Serializable{

	private static final long serialVersionUID = 1L;
	private int type_id;//类型ID
	/**
	 * A child type stores its parent's type_id here, so a bean whose parent is never set counts as
	 * top-level.
	 */
	private int type_parent_id = 0;//上级类型ID，0为顶级
	private String type_name;//类型名称
	private String type_img;//类型图片文件名
	private int shop_id;//商家ID

	public int getType_id() {
		return type_id;
	}
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
	public int getType_parent_id() {
		return type_parent_id;
	}
	public void setType_parent_id(int type_parent_id) {
		this.type_parent_id = type_parent_id;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getType_img() {
		return type_img;
	}
	public void setType_img(String type_img) {
		this.type_img = type_img;
	}
	public int getShop_id() {
		return shop_id;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

}
