/*
 * One product as a shop lists it: its shop, type, name, description, one image file name, packing
 * details, weight and current price. It is a plain Serializable bean with no checks.
 */
package cn.weltavex.helpbuy.webservice.up.model.base;

import java.io.Serializable;

/**
 * Serializable bean for one product of a shop.
 */
public class ProductJson implements Serializable{

	private static final long serialVersionUID = 1L;
	private int product_id;//产品ID
	private int shop_id;//商家ID
	/**
	 * type_id is a bare id; the type record itself is not held here.
	 */
	private int type_id;//产品类型ID
	private String product_name;//产品名称
	private String product_desp;//产品描述
	private String product_img_1;//产品图片文件名
	private String product_spec;//规格
	private String product_package;//包装
	/**
	 * product_volume is a String while product_weight is a float, so volume can hold any text and
	 * cannot be summed directly.
	 */
	private String product_volume;//体积
	private float product_weight = 0.0F;//重量
	/**
	 * The price is called current_price here but product_price on an order line, though both are
	 * float amounts.
	 */
	private float current_price = 0.0F;//现价

	public int getProduct_id() {
		return product_id;
	}
	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}
	public int getShop_id() {
		return shop_id;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
	public int getType_id() {
		return type_id;
	}
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getProduct_desp() {
		return product_desp;
	}
	public void setProduct_desp(String product_desp) {
		this.product_desp = product_desp;
	}
	public String getProduct_img_1() {
		return product_img_1;
	}
	public void setProduct_img_1(String product_img_1) {
		this.product_img_1 = product_img_1;
	}
	public String getProduct_spec() {
		return product_spec;
	}
	public void setProduct_spec(String product_spec) {
		this.product_spec = product_spec;
	}
	public String getProduct_package() {
		return product_package;
	}
	public void setProduct_package(String product_package) {
		this.product_package = product_package;
	}
	public String getProduct_volume() {
		return product_volume;
	}
	public void setProduct_volume(String product_volume) {
		this.product_volume = product_volume;
	}
	public float getProduct_weight() {
		return product_weight;
	}
	public void setProduct_weight(float product_weight) {
		this.product_weight = product_weight;
	}
	public float getCurrent_price() {
		return current_price;
	}
	public void setCurrent_price(float current_price) {
		this.current_price = current_price;
	}

}
