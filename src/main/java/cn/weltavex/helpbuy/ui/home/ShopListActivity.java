/*
 * Lists shops of the type chosen on the previous screen that are near the user's cached position,
 * and shows an advertisement banner above the list. The shop request goes to the web service
 * first. When it reports fewer than 10 shops in total, a map-SDK keyword search nearby adds
 * point-of-interest entries after the server rows in the same list. The progress dialog opened by
 * loadSendList is closed in loadListRecv when no search follows, and otherwise in onPoiSearched.
 * The banner comes from the ad cache or a web-service call, and a Timer advances it every 4
 * seconds by posting page indexes to a Handler. Before opening a shop, a tap checks the shop's
 * status and the shop that the cart's items belong to.
 */
package cn.weltavex.helpbuy.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AdDataCache;
import cn.weltavex.helpbuy.cache.DataCache;
import cn.weltavex.helpbuy.cache.OrderCache;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;
import cn.weltavex.helpbuy.ui.base.ShopActivityManage;
import cn.weltavex.helpbuy.ui.cart.CartFragment;
import cn.weltavex.helpbuy.webservice.up.model.base.AdvertisementJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopTypeJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.imgScroll.FixedSpeedScroller;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.listener.MispItemClickListener;
import cn.weltavex.misp.ui.pager.ImagePagerAdapter;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;
import cn.weltavex.misp.webservice.json.PageJson;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.type.TypeReference;

public class ShopListActivity extends MispListActivity<ShopJson> implements PoiSearch.OnPoiSearchListener{

	/**
	 * Read from the "SELECT_ITEM" extra. loadSendList filters on its id, and loadPoi uses its name
	 * as the search keyword.
	 */
	private ShopTypeJson shopType;
	private Timer timer;
	private ViewGroup group;
	private ViewPager viewPager;
	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	private PoiResult poiResult; 
	/**
	 * Holds the server rows of the latest load, with any search results appended after them. The
	 * same instance is returned to the base list and rebound after a search.
	 */
	private List<ShopJson> shopPoiList = new ArrayList<ShopJson>();
	private ProgressDialog pd = null;
	
	@Override
	public void initRes() {
		activityRes.setName("附近商家");
		activityRes.setAvtivityView(R.layout.activity_shop_list);
		
		listViewRes.setListView(R.id.shop_list_content);
		listViewRes.setListItemView(R.layout.list_item_shop);
		listViewRes.setClickActivityClass(ProductTypeListActivity.class);
		
		// The key must match the one written by jump().
		shopType = (ShopTypeJson) getIntent().getSerializableExtra("SELECT_ITEM");
		
	}

	public static void jump(Context con, ShopTypeJson shopTypeJson) {
		Intent in = new Intent(con, ShopListActivity.class);
		in.putExtra("SELECT_ITEM", shopTypeJson);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(in);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pd.setCancelable(true);
		
		group = (ViewGroup)findViewById(R.id.shop_ad_image_group);
		viewPager = (ViewPager) findViewById(R.id.shop_ad_image);
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        // The banner height is half the screen width. For example, 1080 px gives 540 px. The
        // surrounding ad view is set to the same height.
        lp.height = (int) (getScreenWidth() * 0.5);
        View ad_view = findViewById(R.id.shop_ad_view);
        ad_view.getLayoutParams().height = (int) (getScreenWidth() * 0.5);
        loadAD();
        
        //添加到activity堆栈中
        ShopActivityManage.getInstance().addActivity(this);
	}
	
