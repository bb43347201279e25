/*
 * One line of an order: the order and shop it belongs to, the product with its name, image, spec,
 * package, volume and weight, and the unit price and quantity. It is a plain Serializable bean,
 * and CreateOrderReq carries a list of these next to the order.
 */
package cn.weltavex.helpbuy.webservice.up.model.base;

import java.io.Serializable;

/**
 * Serializable bean for one order line: one product of the order's shop with its quantity.
 */
public class OrderDetailJson implements Serializable{

	private static final long serialVersionUID = 1L;
	private int order_detail_id;//明细ID，自增
	/**
	 * order_id ties the line to its order; on a newly built line it is 0 unless set.
	 */
	private int order_id;//订单ID
	private int product_id;//产品ID
	private int shop_id;//商家ID
	/**
	 * The product fields are stored on the line itself, separate from any ProductJson.
	 */
	private String product_name;//产品名称
	private String product_img;//产品图片文件名
	private String product_spec;//规格
	private String product_package;//包装
	private String product_volume;//体积
	private float product_weight = 0.0F;//重量
	/**
	 * The bean keeps no line total; product_price × product_num, e.g. 12.5 × 3 = 37.5, has to be
	 * worked out by the caller.
	 */
	private float product_price = 0.0F;//单价
	private int product_num = 0;//数量

	public int getOrder_detail_id() {
		return order_detail_id;
	}
	public void setOrder_detail_id(int order_detail_id) {
		this.order_detail_id = order_detail_id;
	}
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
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
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getProduct_img() {
		return product_img;
	}
	public void setProduct_img(String product_img) {
		this.product_img = product_img;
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
	public float getProduct_price() {
		return product_price;
	}
	public void setProduct_price(float product_price) {
		this.product_price = product_price;
	}
	public int getProduct_num() {
		return product_num;
	}
	public void setProduct_num(int product_num) {
		this.product_num = product_num;
	}

}
