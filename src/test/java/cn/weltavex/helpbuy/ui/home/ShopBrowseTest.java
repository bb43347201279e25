/*
 * Robolectric tests for browsing one shop: product types, the paged product list, the product info
 * screen, the cart, and the rule that a cart holds only one shop's products. Screens are built
 * directly with start, which records each controller so destroy can tear them down after each
 * test. Rows are read as text by walking each row's views and joining every non-button text with a
 * space, ending each row with '/'. more simulates scrolling to the last item and waits until the
 * loading dialog closes.
 */
package cn.weltavex.helpbuy.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;
import cn.weltavex.helpbuy.AppTestSupport;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.OrderCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.ui.LoginActivity;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;
import cn.weltavex.helpbuy.ui.cart.CartFragment;
import cn.weltavex.helpbuy.ui.cart.OrderConfirmActivity;
import cn.weltavex.helpbuy.webservice.up.model.base.ProductJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopTypeJson;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ShopBrowseTest extends AppTestSupport {

	/**
	 * The toast shown whenever another shop's products would join the cart.
	 */
	private static final String OTHER = "您购买的是不同商家的产品，请先提交订单";
	/**
	 * Controllers of activities built by start, destroyed after each test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@After
	public void destroy() {
		opened.forEach(ActivityController::destroy);
	}

	private <T extends Activity> T start(Class<T> c, Intent i) {
		// Points the given intent at c, so a bare intent carrying only extras can be used.
		ActivityController<T> ac = Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c));
		opened.add(ac);
		return ac.setup().get();
	}

	private ProductTypeListActivity shop(int id) {
		ShopJson s = new ShopJson();
		s.setShop_id(id);
		s.setShop_name("便民超市");
		ProductTypeListActivity t = start(ProductTypeListActivity.class, new Intent().putExtra("SELECT_ITEM", s));
		// The type list is ready once its data arrives from the server.
		waitFor(() -> !t.getDataList().isEmpty());
		return t;
	}

	private ProductListActivity snacks() {
		ProductTypeListActivity t = shop(1);
		((AdapterView<?>) t.findViewById(R.id.product_type_sub_list)).performItemClick(null, 0, 0);
		ProductListActivity l = openStarted(t, ProductListActivity.class);
		// The first sub type of shop 1 has a full first page of 10 products.
		waitFor(() -> l.getDataList().size() == 10);
		return l;
	}

	private static ListView lv(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.product_list_content)).getRefreshableView();
	}

	private static View row(AdapterView<?> v, int i) {
		Adapter a = v.getAdapter();
		// A ListView with headers wraps its adapter, and unwrapping it makes index i a data row
		// rather than a header.
		a = a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
		return a.getView(i, null, v);
	}

	private static String rows(AdapterView<?> v) {
		StringBuilder sb = new StringBuilder();
		// Header and footer views are left out only for a ListView; other adapter views count
		// every item.
		int n = v.getCount() - (v instanceof ListView ? ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount() : 0);
		for (int i = 0; i < n; i++) {
			texts(row(v, i), sb);
			sb.append('/');
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Button is a TextView subclass and is skipped, so labels such as the buy button stay out
		// of the row text.
		if (v instanceof TextView && !(v instanceof Button)) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		// Walks the children depth first, in layout order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void more(ProductListActivity l, int size) {
		PullToRefreshListView p = (PullToRefreshListView) l.findViewById(R.id.product_list_content);
		// The first visible item 0 with 10 visible out of 10 total puts the last item in view; the
		// idle scroll state then reports the end of the list.
		p.onScroll(lv(l), 0, 10, 10);
		p.onScrollStateChanged(lv(l), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Waits for the latest dialog to close before checking the list size.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(size, l.getDataList().size());
	}

	private void buy(ProductListActivity l, int i) {
		// Inflates row i afresh and presses its buy button.
		row(lv(l), i).findViewById(R.id.item_product_buy_btn).performClick();
	}

	/** The master list holds types with children, the grid the selected one's; a leaf opens its products. */
	@Test
	public void typesOpenProductList() {
		ProductTypeListActivity t = shop(1);
		AdapterView<?> master = (AdapterView<?>) t.findViewById(R.id.product_type_master_list);
		AdapterView<?> grid = (AdapterView<?>) t.findViewById(R.id.product_type_sub_list);
		// The master list holds the types that have children; the grid shows the children of the
		// first one.
		assertEquals("食品 /饮料 /", rows(master));
		assertEquals("零食 /方便面 /", rows(grid));
		master.performItemClick(null, 1, 1);
		assertEquals("矿泉水 /果汁 /", rows(grid));
		grid.performItemClick(null, 1, 1);
		ProductListActivity l = openStarted(t, ProductListActivity.class);
		waitFor(() -> !l.getDataList().isEmpty());
		assertEquals("橙汁 ￥6.5 /", rows(lv(l)));
	}

	/** Page 1 of 10, the next page at the last item, pull to refresh reloads page 1; buy counts on the badge. */
	@Test
	public void productListPagesAndBuys() {
		ProductListActivity l = snacks();
		assertTrue(rows(lv(l)).startsWith("薯片 ￥3.5 /饼干 ￥5.0 /"));
		// The second page adds the last 2 products, making 12 in all.
		more(l, 12);
		assertTrue(rows(lv(l)).endsWith("棒棒糖 ￥17.0 /威化饼 ￥18.5 /爆米花 ￥20.0 /"));
		l.OnPullToRefresh(null);
		waitFor(() -> l.getDataList().size() == 10);
		// split drops the trailing empty piece after the last '/', so 10 rows give 10 pieces.
		assertEquals(10, rows(lv(l)).split("/").length);
		buy(l, 0);
		buy(l, 1);
		assertEquals("产品加入购物车", lastToast());
		assertEquals("2", text(l, R.id.misp_title_save));
	}

	/** A tapped product's quantity set with +/−, added to the cart; the list's badge counts it. */
	@Test
	public void productInfoAddsQuantity() {
		ProductListActivity l = snacks();
		buy(l, 1);
		// The position is shifted past the headers to reach data row 1.
		lv(l).performItemClick(null, 1 + lv(l).getHeaderViewsCount(), 1);
		ProductInfoActivity p = openStarted(l, ProductInfoActivity.class);
		assertEquals("饼干 ￥5.0", text(p, R.id.product_info_name) + " " + text(p, R.id.product_info_price));
		p.findViewById(R.id.add_btn_id).performClick();
		p.findViewById(R.id.add_btn_id).performClick();
		p.findViewById(R.id.sub_btn_id).performClick();
		// Starting from 1, two adds and one subtract leave 2.
		assertEquals("2", text(p, R.id.num_text_id));
		p.findViewById(R.id.product_info_cart_btn).performClick();
		assertTrue(p.isFinishing());
		// Returns the info screen's result, so the badge shows 1 from the earlier buy plus 2.
		shadowOf(l).receiveResult(shadowOf(l).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("3", text(l, R.id.misp_title_save));
	}

	/** Cart lines, check boxes and select-all drive the sum; delete; submit after login confirms the checked lines. */
	@Test
	public void cartSumsDeletesAndSubmits() {
		ProductListActivity l = snacks();
		buy(l, 0);
		buy(l, 0);
		buy(l, 1);
		buy(l, 2);
		l.findViewById(R.id.misp_title_save).performClick();
		MainTabbarActivity m = openStarted(l, MainTabbarActivity.class);
		ListView cart = (ListView) m.findViewById(R.id.cart_list);
		assertEquals("便民超市", text(m, R.id.cart_shop_name));
		// Two buys of the same product merge into one line with quantity 2.
		assertEquals("薯片 ￥3.5 x2 /饼干 ￥5.0 x1 /巧克力 ￥6.5 x1 /", rows(cart));
		// 3.5 × 2 + 5.0 + 6.5 = 18.5.
		assertEquals("￥18.5", text(m, R.id.cart_price_sum));
		row(cart, 1).findViewById(R.id.item_cart_chk).performClick();
		// Unchecking the 5.0 line leaves 18.5 − 5.0 = 13.5.
		assertEquals("￥13.5", text(m, R.id.cart_price_sum));
		m.findViewById(R.id.cart_delete_btn).performClick();
		// Delete removes the checked lines, so only the unchecked line is left and the sum drops
		// to 0.0.
		assertEquals("饼干 ￥5.0 x1 /", rows(cart));
		assertEquals("￥0.0", text(m, R.id.cart_price_sum));
		m.findViewById(R.id.cart_chk_master).performClick();
		// Select-all checks the remaining line again, giving 5.0.
		assertEquals("￥5.0", text(m, R.id.cart_price_sum));
		m.findViewById(R.id.cart_btn_submit).performClick();
		// Logged out, submitting first asks for a login.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(m).getNextStartedActivityForResult().intent.getComponent().getClassName());
		login(CUSTOMER);
		m.findViewById(R.id.cart_btn_submit).performClick();
		OrderConfirmActivity c = openStarted(m, OrderConfirmActivity.class);
		assertEquals("￥10.0", text(c, R.id.order_confirm_sum));
		assertTrue(rows((ListView) c.findViewById(R.id.order_confirm_list)).contains("共1件商品 5.0元"));
	}

	/** Paging asks nothing past the total; the list end reached while a refresh loads skips no page. */
	@Test
	public void pagingStopsAtTotal() {
		ProductListActivity l = snacks();
		more(l, 12);
		ShadowToast.reset();
		// The first call already reached the total of 12, so this one asks for nothing and shows
		// no end-of-data toast.
		more(l, 12);
		assertFalse(ShadowToast.showedToast("没有更多数据了……"));
		assertEquals(12, rows(lv(l)).split("/").length);
		l.OnPullToRefresh(null);
		// The list end is reached while the refresh is still loading; once page 1 is back, the
		// next page must still be page 2.
		l.onLastItemVisible();
		waitFor(() -> l.getDataList().size() == 10);
		more(l, 12);
		assertTrue(rows(lv(l)).endsWith("爆米花 ￥20.0 /"));
	}

	/** One shop per cart: the shop list, another shop's types and another shop's product are refused. */
	@Test
	public void otherShopRefused() {
		// The cart now holds a product from shop 1.
		buy(snacks(), 0);
		ShopTypeJson fruit = new ShopTypeJson();
		fruit.setShop_type_id(2);
		fruit.setShop_type_name("水果");
		ShopListActivity s = start(ShopListActivity.class, new Intent().putExtra("SELECT_ITEM", fruit));
		waitFor(() -> !s.getDataList().isEmpty());
		assertTrue(rows((ListView) s.findViewById(R.id.shop_list_content)).startsWith("鲜果园 "));
		((ListView) s.findViewById(R.id.shop_list_content)).performItemClick(null, 0, 0);
		assertEquals(OTHER, lastToast());
		// The refused tap sends the user to the cart tab.
		assertCart(s);
		// Opening shop 2's types is refused the same way.
		assertCart(shop(2));
		assertEquals(OTHER, lastToast());
		ProductJson apple = new ProductJson();
		apple.setShop_id(2);
		apple.setProduct_name("青苹果");
		ProductInfoActivity p = open(ProductInfoActivity.class, new Intent().putExtra("SELECT_ITEM", apple));
		p.findViewById(R.id.product_info_cart_btn).performClick();
		assertEquals(OTHER, lastToast());
		assertCart(p);
		// The cart keeps its one line, from shop 1.
		assertEquals(1, OrderCache.getInstance().getOrderDetailNum());
		assertEquals(1, OrderCache.getInstance().getShop().getShop_id());
	}

	private void assertCart(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The refusal opens the tab bar with the cart fragment as its jump target.
		assertEquals(MainTabbarActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(CartFragment.class.getName(), i.getStringExtra(IntentCodeConst.JUMP_CLASS_NAME));
	}
}
