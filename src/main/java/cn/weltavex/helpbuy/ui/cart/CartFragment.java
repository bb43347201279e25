/*
 * Cart tab for a single shop. It shows OrderCache's lines with a checkbox per row and a select-all
 * box. It tracks only the unchecked lines, so new lines start out checked. Every visible change
 * (view creation, resume while shown, tab shown) re-reads the cart and updates the checked total.
 * Delete removes checked lines from the cache. Submit requires login, then builds an OrderJson,
 * stores the checked lines as OrderCache's confirm list, and opens the confirm screen.
 */
package cn.weltavex.helpbuy.ui.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.cache.OrderCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.ui.LoginActivity;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;
import cn.weltavex.helpbuy.ui.home.HomeFragment;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.model.base.OrderDetailJson;
import cn.weltavex.helpbuy.webservice.up.model.base.OrderJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopJson;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.base.MispBaseFragment;
import cn.weltavex.misp.ui.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车：一个商家的商品，勾选后删除或提交订单
 */
public class CartFragment extends MispBaseFragment {

	private View view_with_info;
	private View view_without_info;
	private View delete_btn;
	private TextView txt_shop_name;
	private TextView txt_sum;
	private CheckBox chk_master;
	/**
	 * One adapter for the fragment's lifetime; it reads detailList and uncheckedList directly.
	 */
	private CartAdapter adapter = new CartAdapter();

	/**
	 * 购物车中的商品（OrderCache 的明细列表）
	 */
	private List<OrderDetailJson> detailList = new ArrayList<OrderDetailJson>();
	/**
	 * 未勾选的商品；新加入购物车的商品默认勾选
	 */
	private List<OrderDetailJson> uncheckedList = new ArrayList<OrderDetailJson>();

