/*
 * Shows the product type tree of the shop passed in the launching intent, with a carousel of that
 * shop's advertisements above it. The type request returns the shop's types as one flat list;
 * getMasterList groups them by parent id into productTypeMap and keeps only types that have
 * children for the master list, while refreshSubView fills the grid with the children of the
 * selected group. Tapping a grid entry that has children makes it the new group, and tapping one
 * without children opens ProductListActivity for it. Ads come from AdDataCache or are fetched and
 * cached per shop, and a Timer moves the pager every four seconds through adHandler until
 * onDestroy cancels it.
 */
package cn.weltavex.helpbuy.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AdDataCache;
import cn.weltavex.helpbuy.cache.OrderCache;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;
import cn.weltavex.helpbuy.ui.base.ShopActivityManage;
import cn.weltavex.helpbuy.ui.cart.CartFragment;
import cn.weltavex.helpbuy.webservice.up.model.base.AdvertisementJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ProductJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ProductTypeJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispGridView;
import cn.weltavex.misp.ui.grid.MispGridViewAdapter;
import cn.weltavex.misp.ui.imgScroll.FixedSpeedScroller;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.listener.MispItemClickListener;
import cn.weltavex.misp.ui.model.MispGridDataModel;
import cn.weltavex.misp.ui.pager.ImagePagerAdapter;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.type.TypeReference;

public class ProductTypeListActivity extends MispListActivity<ProductTypeJson> {

	private Timer timer;

	private ListView masterListView;

	/**
	 * Maps a parent type id to its child types; it is filled in getMasterList and only added to in
	 * this class, so each call of getMasterList appends to the lists already there.
	 */
	private Map<Integer, List<ProductTypeJson>> productTypeMap = new HashMap<Integer, List<ProductTypeJson>>();
	/**
	 * Flat type list of the last response, used by hasChild when a grid entry is tapped; it is
	 * null until the first response.
	 */
	private List<ProductTypeJson> typeDatasource;

	private List<MispGridDataModel> gridDataList = new ArrayList<MispGridDataModel>();
	private MispGridViewAdapter gridViewAdapter;

	private ShopJson shop;

	private ViewPager viewPager;

	private ViewGroup group;

	/**
	 * type_id of the master entry drawn as selected; getListItemView compares each row against it.
	 */
	private int selectGroup = 0;

