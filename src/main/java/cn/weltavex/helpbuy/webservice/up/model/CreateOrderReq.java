/*
 * Carries one order together with its detail lines as the body of an order creation request; it
 * only holds the two references and does not check their contents.
 */
package cn.weltavex.helpbuy.webservice.up.model;

import cn.weltavex.helpbuy.webservice.up.model.base.OrderDetailJson;
import cn.weltavex.helpbuy.webservice.up.model.base.OrderJson;

import java.util.List;

/**
 * Request of order/createOrder: the order and its lines.
 */
public class CreateOrderReq {

	private OrderJson order;//订单
	private List<OrderDetailJson> order_detail_list;//订单明细

	public OrderJson getOrder() {
		return order;
	}
	public void setOrder(OrderJson order) {
		this.order = order;
	}
	public List<OrderDetailJson> getOrder_detail_list() {
		return order_detail_list;
	}
	public void setOrder_detail_list(List<OrderDetailJson> order_detail_list) {
		this.order_detail_list = order_detail_list;
	}

}
