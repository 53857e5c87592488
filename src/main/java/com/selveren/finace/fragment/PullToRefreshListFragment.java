/*
 * Paging base for pull-to-refresh lists. Pull-down resets pageIndex to 1 and calls reloadData.
 * Pull-up advances pageIndex and calls loadMoreData until getItemCount reaches totalSize, which
 * subclasses set from each response.
 */
package com.selveren.finace.fragment;

import android.widget.ListView;

import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

public abstract class PullToRefreshListFragment extends AppTitleFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	public int pageIndex = 1;
	public int totalSize = 0;

	public PullToRefreshListView listView;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (canRefresh()) {
			showFooter();
		}
		pageIndex = 1;
		reloadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: 40 items loaded with totalSize 40 shows the no-more toast and hides the footer
		// without a request; with totalSize 45, pageIndex goes up by one and loadMoreData runs.
		if (getItemCount() >= totalSize) {
			showToast("没有更多数据了");
			if (listView != null) {
				listView.setFooterLayoutVisibility(false);
			}
			listView.onRefreshComplete();
		} else {
			pageIndex++;
			loadMoreData();
		}
	}

	public boolean canRefresh() {
		return true;
	}

	public final void showFooter() {
		if (listView != null) {
			listView.setFooterLayoutVisibility(true);
		}
	}

	public abstract int getItemCount();

	public abstract void reloadData();

	public abstract void loadMoreData();
}
