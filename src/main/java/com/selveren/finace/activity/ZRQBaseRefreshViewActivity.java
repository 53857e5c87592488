/*
 * Base for paged pull-to-refresh lists. A pull-down resets pageIndex to 1 and calls loadFirstPage.
 * A pull-up increments pageIndex and calls loadNextPage, unless getDataCount() has already reached
 * totalCount; in that case it shows a no-more-data toast, hides the footer and ends the refresh.
 * Subclasses supply the counts and loaders and must keep totalCount updated.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

public abstract class ZRQBaseRefreshViewActivity extends
											ZRQBaseTitleBarActivity implements
									PullToRefreshBase.OnRefreshListener2<ListView> {

	public PullToRefreshListView pullListView;
	public int pageIndex = 1;
	public int totalCount = 0;
	
	public abstract int getDataCount();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public abstract void loadFirstPage();
	
	public abstract void loadNextPage();

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (shouldShowFooter()) {
			if (pullListView != null) {
				pullListView.setFooterLayoutVisibility(true);
			}
		}
		pageIndex = 1;
		loadFirstPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with 20 rows loaded and totalCount 20, no request is made.
		if (getDataCount() >= totalCount) {
			DialogUtils.showToast(this, "没有更多数据了");
			if (pullListView != null) {
				pullListView.setFooterLayoutVisibility(false);
			}
			pullListView.onRefreshComplete();
		} else {
			pageIndex++;
			loadNextPage();
		}
	}

	public boolean shouldShowFooter() {
		return true;
	}

}
