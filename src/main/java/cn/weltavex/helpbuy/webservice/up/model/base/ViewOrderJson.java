/*
 * Flattens an order and its shop into one serializable bean. It carries every OrderJson field plus
 * every ShopJson field except the owner's user_id, with no inheritance from or reference to either
 * class. Every field has a plain getter and setter with no checks or cross-field logic. Nothing
 * here fills in the shop fields from shop_id or checks that they match it. Defaults differ from
 * OrderJson: order_note starts as null and courier_tips as 0.0f. The shop fields start as they do
 * in ShopJson, with type, status and coordinates at zero.
 */
package cn.weltavex.helpbuy.webservice.up.model.base;

import java.io.Serializable;

public class ViewOrderJson implements Serializable{
	/**
	 * Explicit serialization version: changing it makes previously written streams of this class
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 2380121508517670459L;
	private int order_id;//订单ID，自增
	private String order_code;//订单编码，不可修改，例如 HY-2015002122-GZ-0049812-8382
	private String order_name;//订单名称(标题)，最长50个字符，订单的简短描述
	private int creator_id;//创建者ID
	private String creator_nickname;//创建者昵称
	private String creator_phone;//创建者电话
	private String create_time;//创建时间
	private String confirm_time;//确认时间,未确认前为null
	private String end_time;//完成时间,未完成前为null
	/**
	 * Starts at 0 and is stored as given by setOrder_status. Any transition between codes is
	 * outside this class.
	 */
	private int order_status;//订单状态：0：已创建，未完成下单；1：已创建；2被确认订单；3运送中；4完成；5被撤单；6无效订单，未知问题引起；7被蹋单，建单方拒收
							 //100:当用户支付了该订单的应付金额后并回调后，订单会自动变为完成状态
	
	
	
	private int pay_option = 0;//支付方式，0:当面付，1：微信支付，2:支付宝支付，3:银行卡支付

	private String delivery_addr;//收货地址, 由建单用户逐个建立
	private String delivery_time;//期望收货时间，默认为null，即尽快送达
	private float total_price;//总价
	/**
	 * Setting courier_id does not touch courier_nickname, which keeps its placeholder default
	 * until set separately.
	 */
	private int courier_id;//如果为0，表示不指定,必选项
	private String courier_nickname = "不指定";//快递员昵称
	private String courier_phone;//快递员电话
	/**
	 * Starts as null here, unlike OrderJson's placeholder text, so a view built without calling
	 * setOrder_note returns null.
	 */
	private String order_note;//订单留言，即描述信息,可选
	private int order_eval_status;//订单评价状态
	private int invoice_need = 0;//是否需要发票,0不需要,1需要
	/**
	 * Independent of invoice_need: setting invoice_need to 1 leaves this default text in place
	 * unless it is replaced.
	 */
	private String invoice_note = "不需要发票信息";//发票说明,必选项
	private String voice_msg;//语音留言的地址url
	private float total_sign_price;//签收金额
	private float total_courier_rebate;//工时费
	private float total_rcmd_rebate;//推荐费
	private int recommend_user_id;//推荐用户id
	/**
	 * Defaults to 0.0f, unlike the 5.0f in OrderJson, so copying an order into this view must set
	 * the tip explicitly to keep it.
	 */
	private float courier_tips;//快递员小费
	/**
	 * Not computed from total_price, courier_tips or the fee fields; it holds only what was last
	 * set.
	 */
	private float total_pay_price;//付款金额
	
