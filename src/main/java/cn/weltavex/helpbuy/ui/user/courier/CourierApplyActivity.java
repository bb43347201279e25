/*
 * Shows a customer's courier application as a list of editable rows and submits it for review.
 * initRes copies the customer's courier state into apply_status, and onCreate uses it to show or
 * hide the operation area and, through isItemClick, to decide whether rows open editors. Row taps
 * send text fields to MispTextEditActivity with request code 2, or open a photo dialog or a
 * two-step time picker. onActivityResult and the picker write the results into the shared customer
 * object and rebuild the rows with getBtnData. The submit button sends that customer with state
 * APPROVING; in the approved state the save button, labelled 更新, opens CourierEditActivity
 * instead.
 */
package cn.weltavex.helpbuy.ui.user.courier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.weltavex.common.util.format.DateUtil;
import cn.weltavex.common.util.validate.ValidatorRules;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.constant.ApplyStateEnum;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.ui.user.UserInfoActivity;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.pop.MispDatePicker;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourierApplyActivity extends UserInfoActivity{
    public TextView  txt_apply_status; // 审核状态
    public TextView txt_apply_note;    // 审核说明
    private int isEnd=0;               // 是否结束
    private String startTime;          // 起始时间, 终止时间通过后才写入 accept_period
    /**
     * Stays true unless onCreate finds the APPROVING state; while it is false onItemListClick
     * ignores every tap.
     */
    private boolean isItemClick=true;  // 可否点击编辑
    public int apply_status=0;         // 审核状态
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txt_apply_status=(TextView)findViewById(R.id.user_info_apply_status);
        txt_apply_note=(TextView)findViewById(R.id.user_info_apply_note);
        txt_apply_status.setText(ApplyStateEnum.getEnumByInt(customer.getCourier_state()).getStrValue());
        // The note goes through StrUtil.noNullStr, the same way every row value does in
        // getBtnData.
        txt_apply_note.setText(StrUtil.noNullStr(customer.getCourier_approve_info()));

        status_view.setVisibility(View.VISIBLE); // 审核结果界面
        //根据当前状态判断按钮是否可用
        switch (ApplyStateEnum.getEnumByInt(apply_status)){
            case NOT_REGISTERED:
            case REFUSED:
                oper_view.setVisibility(View.VISIBLE);//显示提交按钮
                isItemClick=true;
                break;
            case APPROVING:
                oper_view.setVisibility(View.GONE);// 审核中，不可点击
                isItemClick=false;
                break;
            // An approved courier keeps the operation area, and the save button is relabelled 更新;
            // saveOnClick turns that button into a jump to CourierEditActivity.
            case AGREED:
                oper_view.setVisibility(View.VISIBLE); // 审核完成,修改可用
                isItemClick=true;
                save_btn.setVisibility(View.VISIBLE);
                save_btn.setText("更新");
                break;
            default:
                break;
        }

    }

    @Override
    public void initRes() {
        super.initRes();
        activityRes.setName("快递员审核信息");
        // Stores the courier state that the switch in onCreate reads.
        setApply_status(customer.getCourier_state());
    }

    @Override
    public void saveOnClick(View v) {
        // Opens the edit screen with the same customer object before the base save handling runs.
        CourierEditActivity.jump(this, customer);
        super.saveOnClick(v);
    }
    @Override
    protected List<CommonItemMeta> getBtnData() {
        // Row titles double as the keys that onItemListClick and onActivityResult match, so a
        // title changed here must be changed in both methods too. 手机号码 has no branch there, so
        // that row cannot be edited from this screen.
        List<CommonItemMeta> list = new ArrayList<CommonItemMeta>();
        list.add(new CommonItemMeta(5,null,null));
        list.add(new CommonItemMeta(3,"真实姓名",StrUtil.noNullStr(customer.getReal_name())));
        list.add(new CommonItemMeta(1,"手机号码",StrUtil.noNullStr(customer.getCellphone())));
        list.add(new CommonItemMeta(3,"邮箱",StrUtil.noNullStr(customer.getEmail())));
        list.add(new CommonItemMeta(3,"身份证号码",StrUtil.noNullStr(customer.getId_card_num())));
        // With no stored image the row gets an empty url; otherwise the stored name is appended to
        // MemoryCache.getImageUrl().
        String url="";
        if(!ValidatorUtil.isEmpty(customer.getId_card_img()))
            url=MemoryCache.getImageUrl()+customer.getId_card_img();

        list.add(new CommonItemMeta(9,"身份证照片",null,url));
        list.add(new CommonItemMeta(5,null,null));
        list.add(new CommonItemMeta(3,"紧急联络人",StrUtil.noNullStr(customer.getEmerg_contact())));
        list.add(new CommonItemMeta(3,"联络人电话",StrUtil.noNullStr(customer.getEmerg_phone())));
        list.add(new CommonItemMeta(3,"可接单时间",StrUtil.noNullStr(customer.getAccept_period())));
        list.add(new CommonItemMeta(3,"可接单区域",StrUtil.noNullStr(customer.getAccept_area())));
        return list;
    }
    // 跳转
    public static void jump(Context context, CustomerJson customer)
    {
         // Any Context can start this screen; the customer travels in the intent under
         // IntentCodeConst.DATA_CUSTOMER.
         Intent intent = new Intent(context, CourierApplyActivity.class);
         intent.putExtra(IntentCodeConst.DATA_CUSTOMER,customer);
         context.startActivity(intent);
    }
    /**
     * 取消按钮点击事件
     */
    @Override
    public void backOnClick() {
        // newIDCardPath is set only when a photo is picked during this visit (request code 7 in
        // onActivityResult). That file is deleted and id_card_img is put back to oldIDCardPath
        // before the base back handling, so cancelling leaves the customer's photo as it was.
        if (!ValidatorUtil.isEmpty(newIDCardPath)) {
            deleteImg(newIDCardPath);
        }
        customer.setId_card_img(oldIDCardPath);
        super.backOnClick();
    }
    /**
     * 提交按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.user_info_submit_btn:
                // 提交审核
                MispBaseReqJson req = new MispBaseReqJson();
                customer.setCourier_state(ApplyStateEnum.APPROVING.getIntValue());
                req.setObj(customer);
                WebServiceContext.getInstance().getCustomerManageRest(
                        new MispHttpHandler() {
                            @Override
                            public void handle(MispHttpMessage message) {
                                // On success the cached customer is replaced by this edited object
                                // and the screen closes; otherwise the response message is shown
                                // and the screen stays open.
                                if (message.isSuccess()) {
                                    showMessage("审核提交成功");
                                    AppCache.getInstance().update(customer);
                                    finish();
                                } else {
                                    showMessage(message);
                                }
                            }

                        }).courierApply(req);
                break;
        }
    }
    /**
     * 列表项目点击事件
     */
    @Override
    public void onItemListClick(AdapterView<?> parent, View view, long id, CommonItemMeta item) {
        // Taps are ignored while the application is under review. The titles are checked with
        // separate ifs, but because every title differs at most one branch runs.
        if(isItemClick){
            String title=item.getTitle();
            MispEditParameter data = new MispEditParameter();
            data.setTilteName(title);
            data.setDataKey(title);
            if("真实姓名".equals(title))
            {
                // Real name gets a maxLength rule of 20 and the area gets 50 further down; email
                // and ID number go to the editor with no rule.
                data.getRuleMap().put(ValidatorRules.maxLength, "20");
                data.setPointOut("长度不能大于20");
                data.setDataValue((String)item.getContent());
                // Request code 2 is the code onActivityResult matches for text edits.
                MispTextEditActivity.jump(this,data,2);
            }
            if("邮箱".equals(title))
            {
                data.setDataValue((String)item.getContent());
                MispTextEditActivity.jump(this,data,2);
            }
            if("身份证号码".equals(title))
            {
                data.setDataValue((String)item.getContent());
                MispTextEditActivity.jump(this,data,2);
            }
            if("身份证照片".equals(title))
            {
                // The picked photo comes back under request code 7, where onActivityResult checks
                // for this same title.
                this.showImgDialog(title);
                this.setPicHeight(500);
                this.setPicWidth(500);
            }
            if("可接单时间".equals(title))
            {
                // Resetting isEnd makes a pick that was abandoned after choosing the start time
                // begin again from the start.
                isEnd=0;
                this.showDatePickerDialog(customer.getAccept_period());
            }
            if("可接单区域".equals(title))
            {
                data.getRuleMap().put(ValidatorRules.maxLength, "50");
                data.setPointOut("长度不能大于50");
                data.setDataValue((String)item.getContent());
                MispTextEditActivity.jump(this,data,2);
            }
            if("紧急联络人".equals(title))
            {
                data.setDataValue((String)item.getContent());
                MispTextEditActivity.jump(this,data,2);
            }
            if("联络人电话".equals(title))
            {
                // The contact phone is checked with the isMobile rule; the contact name carries no
                // rule.
                data.getRuleMap().put(ValidatorRules.isMobile(), "请输入正确的电话号码格式");
                data.setDataValue((String)item.getContent());
                MispTextEditActivity.jump(this,data,2);
            }
        }
    }

    /**
     * Two-step time picker. The first confirm keeps the start apart and reopens the picker at that
     * time. The second checks it against the end and stores "start~end", for example "08:00" then
     * "18:00" gives "08:00~18:00".
     */
    public void showDatePickerDialog(String initTime)
    {
        // noNullStr keeps a customer with no period from passing null to the parser.
        Date time=DateUtil.stringToDate(StrUtil.noNullStr(initTime), "HH:mm");
        MispDatePicker timepicker=new MispDatePicker(new MispPopWindowListener() {
            @Override
            public void onConfirmClick(String value) {
               // isEnd is 0 while picking the start and 1 while picking the end. It is reset on
               // every second confirm, even a rejected one, and on every tap of the row.
               if(isEnd==0)
               {
                   isEnd=1;
                   startTime=value;
                   // The end picker opens at the chosen start, so with no scrolling the end equals
                   // the start and passes the check below.
                   showDatePickerDialog(value);
               }
               else
               {
                   isEnd=0;
                   String timeString=startTime;
                   // A plain string compare is enough because both values are fixed-width HH:mm.
                   // Equal times pass. When the end is rejected, accept_period keeps the earlier
                   // period.
                   if(timeString.compareTo(value)>0)
                   {
                       showMessage("终止时间必须大于起始时间");
                   }
                   else
                   {
                       timeString=timeString+'~'+value;
                       customer.setAccept_period(timeString);
                       // Rebuilding from getBtnData shows the new period in the 可接单时间 row.
                       refreshList(getBtnData());
                   }
               }
            }
        },time,1);
        timepicker.show(getFragmentManager(), "timePicker");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 are both accepted, although this class only launches editors with 2.
        // resultCode is not checked, so any returned parameter is applied, and the rows are
        // rebuilt even when data is null.
        if(1==requestCode||2==requestCode)
        {
            if (data != null) {
                MispEditParameter result_value = (MispEditParameter) data.getSerializableExtra(MispTextEditActivity.JUMP_DATA);
                if(result_value!=null) {
                    // getDataKey holds the row title set in onItemListClick, so each branch maps
                    // one title to one customer field.
                    if (result_value.getDataKey().equals("真实姓名")) {
                        customer.setReal_name(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals("邮箱")) {
                        customer.setEmail(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals("身份证号码")) {
                        customer.setId_card_num(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals("紧急联络人")) {
                        customer.setEmerg_contact(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals("联络人电话")) {
                        customer.setEmerg_phone(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals("可接单区域")) {
                        customer.setAccept_area(result_value.getDataValue());
                    }
                }
            }
            refreshList(getBtnData());
        }
        if (requestCode == 7) {
            // Photo picks are applied only with RESULT_OK.
            if (resultCode == RESULT_OK) {
                if(data!=null)
                {
                    String path = data.getStringExtra("path");
                    if (data.getStringExtra("title").equals("身份证照片")) {
                        // Only a file picked earlier in this visit is deleted; the original path
                        // stays in oldIDCardPath for backOnClick to restore. Picking twice keeps
                        // only the second file.
                        if (!ValidatorUtil.isEmpty(newIDCardPath)) {
                            deleteImg(newIDCardPath); // 删除之前的文件
                        }
                        newIDCardPath = path;
                        customer.setId_card_img(path);
                    }
                    refreshList(getBtnData());
                }

            }
        }
    }

    public int getApply_status() {
        return apply_status;
    }

    /**
     * Called from initRes; onCreate reads the value stored here.
     */
    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }
}
