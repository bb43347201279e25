/*
 * Posts advertisement requests to the server module "ad", one path per method; the methods return
 * nothing, so answers come back only through the MispHttpCallback given to the constructor.
 */
package cn.weltavex.helpbuy.webservice.up.rest;

import cn.weltavex.misp.service.http.MispHttpCallback;
import cn.weltavex.misp.webservice.MispBaseRest;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

/**
 * REST client of the server module "ad": one method per server path.
 */
public class ADManageRest extends MispBaseRest {

	public ADManageRest(MispHttpCallback handler) {
		super("ad", handler);
	}

	/** → List<AdvertisementJson> (system ads) */
	public void getShopAd(MispBaseReqJson req) {
		post("getShopAd", req);
	}

	/** condition shop_id → List<AdvertisementJson> */
	public void getProductAd(MispBaseReqJson req) {
		post("getProductAd", req);
	}

}
