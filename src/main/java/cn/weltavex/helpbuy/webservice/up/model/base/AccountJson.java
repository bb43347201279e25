/*
 * Holds one user's account figures: the balance, the counts of orders sent and accepted, and two
 * income amounts. It is a plain Serializable bean with no checks, and every figure starts at zero.
 */
package cn.weltavex.helpbuy.webservice.up.model.base;

import java.io.Serializable;

/**
 * Serializable bean for one user's account figures.
 */
public class AccountJson implements Serializable{

	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after fields are added; the
	 * missing fields then read back as 0.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * user_id has no initializer and is 0 until set, like the figures below.
	 */
	private int user_id;//用户ID
	private float balance = 0.0F;//账户余额
	private int order_send = 0;//发单数
	private int order_accept = 0;//接单数
	private float rebate = 0.0F;//推荐收入
	private float reward = 0.0F;//快递收入

	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public float getBalance() {
		return balance;
	}
	public void setBalance(float balance) {
		this.balance = balance;
	}
	public int getOrder_send() {
		return order_send;
	}
	public void setOrder_send(int order_send) {
		this.order_send = order_send;
	}
	public int getOrder_accept() {
		return order_accept;
	}
	public void setOrder_accept(int order_accept) {
		this.order_accept = order_accept;
	}
	public float getRebate() {
		return rebate;
	}
	public void setRebate(float rebate) {
		this.rebate = rebate;
	}
	public float getReward() {
		return reward;
	}
	public void setReward(float reward) {
		this.reward = reward;
	}

}
