/*
 * Lists open orders that a courier can grab, ten per page, and lets the courier switch between
 * accepting and refusing orders. loadSendList builds a paged request filtered to unassigned orders
 * in the created state. It passes this fragment as the handler, and loadListRecv appends each
 * returned page to orderData. pageIndex and isLoading are shared by the load, refresh, list-end,
 * broadcast and activity-result paths, and each of those paths goes through loadSendList. The
 * start button sends the cached customer to the customer service. On success it flips its label,
 * updates AppCache and broadcasts a refresh to the courier page.
 */
package cn.weltavex.helpbuy.ui.grab;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.cache.DataCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.constant.OrderStatusEnum;
import cn.weltavex.helpbuy.constant.WorkStateEnum;
import cn.weltavex.helpbuy.ui.LoginActivity;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.model.base.ViewOrderJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListFragment;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;
import cn.weltavex.misp.webservice.json.PageJson;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class GrabFragment extends MispListFragment<ViewOrderJson> {
	/**
	 * Created and registered once, when the view is first built, and unregistered in onDestroy.
	 */
	private GrabReceiver receiveBroadCast;
	/**
	 * The button's visible label doubles as the work state, because onClick compares the text with
	 * START_ACCEPT to choose the request.
	 */
	private final String START_ACCEPT = "开始接单";
	private final String STOP_ACCEPT = "停止接单";
	private ProgressDialog proDialog;
	private Button start_btn;
	/**
	 * Page numbers are 1-based and never drop below 1. This value rises at the list end, falls
	 * back after an empty page, and is reset to 1 by every refresh path.
	 */
	private int pageIndex = 1;
	private int defaultPageSize = 10;
	/**
	 * Set in loadSendList and cleared in loadListRecv, so a second request is not sent while one
	 * is in flight.
	 */
	private boolean isLoading = false;
	/**
	 * Holds every page loaded so far. loadListRecv returns the whole list, not just the newest
	 * page.
	 */
	private List<ViewOrderJson> orderData = new ArrayList<ViewOrderJson>();
	/**
	 * Cached so the layout, listener and receiver are set up only once across repeated
	 * onCreateView calls.
	 */
	private View rootView = null;

	@Override
	public void initRes() {
		fragmentRes.setImage(R.drawable.tab_icon_grab);
		fragmentRes.setName(R.string.tabbar_grab);
		fragmentRes.setFragmentView(R.layout.grab_fragment);
		listViewRes.setListType(3);
		listViewRes.setListView(R.id.grab_list);
		listViewRes.setListItemView(R.layout.list_item_grab);
		listViewRes.setClickActivityClass(GrabDetailActivity.class);
		listViewRes.setNoResult(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView==null){
			rootView = super.onCreateView(inflater, container, savedInstanceState);
			start_btn = (Button) rootView.findViewById(R.id.grab_start_btn);
			// When not logged in, the label keeps whatever text the layout gives it.
			if (MemoryCache.isLogined()) {
				if ((AppCache.getInstance().getCustomer().getCourier_work_status() == WorkStateEnum.ACCEPT.getIntValue())) {
					this.start_btn.setText(STOP_ACCEPT);
				} else {
					this.start_btn.setText(START_ACCEPT);
				}
			}
			this.start_btn.setOnClickListener(this);
			this.registerBroadcast();
			this.proDialog.setCancelable(true);
		}else{
			// reuse the cached view: detach it from its previous parent first
			if(rootView.getParent()!=null){
				ViewGroup vg=(ViewGroup)rootView.getParent();
				vg.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	protected void OnPullToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Since pageIndex never goes below 1, this always leaves it at 1.
		if (pageIndex > 1) {
			pageIndex = 1;
		}
		if (!ValidatorUtil.isEmpty(this.orderData)) {
			this.orderData.clear();
		}
		// If a load is already running, loadSendList sends nothing, so the cleared list waits for
		// that load's rows.
		this.loadSendList();
	}

	@Override
	public void onLastItemVisible() {
		// The next page is appended to the rows already shown. It is not a replacement. While a
		// page is loading, nothing is asked.
		if (!isLoading) {
			// Example: with two pages shown, pageIndex goes from 2 to 3, and an empty reply moves
			// it back to 2.
			pageIndex++;
			loadSendList();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.grab_start_btn) {
			if (!MemoryCache.isLogined()) {
				// REQUEST_CODE goes to the login screen. onActivityResult reloads only on
				// RESULT_CODE.
				LoginActivity.jump(this.getActivity(), this.getClass(), IntentCodeConst.REQUEST_CODE);
			} else {
				if (this.start_btn.getText().equals(START_ACCEPT)) {
					acceptOrder();
				} else {
					refuseOrder();
				}
			}

		}
	}

	private void refuseOrder() {
		this.proDialog = ProgressDialog.show(getActivity(), null, "正在提交您的操作");
		MispBaseReqJson req = new MispBaseReqJson();
		// The whole cached customer is sent.
		req.setObj(AppCache.getInstance().getCustomer());
		WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				proDialog.dismiss();
				if (message.isSuccess()) {
					// The label flips on any success, while the cache and the broadcast depend on
					// the response carrying a CustomerJson.
					start_btn.setText(START_ACCEPT);
					MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
					CustomerJson json = rsp.GetReqCommonField(CustomerJson.class);
					if(json != null) {
						AppCache.getInstance().update(json);
						sendBroadCast2Home();
					}
				}

				// Runs for failures too, so the user sees the outcome either way.
				showMessage(message);
			}
		}).stopAcceptOrder(req);
	}

	private void acceptOrder() {
		this.proDialog = ProgressDialog.show(getActivity(), null, "正在提交您的操作");
		MispBaseReqJson req = new MispBaseReqJson();
		CustomerJson customer= AppCache.getInstance().getCustomer();
		// The current position is written onto the customer object returned by AppCache before it
		// is sent.
		customer.setLoc_ns(DataCache.getInstance().getCurrentPos().getLoc_ns());
		customer.setLoc_we(DataCache.getInstance().getCurrentPos().getLoc_we());
		req.setObj(customer);
		WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				proDialog.dismiss();
				if (message.isSuccess()) {
					start_btn.setText(STOP_ACCEPT);
					MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
					CustomerJson json = rsp.GetReqCommonField(CustomerJson.class);
					if(json != null) {
						AppCache.getInstance().update(json);
						sendBroadCast2Home();

					}
				}
				showMessage(message);
			}
		}).startAcceptOrder(req);
	}

	// tells the courier page to refresh (BROADCAST_REFRESH_COURIER)
	protected void sendBroadCast2Home(){
		// Receivers on the courier page must match both the action and the extra value
		// BROADCAST_REFRESH_COURIER.
		Intent intent = new Intent(IntentCodeConst.BROAD_CAST_FLAG);
		// The extra key is the same string as the action.
		intent.putExtra(IntentCodeConst.BROAD_CAST_FLAG, IntentCodeConst.BROADCAST_REFRESH_COURIER);
		this.getActivity().sendBroadcast(intent);
	}

	@Override
	public View getListItemView(View view, ViewOrderJson item) {
		TextView txt_order_name = (TextView) view.findViewById(R.id.item_grab_order_name);
		txt_order_name.setText(item.getOrder_name());

		TextView txt_order_info = (TextView) view.findViewById(R.id.item_grab_order_info);
		// Example: delivery time "18:00" and an address give "请于 18:00", a line break, then the
		// address. Either part is skipped when empty.
		StringBuffer sb = new StringBuffer();
		if (!ValidatorUtil.isEmpty(item.getDelivery_time())) {
			sb.append("请于 ");
			sb.append(item.getDelivery_time());
			sb.append("\n");
		}
		if (!ValidatorUtil.isEmpty(item.getDelivery_addr())) {
			sb.append(item.getDelivery_addr());
		}
		txt_order_info.setText(sb.toString());

		TextView txt_order_time = (TextView) view.findViewById(R.id.item_grab_order_time);
		txt_order_time.setText(item.getCreate_time());

		TextView txt_order_rebate = (TextView) view.findViewById(R.id.item_grab_rebate);
		txt_order_rebate.setText("￥" + String.valueOf(item.getTotal_courier_rebate()));
		return view;
	}

	@Override
	public void loadSendList() {
		if (!isLoading) {
			isLoading = true;
			// Dismissed in loadListRecv, which is also where isLoading is cleared.
			this.proDialog = ProgressDialog.show(getActivity(), null, "正在加载数据……");
			MispBaseReqJson req = new MispBaseReqJson();
			PageJson page = new PageJson();
			page.setCurrentPage(this.pageIndex);
			page.setPageSize(defaultPageSize);
			req.setPage(page);
			List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
			// exclude the logged-in user's own orders
			if(MemoryCache.isLogined()) {
				// The creator filter is added only for a logged-in user, whose user id comes from
				// AppCache.
				conditionList.add(new QueryCondition(
					ConditionTypeEnum.NOT_EQUAL, "creator_id",
					AppCache.getInstance().getUser().getUser_id()));
			}
			// only unassigned orders that are still in the created state
			conditionList.add(new QueryCondition(
				ConditionTypeEnum.EQUAL, "courier_id", 0));
			conditionList.add(new QueryCondition(
				ConditionTypeEnum.EQUAL, "order_status",
				OrderStatusEnum.CREATED.getIntValue()));


			req.setConditionList(conditionList);
			// This fragment is the response handler.
			WebServiceContext.getInstance().getOrderManageRest(this).getNearOrderList(req);
		}
	}

	@Override
	public List<ViewOrderJson> loadListRecv(Object obj) {
		// Clearing isLoading here lets the next list end or refresh send a request.
		this.OnRefreshComplete();
		if (isLoading) {
			isLoading = false;
		}
		if (this.proDialog != null && this.proDialog.isShowing()) {
			this.proDialog.dismiss();
		}

		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		// The anonymous TypeReference subclass keeps the generic element type, so the rows
		// deserialize as ViewOrderJson.
		MispPageDataJson<ViewOrderJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<ViewOrderJson>>() {
		});

		// An empty page leaves orderData unchanged and only shows a message; the next list end
		// asks for the same page again.
		if (ValidatorUtil.isEmpty(pageData.getRows())) {
			this.showMessage("没有更多数据了……");
			// Example: page 3 comes back empty, so pageIndex returns to 2, and page 1 stays at 1.
			if (pageIndex > 1) {
				pageIndex--;
			}
		} else {
			this.orderData.addAll(pageData.getRows());
		}
		return this.orderData;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code with RESULT_CODE triggers a reload from the first page.
		if(resultCode == IntentCodeConst.RESULT_CODE) {
			this.pageIndex = 1;
			this.orderData.clear();
			// This reload is skipped if a load is still running.
			this.loadSendList();
			this.refreshList(this.getDataList());
		}
	}


	// reloads the list from the first page when a BROAD_CAST_FLAG_GRAB broadcast with
	// BROADCAST_REFRESH_GRAB arrives
	class GrabReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, so only intents carrying BROADCAST_REFRESH_GRAB reload the
			// list.
			int sign = intent.getIntExtra(IntentCodeConst.BROAD_CAST_FLAG_GRAB, 0);
			// Example: an intent on this action without the extra yields 0 and is ignored unless
			// BROADCAST_REFRESH_GRAB equals 0.
			if (sign == IntentCodeConst.BROADCAST_REFRESH_GRAB) {
				if (pageIndex > 1) {
					pageIndex = 1;
				}
				if (!ValidatorUtil.isEmpty(orderData)) {
					orderData.clear();
				}
				loadSendList();
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast in the first onCreateView.
		this.getActivity().unregisterReceiver(receiveBroadCast);
	}
	private void registerBroadcast() {
		receiveBroadCast = new GrabReceiver();
		IntentFilter filter = new IntentFilter();
		// Only the action is matched here, and the extra value is checked in onReceive.
		filter.addAction(IntentCodeConst.BROAD_CAST_FLAG_GRAB);
		this.getActivity().registerReceiver(receiveBroadCast, filter);
	}

}
