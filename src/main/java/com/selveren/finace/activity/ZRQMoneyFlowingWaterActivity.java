/*
 * Shows the user's cash journal in pages of 20, in a sticky-header list inside an XRefreshView.
 * Pulling down resets pageNumber to 1 and pulling up advances it, and both call loadRecords.
 * loadRecords posts get_cash_journal_list and appends the results, clearing the adapter first for
 * page 1. When the loaded count reaches the server's totalSize, load-more is marked complete and
 * an end footer is added; the next page-1 load removes it. Tapping a withdrawal record that has
 * details opens RecyclerActivity.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.andview.refreshview.XRefreshView;
import com.selveren.finace.R;
import com.selveren.finace.adapter.FundRecordAdapter;
import com.selveren.finace.enumss.FundRecordType;
import com.selveren.finace.model.FundRecordBean;
import com.selveren.finace.model.FundRecordRootBean;
import cn.finalteam.okhttpfinal.RequestParams;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.CustomFooter;
import com.selveren.finace.view.CustomHeader;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ZRQMoneyFlowingWaterActivity extends ZRQBaseTitleBarActivity {

    private StickyListHeadersListView listView;
    private FundRecordAdapter recordAdapter;
    private View footerView;
    XRefreshView refreshView;
    /**
     * A 1-based page index shared by the refresh listener and the callbacks in loadRecords.
     */
    int pageNumber = 1;
    /**
     * The total record count from the latest successful reply, compared against the adapter size
     * to detect the end of the list.
     */
    private int totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_flowing_water);
        initTitleBar("我的账单");

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        refreshView.setCustomHeaderView(new CustomHeader(this));
        refreshView.setCustomFooterView(new CustomFooter(this));
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        // Keeps the footer visible after load-more is marked complete instead of hiding it.
        refreshView.setHideFooterWhenComplete(false);
        refreshView.enableReleaseToLoadMore(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the complete state, so pulling up works again after a refresh even if the
                // list had reached its end.
                refreshView.setLoadComplete(false);

                pageNumber = 1;
                loadRecords(pageNumber, false);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page counter is advanced before the request and rolled back if it fails, so
                // the next pull asks for the same page again.
                pageNumber++;
                loadRecords(pageNumber, false);
            }
        });

        listView = (StickyListHeadersListView) findViewById(R.id.listview);
        footerView = View.inflate(this, R.layout.money_flow_footer, null);
        listView.setOnItemClickListener(new RecordItemClickListener());
        recordAdapter = new FundRecordAdapter(this);

        listView.setAdapter(recordAdapter);
        // Only this first load shows the loading dialog; the pull gestures pass false because the
        // refresh view shows its own indicator.
        loadRecords(pageNumber, true);
    }

    /**
     * pageNum is captured as final, so the callbacks know which page they answered and can roll
     * pageNumber back to pageNum - 1.
     */
    private void loadRecords(final int pageNum, boolean showLoadingDlg) {
        // When checkLogin returns false, no request is made.
        if (!checkLogin(true, false, false)) {
            return;
        }

        if (showLoadingDlg) {
            DialogUtils.showLoading(this);
        }

        // The page size is fixed at 20. With a totalSize of 45, pages 1, 2 and 3 bring the adapter
        // to 20, 40 and 45 records, and page 3 marks the list complete.
        RequestParams request = RequestBuilder.forCommand("get_cash_journal_list")
                .addParam("userId", UserSession.user.getId())
                .addParam("pageNumber", String.valueOf(pageNum))
                .addParam("pageSize", "20")
                .addParam("startDate", "")
                .addParam("endDate", "")
                .addParam("type", "")
                .build();

        ApiClient.post(request, new HttpCallback<FundRecordRootBean>() {
            @Override
            public void handleSuccess(FundRecordRootBean rootBean) {
                DialogUtils.dismissLoading();
                // Both indicators are stopped whichever gesture started the load.
                refreshView.stopRefresh();
                refreshView.stopLoadMore();

                if (!handleErrorJson(rootBean.getError())) {
                    totalSize = rootBean.getTotalSize();
                    if (pageNum == 1) {
                        // The footer is removed only when one is attached, so a page-1 load after
                        // the list was complete starts without the end footer.
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footerView);
                        }

                        // Page 1 replaces the existing rows; later pages append to them.
                        recordAdapter.clear();
                    }

                    recordAdapter.addRecords(rootBean.getResults());
                    // Uses >= so that a total that shrank between pages still ends loading.
                    if (recordAdapter.getRecords().size() >= totalSize) {
                        refreshView.setLoadComplete(true);
                        listView.addFooterView(footerView);
                    }
                } else {
                    // An error reply also rolls back the page index, so the next pull asks for the
                    // same page again.
                    pageNumber = pageNum - 1;
                }
            }

            @Override
            public void handleFailure(String error) {
                DialogUtils.dismissLoading();
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
                pageNumber = pageNum - 1;
                DialogUtils.showToast(ZRQMoneyFlowingWaterActivity.this, "数据请求出错");
            }
        });
    }

    private final class RecordItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Once the end footer is attached, it sits at position getCount(), and tapping it does
            // nothing.
            if (position == recordAdapter.getCount()) {
                return;
            }

            // The item is read from the parent's adapter, which wraps recordAdapter once a footer
            // has been added.
            FundRecordBean recordBean = (FundRecordBean) parent.getAdapter().getItem(position);
            // Only WITHDRAW records with at least one detail entry open the detail screen; taps on
            // other records are ignored.
            if (recordBean.getType() == FundRecordType.WITHDRAW
                    && recordBean.getDetails() != null
                    && recordBean.getDetails().size() > 0) {

                Intent intent = new Intent(ZRQMoneyFlowingWaterActivity.this, RecyclerActivity.class);
                intent.putExtra("record_bean", recordBean);
                startActivity(intent);
            }
        }
    }

}
