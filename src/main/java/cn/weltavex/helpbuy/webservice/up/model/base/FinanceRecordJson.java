/*
 * One withdrawal application: who asked, how much, where to pay it, its review status, and the
 * notes and time around it. It is a plain Serializable bean with no checks.
 */
package cn.weltavex.helpbuy.webservice.up.model.base;

import java.io.Serializable;

/**
 * Serializable bean for one withdrawal record.
 */
public class FinanceRecordJson implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * finance_id is 0 until a stored record supplies it.
	 */
	private int finance_id;//记录ID，自增
	private String finance_code;//提现编码
	private int user_id;//申请用户ID
	private float finance_sum = 0.0F;//提现金额
	/**
	 * A new bean starts at 0, the pending code.
	 */
	private int record_status = 0;//状态，0:待审核，1:已通过，2:已拒绝，3:已支付
	private String real_name;//真实姓名
	private String account_name;//收款账户
	private String apply_note;//申请说明
	/**
	 * apply_time is kept as text, not a date type, so its format is whatever the source supplies.
	 */
	private String apply_time;//申请时间
	/**
	 * handle_note starts null, like every String field here.
	 */
	private String handle_note;//处理说明

	public int getFinance_id() {
		return finance_id;
	}
	public void setFinance_id(int finance_id) {
		this.finance_id = finance_id;
	}
	public String getFinance_code() {
		return finance_code;
	}
	public void setFinance_code(String finance_code) {
		this.finance_code = finance_code;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public float getFinance_sum() {
		return finance_sum;
	}
	public void setFinance_sum(float finance_sum) {
		this.finance_sum = finance_sum;
	}
	public int getRecord_status() {
		return record_status;
	}
	public void setRecord_status(int record_status) {
		this.record_status = record_status;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getAccount_name() {
		return account_name;
	}
	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}
	public String getApply_note() {
		return apply_note;
	}
	public void setApply_note(String apply_note) {
		this.apply_note = apply_note;
	}
	public String getApply_time() {
		return apply_time;
	}
	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}
	public String getHandle_note() {
		return handle_note;
	}
	public void setHandle_note(String handle_note) {
		this.handle_note = handle_note;
	}

}
