// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.list;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.weltavex.misp.ui.base.ListViewRes;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 列表界面（Activity 与 Fragment）共用的绑定：按 ListViewRes 找到列表 view，设置适配器与监听，
 * 数据变化时重绘
 */
abstract class MispListBinder<T> {

	private final ListViewRes res;
	private List<T> dataList = new ArrayList<T>();
	private PullToRefreshListView pullView;
	private ListView listView;
	private boolean forScrollView = false;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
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
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return isItemEnabled(dataList.get(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createItemView(dataList.get(position), parent);
		}
	};

	MispListBinder(ListViewRes res) {
		this.res = res;
	}

	/**
	 * 一行的 view
	 */
	abstract View createItemView(T item, ViewGroup parent);

	abstract boolean isItemEnabled(T item);

	abstract void onItemClick(AdapterView<?> parent, View view, long id, T item);

	abstract void onPullToRefresh(PullToRefreshBase<ListView> refreshView);

	abstract void onLastItemVisible();

	/**
	 * 绑定 root 中 id 为 res.getListView() 的列表
	 */
	void bind(View root) {
		View v = root.findViewById(res.getListView());
		AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item != null) {
					MispListBinder.this.onItemClick(parent, view, id, (T) item);
				}
			}
		};
		if (res.getListType() == ListViewRes.TYPE_PULL_TO_REFRESH) {
			pullView = (PullToRefreshListView) v;
			listView = pullView.getRefreshableView();
			pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					onPullToRefresh(refreshView);
				}
			});
			pullView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					MispListBinder.this.onLastItemVisible();
				}
			});
			pullView.setAdapter(adapter);
			pullView.setOnItemClickListener(click);
		} else {
			listView = (ListView) v;
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(click);
		}
		repaint();
	}

	List<T> getDataList() {
		return dataList;
	}

	void setDataList(List<T> list) {
		dataList = list == null ? new ArrayList<T>() : list;
	}

	void setAdapterForScrollView() {
		forScrollView = true;
	}

	void repaint() {
		adapter.notifyDataSetChanged();
		if (forScrollView && listView != null) {
			fitHeight();
		}
	}

	void onRefreshComplete() {
		if (pullView != null) {
			pullView.onRefreshComplete();
		}
	}

	/**
	 * 在 ScrollView 中：把列表高度设为所有行的高度之和
	 */
	private void fitHeight() {
		ListAdapter listAdapter = listView.getAdapter();
		int width = listView.getWidth();
		if (width <= 0) {
			width = listView.getResources().getDisplayMetrics().widthPixels;
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = listAdapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			total += item.getMeasuredHeight();
		}
		if (count > 1) {
			total += listView.getDividerHeight() * (count - 1);
		}
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		lp.height = total + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(lp);
	}
}
