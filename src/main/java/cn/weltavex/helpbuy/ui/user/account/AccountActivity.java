/*
 * Shows the balance, order counts, rebate and reward of an AccountJson handed over by jump through
 * the intent, and lets the user request a withdrawal. The withdraw button opens a dialog whose
 * fields are checked, parsed and passed to createFinanceRecord. That method compares the amount
 * with the balance and a minimum, then sends a withdraw request marked as approving. The save
 * button is relabelled to open the withdrawal history screen.
 */
package cn.weltavex.helpbuy.ui.user.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.constant.FinanceApplyEnum;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.webservice.up.model.base.AccountJson;
import cn.weltavex.helpbuy.webservice.up.model.base.FinanceRecordJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

public class AccountActivity extends MispBaseActivtiy {

	private TextView txt_account_balance;
	private TextView txt_send_num;
	private TextView txt_receive_num;
	/**
	 * Overwritten in initRes with the AccountJson that jump put into the intent.
	 */
	private AccountJson account = new AccountJson();
	private TextView txt_rec_account;
	private TextView txt_cou_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txt_account_balance = (TextView) findViewById(R.id.account_balance);
		txt_send_num = (TextView) findViewById(R.id.account_send_num);
		txt_receive_num = (TextView) findViewById(R.id.account_receive_num);
		
		txt_rec_account = (TextView) findViewById(R.id.account_recommend);
		txt_cou_account = (TextView) findViewById(R.id.account_courier);
		refreshView();
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_account);
		activityRes.setName("我的账户");
		activityRes.setSaveBtnName("提现记录");
		activityRes.getButtonIDList().add(R.id.account_withdraw_btn);

		// Read under the same key that jump writes.
		account = (AccountJson) getIntent().getSerializableExtra(
				IntentCodeConst.JUMP_DATA);
	}

	/**
	 * 
	 * show account detail
	 * 
	 * @param context
	 * @param account
	 */
	public static void jump(Context context, AccountJson account) {
		// The account travels as a Serializable extra and is read back in initRes.
		Intent intent = new Intent(context, AccountActivity.class);
		intent.putExtra(IntentCodeConst.JUMP_DATA, account);
		context.startActivity(intent);
	}

	private void refreshView() {
		// String.valueOf shows the raw numbers, with no currency formatting.
		txt_account_balance.setText(String.valueOf(account.getBalance()));
		txt_send_num.setText(String.valueOf(account.getOrder_send()));
		txt_receive_num.setText(String.valueOf(account.getOrder_accept()));
		txt_rec_account.setText(String.valueOf(account.getRebate()));
		txt_cou_account.setText(String.valueOf(account.getReward()));
	}

	@Override
	public void saveOnClick(View v) {
		Intent i = new Intent();
        i.setClass(this, AccountHistoryActivity.class);
        startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_withdraw_btn:
			withdraw();
			break;
		}
	}

	private void withdraw() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// Not cancelable, so only the two buttons close the dialog. Any button press closes it,
		// including a submit that validation rejects, so the user must open it again.
		dialog.setCancelable(false);
		dialog.setTitle("请输入提现金额");

		LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_account_withdraw, null);
		dialog.setView(layout);

		final EditText txt_withdraw = (EditText) layout
				.findViewById(R.id.account_withdraw_sum);
		final EditText txt_realname = (EditText) layout
				.findViewById(R.id.account_withdraw_realname);
		final EditText txt_account = (EditText) layout
				.findViewById(R.id.account_withdraw_account);

		dialog.setPositiveButton("提交", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The fields are checked in the order amount, real name, account; the first empty
				// one shows a toast and stops the submit.
				String sum = txt_withdraw.getText().toString().trim();
				String account = txt_account.getText().toString().trim();
				String realname = txt_realname.getText().toString().trim();
				if (ValidatorUtil.isEmpty(sum)) {
					showToast(AccountActivity.this, "请输入提现金额！");
					return;
				} else if (ValidatorUtil.isEmpty(realname)) {
					showToast(AccountActivity.this, "请输入真实姓名！");
					return;
				} else if (ValidatorUtil.isEmpty(account)) {
					showToast(AccountActivity.this, "请输入转账账户！");
					return;
				}
				try {
					// Float.valueOf throws for input such as a lone decimal point; that case is
					// reported as a missing amount.
					createFinanceRecord(Float.valueOf(sum), account, realname);
				} catch (NumberFormatException e) {// 如只输入了小数点
					showToast(AccountActivity.this, "请输入提现金额！");
				}

			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();

	}

	/**
	 * Example: with a balance of 150, an input of 200 fails the balance check first. With a
	 * balance of 500, an input of 150 is rejected by the 200 minimum, while 300 is sent.
	 */
	private void createFinanceRecord(Float sum, String accountname,
			String realname) {
		if (sum > account.getBalance()) {
			showToast(this, "提现金额超过账户余额");
		} else if (sum < 200) {
			showToast(this, "提现金额至少为200元");
		} else {
			FinanceRecordJson record = new FinanceRecordJson();
			record.setFinance_sum(sum);
			record.setApply_note("支付给支付宝账户");
			record.setAccount_name(accountname);
			record.setReal_name(realname);
			// A new request always starts in the APPROVING state.
			record.setRecord_status(FinanceApplyEnum.APPROVING.getIntValue());
			MispBaseReqJson req = new MispBaseReqJson();
			req.setObj(record);
			WebServiceContext.getInstance()
					.getAccountManageRest(new MispHttpHandler() {

						@Override
						public void handle(MispHttpMessage message) {
							// Only a successful submission closes the screen; the balance shown
							// here is not refreshed.
							if (message.isSuccess()) {
								showMessage("你已成功提交，请耐心等待！");
								finish();
							} else {
								showMessage(message);
							}
						}
					}).withdraw(req);
		}

	}

}
