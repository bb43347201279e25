/*
 * Singleton cart for a single shop. Lines are keyed by product id and store a copy of the
 * product's details plus a quantity. A separate confirm list holds the lines the user chose to
 * order. Counts, totals and the order title are computed on demand from these lists. Removing a
 * product updates both lists, and clearAll empties both in place.
 */
package cn.weltavex.helpbuy.cache;

import cn.weltavex.helpbuy.webservice.up.model.base.OrderDetailJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ProductJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopJson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The cart: products of one shop, one line per product with its quantity, and the lines chosen
 * for the order being confirmed.
 */
public class OrderCache {

	private static final OrderCache instance = new OrderCache();

	private ShopJson shop;
	/**
	 * Returned as the live list; CartFragment holds this same object and sees every change.
	 */
	private List<OrderDetailJson> orderDetailList = new ArrayList<OrderDetailJson>();
	/**
	 * setConfirmDetailList replaces this with a list built from the cart's own line objects, so
	 * quantities are shared between the two lists.
	 */
	private List<OrderDetailJson> confirmDetailList = new ArrayList<OrderDetailJson>();

	private OrderCache() {
	}

	public static OrderCache getInstance() {
		return instance;
	}

	/**
	 * Puts num more of the product into the cart; its first purchase adds a line.
	 */
	public void updateOrderDetail(ProductJson product, int num) {
		for (OrderDetailJson detail : orderDetailList) {
			// Lines match on product_id only. A repeated add changes the quantity but keeps the
			// price captured from current_price on the first add.
			if (detail.getProduct_id() == product.getProduct_id()) {
				detail.setProduct_num(detail.getProduct_num() + num);
				return;
			}
		}
		OrderDetailJson detail = new OrderDetailJson();
		detail.setProduct_id(product.getProduct_id());
		detail.setShop_id(product.getShop_id());
		detail.setProduct_name(product.getProduct_name());
		detail.setProduct_img(product.getProduct_img_1());
		detail.setProduct_spec(product.getProduct_spec());
		detail.setProduct_package(product.getProduct_package());
		detail.setProduct_volume(product.getProduct_volume());
		detail.setProduct_weight(product.getProduct_weight());
		detail.setProduct_price(product.getCurrent_price());
		detail.setProduct_num(num);
		orderDetailList.add(detail);
	}

	/**
	 * Takes the product's line out of the cart and out of the confirm list.
	 */
	public void removeOrderDetail(int productId) {
		removeProduct(orderDetailList, productId);
		// Removing from both lists keeps a deleted product out of an order still being confirmed.
		removeProduct(confirmDetailList, productId);
	}

	private static void removeProduct(List<OrderDetailJson> list, int productId) {
		Iterator<OrderDetailJson> it = list.iterator();
		while (it.hasNext()) {
			// Iterator.remove allows removal during the loop and drops every line with that id,
			// not just the first.
			if (it.next().getProduct_id() == productId) {
				it.remove();
			}
		}
	}

	/**
	 * 购物车商品总件数
	 */
	public int getOrderDetailNum() {
		return getNum(orderDetailList);
	}

	/**
	 * 确认订单的商品件数
	 */
	public int getCount() {
		return getNum(confirmDetailList);
	}

	private static int getNum(List<OrderDetailJson> list) {
		int num = 0;
		for (OrderDetailJson detail : list) {
			num += detail.getProduct_num();
		}
		return num;
	}

	/**
	 * Unit price times quantity over the given lines, rounded to cents.
	 */
	public float getSum(List<OrderDetailJson> list) {
		float sum = 0;
		for (OrderDetailJson detail : list) {
			sum += detail.getProduct_price() * detail.getProduct_num();
		}
		// Rounds to cents. For example, 1.1f × 3 gives 3.3000002, which becomes round(330.00002) =
		// 330 and then 3.3.
		return Math.round(sum * 100) / 100f;
	}

	/**
	 * The default order title, from the confirmed lines: the first product's name, followed by
	 * the number of items when there are several lines, e.g. "可乐等5件商品".
	 */
	public String getOrderName() {
		if (confirmDetailList.isEmpty()) {
			// With nothing confirmed, the shop name serves as the title, or "" when no shop is
			// set.
			return shop == null ? "" : shop.getShop_name();
		}
		String name = confirmDetailList.get(0).getProduct_name();
		if (confirmDetailList.size() > 1) {
			// Example: 可乐 with two lines totalling 5 items gives 可乐等5件商品. A single line keeps just
			// the product name.
			name = name + "等" + getCount() + "件商品";
		}
		// Titles are cut to at most 50 characters.
		return name.length() > 50 ? name.substring(0, 50) : name;
	}

	/**
	 * Empties the cart and the confirm list and forgets the shop.
	 */
	public void clearAll() {
		// Cleared in place rather than replaced, so holders of the lists see them empty.
		orderDetailList.clear();
		confirmDetailList.clear();
		shop = null;
	}

	public List<OrderDetailJson> getOrderDetailList() {
		return orderDetailList;
	}

	public List<OrderDetailJson> getConfirmDetailList() {
		return confirmDetailList;
	}

	public void setConfirmDetailList(List<OrderDetailJson> confirmDetailList) {
		this.confirmDetailList = confirmDetailList;
	}

	public ShopJson getShop() {
		return shop;
	}

	public void setShop(ShopJson shop) {
		this.shop = shop;
	}

}
