/*
 * Posts customer requests to the server module "customer": profile reads and edits, courier and
 * shop-manager applications, the near-courier search, order acceptance on and off, and file
 * deletion. Each method passes the caller's request unchanged under its own path, and every answer
 * goes to the MispHttpCallback given at construction.
 */
package cn.weltavex.helpbuy.webservice.up.rest;

import cn.weltavex.misp.service.http.MispHttpCallback;
import cn.weltavex.misp.webservice.MispBaseRest;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

/**
 * REST client of the server module "customer": one method per server path.
 */
public class CustomerManageRest extends MispBaseRest {

	public CustomerManageRest(MispHttpCallback handler) {
		super("customer", handler);
	}

	/** obj = user_id → CustomerJson */
	public void getCustomer(MispBaseReqJson req) {
		post("getCustomer", req);
	}

	/** obj = CustomerJson → the stored CustomerJson */
	public void modifyCustomer(MispBaseReqJson req) {
		post("modifyCustomer", req);
	}

	/** obj = CustomerJson, courier_state 待审核 */
	public void courierApply(MispBaseReqJson req) {
		post("courierApply", req);
	}

	/** obj = CustomerJson, seller_state 待审核 */
	public void shopManagerApply(MispBaseReqJson req) {
		post("shopManagerApply", req);
	}

	/** obj = PosJson, page, conditions → MispPageDataJson<CustomerJson> */
	public void getNearCourierList(MispBaseReqJson req) {
		// The PosJson in obj gives the position the search is made around; paging and filters ride
		// in the same request.
		post("getNearCourierList", req);
	}

	/** obj = CustomerJson with its position → CustomerJson */
	public void startAcceptOrder(MispBaseReqJson req) {
		post("startAcceptOrder", req);
	}

	/** obj = CustomerJson → CustomerJson */
	public void stopAcceptOrder(MispBaseReqJson req) {
		post("stopAcceptOrder", req);
	}

	/** obj = stored file name */
	public void deleteFile(MispBaseReqJson req) {
		post("deleteFile", req);
	}

}
