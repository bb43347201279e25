/*
 * Singleton registry of open shop screens. Each screen registers itself, and exit() finishes all
 * of them together with the caller, so one step returns past the whole shop flow.
 */
package cn.weltavex.helpbuy.ui.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open shop screens (shop list, product types, products, product info) so that they can
 * be closed together when the user goes to the cart.
 */
public class ShopActivityManage {

	private static final ShopActivityManage instance = new ShopActivityManage();

	private List<Activity> activityList = new ArrayList<Activity>();

	private ShopActivityManage() {
	}

	public static ShopActivityManage getInstance() {
		return instance;
	}

	/**
	 * Registers a shop screen; screens closed in the meantime are dropped.
	 */
	public void addActivity(Activity activity) {
		// Pruning on each add keeps finished screens from piling up in the list.
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}

	/**
	 * Closes every registered shop screen and the calling one.
	 */
	public void exit(Activity activity) {
		// Screens already finishing are skipped, so finish() is not called twice.
		for (Activity a : activityList) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		activityList.clear();
		// The caller may not be registered, so it is finished separately.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

}
