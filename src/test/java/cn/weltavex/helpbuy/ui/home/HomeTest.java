/*
 * Robolectric tests for the home tab and the screens it opens: the map and its shop and courier
 * markers, the shop-type grid, the shop list with its ads, the courier profile, and the one-shop
 * cart rule. freshCaches resets the type list and ads and places the last fix before every test.
 * Flows start in home, which opens the tab bar and waits for the markers and grid to load;
 * shopList builds on it. started consumes the next started intent and checks its target class.
 * shopListWithoutAds restarts the stub server on an edited seed.
 */
package cn.weltavex.helpbuy.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Before;
import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;
import cn.weltavex.helpbuy.AppTestSupport;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AdDataCache;
import cn.weltavex.helpbuy.cache.DataCache;
import cn.weltavex.helpbuy.cache.OrderCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.constant.MarkerTitleEnum;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;
import cn.weltavex.helpbuy.ui.cart.CartFragment;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ProductJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopTypeJson;

import cn.weltavex.misp.service.MemoryCache;
import stubserver.HelpBuyServer;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class HomeTest extends AppTestSupport {

	/**
	 * Set by each call to home and read by the test and marker helpers.
	 */
	private MainTabbarActivity tabbar;
	private AMap map;

	@Before
	public void freshCaches() {
		// Without a cached type list, the grid loads its types from the server in every test.
		DataCache.getInstance().setTypeList(null);
		// as if this process had loaded markers at the fix before
		DataCache.getInstance().updateTargetPos(116.397, 39.909);
		DataCache.getInstance().isNear();
		// Leaves no cached ads, so the shop list fetches them anew.
		AdDataCache.getInstance().initSysAD(null);
	}

	/** The launcher shows the four tabs and the home fragment. */
	@Test
	public void startShowsTabsAndHome() {
		home();
		ViewGroup bar = tabbar.findViewById(R.id.tabbar_layout);
		assertEquals(4, bar.getChildCount());
		String[] names = { "首页", "抢单", "购物车", "我的" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(bar.getChildAt(i), R.id.textview));
		}
		// Only the home fragment has been added; the cart fragment has not been created.
		assertTrue(tabbar.getFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
		assertNull(tabbar.getFragmentManager().findFragmentByTag(CartFragment.class.getName()));
	}

	/** The fix centres the map, shop and courier markers load, again on a second launch, not on a short pan; taps open the shop and the courier. */
	@Test
	public void mapMarkersOpenShopAndCourier() {
		home();
		// updateTargetPos took longitude first, so the camera sits at latitude 39.909, longitude
		// 116.397.
		assertEquals(39.909, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(116.397, map.getCameraPosition().target.longitude, 1e-9);
		int shops = 0;
		for (Marker m : map.getMapScreenMarkers()) {
			shops += MarkerTitleEnum.MARKER_ADDR.getIntValue().equals(m.getTitle()) ? 1 : 0;
		}
		// Six shop markers plus the one courier make the seven that home waits for.
		assertEquals(6, shops);
		Marker courier = marker("快递小李");
		assertEquals(MarkerTitleEnum.MARKER_PERSON.getIntValue(), courier.getTitle());
		// Logged out, the courier marker keeps the server's position, which differs from the fix.
		assertEquals(39.91, courier.getPosition().latitude, 1e-9);
		assertEquals(116.399, courier.getPosition().longitude, 1e-9);

		assertTrue(map.performMarkerClick(marker("便民超市")));
		Intent shop = started(tabbar, ProductTypeListActivity.class);
		// The shop marker passes its ShopJson under SELECT_ITEM.
		assertEquals(1, ((ShopJson) shop.getSerializableExtra("SELECT_ITEM")).getShop_id());
		map.performMarkerClick(courier);
		Intent c = started(tabbar, CourierInfoActivity.class);
		assertEquals(2, ((CustomerJson) c.getSerializableExtra(IntentCodeConst.DATA_CUSTOMER)).getUser_id());

		// A second launch loads the markers again.
		home();
		List<Marker> loaded = map.getMapScreenMarkers();
		// A short pan of 0.003 degrees in latitude must not reload the markers, so the list stays
		// equal.
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.912, 116.397)));
		settle();
		assertEquals(loaded, map.getMapScreenMarkers());
	}

	/** The grid shows the server's shop types; a tap opens the shop list of that type. */
	@Test
	public void gridOpensShopListOfType() {
		home();
		AdapterView<?> grid = tabbar.findViewById(R.id.home_gridview);
		String[] names = { "超市", "水果", "餐饮", "药店", "鲜花" };
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], text(grid.getAdapter().getView(i, null, grid), R.id.misp_grid_item_title));
		}
		// Position 1 is the second type, which has id 2.
		grid.performItemClick(null, 1, 1);
		ShopTypeJson type = (ShopTypeJson) started(tabbar, ShopListActivity.class).getSerializableExtra("SELECT_ITEM");
		assertEquals(2, type.getShop_type_id());
		assertEquals("水果", type.getShop_type_name());
	}

	/** Near shops by distance then keyword POIs in range; ads open their shop; an unsigned row is refused. */
	@Test
	public void shopListWithPoisAndAds() {
		ShopListActivity list = shopList();
		// The first two rows are near shops, sorted by distance; the rest are keyword POIs within
		// range, in their own order.
		assertEquals("[便民超市 0.42km, 好邻居超市 1.79km, 南池子惠民超市 0.64km, 东华门超市 0.73km, 西单平价超市 1.93km]",
				rows(list).toString());
		ViewPager ads = list.findViewById(R.id.shop_ad_image);
		// Waits for the ad adapter and both of its pages.
		waitFor(() -> ads.getAdapter() != null && ads.getChildCount() == 2);
		assertEquals(2, ads.getAdapter().getCount());
		ads.getChildAt(1).performClick();
		Intent shop = started(list, ProductTypeListActivity.class);
		assertEquals(2, ((ShopJson) shop.getSerializableExtra("SELECT_ITEM")).getShop_id());

		// Row 3 is an unsigned shop, so it is refused with a toast and nothing starts.
		click(list, 3);
		assertEquals("该商家还未签约审核通过", lastToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/** Without ads the placeholder shows, and a tap on it opens nothing. */
	@Test
	public void shopListWithoutAds() throws IOException {
		ObjectMapper json = new ObjectMapper();
		// Copies the seed with an empty ads array into a temporary file.
		ObjectNode seed = (ObjectNode) json.readTree(new File("stubs/data/seed.json"));
		seed.putArray("ads");
		File f = File.createTempFile("seed", ".json");
		f.deleteOnExit();
		json.writeValue(f, seed);
		server.stop();
		// Port 0 lets the new stub server take any free port, so the app's base URL is pointed at
		// that port.
		server = HelpBuyServer.start(0, f.getPath());
		MemoryCache.setServerUrl("http://127.0.0.1:" + server.getPort() + "/");
		ShopListActivity list = shopList();
		ViewPager ads = list.findViewById(R.id.shop_ad_image);
		// With no ads there is a single child, the placeholder.
		waitFor(() -> ads.getAdapter() != null && ads.getChildCount() == 1);
		ads.getChildAt(0).performClick();
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/** A signed shop opens for result, but not while the cart holds another shop's products. */
	@Test
	public void shopListTapChecksCartShop() {
		ShopJson other = new ShopJson();
		other.setShop_id(2);
		// Puts a line from shop 2 in the cart, while the list's row 0 is shop 1.
		OrderCache.getInstance().setShop(other);
		ProductJson apple = new ProductJson();
		apple.setProduct_id(17);
		apple.setShop_id(2);
		OrderCache.getInstance().updateOrderDetail(apple, 1);
		ShopListActivity list = shopList();
		click(list, 0);
		assertEquals("您购买的是不同商家的产品，请先提交订单", lastToast());
		// The refusal also sends the user to the cart tab, whose fragment name is the jump target.
		assertEquals(CartFragment.class.getName(),
				started(list, MainTabbarActivity.class).getStringExtra(IntentCodeConst.JUMP_CLASS_NAME));

		OrderCache.getInstance().clearAll();
		click(list, 0);
		// With an empty cart, the shop opens for result.
		Intent shop = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(ProductTypeListActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, ((ShopJson) shop.getSerializableExtra("SELECT_ITEM")).getShop_id());
	}

	/** The courier profile shows the courier's nickname, ratings and details. */
	@Test
	public void courierProfile() {
		home();
		map.performMarkerClick(marker("快递小李"));
		CourierInfoActivity c = openStarted(tabbar, CourierInfoActivity.class);
		assertEquals("快递小李", ((TextView) c.findViewById(R.id.courier_nickname)).getText().toString());
		assertEquals(4.5f, ((RatingBar) c.findViewById(R.id.courier_trust_rat)).getRating(), 0);
		assertEquals(4.0f, ((RatingBar) c.findViewById(R.id.courier_appear_rat)).getRating(), 0);
		AdapterView<?> rows = c.findViewById(R.id.courier_info_list);
		// Row 3 of the profile list holds the phone number.
		View phone = rows.getAdapter().getView(3, null, rows);
		assertEquals("联系电话", text(phone, R.id.misp_list_item_title_text));
		assertEquals("13800000002", text(phone, R.id.misp_list_item_content_text));
	}

	/** Logged in, the fix is uploaded before couriers load; an unsigned shop's marker opens nothing. */
	@Test
	public void mapLoggedInUploadsPositionFirst() {
		login(COURIER);
		home();
		Marker courier = marker("快递小李");
		// Logged in, the courier marker sits at the uploaded fix rather than the server's stored
		// position.
		assertEquals(39.909, courier.getPosition().latitude, 1e-9);
		assertEquals(116.397, courier.getPosition().longitude, 1e-9);
		map.performMarkerClick(marker("花语鲜花"));
		// An unsigned shop's marker starts nothing.
		assertNull(shadowOf(tabbar).getNextStartedActivity());
	}

	private void home() {
		tabbar = open(MainTabbarActivity.class);
		map = ((MapView) tabbar.findViewById(R.id.mapView)).getMap();
		AdapterView<?> grid = tabbar.findViewById(R.id.home_gridview);
		// Waits for all seven markers and the five shop types.
		waitFor(() -> map.getMapScreenMarkers().size() == 7 && grid.getCount() == 5);
	}

	private ShopListActivity shopList() {
		home();
		AdapterView<?> grid = tabbar.findViewById(R.id.home_gridview);
		grid.performItemClick(null, 0, 0);
		ShopListActivity list = openStarted(tabbar, ShopListActivity.class);
		// More than two rows means the rows after the first two near shops have arrived.
		waitFor(() -> rows(list).size() > 2);
		return list;
	}

	private Marker marker(String name) {
		for (Marker m : map.getMapScreenMarkers()) {
			Object o = m.getObject();
			// Shop markers match on the shop name; any other marker object is read as a
			// CustomerJson and matched on its nickname.
			if (name.equals(o instanceof ShopJson ? ((ShopJson) o).getShop_name() : ((CustomerJson) o).getNick_name())) {
				return m;
			}
		}
		// Fails the test and names the missing marker.
		throw new AssertionError("no marker " + name);
	}

	private static List<String> rows(ShopListActivity list) {
		AdapterView<?> l = list.findViewById(R.id.shop_list_content);
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < l.getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			r.add(text(v, R.id.item_shop_name) + " " + text(v, R.id.item_shop_distance));
		}
		return r;
	}

	private static void click(ShopListActivity list, int i) {
		AdapterView<?> l = list.findViewById(R.id.shop_list_content);
		// Passes a freshly inflated row as the clicked view, with both position and id set to i.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
	}

	private Intent started(Activity from, Class<?> expected) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so each call sees the next start.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
