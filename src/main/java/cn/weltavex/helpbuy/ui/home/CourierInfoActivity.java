/*
 * Shows a courier's profile. A header holds the avatar, nickname and two rating bars, and a list
 * of label and value rows follows. jump puts the customer into the intent. initRes reads it back
 * and fills the data list, and initView fills the header. When no customer is present, both leave
 * the screen empty.
 */
package cn.weltavex.helpbuy.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.misp.constant.SexTypeEnum;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.info.MispInfoListActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.ui.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a courier's profile from the CustomerJson passed in the DATA_CUSTOMER extra.
 */
public class CourierInfoActivity extends MispInfoListActivity {
	/**
	 * Read from the intent in initRes, and null when the extra is absent.
	 */
	private CustomerJson courier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView relies on courier having been read by initRes; while courier is still null it
		// fills nothing.
		initView();

	}

	private void initView() {
		if (courier == null) {
			return;
		}
		RoundImageView img_head = (RoundImageView) findViewById(R.id.courier_img);
		if (!ValidatorUtil.isEmpty(courier.getHead_img())) {
			// The stored image path is relative and is joined to the base URL from MemoryCache.
			LoadImageUtil.getInstance().loadImage(img_head, MemoryCache.getImageUrl() + courier.getHead_img());
		}

		TextView txt_nickname = (TextView) findViewById(R.id.courier_nickname);
		txt_nickname.setText(courier.getNick_name());

		RatingBar rb_trust = (RatingBar) findViewById(R.id.courier_trust_rat);
		// The two ratings go straight to the rating bars without scaling.
		rb_trust.setRating(courier.getTrust_value());

		RatingBar rb_appear = (RatingBar) findViewById(R.id.courier_appear_rat);
		rb_appear.setRating(courier.getAppear_value());

	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_courier_info);
		activityRes.setName("快递员信息");
		listViewRes.setListView(R.id.courier_info_list);
		// Must be read before getDisplayData runs below, which builds rows only when courier is
		// set.
		courier = (CustomerJson) this.getIntent()
				.getSerializableExtra(IntentCodeConst.DATA_CUSTOMER);

		// Clearing first keeps the rows from being duplicated if initRes runs again.
		this.getDataList().clear();
		this.getDataList().addAll(this.getDisplayData());
	}

	public static void jump(Context context, CustomerJson customer) {
		Intent intent = new Intent(context, CourierInfoActivity.class);
		// initRes reads this same key back with getSerializableExtra.
		intent.putExtra(IntentCodeConst.DATA_CUSTOMER, customer);
		context.startActivity(intent);
	}

	// item type 1 is a label/value row, type 5 a separator
	private List<CommonItemMeta> getDisplayData() {
		List<CommonItemMeta> list = new ArrayList<CommonItemMeta>();
		if (courier != null) {
			list.add(new CommonItemMeta(1,
					"个性签名", courier.getSignature()));

			list.add(new CommonItemMeta(5, null,
					null));
			// The integer sex code is mapped to its enum, and the enum's string label is shown.
			list.add(new CommonItemMeta(1, "性别",
					SexTypeEnum.getEnumByInt(courier.getCustomer_sex())
							.getStrValue()));
			list.add(new CommonItemMeta(1, "联系电话",
					courier.getCellphone()));
			list.add(new CommonItemMeta(1, "可接单时间",
					courier.getAccept_period()));
			list.add(new CommonItemMeta(1, "可接单区域",
					courier.getAccept_area()));
		}
		return list;
	}

}
