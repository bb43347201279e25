/*
 * Posts account requests to the server module "account", one path per method, with answers
 * returned through the MispHttpCallback given at construction; only withdraw changes the request
 * before sending it.
 */
package cn.weltavex.helpbuy.webservice.up.rest;

import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.webservice.up.model.base.FinanceRecordJson;
import cn.weltavex.misp.service.http.MispHttpCallback;
import cn.weltavex.misp.webservice.MispBaseRest;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

/**
 * REST client of the server module "account": one method per server path.
 */
public class AccountManageRest extends MispBaseRest {

	public AccountManageRest(MispHttpCallback handler) {
		super("account", handler);
	}

	/** obj = user_id → AccountJson */
	public void getUserAccount(MispBaseReqJson req) {
		post("getUserAccount", req);
	}

	/** obj = FinanceRecordJson; the record is filed for the logged-in user */
	public void withdraw(MispBaseReqJson req) {
		((FinanceRecordJson) req.getObj()).setUser_id(AppCache.getInstance().getUser().getUser_id());
		// Needs obj to be a FinanceRecordJson and AppCache to hold a logged-in user, since the
		// line above casts obj and overwrites any user_id in it before the post.
		post("withdraw", req);
	}

	/** page, condition user_id → MispPageDataJson<FinanceRecordJson> */
	public void loadRecord(MispBaseReqJson req) {
		post("loadRecord", req);
	}

}
