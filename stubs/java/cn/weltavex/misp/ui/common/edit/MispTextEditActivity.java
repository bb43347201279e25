// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.common.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.misp.R;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.util.StrUtil;

/**
 * 单项文本编辑：保存时按参数的规则校验，通过后以 RESULT_OK 返回，结果 JUMP_DATA 为带新值的参数
 */
public class MispTextEditActivity extends MispBaseActivtiy {

	public static final String JUMP_DATA = "jump_data";

	private MispEditParameter param;
	private EditText editText;

	public static void jump(Activity activity, MispEditParameter param, int requestCode) {
		Intent intent = new Intent(activity, MispTextEditActivity.class);
		intent.putExtra(JUMP_DATA, param);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void initRes() {
		param = (MispEditParameter) getIntent().getSerializableExtra(JUMP_DATA);
		activityRes.setName(param.getTilteName());
		activityRes.setAvtivityView(R.layout.misp_text_edit);
		activityRes.setSaveBtnName("保存");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editText = (EditText) findViewById(R.id.misp_text_edit_txt);
		if ("price".equals(param.getDataType())) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		editText.setHint(param.getPointOut());
		editText.setText(param.getDataValue());
		editText.setSelection(editText.getText().length());
	}

	@Override
	public void saveOnClick(View v) {
		String value = StrUtil.getTrimText(editText);
		String error = ValidatorUtil.validate(value, param.getRuleMap());
		if (error != null) {
			showMessage(error);
			return;
		}
		param.setDataValue(value);
		Intent intent = new Intent();
		intent.putExtra(JUMP_DATA, param);
		setResult(RESULT_OK, intent);
		finish();
	}
}
