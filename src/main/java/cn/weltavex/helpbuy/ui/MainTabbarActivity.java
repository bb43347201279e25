/*
 * Home screen with four tabs, one fragment each. onCreate builds the tab bar from each fragment's
 * FragmentRes and reuses fragments the FragmentManager restored, found by class-name tag. A tab is
 * chosen from the intent's class name, both at start and in onNewIntent. selectTab hides every
 * other added fragment and shows or first adds the chosen one. onActivityResult forwards results
 * to every added fragment.
 */
package cn.weltavex.helpbuy.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.ui.cart.CartFragment;
import cn.weltavex.helpbuy.ui.grab.GrabFragment;
import cn.weltavex.helpbuy.ui.home.HomeFragment;
import cn.weltavex.helpbuy.ui.user.UserFragment;
import cn.weltavex.misp.ui.base.FragmentRes;
import cn.weltavex.misp.ui.base.MispBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、抢单、购物车、我的 四个标签
 */
public class MainTabbarActivity extends Activity implements View.OnClickListener {

	/**
	 * The array order is the tab order, and each index doubles as the tab view's tag.
	 */
	private static final Class<?>[] TAB_CLASSES = { HomeFragment.class,
			GrabFragment.class, CartFragment.class, UserFragment.class };

	private List<MispBaseFragment> fragmentList = new ArrayList<MispBaseFragment>();
	private List<View> tabViewList = new ArrayList<View>();
	/**
	 * -1 means no tab is shown yet, so the first selectTab always runs.
	 */
	private int currentIndex = -1;

	/**
	 * 回到主界面并打开指定的标签
	 * 
	 * @param tabFragment
	 *            标签的 Fragment 类
	 */
	public static void jump(Context context, Class<?> tabFragment) {
		Intent intent = new Intent(context, MainTabbarActivity.class);
		// With these flags, an existing instance is brought forward and receives onNewIntent
		// instead of a second copy being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Only the class name is sent; getTabIndex matches it against TAB_CLASSES.
		intent.putExtra(IntentCodeConst.JUMP_CLASS_NAME, tabFragment.getName());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabbar);
		LinearLayout tabbar = (LinearLayout) findViewById(R.id.tabbar_layout);
		LayoutInflater inflater = LayoutInflater.from(this);
		FragmentManager fm = getFragmentManager();
		for (int i = 0; i < TAB_CLASSES.length; i++) {
			// 重建时沿用 FragmentManager 恢复的 Fragment
			MispBaseFragment fragment = (MispBaseFragment) fm
					.findFragmentByTag(TAB_CLASSES[i].getName());
			if (fragment == null) {
				fragment = newFragment(TAB_CLASSES[i]);
			}
			fragmentList.add(fragment);

			FragmentRes res = fragment.getFragmentRes();
			View tabView = inflater.inflate(R.layout.tabbar_item_view, tabbar,
					false);
			ImageView img = (ImageView) tabView.findViewById(R.id.imageview);
			img.setImageResource(res.getImage());
			TextView txt = (TextView) tabView.findViewById(R.id.textview);
			txt.setText(res.getName());
			// The boxed index tag is read back by onClick.
			tabView.setTag(i);
			tabView.setOnClickListener(this);
			tabbar.addView(tabView);
			tabViewList.add(tabView);
		}
		selectTab(getTabIndex(getIntent()));
	}

	private MispBaseFragment newFragment(Class<?> cls) {
		try {
			// Needs a public no-argument constructor. Any failure is rethrown unchecked and stops
			// onCreate.
			return (MispBaseFragment) cls.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls see the newest intent.
		setIntent(intent);
		selectTab(getTabIndex(intent));
	}

	/**
	 * intent 中 JUMP_CLASS_NAME 指定的标签，未指定时为首页
	 */
	private int getTabIndex(Intent intent) {
		String className = intent.getStringExtra(IntentCodeConst.JUMP_CLASS_NAME);
		for (int i = 0; i < TAB_CLASSES.length; i++) {
			if (TAB_CLASSES[i].getName().equals(className)) {
				return i;
			}
		}
		// A missing or unknown name keeps the current tab, or opens the first tab when none is
		// shown yet.
		return currentIndex < 0 ? 0 : currentIndex;
	}

	@Override
	public void onClick(View v) {
		selectTab((Integer) v.getTag());
	}

	/**
	 * 显示第 index 个标签，隐藏其他标签；Fragment 第一次显示时才加入
	 */
	private void selectTab(int index) {
		// Re-selecting the shown tab does nothing, which avoids an empty transaction and a
		// repaint.
		if (index == currentIndex) {
			return;
		}
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragmentList.size(); i++) {
			if (i != index && fragmentList.get(i).isAdded()) {
				ft.hide(fragmentList.get(i));
			}
		}
		MispBaseFragment fragment = fragmentList.get(index);
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.realtabcontent, fragment, TAB_CLASSES[index].getName());
		}
		// Allows the commit even after state was saved, such as from onNewIntent. Executing it
		// immediately makes isAdded() accurate for the next call.
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		currentIndex = index;

		for (int i = 0; i < tabViewList.size(); i++) {
			View tabView = tabViewList.get(i);
			tabView.setSelected(i == index);
			TextView txt = (TextView) tabView.findViewById(R.id.textview);
			txt.setTextColor(getResources().getColor(
					i == index ? R.color.themecolor : R.color.gray));
		}
	}

	/**
	 * 标签中以本界面发起的请求（如登录）的结果交给各标签，由其刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A request started through getActivity() sends its result to this activity, not to the
		// fragment. Each added tab receives it here and decides for itself whether it applies.
		for (MispBaseFragment fragment : fragmentList) {
			if (fragment.isAdded()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
