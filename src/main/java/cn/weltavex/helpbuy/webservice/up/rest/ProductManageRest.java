/*
 * Posts product requests to the server module "product": a shop's types, a page of products
 * filtered by type and shop, and one product by id, all answered through the MispHttpCallback
 * given at construction.
 */
package cn.weltavex.helpbuy.webservice.up.rest;

import cn.weltavex.misp.service.http.MispHttpCallback;
import cn.weltavex.misp.webservice.MispBaseRest;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

/**
 * REST client of the server module "product": one method per server path.
 */
public class ProductManageRest extends MispBaseRest {

	public ProductManageRest(MispHttpCallback handler) {
		super("product", handler);
	}

	/** condition shop_id → List<ProductTypeJson> */
	public void getTypeList(MispBaseReqJson req) {
		post("getTypeList", req);
	}

	/** page, conditions type_id, shop_id → MispPageDataJson<ProductJson> */
	public void getProductList(MispBaseReqJson req) {
		post("getProductList", req);
	}

	/** obj = product_id → ProductJson */
	public void getProductByID(MispBaseReqJson req) {
		post("getProductByID", req);
	}

}
