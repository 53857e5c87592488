/*
 * A paged list of invited friends, filled from get_invite_list 20 rows at a time into a
 * FlowingWaterAdapter. pullListView, pageIndex and totalCount are inherited from
 * ZRQBaseRefreshViewActivity, and loadFirstPage, loadNextPage and getDataCount override it. Both
 * load overrides request the current pageIndex, and the adapter is cleared only when that index is
 * 1, so page 1 replaces the rows and later pages append.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.view.View;

import com.selveren.finace.R;
import com.selveren.finace.adapter.FlowingWaterAdapter;
import com.selveren.finace.model.InviteUserRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的推荐好友列表
 */
public class ZRQFriendsInvitationListActivity extends
		ZRQBaseRefreshViewActivity {

	private FlowingWaterAdapter inviteAdapter;
	/**
	 * Attached only after a successful response, so the empty layout does not flash while the
	 * first page loads.
	 */
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_invitation_list);

		initTitleBar("推荐记录");

		this.pullListView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down and pull-up on the same list.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.getLoadingLayoutProxy().setLoadingDrawable(null);
		pullListView.setPullToRefreshOverScrollEnabled(false);
		pullListView.setOnRefreshListener(this);

		emptyView = View.inflate(this, R.layout.view_empty_jilu, null);

		inviteAdapter = new FlowingWaterAdapter(this, new ArrayList<>());
		this.pullListView.setAdapter(inviteAdapter);

		// Only this first load passes isForce, so only it shows the loading dialog.
		loadPage(pageIndex, true);
	}

	/**
	 * isForce only decides whether the loading dialog shows; the request is the same either way.
	 */
	private void loadPage(int pageIndex, boolean isForce) {
		if (!checkLogin(true, false, false)) {
			return;
		}
		if (isForce) {
			DialogUtils.showLoading(this);
		}
		ApiClient.post(RequestBuilder.forCommand("get_invite_list")
				.addParam("userId", UserSession.user.getId())
				.addParam("pageNumber", String.valueOf(pageIndex))
				.addParam("pageSize", "20").build(), new HttpCallback<InviteUserRootBean>() {

			@Override
			public void handleSuccess(InviteUserRootBean resultBean) {
				DialogUtils.hideLoading();
				// Stopped before the error check so the pull indicator ends even when the server
				// returns an error.
				pullListView.onRefreshComplete();
				if (handleErrorJson(resultBean.getError())) {
					return;
				}

				totalCount = resultBean.getTotalSize();
				// Reads the field, not the parameter; for example, at pageIndex 2 the 20 new rows
				// are added after the existing ones.
				if (ZRQFriendsInvitationListActivity.this.pageIndex == 1) {
					inviteAdapter.clear();
				}
				inviteAdapter.addData(resultBean.getResults());

				pullListView.setEmptyView(emptyView);
			}

			@Override
			public void handleFailure(String errorMessage) {
				DialogUtils.hideLoading();
				pullListView.onRefreshComplete();
				DialogUtils.showToast(ZRQFriendsInvitationListActivity.this,
						"数据请求出错");
			}
		});
	}

	@Override
	public final void loadFirstPage() {
		loadPage(pageIndex, false);
	}

	@Override
	public final void loadNextPage() {
		loadPage(pageIndex, false);
	}

	@Override
	public final int getDataCount() {
		return inviteAdapter.getData().size();
	}
}
