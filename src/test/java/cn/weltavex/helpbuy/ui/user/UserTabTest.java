/*
 * Robolectric tests of the user tab: profile editing, picture uploads, courier and shop-manager
 * applications, account withdrawals and the withdraw record list. The private helpers drive the
 * UI. tab starts a fresh session, and next clicks a button and opens the activity it started. row,
 * edit, time and period work the info-list rows and their dialogs. pick feeds a generated PNG back
 * as a gallery result, and status asks the image server over HTTP whether a stored file still
 * exists. Persistence is checked by calling tab again and reading what the new session shows.
 */
package cn.weltavex.helpbuy.ui.user;

import static cn.weltavex.helpbuy.ui.user.UserInfoActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import cn.weltavex.helpbuy.AppTestSupport;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;
import cn.weltavex.helpbuy.ui.user.account.AccountActivity;
import cn.weltavex.helpbuy.ui.user.account.AccountHistoryActivity;
import cn.weltavex.helpbuy.ui.user.courier.CourierApplyActivity;
import cn.weltavex.helpbuy.ui.user.courier.CourierEditActivity;
import cn.weltavex.helpbuy.webservice.up.model.base.FinanceRecordJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.info.MispInfoListActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class UserTabTest extends AppTestSupport {

	/**
	 * Clears AppCache before logging in, so a tab opened again after a submit is rebuilt without
	 * values cached by the earlier session.
	 */
	private MainTabbarActivity tab(String phone) {
		AppCache.getInstance().clear();
		login(phone);
		return open(MainTabbarActivity.class,
				new Intent().putExtra(IntentCodeConst.JUMP_CLASS_NAME, UserFragment.class.getName()));
	}

	/**
	 * The start can follow an asynchronous step, so it waits until an intent is pending; peek
	 * leaves that intent for openStarted to consume.
	 */
	private <T extends Activity> T next(Activity a, int button, Class<T> next) {
		a.findViewById(button).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return openStarted(a, next);
	}

	/**
	 * Linear search with no bound: a title that is not in the list ends in the
	 * IndexOutOfBoundsException that List.get throws.
	 */
	private int index(MispInfoListActivity a, String title) {
		for (int i = 0;; i++) {
			if (title.equals(a.getDataList().get(i).getTitle())) {
				return i;
			}
		}
	}

	private CommonItemMeta item(MispInfoListActivity a, String title) {
		return a.getDataList().get(index(a, title));
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row view from the adapter at the title's index instead of reading an attached
	 * child, so rows that were never laid out can be read too.
	 */
	private String text(MispInfoListActivity a, String title) {
		ListView l = a.findViewById(R.id.user_info_list);
		View row = l.getAdapter().getView(index(a, title), null, l);
		return ((TextView) row.findViewById(R.id.misp_list_item_content_text)).getText().toString();
	}

	private void row(MispInfoListActivity a, String title) {
		ListView l = a.findViewById(R.id.user_info_list);
		l.performItemClick(l, index(a, title), 0);
		settle();
	}

	/**
	 * Robolectric does not deliver activity results by itself, so the editor's result code and
	 * intent are handed back to the list with receiveResult. The editor is returned so callers can
	 * see whether it finished; a value refused by its check leaves it open.
	 */
	private MispTextEditActivity edit(MispInfoListActivity a, String title, String value) {
		row(a, title);
		MispTextEditActivity e = openStarted(a, MispTextEditActivity.class);
		((EditText) e.findViewById(R.id.misp_text_edit_txt)).setText(value);
		e.findViewById(R.id.misp_title_save).performClick();
		shadowOf(a).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		return e;
	}

	/**
	 * Sets the latest AlertDialog's TimePicker and confirms it. period calls this twice, first for
	 * the start and then for the end, always at half past. For example, period(a, 8, 18) picks
	 * 8:00 and 18:30, which shows as 08:00~18:30.
	 */
	private void time(int hour, int minute) {
		settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker p = d.findViewById(R.id.timepicker);
		p.setCurrentHour(hour);
		p.setCurrentMinute(minute);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	private void period(MispInfoListActivity a, int from, int to) {
		row(a, ACCEPT_TIME);
		time(from, 0);
		time(to, 30);
	}

	/** Picks a picture from the gallery; returns the name the server stored it under. */
	private String pick(MispInfoListActivity a, String title) throws IOException {
		// The URL from before the pick is kept, so the wait below can tell when the upload has
		// replaced it.
		String before = item(a, title).getImageUrl();
		row(a, title);
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_img).performClick();
		File f = File.createTempFile("pic", ".png");
		f.deleteOnExit();
		// A 300x200 PNG; editUserInfo expects the stored head picture to come back 70 pixels high.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", f);
		// The gallery pick is simulated by answering the pending start with RESULT_OK and the
		// file's URI.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(f)));
		waitFor(() -> !before.equals(item(a, title).getImageUrl()));
		// Strips the image base URL, leaving only the file name that status and the asserts append
		// again.
		return item(a, title).getImageUrl().substring(MemoryCache.getImageUrl().length());
	}

	/**
	 * Returns the raw HTTP response code: 404 once the server has deleted the file and 200 while
	 * it is kept. IOException is rethrown unchecked so the call can sit inside waitFor lambdas.
	 */
	private int status(String file) {
		try {
			return ((HttpURLConnection) new URL(MemoryCache.getImageUrl() + file).openConnection()).getResponseCode();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The tests treat a finishing screen as an accepted submit; a refused one never finishes, and
	 * the wait then fails.
	 */
	private void submit(Activity a) {
		a.findViewById(R.id.user_info_submit_btn).performClick();
		waitFor(a::isFinishing);
	}

	/** Nickname, sex, address and a scaled head picture are edited and submitted; a new login shows them. */
	@Test
	public void editUserInfo() throws IOException {
		MainTabbarActivity t = tab(CUSTOMER);
		UserInfoActivity a = next(t, R.id.user_info_view, UserInfoActivity.class);
		// A fresh customer starts with an empty head image URL.
		assertEquals("", item(a, HEAD).getImageUrl());
		edit(a, NICKNAME, "老王");
		edit(a, RESIDENCE, "朝阳区建国路1号");
		row(a, SEX);
		ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.misp_pop_list);
		// Position 2 of the popup list gives 女, as the next assert checks.
		pop.performItemClick(pop, 2, 2);
		assertEquals("女", text(a, SEX));
		String head = pick(a, HEAD);
		assertEquals(70, ImageIO.read(new URL(MemoryCache.getImageUrl() + head)).getHeight());
		submit(a);
		// A new login and a new tab: the values read from here on come back from the server, not
		// from this screen.
		t = tab(CUSTOMER);
		assertEquals("老王", text(t, R.id.user_info_nickname));
		a = next(t, R.id.user_info_view, UserInfoActivity.class);
		assertEquals("女", text(a, SEX));
		assertEquals("朝阳区建国路1号", text(a, RESIDENCE));
		assertEquals(MemoryCache.getImageUrl() + head, item(a, HEAD).getImageUrl());
	}

	/** A replaced or abandoned upload is deleted on the server and the old picture comes back. */
	@Test
	public void abandonedPictures() throws IOException {
		MainTabbarActivity t = tab(CUSTOMER);
		UserInfoActivity a = next(t, R.id.user_info_view, UserInfoActivity.class);
		String old = item(a, HEAD).getImageUrl();
		// The first upload is replaced by the second, so only the first is expected to disappear
		// while the second is still served.
		String first = pick(a, HEAD), second = pick(a, HEAD);
		waitFor(() -> status(first) == 404);
		assertEquals(200, status(second));
		// Leaving without submitting deletes the pending upload and restores the old head URL.
		a.findViewById(R.id.misp_title_back).performClick();
		waitFor(() -> status(second) == 404);
		assertEquals(old, item(next(t, R.id.user_info_view, UserInfoActivity.class), HEAD).getImageUrl());
		// The same rule holds on the courier application for the ID-card picture: once abandoned,
		// it is gone and the field is empty again.
		CourierApplyActivity c = next(t, R.id.user_apply_courier_btn, CourierApplyActivity.class);
		String card = pick(c, ID_CARD_IMG);
		c.findViewById(R.id.misp_title_back).performClick();
		waitFor(() -> status(card) == 404);
		c = next(t, R.id.user_apply_courier_btn, CourierApplyActivity.class);
		assertEquals("", item(c, ID_CARD_IMG).getImageUrl());
	}

	/** A filled courier application is submitted; reopened, it is under review and locked. */
	@Test
	public void courierApply() throws IOException {
		MainTabbarActivity t = tab(CUSTOMER);
		CourierApplyActivity a = next(t, R.id.user_apply_courier_btn, CourierApplyActivity.class);
		edit(a, REALNAME, "王五");
		edit(a, EMERG_PHONE, "13900000009");
		period(a, 8, 18);
		// An end before the start (23:00 to 5:30) is refused, and the earlier 08:00~18:30 range
		// stays, as checked after the reopen.
		period(a, 23, 5);
		assertEquals("终止时间必须大于起始时间", lastToast());
		String card = pick(a, ID_CARD_IMG);
		submit(a);
		assertEquals("审核提交成功", lastToast());
		t = tab(CUSTOMER);
		a = next(t, R.id.user_apply_courier_btn, CourierApplyActivity.class);
		assertEquals("您的申请还在审核，请耐心等待", lastToast());
		assertEquals("待审核", text(a, R.id.user_info_apply_status));
		assertEquals("王五", text(a, REALNAME));
		assertEquals("13900000009", text(a, EMERG_PHONE));
		assertEquals("08:00~18:30", text(a, ACCEPT_TIME));
		assertEquals(MemoryCache.getImageUrl() + card, item(a, ID_CARD_IMG).getImageUrl());
		// While under review the application is locked: the button area is hidden and tapping a
		// row starts no editor.
		assertEquals(View.GONE, a.findViewById(R.id.user_info_btn_area).getVisibility());
		row(a, REALNAME);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** An end time before the start, an abandoned end and a bad contact phone are refused; a new range then works. */
	@Test
	public void courierApplyRefusals() {
		CourierApplyActivity a = next(tab(CUSTOMER), R.id.user_apply_courier_btn, CourierApplyActivity.class);
		// A refused range leaves the field empty when nothing was set before.
		period(a, 18, 8);
		assertEquals("终止时间必须大于起始时间", lastToast());
		assertEquals("", text(a, ACCEPT_TIME));
		// A start of 7:00 is picked, then the end dialog is cancelled; the next range replaces it.
		row(a, ACCEPT_TIME);
		time(7, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// 9:00 to 9:30 is accepted, because the end is still later than the start.
		period(a, 9, 9);
		assertEquals("09:00~09:30", text(a, ACCEPT_TIME));
		// "12345" fails the phone check, so the editor stays open and the field stays empty.
		assertFalse(edit(a, EMERG_PHONE, "12345").isFinishing());
		assertEquals("请输入正确的电话号码格式", lastToast());
		assertEquals("", text(a, EMERG_PHONE));
	}

	/** The approved courier edits signature and accept time; a refused end keeps the period; the server holds them. */
	@Test
	public void courierEdit() {
		CourierApplyActivity a = next(tab(COURIER), R.id.user_apply_courier_btn, CourierApplyActivity.class);
		assertEquals("已通过", text(a, R.id.user_info_apply_status));
		// For an approved courier, the title save button on the application screen opens the edit
		// screen.
		CourierEditActivity e = next(a, R.id.misp_title_save, CourierEditActivity.class);
		edit(e, SIGNATURE, "风雨无阻");
		period(e, 9, 21);
		// The refused end leaves 09:00~21:30 in place, and that value is submitted.
		period(e, 23, 5);
		submit(e);
		a = next(tab(COURIER), R.id.user_apply_courier_btn, CourierApplyActivity.class);
		e = next(a, R.id.misp_title_save, CourierEditActivity.class);
		assertEquals("风雨无阻", text(e, SIGNATURE));
		assertEquals("09:00~21:30", text(e, ACCEPT_TIME));
	}

	/** The shop-manager application is submitted; reopened, it is under review. */
	@Test
	public void shopManagerApply() {
		ShopManageApplyActivity a = next(tab(CUSTOMER), R.id.user_apply_shop_btn, ShopManageApplyActivity.class);
		assertEquals("未注册", text(a, R.id.user_info_apply_status));
		edit(a, REALNAME, "王五");
		submit(a);
		assertEquals("审核提交成功", lastToast());
		a = next(tab(CUSTOMER), R.id.user_apply_shop_btn, ShopManageApplyActivity.class);
		assertEquals("您的申请还在审核，请耐心等待", lastToast());
		assertEquals("待审核", text(a, R.id.user_info_apply_status));
		assertEquals("王五", text(a, REALNAME));
		assertEquals(View.GONE, a.findViewById(R.id.user_info_btn_area).getVisibility());
	}

	/**
	 * Fills the withdraw dialog's sum, name and account fields, then confirms; settle lets the
	 * resulting toast or request appear.
	 */
	private void withdraw(AccountActivity a, String sum) {
		a.findViewById(R.id.account_withdraw_btn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.account_withdraw_sum)).setText(sum);
		((EditText) d.findViewById(R.id.account_withdraw_realname)).setText("李强");
		((EditText) d.findViewById(R.id.account_withdraw_account)).setText("li@example.com");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The courier's account shows its figures; a good withdraw is accepted and lowers the balance. */
	@Test
	public void accountWithdraw() {
		MainTabbarActivity t = tab(COURIER);
		AccountActivity a = next(t, R.id.user_account_btn, AccountActivity.class);
		assertEquals("260.0", text(a, R.id.account_balance));
		assertEquals("0", text(a, R.id.account_send_num));
		assertEquals("1", text(a, R.id.account_receive_num));
		assertEquals("5.0", text(a, R.id.account_courier));
		// Withdrawing 210 from the 260.0 balance leaves the 50.0 that a reopened account screen
		// shows.
		withdraw(a, "210");
		waitFor(a::isFinishing);
		assertEquals("你已成功提交，请耐心等待！", lastToast());
		assertEquals("50.0", text(next(t, R.id.user_account_btn, AccountActivity.class), R.id.account_balance));
	}

	/** No number, under 200 and over the shown balance are refused; over the server's balance it says 余额不足. */
	@Test
	public void withdrawRefusals() {
		MainTabbarActivity t = tab(COURIER);
		AccountActivity a = next(t, R.id.user_account_btn, AccountActivity.class);
		// A second screen opened now keeps showing 260.0 after the first one withdraws 250. Its
		// local check therefore passes, and only the server refuses with 余额不足.
		AccountActivity stale = next(t, R.id.user_account_btn, AccountActivity.class);
		// The refusals in order: "." holds no number, 199.5 is under the 200 minimum, and 260.5 is
		// over the 260.0 shown. Then 250 is accepted, leaving 10 on the server.
		withdraw(a, ".");
		assertEquals("请输入提现金额！", lastToast());
		withdraw(a, "199.5");
		assertEquals("提现金额至少为200元", lastToast());
		withdraw(a, "260.5");
		assertEquals("提现金额超过账户余额", lastToast());
		withdraw(a, "250");
		waitFor(a::isFinishing);
		withdraw(stale, "250");
		waitFor(() -> "余额不足".equals(lastToast()));
		assertFalse(stale.isFinishing());
	}

	private String record(AccountHistoryActivity h, int i, int id) {
		ListView l = ((PullToRefreshListView) h.findViewById(R.id.account_list)).getRefreshableView();
		// The PullToRefreshListView's inner ListView counts header views in its adapter positions,
		// so the header count is added to the record index.
		View row = l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The withdraw records come newest first, ten a page; the next page brings the rest, then no more. */
	@Test
	public void withdrawRecords() {
		MainTabbarActivity t = tab(COURIER);
		// A one-element array lets the anonymous handler count successes, since a captured local
		// must be effectively final.
		int[] done = {0};
		// Twelve withdraws of 1 to 12 are sent straight through the rest client, each awaited
		// before the next. They total 78, so 260 - 78 leaves the 182.0 balance asserted below.
		for (int i = 0; i < 12; i++) {
			FinanceRecordJson r = new FinanceRecordJson();
			r.setFinance_sum(1 + i);
			MispBaseReqJson req = new MispBaseReqJson();
			req.setObj(r);
			WebServiceContext.getInstance().getAccountManageRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					done[0] += message.isSuccess() ? 1 : 0;
				}
			}).withdraw(req);
			// n copies i because the loop variable is not effectively final and cannot be captured
			// by the lambda.
			int n = i + 1;
			waitFor(() -> done[0] == n);
		}
		AccountActivity a = next(t, R.id.user_account_btn, AccountActivity.class);
		assertEquals("182.0", text(a, R.id.account_balance));
		AccountHistoryActivity h = next(a, R.id.misp_title_save, AccountHistoryActivity.class);
		// The first page holds ten records, and the newest is the sum of 12.
		waitFor(() -> h.getDataList().size() == 10);
		assertEquals("¥12.0", record(h, 0, R.id.item_finance_sum));
		assertEquals("待审核", record(h, 0, R.id.item_finance_status));
		h.onLastItemVisible();
		// The second page adds the other two new records plus the one paid record there before,
		// making 13. That older record comes last.
		waitFor(() -> h.getDataList().size() == 13);
		assertEquals("TX-20240605-00001", record(h, 12, R.id.item_finance_id));
		assertEquals("已支付", record(h, 12, R.id.item_finance_status));
		// A third request finds nothing more: it shows the no-more-data toast and the list stays
		// at 13.
		h.onLastItemVisible();
		waitFor(() -> "没有更多数据了……".equals(lastToast()));
		assertEquals(13, h.getDataList().size());
	}
}
