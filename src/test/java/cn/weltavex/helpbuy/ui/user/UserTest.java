/*
 * Robolectric tests of the user tab's login gate, logout from the settings, the upgrade screen and
 * the password change. The helpers drive screens directly. click waits for a toast raised by its
 * own click and returns that toast's text. logsIn counts a login as successful when the login
 * screen finishes. modifyPwd logs in and opens the password screen from the settings. Results of
 * screens started from the tab are built from the pending intent and handed back with
 * receiveResult, because Robolectric does not return them by itself.
 */
package cn.weltavex.helpbuy.ui.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import cn.weltavex.helpbuy.AppTestSupport;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.ui.LoginActivity;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;
import cn.weltavex.helpbuy.ui.user.account.AccountActivity;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.common.MispModifyPwdActivity;
import cn.weltavex.misp.ui.common.upgrade.UpgradeActivity;

public class UserTest extends AppTestSupport {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * The target is the count before the click plus one, so the wait ends on a toast raised by
	 * this click and not on an earlier one. The latest toast is returned.
	 */
	private String click(Activity a, int id) {
		int n = ShadowToast.shownToastCount() + 1;
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() >= n);
		return lastToast();
	}

	private MainTabbarActivity openTab() {
		return open(MainTabbarActivity.class,
				new Intent().putExtra(IntentCodeConst.JUMP_CLASS_NAME, UserFragment.class.getName()));
	}

	/**
	 * Success is judged by the login screen finishing; a refused password leaves it open.
	 */
	private boolean logsIn(String pwd) {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.user_login_name, CUSTOMER);
		type(a, R.id.user_login_password, pwd);
		click(a, R.id.user_login_submit);
		return a.isFinishing();
	}

	private MispModifyPwdActivity modifyPwd() {
		login(CUSTOMER);
		SettingActivity s = open(SettingActivity.class);
		s.findViewById(R.id.setting_modifypwd_btn).performClick();
		return openStarted(s, MispModifyPwdActivity.class);
	}

	private String submit(MispModifyPwdActivity a, String old, String pwd, String confirm) {
		type(a, R.id.misp_old_password_text, old);
		type(a, R.id.misp_new_password_text, pwd);
		type(a, R.id.misp_confirm_password_text, confirm);
		return click(a, R.id.misp_title_save);
	}

	/** Logged out the tab leads to login; after it, the nickname and the account figures show. */
	@Test
	public void userTab() {
		MainTabbarActivity main = openTab();
		assertEquals("登录/注册", text(main, R.id.user_info_nickname));
		main.findViewById(R.id.user_account_btn).performClick();
		// Logged out, the account button starts the login screen instead of the account screen.
		// That screen is built from the pending intent.
		Intent req = shadowOf(main).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, req).setup().get();
		type(login, R.id.user_login_name, COURIER);
		type(login, R.id.user_login_password, "123456");
		click(login, R.id.user_login_submit);
		// Handing back the login screen's result code is what makes the tab show the logged-in
		// nickname.
		shadowOf(main).receiveResult(req, shadowOf(login).getResultCode(), null);
		assertEquals("快递小李", text(main, R.id.user_info_nickname));
		main.findViewById(R.id.user_account_btn).performClick();
		// Now logged in, the same button starts the account screen, possibly after an asynchronous
		// step, so the test waits for the start.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		AccountActivity acc = openStarted(main, AccountActivity.class);
		assertEquals("260.0", text(acc, R.id.account_balance));
		assertEquals("0", text(acc, R.id.account_send_num));
		assertEquals("1", text(acc, R.id.account_receive_num));
		assertEquals("5.0", text(acc, R.id.account_courier));
	}

	/** Log out in the settings; the 我的 tab offers login again. */
	@Test
	public void logout() {
		login(COURIER);
		MainTabbarActivity main = openTab();
		assertEquals("快递小李", text(main, R.id.user_info_nickname));
		main.findViewById(R.id.user_setting_btn).performClick();
		Intent req = shadowOf(main).getNextStartedActivity();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, req).setup().get();
		s.findViewById(R.id.setting_exit_btn).performClick();
		// The exit button finishes the settings screen and clears the login state at once, without
		// waiting.
		assertTrue(s.isFinishing());
		assertFalse(MemoryCache.isLogined());
		// The settings result is handed back so the tab refreshes and offers login again.
		shadowOf(main).receiveResult(req, shadowOf(s).getResultCode(), null);
		assertEquals("登录/注册", text(main, R.id.user_info_nickname));
	}

	/** The upgrade screen shows the installed version and the server's newest one. */
	@Test
	public void upgrade() {
		SettingActivity s = open(SettingActivity.class);
		s.findViewById(R.id.setting_upgrade_btn).performClick();
		UpgradeActivity u = openStarted(s, UpgradeActivity.class);
		// The newest version comes from the server, so the test waits until its text appears
		// before asserting both lines.
		waitFor(() -> text(u, R.id.misp_upgrade_new_version_txt).contains("1.1.0"));
		assertEquals("当前版本：1.0.0", text(u, R.id.misp_upgrade_old_version_txt));
		assertEquals("最新版本：1.1.0（有新版本可以升级）\n修复已知问题，优化抢单体验", text(u, R.id.misp_upgrade_new_version_txt));
	}

	/** The new password logs in, the old one no longer. */
	@Test
	public void modifyPassword() {
		MispModifyPwdActivity a = modifyPwd();
		assertEquals("密码修改成功", submit(a, "123456", "abc123", "abc123"));
		assertTrue(a.isFinishing());
		// After the change the old password is refused and the new one logs in.
		assertFalse(logsIn("123456"));
		assertTrue(logsIn("abc123"));
	}

	/** Wrong old password, mismatching confirm and an empty field are refused; the password stays. */
	@Test
	public void modifyPasswordRefusals() {
		MispModifyPwdActivity a = modifyPwd();
		assertEquals("原密码错误", submit(a, "654321", "abc123", "abc123"));
		assertEquals("两次输入的新密码不一致", submit(a, "123456", "abc123", "abc124"));
		assertEquals("密码不能为空", submit(a, "123456", "", ""));
		// None of the three refusals finishes the screen, and the unchanged password still logs
		// in.
		assertFalse(a.isFinishing());
		assertTrue(logsIn("123456"));
	}
}
