/*
 * Shows a paged list of lending records for one credit assignment, whose id arrives as the
 * "loanRequestId" intent extra. onCreate builds a pull-to-refresh list with a fixed header row and
 * requests the first page. loadRecords posts "get_creditassign_invest_list" with the base class's
 * pageIndex and a page size of 20, then either replaces the adapter's rows (page 1) or appends to
 * them. Both refresh callbacks reuse loadRecords(true), so only the first load shows the blocking
 * progress dialog. A failure or an invalid token decrements pageIndex when it is above 1.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.adapter.InvestRecordAdapter;
import com.selveren.finace.model.InvestPlusRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ZRQTransferRecordActivity extends ZRQBaseRefreshViewActivity {
    private InvestRecordAdapter recordAdapter;
    private String loanRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_person_list);
        loanRequestId = getIntent().getStringExtra("loanRequestId");
        initTitleBar("出借记录");
        pullListView = (PullToRefreshListView) findViewById(R.id.myinvests_listview);
        // BOTH enables pulling down and pulling up; either gesture reaches this activity through
        // the listener set below.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.getLoadingLayoutProxy().setLoadingDrawable(null);
        pullListView.setPullToRefreshOverScrollEnabled(false);
        pullListView.setOnRefreshListener(this);

        recordAdapter = new InvestRecordAdapter(this, new ArrayList<>());
        pullListView.setAdapter(recordAdapter);
        View headView = View.inflate(this, R.layout.view_invest_head, null);
        // The header is the first row of the list view and carries column titles, not data.
        pullListView.getRefreshableView().addHeaderView(headView);
        TextView time = (TextView) headView.findViewById(R.id.head_view_text_time);
        TextView money = (TextView) headView.findViewById(R.id.head_view_text_money);
        TextView username = (TextView) headView.findViewById(R.id.head_view_text_user);
        time.setText("时间");
        money.setText("出借资金");
        username.setText("用户");
        // isMore is false here, so this first load shows the progress dialog.
        loadRecords(false);
    }

    /**
     * 获取出借记录
     */
    private void loadRecords(final boolean isMore) {
        // Pull-triggered loads pass true and rely on the list's own refresh indicator instead of a
        // modal dialog.
        if (!isMore) {
            DialogUtils.showProgress(this);
        }
        ApiClient.post(RequestBuilder.forCommand("get_creditassign_invest_list")
                .addParam("creditAssignId", loanRequestId)
                .addParam("pageNumber", String.valueOf(pageIndex))
                .addParam("pageSize", "20")
                .build(), new HttpCallback<InvestPlusRootBean>() {
            @Override
            public final void handleSuccess(InvestPlusRootBean result) {
                // The dialog and refresh state are closed before any early return, so neither
                // stays open on a token error.
                DialogUtils.dismissProgress();
                pullListView.onRefreshComplete();
                // When the token is reported invalid the list keeps its rows and pageIndex steps
                // back, e.g. 3 becomes 2, so the same page is asked for again.
                if (handleTokenInvalid(result.getError())) {
                    if (pageIndex > 1) pageIndex--;
                    return;
                }
                // totalCount and pageIndex are base-class state; the request sends whatever
                // pageIndex holds, 20 items per page.
                totalCount = result.getTotalSize();
                // On page 1 old rows are dropped first, so a pull-down refresh replaces the list
                // instead of duplicating it.
                if (pageIndex == 1) {
                    recordAdapter.clear();
                }
                recordAdapter.addItems(result.getResults());
            }

            @Override
            public final void handleFailure(String errorMessage) {
                DialogUtils.dismissProgress();
                pullListView.onRefreshComplete();
                if (pageIndex > 1) pageIndex--;
                DialogUtils.showToast(ZRQTransferRecordActivity.this,
                        "数据请求出错");
            }
        });
    }

    @Override
    public final int getDataCount() {
        // Counts only adapter rows; the header view is not part of the adapter's items.
        return recordAdapter.getItems().size();
    }

    @Override
    public final void loadFirstPage() {
        // Passes true so a pull-down refresh does not also show the progress dialog.
        loadRecords(true);
    }

    @Override
    public final void loadNextPage() {
        loadRecords(true);
    }
}
