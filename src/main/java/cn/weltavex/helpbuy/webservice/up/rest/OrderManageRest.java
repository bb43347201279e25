/*
 * Posts order requests to the server module "order": creating an order, listing a user's or nearby
 * orders, reading an order's detail lines, and changing, confirming or cancelling one. Answers go
 * to the MispHttpCallback given at construction; the list calls carry paging and conditions in the
 * request.
 */
package cn.weltavex.helpbuy.webservice.up.rest;

import cn.weltavex.helpbuy.webservice.up.model.CreateOrderReq;
import cn.weltavex.misp.service.http.MispHttpCallback;
import cn.weltavex.misp.webservice.MispBaseRest;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

/**
 * REST client of the server module "order": one method per server path.
 */
public class OrderManageRest extends MispBaseRest {

	public OrderManageRest(MispHttpCallback handler) {
		super("order", handler);
	}

	/** CreateOrderReq {order, order_detail_list} → OrderJson */
	public void createOrder(CreateOrderReq req) {
		// The only method taking a CreateOrderReq, so the order and its detail lines reach the
		// server in one post.
		post("createOrder", req);
	}

	/** page, conditions creator_id / courier_id, order_status → MispPageDataJson<ViewOrderJson> */
	public void getOrderList(MispBaseReqJson req) {
		post("getOrderList", req);
	}

	/** page, conditions → MispPageDataJson<ViewOrderJson> */
	public void getNearOrderList(MispBaseReqJson req) {
		post("getNearOrderList", req);
	}

	/** condition order_id → List<OrderDetailJson> */
	public void getOrderDetail(MispBaseReqJson req) {
		post("getOrderDetail", req);
	}

	/** obj = ViewOrderJson */
	public void modifyOrder(MispBaseReqJson req) {
		post("modifyOrder", req);
	}

	/** obj = ViewOrderJson */
	public void confirmOrder(MispBaseReqJson req) {
		post("confirmOrder", req);
	}

	/** obj = ViewOrderJson */
	public void cancelOrder(MispBaseReqJson req) {
		post("cancelOrder", req);
	}

	/** obj = ViewOrderJson */
	public void toCancelOrder(MispBaseReqJson req) {
		// A separate path from cancelOrder; the order status codes hold both TO_CANCEL and
		// CANCELED.
		post("toCancelOrder", req);
	}

}
