/*
 * Runs the home tab. It shows a map centred on the user's position, markers for nearby shops and
 * couriers, and a grid of shop types. The map calls activate to start location updates. Each
 * successful fix moves the camera, stores the current and target positions in DataCache, and runs
 * addMarkersToMap, which fetches shops and couriers around the target position. Moving the camera
 * stops location updates and clears autoLocEnable. When the camera settles, the target becomes the
 * camera centre and markers load again. The shopLoaded and courierLoaded flags drop overlapping
 * requests, and a broadcast receiver can trigger a courier reload.
 */
package cn.weltavex.helpbuy.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.cache.DataCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.constant.MarkerTitleEnum;
import cn.weltavex.helpbuy.ui.LoginActivity;
import cn.weltavex.helpbuy.ui.msg.OrderMessageActivity;
import cn.weltavex.helpbuy.util.amap.MarkUtil;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ShopTypeJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseFragment;
import cn.weltavex.misp.ui.base.MispGridView;
import cn.weltavex.misp.ui.grid.MispGridViewAdapter;
import cn.weltavex.misp.ui.model.MispGridDataModel;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;
import cn.weltavex.misp.webservice.json.PageJson;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * Home Fragment
 */
public class HomeFragment extends MispBaseFragment implements OnMarkerClickListener, AMapLocationListener, LocationSource, OnCameraChangeListener {

  /**
   * Created in activate and destroyed and nulled in deactivate. onCameraChange only stops its
   * updates, so while it stays non-null, activate will not request updates again.
   */
  private LocationManagerProxy mAMapLocationManager;
  private MispGridViewAdapter gridViewAdapter;
  private AMap aMap;
  /**
   * Callback the map passes to activate and that deactivate clears. onLocationChanged forwards
   * fixes to it only while it is non-null.
   */
  private OnLocationChangedListener mListener;
  private MapView mapView;
  private View rootView;
  /**
   * Backing list for the shop-type grid, filled from DataCache or from the type request. The
   * adapter is built over this same list, so entries appended later appear after
   * notifyDataSetChanged.
   */
  private List<MispGridDataModel> mList = new ArrayList<MispGridDataModel>();
  /**
   * Set false when a shop request is sent and true when its handler runs, so a call made while one
   * is pending is skipped, not queued.
   */
  private boolean shopLoaded = true; // no shop request in progress
  /**
   * Same protocol as shopLoaded, for the courier request.
   */
  private boolean courierLoaded = true; // no courier request in progress
  /**
   * Cleared by any camera move and set again by a successful fix. onResume re-attaches the
   * location source only while it is true.
   */
  private boolean autoLocEnable = true; // auto location enable
  private HomeReceiver receiveBroadCast;

