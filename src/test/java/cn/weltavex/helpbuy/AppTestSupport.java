/*
 * Base for the Robolectric app tests: before each test it starts a HelpBuyServer on a free port,
 * points the app's server URL at it and clears the login and cart caches; afterwards it stops the
 * server. Helpers open activities, follow started intents, drive the login screen and pump the
 * main looper, since server answers only take effect when that looper runs.
 */
package cn.weltavex.helpbuy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.cache.OrderCache;
import cn.weltavex.helpbuy.ui.LoginActivity;
import cn.weltavex.misp.service.MemoryCache;
import stubserver.HelpBuyServer;

/**
 * Each test gets a fresh replacement server (seeded from stubs/data/seed.json) on a free loopback port,
 * a logged-out app and an empty cart.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	/**
	 * Seeded phone numbers that the login helpers submit with the password 123456.
	 */
	public static final String CUSTOMER = "13800000001";
	public static final String COURIER = "13800000002";

	protected HelpBuyServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getPort.
		server = HelpBuyServer.start(0);
		MemoryCache.setServerUrl("http://127.0.0.1:" + server.getPort() + "/");
		// Clears login state and cart contents left by an earlier test in the same JVM.
		AppCache.getInstance().clear();
		OrderCache.getInstance().clearAll();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Server answers arrive on the main looper: idle it until the condition holds. */
	protected void waitFor(BooleanSupplier condition) {
		// Up to 250 rounds of idle plus a 20 ms sleep, roughly five seconds, before failing;
		// idling first lets answers already posted run before the check.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	/** Lets pending server answers arrive. */
	protected void settle() {
		// Fifteen 20 ms rounds, about 0.3 s, with no condition; the last idle below runs anything
		// that arrived during the final sleep.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T open(Class<T> activity) {
		return open(activity, new Intent());
	}

	protected <T extends Activity> T open(Class<T> activity, Intent intent) {
		// An explicit component keeps the caller's extras while making sure the given class is the
		// one built.
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), activity);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Opens the activity that the given one started last, with its intent. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T openStarted(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// A null intent short-circuits before getComponent, so the failure message shows null.
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to be started, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Logs in through the login screen with the seed's password. */
	protected void login(String phone) {
		login(open(LoginActivity.class), phone);
	}

	/** Logs in on the given login screen with the seed's password. */
	protected void login(LoginActivity login, String phone) {
		((EditText) login.findViewById(R.id.user_login_name)).setText(phone);
		((EditText) login.findViewById(R.id.user_login_password)).setText("123456");
		login.findViewById(R.id.user_login_submit).performClick();
		// A successful login finishes the screen; a refused one leaves it open, and this wait
		// fails after about five seconds.
		waitFor(login::isFinishing);
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
