/*
 * Robolectric tests of the order-message and order-history screens, built on the screen helpers
 * inherited from OrderScreens. Each test opens a screen as one role and checks its title. It then
 * switches the radio tab and waits for a row with the wanted status. Only after that does it
 * assert on the list's rows.
 */
package cn.weltavex.helpbuy.ui.msg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.widget.RadioButton;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.ui.grab.OrderScreens;

public class OrderMessageTest extends OrderScreens {

	/**
	 * Checking the radio button, rather than clicking it, is how the tests switch the list a
	 * screen shows.
	 */
	private static void radio(OrderMessageActivity a, int id) {
		((RadioButton) a.findViewById(id)).setChecked(true);
	}

	/** Messages: the creator's live order (not the finished one); switching back before an answer keeps 我发的单; a tap opens it. */
	@Test
	public void messages() {
		OrderMessageActivity m = as(CUSTOMER, OrderMessageActivity.class);
		assertEquals("订单消息", text(m, R.id.misp_title_name));
		waitStatus(m, "已创建");
		// Switching to the accept tab and straight back before an answer arrives; the second wait
		// proves the send tab's rows are still the ones shown.
		radio(m, R.id.order_radio_myaccept);
		radio(m, R.id.order_radio_mysend);
		waitStatus(m, "已创建");
		settle();
		// Exactly one row: the creator's finished order is not listed among the messages.
		assertEquals(1, rows(m, R.id.order_list));
		assertEquals("￥11.5", text(m, R.id.order_list, 0, R.id.item_order_msg_price));
		assertEquals("HB-20240602-00002-5170", text(tap(m, R.id.order_list), R.id.grab_detail_order_code));
	}

	/** History: the courier's finished order under 我接的单. */
	@Test
	public void history() {
		OrderHistoryActivity h = as(COURIER, OrderHistoryActivity.class);
		assertEquals("历史订单", text(h, R.id.misp_title_name));
		radio(h, R.id.order_radio_myaccept);
		waitStatus(h, "已完成");
		settle();
		assertEquals(1, rows(h, R.id.order_list));
		assertEquals("HB-20240601-00001-3821", text(h, R.id.order_list, 0, R.id.item_order_msg_code));
	}
}