	@Override
	public void initRes() {
		fragmentRes.setImage(R.drawable.tab_icon_cart);
		fragmentRes.setName(R.string.tabbar_cart);
		fragmentRes.setFragmentView(R.layout.cart_fragment);
		fragmentRes.getButtonIDList().add(R.id.cart_delete_btn);
		fragmentRes.getButtonIDList().add(R.id.cart_back_home_btn);
		fragmentRes.getButtonIDList().add(R.id.cart_chk_master);
		fragmentRes.getButtonIDList().add(R.id.cart_btn_submit);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		view_with_info = rootView.findViewById(R.id.cart_view_with_info);
		view_without_info = rootView.findViewById(R.id.cart_view_without_info);
		delete_btn = rootView.findViewById(R.id.cart_delete_btn);
		txt_shop_name = (TextView) rootView.findViewById(R.id.cart_shop_name);
		txt_sum = (TextView) rootView.findViewById(R.id.cart_price_sum);
		chk_master = (CheckBox) rootView.findViewById(R.id.cart_chk_master);
		ListView listView = (ListView) rootView.findViewById(R.id.cart_list);
		listView.setAdapter(adapter);
		// The first fill happens here because onHiddenChanged is not called for the fragment's
		// initial add.
		refresh();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hidden tabs also get onResume, so they skip the refresh until they are shown.
		if (!isHidden()) {
			refresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// MainTabbarActivity switches tabs with show and hide, so this is where the cart picks up
		// changes made on other tabs.
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * 按 OrderCache 重新显示购物车
	 */
	private void refresh() {
		detailList = OrderCache.getInstance().getOrderDetailList();
		// Drops unchecked entries whose lines left the cart, so the select-all state only counts
		// existing lines.
		uncheckedList.retainAll(detailList);
		if (ValidatorUtil.isEmpty(detailList)) {
			view_with_info.setVisibility(View.GONE);
			delete_btn.setVisibility(View.GONE);
			view_without_info.setVisibility(View.VISIBLE);
			return;
		}
		view_without_info.setVisibility(View.GONE);
		view_with_info.setVisibility(View.VISIBLE);
		delete_btn.setVisibility(View.VISIBLE);
		ShopJson shop = OrderCache.getInstance().getShop();
		// The shop may be null; it is shown as an empty name.
		txt_shop_name.setText(shop == null ? "" : shop.getShop_name());
		adapter.notifyDataSetChanged();
		updateSum();
	}

	/**
	 * 显示勾选商品的合计，全选框随之勾选或取消
	 */
	private void updateSum() {
		// Prints the float as is, so 3.3 shows as ￥3.3, not ￥3.30.
		txt_sum.setText("￥" + String.valueOf(getCheckedSum()));
		// Select-all is checked exactly when nothing is unchecked.
		chk_master.setChecked(uncheckedList.isEmpty());
	}

	private List<OrderDetailJson> getCheckedList() {
		List<OrderDetailJson> list = new ArrayList<OrderDetailJson>();
		// Keeps the cart's order, so the first checked line later gives the order title.
		for (OrderDetailJson detail : detailList) {
			if (!uncheckedList.contains(detail)) {
				list.add(detail);
			}
		}
		return list;
	}

	/**
	 * 勾选商品的单价×数量之和
	 */
	private float getCheckedSum() {
		return OrderCache.getInstance().getSum(getCheckedList());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cart_delete_btn:
			List<OrderDetailJson> checkedList = getCheckedList();
			if (checkedList.isEmpty()) {
				showMessage("请选择要删除的商品");
				return;
			}
			// Removing by id also takes the line out of OrderCache's confirm list.
			for (OrderDetailJson detail : checkedList) {
				OrderCache.getInstance().removeOrderDetail(detail.getProduct_id());
			}
			// 购物车空了，不再限定商家
			if (detailList.isEmpty()) {
				OrderCache.getInstance().setShop(null);
			}
			refresh();
			break;
		case R.id.cart_back_home_btn:
			MainTabbarActivity.jump(getActivity(), HomeFragment.class);
			break;
		case R.id.cart_chk_master:
			// The box has already toggled when the click arrives, so its new state decides whether
			// every line becomes unchecked or checked.
			uncheckedList.clear();
			if (!chk_master.isChecked()) {
				uncheckedList.addAll(detailList);
			}
			adapter.notifyDataSetChanged();
			updateSum();
			break;
		case R.id.cart_btn_submit:
			submit();
			break;
		}
	}

	/**
	 * 勾选的商品放入待确认列表，生成订单后打开确认订单界面
	 */
	private void submit() {
		List<OrderDetailJson> checkedList = getCheckedList();
		if (checkedList.isEmpty()) {
			showMessage("请选择要购买的商品");
			return;
		}
		// LoginActivity gets this class as its target. Because that is not an Activity, login only
		// returns a result, which MainTabbarActivity forwards to the added tabs.
		if (!MemoryCache.isLogined()) {
			LoginActivity.jump(getActivity(), getClass(),
					IntentCodeConst.REQUEST_CODE);
			return;
		}
		ShopJson shop = OrderCache.getInstance().getShop();
		CustomerJson customer = AppCache.getInstance().getCustomer();
		OrderJson order = new OrderJson();
		order.setShop_id(shop.getShop_id());
		// The total covers only the checked lines and is already rounded to cents by getSum.
		order.setTotal_price(getCheckedSum());
		order.setCreator_id(customer.getUser_id());
		order.setCreator_nickname(customer.getNick_name());
		order.setCreator_phone(customer.getCellphone());

		// The confirm list must be set before the jump, because the confirm screen and
		// getOrderName read it from OrderCache.
		OrderCache.getInstance().setConfirmDetailList(checkedList);
		OrderConfirmActivity.jump(getActivity(), order);
	}

	class CartAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return detailList.size();
		}

		@Override
		public Object getItem(int position) {
			return detailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses a recycled row when given one; every field is set below, so nothing from the
			// old row remains.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_cart, parent, false);
			}
			final OrderDetailJson detail = detailList.get(position);

			CheckBox chk = (CheckBox) view.findViewById(R.id.item_cart_chk);
			chk.setChecked(!uncheckedList.contains(detail));
			// A new listener is attached on every bind, so a recycled row toggles the line it now
			// shows.
			chk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {
						uncheckedList.remove(detail);
					} else {
						uncheckedList.add(detail);
					}
					updateSum();
				}
			});

			ImageView img = (ImageView) view.findViewById(R.id.item_cart_img);
			// With no image name, the failure drawable's id is passed as a string.
			if (ValidatorUtil.isEmpty(detail.getProduct_img())) {
				LoadImageUtil.getInstance().loadImage(img,
						String.valueOf(R.drawable.load_image_failed));
			} else {
				// The stored image name is relative and gets the image base URL from MemoryCache.
				LoadImageUtil.getInstance().loadImage(img,
						MemoryCache.getImageUrl() + detail.getProduct_img());
			}

			TextView txt_name = (TextView) view.findViewById(R.id.item_cart_name);
			txt_name.setText(detail.getProduct_name());
			TextView txt_price = (TextView) view
					.findViewById(R.id.item_cart_price);
			txt_price.setText("￥" + String.valueOf(detail.getProduct_price()));
			TextView txt_num = (TextView) view.findViewById(R.id.item_cart_num);
			txt_num.setText("x" + detail.getProduct_num());
			return view;
		}
	}
}