	//门店信息
	private int shop_id;
	/**
	 * The shop fields from here down mirror ShopJson minus user_id. The shop_id declared above is
	 * the only link between them and the order, and nothing keeps them consistent with it.
	 */
	private String shop_name;
	private String shop_img;
	private int shop_type = 0;
	private String shop_phone;
	private String shop_email;
	/**
	 * Primitive doubles starting at 0.0, so a view with no shop location set reports (0, 0), not
	 * null.
	 */
	private double shop_loc_ns = 0.00000;
	private double shop_loc_we = 0.00000;
	private String shop_desp;
	private String shop_addr;
	/**
	 * Starts at 0, matching ShopJson's "new" status, until setShop_status is called.
	 */
	private int shop_status = 0;
	private float shop_trust_value = 0.0F;
	private String shop_licence;
	private String shop_legal_person;
	private String shop_legal_person_phone;
	
	
	
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public String getOrder_code() {
		return order_code;
	}
	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}
	public String getOrder_name() {
		return order_name;
	}
	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}
	public int getCreator_id() {
		return creator_id;
	}
	public void setCreator_id(int creator_id) {
		this.creator_id = creator_id;
	}
	public String getCreator_nickname() {
		return creator_nickname;
	}
	public void setCreator_nickname(String creator_nickname) {
		this.creator_nickname = creator_nickname;
	}
	public String getCreator_phone() {
		return creator_phone;
	}
	public void setCreator_phone(String creator_phone) {
		this.creator_phone = creator_phone;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getConfirm_time() {
		return confirm_time;
	}
	public void setConfirm_time(String confirm_time) {
		this.confirm_time = confirm_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public int getOrder_status() {
		return order_status;
	}
	public void setOrder_status(int order_status) {
		// Accepts any int, including codes not listed on the field.
		this.order_status = order_status;
	}

	public int getPay_option() {
		return pay_option;
	}
	public void setPay_option(int pay_option) {
		this.pay_option = pay_option;
	}
	public String getDelivery_addr() {
		return delivery_addr;
	}
	public void setDelivery_addr(String delivery_addr) {
		this.delivery_addr = delivery_addr;
	}
	public String getDelivery_time() {
		return delivery_time;
	}
	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}
	public float getTotal_price() {
		return total_price;
	}
	public void setTotal_price(float total_price) {
		this.total_price = total_price;
	}
	
	
	public int getCourier_id() {
		return courier_id;
	}
	public void setCourier_id(int courier_id) {
		this.courier_id = courier_id;
	}
	public String getCourier_nickname() {
		return courier_nickname;
	}
	public void setCourier_nickname(String courier_nickname) {
		this.courier_nickname = courier_nickname;
	}
	public String getCourier_phone() {
		return courier_phone;
	}
	public void setCourier_phone(String courier_phone) {
		this.courier_phone = courier_phone;
	}
	public String getOrder_note() {
		return order_note;
	}
	public void setOrder_note(String order_note) {
		// Passing null returns the field to its unset state, since no placeholder is restored.
		this.order_note = order_note;
	}
	public int getOrder_eval_status() {
		return order_eval_status;
	}
	public void setOrder_eval_status(int order_eval_status) {
		this.order_eval_status = order_eval_status;
	}
	
	public int getInvoice_need() {
		return invoice_need;
	}
	public void setInvoice_need(int invoice_need) {
		this.invoice_need = invoice_need;
	}
	public String getInvoice_note() {
		return invoice_note;
	}
	public void setInvoice_note(String invoice_note) {
		this.invoice_note = invoice_note;
	}
	public String getVoice_msg() {
		return voice_msg;
	}
	public void setVoice_msg(String voice_msg) {
		this.voice_msg = voice_msg;
	}
	
	
	public float getTotal_sign_price() {
		return total_sign_price;
	}
	public void setTotal_sign_price(float total_sign_price) {
		this.total_sign_price = total_sign_price;
	}
	public float getTotal_courier_rebate() {
		return total_courier_rebate;
	}
	public void setTotal_courier_rebate(float total_courier_rebate) {
		this.total_courier_rebate = total_courier_rebate;
	}
	public float getTotal_rcmd_rebate() {
		return total_rcmd_rebate;
	}
	public void setTotal_rcmd_rebate(float total_rcmd_rebate) {
		this.total_rcmd_rebate = total_rcmd_rebate;
	}
	public int getRecommend_user_id() {
		return recommend_user_id;
	}
	public void setRecommend_user_id(int recommend_user_id) {
		this.recommend_user_id = recommend_user_id;
	}
	public int getShop_id() {
		return shop_id;
	}
	/**
	 * Changing the id does not clear or reload the other shop fields, which keep describing
	 * whatever shop they were set from.
	 */
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShop_img() {
		return shop_img;
	}
	public void setShop_img(String shop_img) {
		this.shop_img = shop_img;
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
	public void setShop_status(int shop_status) {
		// Stores any int; no mapping to the status codes used by ShopJson is applied.
		this.shop_status = shop_status;
	}
	public float getShop_trust_value() {
		return shop_trust_value;
	}
	public void setShop_trust_value(float shop_trust_value) {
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
	public float getCourier_tips() {
		return courier_tips;
	}
	public void setCourier_tips(float courier_tips) {
		// Stores any float, including negative values, with no rounding.
		this.courier_tips = courier_tips;
	}
	public float getTotal_pay_price() {
		return total_pay_price;
	}
	public void setTotal_pay_price(float total_pay_price) {
		// Stored verbatim; later changes to other amounts leave it unchanged.
		this.total_pay_price = total_pay_price;
	}
	
	
	
}
