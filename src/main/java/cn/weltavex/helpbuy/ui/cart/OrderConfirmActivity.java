/*
 * Shows an order handed in through the intent as a sectioned list, lets the user change its tip,
 * delivery time, address, voice note, payment option, invoice and courier, and submits it together
 * with the cart details held in OrderCache. Every edit lands on the single order field, either
 * directly from a pop-up callback or later in onActivityResult, and each change rebuilds the list
 * from it through getDisplayData. Row titles double as dispatch keys: onItemListClick and
 * onActivityResult compare them against the public title constants. After a successful create in
 * CREATED or TO_PAY status, the cart cache is cleared and Alipay or WeChat payment starts
 * according to the returned pay option.
 */
package cn.weltavex.helpbuy.ui.cart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.weltavex.common.util.validate.ValidatorRules;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.cache.OrderCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.constant.OrderStatusEnum;
import cn.weltavex.helpbuy.ui.base.PayUtil;
import cn.weltavex.helpbuy.ui.user.courier.CourierSearchActivity;
import cn.weltavex.helpbuy.webservice.up.model.CreateOrderReq;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.model.base.OrderJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.PayOptionEnum;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.info.MispInfoListActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.pop.MispPopListWindow;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.ui.util.DateTimePickDialogUtil;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 确认订单界面
 * 
 */
public class OrderConfirmActivity extends MispInfoListActivity {
	
	/**
	 * Assigned only in initRes and replaced wholesale by an invoice result; onCreate reads it
	 * after super.onCreate, so initRes must have run by then.
	 */
	private OrderJson order;
	
	/** 送达时间 */
	public static final String SEND_TIME = "送达时间";
	/** 送达地点*/
	public static final String SEND_ADDR = "送达地点";
	/** 发票抬头 */
	public static final String INVOCE_INFO = "发票抬头";
	/** 语音信息 */
	public static final String REMARK = "语音信息";
	/** 联系人 */
	public static final String NICKNAME = "联系人";
	/** 联系电话 */
	public static final String CONTACT_PHONE = "联系电话";
	/** 快递员 */
	public static final String COURIER = "快递员";
	/** 支付方式 */
	public static final String PAY_OPTION = "支付方式";
	/** 我的赏金 */
	public static final String TIPS = "我的赏金";
	
