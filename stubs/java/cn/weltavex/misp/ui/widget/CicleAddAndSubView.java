// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weltavex.misp.R;

/**
 * 数量加减控件："-" 按钮、数量、"+" 按钮；数量最小为 1
 */
public class CicleAddAndSubView extends LinearLayout implements View.OnClickListener {

	/** 减 */
	public static final int TYPE_SUBTRACT = 0;
	/** 加 */
	public static final int TYPE_ADD = 1;

	private int num = 1;
	private boolean autoChangeNumber = true;// 点击按钮时是否自动改变显示的数量
	private OnNumChangeListener onNumChangeListener;

	private TextView numText;

	public CicleAddAndSubView(Context context) {
		super(context);
		initView(context);
	}

	public CicleAddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.misp_add_sub_view, this, true);
		numText = (TextView) findViewById(R.id.num_text_id);
		findViewById(R.id.sub_btn_id).setOnClickListener(this);
		findViewById(R.id.add_btn_id).setOnClickListener(this);
		numText.setText(String.valueOf(num));
	}

	@Override
	public void onClick(View v) {
		int stype;
		int newNum;
		if (v.getId() == R.id.add_btn_id) {
			stype = TYPE_ADD;
			newNum = num + 1;
		} else {
			stype = TYPE_SUBTRACT;
			newNum = num - 1;
			if (newNum < 1) {
				return;
			}
		}
		if (autoChangeNumber) {
			setNum(newNum);
		}
		if (onNumChangeListener != null) {
			onNumChangeListener.onNumChange(this, stype, newNum);
		}
	}

	public void setAutoChangeNumber(boolean autoChangeNumber) {
		this.autoChangeNumber = autoChangeNumber;
	}

	public void setNum(int num) {
		this.num = num < 1 ? 1 : num;
		numText.setText(String.valueOf(this.num));
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	/**
	 * 数量改变的回调
	 */
	public interface OnNumChangeListener {
		/**
		 * @param view  本控件
		 * @param stype TYPE_ADD 或 TYPE_SUBTRACT
		 * @param num   新的数量
		 */
		void onNumChange(View view, int stype, int num);
	}
}
