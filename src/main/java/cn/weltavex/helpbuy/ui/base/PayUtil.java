/*
 * Starts payment of a created order for the chosen channel. It passes the channel, the order code
 * and the total to the payment call, then shows a toast for its answer. The order object is never
 * changed.
 */
package cn.weltavex.helpbuy.ui.base;

import android.app.Activity;
import android.widget.Toast;

import cn.weltavex.helpbuy.webservice.up.model.base.OrderJson;

import payment.PaymentStandIn;

/**
 * Online payment of a created order. The payment services are not part of this build: the order is
 * handed to the payment stand-in, whose answer is shown. The order itself stays 待支付.
 */
public class PayUtil {

	public static void aliPay(Activity activity, OrderJson order) {
		pay(activity, "alipay", order);
	}

	public static void weixinPay(Activity activity, OrderJson order) {
		pay(activity, "weixin", order);
	}

	private static void pay(Activity activity, String channel, OrderJson order) {
		// A false answer only changes the toast text; nothing is retried or recorded.
		boolean paid = PaymentStandIn.pay(channel, order.getOrder_code(), order.getTotal_pay_price());
		Toast.makeText(activity, paid ? "支付成功" : "支付未完成，订单待支付", Toast.LENGTH_SHORT).show();
	}

}
