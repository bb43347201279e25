/*
 * Runs the application screen for the seller (shop manager) role by reusing the courier
 * application screen and changing its data and actions. onCreate fills the status and note views
 * from the customer's seller fields. initRes renames the screen and sets the apply status from
 * seller_state. getBtnData builds the read-only rows. On submit, onClick marks seller_state as
 * APPROVING, sends shopManagerApply, and on success writes the customer into AppCache and closes.
 */
package cn.weltavex.helpbuy.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.constant.ApplyStateEnum;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.ui.user.courier.CourierApplyActivity;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户身份【店家经营管理员】进行审核
 */
public class ShopManageApplyActivity extends CourierApplyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The integer seller_state is mapped through ApplyStateEnum to the status text, and a null
		// approval note shows as an empty string.
		txt_apply_status.setText(ApplyStateEnum.getEnumByInt(customer.getSeller_state()).getStrValue());
		txt_apply_note.setText(StrUtil.noNullStr(customer.getSeller_approve_info()));
		// This runs after super.onCreate, so the title save button stays invisible on this screen
		// whatever the parent chain set.
		save_btn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initRes() {
		super.initRes();
		// Set after the parent call so this title replaces the one the parent set.
		activityRes.setName("商家管理员审核");
		setApply_status(customer.getSeller_state());
	}

	public static void jump(Context context, CustomerJson customer) {
		Intent intent = new Intent(context, ShopManageApplyActivity.class);
		// The key DATA_CUSTOMER must match the key UserInfoActivity.initRes reads with
		// getSerializableExtra.
		intent.putExtra(IntentCodeConst.DATA_CUSTOMER, customer);
		context.startActivity(intent);
	}
	
	@Override
	protected List<CommonItemMeta> getBtnData() {
		List<CommonItemMeta> btnList = new ArrayList<CommonItemMeta>();
		btnList.add(new CommonItemMeta(5, null, null));
		btnList.add(new CommonItemMeta(3, UserInfoActivity.REALNAME, StrUtil.noNullStr(customer.getReal_name())));
		btnList.add(new CommonItemMeta(1, UserInfoActivity.CELLPHONE, StrUtil.noNullStr(customer.getCellphone())));
		btnList.add(new CommonItemMeta(3, UserInfoActivity.EMAIL, StrUtil.noNullStr(customer.getEmail())));
		btnList.add(new CommonItemMeta(3, UserInfoActivity.ID_CARD_NUM, StrUtil.noNullStr(customer.getId_card_num())));
		// strUrl stays empty when there is no ID card image. Otherwise it is the image base URL
		// with the stored file name appended.
		String strUrl = "";
		if (!ValidatorUtil.isEmpty(customer.getId_card_img())) {
			strUrl = MemoryCache.getImageUrl() + customer.getId_card_img();
		}
		btnList.add(new CommonItemMeta(9, UserInfoActivity.ID_CARD_IMG, null, strUrl));
		return btnList;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_info_submit_btn) {
			MispBaseReqJson req = new MispBaseReqJson();
			// The state is changed before the request is built, so the server receives APPROVING
			// and the cache update on success stores APPROVING too.
			customer.setSeller_state(ApplyStateEnum.APPROVING.getIntValue());
			req.setObj(customer);
			WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					if (message.isSuccess()) {
						showMessage("审核提交成功");
						// Caching the APPROVING state means the next tap on the seller button in
						// UserFragment goes through checkApply(2) instead of opening this page
						// directly.
						AppCache.getInstance().update(customer);
						finish();
					} else {
						showMessage(message);
					}
				}
			}).shopManagerApply(req);
		}
	}
}
