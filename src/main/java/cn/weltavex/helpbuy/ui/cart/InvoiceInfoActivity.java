/*
 * Lets the user mark whether the order needs an invoice and enter its title, then hands the edited
 * order back to the caller. initRes reads the OrderJson from the intent. onCreate shows its
 * current invoice state. saveOnClick writes the choice into that same object and returns it under
 * RESULT_CODE_INVOICE.
 */
package cn.weltavex.helpbuy.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.webservice.up.model.base.OrderJson;
import cn.weltavex.misp.constant.YesNoEnum;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.util.StrUtil;

/**
 * 发票信息：是否需要发票及发票抬头，保存后把订单交回确认订单界面
 */
public class InvoiceInfoActivity extends MispBaseActivtiy {

	/**
	 * 不需要发票时的说明，与 OrderJson 的默认值相同
	 */
	private static final String NO_INVOICE_NOTE = "不需要发票信息";

	private OrderJson order;
	private CheckBox chk_need;
	private EditText txt_note;

	@Override
	public void initRes() {
		// Every later method dereferences order, so the starting intent must carry an OrderJson
		// under JUMP_DATA.
		order = (OrderJson) getIntent().getSerializableExtra(
				IntentCodeConst.JUMP_DATA);
		activityRes.setName("发票信息");
		activityRes.setAvtivityView(R.layout.activity_invoice_info);
		activityRes.setSaveBtnName("保存");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chk_need = (CheckBox) findViewById(R.id.invoice_info_chk);
		txt_note = (EditText) findViewById(R.id.invoice_info_txt);
		// Only a YES order fills the form; otherwise the check box and text stay as the layout
		// sets them, so the fixed no-invoice note is never copied into the field.
		if (order.getInvoice_need() == YesNoEnum.YES.getIntValue()) {
			chk_need.setChecked(true);
			txt_note.setText(order.getInvoice_note());
		}
	}

	@Override
	public void saveOnClick(View v) {
		if (chk_need.isChecked()) {
			String note = StrUtil.getTrimText(txt_note);
			// A checked box with a blank title stops here with a message and leaves order
			// unchanged.
			if (ValidatorUtil.isEmpty(note)) {
				showMessage("请输入发票抬头");
				return;
			}
			order.setInvoice_need(YesNoEnum.YES.getIntValue());
			order.setInvoice_note(note);
		} else {
			// Unchecking resets the note to NO_INVOICE_NOTE, so a title typed earlier is dropped.
			order.setInvoice_need(YesNoEnum.NO.getIntValue());
			order.setInvoice_note(NO_INVOICE_NOTE);
		}
		Intent data = new Intent();
		data.putExtra(IntentCodeConst.JUMP_DATA, order);
		setResult(IntentCodeConst.RESULT_CODE_INVOICE, data);
		finish();
	}
}
