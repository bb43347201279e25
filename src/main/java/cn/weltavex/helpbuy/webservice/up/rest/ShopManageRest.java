/*
 * Posts shop requests to the server module "shop": the shop types, a page of shops near the
 * PosJson in obj, and one shop by id, all answered through the MispHttpCallback given at
 * construction.
 */
package cn.weltavex.helpbuy.webservice.up.rest;

import cn.weltavex.misp.service.http.MispHttpCallback;
import cn.weltavex.misp.webservice.MispBaseRest;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

/**
 * REST client of the server module "shop": one method per server path.
 */
public class ShopManageRest extends MispBaseRest {

	public ShopManageRest(MispHttpCallback handler) {
		super("shop", handler);
	}

	/** → List<ShopTypeJson> */
	public void getShopTypeList(MispBaseReqJson req) {
		post("getShopTypeList", req);
	}

	/** obj = PosJson, page, conditions → MispPageDataJson<ShopJson> */
	public void getNearShopList(MispBaseReqJson req) {
		post("getNearShopList", req);
	}

	/** obj = shop_id → ShopJson */
	public void getShopByID(MispBaseReqJson req) {
		post("getShopByID", req);
	}

}
