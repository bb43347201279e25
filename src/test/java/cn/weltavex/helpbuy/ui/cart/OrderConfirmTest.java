/*
 * Exercises the order confirmation screen end to end: confirm builds a cart of two items at 3.5
 * for the logged-in user and opens the screen from the cart tab, tap opens a row's editor by
 * title, back feeds the editor's result to the screen, and submit creates the order and reads it
 * back from the order message list. Tests cover tips, time, address, pay options, invoice, voice
 * note and courier pick, plus the enum and input rules behind them.
 */
package cn.weltavex.helpbuy.ui.cart;

import static cn.weltavex.helpbuy.ui.cart.OrderConfirmActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.weltavex.helpbuy.AppTestSupport;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.OrderCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.constant.OrderStatusEnum;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;
import cn.weltavex.helpbuy.ui.msg.OrderMessageActivity;
import cn.weltavex.helpbuy.ui.user.courier.CourierSearchActivity;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.model.base.OrderJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ProductJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ViewOrderJson;
import cn.weltavex.misp.constant.PayOptionEnum;
import cn.weltavex.misp.constant.SexTypeEnum;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;

public class OrderConfirmTest extends AppTestSupport {

	/**
	 * Goods total 2 × 3.5 = 7; the tab screen opens on the cart through the JUMP_CLASS_NAME extra,
	 * and its submit button starts OrderConfirmActivity, which openStarted then builds.
	 */
	private OrderConfirmActivity confirm(String phone) {
		login(phone);
		ShopJson s = new ShopJson();
		s.setShop_id(1);
		s.setShop_name("便民超市");
		ProductJson p = new ProductJson();
		p.setProduct_id(1);
		p.setShop_id(1);
		p.setProduct_name("薯片");
		p.setCurrent_price(3.5f);
		OrderCache.getInstance().setShop(s);
		OrderCache.getInstance().updateOrderDetail(p, 2);
		MainTabbarActivity tab = open(MainTabbarActivity.class,
				new Intent().putExtra(IntentCodeConst.JUMP_CLASS_NAME, CartFragment.class.getName()));
		tab.findViewById(R.id.cart_btn_submit).performClick();
		return openStarted(tab, OrderConfirmActivity.class);
	}

	/**
	 * Finds a row by its title; an unknown title fails with that title as the message.
	 */
	private int pos(OrderConfirmActivity c, String title) {
		List<CommonItemMeta> l = c.getDataList();
		for (int i = 0; i < l.size(); i++) {
			if (title.equals(l.get(i).getTitle())) {
				return i;
			}
		}
		throw new AssertionError(title);
	}

	/**
	 * Position and id are both the row index; settle lets any request from the tap finish. Pass
	 * null when the tap opens a dialog or popup instead of a screen.
	 */
	private <T extends Activity> T tap(OrderConfirmActivity c, String title, Class<T> next) {
		ListView l = c.findViewById(R.id.order_confirm_list);
		int i = pos(c, title);
		l.performItemClick(l, i, i);
		settle();
		return next == null ? null : openStarted(c, next);
	}

	/**
	 * Builds a fresh row view from the adapter, so the text reflects the current data even if the
	 * list was never laid out.
	 */
	private String shown(OrderConfirmActivity c, String title) {
		ListView l = c.findViewById(R.id.order_confirm_list);
		View v = l.getAdapter().getView(pos(c, title), null, l);
		return ((TextView) v.findViewById(R.id.misp_list_item_content_text)).getText().toString();
	}

