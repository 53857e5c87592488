/*
 * Lists booking records for one plan, 20 per page, through get_booking_record_list, using the id
 * passed as loanRequestId and the base class's pageIndex. Page 1 clears the adapter before adding,
 * later pages append, and each response updates totalCount. On an error or failure pageIndex steps
 * back when above 1, so the next pull asks for the same page again, e.g. a failed page 3 leaves
 * pageIndex at 2.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.view.View;

import com.selveren.finace.R;
import com.selveren.finace.adapter.MyAppointmentAdapter;
import com.selveren.finace.model.UserBookingRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ZRQBAppointmentRecordActivity extends ZRQBaseRefreshViewActivity {
    private String loanRequestId;
    private MyAppointmentAdapter recordAdapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_person_list);
        loanRequestId = getIntent().getStringExtra("loanRequestId");
        initTitleBar("");

        pullListView = (PullToRefreshListView) findViewById(R.id.myinvests_listview);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.getLoadingLayoutProxy().setLoadingDrawable(null);
        pullListView.setPullToRefreshOverScrollEnabled(false);
        pullListView.setOnRefreshListener(this);
        recordAdapter = new MyAppointmentAdapter(this, new ArrayList<>());
        pullListView.setAdapter(recordAdapter);

        View headView = View.inflate(this, R.layout.view_appoint_head, null);
        // The header goes on the inner ListView, above the records.
        pullListView.getRefreshableView().addHeaderView(headView);

        // Inflated now but attached only after a successful response, so the empty placeholder
        // does not show while the first load is running.
        emptyView = View.inflate(this, R.layout.view_empty_jilu, null);
        loadRecords(false);
    }

    /**
     * Counts the records loaded so far, not the server's totalCount.
     */
    @Override
    public final int getDataCount() {
        return recordAdapter.getItems().size();
    }

    /**
     * Both load paths send the same request without the dialog; which page is fetched depends only
     * on pageIndex.
     */
    @Override
    public final void loadFirstPage() {
        loadRecords(true);
    }

    @Override
    public final void loadNextPage() {
        loadRecords(true);
    }

    private void loadRecords(boolean hideDlg) {
        if(!hideDlg){
            DialogUtils.showLoading(this);
        }

        ApiClient.post(RequestBuilder.forCommand("get_booking_record_list")
                .addParam("planId", loanRequestId)
                .addParam("pageNumber", String.valueOf(pageIndex))
                .addParam("pageSize", "20").build(), new HttpCallback<UserBookingRootBean>() {
            @Override
            public void handleSuccess(UserBookingRootBean userbookingRootBean) {
                DialogUtils.dismissLoading();
                pullListView.onRefreshComplete();
                if(handleErrorJson(userbookingRootBean.getError())) {
                    if (pageIndex > 1) pageIndex--;
                    return;
                }

                // totalCount is taken from every successful page, so a later page can change the
                // total the base class sees.
                totalCount = userbookingRootBean.getTotalSize();
                if (pageIndex == 1){
                    recordAdapter.clear();
                }

                recordAdapter.addAll(userbookingRootBean.getResults());
                // Set on each success; until then no empty placeholder is attached.
                pullListView.setEmptyView(emptyView);
            }

            @Override
            public void handleFailure(String strResult) {
                DialogUtils.dismissLoading();
                pullListView.onRefreshComplete();
                if (pageIndex > 1) pageIndex--;
                DialogUtils.showToast(ZRQBAppointmentRecordActivity.this, "数据请求出错");
            }
        });
    }
}
