// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;

import cn.weltavex.misp.R;

/**
 * 单选列表弹出窗口：点击一项即回调 onConfirmClick(该项) 并关闭
 */
public class MispPopListWindow extends PopupWindow {

	private final MispPopWindowListener listener;
	private final String[] items;
	private final TextView titleView;
	private final ListView listView;
	private int location = 0;// 0：屏幕中央；其他：锚点控件下方

	public MispPopListWindow(Context context, MispPopWindowListener listener, String[] items) {
		super(LayoutInflater.from(context).inflate(R.layout.misp_pop_list_window, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.listener = listener;
		this.items = items;
		View view = getContentView();
		titleView = (TextView) view.findViewById(R.id.pop_window_title);
		listView = (ListView) view.findViewById(R.id.misp_pop_list);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, items));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dismiss();
				MispPopListWindow.this.listener.onConfirmClick(MispPopListWindow.this.items[position]);
			}
		});
		// 点击窗口外部关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLocation(int location) {
		this.location = location;
	}

	/**
	 * @param anchor       锚点控件
	 * @param currentValue 当前值，在列表中显示为选中
	 */
	public void showWindow(View anchor, String currentValue) {
		int index = Arrays.asList(items).indexOf(currentValue);
		if (index >= 0) {
			listView.setItemChecked(index, true);
		}
		if (location == 0) {
			showAtLocation(anchor, Gravity.CENTER, 0, 0);
		} else {
			showAsDropDown(anchor);
		}
	}
}
