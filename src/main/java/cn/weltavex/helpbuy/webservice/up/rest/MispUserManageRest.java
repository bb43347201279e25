/*
 * Posts login, registration, verify-code, password-reset and referrer requests to the server
 * module "user"; each method forwards the request as given, so hashing the password to MD5 is up
 * to the caller.
 */
package cn.weltavex.helpbuy.webservice.up.rest;

import cn.weltavex.misp.service.http.MispHttpCallback;
import cn.weltavex.misp.webservice.MispBaseRest;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

/**
 * REST client of the server module "user": one method per server path.
 */
public class MispUserManageRest extends MispBaseRest {

	public MispUserManageRest(MispHttpCallback handler) {
		super("user", handler);
	}

	/** obj = UserJson {user_name, password MD5} → CustomerJson */
	public void login(MispBaseReqJson req) {
		post("login", req);
	}

	/** obj = UserJson {user_name, password MD5} → CustomerJson */
	public void register(MispBaseReqJson req) {
		post("register", req);
	}

	/** obj = phone number → the verify code */
	public void sendVerifyCode(MispBaseReqJson req) {
		// The code comes back in the answer, which is why the tests can read it from the register
		// screen instead of a phone.
		post("sendVerifyCode", req);
	}

	/** obj = UserJson {user_name, password MD5} */
	public void resetPassword(MispBaseReqJson req) {
		post("resetPassword", req);
	}

	/** obj = CustomerJson with recommend_phone */
	public void addRecommend(MispBaseReqJson req) {
		post("addRecommend", req);
	}

}
