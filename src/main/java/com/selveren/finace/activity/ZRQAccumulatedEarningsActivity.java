/*
 * Shows the user's accumulated earnings: a list header holds two amounts taken from the cached
 * UserSession.statistics, and the list below holds income-plan entries fetched with the
 * get_my_account_income_plan command. onCreate sets the list to pull from the top only, adds the
 * header and the adapter, then runs a first load with the blocking dialog; each pull-down runs
 * loadData(true).
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.adapter.RepaysAdapter;
import com.selveren.finace.model.RepaysRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

public class ZRQAccumulatedEarningsActivity extends ZRQBaseTitleBarActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;
    private RepaysAdapter adapter;

    private TextView timeLimitText;
    private TextView amountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accumulated_earnings);

        initTitleBar("累计收益");

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pulling from the top is enabled, so onPullUpToRefresh is never triggered.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getLoadingLayoutProxy().setLoadingDrawable(null);
        listView.setFooterLayoutVisibility(false);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);

        View viewRepaysHead = View.inflate(ZRQAccumulatedEarningsActivity.this, R.layout.view_repays_head, null);
        // The header is added as a list header view, so it scrolls together with the entries.
        listView.getRefreshableView().addHeaderView(viewRepaysHead);

        timeLimitText = (TextView) viewRepaysHead.findViewById(R.id.head_top_msg_center_timelimit_text);
        amountText = (TextView) viewRepaysHead.findViewById(R.id.head_top_msg_center_amount_text);

        // With no cached statistics, both header texts keep their layout defaults; the list
        // request does not update them.
        if (UserSession.statistics != null) {
            timeLimitText.setText(DialogUtils.formatAmount(UserSession.statistics.getInvestInterestAmount()));
            amountText.setText(DialogUtils.formatAmount(UserSession.statistics.getOutstandingInterest()));
        }

        adapter = new RepaysAdapter(this);
        listView.setAdapter(adapter);

        loadData(false);
    }

    /**
     * When refresh is true, as on pull-to-refresh, the blocking loading dialog is skipped
     * because the list's own indicator already shows progress.
     */
    private void loadData(final boolean refresh) {
        // When checkLogin fails, no request is sent.
        if (checkLogin(true, false, false)) {
            if (!refresh) {
                DialogUtils.showLoading(this);
            }
            ApiClient.post(RequestBuilder.forCommand("get_my_account_income_plan")
                    .addParam("userId", UserSession.user.getId())
                    .build(), new HttpCallback<RepaysRootBean>() {
                @Override
                public void handleSuccess(RepaysRootBean repays) {
                    // Both the dialog and the pull indicator are cleared on success and on
                    // failure, so neither stays stuck after a refresh.
                    DialogUtils.dismissLoading();
                    listView.onRefreshComplete();
                    // When an error is reported, the adapter keeps its previous entries.
                    if (!handleErrorJson(repays.getError())) {
                        adapter.setRepays(repays.getData());
                    }
                }

                @Override
                public void handleFailure(String message) {
                    DialogUtils.dismissLoading();
                    listView.onRefreshComplete();
                    DialogUtils.showMessage(ZRQAccumulatedEarningsActivity.this, "数据请求出错");
                }
            });
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
