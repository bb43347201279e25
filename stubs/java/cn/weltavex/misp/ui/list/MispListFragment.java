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

import cn.weltavex.misp.service.http.MispHttpCallback;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.ListViewRes;
import cn.weltavex.misp.ui.base.MispBaseFragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 列表 Fragment：按 listViewRes 绑定列表，创建 view 时调用 loadSendList()，应答交给 loadListRecv(..) 后显示其返回的列表
 */
public abstract class MispListFragment<T> extends MispBaseFragment implements MispHttpCallback {

	protected ListViewRes listViewRes = new ListViewRes();

	private final MispListBinder<T> binder = new MispListBinder<T>(listViewRes) {
		@Override
		View createItemView(T item, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(listViewRes.getListItemView(), parent, false);
			return getListItemView(view, item);
		}

		@Override
		boolean isItemEnabled(T item) {
			return true;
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
			MispListFragment.this.onLastItemVisible();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		binder.bind(view);
		loadSendList();
		return view;
	}

	public abstract void loadSendList();

	public abstract List<T> loadListRecv(Object obj);

	public abstract View getListItemView(View view, T item);

	@Override
	public void handle(MispHttpMessage message) {
		if (getActivity() == null) {
			return;
		}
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
			Intent intent = new Intent(getActivity(), listViewRes.getClickActivityClass());
			intent.putExtra("SELECT_ITEM", (Serializable) item);
			startActivityForResult(intent, 1);
		}
	}

	protected void OnPullToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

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
}
