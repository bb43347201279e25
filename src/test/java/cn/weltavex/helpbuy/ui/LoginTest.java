/*
 * Drives the login and register screens against the local server: successful and refused logins, a
 * login that opens a target screen, registration with a referrer, registration refusals and
 * password reset. Helpers type into fields, click and wait for a given number of new toasts, and
 * read the verify code straight from the register screen's field.
 */
package cn.weltavex.helpbuy.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import cn.weltavex.helpbuy.AppTestSupport;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.ui.user.UserRegisterActivity;
import cn.weltavex.misp.service.MemoryCache;

public class LoginTest extends AppTestSupport {

	/**
	 * Register screens built here are destroyed after each test, ending their lifecycle before the
	 * next test starts.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@After
	public void destroy() {
		for (ActivityController<?> c : opened) {
			c.destroy();
		}
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Waits for one new toast even on success, so a login that shows no toast would time out here.
	 */
	private LoginActivity login(String phone, String pwd) {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.user_login_name, phone);
		type(a, R.id.user_login_password, pwd);
		click(a, R.id.user_login_submit, 1);
		return a;
	}

	/**
	 * Counts toasts before the click and waits until the given number of new ones appear, then
	 * returns the latest; for example an unknown referrer produces two toasts, so that case passes
	 * 2.
	 */
	private String click(Activity a, int id, int toasts) {
		int n = ShadowToast.shownToastCount() + toasts;
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() >= n);
		return lastToast();
	}

	/**
	 * The button picks the mode: reg_btn registers, user_login_find_password resets. Returns once
	 * the verify-code button is disabled, which the tests take as the point where the code can be
	 * read.
	 */
	private UserRegisterActivity register(int button, String phone) {
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(button).performClick();
		ActivityController<UserRegisterActivity> c = Robolectric.buildActivity(UserRegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		opened.add(c);
		UserRegisterActivity reg = c.get();
		type(reg, R.id.user_register_txt_phoneNum, phone);
		View btn = reg.findViewById(R.id.user_register_btn_verifyCode);
		btn.performClick();
		waitFor(() -> !btn.isEnabled());
		return reg;
	}

	private String submit(UserRegisterActivity reg, String code, String pwd, int toasts) {
		type(reg, R.id.user_register_txt_verify_code, code);
		type(reg, R.id.user_register_txt_password, pwd);
		return click(reg, R.id.user_register_btn_submit, toasts);
	}

	/**
	 * Reads the screen's private verifyCode field, so no phone is needed to learn the sent code.
	 */
	private static String code(UserRegisterActivity reg) {
		return ReflectionHelpers.getField(reg, "verifyCode");
	}

	/** A good login returns RESULT_CODE and logs the app in as that user. */
	@Test
	public void loginSucceeds() {
		LoginActivity a = login(CUSTOMER, "123456");
		assertTrue(a.isFinishing());
		assertEquals(IntentCodeConst.RESULT_CODE, shadowOf(a).getResultCode());
		assertTrue(MemoryCache.isLogined());
		assertEquals("小王", AppCache.getInstance().getCustomer().getNick_name());
		assertEquals(CUSTOMER, AppCache.getInstance().getUser().getUser_name());
	}

	/** Wrong password, bad phone and empty password are refused and leave the app logged out. */
	@Test
	public void loginRefusals() {
		// Cases: wrong password, a ten-digit phone, and a password of one space, which counts as
		// empty.
		String[][] cases = { { CUSTOMER, "654321", "用户名或密码错误" }, { "1380000000", "123456", "手机号码格式不正确" },
				{ CUSTOMER, " ", "密码不能为空" } };
		for (String[] c : cases) {
			LoginActivity a = login(c[0], c[1]);
			assertEquals(c[2], lastToast());
			assertFalse(a.isFinishing());
			assertFalse(MemoryCache.isLogined());
		}
	}

	/** A login asked for with a screen as target opens that screen. */
	@Test
	public void loginOpensTarget() {
		// Here the jump target is passed as a Class; OrderConfirmTest passes a class-name String
		// to the tab screen.
		Intent i = new Intent().putExtra(IntentCodeConst.JUMP_CLASS_NAME, UserRegisterActivity.class);
		LoginActivity a = open(LoginActivity.class, i);
		type(a, R.id.user_login_name, CUSTOMER);
		type(a, R.id.user_login_password, "123456");
		a.findViewById(R.id.user_login_submit).performClick();
		waitFor(a::isFinishing);
		assertEquals(UserRegisterActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Register with the sent code and a referrer; the new user logs in with the referrer kept. */
	@Test
	public void registerThenLogin() {
		UserRegisterActivity reg = register(R.id.reg_btn, "13900000009");
		type(reg, R.id.user_register_rec_phone, CUSTOMER);
		submit(reg, code(reg), "abc123", 1);
		waitFor(reg::isFinishing);
		assertTrue(login("13900000009", "abc123").isFinishing());
		// The referrer typed at registration is stored on the new customer.
		assertEquals(CUSTOMER, AppCache.getInstance().getCustomer().getRecommend_phone());
	}

	/** Wrong or expired code, changed phone, short password, taken phone and unknown referrer are refused. */
	@Test
	public void registerRefusals() {
		UserRegisterActivity reg = register(R.id.reg_btn, "13900000009");
		String code = code(reg);
		// Dropping the first character gives a wrong code; the next submit reuses the real code
		// with a five-character password.
		assertEquals("验证码错误或已过期", submit(reg, code.substring(1), "abc123", 1));
		assertEquals("请输入6-20位新密码", submit(reg, code, "abc12", 1));
		// Changing the phone after the code was sent invalidates that code even though it is
		// correct.
		type(reg, R.id.user_register_txt_phoneNum, "13900000008");
		assertEquals("验证码错误或已过期", submit(reg, code, "abc123", 1));
		type(reg, R.id.user_register_txt_phoneNum, "13900000009");
		type(reg, R.id.user_register_rec_phone, "13911111111");
		// An unknown referrer yields two toasts, hence 2, and the screen stays open.
		assertEquals("推荐人手机号不存在", submit(reg, code, "abc123", 2));
		assertFalse(reg.isFinishing());
		UserRegisterActivity again = register(R.id.reg_btn, CUSTOMER);
		assertEquals("该手机号已注册", submit(again, code(again), "abc123", 1));
		// Moving the send time 601 s back makes the still-correct code count as expired.
		ReflectionHelpers.setField(again, "lastCodeTime", System.currentTimeMillis() - 601_000);
		assertEquals("验证码错误或已过期", submit(again, code(again), "abc123", 1));
		assertFalse(again.isFinishing());
	}

	/** Reset the password with the code; the new password logs in, the old one no longer. */
	@Test
	public void resetPassword() {
		UserRegisterActivity reg = register(R.id.user_login_find_password, CUSTOMER);
		// Reset mode hides the referrer area.
		assertEquals(View.GONE, reg.findViewById(R.id.user_register_rec_area).getVisibility());
		assertEquals("密码重置成功", submit(reg, code(reg), "abc123", 1));
		assertTrue(reg.isFinishing());
		// After the reset the old password is refused and the new one accepted.
		assertFalse(login(CUSTOMER, "123456").isFinishing());
		assertTrue(login(CUSTOMER, "abc123").isFinishing());
	}
}