  @Override
  public void initRes() {
    // 底部导航资源初始化
    fragmentRes.setImage(R.drawable.tab_icon_home);
    fragmentRes.setName(R.string.tabbar_home);
    fragmentRes.setFragmentView(R.layout.home_fragment);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is inflated and wired only once. On later calls the cached view is detached from
    // its old parent, because a view can have only one parent and adding it to the new container
    // would otherwise fail.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.home_fragment, null);
      initGridView(rootView);
      mapView = (MapView)rootView.findViewById(R.id.mapView);
      // The MapView needs the fragment's lifecycle forwarded to it: create here, then resume,
      // pause, save state and destroy in the overrides below.
      mapView.onCreate(savedInstanceState);// 此方法必须重写
      initMap();
      Button msg_btn = (Button)rootView.findViewById(R.id.home_msg_btn); // message btn
      msg_btn.setOnClickListener(this);
      // The receiver is registered once, together with the cached view, and unregistered in
      // onDestroy.
      registerBroadcast();
    } else {
      if (rootView.getParent() != null) {
        ((ViewGroup)rootView.getParent()).removeView(rootView);
      }
    }
    return rootView;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.home_msg_btn) {
      // Logged-out users go to the login screen with OrderMessageActivity passed as the target.
      if (MemoryCache.isLogined()) {
        Intent i = new Intent();
        i.setClass(this.getActivity(), OrderMessageActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
      } else {
        LoginActivity.jump(this.getActivity(), OrderMessageActivity.class, 1);
      }
    }
  }

  /**
   * set up map
   */
  private void setUpMap() {
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
    myLocationStyle.strokeColor(0);// 设置圆形的边框颜色
    myLocationStyle.radiusFillColor(0);// 设置圆形的填充颜色
    aMap.setMyLocationStyle(myLocationStyle);
    // Making this fragment the location source is what makes the map call activate and deactivate.
    aMap.setLocationSource(this);// 设置定位监听
    aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
    aMap.setMyLocationEnabled(true);// 显示定位层正认为true，隐藏为false
    aMap.setOnCameraChangeListener(this);
    aMap.setOnMarkerClickListener(this);
  }

  /**
   * init map
   */
  private void initMap() {
    // The guard keeps setUpMap to one run per map instance.
    if (aMap == null) {
      aMap = mapView.getMap();
      setUpMap();
    }
  }

  /**
   * init grid view
   */
  private void initGridView(View view) {
    // With no cached types, the grid starts empty and the async handler fills mList later. Each
    // icon URL is the image base URL followed by the type's icon path.
    if (ValidatorUtil.isEmpty(DataCache.getInstance().getTypeList())) {
      this.getGridInitData();
    } else {
      for (ShopTypeJson type : DataCache.getInstance().getTypeList()) {
        MispGridDataModel gridData = new MispGridDataModel();
        gridData.setData(type);
        gridData.setImage(MemoryCache.getImageUrl() + type.getShop_type_icon());
        gridData.setName(type.getShop_type_name());
        mList.add(gridData);
      }
    }

    gridViewAdapter = new MispGridViewAdapter(getActivity(), mList);
    MispGridView gridView = (MispGridView)view.findViewById(R.id.home_gridview);
    gridView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's data is the ShopTypeJson stored with setData when the grid was filled.
        MispGridDataModel data = (MispGridDataModel)gridViewAdapter.getItem(position);
        ShopTypeJson type = (ShopTypeJson)data.getData();
        ShopListActivity.jump(getActivity(), type);
      }
    });
    gridView.setAdapter(gridViewAdapter);
  }

  /**
   * get grid data
   */
  private void getGridInitData() {
    MispBaseReqJson req = new MispBaseReqJson();
    WebServiceContext.getInstance().getShopManageRest(new MispHttpHandler() {

      @Override
      public void handle(MispHttpMessage message) {
        if (message.isSuccess()) {
          MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
          List<ShopTypeJson> typeList = rsp.GetReqCommonField(new TypeReference<List<ShopTypeJson>>() {

          });
          // The result is cached even when it is empty. Because initGridView tests for emptiness,
          // an empty list leads to a new request the next time the view is built.
          DataCache.getInstance().setTypeList(typeList);
          if (!ValidatorUtil.isEmpty(typeList)) {
            for (ShopTypeJson type : typeList) {
              MispGridDataModel gridData = new MispGridDataModel();
              gridData.setData(type);
              gridData.setImage(MemoryCache.getImageUrl() + type.getShop_type_icon());
              gridData.setName(type.getShop_type_name());
              mList.add(gridData);
            }
            gridViewAdapter.notifyDataSetChanged();
          }
        } else {
          showMessage(message);
        }
      }
    }).getShopTypeList(req);
  }

  @Override
  public boolean onMarkerClick(final Marker marker) {
    // Marker titles hold the type value written by generateMarks. The object attached is a
    // CustomerJson for couriers and a ShopJson for shops.
    switch (MarkerTitleEnum.getEnumByInt(marker.getTitle())) {
    case MARKER_PERSON:
      CourierInfoActivity.jump(this.getActivity(), (CustomerJson)marker.getObject());
      break;
    case MARKER_ADDR:
      ShopJson target = (ShopJson)marker.getObject();
      // Shops with status 0 do not open their product list.
      if (target.getShop_status() != 0 ) {
          Intent intent = new Intent(this.getActivity(), ProductTypeListActivity.class);
          intent.putExtra("SELECT_ITEM", target);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
      }
      break;
    default:
      break;
    }

    // Returning true consumes the click, so the map skips its default marker handling.
    return true;
  }

  // location listener
  @Override
  public void onLocationChanged(AMapLocation amapLocation) {
    if (mListener != null && amapLocation != null) {
      // An error code of 0 means the fix succeeded. Any other code is only logged.
      if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
        autoLocEnable = true;
        mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()))); // 移动地图中心
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18.0F)); // 移动摄像头
        // Current and target positions are both set to the fix. The target is what the shop and
        // courier queries send.
        DataCache.getInstance().updateCurrentPos(amapLocation.getLongitude(), amapLocation.getLatitude());
        DataCache.getInstance().updateTargetPos(amapLocation.getLongitude(), amapLocation.getLatitude());
        this.addMarkersToMap();
      } else {
        Log.e("AmapErr", "Location ERR:" + amapLocation.getAMapException().getErrorCode());
      }
    }
  }

  /**
   * add maps
   */
  private void addMarkersToMap() {
    // Markers are refreshed only when DataCache.isNear() returns false.
    if (!DataCache.getInstance().isNear()) {
      this.loadNearShop();
      // For a logged-in user, the cached customer gets the current position and is sent with
      // modifyCustomer. Couriers load only after that call succeeds, and the returned customer
      // replaces the cache; if the call fails, couriers are not reloaded.
      if (MemoryCache.isLogined()) {
        // update customer location detail
        MispBaseReqJson req = new MispBaseReqJson();
        CustomerJson customer = AppCache.getInstance().getCustomer();
        customer.setLoc_ns(DataCache.getInstance().getCurrentPos().getLoc_ns());
        customer.setLoc_we(DataCache.getInstance().getCurrentPos().getLoc_we());
        req.setObj(customer);
        WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {

          @Override
          public void handle(MispHttpMessage message) {
            if (message.isSuccess()) {
              loadNearCourier();
              MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
              CustomerJson json = rsp.GetReqCommonField(CustomerJson.class);
              if (json != null) {
                AppCache.getInstance().update(json);
              }
            }
          }
        }).modifyCustomer(req);
      } else {
        // Guests load couriers directly.
        this.loadNearCourier();
      }

    }
  }

  /**
   * load near shop
   */
  private void loadNearShop() {
    // The request asks for page 1 of up to 20 shops around the target position.
    MispBaseReqJson req = new MispBaseReqJson();
    req.setObj(DataCache.getInstance().getTargetPos());
    PageJson page = new PageJson();
    page.setCurrentPage(1);
    page.setPageSize(20);
    req.setPage(page);
    // When a shop request is still pending, the request built above is discarded.
    if (shopLoaded) {
      shopLoaded = false;
      WebServiceContext.getInstance().getShopManageRest(new MispHttpHandler() {

        @Override
        public void handle(MispHttpMessage message) {
          // The flag is reset before the success check, so a failed request does not block later
          // loads.
          shopLoaded = true;
          if (message.isSuccess()) {
            MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
            MispPageDataJson<ShopJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<ShopJson>>() {

            });
            List<ShopJson> shopList = pageData.getRows();
            // Visible shop markers are removed before the new page is drawn, so each load replaces
            // them.
            removeMarker(MarkerTitleEnum.MARKER_ADDR.getIntValue());
            if (!ValidatorUtil.isEmpty(shopList)) {
              for (ShopJson shop : shopList) {
                LatLng pos = new LatLng(shop.getShop_loc_we(), shop.getShop_loc_ns());
                generateMarks(pos, shop, MarkerTitleEnum.MARKER_ADDR.getIntValue(), shop.getShop_img(), shop.getShop_name(),
                    shop.getShop_trust_value(), shop.getShop_type());
              }
            }
          } else {
            showMessage(message);
          }
        }
      }).getNearShopList(req);
    }
  }

  /**
   * Mirrors loadNearShop for couriers: page 1 of up to 20 around the target position, guarded by
   * courierLoaded, with markers drawn using marktype 0.
   */
  private void loadNearCourier() {
    MispBaseReqJson req = new MispBaseReqJson();
    req.setObj(DataCache.getInstance().getTargetPos());
    PageJson page = new PageJson();
    page.setCurrentPage(1);
    page.setPageSize(20);
    req.setPage(page);
    if (courierLoaded) {
      courierLoaded = false;
      WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {

        @Override
        public void handle(MispHttpMessage message) {
          // Reset before the success check, as in loadNearShop.
          courierLoaded = true;
          if (message.isSuccess()) {
            MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
            MispPageDataJson<CustomerJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<CustomerJson>>() {

            });
            List<CustomerJson> customerList = pageData.getRows();
            // Visible courier markers are removed before the new page is drawn.
            removeMarker(MarkerTitleEnum.MARKER_PERSON.getIntValue());
            if (!ValidatorUtil.isEmpty(customerList)) {
              for (CustomerJson customer : customerList) {
                LatLng pos = new LatLng(customer.getLoc_we(), customer.getLoc_ns());
                generateMarks(pos, customer, MarkerTitleEnum.MARKER_PERSON.getIntValue(), customer.getHead_img(),
                    customer.getNick_name(), customer.getTrust_value(), 0);
              }
            }
          } else {
            showMessage(message);
          }
        }

      }).getNearCourierList(req);
    }
  }

  /**
   * remove the on-screen markers whose title is the given type
   * 
   * @param type
   */
  private void removeMarker(String type) {
    // getMapScreenMarkers covers only markers in the visible area, so markers off screen are not
    // removed.
    if (!ValidatorUtil.isEmpty(aMap.getMapScreenMarkers())) {
      for (Marker m : aMap.getMapScreenMarkers()) {
        if (!ValidatorUtil.isEmpty(m.getTitle()) && m.getTitle().equals(type)) {
          m.remove();
        }
      }
    }
  }

  /**
   * Adds a marker whose title is the type string used by removeMarker and onMarkerClick, and whose
   * object is the given item. The icon comes from MarkUtil.drawBitmap with name, value and
   * marktype. With no image path the marker is added at once without a picture; otherwise the
   * image is loaded and the marker is added in the complete or failed callback, with or without
   * the bitmap.
   */
  private void generateMarks(final LatLng pos, final Object obj, final String titleType, final String imgUrl, final String name, final float value,
      final int marktype) {
    final MarkerOptions mo = new MarkerOptions();
    mo.position(pos);
    mo.title(titleType);

    if (ValidatorUtil.isEmpty(imgUrl)) {
      mo.icon(BitmapDescriptorFactory.fromBitmap(MarkUtil.drawBitmap(this.getActivity(), name, value, null, marktype)));
      Marker marker = aMap.addMarker(mo);
      marker.setObject(obj);

    } else {
      // The image is requested at 70 by 70 pixels.
      ImageSize mImageSize = new ImageSize(70, 70);
      ImageLoader.getInstance().loadImage(MemoryCache.getImageUrl() + imgUrl, mImageSize, new SimpleImageLoadingListener() {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          mo.icon(BitmapDescriptorFactory.fromBitmap(MarkUtil.drawBitmap(getActivity(), name, value, loadedImage, marktype)));
          Marker marker = aMap.addMarker(mo);
          marker.setObject(obj);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
          mo.icon(BitmapDescriptorFactory.fromBitmap(MarkUtil.drawBitmap(getActivity(), name, value, null, marktype)));
          Marker marker = aMap.addMarker(mo);
          marker.setObject(obj);
        }
      });
    }

  }

  @Override
  public void onCameraChange(CameraPosition camPos) {
    // Any camera change stops location updates and turns off auto relocation, so the next fix no
    // longer moves the camera.
    if (mAMapLocationManager != null) {
      mAMapLocationManager.removeUpdates(HomeFragment.this);
    }
    autoLocEnable = false;
  }

  @Override
  public void onCameraChangeFinish(CameraPosition camPos) {
    // Only the target moves to the camera centre; the current position keeps the last fix.
    DataCache.getInstance().updateTargetPos(camPos.target.longitude, camPos.target.latitude);
    this.addMarkersToMap();
  }

  /**
   * These four callbacks belong to the platform location listener interface and are left empty;
   * AMapLocation fixes arrive through the other onLocationChanged.
   */
  @Override
  public void onLocationChanged(Location location) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  /**
   * 激活定位
   */
  @Override
  public void activate(OnLocationChangedListener listener) {
    mListener = listener;
    if (mAMapLocationManager == null) {
      mAMapLocationManager = LocationManagerProxy.getInstance(this.getActivity());
      // Requests fixes from the "lbs" provider at most every 60000 ms and every 10 m.
      mAMapLocationManager.requestLocationData("lbs", 60000, 10, this);
    }
  }

  /**
   * 停止定位
   */
  @Override
  public void deactivate() {
    mListener = null;
    if (mAMapLocationManager != null) {
      mAMapLocationManager.removeUpdates(this);
      mAMapLocationManager.destroy();
    }
    // Cleared in every case, so the next activate creates a new manager.
    mAMapLocationManager = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    mapView.onResume();
    // The pause has already run deactivate. The source is attached again, restarting location,
    // only if no camera move has turned auto location off.
    if (autoLocEnable) {
      aMap.setLocationSource(this);// 设置定位监听
      aMap.setMyLocationEnabled(true); // 显示自己的位置
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    mapView.onPause();
    // Location stops while the fragment is not visible.
    this.deactivate();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mapView.onDestroy();
    this.deactivate();
    // Removes the receiver added by registerBroadcast in onCreateView.
    this.getActivity().unregisterReceiver(receiveBroadCast);
  }

  /**
   * register broadcast
   */
  private void registerBroadcast() {
    receiveBroadCast = new HomeReceiver();
    IntentFilter filter = new IntentFilter();
    // The same constant serves as the action here and as the extra key read in HomeReceiver.
    filter.addAction(IntentCodeConst.BROAD_CAST_FLAG);
    this.getActivity().registerReceiver(receiveBroadCast, filter);
  }

  class HomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Only an int extra equal to BROADCAST_REFRESH_COURIER under the BROAD_CAST_FLAG action
      // reloads couriers. Other values are ignored.
      if (intent.getIntExtra(IntentCodeConst.BROAD_CAST_FLAG, 0) == IntentCodeConst.BROADCAST_REFRESH_COURIER) {
        // The reload still goes through the courierLoaded guard.
        loadNearCourier();
      }
    }
  }

}
