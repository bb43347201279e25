/*
 * Drives a screen that either registers a new account or resets a password, depending on the
 * operate extra read in initRes. The code button checks the phone number and requests a
 * verification code from the user-management service. It stores the returned code, the phone
 * number and the arrival time, then starts a Timer that counts the button down through the
 * Handler. Submit checks the typed code against that stored state, hashes the password with MD5
 * and sends either register or resetPassword. After a successful registration, an optional
 * recommender phone is sent through addRec before the screen closes.
 */
package cn.weltavex.helpbuy.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispHttpActivtiy;
import cn.weltavex.misp.ui.dailog.MispWaitDailog;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.up.model.base.UserJson;

import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterActivity extends MispHttpActivtiy {

	/**
	 * Intent extra key read in initRes; callers put REGISTER or FIND_PWD under it, and any value
	 * other than REGISTER is handled as a password reset.
	 */
	public static final String OPERTATE_NAME = "operate";
	public static final int REGISTER = 0;
	public static final int FIND_PWD = 1;
	/**
	 * Length of the resend countdown; the timer ticks every 1000 ms, so the button stays disabled
	 * for about this many seconds.
	 */
	public static final int SEND_CYCLE_TIME = 60;// seconds

	private FuegoLog log = FuegoLog.getLog(this.getClass());

	private TextView phoneNumView;
	private TextView verifyCodeView;
	private TextView passwordView;

	private String verifyCode;
	private Button verifyCodeBtn;

	private MispWaitDailog proDialog;

	private EditText txt_rec_phone;

	/**
	 * Phone number the last code was requested for; submit rejects any other number, so changing
	 * the number after requesting a code forces a new request.
	 */
	private String sendPhoneNum;

	/*
	 * 计数器参数
	 */
	private int validTime = SEND_CYCLE_TIME;
	private Timer timer;
	/**
	 * Arrival time in milliseconds of the last code; 0 until one arrives.
	 */
	private long lastCodeTime = 0;

	private int operate = REGISTER;

	/**
	 * The TimerTask runs on a timer thread and posts here instead of touching the button directly.
	 * msg.what carries the remaining seconds, counting 60, 59, and so on; at 0 the button is
	 * re-enabled with its original label and the timer is cancelled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				verifyCodeBtn.setEnabled(true);
				verifyCodeBtn.setText("获取验证码");
				timer.cancel();
			} else {
				verifyCodeBtn.setText(msg.what + "秒");
			}
		}
	};

	@Override
	public void initRes() {
		// Defaults to REGISTER when the extra is absent; onCreate and onClick both branch on this
		// value.
		operate = getIntent().getIntExtra(OPERTATE_NAME, REGISTER);
		if (operate == REGISTER) {
			activityRes.setName("用户注册");
		} else {
			activityRes.setName("重置密码");
		}
		activityRes.setAvtivityView(R.layout.user_register);

		activityRes.getButtonIDList().add(R.id.user_register_btn_verifyCode);
		activityRes.getButtonIDList().add(R.id.user_register_btn_submit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		verifyCodeBtn = (Button) findViewById(R.id.user_register_btn_verifyCode);
		phoneNumView = (TextView) findViewById(R.id.user_register_txt_phoneNum);
		phoneNumView.requestFocus();
		phoneNumView.requestFocusFromTouch();

		verifyCodeView = (TextView) findViewById(R.id.user_register_txt_verify_code);

		passwordView = (TextView) findViewById(R.id.user_register_txt_password);

		txt_rec_phone = (EditText) findViewById(R.id.user_register_rec_phone);

		View rec_area = findViewById(R.id.user_register_rec_area);
		// The recommender phone applies only to registration, so its area is hidden in reset mode.
		if (operate != REGISTER) {
			rec_area.setVisibility(View.GONE);
		}

	}

	@Override
	public void handle(MispHttpMessage message) {
		// Receives the resetPassword reply, since this activity is passed as its handler; the
		// message is always shown, and the screen closes only on success.
		showMessage(message);
		if (message.isSuccess()) {
			this.finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_register_btn_verifyCode:
			getVerifyCode();
			break;
		case R.id.user_register_btn_submit:
			String phoneNum = phoneNumView.getText().toString().trim();
			if (!ValidatorUtil.isMobile(phoneNum)) {
				showMessage(MispErrorCode.MOBILE_FORMAT_ERROR);
				return;
			}
			String code = verifyCodeView.getText().toString().trim();
			// Accepts only the exact code returned by sendVerifyCode, and only within the time
			// window checked in isVerifyCodeValid.
			if (!isVerifyCodeValid(code)) {
				showMessage(MispErrorCode.VERIFY_CODE_ERROR);
				return;
			}
			if (!phoneNum.equals(sendPhoneNum)) {
				showMessage(MispErrorCode.VERIFY_CODE_ERROR);
				return;
			}
			String password = passwordView.getText().toString().trim();
			if (ValidatorUtil.isEmpty(password)) {
				showMessage(MispErrorCode.PASSWORD_EMPTY);
				return;
			}
			// The length is counted after trim, so surrounding spaces do not count toward the 6 to
			// 20 range.
			if (password.length() < 6 || password.length() > 20) {
				showMessage("请输入6-20位新密码");
				return;
			}
			MispBaseReqJson req = new MispBaseReqJson();
			UserJson newUser = new UserJson();
			newUser.setUser_name(phoneNum);
			// The phone number doubles as the user name, and only the MD5 of the password is put
			// in the request.
			newUser.setPassword(StrUtil.MD5(password));

			req.setObj(newUser);

			if (operate == REGISTER) {
				WebServiceContext.getInstance()
						.getMispUserManageRest(new MispHttpHandler() {

							@Override
							public void handle(MispHttpMessage message) {
								if (message.isSuccess()) {

									// The successful reply carries the new customer, which is
									// reused to attach the recommender phone.
									MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
									CustomerJson customer = rsp.GetReqCommonField(CustomerJson.class);
									if (!ValidatorUtil.isEmpty(StrUtil
											.getTrimText(txt_rec_phone))) {
										customer.setRecommend_phone(StrUtil
												.getTrimText(txt_rec_phone));
										addRec(customer);
									} else {
										finish();
									}
								}
								// Runs on both outcomes; on success it follows the call to addRec
								// or finish.
								showMessage(message);
							}
						}).register(req);
			} else {
				WebServiceContext.getInstance()
						.getMispUserManageRest(this).resetPassword(req);
			}
			break;
		}
	}

	/**
	 * Sends the customer with its recommend phone set; the screen closes on success, otherwise the
	 * error is shown and the screen stays open.
	 */
	private void addRec(CustomerJson customer) {
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(customer);
		WebServiceContext.getInstance()
				.getMispUserManageRest(new MispHttpHandler() {

					@Override
					public void handle(MispHttpMessage message) {
						if (message.isSuccess()) {
							finish();
						} else {
							showMessage(message);
						}
						
					}
				}).addRecommend(req);

	}

	private void getVerifyCode() {
		String phoneNum = phoneNumView.getText().toString().trim();
		if (!ValidatorUtil.isMobile(phoneNum)) {
			showMessage(MispErrorCode.MOBILE_FORMAT_ERROR);
		} else {
			MispBaseReqJson req = new MispBaseReqJson();
			req.setObj(phoneNum);
			// Recorded before the request is sent, so it changes even if the request fails.
			this.sendPhoneNum = phoneNum;
			proDialog = new MispWaitDailog(this);
			proDialog.show();
			WebServiceContext.getInstance()
					.getMispUserManageRest(new MispHttpHandler() {

						@Override
						public void handle(MispHttpMessage message) {
							// Dismissed before either branch, so the wait dialog never stays up
							// after a reply.
							proDialog.dismiss();
							if (message.isSuccess()) {
								MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
								verifyCode = rsp.GetReqCommonField(String.class);
								lastCodeTime = System.currentTimeMillis();
								startVerifyTimer();
							} else {
								log.error("get verify code failed");
								showMessage(message);
							}
						}
					}).sendVerifyCode(req);

		}
	}

	private void startVerifyTimer() {
		// Resets the counter so each new code starts a full countdown; with a delay of 0 the first
		// tick fires at once.
		validTime = SEND_CYCLE_TIME;
		verifyCodeBtn.setEnabled(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Post-decrement sends the current value, then lowers it: the ticks carry 60 down
				// to 1, and then 0 about 60 s after the start, when the handler cancels the timer.
				handler.sendEmptyMessage(validTime--);
			}
		}, 0, 1000);

	}

	/*
	 * 验证码是否在10分钟有效时间
	 */
	private boolean isVerifyCodeValid(String code) {
		// Example: a code stored at lastCodeTime = 1,000,000 ms is accepted until now = 1,600,000
		// and rejected from 1,600,001 onward.
		if (ValidatorUtil.isEmpty(code) || !code.equals(verifyCode)) {
			return false;
		} else {
			long nowTime = System.currentTimeMillis();
			if (nowTime - lastCodeTime > 10 * 60 * 1000) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// timer stays null until the first code arrives; cancelling here stops the ticks from
		// reaching the handler after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

}
