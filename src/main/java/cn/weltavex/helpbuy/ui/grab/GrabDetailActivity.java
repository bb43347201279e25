/*
 * Shows one order passed in through the SELECT_ITEM extra, with its product lines loaded from the
 * server into a list and two action buttons. Button labels and visibility depend on the order
 * status and on whether the logged-in user created the order. onClick chooses the action from the
 * submit button's current label, so the label set by initButton decides which request is sent.
 * Each status change shows the shared progress dialog pd and sends the order through the order
 * management REST service; on success it returns RESULT_CODE and closes. The voice button toggles
 * between downloading and playing the voice message and stopping it, tracked by isFirst and talk.
 */
package cn.weltavex.helpbuy.ui.grab;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.constant.ApplyStateEnum;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.constant.OrderStatusEnum;
import cn.weltavex.helpbuy.constant.WorkStateEnum;
import cn.weltavex.helpbuy.ui.LoginActivity;
import cn.weltavex.helpbuy.ui.msg.OrderMessageActivity;
import cn.weltavex.helpbuy.util.voice.TalkNetManager;
import cn.weltavex.helpbuy.webservice.up.model.base.OrderDetailJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ViewOrderJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * The type argument is the row type: loadListRecv turns the server response into OrderDetailJson
 * rows and getListItemView draws each one.
 */
public class GrabDetailActivity extends MispListActivity<OrderDetailJson> {

	/**
	 * Read from the intent in initRes; the status-change methods write new values into this same
	 * object before sending it.
	 */
	private ViewOrderJson order;

