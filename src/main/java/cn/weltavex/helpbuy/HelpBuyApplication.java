/*
 * Application entry point: loads the server address from a bundled properties asset into
 * MemoryCache, then initialises the shared image loader with default settings.
 */
package cn.weltavex.helpbuy;

import android.app.Application;
import android.util.Log;

import cn.weltavex.misp.service.MemoryCache;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings (assets/helpbuy.properties) and sets up the image loader.
 */
public class HelpBuyApplication extends Application {

	private static final String SETTINGS = "helpbuy.properties";

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity is created, so screens can read the server URL from MemoryCache
		// as soon as they start.
		loadSettings();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * server_url: the server's address, ending with "/".
	 */
	private void loadSettings() {
		Properties settings = new Properties();
		InputStream in = null;
		try {
			in = getAssets().open(SETTINGS);
			settings.load(in);
			// If the key is missing, null is passed on. If the asset cannot be read, only a log
			// entry is written and the URL stays unset.
			MemoryCache.setServerUrl(settings.getProperty("server_url"));
		} catch (IOException e) {
			Log.e("HelpBuyApplication", "cannot read " + SETTINGS, e);
		} finally {
			// in stays null when open() itself failed, so there is nothing to close.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("HelpBuyApplication", "cannot close " + SETTINGS, e);
				}
			}
		}
	}

}
