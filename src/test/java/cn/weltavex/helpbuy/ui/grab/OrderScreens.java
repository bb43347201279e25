/*
 * Shared helpers for the order-screen tests, built on the pull-to-refresh lists those screens use.
 * Row counts and row text skip the list's header and footer views, so index 0 is always the first
 * data row. click resets the toast record before pressing and waits for the expected toast, which
 * marks the server's answer as arrived. as and tab switch users by clearing AppCache and logging
 * in again, and returned passes a finished detail's result to its list by hand.
 */
package cn.weltavex.helpbuy.ui.grab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.weltavex.helpbuy.AppTestSupport;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Helpers for the order screens' tests: list rows as drawn, taps, clicks awaited by their toast. */
public abstract class OrderScreens extends AppTestSupport {

	/**
	 * The inner ListView, whose adapter also counts the header and footer views the
	 * pull-to-refresh widget adds.
	 */
	protected static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * For example, an adapter count of 3 with one header and one footer gives 1 data row.
	 */
	protected static int rows(Activity a, int id) {
		ListView l = list(a, id);
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * Inflates the row afresh with a null convertView and shifts row past the headers.
	 */
	protected static String text(Activity a, int id, int row, int textId) {
		ListView l = list(a, id);
		return ((TextView) l.getAdapter().getView(row + l.getHeaderViewsCount(), null, l).findViewById(textId))
				.getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only the first data row is checked, and only once the list has at least one row.
	 */
	protected void waitRow(Activity a, int id, int textId, String value) {
		waitFor(() -> rows(a, id) > 0 && value.equals(text(a, id, 0, textId)));
	}

	protected void waitStatus(Activity a, String status) {
		waitRow(a, R.id.order_list, R.id.item_order_msg_status, status);
	}

	protected GrabDetailActivity tap(Activity a, int id) {
		ListView l = list(a, id);
		// Taps the first data row, which sits right after the headers.
		l.performItemClick(null, l.getHeaderViewsCount(), 0);
		return openStarted(a, GrabDetailActivity.class);
	}

	protected void click(Activity a, int id, String toast) {
		// Clears earlier toasts so an identical message from a previous step cannot end the wait
		// early.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.showedToast(toast));
	}

	protected <T extends Activity> T as(String phone, Class<T> screen) {
		// Drops the previous user's cached state before logging in as phone.
		AppCache.getInstance().clear();
		ShadowToast.reset();
		login(phone);
		return open(screen);
	}

	protected MainTabbarActivity tab(String phone, int index) {
		MainTabbarActivity m = as(phone, MainTabbarActivity.class);
		((ViewGroup) m.findViewById(R.id.tabbar_layout)).getChildAt(index).performClick();
		return m;
	}

	/** The detail closed with RESULT_CODE; hands that to the list screen that opened it. */
	protected void returned(Activity list, GrabDetailActivity d) {
		// Fails unless the detail set RESULT_CODE, then delivers it to the list screen.
		assertEquals(IntentCodeConst.RESULT_CODE, shadowOf(d).getResultCode());
		shadowOf(list).receiveResult(d.getIntent(), IntentCodeConst.RESULT_CODE, null);
	}
}
