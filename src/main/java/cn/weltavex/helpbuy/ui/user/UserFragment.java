/*
 * Builds the "me" tab. Its header shows the nickname and avatar taken from AppCache, or a login
 * prompt when no user is logged in. Every click first checks MemoryCache.isLogined and sends
 * logged-out users to login. Otherwise the click goes to user info, account, order history, the
 * courier or seller application, or settings. The user info and settings screens are opened for a
 * result, and onActivityResult redraws the header through initView. The two application buttons
 * check the cached apply state, and a state still under review is fetched again from the server
 * before the page opens.
 */
package cn.weltavex.helpbuy.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.constant.ApplyStateEnum;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.ui.LoginActivity;
import cn.weltavex.helpbuy.ui.msg.OrderHistoryActivity;
import cn.weltavex.helpbuy.ui.user.account.AccountActivity;
import cn.weltavex.helpbuy.ui.user.courier.CourierApplyActivity;
import cn.weltavex.helpbuy.webservice.up.model.base.AccountJson;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseFragment;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.ui.widget.RoundImageView;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

/**
 * 我的
 */
public class UserFragment extends MispBaseFragment {

	/**
	 * rootView and the two header views are set once in onCreateView and reused by initView on
	 * every refresh.
	 */
	private View rootView;// 视图
	private TextView txt_nickname;// 呢称
	private RoundImageView head_img;// 头像

	@Override
	public void initRes() {
		fragmentRes.setImage(R.drawable.tab_icon_user);
		fragmentRes.setName(R.string.tabbar_user);
		fragmentRes.getButtonIDList().add(R.id.user_setting_btn);
		fragmentRes.getButtonIDList().add(R.id.user_apply_courier_btn);
		fragmentRes.getButtonIDList().add(R.id.user_apply_shop_btn);
		fragmentRes.getButtonIDList().add(R.id.user_account_btn);
		fragmentRes.getButtonIDList().add(R.id.user_order_btn);
		fragmentRes.setFragmentView(R.layout.user_fragment);
	}

