/*
 * Eager singleton factory for the REST clients: a screen asks it for the client of one server
 * module and passes the callback that should receive that client's answers.
 */
package cn.weltavex.helpbuy.webservice.up.rest;

import cn.weltavex.misp.service.http.MispHttpCallback;

/**
 * Hands out the REST clients. Each call returns a new client that answers to the given handler.
 */
public class WebServiceContext {

	/**
	 * Built when the class loads and never replaced; it holds no state, only the factory methods.
	 */
	private static final WebServiceContext instance = new WebServiceContext();

	private WebServiceContext() {
	}

	public static WebServiceContext getInstance() {
		return instance;
	}

	public CustomerManageRest getCustomerManageRest(MispHttpCallback handler) {
		// A new client per call keeps each handler tied to the requests made through its own
		// client.
		return new CustomerManageRest(handler);
	}

	public AccountManageRest getAccountManageRest(MispHttpCallback handler) {
		return new AccountManageRest(handler);
	}

	public MispUserManageRest getMispUserManageRest(MispHttpCallback handler) {
		return new MispUserManageRest(handler);
	}

	public OrderManageRest getOrderManageRest(MispHttpCallback handler) {
		return new OrderManageRest(handler);
	}

	public ShopManageRest getShopManageRest(MispHttpCallback handler) {
		return new ShopManageRest(handler);
	}

	public ADManageRest getADManageRest(MispHttpCallback handler) {
		return new ADManageRest(handler);
	}

	public ProductManageRest getProductManageRest(MispHttpCallback handler) {
		return new ProductManageRest(handler);
	}

}