	private void loadPoi(String shop_type_name){
        // This searches the first page, with 10 results, within 3000 m of the cached position. The
        // result arrives asynchronously in onPoiSearched, which compares it with this query field.
        query = new PoiSearch.Query(shop_type_name, "", "");
        query.setPageSize(10);
        query.setPageNum(0);
        poiSearch = new PoiSearch(this, query);
        // LatLonPoint takes latitude first, so loc_we is used as latitude and loc_ns as longitude.
        // getListItemView and onPoiSearched use the same pairing.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(DataCache.getInstance().getCurrentPos().getLoc_we(),
				DataCache.getInstance().getCurrentPos().getLoc_ns()), 3000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
	}
	
	/**
	 * 加载广告
	 */
	private void loadAD(){
		// The web service is called only when the cache is empty. A successful reply fills the
		// cache, so later visits reuse it.
		if (ValidatorUtil.isEmpty(AdDataCache.getInstance().getShopAdList())) {
			//广告为空，查询
			MispBaseReqJson req = new MispBaseReqJson();
			
			WebServiceContext.getInstance().getADManageRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					if(message.isSuccess()){
						MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
						List<AdvertisementJson> adList = rsp.GetReqCommonField(new TypeReference<List<AdvertisementJson>>() {});
						//加入缓存
						AdDataCache.getInstance().initSysAD(adList);
						initAdView(adList);
					}else{
						showMessage(message);
					}
				}
			}).getShopAd(req);
		}else{
			//广告已经存在
			initAdView(AdDataCache.getInstance().getShopAdList());
		}
	}
	
	/**
	 * 显示广告
	 * 展示所有广告，点击广告跳转相应商店
	 * @param adList
	 */
	private void initAdView(final List<AdvertisementJson> adList){
		List<String> urlList = new ArrayList<String>();
        if(!ValidatorUtil.isEmpty(adList)){
        	for(AdvertisementJson json : adList){		
        		urlList.add(MemoryCache.getImageUrl() + json.getAd_img());
        	}
        }else{ 		
        	// With no ads, the single entry is the drawable's resource id as text. With only one
        	// entry, no carousel timer starts.
        	urlList.add(R.drawable.ad + "");
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, group, urlList, new MispItemClickListener() {
			@Override
			public void onItemClick(int position) {
				//加载该广告对应的商铺内容根据id
				if (!ValidatorUtil.isEmpty(adList) && position < adList.size()) {
					ShowShop(adList.get(position).getAd_obj_id());
				}
			}
		});
       
		viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(adapter);
        // 当被滑动阀值大于1张
        if(urlList.size() > 1){
            //改变viewPager自动滑动的滑动速度
            FixedSpeedScroller scroller = new FixedSpeedScroller(this);
            scroller.setDuration(viewPager, 700);
            //启动定时器，自动滑动广告
            startCarouselTimer(adHandler);
        }
	}
	
	//点击广告，加载商铺详情
	private void ShowShop(int id){
		// Requests the shop whose id the ad carries. The product list opens only when the reply
		// holds a shop, and a failed call shows its message.
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(id);
		
		WebServiceContext.getInstance().getShopManageRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if(message.isSuccess()){
					MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
					ShopJson target = rsp.GetReqCommonField(ShopJson.class);
					if(target != null){
						ProductTypeListActivity.jump(ShopListActivity.this, target);
					}
				}else{
					showMessage(message);
				}
			}
		}).getShopByID(req);
	}
	
	/**
	 * Moves the pager to the index carried in msg.what. The work happens here because the timer
	 * thread must not touch the view itself.
	 */
	private Handler adHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
             viewPager.setCurrentItem(msg.what);
        }
   };

	/**
     * 广告自动滚动
     * @param handler
     */
    private void startCarouselTimer(final Handler handler){
        timer = new Timer();
        // The first move comes after 4000 ms, then one every 4000 ms. The index wraps to 0 at the
        // end: with 3 pages, page 2 gives 3, and 3 >= 3 gives 0.
        timer.schedule(new TimerTask() {
           
            @Override
            public void run() {
                
                int newItem = viewPager.getCurrentItem() + 1;
                if(newItem >= viewPager.getAdapter().getCount())
                    newItem = 0;
                handler.sendEmptyMessage(newItem);
            }
        }, 4000, 4000);
    }
    
    @Override
    public void onDestroy() {
        // The timer is null when the banner never had more than one image. Cancelling it stops
        // messages from reaching the destroyed pager.
        if (timer != null){
            timer.cancel();
        }
    	super.onDestroy();
    }

	@Override
	public View getListItemView(View view, ShopJson item) {		
		ImageView img_shop = (ImageView) view.findViewById(R.id.item_shop_img);
		if(!ValidatorUtil.isEmpty(item.getShop_img())){
			//有商店logo图片
			LoadImageUtil.getInstance().loadImage(img_shop, MemoryCache.getImageUrl() + item.getShop_img());
		}else{
			//没有商店logo图片,隐藏
			img_shop.setVisibility(View.GONE);
		}
		
		ImageView img_sign = (ImageView) view.findViewById(R.id.item_shop_sign_img);
		// A status of 0 shows the seller-out sign. The same status blocks entry in
		// onItemListClick.
		if(item.getShop_status() == 0){
			img_sign.setImageResource(R.drawable.item_list_sellerout);
		}
		
		
		TextView txt_name = (TextView) view.findViewById(R.id.item_shop_name);
		txt_name.setText(item.getShop_name());
		
		RatingBar rb_trust = (RatingBar) view.findViewById(R.id.item_shop_rating);
		rb_trust.setRating(item.getShop_trust_value());		
		//计算距离				
		LatLng start = new LatLng(DataCache.getInstance().getCurrentPos().getLoc_we(),
				DataCache.getInstance().getCurrentPos().getLoc_ns());
		LatLng end = new LatLng(item.getShop_loc_we(), item.getShop_loc_ns());
		// The distance in meters is divided by 1000 and shown with two decimals. For example, 1534
		// m becomes "1.53km".
		float baseDistance = AMapUtils.calculateLineDistance(start, end)/1000;
		String distance = String.format("%.2f", baseDistance);
		
		TextView txt_distance = (TextView) view.findViewById(R.id.item_shop_distance);
		txt_distance.setText(distance +"km");		
		return view;
	}

	@Override
	public void loadSendList() {
		//显示进度条
		pd = ProgressDialog.show(this, null, "正在加载数据……");
		MispBaseReqJson req = new MispBaseReqJson();
		
		List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
		// Requests page 1 of 20 shops whose shop_type equals the selected type's id, sending the
		// current position as the request object. This activity is passed as the response handler.
		conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "shop_type", shopType.getShop_type_id()));
		req.setConditionList(conditionList);
		
		PageJson page = new PageJson();
    	page.setCurrentPage(1);
    	page.setPageSize(20);
    	req.setPage(page);
    	req.setObj(DataCache.getInstance().getCurrentPos());
    	
    	WebServiceContext.getInstance().getShopManageRest(this).getNearShopList(req);  
	}

	@Override
	public List<ShopJson> loadListRecv(Object obj) {
		waitDailog.dismiss();
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		MispPageDataJson<ShopJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<ShopJson>>() {});
		//判断是否还需要搜索poi
		if(pageData.getTotal() < 10){
			loadPoi(shopType.getShop_type_name());
		}else{
			pd.dismiss();
		}
		// Clearing first keeps the rows and search entries of an earlier load from piling up in
		// the shared list.
		if(!ValidatorUtil.isEmpty(shopPoiList)){
			shopPoiList.clear();
		}
		shopPoiList.addAll(pageData.getRows());
		
		return shopPoiList;
	}
	
	@Override
	public void onItemListClick(AdapterView<?> adapterView, View view,
			long id, ShopJson item) {
		//判断是否可以进入
		if(item.getShop_status() == 0){
			showMessage("该商家还未签约审核通过");
		}else if(!ValidatorUtil.isEmpty(OrderCache.getInstance().getOrderDetailList()) &&
				OrderCache.getInstance().getShop().getShop_id() != item.getShop_id()){
			showMessage("您购买的是不同商家的产品，请先提交订单");
			MainTabbarActivity.jump(this, CartFragment.class);
		}else{
			super.onItemListClick(adapterView, view, id, item);
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		pd.dismiss();
		// A code of 0 is treated as success. Codes 27 and 32 each get a fixed message, and any
		// other code is shown as its number.
		if (rCode == 0){
			if (result != null && result.getQuery() != null) {
				// Drops results belonging to a query object that a newer loadPoi call has
				// replaced.
				if (result.getQuery().equals(query)) {
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();
					if(!ValidatorUtil.isEmpty(poiItems)){
						for(int i = 0; i < poiItems.size(); i ++){
							String name = poiItems.get(i).getTitle();
							
							// Each search hit becomes a ShopJson with only a name, coordinates and
							// a trust value of 0. It has no id or image, so getListItemView hides
							// its logo.
							ShopJson shop = new ShopJson();
							shop.setShop_name(name);
							shop.setShop_loc_ns(poiItems.get(i).getLatLonPoint().getLongitude());
							shop.setShop_loc_we(poiItems.get(i).getLatLonPoint().getLatitude());
							shop.setShop_trust_value(0);							
							
							shopPoiList.add(shop);
							
						}
						//重新绑定ListView
						setDataList(shopPoiList);
			            repaint();
					}else{
						showMessage("搜索无结果");
					}
				}
				
			}else{
				showMessage("搜索无结果");
			}
		}else if (rCode == 27) {
			showMessage("网络连接异常");
        } else if (rCode == 32) {
        	showMessage("密钥错误");
        } else {
        	showMessage(String.valueOf(rCode));
        }
		
	}
}
