/*
 * Shows the logged-in customer's profile as an editable list and saves it to the server. initRes
 * takes the customer from the intent, remembers the original image paths and fills the list from
 * getBtnData. Tapping a row opens the editor chosen by its title: an image dialog, a text editor
 * with request code 2, or a sex popup. onActivityResult writes the returned value into customer
 * and rebuilds the rows. Submit sends modifyCustomer; on success it updates AppCache and returns
 * RESULT_CODE. Back deletes a newly picked avatar and restores the old path.
 */
package cn.weltavex.helpbuy.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cn.weltavex.common.util.validate.ValidatorRules;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.SexTypeEnum;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.info.MispInfoListActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.pop.MispPopListWindow;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends MispInfoListActivity {

	/**
	 * This placeholder is replaced in initRes by the object passed in the intent.
	 */
	protected CustomerJson customer = new CustomerJson();// 填充客户对象
	/**
	 * These titles serve as both row labels and data keys. onItemListClick and onActivityResult
	 * match on them, and subclasses reuse them for their own rows.
	 */
	public static final String HEAD = "头像";
	public static final String NICKNAME = "昵称";
	public static final String CELLPHONE = "手机号码";
	public static final String SEX = "性别";
	public static final String SIGNATURE = "个性签名";
	public static final String RECOMMEND = "推荐人";
	public static final String ID_CARD_IMG = "身份证照片";
	public static final String ID_CARD_NUM = "身份证号码";
	public static final String REALNAME = "真实姓名";
	public static final String EMAIL = "邮箱";
	public static final String ACCEPT_TIME = "可接单时间";
	public static final String ACCEPT_AREA = "可接单区域";
	public static final String EMERG_CONTACT = "紧急联络人";
	public static final String EMERG_PHONE = "联络人电话";
	public static final String RESIDENCE = "常用住址";
	public Button save_btn;// 保存按钮
	public View status_view, oper_view;// 申请状态试图,提升操作试图
	/**
	 * The old paths are captured in initRes. newHeadPath holds the latest locally picked avatar,
	 * so it can be deleted if replaced or abandoned.
	 */
	public String oldHeadPath, newHeadPath, newIDCardPath, oldIDCardPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化信息
		status_view = findViewById(R.id.user_info_apply_view);
		status_view.setVisibility(View.GONE);
		oper_view = findViewById(R.id.user_info_btn_area);
		// 隐藏保存按钮
		save_btn = (Button) findViewById(R.id.misp_title_save);
		save_btn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_user_info);
		listViewRes.setListView(R.id.user_info_list);
		activityRes.setName("个人信息");
		activityRes.getButtonIDList().add(R.id.user_info_submit_btn);
		// 初始化customer对象
		customer = (CustomerJson) getIntent().getSerializableExtra(IntentCodeConst.DATA_CUSTOMER);
		oldHeadPath = customer.getHead_img();// 保存原头像URL
		oldIDCardPath = customer.getId_card_img();// 保存原身份证URL
		// 初始化页面数据
		getDataList().clear();
		getDataList().addAll(getBtnData());
	}

	public static void jump(Context context, CustomerJson customer) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra(IntentCodeConst.DATA_CUSTOMER, customer);
		context.startActivity(intent);
	}

	@Override
	public void backOnClick() {
		// 还原照片地址
		if (!ValidatorUtil.isEmpty(newHeadPath))
			deleteImg(newHeadPath);
		// The path is restored even when no new image was picked, so leaving this screen always
		// returns head_img to its value on entry.
		customer.setHead_img(oldHeadPath);

		super.backOnClick();
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_info_submit_btn) {
			MispBaseReqJson req = new MispBaseReqJson();
			req.setObj(customer);
			WebServiceContext.getInstance().getCustomerManageRest(
					new MispHttpHandler() {
						@Override
						public void handle(MispHttpMessage message) {
							if (message.isSuccess()) {
								// The cache changes only after the server accepts the update. On
								// failure the edits stay local and the screen remains open.
								AppCache.getInstance().update(customer);
								// RESULT_CODE makes UserFragment refresh its header from the
								// updated cache.
								setResult(IntentCodeConst.RESULT_CODE);
								finish();
							} else {
								showMessage(message);
							}
						}
					}).modifyCustomer(req);
		}
	}

	/**
	 * 填充视图数据
	 */
	protected List<CommonItemMeta> getBtnData() {
		List<CommonItemMeta> btnList = new ArrayList<CommonItemMeta>();
		// The URL is the image base plus the stored head image name; empty when there is none.
		btnList.add(new CommonItemMeta(4, HEAD, null,
				ValidatorUtil.isEmpty(customer.getHead_img()) ? ""
						: MemoryCache.getImageUrl() + customer.getHead_img()));
		btnList.add(new CommonItemMeta(3, NICKNAME,
				StrUtil.noNullStr(customer.getNick_name())));
		btnList.add(new CommonItemMeta(1, CELLPHONE,
				StrUtil.noNullStr(customer.getCellphone())));
		// The integer sex value is shown as text through SexTypeEnum.
		btnList.add(new CommonItemMeta(3, SEX,
				SexTypeEnum.getEnumByInt(customer.getCustomer_sex())
						.getStrValue()));
		btnList.add(new CommonItemMeta(3, RESIDENCE,
				StrUtil.noNullStr(customer.getResidence_addr())));
		btnList.add(new CommonItemMeta(1, RECOMMEND,
				StrUtil.noNullStr(customer.getRecommend_phone())));
		return btnList;
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id,
			final CommonItemMeta item) {
		// The title serves as the data key so the result in onActivityResult can be matched to the
		// field being edited.
		final String title = item.getTitle();
		MispEditParameter data = new MispEditParameter();
		data.setTilteName(title);
		data.setDataKey(title);
		// These checks are separate ifs, so each title is tested against every branch.
		if (HEAD.equals(title)) {
			// Sets the picture size to 70 by 70 before the image dialog opens.
			setPicHeight(70);
			setPicWidth(70);
			showImgDialog(title);
		}
		if (NICKNAME.equals(title)) {
			data.getRuleMap().put(ValidatorRules.maxLength, "20");
			data.setPointOut("长度不能大于20");
			data.setDataValue((String) item.getContent());
			// Request code 2 is handled by the 1-or-2 branch of onActivityResult.
			MispTextEditActivity.jump(this, data, 2);
		}
		// endsWith matches the full "性别" title and also any title that is a suffix of it.
		if (SEX.endsWith(title)) {
			MispPopListWindow popWin = new MispPopListWindow(this,
					new MispPopWindowListener() {
						@Override
						public void onConfirmClick(String value) {
							// The chosen text is mapped back to its enum integer, stored on
							// customer, and the list is rebuilt to show it.
							int sexvalue = SexTypeEnum.getEnumByStr(value)
									.getIntValue();
							customer.setCustomer_sex(sexvalue);
							refreshList(getBtnData());
						}
					}, SexTypeEnum.getAllStr());
			popWin.setTitle(SEX);
			popWin.setLocation(0);
			popWin.showWindow(view, SexTypeEnum.getEnumByInt(
					customer.getCustomer_sex()).getStrValue());
		}
		if (RESIDENCE.equals(title)) {
			data.getRuleMap().put(ValidatorRules.maxLength, "50");
			data.setPointOut("长度不能大于50");
			data.setDataValue((String) item.getContent());
			MispTextEditActivity.jump(this, data, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 7, RESULT_OK and non-null data is read for its "path" and
		// "title" extras. Only the head title changes customer.
		if (requestCode == 7
				&& resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra("path");
			if (data.getStringExtra("title").equals(
					HEAD)) {// 头像
				// Only an earlier locally picked avatar is deleted, never oldHeadPath, so the
				// original survives until the change is submitted.
				if (!ValidatorUtil.isEmpty(newHeadPath)) {// 如果原来的照片存在则删除
					deleteImg(newHeadPath);
				}
				newHeadPath = path;
				customer.setHead_img(path);
			}
			refreshList(getBtnData());
		}
		// For text edit results, the returned data key decides whether the nickname or the
		// residence is written. The list is rebuilt even when no data came back.
		if (1 == requestCode
				|| 2 == requestCode) {
			if (data != null) {
				MispEditParameter result_value = (MispEditParameter) data
						.getSerializableExtra(MispTextEditActivity.JUMP_DATA);
				if (result_value != null) {
					if (result_value.getDataKey().equals(NICKNAME)) {
						customer.setNick_name(result_value.getDataValue());
					}
					if (result_value.getDataKey().equals(RESIDENCE)) {
						customer.setResidence_addr(result_value.getDataValue());
					}
				}
			}
			refreshList(getBtnData());
		}
	}

}
