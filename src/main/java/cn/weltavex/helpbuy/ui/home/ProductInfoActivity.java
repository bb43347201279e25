/*
 * Shows one product passed in under the "SELECT_ITEM" extra and lets the user pick a quantity and
 * add it to the cart in OrderCache. The cart accepts products from one shop only: adding is
 * allowed when the cart has no shop or the same shop_id; otherwise the user is sent to the cart
 * tab to submit first. The title button shows the cart count and opens the cart tab.
 */
package cn.weltavex.helpbuy.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.OrderCache;
import cn.weltavex.helpbuy.ui.MainTabbarActivity;
import cn.weltavex.helpbuy.ui.base.ShopActivityManage;
import cn.weltavex.helpbuy.ui.cart.CartFragment;
import cn.weltavex.helpbuy.webservice.up.model.base.ProductJson;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.ui.widget.CicleAddAndSubView;
import cn.weltavex.misp.ui.widget.CicleAddAndSubView.OnNumChangeListener;

/**
 * ProductInfoActivity
 */
public class ProductInfoActivity extends MispBaseActivtiy {

  private ProductJson product;
  private Button save_btn;
  private CicleAddAndSubView addandsub;
  /**
   * Starts at 1 to match the stepper's initial value, is kept in sync by its listener, and gives
   * the quantity added in onClick.
   */
  private int product_num = 1; // 商品数量

  @Override
  public void initRes() {
    activityRes.setAvtivityView(R.layout.activity_product_info);
    activityRes.setName("产品信息");
    activityRes.getButtonIDList().add(R.id.product_info_cart_btn);
    // Read with the same "SELECT_ITEM" key that jump and HomeFragment write.
    product = (ProductJson)getIntent().getSerializableExtra("SELECT_ITEM");
  }

  public static void jump(Context context, ProductJson product) {
    Intent intent = new Intent(context, ProductInfoActivity.class);
    intent.putExtra("SELECT_ITEM", product);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.initView();
    // Registered with ShopActivityManage, the same manager whose exit runs in saveOnClick.
    ShopActivityManage.getInstance().addActivity(this);
  }

  /**
   * init view
   */
  private void initView() {
    save_btn = (Button)this.findViewById(R.id.misp_title_save);
    save_btn.setBackgroundResource(R.drawable.top_cart);
    // The title save button is restyled as a cart icon showing the number of order details now in
    // OrderCache.
    int curNum = OrderCache.getInstance().getOrderDetailNum();
    save_btn.setText(String.valueOf(curNum));
    save_btn.setTextSize(10);
    save_btn.setTextColor(this.getResources().getColor(R.color.content_text_color_red));

    addandsub = (CicleAddAndSubView)this.findViewById(R.id.product_info_num_btn);
    // The stepper updates its own display, and the listener copies each new value into
    // product_num.
    addandsub.setAutoChangeNumber(true);
    addandsub.setNum(1);
    addandsub.setOnNumChangeListener(new OnNumChangeListener() {

      @Override
      public void onNumChange(View view, int stype, int num) {
        product_num = num;
      }
    });
    TextView txt_name = (TextView)this.findViewById(R.id.product_info_name);
    txt_name.setText(product.getProduct_name());
    TextView txt_desp = (TextView)this.findViewById(R.id.product_info_desp);
    txt_desp.setText(product.getProduct_desp());
    TextView txt_package = (TextView)this.findViewById(R.id.product_info_package);
    txt_package.setText(product.getProduct_package());
    TextView txt_spec = (TextView)this.findViewById(R.id.product_info_spec);
    txt_spec.setText(product.getProduct_spec());
    TextView txt_price = (TextView)this.findViewById(R.id.product_info_price);
    // The price is shown with a yuan sign and the value's default string form, with no formatting.
    txt_price.setText("￥" + String.valueOf(product.getCurrent_price()));
    ImageView product_img = (ImageView)this.findViewById(R.id.product_info_img);
    // An image loads only when a path exists; otherwise the layout's default stays.
    if (!ValidatorUtil.isEmpty(product.getProduct_img_1())) {
      LoadImageUtil.getInstance().loadImage(product_img, MemoryCache.getImageUrl() + product.getProduct_img_1());
    }

  }

  @Override
  public void saveOnClick(View v) {
    // Opens the cart tab, then exits through the manager this activity joined in onCreate.
    MainTabbarActivity.jump(this, CartFragment.class);
    ShopActivityManage.getInstance().exit(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.product_info_cart_btn) {
      // 代购商品店铺检测
      if (OrderCache.getInstance().getShop() == null || OrderCache.getInstance().getShop().getShop_id() == product.getShop_id()) {
        showMessage("产品加入购物车");
        // 更新订单信息
        OrderCache.getInstance().updateOrderDetail(product, product_num);
        this.finish();
      } else {
        showMessage("您购买的是不同商家的产品，请先提交订单");
        MainTabbarActivity.jump(this, CartFragment.class);
      }
    }
  }

}
