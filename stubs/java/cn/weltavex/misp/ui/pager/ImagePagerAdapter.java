// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.weltavex.misp.ui.listener.MispItemClickListener;
import cn.weltavex.misp.ui.util.LoadImageUtil;

/**
 * 图片轮播：每个地址一页（地址或以字符串写的 drawable id），dotGroup 中每页一个圆点，
 * 当前页的圆点高亮；点击第 i 页回调 listener.onItemClick(i)
 */
public class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private static final int DOT_SELECTED = 0xFFFFFFFF;
	private static final int DOT_NORMAL = 0x80FFFFFF;

	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private final List<ImageView> dots = new ArrayList<ImageView>();

	public ImagePagerAdapter(Context context, ViewGroup dotGroup, List<String> urls,
			final MispItemClickListener listener) {
		int dotSize = (int) (8 * context.getResources().getDisplayMetrics().density);
		dotGroup.removeAllViews();
		for (int i = 0; i < urls.size(); i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LoadImageUtil.getInstance().loadImage(image, urls.get(i));
			final int position = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(position);
				}
			});
			imageViews.add(image);

			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.setMargins(dotSize / 2, 0, dotSize / 2, 0);
			dot.setLayoutParams(lp);
			dotGroup.addView(dot);
			dots.add(dot);
		}
		selectDot(0);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == position ? DOT_SELECTED : DOT_NORMAL);
			dots.get(i).setImageDrawable(shape);
		}
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = imageViews.get(position);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageSelected(int position) {
		selectDot(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
