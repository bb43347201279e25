// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片显示：以十进制字符串写的 drawable id 直接显示，其他地址交给 Universal Image Loader
 */
public class LoadImageUtil {

	private static final LoadImageUtil INSTANCE = new LoadImageUtil();

	private LoadImageUtil() {
	}

	public static LoadImageUtil getInstance() {
		return INSTANCE;
	}

	public void loadImage(ImageView view, String url) {
		if (url != null && url.matches("\\d+")) {
			view.setImageResource(Integer.parseInt(url));
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		loader.displayImage(url, view);
	}
}
