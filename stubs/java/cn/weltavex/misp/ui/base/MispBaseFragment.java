// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.base;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.weltavex.misp.service.http.MispHttpMessage;

/**
 * Fragment 基类（主界面的一个标签）：fragmentRes 给出标签图标、名称与布局
 */
public abstract class MispBaseFragment extends Fragment implements View.OnClickListener {

	protected FragmentRes fragmentRes = new FragmentRes();

	private boolean resInited = false;

	/**
	 * 设置 fragmentRes（图标、名称、布局、按钮）
	 */
	public abstract void initRes();

	/**
	 * 标签的图标与名称，创建 view 之前即可取得
	 */
	public FragmentRes getFragmentRes() {
		ensureRes();
		return fragmentRes;
	}

	private void ensureRes() {
		if (!resInited) {
			resInited = true;
			initRes();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ensureRes();
		View view = inflater.inflate(fragmentRes.getFragmentView(), container, false);
		for (Integer id : fragmentRes.getButtonIDList()) {
			View v = view.findViewById(id);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
		return view;
	}

	public void showMessage(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示服务器应答的提示文字
	 */
	public void showMessage(MispHttpMessage message) {
		showMessage(MispBaseActivtiy.getMessageText(message));
	}

	public void JumpToActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}
}