	/**
	 * These labels also serve as state: onClick compares the submit button's text with them to
	 * pick the action, so a label change alters both display and dispatch.
	 */
	private final String GRAB_BTN = "我要接单";
	private final String BUY_BTN = "购买成功";
	private final String CHECK_BTN = "确认查收";
	private final String CANCEL_BTN = "取消订单";
	// 此时订单被当做废弃删除
	private final String DELETE_BTN = "删除订单";
	private final String RE_CREATE_BTN = "重新提交";
	private Button submit_btn;
	private Button cancel_btn;
	/**
	 * One dialog shared by every request method; each method replaces it before sending, and its
	 * handler dismisses it.
	 */
	private ProgressDialog pd;

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_grab_detail);
		activityRes.setName("订单详情");
		// Both button ids are registered with the base class, which routes their clicks to
		// onClick.
		activityRes.getButtonIDList().add(R.id.grab_detail_btn);
		activityRes.getButtonIDList().add(R.id.grab_detail_cancel_btn);
		this.listViewRes.setListView(R.id.grab_detail_list);
		this.listViewRes.setListItemView(R.layout.list_item_grab_detail);
		this.setAdapterForScrollView();
		// onCreate, initButton and initView all dereference order, so this extra must be present.
		order = (ViewOrderJson) getIntent().getSerializableExtra("SELECT_ITEM");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.submit_btn = (Button) this.findViewById(R.id.grab_detail_btn);
		// Defaults before initButton adjusts them; a status that hits the default branch keeps
		// GRAB_BTN and CANCEL_BTN.
		this.submit_btn.setText(GRAB_BTN);
		this.cancel_btn = (Button) this.findViewById(R.id.grab_detail_cancel_btn);
		this.cancel_btn.setText(CANCEL_BTN);

		Button play_btn = (Button) this.findViewById(R.id.grab_detail_play_btn);
		// INVISIBLE keeps the button's space in the layout; the listener is still attached.
		if(ValidatorUtil.isEmpty(order.getVoice_msg()))
			play_btn.setVisibility(View.INVISIBLE);
		play_btn.setOnClickListener(this);

		this.initButton();
		this.initView();
		
		final ListView detailList = (ListView)this.findViewById(R.id.grab_detail_list);
		CheckBox list_chk = (CheckBox)this.findViewById(R.id.grab_detail_list_chk);
		// Checking the box shows the product list and unchecking removes it from the layout with
		// GONE.
		list_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					detailList.setVisibility(View.VISIBLE);
				}else{
					detailList.setVisibility(View.GONE);
				}
			}
			
		});
	}
	
	public static void jump(Context context, ViewOrderJson order) {
		Intent i = new Intent();
		i.setClass(context, GrabDetailActivity.class);
		// NEW_TASK lets a caller start this screen from a context that is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("SELECT_ITEM", order);
		context.startActivity(i);
	}

	/**
	 * Maps status and role to buttons. For example, a courier viewing a GRABBED order gets BUY_BTN
	 * plus a visible cancel button, so submit calls buyOrder and cancel calls toCancelOrder. Some
	 * branches set only the label and leave visibility as it was.
	 */
	private void initButton() {
		if (MemoryCache.isLogined()) {
			switch (OrderStatusEnum.getEnumByInt(order.getOrder_status())) {
			case CREATED:
			case TO_PAY:
				// Before grabbing, the creator can only cancel, while anyone else sees GRAB_BTN.
				if (isCreator()) {
					this.submit_btn.setVisibility(View.GONE);
					this.cancel_btn.setVisibility(View.VISIBLE);
				} else {
					this.submit_btn.setText(GRAB_BTN);
				}
				break;
			case GRABBED:
				if (isCreator()) {
					this.submit_btn.setVisibility(View.GONE);
					this.cancel_btn.setVisibility(View.GONE);
				} else {
					this.submit_btn.setText(BUY_BTN);
					this.cancel_btn.setVisibility(View.VISIBLE);
				}
				break;
			case SENDING:
				if (isCreator()) {
					this.submit_btn.setText(CHECK_BTN);
				} else {
					this.submit_btn.setVisibility(View.GONE);
					this.cancel_btn.setVisibility(View.GONE);
				}
				break;
			case FINISHED:
			case CANCELED:
				if (isCreator()) {
					this.submit_btn.setText(DELETE_BTN);
				} else {
					this.submit_btn.setVisibility(View.GONE);
					this.cancel_btn.setVisibility(View.GONE);
				}
				break;
			// The creator can resubmit, which sets the status back to CREATED, or cancel; other
			// users get no buttons.
			case TO_CANCEL:
				if(isCreator()){
					this.submit_btn.setVisibility(View.VISIBLE);
					this.submit_btn.setText(RE_CREATE_BTN);
					this.cancel_btn.setVisibility(View.VISIBLE);
				}
				else{
					this.submit_btn.setVisibility(View.GONE);
					this.cancel_btn.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		} else {
			// A visitor who is not logged in sees GRAB_BTN, but pressing it opens the login screen
			// instead of grabbing.
			this.submit_btn.setText(GRAB_BTN);
		}

	}

	/**
	 * True only when logged in and the cached user's id matches the order's creator_id; it
	 * controls both the buttons and which price initView shows.
	 */
	private boolean isCreator() {
		return MemoryCache.isLogined()
				&& AppCache.getInstance().getUser().getUser_id() == order.getCreator_id();
	}

	private void initView() {
		TextView txt_order_code = (TextView) this.findViewById(R.id.grab_detail_order_code);
		txt_order_code.setText(order.getOrder_code());

		TextView txt_sign_price = (TextView) this.findViewById(R.id.grab_detail_price);
		// The creator sees total price with the courier tips in brackets; everyone else sees
		// total_sign_price.
		if (isCreator()) {
			txt_sign_price.setText("￥" + order.getTotal_price() + "(佣金:"
					+ order.getCourier_tips() + ")");
		} else {
			txt_sign_price.setText("￥" + order.getTotal_sign_price());
		}

		TextView txt_creator = (TextView) this.findViewById(R.id.grab_detail_contacts);
		txt_creator.setText(order.getCreator_nickname());

		TextView txt_contact_phone = (TextView) this.findViewById(R.id.grab_detail_conatct_phone);
		txt_contact_phone.setText(order.getCreator_phone());

		TextView txt_delivery_addr = (TextView) this.findViewById(R.id.grab_detail_addr);
		txt_delivery_addr.setText(order.getDelivery_addr());

		TextView txt_delivery_time = (TextView) this.findViewById(R.id.grab_detail_time);
		txt_delivery_time.setText(order.getDelivery_time());

		TextView txt_shop_name = (TextView) this.findViewById(R.id.grab_detail_shop_name);
		txt_shop_name.setText(order.getShop_name());

		TextView txt_shop_addr = (TextView) this.findViewById(R.id.grab_detail_shop_addr);
		txt_shop_addr.setText(order.getShop_addr());

		TextView txt_invoce = (TextView) this.findViewById(R.id.grab_detail_invoce_info);
		txt_invoce.setText(order.getInvoice_note());

		TextView txt_note = (TextView) this.findViewById(R.id.grab_detail_note);
		txt_note.setText(order.getOrder_note());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.grab_detail_btn) {
			if (MemoryCache.isLogined()) {
					// The checks are separate ifs, but the label does not change before the next
					// check, so at most one action runs per click.
					if (this.submit_btn.getText().toString().equals(GRAB_BTN)) {
						// A courier must have work status other than STOP and courier_state AGREED
						// before a grab request is sent; otherwise a toast explains why and
						// nothing is sent.
						if (AppCache.getInstance().getCustomer().getCourier_work_status() == WorkStateEnum.STOP.getIntValue()) {
							this.showToast(GrabDetailActivity.this, "您还未开启接单，请返回开启");
							return;
						}
						if (AppCache.getInstance().getCustomer().getCourier_state() != ApplyStateEnum.AGREED.getIntValue()) {
							this.showToast(GrabDetailActivity.this, "您还未成为快递员，不能进行抢单");
							return;
						}
						this.grabOrder();
					}
					if (this.submit_btn.getText().toString().equals(BUY_BTN)) {
						this.buyOrder();
					}
					if (this.submit_btn.getText().toString().equals(CHECK_BTN)) {
						this.checkOrder();
					}
					if (this.submit_btn.getText().toString().equals(DELETE_BTN)) {
						this.deleteOrder();
					}
					if(this.submit_btn.getText().toString().equals(RE_CREATE_BTN)){
						modifyOrderStatus(OrderStatusEnum.CREATED.getIntValue(), "提单重新提交成功！");
					}
			} else {
				// REQUEST_CODE identifies the login result; onActivityResult then sets the buttons for
				// the user now logged in.
				LoginActivity.jump(this, IntentCodeConst.REQUEST_CODE);
			}
		}
		if (v.getId() == R.id.grab_detail_play_btn) {
			playVoice(order.getVoice_msg());
		}
		// The creator's cancel goes to cancelOrder; a courier's cancel goes to toCancelOrder.
		if(v.getId() == R.id.grab_detail_cancel_btn){
			if(this.isCreator()){
				this.cancelOrder();
			}
			else{
				this.toCancelOrder();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login result refreshes the buttons and fields for the new user.
		if (requestCode == IntentCodeConst.REQUEST_CODE && resultCode == IntentCodeConst.RESULT_CODE) {
			this.initButton();
			this.initView();
		}
	}

	private boolean isFirst = true;
	private TalkNetManager talk;

	/**
	 * Toggle: the first press creates a manager and downloads and plays the file, setting isFirst
	 * to false. The next press, if a player exists, stops and releases it and resets isFirst to
	 * true. If no player exists yet, it starts a new download instead.
	 */
	private void playVoice(String fileName) {
		if (isFirst) {
			isFirst = false;
			talk = new TalkNetManager();
			talk.setDownloadFileServerUrl(MemoryCache.getImageUrl());
			talk.downloadFileAndPlay(fileName);
		} else {
			if (talk == null || talk.getMPlayer() == null) {
				isFirst = false;
				talk = new TalkNetManager();
				talk.setDownloadFileServerUrl(MemoryCache.getImageUrl());
				talk.downloadFileAndPlay(fileName);
			} else {
				// 播放完就调到开始状态
				isFirst = true;
				talk.getMPlayer().stop();
				talk.getMPlayer().release();
				talk = null;
			}
		}
	}

	private void toCancelOrder(){
		// Courier-side cancel: the order is sent unchanged, and the server message is shown on
		// both success and failure.
		pd = ProgressDialog.show(this, null, "正在取消订单！");
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(order);
		WebServiceContext.getInstance().getOrderManageRest(new MispHttpHandler() {

			@Override
			public void handle(MispHttpMessage message) {
				pd.dismiss();
				showMessage(message);
				if (message.isSuccess()) {
					// RESULT_CODE is returned to the caller, the same code used by the other status
					// changes.
					GrabDetailActivity.this.setResult(IntentCodeConst.RESULT_CODE);
					GrabDetailActivity.this.finish();
				}
			}
		}).toCancelOrder(req);
	}
	
	private void deleteOrder(){// 修改订单状态
		this.modifyOrderStatus(OrderStatusEnum.DISCARDED.getIntValue(), "删除订单成功！");
	}
	
	private void cancelOrder(){
		// Creator-side cancel, sent unchanged to the cancelOrder endpoint.
		pd = ProgressDialog.show(this, null, "正在取消订单！");
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(order);
		WebServiceContext.getInstance().getOrderManageRest(new MispHttpHandler() {

			@Override
			public void handle(MispHttpMessage message) {
				pd.dismiss();
				if (message.isSuccess()) {
					GrabDetailActivity.this.showMessage(message);
					GrabDetailActivity.this.setResult(IntentCodeConst.RESULT_CODE);
					GrabDetailActivity.this.finish();
				} else {
					showMessage(message);
				}
			}
		}).cancelOrder(req);
	}

	/**
	 * The new status is written into the order object itself, which is then sent as the request
	 * body. On success the activity returns RESULT_CODE to its caller and closes. On failure it
	 * only shows the server message.
	 */
	private void modifyOrderStatus(int status,final String msg){
		pd = ProgressDialog.show(this, null, "正在修改订单状态！");
		MispBaseReqJson req = new MispBaseReqJson();
		// Set before the request is built because the order object itself is the request body.
		order.setOrder_status(status);
		req.setObj(order);
		WebServiceContext.getInstance().getOrderManageRest(new MispHttpHandler() {

			@Override
			public void handle(MispHttpMessage message) {
				pd.dismiss();
				if (message.isSuccess()) {
					GrabDetailActivity.this.showMessage(msg);
					GrabDetailActivity.this.setResult(IntentCodeConst.RESULT_CODE);
					GrabDetailActivity.this.finish();
				} else {
					showMessage(message);
				}
			}
		}).modifyOrder(req);
	}
	
	private void checkOrder() {// 修改订单状态
		// Marks the order FINISHED but sends it to confirmOrder rather than modifyOrder.
		pd = ProgressDialog.show(this, null, "正在修改订单状态！");
		MispBaseReqJson req = new MispBaseReqJson();
		order.setOrder_status(OrderStatusEnum.FINISHED.getIntValue());
		req.setObj(order);
		WebServiceContext.getInstance().getOrderManageRest(new MispHttpHandler() {

			@Override
			public void handle(MispHttpMessage message) {
				pd.dismiss();
				if (message.isSuccess()) {
					GrabDetailActivity.this.showMessage("确认成功！");
					GrabDetailActivity.this.setResult(IntentCodeConst.RESULT_CODE);
					GrabDetailActivity.this.finish();
				} else {
					showMessage(message);
				}
			}
		}).confirmOrder(req);
	}

	private void buyOrder() {// 修改订单状态
		// The courier reports the purchase, which moves the order to SENDING.
		this.modifyOrderStatus(OrderStatusEnum.SENDING.getIntValue(), "购买成功！");
	}

	/**
	 * Before sending, the order is marked GRABBED and filled with the current customer's id,
	 * nickname and phone as courier. On success a BROAD_CAST_FLAG_GRAB broadcast carrying
	 * BROADCAST_REFRESH_GRAB is sent, the message screen is opened and this screen closes.
	 */
	private void grabOrder() {// 修改订单状态
		pd = ProgressDialog.show(this, null, "开始抢单！");
		MispBaseReqJson req = new MispBaseReqJson();
		order.setOrder_status(OrderStatusEnum.GRABBED.getIntValue());
		// Courier fields come from the cached customer, while isCreator reads the cached user.
		order.setCourier_id(AppCache.getInstance().getCustomer().getUser_id());
		order.setCourier_nickname(AppCache.getInstance().getCustomer().getNick_name());
		order.setCourier_phone(AppCache.getInstance().getCustomer().getCellphone());
		req.setObj(order);
		WebServiceContext.getInstance().getOrderManageRest(new MispHttpHandler() {

			@Override
			public void handle(MispHttpMessage message) {
				pd.dismiss();
				if (message.isSuccess()) {
					GrabDetailActivity.this.showMessage("抢单成功！");
					Intent intent = new Intent(IntentCodeConst.BROAD_CAST_FLAG_GRAB);
					// The action string and the extra key are the same constant, and the extra
					// value tells receivers to refresh grab lists.
					intent.putExtra(IntentCodeConst.BROAD_CAST_FLAG_GRAB, IntentCodeConst.BROADCAST_REFRESH_GRAB);
					GrabDetailActivity.this.sendBroadcast(intent);
					Intent i = new Intent();
					i.setClass(GrabDetailActivity.this, OrderMessageActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GrabDetailActivity.this.startActivity(i);
					GrabDetailActivity.this.finish();
				} else {
					showMessage(message);
				}
			}
		}).modifyOrder(req);
	}

	@Override
	public View getListItemView(View view, OrderDetailJson item) {
		TextView txt_info = (TextView) view.findViewById(R.id.item_grab_detail_info);
		// Name, spec, package and volume are joined with no separators, so for example "Milk" and
		// "1L" show as "Milk1L".
		StringBuffer sb = new StringBuffer();
		sb.append(StrUtil.noNullStr(item.getProduct_name()));
		sb.append(StrUtil.noNullStr(item.getProduct_spec()));
		sb.append(StrUtil.noNullStr(item.getProduct_package()));
		sb.append(StrUtil.noNullStr(item.getProduct_volume()));
		txt_info.setText(sb.toString());

		TextView txt_num = (TextView) view.findViewById(R.id.item_grab_detail_num);
		txt_num.setText(String.valueOf(item.getProduct_num()));

		TextView txt_weight = (TextView) view.findViewById(R.id.item_grab_detail_weight);
		txt_weight.setText(String.valueOf(item.getProduct_weight()));

		return view;
	}

	@Override
	public void loadSendList() {
		MispBaseReqJson req = new MispBaseReqJson();
		List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
		conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "order_id", order.getOrder_id()));
		req.setConditionList(conditionList);
		// Filters on the shown order's id with one EQUAL condition; this activity is the handler,
		// so the reply reaches loadListRecv through the base class.
		WebServiceContext.getInstance().getOrderManageRest(this).getOrderDetail(req);
	}

	@Override
	public List<OrderDetailJson> loadListRecv(Object obj) {
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		// The anonymous TypeReference subclass keeps the List<OrderDetailJson> element type at run
		// time so the response field can be converted into typed rows.
		return rsp.GetReqCommonField(new TypeReference<List<OrderDetailJson>>() {
		});
	}

}
