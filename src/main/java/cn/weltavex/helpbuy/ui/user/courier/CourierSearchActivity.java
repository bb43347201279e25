/*
 * Lists couriers near the current position so the user can choose one, and returns the choice to
 * the calling activity. loadSendList asks the customer service for the first 20 couriers around
 * DataCache's current position, leaving out the signed-in user. loadListRecv unpacks the page
 * rows, and getListItemView shows each as a name and a trust rating. Tapping a row returns that
 * courier, and the save button, labelled 不指定, returns an empty CustomerJson; both use
 * RESULT_CODE_COURIER_SERACH under JUMP_DATA.
 */
package cn.weltavex.helpbuy.ui.user.courier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.cache.DataCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;
import cn.weltavex.misp.webservice.json.PageJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 附近快递员搜索列表
 */
public class CourierSearchActivity extends MispListActivity<CustomerJson>{
    /**
     * Name of the current courier passed in under JUMP_DATA. It is read in initRes and shown
     * after super.onCreate returns.
     */
    private String cur_courier;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // search_cur_sel belongs to activity_courier_search, the layout named in initRes, so the
        // lookup depends on that layout already being in place.
        TextView txt_cur=(TextView)findViewById(R.id.search_cur_sel);
        txt_cur.setText(cur_courier);
    }
    @Override
    public void initRes() {
        // super.initRes is not called; this override alone sets the layout, the title, the save
        // button label and the list and item views.
        activityRes.setAvtivityView(R.layout.activity_courier_search);
        activityRes.setName("快递员列表");
        activityRes.setSaveBtnName("不指定");

        listViewRes.setListView(R.id.search_result_list);
        listViewRes.setListItemView(R.layout.list_item_courier_search);
        cur_courier=getIntent().getStringExtra(IntentCodeConst.JUMP_DATA);
    }
    /**
     * "不指定" returns an empty CustomerJson with RESULT_CODE_COURIER_SERACH. The
     * caller gets a customer with no fields set, meaning no courier is chosen.
     */
    @Override
    public void saveOnClick(View v) {
        Intent data=new Intent();
        CustomerJson customer=new CustomerJson();
        data.putExtra(IntentCodeConst.JUMP_DATA, customer);
        setResult(IntentCodeConst.RESULT_CODE_COURIER_SERACH, data);
        finish();
    }
    @Override
    public View getListItemView(View view, CustomerJson item) {

        TextView txt_name=(TextView)view.findViewById(R.id.item_search_name);
        // Shows the nick name when one is set, otherwise the cellphone number.
        if(!ValidatorUtil.isEmpty(item.getNick_name()))
            txt_name.setText(item.getNick_name());
        else
            txt_name.setText(item.getCellphone());

        RatingBar rb_trust=(RatingBar)view.findViewById(R.id.item_search_rating);
        // The trust value goes to the stars with no scaling here.
        rb_trust.setRating(item.getTrust_value());
        return view;
    }

    @Override
    public void onItemListClick(AdapterView<?> parent, View view, long id, CustomerJson item) {
        // A selected courier returns with the same RESULT_CODE_COURIER_SERACH and the same extra
        // key as the "不指定" case.
        Intent data=new Intent();
        data.putExtra(IntentCodeConst.JUMP_DATA, item);
        setResult(IntentCodeConst.RESULT_CODE_COURIER_SERACH, data);
        finish();
    }

    @Override
    public void loadSendList() {
        MispBaseReqJson req=new MispBaseReqJson();
        // The current position is the request body that the service searches around.
        req.setObj(DataCache.getInstance().getCurrentPos());
        PageJson page=new PageJson();
        // Only page 1 with a page size of 20 is requested, and no other page is asked for here.
        page.setCurrentPage(1);
        page.setPageSize(20);
        req.setPage(page);
        List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
        // NOT_EQUAL on user_id keeps the signed-in user out of their own courier list.
        conditionList.add(new QueryCondition(ConditionTypeEnum.NOT_EQUAL, "user_id", AppCache.getInstance().getUser().getUser_id()));
        req.setConditionList(conditionList);
        // This activity is passed to the rest call as the response handler.
        WebServiceContext.getInstance().getCustomerManageRest(this).getNearCourierList(req);
    }
    @Override
    public List<CustomerJson> loadListRecv(Object obj) {
        MispBaseRspJson rsp = (MispBaseRspJson)obj;
        // The anonymous TypeReference subclass keeps the generic type, so Jackson can build
        // MispPageDataJson<CustomerJson>; only its rows are returned.
        MispPageDataJson<CustomerJson> pageData = rsp
                .GetReqCommonField(new TypeReference<MispPageDataJson<CustomerJson>>() {});
        return pageData.getRows();
    }
}
