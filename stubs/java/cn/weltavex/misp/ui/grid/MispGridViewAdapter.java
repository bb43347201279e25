// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.weltavex.misp.R;
import cn.weltavex.misp.ui.model.MispGridDataModel;
import cn.weltavex.misp.ui.util.LoadImageUtil;

/**
 * 表格适配器：每格一张图片和一个名称（布局 misp_grid_item）。
 * 直接使用调用方的列表，调用方改动列表后调用 notifyDataSetChanged()
 */
public class MispGridViewAdapter extends BaseAdapter {

	private final Context context;
	private final List<MispGridDataModel> dataList;

	public MispGridViewAdapter(Context context, List<MispGridDataModel> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.misp_grid_item, parent, false);
		}
		MispGridDataModel data = dataList.get(position);
		TextView title = (TextView) view.findViewById(R.id.misp_grid_item_title);
		title.setText(data.getName());
		ImageView img = (ImageView) view.findViewById(R.id.misp_grid_item_img);
		LoadImageUtil.getInstance().loadImage(img, data.getImage());
		return view;
	}
}
