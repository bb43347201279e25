/*
 * Robolectric tests that drive the grab tab, the order detail screen and the order message and
 * history screens against the stub server, switching between the COURIER and CUSTOMER accounts.
 * Each flow reaches the grab list through grabList and then follows an order's states through the
 * detail screen, whose main button BTN changes meaning with the order's state and the viewer.
 * Users are swapped with as or tab, which clear AppCache before logging in. Results that a detail
 * or login screen returns are passed to the screen that opened it by hand, with returned or
 * receiveResult.
 */
package cn.weltavex.helpbuy.ui.grab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.ui.LoginActivity;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;
import cn.weltavex.helpbuy.ui.msg.OrderHistoryActivity;
import cn.weltavex.helpbuy.ui.msg.OrderMessageActivity;
import cn.weltavex.helpbuy.ui.user.account.AccountActivity;
import cn.weltavex.helpbuy.webservice.up.model.CreateOrderReq;
import cn.weltavex.helpbuy.webservice.up.model.base.OrderDetailJson;
import cn.weltavex.helpbuy.webservice.up.model.base.OrderJson;
import cn.weltavex.helpbuy.webservice.up.rest.OrderManageRest;

public class GrabTest extends OrderScreens {

	/**
	 * The detail's main action button; depending on the order and the viewer it grabs, marks
	 * bought, confirms, deletes or resubmits.
	 */
	private static final int BTN = R.id.grab_detail_btn;

	/**
	 * Waits for exactly orders rows; for zero it also needs the no-more-data toast, because the
	 * list also has zero rows before its first page arrives.
	 */
	private MainTabbarActivity grabList(String phone, int orders) {
		MainTabbarActivity m = tab(phone, 1);
		waitFor(() -> rows(m, R.id.grab_list) == orders && (orders > 0 || ShadowToast.showedToast("没有更多数据了……")));
		return m;
	}

	/** Grab list: the courier sees the waiting order and turns accepting off and on; the customer is refused. */
	@Test
	public void grabListAndAccepting() {
		MainTabbarActivity m = grabList(COURIER, 1);
		assertEquals("￥5.0", text(m, R.id.grab_list, 0, R.id.item_grab_rebate));
		assertEquals("停止接单", text(m, R.id.grab_start_btn));
		// click returns only after the toast, so the label read next already reflects the server's
		// answer.
		click(m, R.id.grab_start_btn, "已停止接单");
		assertEquals("开始接单", text(m, R.id.grab_start_btn));
		// With accepting off, grabbing from the detail is refused; accepting is then turned back
		// on so the later steps start from the seeded state.
		click(tap(m, R.id.grab_list), BTN, "您还未开启接单，请返回开启");
		click(m, R.id.grab_start_btn, "已开始接单");
		assertEquals("停止接单", text(m, R.id.grab_start_btn));

		MainTabbarActivity c = grabList(CUSTOMER, 0);
		// The customer is not an approved courier, so the toggle is refused and its label stays
		// unchanged.
		click(c, R.id.grab_start_btn, "您还未通过快递员审核");
		assertEquals("开始接单", text(c, R.id.grab_start_btn));
	}

	/** The customer logs in on the login screen that the given screen started, which gets the result. */
	private void loginFrom(Activity from) {
		// Pairs the login screen's result code with its own intent and feeds them to from, which
		// reacts as if the login had returned.
		LoginActivity login = openStarted(from, LoginActivity.class);
		login(login, CUSTOMER);
		shadowOf(from).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
	}

