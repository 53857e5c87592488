/*
 * Shows the repayment plan for one loan. The loan id comes from the "requestLoanId" extra, and
 * get_financing_payment_plan is posted once in onCreate. The returned "data" list is appended to
 * RepaymentPlanAdapter below a fixed header view. The pull-to-refresh list hides its header and
 * footer loading layouts and has no refresh listener, so the plan loads only once per screen.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.view.View;

import com.selveren.finace.R;
import com.selveren.finace.adapter.RepaymentPlanAdapter;
import com.selveren.finace.model.RepaymentPlanBean;
import cn.finalteam.okhttpfinal.RequestParams;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class ZRQRepaymentPlanActivity extends ZRQBaseTitleBarActivity {

    RepaymentPlanAdapter planAdapter;
    private PullToRefreshListView planListView;
    private String loanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_plan);
        
        // Read once here and sent below as the loanId parameter.
        loanId = getIntent().getStringExtra("requestLoanId");
        initTitleBar("还款计划");
        planListView = (PullToRefreshListView) findViewById(R.id.lvPlan);
        // 设置模式，设置刷新时视图显示内容
        planListView.setMode(PullToRefreshBase.Mode.BOTH);
        planListView.getLoadingLayoutProxy().setLoadingDrawable(null);
        planListView.setPullToRefreshOverScrollEnabled(false);
        // Both loading layouts are hidden even though Mode.BOTH is set, so pulling shows no
        // refresh indicator.
        planListView.setHeaderLayoutVisibility(false);
        planListView.setFooterLayoutVisibility(false);

        planAdapter = new RepaymentPlanAdapter(this);
        planListView.setAdapter(planAdapter);

        View headerView = View.inflate(this, R.layout.view_repayment_plan_header, null);

        // Added to the inner ListView, so it scrolls with the plan rows and sits above the first
        // entry.
        planListView.getRefreshableView().addHeaderView(headerView);
        DialogUtils.showLoading(this);

        RequestParams params = RequestBuilder.forCommand("get_financing_payment_plan").addParam("loanId", loanId).build();
        ApiClient.post(params, new HttpCallback<String>() {
            @Override
            public void handleSuccess(String json) {
                DialogUtils.dismissLoading();

                // The list is filled only when the inherited token check passes; otherwise no
                // toast is shown.
                if (!ZRQRepaymentPlanActivity.this.hasTokenError(json)) {
                    List<RepaymentPlanBean> infos = JsonUtils.parseList(json, RepaymentPlanBean.class, "data");
                    // Appends the parsed entries to the adapter; this single request is the only
                    // source of rows.
                    planAdapter.addPlans(infos);
                }
            }

            @Override
            public void handleFailure(String error) {
                DialogUtils.dismissLoading();
                // After a failure the list keeps only the header, and this screen offers no retry.
                DialogUtils.showToast(ZRQRepaymentPlanActivity.this, "出错了");
            }
        });
    }
}
