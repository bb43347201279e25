/*
 * Shows a paged list of the products of the product type passed in the launching intent, and lets
 * the user add any of them to the cart kept in OrderCache. loadSendList sends one page request
 * filtered by the type's type_id and shop_id, and loadListRecv takes the response, stores the
 * total count, appends the rows to productData and returns the whole accumulated list. Reaching
 * the last visible item requests the next page while rows remain, and pull-to-refresh goes back to
 * page one with an emptied list. The isLoading flag, set on send and cleared on receive, allows
 * one request at a time.
 */
package cn.weltavex.helpbuy.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.OrderCache;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;
import cn.weltavex.helpbuy.ui.base.ShopActivityManage;
import cn.weltavex.helpbuy.ui.cart.CartFragment;
import cn.weltavex.helpbuy.webservice.up.model.base.ProductJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ProductTypeJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;
import cn.weltavex.misp.webservice.json.PageJson;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class ProductListActivity extends MispListActivity<ProductJson> {

	private ProductTypeJson productType;
	private Button save_btn;

	/**
	 * One-based number of the last requested page.
	 */
	private int pageIndex = 1;

	private int defaultPageSize = 10;

	private boolean isLoading = false;

	/**
	 * Every row received since the last refresh; loadListRecv returns this list itself, so each
	 * new page is appended to what is shown.
	 */
	private List<ProductJson> productData = new ArrayList<ProductJson>();

	private ProgressDialog proDialog;

	/**
	 * Total row count reported by the server; it stays 0 until the first response, so
	 * onLastItemVisible cannot page before then.
	 */
	private int currentCount = 0;

	@Override
	public void initRes() {
		activityRes.setName("产品列表");
		activityRes.setAvtivityView(R.layout.activity_product_list);
		listViewRes.setListType(3);
		listViewRes.setListView(R.id.product_list_content);
		listViewRes.setListItemView(R.layout.list_item_product);
		listViewRes.setClickActivityClass(ProductInfoActivity.class);

		listViewRes.setNoResult(false);

		// loadSendList reads this type's ids without a null check, so the activity must be started
		// through jump, which puts it under the same key.
		productType = (ProductTypeJson) getIntent().getSerializableExtra("SELECT_ITEM");
	}

	public static void jump(Context context, ProductTypeJson type) {
		Intent intent = new Intent(context, ProductListActivity.class);
		intent.putExtra("SELECT_ITEM", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		save_btn = (Button) findViewById(R.id.misp_title_save);
		save_btn.setBackgroundResource(R.drawable.top_cart);
		int curNum = OrderCache.getInstance().getOrderDetailNum();
		save_btn.setText(String.valueOf(curNum));
		save_btn.setTextSize(10);
		save_btn.setTextColor(getResources().getColor(R.color.content_text_color_red));

		ShopActivityManage.getInstance().addActivity(this);
	}

	@Override
	public View getListItemView(View view, final ProductJson item) {
		ImageView img = (ImageView) view.findViewById(R.id.item_product_img);
		if (!ValidatorUtil.isEmpty(item.getProduct_img_1())) {
			LoadImageUtil.getInstance().loadImage(img,
					MemoryCache.getImageUrl() + item.getProduct_img_1());
		}
		TextView txt_desp = (TextView) view.findViewById(R.id.item_product_desp);
		txt_desp.setText(item.getProduct_name());
		TextView txt_price = (TextView) view.findViewById(R.id.item_product_price);
		txt_price.setText("￥" + String.valueOf(item.getCurrent_price()));

		Button btn_buy = (Button) view.findViewById(R.id.item_product_buy_btn);
		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An order holds products of one shop only, so a product from another shop sends
				// the user to the cart to submit the current order first.
				if (OrderCache.getInstance().getShop() != null
						&& OrderCache.getInstance().getShop().getShop_id() != item.getShop_id()) {
					showMessage("您购买的是不同商家的产品，请先提交订单");
					MainTabbarActivity.jump(ProductListActivity.this, CartFragment.class);
				} else {
					// Adds a quantity of 1 and then shows the new cart count on the title button.
					OrderCache.getInstance().updateOrderDetail(item, 1);
					int curNum = OrderCache.getInstance().getOrderDetailNum();
					save_btn.setText(String.valueOf(curNum));
					showMessage("产品加入购物车");
				}
			}
		});
		return view;
	}

	@Override
	protected void OnPullToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
	}

	@Override
	public void onLastItemVisible() {
		// Pages only while rows remain: with a page size of 10 and a total of 25, page 2 gives 20
		// < 25 and page 3 is loaded, then page 3 gives 30 < 25, which stops.
		if (pageIndex * defaultPageSize < currentCount && !isLoading) {
			pageIndex = pageIndex + 1;
			loadSendList();
		}
	}

	@Override
	public void loadSendList() {
		if (!isLoading) {
			isLoading = true;
			// The dialog is dismissed in loadListRecv when the response arrives.
			proDialog = ProgressDialog.show(this, null, "正在加载数据……");
			MispBaseReqJson req = new MispBaseReqJson();
			List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
			conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "type_id", productType.getType_id()));
			conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "shop_id", productType.getShop_id()));
			req.setConditionList(conditionList);
			PageJson page = new PageJson();
			page.setCurrentPage(pageIndex);
			page.setPageSize(defaultPageSize);
			req.setPage(page);
			WebServiceContext.getInstance().getProductManageRest(this).getProductList(req);
		}
	}

	@Override
	public List<ProductJson> loadListRecv(Object obj) {
		OnRefreshComplete();
		if (isLoading)
			isLoading = false;
		if (proDialog != null && proDialog.isShowing())
			proDialog.dismiss();
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		MispPageDataJson<ProductJson> pageData = rsp
				.GetReqCommonField(new TypeReference<MispPageDataJson<ProductJson>>() {
				});
		// The total is taken from every response, so onLastItemVisible always compares against the
		// latest count.
		currentCount = pageData.getTotal();
		// An empty page leaves productData unchanged and only tells the user there is nothing
		// more.
		if (ValidatorUtil.isEmpty(pageData.getRows())) {
			showMessage("没有更多数据了……");
		} else {
			productData.addAll(pageData.getRows());
		}
		return productData;
	}

	private void refreshData() {
		if (pageIndex > 1) {
			this.pageIndex = 1;
		}
		// Clearing before the request makes the next response start a new list instead of being
		// appended to the old rows.
		if (!ValidatorUtil.isEmpty(productData)) {
			productData.clear();
		}
		loadSendList();
		repaint();
	}

	@Override
	public void saveOnClick(View v) {
		MainTabbarActivity.jump(ProductListActivity.this, CartFragment.class);
		ShopActivityManage.getInstance().exit(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The cart count may have changed on the screen just closed, so the button text is read
		// again from OrderCache.
		int curNum = OrderCache.getInstance().getOrderDetailNum();
		save_btn.setText(String.valueOf(curNum));
	}

}
