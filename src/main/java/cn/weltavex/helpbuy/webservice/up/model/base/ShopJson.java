/*
 * Holds one shop's profile as a serializable bean with paired getters and setters and no
 * validation. Type, status and owner id are ints starting at 0, the trust value starts at 0.0F,
 * and the two coordinates are doubles starting at 0.0. An instance whose fields were never set
 * therefore reads as shop status 0 at location (0, 0).
 */
package cn.weltavex.helpbuy.webservice.up.model.base;

import java.io.Serializable;

public class ShopJson implements Serializable{

	/**
	 * Fixed serialization version: changing it breaks deserialization of data written with the
	 * current value.
	 */
	private static final long serialVersionUID = 1L;
	private int shop_id;
	/**
	 * The explicit 0 matches Java's default, so an owner that was never set reads the same as a
	 * real id of 0.
	 */
	private int user_id = 0;
	private String shop_name;
	private int shop_type = 0;
	private String shop_phone;
	private String shop_email;
	private String shop_img;
	private String shop_licence;//营业执照
	private String shop_legal_person;//工商会登记的法人
	private String shop_legal_person_phone;//法人电话
	/**
	 * Both coordinates are primitive doubles that start at 0.0, so a shop with no location set
	 * reports (0, 0) rather than null.
	 */
	private double shop_loc_ns = 0.00000;
	private double shop_loc_we = 0.00000;
	private String shop_desp;
	private String shop_addr;
	private int shop_status = 0;//[0 新建]-[100 无效]-[1001 开始服务]-[10000 有效]

	/**
	 * Starts at 0.0F; no method here changes it from other fields.
	 */
	private float shop_trust_value = 0.0F;//信任值
	
	public int getShop_id() {
		return shop_id;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	
	public int getShop_type() {
		return shop_type;
	}
	public void setShop_type(int shop_type) {
		this.shop_type = shop_type;
	}
	public String getShop_phone() {
		return shop_phone;
	}
	public void setShop_phone(String shop_phone) {
		this.shop_phone = shop_phone;
	}
	public String getShop_email() {
		return shop_email;
	}
	public void setShop_email(String shop_email) {
		this.shop_email = shop_email;
	}
	public double getShop_loc_ns() {
		return shop_loc_ns;
	}
	public void setShop_loc_ns(double shop_loc_ns) {
		this.shop_loc_ns = shop_loc_ns;
	}
	public double getShop_loc_we() {
		return shop_loc_we;
	}
	public void setShop_loc_we(double shop_loc_we) {
		this.shop_loc_we = shop_loc_we;
	}
	public String getShop_desp() {
		return shop_desp;
	}
	public void setShop_desp(String shop_desp) {
		this.shop_desp = shop_desp;
	}
	public String getShop_addr() {
		return shop_addr;
	}
	public void setShop_addr(String shop_addr) {
		this.shop_addr = shop_addr;
	}
	public int getShop_status() {
		return shop_status;
	}
	/**
	 * Accepts any int, not only the four codes listed on the field.
	 */
	public void setShop_status(int shop_status) {
		this.shop_status = shop_status;
	}
	public float getShop_trust_value() {
		return shop_trust_value;
	}
	public void setShop_trust_value(float shop_trust_value) {
		// Stored as given, with no bounds check.
		this.shop_trust_value = shop_trust_value;
	}
	public String getShop_licence() {
		return shop_licence;
	}
	public void setShop_licence(String shop_licence) {
		this.shop_licence = shop_licence;
	}
	public String getShop_legal_person() {
		return shop_legal_person;
	}
	public void setShop_legal_person(String shop_legal_person) {
		this.shop_legal_person = shop_legal_person;
	}
	public String getShop_legal_person_phone() {
		return shop_legal_person_phone;
	}
	public void setShop_legal_person_phone(String shop_legal_person_phone) {
		this.shop_legal_person_phone = shop_legal_person_phone;
	}
	public String getShop_img() {
		return shop_img;
	}
	public void setShop_img(String shop_img) {
		// Stored verbatim; getShop_img returns null until this is called.
		this.shop_img = shop_img;
	}
	

}
