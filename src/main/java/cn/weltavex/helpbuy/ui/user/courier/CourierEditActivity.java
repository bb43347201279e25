/*
 * Lets a courier edit the profile fields kept after approval: signature, emergency contact and
 * phone, order-taking hours and area. CourierApplyActivity.saveOnClick opens it with the customer
 * in the intent. Row taps open MispTextEditActivity with request code 2 or a two-step time picker,
 * and both paths write into the customer object and rebuild the rows from getBtnData. Unlike the
 * application screen, rows are editable whatever the courier state is.
 */
package cn.weltavex.helpbuy.ui.user.courier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.weltavex.common.util.format.DateUtil;
import cn.weltavex.common.util.validate.ValidatorRules;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.ui.user.UserInfoActivity;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.pop.MispDatePicker;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.ui.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourierEditActivity extends UserInfoActivity {
    private int isEnd=0; // 是否结束
    private String startTime; // 起始时间, 终止时间通过后才写入 accept_period
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initRes() {
        super.initRes();
        activityRes.setName("快递员信息");
    }
    public static void jump(Context context, CustomerJson customer)
    {
        Intent intent = new Intent(context, CourierEditActivity.class);
        intent.putExtra(IntentCodeConst.DATA_CUSTOMER,customer);
        context.startActivity(intent);
    }
    @Override
    protected List<CommonItemMeta> getBtnData() {
        // Titles are the keys matched in onItemListClick and onActivityResult. 个性签名 appears only
        // on this screen, and the name, ID and photo rows of the application screen are left out.
        List<CommonItemMeta> list = new ArrayList<CommonItemMeta>();
        list.add(new CommonItemMeta(5,null,null));
        list.add(new CommonItemMeta(3,"个性签名",StrUtil.noNullStr(customer.getSignature())));
        list.add(new CommonItemMeta(5,null,null));
        list.add(new CommonItemMeta(3,"紧急联络人",StrUtil.noNullStr(customer.getEmerg_contact())));
        list.add(new CommonItemMeta(3,"联络人电话",StrUtil.noNullStr(customer.getEmerg_phone())));
        list.add(new CommonItemMeta(3,"可接单时间",StrUtil.noNullStr(customer.getAccept_period())));
        list.add(new CommonItemMeta(3,"可接单区域",StrUtil.noNullStr(customer.getAccept_area())));
        return list;
    }

    @Override
    public void onItemListClick(AdapterView<?> parent, View view, long id, CommonItemMeta item) {
        // There is no state check here, so each tap is handled. The ifs are separate, but because
        // the titles differ at most one runs.
        String title=item.getTitle();
        MispEditParameter data = new MispEditParameter();
        data.setTilteName(title);
        data.setDataKey(title);
        if("个性签名".equals(title))
        {
            // The signature uses isLength(0, 32) with a message. The area here carries no length
            // rule, unlike the limit of 50 on the application screen.
            data.getRuleMap().put(ValidatorRules.isLength(0, 32), "长度不能大于32");
            data.setDataValue((String)item.getContent());
            data.setPointOut("输入字数不能超过32字");
            MispTextEditActivity.jump(this,data,2);
        }
        if("可接单时间".equals(title))
        {
            // Reset so that a period pick abandoned after choosing the start begins again from the
            // start.
            isEnd=0;
            this.showDatePickerDialog(customer.getAccept_period());
        }
        if("可接单区域".equals(title))
        {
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
            data.getRuleMap().put(ValidatorRules.isMobile(), "请输入正确的电话号码格式");
            data.setDataValue((String)item.getContent());
            MispTextEditActivity.jump(this,data,2);
        }
    }
    /**
     * Same two-step picker as in CourierApplyActivity. The first confirm keeps the start apart and
     * reopens the dialog; the second stores "start~end" if the end is not earlier than the start.
     */
    public void showDatePickerDialog(String initTime)
    {
        // noNullStr stops a null period from reaching the HH:mm parser.
        Date time=DateUtil.stringToDate(StrUtil.noNullStr(initTime), "HH:mm");
        MispDatePicker timepicker=new MispDatePicker(new MispPopWindowListener() {
            @Override
            public void onConfirmClick(String value) {
                if(isEnd==0)
                {
                    // First confirm: remember the start and reopen the picker at it. isEnd=1
                    // routes the next confirm to the else branch.
                    isEnd=1;
                    startTime=value;
                    showDatePickerDialog(value);
                }
                else
                {
                    // Reset first so the flow starts over after either outcome. For example, start
                    // 12:00 and end 09:00 give compareTo > 0 and are rejected, while 09:00 then
                    // 12:00 stores 09:00~12:00.
                    isEnd=0;
                    String timeString=startTime;
                    // Compares HH:mm strings lexicographically. If the end is earlier,
                    // accept_period keeps the earlier period.
                    if(timeString.compareTo(value)>0)
                    {
                        showMessage("终止时间必须大于起始时间");
                    }
                    else
                    {
                        timeString=timeString+'~'+value;
                        customer.setAccept_period(timeString);
                        refreshList(getBtnData());
                    }
                }
            }
        },time,1);
        timepicker.show(getFragmentManager(), "timePicker");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only text-edit results are handled. Code 1 is accepted too, although only 2 is launched
        // here, and resultCode is not checked. The rows are rebuilt even when no data comes back.
        if(1==requestCode||2==requestCode)
        {
            if (data != null) {
                MispEditParameter result_value = (MispEditParameter) data.getSerializableExtra(MispTextEditActivity.JUMP_DATA);
                if(result_value!=null) {
                    // The key is the row title, so each branch copies the edited text into one
                    // customer field.
                    if (result_value.getDataKey().equals("个性签名")) {
                        customer.setSignature(result_value.getDataValue());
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
    }
}
