// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.list;

import java.io.Serializable;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.ListViewRes;
import cn.weltavex.misp.ui.base.MispHttpActivtiy;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 列表界面：按 listViewRes 绑定列表，创建时调用 loadSendList()，应答交给 loadListRecv(..) 后显示其返回的列表
 */
public abstract class MispListActivity<T> extends MispHttpActivtiy {

	protected ListViewRes listViewRes = new ListViewRes();

	private final MispListBinder<T> binder = new MispListBinder<T>(listViewRes) {
		@Override
		View createItemView(T item, ViewGroup parent) {
			return getItemView(item, parent);
		}

		@Override
		boolean isItemEnabled(T item) {
			return MispListActivity.this.isItemEnabled(item);
		}

		@Override
		void onItemClick(AdapterView<?> parent, View view, long id, T item) {
			onItemListClick(parent, view, id, item);
		}

		@Override
		void onPullToRefresh(PullToRefreshBase<ListView> refreshView) {
			OnPullToRefresh(refreshView);
		}

		@Override
		void onLastItemVisible() {
			MispListActivity.this.onLastItemVisible();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binder.bind(getWindow().getDecorView());
		loadSendList();
	}

	/**
	 * 发送列表请求
	 */
	public abstract void loadSendList();

	/**
	 * 处理列表应答（obj 为 MispBaseRspJson），返回要显示的列表
	 */
	public abstract List<T> loadListRecv(Object obj);

	/**
	 * 填充一行：view 为 listViewRes 的行布局
	 */
	public abstract View getListItemView(View view, T item);

	/**
	 * 一行的 view：默认展开 listViewRes 的行布局后交给 getListItemView
	 */
	protected View getItemView(T item, ViewGroup parent) {
		View view = LayoutInflater.from(this).inflate(listViewRes.getListItemView(), parent, false);
		return getListItemView(view, item);
	}

	protected boolean isItemEnabled(T item) {
		return true;
	}

	@Override
	public void handle(MispHttpMessage message) {
		if (message.isSuccess()) {
			List<T> list = loadListRecv(message.getMessage().obj);
			refreshList(list);
			if (listViewRes.isNoResult() && getDataList().isEmpty()) {
				showMessage("暂无数据");
			}
		} else {
			OnRefreshComplete();
			showMessage(message);
		}
	}

	/**
	 * 默认打开 listViewRes 的 clickActivityClass，附带 "SELECT_ITEM" = item
	 */
	public void onItemListClick(AdapterView<?> parent, View view, long id, T item) {
		if (listViewRes.getClickActivityClass() != null) {
			Intent intent = new Intent(this, listViewRes.getClickActivityClass());
			intent.putExtra("SELECT_ITEM", (Serializable) item);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 下拉刷新（listType 3）
	 */
	protected void OnPullToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * 滚动到最后一行（listType 3）
	 */
	public void onLastItemVisible() {
	}

	public void OnRefreshComplete() {
		binder.onRefreshComplete();
	}

	public void repaint() {
		binder.repaint();
	}

	public List<T> getDataList() {
		return binder.getDataList();
	}

	public void setDataList(List<T> list) {
		binder.setDataList(list);
	}

	public void refreshList(List<T> list) {
		binder.setDataList(list);
		binder.repaint();
	}

	/**
	 * 列表放在 ScrollView 中时，按所有行的高度设定列表高度
	 */
	public void setAdapterForScrollView() {
		binder.setAdapterForScrollView();
	}
}
