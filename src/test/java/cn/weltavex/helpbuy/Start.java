/*
 * Launches the app against a local HelpBuyServer under Robolectric, lets the first screen load,
 * then prints the visible non-empty texts of its view tree and writes the decor view as a PNG. The
 * server URL must be set before the launcher activity is built so that its first requests go to
 * that server.
 */
package cn.weltavex.helpbuy;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;
import cn.weltavex.misp.service.MemoryCache;
import stubserver.HelpBuyServer;

/**
 * The start (README): runs the replacement server on a free loopback port and the app from its launcher
 * activity under Robolectric, prints what the first screen shows and saves a PNG of it. Not a test: it
 * asserts nothing, and the test command does not run it (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		HelpBuyServer server = HelpBuyServer.start(0);
		MemoryCache.setServerUrl("http://127.0.0.1:" + server.getPort() + "/");
		System.out.println("replacement server on " + MemoryCache.getServerUrl());
		Activity activity = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
		// Fifty rounds of idle and a 100 ms sleep, about five seconds, for the first screen's
		// server answers to arrive; there is no condition to stop early.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View decor = activity.getWindow().getDecorView();
		System.out.println("first screen shows:");
		print(decor, "  ");
		// Uses the decor view's laid-out size; native graphics mode is what makes draw produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The screenshot.path system property overrides the default output file.
		File out = new File(System.getProperty("screenshot.path", "target/start.png"));
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screenshot saved to " + out.getAbsolutePath());
		server.stop();
	}

	private static void print(View view, String indent) {
		// An invisible view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// The indent is passed on unchanged, so the output is a flat list.
				print(group.getChildAt(i), indent);
			}
		}
	}
}
