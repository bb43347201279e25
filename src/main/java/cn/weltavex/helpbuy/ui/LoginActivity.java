/*
 * Login screen. It checks the phone number and password format, sends the user name and an MD5 of
 * the password to the user service, and shows a wait dialog. handle() receives the reply. On
 * success, the returned customer and a user built from the typed name go into AppCache. The screen
 * then sets RESULT_CODE, opens the target if it is an Activity, and finishes. On failure it shows
 * the message and stays open.
 */
package cn.weltavex.helpbuy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.ui.user.UserRegisterActivity;
import cn.weltavex.helpbuy.webservice.up.model.base.CustomerJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispHttpActivtiy;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.up.model.base.UserJson;

/**
 * 用户登录：成功后返回 IntentCodeConst.RESULT_CODE；登录前指定的目标是界面时打开它
 */
public class LoginActivity extends MispHttpActivtiy {

	private EditText txt_name;
	private EditText txt_password;

	/**
	 * 登录成功后要打开的界面；为 Fragment 等其他类时只返回结果
	 */
	private Class<?> target;

	/**
	 * The phone number from the last request. handle() uses it because the user it caches is built
	 * from the customer's user_id plus this name.
	 */
	private String userName;

	/**
	 * @param target
	 *            登录成功后的目标：Activity 类则打开它，其他类（如标签的 Fragment）只返回结果
	 */
	public static void jump(Activity activity, Class<?> target, int requestCode) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// target may be null, and a Class can travel as a Serializable extra.
		intent.putExtra(IntentCodeConst.JUMP_CLASS_NAME, target);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void jump(Activity activity, int requestCode) {
		jump(activity, null, requestCode);
	}

	@Override
	public void initRes() {
		// null when the caller passed no target.
		target = (Class<?>) getIntent().getSerializableExtra(
				IntentCodeConst.JUMP_CLASS_NAME);
		activityRes.setName("用户登录");
		activityRes.setAvtivityView(R.layout.user_login);
		activityRes.getButtonIDList().add(R.id.user_login_submit);
		activityRes.getButtonIDList().add(R.id.user_login_find_password);
		activityRes.getButtonIDList().add(R.id.reg_btn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txt_name = (EditText) findViewById(R.id.user_login_name);
		txt_password = (EditText) findViewById(R.id.user_login_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_submit:
			login();
			break;
		case R.id.user_login_find_password:
			jumpToRegister(UserRegisterActivity.FIND_PWD);
			break;
		case R.id.reg_btn:
			jumpToRegister(UserRegisterActivity.REGISTER);
			break;
		}
	}

	private void jumpToRegister(int operate) {
		Intent intent = new Intent(this, UserRegisterActivity.class);
		intent.putExtra(UserRegisterActivity.OPERTATE_NAME, operate);
		startActivity(intent);
	}

	private void login() {
		String phoneNum = StrUtil.getTrimText(txt_name);
		// Checks run in order: phone format first, then empty password, each returning with its
		// own error message.
		if (!ValidatorUtil.isMobile(phoneNum)) {
			showMessage(MispErrorCode.MOBILE_FORMAT_ERROR);
			return;
		}
		String password = StrUtil.getTrimText(txt_password);
		if (ValidatorUtil.isEmpty(password)) {
			showMessage(MispErrorCode.PASSWORD_EMPTY);
			return;
		}
		userName = phoneNum;
		UserJson user = new UserJson();
		user.setUser_name(phoneNum);
		// The trimmed password is sent only as its MD5 hash.
		user.setPassword(StrUtil.MD5(password));
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(user);
		// The dialog stays up until handle() dismisses it.
		waitDailog.show();
		WebServiceContext.getInstance().getMispUserManageRest(this).login(req);
	}

	@Override
	public void handle(MispHttpMessage message) {
		// Dismissed before the success check, so failures close the dialog too.
		waitDailog.dismiss();
		if (!message.isSuccess()) {
			showMessage(message);
			return;
		}
		MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
		CustomerJson customer = rsp.GetReqCommonField(CustomerJson.class);
		UserJson user = new UserJson();
		user.setUser_id(customer.getUser_id());
		user.setUser_name(userName);
		AppCache.getInstance().login(user, customer);
		showMessage("登录成功");

		// The result is set even when a target Activity is opened. For example, CartFragment
		// passes its own class, which is not an Activity, so only the result is returned.
		setResult(IntentCodeConst.RESULT_CODE);
		if (target != null && Activity.class.isAssignableFrom(target)) {
			startActivity(new Intent(this, target));
		}
		finish();
	}
}