	/**
	 * The carousel TimerTask runs on the timer's own thread, so it only posts the target page
	 * index here and this handler moves the pager on the thread the activity was created on.
	 */
	private Handler adHandler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(msg.what);
		};
	};

	@Override
	public void initRes() {
		activityRes.setName("产品类型");
		activityRes.setAvtivityView(R.layout.activity_product_type_list);
		listViewRes.setListView(R.id.product_type_master_list);
		listViewRes.setListItemView(R.layout.list_item_product_type_master);

		shop = (ShopJson) getIntent().getSerializableExtra("SELECT_ITEM");
		// With an empty cart the order is bound to this shop; with items from another shop the
		// user is sent to the cart to submit that order first.
		if (ValidatorUtil.isEmpty(OrderCache.getInstance().getOrderDetailList())) {
			OrderCache.getInstance().setShop(shop);
		} else {
			if (OrderCache.getInstance().getShop().getShop_id() != shop.getShop_id()) {
				showMessage("您购买的是不同商家的产品，请先提交订单");
				MainTabbarActivity.jump(this, CartFragment.class);
			}
		}
	}

	private List<ProductTypeJson> getMasterList(List<ProductTypeJson> typeDatasource) {
		this.typeDatasource = typeDatasource;
		List<ProductTypeJson> masterList = new ArrayList<ProductTypeJson>();
		if (!ValidatorUtil.isEmpty(typeDatasource)) {
			for (ProductTypeJson pt : typeDatasource) {
				// Example: types A (id 1, parent 0), B (id 2, parent 1) and C (id 3, parent 1)
				// give the map {0: [A], 1: [B, C]} and a master list of [A], since only A is the
				// parent of another type.
				List<ProductTypeJson> temp = productTypeMap.get(pt.getType_parent_id());
				if (temp == null) {
					temp = new ArrayList<ProductTypeJson>();
					temp.add(pt);
					productTypeMap.put(pt.getType_parent_id(), temp);
				} else {
					temp.add(pt);
				}
				// hasChild scans the whole list for each type, so the cost grows with the square
				// of the number of types.
				if (hasChild(typeDatasource, pt)) {
					masterList.add(pt);
				}
			}
			// 选择第一组
			if (masterList.size() > 0) {
				// The first master entry is selected by default and its children fill the grid
				// before the list is returned.
				selectGroup = masterList.get(0).getType_id();
				refreshSubView(masterList.get(0));
			}
			return masterList;
		}
		return masterList;
	}

	/**
	 * A type counts as a group when any type in the list names it as its parent.
	 */
	private boolean hasChild(List<ProductTypeJson> typeDatasource, ProductTypeJson pt) {
		for (ProductTypeJson data : typeDatasource) {
			if (data.getType_parent_id() == pt.getType_id()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterListView = (ListView) findViewById(R.id.product_type_master_list);
		MispGridView gridSub = (MispGridView) findViewById(R.id.product_type_sub_list);
		initView(gridSub);
		masterListView.setSelection(1);

		group = (ViewGroup) findViewById(R.id.product_ad_image_group);
		viewPager = (ViewPager) findViewById(R.id.product_ad_image);
		// Pager and ad area are given a height of half the screen width, a 2:1 frame.
		viewPager.getLayoutParams().height = (int) (getScreenWidth() * 0.5);

		View ad_view = findViewById(R.id.product_ad_view);
		ad_view.getLayoutParams().height = (int) (getScreenWidth() * 0.5);

		loadAD();
		ShopActivityManage.getInstance().addActivity(this);
	}

	private void loadAD() {
		// Ads are fetched once per shop; later visits to the same shop take them from AdDataCache
		// without a request.
		if (!AdDataCache.getInstance().hasProductAd(shop.getShop_id())) {
			MispBaseReqJson req = new MispBaseReqJson();
			List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
			conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "shop_id", shop.getShop_id()));
			req.setConditionList(conditionList);
			WebServiceContext.getInstance().getADManageRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					if (message.isSuccess()) {
						MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
						List<AdvertisementJson> adList = rsp
								.GetReqCommonField(new TypeReference<List<AdvertisementJson>>() {
								});
						// The list is cached under the shop id before it is shown, so the else
						// branch below finds it next time.
						AdDataCache.getInstance().initProductAD(adList, shop.getShop_id());
						initAdView(adList);
					} else {
						showMessage(message);
					}

				}
			}).getProductAd(req);
		} else {
			initAdView(AdDataCache.getInstance().getProductAdMap().get(shop.getShop_id()));
		}
	}

	private void initAdView(final List<AdvertisementJson> adList) {
		List<String> urlList = new ArrayList<String>();
		if (!ValidatorUtil.isEmpty(adList)) {
			for (AdvertisementJson json : adList) {
				urlList.add(MemoryCache.getImageUrl() + json.getAd_img());
			}
		} else {
			// With no ads a single local placeholder image is shown, passed as its resource id in
			// text form; the click handler below ignores it.
			urlList.add(String.valueOf(R.drawable.ad));
		}

		ImagePagerAdapter adapter = new ImagePagerAdapter(this, group, urlList, new MispItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// the placeholder image has no advertisement behind it
				if (!ValidatorUtil.isEmpty(adList) && position < adList.size()) {
					ShowProduct(adList.get(position).getAd_obj_id());
				}
			}
		});
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);// 显示从第0个开始
		viewPager.setOnPageChangeListener(adapter);
		// The scroller and the timer are set up only when there is more than one image to rotate
		// through.
		if (urlList.size() > 1) {
			FixedSpeedScroller mScroller = new FixedSpeedScroller(this);
			mScroller.setDuration(viewPager, 700);
			startCarouselTimer(adHandler);
		}
	}

	/**
	 * Fetches the product with the given id and opens its detail screen; a null product in a
	 * successful response does nothing.
	 */
	private void ShowProduct(int id) {
		MispBaseReqJson adReq = new MispBaseReqJson();
		adReq.setObj(id);
		WebServiceContext.getInstance().getProductManageRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if (message.isSuccess()) {
					MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
					ProductJson product = rsp.GetReqCommonField(ProductJson.class);
					if (product != null) {
						ProductInfoActivity.jump(ProductTypeListActivity.this, product);
					}
				} else {
					showMessage(message);
				}
			}
		}).getProductByID(adReq);
	}

	private void startCarouselTimer(final Handler handler) {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Wraps to the first page after the last: with 3 pages, index 2 becomes 3, which
				// is not below the count, so 0 is sent.
				int index = viewPager.getCurrentItem() + 1;
				if (index >= viewPager.getAdapter().getCount()) {
					index = 0;
				}
				handler.sendEmptyMessage(index);
			}
		}, 4000, 4000);
	}

	@Override
	public void onDestroy() {
		// timer is null when the carousel had one image or fewer; cancelling stops further page
		// messages once the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	public static void jump(Context context, ShopJson shop) {
		Intent intent = new Intent(context, ProductTypeListActivity.class);
		intent.putExtra("SELECT_ITEM", shop);
		context.startActivity(intent);
	}

	private void initView(MispGridView gridView) {
		// 初始化View
		gridViewAdapter = new MispGridViewAdapter(this, gridDataList);
		// 绑定
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductTypeJson selType = (ProductTypeJson) gridDataList.get(position).getData();
				// A tapped type with children becomes the new group and redraws the master list; a
				// type without children opens its product list.
				if (hasChild(typeDatasource, selType)) {
					selectGroup = selType.getType_id();
					repaint();
					refreshSubView(selType);
				} else {
					ProductListActivity.jump(ProductTypeListActivity.this, selType);
				}
			}
		});
		gridView.setAdapter(gridViewAdapter);
	}

	@Override
	public View getListItemView(View view, final ProductTypeJson item) {
		TextView txt_master = (TextView) view.findViewById(R.id.type_master);
		txt_master.setText(item.getType_name());
		if (selectGroup == item.getType_id()) {
			txt_master.setBackgroundResource(R.drawable.item_type_bg_sel);
			txt_master.setTextColor(getResources().getColor(R.color.content_text_color_red));
		} else {
			txt_master.setBackgroundResource(R.drawable.item_type_bg_unsel);
			txt_master.setTextColor(getResources().getColor(R.color.black));
		}
		return view;
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id, ProductTypeJson item) {
		// Tapping a master entry shows its children in the grid and marks it as the selected
		// group.
		refreshSubView(item);
		selectGroup = item.getType_id();
		repaint();
	}

	@Override
	public void loadSendList() {
		MispBaseReqJson req = new MispBaseReqJson();
		List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
		conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "shop_id", shop.getShop_id()));
		req.setConditionList(conditionList);
		// Passing this activity as the handler delivers the response to loadListRecv.
		WebServiceContext.getInstance().getProductManageRest(this).getTypeList(req);
	}

	@Override
	public List<ProductTypeJson> loadListRecv(Object obj) {
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		List<ProductTypeJson> allType = rsp.GetReqCommonField(new TypeReference<List<ProductTypeJson>>() {
		});

		// The list shows only the group types returned by getMasterList; their children reach the
		// grid through productTypeMap.
		return getMasterList(allType);
	}

	private void refreshSubView(ProductTypeJson item) {
		gridDataList.clear();
		// A type that no other type names as parent is not a key of the map, so the grid is left
		// empty.
		if (productTypeMap.keySet().contains(item.getType_id())) {
			for (ProductTypeJson pt : productTypeMap.get(item.getType_id())) {
				MispGridDataModel grid = new MispGridDataModel();
				grid.setName(pt.getType_name());

				if (!ValidatorUtil.isEmpty(pt.getType_img())) {
					grid.setImage(MemoryCache.getImageUrl() + pt.getType_img());
				} else {
					// Types without an image get a local fallback image, passed as its resource id
					// in text form.
					grid.setImage(String.valueOf(R.drawable.load_image_failed));
				}
				grid.setData(pt);

				gridDataList.add(grid);
			}
		}
		gridViewAdapter.notifyDataSetChanged();

	}

}
