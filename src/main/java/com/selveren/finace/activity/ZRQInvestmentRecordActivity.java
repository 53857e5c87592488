/*
 * Shows the paged investment records of one loan, whose id arrives as the "loanRequestId" intent
 * extra. onCreate builds a pull-to-refresh list with a fixed header row and starts the first load
 * behind a loading dialog. Later pulls use loadFirstPage and loadNextPage without the dialog. Each
 * load posts pageIndex with a page size of 20, replaces the items when pageIndex is 1 or appends
 * otherwise, and stores the server total in totalCount.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.adapter.InvestUserRecordAdapter;
import com.selveren.finace.model.InvestUserRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 出借人记录
 */
public class ZRQInvestmentRecordActivity extends ZRQBaseRefreshViewActivity {

	/**
	 * Sent as the "loanId" request parameter, or null if the intent has no such extra.
	 */
	private String loanRequestId;
	private InvestUserRecordAdapter recordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_person_list);

		loanRequestId = getIntent().getStringExtra("loanRequestId");

		initTitleBar("出借记录");

		pullListView = (PullToRefreshListView) findViewById(R.id.myinvests_listview);
		// BOTH allows pulling down from the top and pulling up from the bottom.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.getLoadingLayoutProxy().setLoadingDrawable(null);
		pullListView.setPullToRefreshOverScrollEnabled(false);
		pullListView.setOnRefreshListener(this);
		recordAdapter = new InvestUserRecordAdapter(this, new ArrayList<>());
		pullListView.setAdapter(recordAdapter);

		View headView = View.inflate(this, R.layout.view_invest_head, null);
		pullListView.getRefreshableView().addHeaderView(headView);
		TextView timeText = (TextView) headView.findViewById(R.id.head_view_text_time);
		TextView amountText = (TextView) headView.findViewById(R.id.head_view_text_money);
		TextView userText = (TextView) headView.findViewById(R.id.head_view_text_user);
		timeText.setText("投资时间");
		amountText.setText("金额（元）");
		userText.setText("投资人");

		// Passing false shows the loading dialog, which only this first load does.
		loadRecords(false);
	}

	private void loadRecords(boolean refreshMode) {
		if (!refreshMode) {
			DialogUtils.showLoading(this);
		}
		ApiClient.post(
				RequestBuilder.forCommand("get_financing_invest_record_list").addParam("loanId", loanRequestId)
						.addParam("pageNumber", pageIndex + "").addParam("pageSize", 20 + "").build(),
				new HttpCallback<InvestUserRootBean>() {
					@Override
					public final void handleSuccess(InvestUserRootBean response) {
						DialogUtils.dismissLoading();
						pullListView.onRefreshComplete();
						// On a reported error or a failed request, pageIndex above 1 goes back by
						// one, so a failed page 3 leaves it at 2. Page 1 is never lowered.
						if (!handleErrorJson(response.getError())) {
							totalCount = response.getTotalSize();
							if (pageIndex == 1) {
								recordAdapter.clear();
							}
							recordAdapter.addAll(response.getResults());
						} else if (pageIndex > 1) {
							pageIndex--;
						}
					}

					@Override
					public final void handleFailure(String message) {
						DialogUtils.dismissLoading();
						pullListView.onRefreshComplete();
						if (pageIndex > 1) pageIndex--;
						DialogUtils.showMessage(ZRQInvestmentRecordActivity.this, "数据请求出错");
					}
				});
	}

	@Override
	public final int getDataCount() {
		// Counts adapter items only, not the header row.
		return recordAdapter.getItems().size();
	}

	@Override
	public final void loadFirstPage() {
		loadRecords(true);
	}

	@Override
	public final void loadNextPage() {
		// Leaves pageIndex unchanged, so the page fetched is whatever pageIndex holds at call
		// time.
		loadRecords(true);
	}
}
