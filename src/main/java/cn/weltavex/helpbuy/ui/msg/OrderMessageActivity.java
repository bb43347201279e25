/*
 * Shows a paged list of the current user's orders, either those they created or those they accept,
 * filtered to a set of statuses that subclasses can replace. loadSendList sends one page request
 * at a time, and handle takes the answer. loadListRecv appends each page's rows to orderData,
 * which getListItemView renders row by row. A radio switch, a pull to refresh and a result from
 * the detail screen all restart from page one through reload, while reaching the last item asks
 * for the next page.
 */
package cn.weltavex.helpbuy.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.constant.OrderStatusEnum;
import cn.weltavex.helpbuy.ui.grab.GrabDetailActivity;
import cn.weltavex.helpbuy.webservice.up.model.base.ViewOrderJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;
import cn.weltavex.misp.webservice.json.PageJson;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 订单消息：我发的单（creator_id）或我接的单（courier_id）中进行中的订单，点击查看详情
 */
public class OrderMessageActivity extends MispListActivity<ViewOrderJson> {

	private static final String FIELD_CREATOR = "creator_id";
	private static final String FIELD_COURIER = "courier_id";

	/**
	 * pageIndex is the page asked for next; total is the row count the server last reported and
	 * decides whether more pages exist.
	 */
	private int pageIndex = 1;
	private int defaultPageSize = 10;
	private int total = 0;
	/**
	 * Holds the rows from every page loaded since the last reload, in arrival order; loadListRecv
	 * returns this same list each time.
	 */
	private List<ViewOrderJson> orderData = new ArrayList<ViewOrderJson>();

	/**
	 * 当前选中的 我发的单 / 我接的单
	 */
	private String userField = FIELD_CREATOR;
	/**
	 * 正在请求的列表（null 表示没有请求）
	 */
	private String loadingField = null;

	/**
	 * 标题
	 */
	protected String getTitleName() {
		return "订单消息";
	}

	/**
	 * 列出的订单状态
	 */
	protected List<Integer> getStatusList() {
		return OrderStatusEnum.getMsgStatusList();
	}

	@Override
	public void initRes() {
		activityRes.setName(getTitleName());
		activityRes.setAvtivityView(R.layout.activity_order);
		listViewRes.setListView(R.id.order_list);
		listViewRes.setListItemView(R.layout.list_item_order_msg);
		listViewRes.setListType(3);
		listViewRes.setClickActivityClass(GrabDetailActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RadioGroup rg = (RadioGroup) findViewById(R.id.order_rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the accept button selects the creator list.
				userField = (checkedId == R.id.order_radio_myaccept) ? FIELD_COURIER
						: FIELD_CREATOR;
				reload();
			}
		});
	}

	/**
	 * 从第一页重新加载
	 */
	private void reload() {
		pageIndex = 1;
		// Clearing and repainting before the request empties the screen at once, so rows from the
		// other list or older pages never mix with the new first page.
		orderData.clear();
		repaint();
		loadSendList();
	}

	@Override
	protected void OnPullToRefresh(PullToRefreshBase<ListView> refreshView) {
		reload();
	}

	@Override
	public void onLastItemVisible() {
		// With page size 10 and total 23, pages 1 and 2 bring 20 rows; 20 < 23 asks for page 3,
		// and after it 23 rows stop further requests.
		if (orderData.size() < total) {
			pageIndex++;
			loadSendList();
		}
	}

	@Override
	public void loadSendList() {
		// Only one request is in flight: a call while one is pending returns at once, and handle
		// re-requests later if the selected list changed meanwhile.
		if (loadingField != null) {
			return;
		}
		// Records which list this request is for, so handle can tell whether its answer still
		// matches userField.
		loadingField = userField;
		waitDailog.show();
		MispBaseReqJson req = new MispBaseReqJson();
		PageJson page = new PageJson();
		page.setCurrentPage(pageIndex);
		page.setPageSize(defaultPageSize);
		req.setPage(page);
		List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
		// The user id is matched against whichever column userField names, and order_status must
		// be one of getStatusList.
		conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL,
				userField, AppCache.getInstance().getUser().getUser_id()));
		conditionList.add(new QueryCondition(ConditionTypeEnum.IN,
				"order_status", getStatusList()));
		req.setConditionList(conditionList);
		WebServiceContext.getInstance().getOrderManageRest(this)
				.getOrderList(req);
	}

	@Override
	public void handle(MispHttpMessage message) {
		// loadingField is cleared first so that the loadSendList call below is not refused as a
		// duplicate.
		String field = loadingField;
		loadingField = null;
		waitDailog.dismiss();
		// 请求期间切换了列表：丢弃旧列表的应答，重新请求
		if (!userField.equals(field)) {
			loadSendList();
			return;
		}
		super.handle(message);
	}

	@Override
	public List<ViewOrderJson> loadListRecv(Object obj) {
		OnRefreshComplete();
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		MispPageDataJson<ViewOrderJson> pageData = rsp
				.GetReqCommonField(new TypeReference<MispPageDataJson<ViewOrderJson>>() {
				});
		total = pageData.getTotal();
		// A page with no rows adds nothing, but total is still taken from it.
		if (!ValidatorUtil.isEmpty(pageData.getRows())) {
			orderData.addAll(pageData.getRows());
		}
		return orderData;
	}

	@Override
	public View getListItemView(View view, ViewOrderJson item) {
		TextView txt_code = (TextView) view
				.findViewById(R.id.item_order_msg_code);
		txt_code.setText(item.getOrder_code());

		TextView txt_status = (TextView) view
				.findViewById(R.id.item_order_msg_status);
		// getEnumByInt maps the numeric status to its enum for the display text.
		txt_status.setText(OrderStatusEnum.getEnumByInt(item.getOrder_status())
				.getStrValue());

		TextView txt_name = (TextView) view
				.findViewById(R.id.item_order_msg_name);
		txt_name.setText(item.getOrder_name());

		TextView txt_price = (TextView) view
				.findViewById(R.id.item_order_msg_price);
		txt_price.setText("￥" + String.valueOf(item.getTotal_price()));

		TextView txt_addr = (TextView) view
				.findViewById(R.id.item_order_msg_addr);
		txt_addr.setText(StrUtil.noNullStr(item.getDelivery_addr()));

		TextView txt_time = (TextView) view
				.findViewById(R.id.item_order_msg_time);
		txt_time.setText(item.getCreate_time());
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情界面改变了订单（取消、确认收货等）后重新加载
		if (resultCode == IntentCodeConst.RESULT_CODE) {
			reload();
		}
	}
}
