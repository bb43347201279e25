/*
 * Holds everything kept about one user: public profile, identity details, courier and seller
 * review states, ratings, work status and last position. It is a plain Serializable bean that does
 * no validation, and the codes and formats noted on the fields are kept only by whoever fills
 * them.
 */
package cn.weltavex.helpbuy.webservice.up.model.base;

import java.io.Serializable;

/**
 * Serializable bean for one customer (a user's profile, courier and shop-manager data), keyed by user_id.
 */
public class CustomerJson implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * user_id is 0 until set, as are all numeric fields; every String field starts as null.
	 */
	private int user_id;//用户ID
	private String nick_name;//昵称
	/**
	 * head_img holds a file name, not image data, and so does id_card_img.
	 */
	private String head_img;//头像文件名
	private String cellphone;//手机号码
	/**
	 * customer_sex is a bare int code with default 0; its meanings are not fixed here.
	 */
	private int customer_sex = 0;//性别
	private String residence_addr;//常用住址
	private String recommend_phone;//推荐人手机号码
	private String signature;//个性签名
	private String real_name;//真实姓名
	private String email;//邮箱
	private String id_card_num;//身份证号码
	private String id_card_img;//身份证照片文件名
	private String emerg_contact;//紧急联络人
	private String emerg_phone;//联络人电话
	/**
	 * The start and end share one string, e.g. "08:00~20:00", and the bean neither splits nor
	 * checks it.
	 */
	private String accept_period;//可接单时间，HH:mm~HH:mm
	private String accept_area;//可接单区域
	/**
	 * courier_state and seller_state use the same four codes but are independent. A user can be an
	 * approved courier (2) and a pending seller (1) at once, and each approve_info field holds the
	 * review text for its own state.
	 */
	private int courier_state = 0;//快递员审核状态，0:未注册，1:待审核，2:已通过，3:已拒绝
	private String courier_approve_info;//快递员审核说明
	private int seller_state = 0;//商家审核状态，0:未注册，1:待审核，2:已通过，3:已拒绝
	private String seller_approve_info;//商家审核说明
	/**
	 * trust_value and appear_value are free floats with no range check here.
	 */
	private float trust_value = 0.0F;//信任值
	private float appear_value = 0.0F;//形象值
	/**
	 * With the default 0, a new customer is not taking orders until this is set to 1.
	 */
	private int courier_work_status = 0;//接单状态，0:停止接单，1:接单中
	/**
	 * The position pair has the same names and defaults as PosJson, with loc_ns the longitude and
	 * loc_we the latitude; an unset position reads as 0, 0.
	 */
	private double loc_ns = 0.00000;//经度
	private double loc_we = 0.00000;//纬度

	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getHead_img() {
		return head_img;
	}
	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
	public String getCellphone() {
		return cellphone;
	}
	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
	public int getCustomer_sex() {
		return customer_sex;
	}
	public void setCustomer_sex(int customer_sex) {
		this.customer_sex = customer_sex;
	}
	public String getResidence_addr() {
		return residence_addr;
	}
	public void setResidence_addr(String residence_addr) {
		this.residence_addr = residence_addr;
	}
	public String getRecommend_phone() {
		return recommend_phone;
	}
	public void setRecommend_phone(String recommend_phone) {
		this.recommend_phone = recommend_phone;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getId_card_num() {
		return id_card_num;
	}
	public void setId_card_num(String id_card_num) {
		this.id_card_num = id_card_num;
	}
	public String getId_card_img() {
		return id_card_img;
	}
	public void setId_card_img(String id_card_img) {
		this.id_card_img = id_card_img;
	}
	public String getEmerg_contact() {
		return emerg_contact;
	}
	public void setEmerg_contact(String emerg_contact) {
		this.emerg_contact = emerg_contact;
	}
	public String getEmerg_phone() {
		return emerg_phone;
	}
	public void setEmerg_phone(String emerg_phone) {
		this.emerg_phone = emerg_phone;
	}
	public String getAccept_period() {
		return accept_period;
	}
	public void setAccept_period(String accept_period) {
		this.accept_period = accept_period;
	}
	public String getAccept_area() {
		return accept_area;
	}
	public void setAccept_area(String accept_area) {
		this.accept_area = accept_area;
	}
	public int getCourier_state() {
		return courier_state;
	}
	public void setCourier_state(int courier_state) {
		this.courier_state = courier_state;
	}
	public String getCourier_approve_info() {
		return courier_approve_info;
	}
	public void setCourier_approve_info(String courier_approve_info) {
		this.courier_approve_info = courier_approve_info;
	}
	public int getSeller_state() {
		return seller_state;
	}
	public void setSeller_state(int seller_state) {
		this.seller_state = seller_state;
	}
	public String getSeller_approve_info() {
		return seller_approve_info;
	}
	public void setSeller_approve_info(String seller_approve_info) {
		this.seller_approve_info = seller_approve_info;
	}
	public float getTrust_value() {
		return trust_value;
	}
	public void setTrust_value(float trust_value) {
		this.trust_value = trust_value;
	}
	public float getAppear_value() {
		return appear_value;
	}
	public void setAppear_value(float appear_value) {
		this.appear_value = appear_value;
	}
	public int getCourier_work_status() {
		return courier_work_status;
	}
	public void setCourier_work_status(int courier_work_status) {
		this.courier_work_status = courier_work_status;
	}
	public double getLoc_ns() {
		return loc_ns;
	}
	public void setLoc_ns(double loc_ns) {
		this.loc_ns = loc_ns;
	}
	public double getLoc_we() {
		return loc_we;
	}
	public void setLoc_we(double loc_we) {
		this.loc_we = loc_we;
	}

}