	/**
	 * pd is shared between loadAccount and its response handler, which dismisses it.
	 */
	private ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header views below are looked up in the view the base class returns, so that layout
		// must contain these IDs.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		head_img = (RoundImageView) rootView.findViewById(R.id.user_head_img);
		txt_nickname = (TextView) rootView
				.findViewById(R.id.user_info_nickname);
		initView();
		// The header area is not in the button ID list, so its listener is attached here. It still
		// goes through onClick.
		View user_edit_view = rootView.findViewById(R.id.user_info_view);
		user_edit_view.setOnClickListener(this);
		return rootView;
	}

	/**
	 * 初始化页面数据
	 */
	private void initView() {
		if (MemoryCache.isLogined()) {
			// 设置昵称
			if (!ValidatorUtil
					.isEmpty(AppCache.getInstance().getCustomer().getNick_name()))
				txt_nickname.setText(AppCache.getInstance().getCustomer()
						.getNick_name());
			else
				txt_nickname.setText("点击完善个人信息");
			// 设置头像
			if (!ValidatorUtil.isEmpty(AppCache.getInstance().getCustomer()
					.getHead_img())) {
				// The avatar URL is the image base URL plus the cached head_img name. When
				// head_img is empty, nothing is loaded and the view keeps its current image.
				LoadImageUtil.getInstance().loadImage(
						head_img,
						MemoryCache.getImageUrl()
								+ AppCache.getInstance().getCustomer()
										.getHead_img());
			}
		} else {
			txt_nickname.setText("登录/注册");
			// When logged out, the default avatar's drawable resource ID is passed to the loader
			// as a string.
			LoadImageUtil.getInstance()
					.loadImage(head_img,
							String.valueOf(R.drawable.default_head));
		}
	}

	@Override
	public void onClick(View v) {
		// A logged-out user can open only the login screen, with request code 1. The click is
		// never routed further.
		if (!MemoryCache.isLogined()) {
			LoginActivity.jump(getActivity(), getClass(), 1);
			return;
		}
		switch (v.getId()) {
		case R.id.user_info_view:
			Intent i = new Intent(getActivity(), UserInfoActivity.class);
			i.putExtra(IntentCodeConst.DATA_CUSTOMER, AppCache.getInstance().getCustomer());
			// REQUEST_CODE is not checked on return; onActivityResult refreshes for any result.
			startActivityForResult(i, IntentCodeConst.REQUEST_CODE);
			break;
		case R.id.user_account_btn:
			loadAccount();
			break;
		case R.id.user_order_btn:
			JumpToActivity(getActivity(), OrderHistoryActivity.class);
			break;
		// 申请快递员
		case R.id.user_apply_courier_btn:
			ValidatorCourierApplay();
			break;
		// 申请商家
		case R.id.user_apply_shop_btn:
			ValidatorSellerApplay();
			break;
		case R.id.user_setting_btn:
			// Started for a result so that returning from settings, including after exit clears
			// the cache, refreshes the header.
			Intent set_intent = new Intent(getActivity(), SettingActivity.class);
			startActivityForResult(set_intent, IntentCodeConst.REQUEST_CODE);
			break;
		}
	}

	/**
	 * 请求后台获取账户信息
	 */
	private void loadAccount() {
		// The dialog can be cancelled by the user, but the handler still calls dismiss when the
		// response arrives.
		pd = ProgressDialog.show(getActivity(), null, "正在查询账户信息……");
		pd.setCancelable(true);
		MispBaseReqJson req = new MispBaseReqJson();
		// The request body is only the user_id of the cached customer.
		req.setObj(AppCache.getInstance().getCustomer().getUser_id());
		WebServiceContext.getInstance().getAccountManageRest(
				new MispHttpHandler() {
					@Override
					public void handle(MispHttpMessage message) {
						pd.dismiss();
						if (message.isSuccess()) {
							MispBaseRspJson rsp = (MispBaseRspJson) message
									.getMessage().obj;
							// The account is read from the response and passed straight to
							// AccountActivity. It is not cached here.
							AccountJson account = rsp
									.GetReqCommonField(AccountJson.class);
							AccountActivity.jump(getActivity(), account);
						} else {
							showMessage(message);
						}
					}
				}).getUserAccount(req);
	}

	/**
	 * 验证快递员申请状态，符合条件跳转申请页
	 */
	private void ValidatorCourierApplay() {
		// NOT_REGISTERED, AGREED and REFUSED open the courier application directly. APPROVING
		// first queries the server through checkApply(1). Any other state does nothing.
		switch (ApplyStateEnum.getEnumByInt(AppCache.getInstance()
				.getCustomer().getCourier_state())) {
		case NOT_REGISTERED:
		case AGREED:
		case REFUSED:
			CourierApplyActivity.jump(getActivity(), AppCache.getInstance()
					.getCustomer());
			break;
		case APPROVING:
			checkApply(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 验证商家申请状态，符合条件跳转申请页
	 */
	private void ValidatorSellerApplay() {
		// This uses the same state rules as the courier button, applied to seller_state, with type
		// 2 for checkApply.
		switch (ApplyStateEnum.getEnumByInt(AppCache.getInstance()
				.getCustomer().getSeller_state())) {
		case NOT_REGISTERED:
		case AGREED:
		case REFUSED:
			ShopManageApplyActivity.jump(getActivity(), AppCache.getInstance()
					.getCustomer());
			break;
		case APPROVING:
			checkApply(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 查询用户信息，判断申请审核状态，符合条件跳转申请页
	 * 
	 * @param type
	 *            1快递员；2商家
	 */
	private void checkApply(final int type) {
		// checkApply fetches the customer, refreshes AppCache, and then always opens the
		// application page for the given type. A toast is shown only when the fresh state is still
		// APPROVING.
		MispBaseReqJson req = new MispBaseReqJson();
		// The lookup uses the user id from the cached user object, not the cached customer.
		req.setObj(AppCache.getInstance().getUser().getUser_id());
		WebServiceContext.getInstance().getCustomerManageRest(
				new MispHttpHandler() {
					@Override
					public void handle(MispHttpMessage message) {
						if (message.isSuccess()) {
							MispBaseRspJson rsp = (MispBaseRspJson) message
									.getMessage().obj;
							CustomerJson customer = rsp
									.GetReqCommonField(CustomerJson.class);
							// The cache is updated before the jump so the page receives the fresh
							// customer. For example, if the server now reports REFUSED, no toast
							// is shown and the page opens with REFUSED.
							AppCache.getInstance().update(customer);
							// Type 2 reads seller_state; any other type reads courier_state.
							int applyState = (type == 2) ? customer
									.getSeller_state() : customer
									.getCourier_state();
							if (ApplyStateEnum.getEnumByInt(applyState) == ApplyStateEnum.APPROVING)
								showMessage("您的申请还在审核，请耐心等待");
							if (type == 1)
								CourierApplyActivity.jump(getActivity(),
										AppCache.getInstance().getCustomer());
							if (type == 2)
								ShopManageApplyActivity.jump(getActivity(),
										AppCache.getInstance().getCustomer());
						} else {
							showMessage(message);
						}
					}
				}).getCustomer(req);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No request or result code is checked, so any returning activity triggers a header
		// refresh.
		super.onActivityResult(requestCode, resultCode, data);
		// 刷新个人信息
		initView();
	}
}
