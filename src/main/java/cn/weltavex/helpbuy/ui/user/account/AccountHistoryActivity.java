/*
 * Lists the current user's withdrawal records page by page, filtered on the user_id held in
 * AppCache. loadSendList requests one page, and loadListRecv takes the reply, appends its rows to
 * recordData and returns the whole list. isLoading prevents overlapping requests. Pull to refresh
 * goes back to page 1 with an empty list, reaching the last item asks for the next page, and an
 * empty page moves the index back.
 */
package cn.weltavex.helpbuy.ui.user.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.constant.FinanceApplyEnum;
import cn.weltavex.helpbuy.webservice.up.model.base.FinanceRecordJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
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

public class AccountHistoryActivity extends
		MispListActivity<FinanceRecordJson> {

	/**
	 * Set while a request is in flight and cleared in loadListRecv; both loaders check it, so only
	 * one page is requested at a time.
	 */
	private boolean isLoading = false;
	/**
	 * Page number sent to the server, starting at 1.
	 */
	private int pageIndex = 1;
	private int defaultPageSize = 10;

	/**
	 * Holds every page loaded since the last refresh; loadListRecv returns this same list each
	 * time.
	 */
	private List<FinanceRecordJson> recordData = new ArrayList<FinanceRecordJson>();

	private ProgressDialog proDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_account_history);
		activityRes.setName("提现记录");

		listViewRes.setListView(R.id.account_list);

		listViewRes.setListItemView(R.layout.list_item_finance);
		listViewRes.setListType(3);

	}

	@Override
	protected void OnPullToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to the first page and an empty list, so the next reply replaces the data instead
		// of extending it.
		if (pageIndex > 1) {
			pageIndex = 1;
		}
		if (!ValidatorUtil.isEmpty(recordData)) {
			recordData.clear();
		}
		this.loadSendList();
		repaint();
	}

	@Override
	public void onLastItemVisible() {
		if (!isLoading) {
			// Advanced before the request is sent. Example: pages 1 and 2 are loaded and page 3
			// comes back empty, so pageIndex returns to 2 and the next scroll asks for 3 again.
			pageIndex++;
			this.loadSendList();
		}
	}

	@Override
	public View getListItemView(View view, FinanceRecordJson item) {
		TextView txt_code = (TextView) view.findViewById(R.id.item_finance_id);
		txt_code.setText(item.getFinance_code());

		TextView txt_status = (TextView) view
				.findViewById(R.id.item_finance_status);
		// Maps the stored status number to its enum and shows that enum's string value.
		txt_status.setText(FinanceApplyEnum.getEnumByInt(
				item.getRecord_status()).getStrValue());
		
		TextView txt_user = (TextView) view
				.findViewById(R.id.item_finance_applier);
		txt_user.setText(item.getReal_name());
		
		TextView txt_account = (TextView) view
				.findViewById(R.id.item_finance_account);
		txt_account.setText(item.getAccount_name());
		
		TextView txt_sum = (TextView) view.findViewById(R.id.item_finance_sum);
		txt_sum.setText("¥" + item.getFinance_sum());

		TextView txt_note = (TextView) view
				.findViewById(R.id.item_finance_note);
		txt_note.setText(StrUtil.noNullStr(item.getHandle_note()));
		
		TextView txt_apply_time = (TextView) view
				.findViewById(R.id.item_finance_time);
		txt_apply_time.setText(item.getApply_time());
		
		
		return view;
	}

	@Override
	public void loadSendList() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		// Cancelable, but isLoading stays true until loadListRecv runs.
		proDialog = ProgressDialog.show(this, null, "正在加载数据……");
		proDialog.setCancelable(true);
		MispBaseReqJson req = new MispBaseReqJson();
		PageJson page = new PageJson();
		page.setCurrentPage(pageIndex);
		page.setPageSize(defaultPageSize);
		req.setPage(page);
		List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
		// Restricts results to the signed-in user's records; AppCache must already hold that user.
		conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "user_id",
				AppCache.getInstance().getUser().getUser_id()));
		req.setConditionList(conditionList);
		// This activity is passed as the handler for the reply.
		WebServiceContext.getInstance().getAccountManageRest(this)
				.loadRecord(req);
	}

	@Override
	public List<FinanceRecordJson> loadListRecv(Object obj) {

		// Ends the refresh indicator, clears the loading flag and closes the dialog whether or not
		// rows arrived.
		OnRefreshComplete();
		if (isLoading) {
			isLoading = false;
		}
		if ((proDialog != null) && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		MispPageDataJson<FinanceRecordJson> pageData = rsp
				.GetReqCommonField(new TypeReference<MispPageDataJson<FinanceRecordJson>>() {
				});
		// An empty page after page 1 steps the index back, so the next attempt asks for that page
		// again; on page 1 the index stays at 1.
		if (ValidatorUtil.isEmpty(pageData.getRows())) {
			showMessage("没有更多数据了……");
			if (pageIndex > 1) {
				pageIndex--;
			}
		} else {
			recordData.addAll(pageData.getRows());
		}
		return recordData;
	}

}
