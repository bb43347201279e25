// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.misp.R;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.MispBaseRest;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

/**
 * 修改密码：原密码、新密码、确认密码，提交到 user/modifyPassword（密码为 MD5），用户为当前登录的用户
 */
public class MispModifyPwdActivity extends MispBaseActivtiy {

	private EditText oldPwdText, newPwdText, confirmPwdText;

	@Override
	public void initRes() {
		activityRes.setName("修改密码");
		activityRes.setAvtivityView(R.layout.misp_modify_password);
		activityRes.setSaveBtnName("提交");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oldPwdText = (EditText) findViewById(R.id.misp_old_password_text);
		newPwdText = (EditText) findViewById(R.id.misp_new_password_text);
		confirmPwdText = (EditText) findViewById(R.id.misp_confirm_password_text);
	}

	@Override
	public void saveOnClick(View v) {
		String oldPwd = StrUtil.getTrimText(oldPwdText);
		String newPwd = StrUtil.getTrimText(newPwdText);
		String confirmPwd = StrUtil.getTrimText(confirmPwdText);
		if (ValidatorUtil.isEmpty(oldPwd) || ValidatorUtil.isEmpty(newPwd) || ValidatorUtil.isEmpty(confirmPwd)) {
			showMessage(MispErrorCode.PASSWORD_EMPTY);
			return;
		}
		if (!newPwd.equals(confirmPwd)) {
			showMessage("两次输入的新密码不一致");
			return;
		}
		Map<String, Object> obj = new HashMap<String, Object>();
		obj.put("user_id", MemoryCache.getUser().getUser_id());
		obj.put("old_password", StrUtil.MD5(oldPwd));
		obj.put("new_password", StrUtil.MD5(newPwd));
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(obj);
		new MispBaseRest("user", new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				if (message.isSuccess()) {
					showMessage("密码修改成功");
					finish();
				} else {
					showMessage(message);
				}
			}
		}).post("modifyPassword", req);
	}
}
