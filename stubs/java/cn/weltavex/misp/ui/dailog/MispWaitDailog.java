// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.dailog;

import android.app.Dialog;
import android.content.Context;

import cn.weltavex.misp.R;

/**
 * 等待对话框（布局 misp_wait_dialog）
 */
public class MispWaitDailog extends Dialog {

	public MispWaitDailog(Context context) {
		super(context, R.style.MispWaitDailog);
		setContentView(R.layout.misp_wait_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
}
