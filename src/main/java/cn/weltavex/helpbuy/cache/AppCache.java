/*
 * Singleton holding the session's user and customer records. Login and logout also update the user
 * kept in MemoryCache, so both stay in step.
 */
package cn.weltavex.helpbuy.cache;

import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.webservice.up.model.base.UserJson;

/**
 * The logged-in user and his customer data. Both are null while nobody is logged in.
 */
public class AppCache {

	private static final AppCache instance = new AppCache();

	private UserJson user;
	private CustomerJson customer;

	private AppCache() {
	}

	public static AppCache getInstance() {
		return instance;
	}

	/**
	 * Keeps the user and customer of a successful login and marks the app as logged in.
	 */
	public void login(UserJson user, CustomerJson customer) {
		this.user = user;
		this.customer = customer;
		// The same user object is handed to MemoryCache, so code reading it there sees this login.
		MemoryCache.setUser(user);
	}

	/**
	 * Replaces the cached customer with the one the server or an edit screen returned.
	 */
	public void update(CustomerJson customer) {
		// Only the customer changes; the cached user and MemoryCache stay as they are.
		this.customer = customer;
	}

	/**
	 * 退出登录
	 */
	public void clear() {
		this.user = null;
		this.customer = null;
		// Clearing MemoryCache's user as well keeps it from still holding the logged-out user.
		MemoryCache.setUser(null);
	}

	public UserJson getUser() {
		return user;
	}

	public CustomerJson getCustomer() {
		return customer;
	}

}