	/** Logging in from the grab tab reloads the list from page 1, without the user's own order; from the detail, it shows the creator's buttons. */
	@Test
	public void loginFromGrabScreens() {
		// Opened without logging in, so both the grab button and the accept toggle lead to the
		// login screen.
		MainTabbarActivity m = open(MainTabbarActivity.class);
		((ViewGroup) m.findViewById(R.id.tabbar_layout)).getChildAt(1).performClick();
		waitFor(() -> rows(m, R.id.grab_list) == 1);
		GrabDetailActivity d = tap(m, R.id.grab_list);
		d.findViewById(BTN).performClick();
		loginFrom(d);
		// The customer created this order, so after login the detail hides the grab button and
		// shows cancel instead.
		assertEquals(View.GONE, d.findViewById(BTN).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.grab_detail_cancel_btn).getVisibility());
		// Clearing the cache drops the session, so the accept toggle again asks for a login.
		AppCache.getInstance().clear();
		m.findViewById(R.id.grab_start_btn).performClick();
		loginFrom(m);
		// After login the list reloads, and the customer's own order is left out, so it ends
		// empty.
		waitFor(() -> rows(m, R.id.grab_list) == 0);
	}

	/** The list end or a refresh while a page loads asks nothing more: no dialog stays up, no order shows twice. */
	@Test
	public void noOverlappingLoads() {
		MainTabbarActivity m = grabList(COURIER, 1);
		// The tab bar adds the fragment under its class name as the tag.
		GrabFragment f = (GrabFragment) m.getFragmentManager().findFragmentByTag(GrabFragment.class.getName());
		f.onLastItemVisible();
		// The second call arrives while the first page request is still running and must not start
		// another one.
		f.onLastItemVisible();
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// Pull to refresh is also fired twice in a row, with the same expectation as the list-end
		// calls.
		f.OnPullToRefresh(null);
		f.OnPullToRefresh(null);
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// Lets any late response land, so a duplicated page would show up in the row count below.
		settle();
		assertEquals(1, rows(m, R.id.grab_list));
	}

	/** Detail: grab (a second grab of the taken order is refused), bought, confirm crediting the courier, delete. */
	@Test
	public void grabBuyConfirmDelete() {
		MainTabbarActivity m = grabList(COURIER, 1);
		// Two detail screens for the same order; stale is kept to try a second grab after the
		// first one succeeds.
		GrabDetailActivity d = tap(m, R.id.grab_list), stale = tap(m, R.id.grab_list);
		assertEquals("HB-20240602-00002-5170", text(d, R.id.grab_detail_order_code));
		assertEquals("￥16.5", text(d, R.id.grab_detail_price));
		// The seeded order has no play button; playVoice creates an order that does have one.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.grab_detail_play_btn).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.grab_detail_cancel_btn).getVisibility());
		click(d, BTN, "抢单成功！");
		OrderMessageActivity msg = openStarted(d, OrderMessageActivity.class);
		// A grabbed order no longer waits, so it leaves the grab list.
		waitFor(() -> rows(m, R.id.grab_list) == 0);
		click(stale, BTN, "订单已被抢");
		// The refused grab keeps the stale detail open.
		assertFalse(stale.isFinishing());

		((RadioButton) msg.findViewById(R.id.order_radio_myaccept)).setChecked(true);
		waitStatus(msg, "已抢单");
		GrabDetailActivity bought = tap(msg, R.id.order_list);
		assertEquals("购买成功", text(bought, BTN));
		click(bought, BTN, "购买成功！");
		returned(msg, bought);
		waitStatus(msg, "派送中");

		// Switches to the customer, who created the order and confirms it.
		OrderMessageActivity mine = as(CUSTOMER, OrderMessageActivity.class);
		waitStatus(mine, "派送中");
		GrabDetailActivity check = tap(mine, R.id.order_list);
		// The creator sees the price minus the commission: 16.5 − 5.0 = 11.5.
		assertEquals("￥11.5(佣金:5.0)", text(check, R.id.grab_detail_price));
		click(check, BTN, "确认成功！");
		OrderHistoryActivity h = open(OrderHistoryActivity.class);
		waitStatus(h, "已完成");
		assertEquals(2, rows(h, R.id.order_list));
		GrabDetailActivity del = tap(h, R.id.order_list);
		assertEquals("删除订单", text(del, BTN));
		click(del, BTN, "删除订单成功！");
		returned(h, del);
		waitFor(() -> rows(h, R.id.order_list) == 1);

		MainTabbarActivity u = tab(COURIER, 3);
		// Drops activities started earlier, so the wait below only sees what the account button
		// starts.
		shadowOf(u).clearNextStartedActivities();
		u.findViewById(R.id.user_account_btn).performClick();
		waitFor(() -> shadowOf(u).peekNextStartedActivity() != null);
		AccountActivity acc = openStarted(u, AccountActivity.class);
		// The courier's amounts after the confirm credited the commission.
		assertEquals("10.0", text(acc, R.id.account_courier));
		assertEquals("265.0", text(acc, R.id.account_balance));
	}

	/** Detail: the courier asks to cancel, the creator resubmits, then cancels the waiting order. */
	@Test
	public void askCancelResubmitCancel() {
		MainTabbarActivity m = grabList(COURIER, 1);
		GrabDetailActivity d = tap(m, R.id.grab_list);
		click(d, BTN, "抢单成功！");
		OrderMessageActivity msg = openStarted(d, OrderMessageActivity.class);
		((RadioButton) msg.findViewById(R.id.order_radio_myaccept)).setChecked(true);
		waitStatus(msg, "已抢单");
		// The courier asks to cancel an order already grabbed.
		click(tap(msg, R.id.order_list), R.id.grab_detail_cancel_btn, "取消申请已提交");

		OrderMessageActivity mine = as(CUSTOMER, OrderMessageActivity.class);
		waitStatus(mine, "待取消");
		GrabDetailActivity re = tap(mine, R.id.order_list);
		// The creator of an order waiting to be cancelled gets a resubmit button.
		assertEquals("重新提交", text(re, BTN));
		click(re, BTN, "提单重新提交成功！");
		returned(mine, re);
		waitStatus(mine, "已创建");
		GrabDetailActivity cancel = tap(mine, R.id.order_list);
		// On its own created order the creator gets no main button, only cancel.
		assertEquals(View.GONE, cancel.findViewById(BTN).getVisibility());
		click(cancel, R.id.grab_detail_cancel_btn, "订单已取消");
		returned(mine, cancel);
		// The cancelled order leaves the message list and shows in the history as cancelled.
		waitFor(() -> rows(mine, R.id.order_list) == 0);
		waitStatus(open(OrderHistoryActivity.class), "已取消");
	}

	/** Detail: the voice note is downloaded and played, a second press stops it. */
	@Test
	public void playVoice() {
		// Creates a second waiting order through the REST layer, with a voice note file, so its
		// detail shows the play button.
		OrderJson o = new OrderJson();
		o.setCreator_id(1);
		o.setVoice_msg("ad.png");
		OrderDetailJson line = new OrderDetailJson();
		line.setProduct_id(1);
		CreateOrderReq req = new CreateOrderReq();
		req.setOrder(o);
		req.setOrder_detail_list(Collections.singletonList(line));
		// A one-element array so the callback lambda can set the flag.
		boolean[] made = {false};
		new OrderManageRest(msg -> made[0] = msg.isSuccess()).createOrder(req);
		waitFor(() -> made[0]);
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every data source reports a 1000 ms duration and no preparation delay, so the shadow
		// player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Collects each created player's shadow so its state can be checked.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));

		MainTabbarActivity m = grabList(COURIER, 2);
		// The first row is the new order, as the visible play button shows.
		GrabDetailActivity d = tap(m, R.id.grab_list);
		assertEquals(View.VISIBLE, d.findViewById(R.id.grab_detail_play_btn).getVisibility());
		d.findViewById(R.id.grab_detail_play_btn).performClick();
		waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		d.findViewById(R.id.grab_detail_play_btn).performClick();
		// The second press releases the player, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}
}