	/**
	 * Robolectric does not deliver results on its own: this hands the finished screen's result
	 * code and intent to the caller, matched to the request through the screen's starting intent.
	 */
	private void back(Activity screen, Activity caller) {
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/**
	 * If the editor refuses the input it stays open, no result is delivered and the row keeps its
	 * old value.
	 */
	private MispTextEditActivity edit(OrderConfirmActivity c, String title, String value) {
		MispTextEditActivity e = tap(c, title, MispTextEditActivity.class);
		((EditText) e.findViewById(R.id.misp_text_edit_txt)).setText(value);
		e.findViewById(R.id.misp_title_save).performClick();
		if (e.isFinishing()) {
			back(e, c);
		}
		return e;
	}

	/**
	 * Option indexes follow the PayOptionEnum order checked in rules, 0 being the first listed
	 * option.
	 */
	private void pay(OrderConfirmActivity c, int option) {
		tap(c, PAY_OPTION, null);
		ListView l = shadowOf(c.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.misp_pop_list);
		l.performItemClick(l, option, option);
	}

	/**
	 * Keeps whichever toast is latest once the success toast has shown, then checks that opening
	 * the message list adds no toast; returns the list's first row, taken as the order just
	 * created.
	 */
	private ViewOrderJson submit(OrderConfirmActivity c) {
		c.findViewById(R.id.order_confirm_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("订单创建成功，等到付款中……"));
		String toast = lastToast();
		OrderMessageActivity m = open(OrderMessageActivity.class);
		waitFor(() -> !m.getDataList().isEmpty());
		assertEquals(toast, lastToast());
		return m.getDataList().get(0);
	}

	/** Tip, time, address (empty refused) and pay option edited; pay on delivery creates a CREATED order with them. */
	@Test
	public void confirmPayOnDelivery() {
		OrderConfirmActivity c = confirm(CUSTOMER);
		TextView sum = c.findViewById(R.id.order_confirm_sum);
		// 12.0 is goods 7 plus a default tip of 5; a tip of 8 then gives 15.0.
		assertEquals("￥12.0", sum.getText().toString());
		assertEquals("东城区东交民巷27号", shown(c, SEND_ADDR));
		edit(c, TIPS, "8");
		assertEquals("￥15.0", sum.getText().toString());
		tap(c, SEND_TIME, null);
		// Accepting the time dialog as preset fills the time in the form yyyy-MM-dd HH:mm.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		String time = shown(c, SEND_TIME);
		assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		edit(c, SEND_ADDR, "");
		// No wait: the empty-address refusal shows its toast at once, before any request.
		c.findViewById(R.id.order_confirm_btn).performClick();
		assertEquals("请填写送达地点信息", lastToast());
		edit(c, SEND_ADDR, "东长安街1号");
		pay(c, 0);
		assertEquals("当面付", shown(c, PAY_OPTION));
		ViewOrderJson o = submit(c);
		assertTrue(c.isFinishing());
		assertTrue(OrderCache.getInstance().getOrderDetailList().isEmpty());
		assertEquals(OrderStatusEnum.CREATED.getIntValue(), o.getOrder_status());
		// The order's total is the goods only, 7; the tip is stored apart as courier_tips.
		assertEquals(7f, o.getTotal_price(), 0);
		assertEquals(8f, o.getCourier_tips(), 0);
		assertEquals(time, o.getDelivery_time());
		assertEquals("东长安街1号", o.getDelivery_addr());
	}

	/** Online pay creates a TO_PAY order; the stand-in answers unpaid, the user is told, the order stays 待支付. */
	@Test
	public void onlinePayStaysToPay() {
		OrderConfirmActivity c = confirm(CUSTOMER);
		// Option 1, the second pay option, creates the order as TO_PAY, code 10.
		pay(c, 1);
		assertEquals("微信支付", shown(c, PAY_OPTION));
		ViewOrderJson o = submit(c);
		assertEquals("支付未完成，订单待支付", lastToast());
		assertTrue(c.isFinishing());
		assertTrue(OrderCache.getInstance().getOrderDetailList().isEmpty());
		assertEquals(OrderStatusEnum.TO_PAY.getIntValue(), o.getOrder_status());
		assertEquals(PayOptionEnum.WEIXIN_PAY.getIntValue(), o.getPay_option());
	}

	/** Needed invoice without a title is refused; with one, result RESULT_CODE_INVOICE returns the order, shown in the list. */
	@Test
	public void invoiceInfo() {
		OrderConfirmActivity c = confirm(CUSTOMER);
		assertEquals("不需要发票信息", shown(c, INVOCE_INFO));
		InvoiceInfoActivity inv = tap(c, INVOCE_INFO, InvoiceInfoActivity.class);
		((CheckBox) inv.findViewById(R.id.invoice_info_chk)).setChecked(true);
		inv.findViewById(R.id.misp_title_save).performClick();
		assertEquals("请输入发票抬头", lastToast());
		assertFalse(inv.isFinishing());
		((EditText) inv.findViewById(R.id.invoice_info_txt)).setText("某某公司");
		inv.findViewById(R.id.misp_title_save).performClick();
		assertEquals(IntentCodeConst.RESULT_CODE_INVOICE, shadowOf(inv).getResultCode());
		// invoice_need 1 marks the checked box in the returned order.
		assertEquals(1, ((OrderJson) shadowOf(inv).getResultIntent().getSerializableExtra(IntentCodeConst.JUMP_DATA)).getInvoice_need());
		back(inv, c);
		assertEquals("某某公司", shown(c, INVOCE_INFO));
		assertEquals("某某公司", submit(c).getInvoice_note());
	}

	/** Hold to record, play, save uploads the file (RESULT_CODE_VOICE_RECORD: stored name, note); delete removes it on the server. */
	@Test
	public void voiceNote() throws Exception {
		// Recording needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OrderConfirmActivity c = confirm(CUSTOMER);
		VoiceRecordActivity v = tap(c, REMARK, VoiceRecordActivity.class);
		View ops = v.findViewById(R.id.voice_oper_area);
		assertEquals(View.GONE, ops.getVisibility());
		View rec = v.findViewById(R.id.voice_record_btn);
		// A press and release on the record button make one recording; the operations area stays
		// hidden until then.
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("录音结束", lastToast());
		assertEquals(View.VISIBLE, ops.getVisibility());
		v.findViewById(R.id.voice_play_btn).performClick();
		assertEquals("audio/*", shadowOf(v).getNextStartedActivity().getType());
		((EditText) v.findViewById(R.id.voice_record_note)).setText("放门口");
		v.findViewById(R.id.misp_title_save).performClick();
		waitFor(v::isFinishing);
		assertEquals(IntentCodeConst.RESULT_CODE_VOICE_RECORD, shadowOf(v).getResultCode());
		String name = shadowOf(v).getResultIntent().getStringExtra(IntentCodeConst.VOICE_MSG);
		back(v, c);
		assertEquals("放门口", shown(c, REMARK));
		// The stored name is fetched from the image URL base: 200 while the file exists, 404 after
		// the delete.
		URL url = new URL(MemoryCache.getImageUrl() + name);
		assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
		VoiceRecordActivity d = tap(c, REMARK, VoiceRecordActivity.class);
		d.findViewById(R.id.voice_delete_btn).performClick();
		waitFor(d::isFinishing);
		assertEquals("删除成功", lastToast());
		// Deleting returns an empty stored name.
		assertEquals("", shadowOf(d).getResultIntent().getStringExtra(IntentCodeConst.VOICE_MSG));
		assertEquals(404, ((HttpURLConnection) url.openConnection()).getResponseCode());
	}

	/** 不指定 returns no courier; the near couriers are listed, a pick returns RESULT_CODE_COURIER_SERACH, is shown and goes into the order. */
	@Test
	public void courierSearch() {
		OrderConfirmActivity c = confirm(CUSTOMER);
		CourierSearchActivity none = tap(c, OrderConfirmActivity.COURIER, CourierSearchActivity.class);
		// Saving without a pick returns no courier, shown as an empty row.
		assertEquals("不指定", ((TextView) none.findViewById(R.id.search_cur_sel)).getText().toString());
		none.findViewById(R.id.misp_title_save).performClick();
		assertEquals(IntentCodeConst.RESULT_CODE_COURIER_SERACH, shadowOf(none).getResultCode());
		back(none, c);
		assertEquals("", shown(c, OrderConfirmActivity.COURIER));
		CourierSearchActivity s = tap(c, OrderConfirmActivity.COURIER, CourierSearchActivity.class);
		// The near couriers arrive from the server, so the test waits for the list before reading
		// its first row.
		waitFor(() -> !s.getDataList().isEmpty());
		ListView l = s.findViewById(R.id.search_result_list);
		TextView name = l.getAdapter().getView(0, null, l).findViewById(R.id.item_search_name);
		assertEquals("快递小李", name.getText().toString());
		l.performItemClick(l, 0, 0);
		assertEquals(IntentCodeConst.RESULT_CODE_COURIER_SERACH, shadowOf(s).getResultCode());
		back(s, c);
		assertEquals("快递小李", shown(c, OrderConfirmActivity.COURIER));
		// The picked courier's id, 2, goes into the created order.
		assertEquals(2, submit(c).getCourier_id());
	}

	/** Rules: pay option and sex lookups both ways incl. the default 0; the tip editor takes only numbers; the sum rounds to cents. */
	@Test
	public void rules() {
		String[] pay = {"当面付", "微信支付", "支付宝支付", "银行卡支付"};
		assertArrayEquals(pay, PayOptionEnum.getAllStr());
		for (int i = 0; i < pay.length; i++) {
			assertEquals(pay[i], PayOptionEnum.getEnumByInt(i).getStrValue());
			assertEquals(i, PayOptionEnum.getEnumByStr(pay[i]).getIntValue());
		}
		// A new order defaults to pay option 0, the first entry, and a new customer's default sex
		// code also maps to a constant.
		assertEquals(0, new OrderJson().getPay_option());
		assertNotNull(SexTypeEnum.getEnumByInt(new CustomerJson().getCustomer_sex()));
		for (String s : SexTypeEnum.getAllStr()) {
			assertEquals(s, SexTypeEnum.getEnumByInt(SexTypeEnum.getEnumByStr(s).getIntValue()).getStrValue());
		}
		OrderConfirmActivity c = confirm(CUSTOMER);
		// The tip editor refuses non-numeric text and stays open, so the tip remains the default
		// 5.0.
		MispTextEditActivity e = edit(c, TIPS, "5元");
		assertEquals("请输入数字信息", lastToast());
		assertFalse(e.isFinishing());
		assertEquals("5.0", shown(c, TIPS));
		edit(c, TIPS, "3.333");
		assertEquals("3.333", shown(c, TIPS));
		// 7 + 3.333 = 10.333 is shown rounded to cents as 10.33, while the tip row keeps 3.333 as
		// typed.
		assertEquals("￥10.33", ((TextView) c.findViewById(R.id.order_confirm_sum)).getText().toString());
	}
}
