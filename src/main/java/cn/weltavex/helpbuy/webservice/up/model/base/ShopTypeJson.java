/*
 * Holds one shop category as a serializable bean with four fields: id, name, icon and parent id.
 * It has plain accessors and a toString that lists all four fields.
 */
package cn.weltavex.helpbuy.webservice.up.model.base;

import java.io.Serializable;

public class ShopTypeJson implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int shop_type_id;
	private String shop_type_name;
	private String shop_type_icon;
	/**
	 * A primitive int, so a category with no parent set reads as 0.
	 */
	private int shop_type_parent_id;
	public int getShop_type_id() {
		return shop_type_id;
	}
	public void setShop_type_id(int shop_type_id) {
		this.shop_type_id = shop_type_id;
	}
	public String getShop_type_name() {
		return shop_type_name;
	}
	public void setShop_type_name(String shop_type_name) {
		this.shop_type_name = shop_type_name;
	}
	public String getShop_type_icon() {
		return shop_type_icon;
	}
	public void setShop_type_icon(String shop_type_icon) {
		this.shop_type_icon = shop_type_icon;
	}
	public int getShop_type_parent_id() {
		return shop_type_parent_id;
	}
	public void setShop_type_parent_id(int shop_type_parent_id) {
		this.shop_type_parent_id = shop_type_parent_id;
	}
	@Override
	public String toString() {
		// String concatenation prints null references as the word null, so an unset name appears
		// as shop_type_name=null.
		return "ShopTypeJson [shop_type_id=" + shop_type_id
				+ ", shop_type_name=" + shop_type_name + ", shop_type_icon="
				+ shop_type_icon + ", shop_type_parent_id="
				+ shop_type_parent_id + "]";
	}
	
	

}