	private TextView txt_sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txt_sum = (TextView)this.findViewById(R.id.order_confirm_sum);
		// Shows goods total plus tip unrounded; after a tip edit the label is rewritten with
		// two-decimal rounding in onActivityResult.
		txt_sum.setText("￥" + String.valueOf(order.getTotal_price() + order.getCourier_tips()));
		
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_order_confirm);
		activityRes.setName("确认订单");
		
		this.listViewRes.setListView(R.id.order_confirm_list);
		
		activityRes.getButtonIDList().add(R.id.order_confirm_btn);
		// The order arrives as a Serializable extra, normally put there by jump.
		this.order = (OrderJson) this.getIntent().getSerializableExtra(IntentCodeConst.JUMP_DATA);
		if (order != null) {
			// A missing order name falls back to the one kept in OrderCache.
			if (ValidatorUtil.isEmpty(order.getOrder_name())) {
				order.setOrder_name(OrderCache.getInstance().getOrderName());
			}
			// Any delivery address carried in is overwritten with the logged-in customer's
			// residence address each time resources are set up.
			order.setDelivery_addr(AppCache.getInstance().getCustomer().getResidence_addr());
		}
		this.setDataList(getDisplayData());
	}
	
	public static void jump(Context context,OrderJson order) {
		Intent intent = new Intent(context,OrderConfirmActivity.class);
		intent.putExtra(IntentCodeConst.JUMP_DATA,order);
		context.startActivity(intent);
	}
	
	private List<CommonItemMeta> getDisplayData() {
		List<CommonItemMeta> list = new ArrayList<CommonItemMeta>();
		// With no confirm details in OrderCache the list is empty and no row can be clicked.
		if (!ValidatorUtil.isEmpty(OrderCache.getInstance().getConfirmDetailList())) {
			// Rows with null content carry only a section title.
			list.add(new CommonItemMeta(8,"订单信息",null));
			// Count and goods price come from different places: the item count from OrderCache,
			// the price from the order.
			list.add(new CommonItemMeta(1, "共" + String.valueOf(OrderCache.getInstance().getCount())+ "件商品", String.valueOf(order.getTotal_price()) + "元"));
			list.add(new CommonItemMeta(3,TIPS,String.valueOf(order.getCourier_tips())));
			list.add(new CommonItemMeta(8,"配送信息",null));
			list.add(new CommonItemMeta(1,NICKNAME,order.getCreator_nickname()));
			list.add(new CommonItemMeta(1,CONTACT_PHONE,order.getCreator_phone()));
			list.add(new CommonItemMeta(3,SEND_TIME,order.getDelivery_time()));
			list.add(new CommonItemMeta(3,SEND_ADDR,order.getDelivery_addr()));
			list.add(new CommonItemMeta(3,REMARK,order.getOrder_note()));
			list.add(new CommonItemMeta(8,"支付信息",null));
			// The stored pay option is an int; the row shows its enum text, and the pop-up
			// converts the chosen text back.
			list.add(new CommonItemMeta(3 , PAY_OPTION ,PayOptionEnum.getEnumByInt(order.getPay_option()).getStrValue()));
			list.add(new CommonItemMeta(3 , INVOCE_INFO ,order.getInvoice_note()));
			
			list.add(new CommonItemMeta(8 , "选择快递员" ,null));
			list.add(new CommonItemMeta(3 , COURIER ,order.getCourier_nickname()));
		}
		return list;
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id,
			CommonItemMeta item) {
		
		// Titles must match the constants exactly; renaming a constant's text changes which branch
		// runs and which result is applied.
		String title = item.getTitle();
		MispEditParameter data = new MispEditParameter();
		data.setTilteName(title);
		data.setDataKey(title);
		
		if (TIPS.equals(title)) {
			// The float rule matters because the returned text is parsed with Float.valueOf in
			// onActivityResult.
			data.getRuleMap().put(ValidatorRules.isFloat(), "请输入数字信息");
			data.setDataType("price");
			data.setDataValue((String)item.getContent());
			// The edited value returns in onActivityResult, which reads it only when requestCode
			// is 1 or 2.
			MispTextEditActivity.jump(this,data,2);
		}

		if (SEND_TIME.equals(title)) {
			// The current delivery time seeds the picker; confirming writes the new value straight
			// to the order.
			this.showDatePickerDialog(order.getDelivery_time());
		}
		
		if (SEND_ADDR.equals(title)) {
			data.getRuleMap().put(ValidatorRules.maxLength, "64");
			data.setPointOut("长度不能大于64");
			data.setDataValue((String)item.getContent());
			MispTextEditActivity.jump(this,data,2);
		}
		
		if (PAY_OPTION.equals(title)) {
			MispPopListWindow popWin = new MispPopListWindow(this, new MispPopWindowListener() {

				@Override
				public void onConfirmClick(String value) {
					// The chosen label is mapped back to its int code before being stored.
					order.setPay_option(PayOptionEnum.getEnumByStr(value).getIntValue());
					OrderConfirmActivity.this.refreshList(OrderConfirmActivity.this.getDisplayData());
				}
			}, PayOptionEnum.getAllStr());
			popWin.setTitle("支付方式");
			popWin.setLocation(0);
			popWin.showWindow(view, PayOptionEnum.getEnumByInt(order.getPay_option()).getStrValue());
		}
		
		if (INVOCE_INFO.equals(title)) {
			Intent i = new Intent(this,InvoiceInfoActivity.class);
			i.putExtra(IntentCodeConst.JUMP_DATA, order);
			// The request codes are never checked. Results are told apart by resultCode:
			// RESULT_CODE_INVOICE, RESULT_CODE_COURIER_SERACH and RESULT_CODE_VOICE_RECORD.
			startActivityForResult(i, IntentCodeConst.REQUEST_CODE);
		}
		
		if (COURIER.equals(title)) {
			Intent i = new Intent(this,CourierSearchActivity.class);
			// Only the current courier nickname is passed; the picked courier comes back as a
			// CustomerJson under RESULT_CODE_COURIER_SERACH.
			i.putExtra(IntentCodeConst.JUMP_DATA, order.getCourier_nickname());
			startActivityForResult(i, IntentCodeConst.REQUEST_CODE_COURIER_SERACH);
		}
		
		if (REMARK.equals(title)) {
			Intent i = new Intent(this,VoiceRecordActivity.class);
			i.putExtra(IntentCodeConst.JUMP_DATA, order);
			startActivityForResult(i, IntentCodeConst.REQUEST_CODE);
		}
	}
	
	private void showDatePickerDialog(String initTime) {

		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(new MispPopWindowListener() {
			
			@Override
			public void onConfirmClick(String value) {
				order.setDelivery_time(value);
				OrderConfirmActivity.this.refreshList(getDisplayData());
			}
		}, this , initTime);
		dateTimePicKDialog.dateTimePicKDialog();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.order_confirm_btn) {
			this.submitOrder();
		}
	}

	private ProgressDialog pd;

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		//校验好order
		if (this.ValidatorOrder()) {
			// Dismissed in the response handler on both success and failure.
			pd = ProgressDialog.show(this, null, "正在提交订单");
			CreateOrderReq req = new CreateOrderReq();
			req.setOrder(order);
			// Order detail lines are taken from OrderCache at submit time, not from the order
			// object.
			req.setOrder_detail_list(OrderCache.getInstance().getConfirmDetailList());
			WebServiceContext.getInstance().getOrderManageRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage msg) {
					pd.dismiss();
					if (msg.isSuccess()) {
						showMessage("订单创建成功，等到付款中……");
						MispBaseRspJson rsp = (MispBaseRspJson)msg.getMessage().obj;
						OrderJson json = rsp.GetReqCommonField(OrderJson.class);
						// A created order (pay on delivery: CREATED, online: TO_PAY) clears the cart
						// cache, closes this screen and starts payment.
						if (json.getOrder_status() == OrderStatusEnum.CREATED.getIntValue()
								|| json.getOrder_status() == OrderStatusEnum.TO_PAY.getIntValue()) {
							OrderCache.getInstance().clearAll();
							OrderConfirmActivity.this.finish();
							// Called after finish has been requested, still using this activity as
							// the payment context.
							OrderConfirmActivity.this.orderCreateSuccess(json);
						}
					} else {
						showMessage(msg);
					}
				}
			}).createOrder(req);
		}
	}
	
	/**
	 * Pay options other than Alipay and WeChat start no payment step here.
	 */
	private void orderCreateSuccess(OrderJson json) {
		if (json.getPay_option() == PayOptionEnum.ALI_PAY.getIntValue()) {
			PayUtil.aliPay(this, json);
		} else if (json.getPay_option() == PayOptionEnum.WEIXIN_PAY.getIntValue()) {
			PayUtil.weixinPay(this, json);
		}
	}

	private boolean ValidatorOrder() {
		
		// Delivery address is the only field checked before submission; it is usually prefilled
		// from the customer profile in initRes.
		if (ValidatorUtil.isEmpty(order.getDelivery_addr())) {
			this.showMessage("请填写送达地点信息");
			return false;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data Intent changes nothing and does not refresh the list.
		if (data != null) {
			
			if (1 == requestCode || 2 == requestCode) {
				MispEditParameter result_value = (MispEditParameter)data.getSerializableExtra(MispTextEditActivity.JUMP_DATA);
				if (result_value != null) {
					if (result_value.getDataKey().equals(SEND_ADDR)) {
						order.setDelivery_addr(result_value.getDataValue());
					}
					if (result_value.getDataKey().equals(TIPS)) {
						order.setCourier_tips(Float.valueOf(result_value.getDataValue()));
						// Rounds to two decimals, e.g. 12.3 + 2.456 = 14.756, times 100 gives
						// 1475.6, round gives 1476, divided by 100f gives 14.76.
						txt_sum.setText("￥" + String.valueOf(Math.round((order.getTotal_price() + order.getCourier_tips())*100)/(float)100));
					}
				}
			} 
			if (IntentCodeConst.RESULT_CODE_INVOICE == resultCode) {
				// The invoice screen returns a whole order, so it replaces this one, including any
				// fields edited there.
				order = (OrderJson)data.getSerializableExtra(IntentCodeConst.JUMP_DATA);
			}
			
			if (IntentCodeConst.RESULT_CODE_COURIER_SERACH == resultCode) {
				CustomerJson customer = (CustomerJson)data.getSerializableExtra(IntentCodeConst.JUMP_DATA);
				order.setCourier_id(customer.getUser_id());
				order.setCourier_nickname(customer.getNick_name());
				order.setCourier_phone(customer.getCellphone());

			}
			
			if (IntentCodeConst.RESULT_CODE_VOICE_RECORD == resultCode) {
				order.setOrder_note(data.getStringExtra(IntentCodeConst.ORDER_NOTE));
				order.setVoice_msg(data.getStringExtra(IntentCodeConst.VOICE_MSG));
			}
			
			// Rebuilt for every non-null result so every row reflects the current order.
			this.refreshList(this.getDisplayData());
		}
	}

}
