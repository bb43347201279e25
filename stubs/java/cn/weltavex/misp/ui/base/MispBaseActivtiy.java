// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltavex.misp.R;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.dailog.MispWaitDailog;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

/**
 * 界面基类：标题栏（返回、标题、保存）在上，activityRes 的布局在下
 */
public abstract class MispBaseActivtiy extends Activity implements View.OnClickListener {

	protected ActivityRes activityRes = new ActivityRes();

	protected MispWaitDailog waitDailog;

	/**
	 * 设置 activityRes（标题、布局、按钮），在 setContentView 之前调用
	 */
	public abstract void initRes();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRes();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(this);
		View title = inflater.inflate(R.layout.misp_tilte_with_save_layout, root, false);
		root.addView(title);
		if (activityRes.getAvtivityView() != 0) {
			View content = inflater.inflate(activityRes.getAvtivityView(), root, false);
			root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		setContentView(root);

		initTitle();
		waitDailog = new MispWaitDailog(this);

		for (Integer id : activityRes.getButtonIDList()) {
			View v = findViewById(id);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
	}

	private void initTitle() {
		TextView name = (TextView) findViewById(R.id.misp_title_name);
		name.setText(activityRes.getName());
		findViewById(R.id.misp_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOnClick();
			}
		});
		Button save = (Button) findViewById(R.id.misp_title_save);
		if (activityRes.getSaveBtnName() != null) {
			save.setText(activityRes.getSaveBtnName());
		}
		save.setVisibility(activityRes.getSaveBtnName() != null || overridesSaveOnClick() ? View.VISIBLE : View.GONE);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveOnClick(v);
			}
		});
	}

	/**
	 * 子类实现了 saveOnClick 时显示保存按钮
	 */
	private boolean overridesSaveOnClick() {
		try {
			return getClass().getMethod("saveOnClick", View.class).getDeclaringClass() != MispBaseActivtiy.class;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/**
	 * 标题栏返回按钮
	 */
	public void backOnClick() {
		finish();
	}

	/**
	 * 标题栏保存按钮
	 */
	public void saveOnClick(View v) {
	}

	/**
	 * activityRes.getButtonIDList() 中按钮的点击
	 */
	@Override
	public void onClick(View v) {
	}

	public void showMessage(String msg) {
		showToast(this, msg);
	}

	/**
	 * 显示错误码对应的文字
	 */
	public void showMessage(int code) {
		showToast(this, MispErrorCode.getMessage(code));
	}

	/**
	 * 显示服务器应答的提示文字
	 */
	public void showMessage(MispHttpMessage message) {
		showToast(this, getMessageText(message));
	}

	/**
	 * 应答中的提示文字；服务器未给出时按结果给出“操作成功”或“操作失败”
	 */
	public static String getMessageText(MispHttpMessage message) {
		Object obj = message.getMessage().obj;
		if (obj instanceof MispBaseRspJson) {
			String text = ((MispBaseRspJson) obj).getMessage();
			if (text != null && text.length() > 0) {
				return text;
			}
		}
		return message.isSuccess() ? "操作成功" : "操作失败";
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void jumpToActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}

	public int getScreenWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
}
