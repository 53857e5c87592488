/*
 * Dialog listing repayments page by page. onCreateView builds a pull-to-refresh list with a header
 * row and starts the first load. loadData asks FinanceApi for 20 records of page pageIndex, with a
 * range ending two years ahead. Pull-down returns to page 1, and pull-up moves on while fewer
 * items than totalSize are shown. Each reply replaces the list on page 1 or appends to it, then
 * toggles the empty text.
 */
package com.selveren.finace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.adapter.RepaymentListAdapter;
import com.selveren.finace.model.RepaymentListRoot;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public final class RepaymentListDialogFragment extends BaseDialogFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;
    private ImageButton closeBtn;
    private TextView emptyText;
    private RepaymentListAdapter adapter;

    /**
     * Total record count from the last successful reply; while it is 0, a pull-up over an empty
     * list requests nothing, since 0 items already count as all of them.
     */
    public int totalSize = 0;
    /**
     * One-based page number sent with each request; it goes up before a load-more and back down
     * when that load fails, so it again names the last page shown.
     */
    public int pageIndex = 1;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_push, null);
        closeBtn = (ImageButton) view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        listView = (PullToRefreshListView) view.findViewById(R.id.content_lv);
        // BOTH mode enables pull-down and pull-up, which reach the two OnRefreshListener2
        // callbacks registered below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy().setLoadingDrawable(null);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);
        View headerView = inflater.inflate(R.layout.all_payback_header_view, null);
        listView.getRefreshableView().addHeaderView(headerView);
        adapter = new RepaymentListAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(adapter);
        loadData();
        return view;
    }

    private void loadData() {
        // The range end is now plus 730 days as formatted by DateUtils.offsetDate, with every "-"
        // removed to give a compact digit string like the fixed start value.
        String endTime = DateUtils.offsetDate(System.currentTimeMillis(), 365 * 2, 0, 0).replace("-", "");
        FinanceApi.getInstance().queryRepaymentList("20150101", endTime, false, pageIndex, 20,
                new HttpCallback<RepaymentListRoot>() {
                    @Override
                    public void handleSuccess(RepaymentListRoot responseData) {
                        DialogUtils.hideLoading();
                        listView.onRefreshComplete();
                        // The server error is checked before anything else, so an error response
                        // (or a reply after the dialog closed) leaves the list and empty text
                        // unchanged, and a failed load-more page is asked for again next time.
                        if (getActivity() == null || ((ZRQBaseActivity) getActivity()).handleErrorJson(responseData.getError())) {
                            if (pageIndex > 1) pageIndex--;
                            return;
                        }
                        totalSize = responseData.getTotalSize();
                        listView.onRefreshComplete();
                        // Page 1 replaces the current items, so a pull-down refresh shows fresh
                        // data rather than duplicates; later pages append.
                        if (pageIndex == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(responseData.getResults());
                        if (adapter.getItems().size() > 0) {
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void handleFailure(String strMsg) {
                        DialogUtils.hideLoading();
                        listView.onRefreshComplete();
                        // Undoing the increment made in onPullUpToRefresh lets the next pull-up
                        // ask for the same page again.
                        if (pageIndex > 1) pageIndex--;
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        pageIndex = 1;
        if (listView != null)
            listView.setFooterLayoutVisibility(true);
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Example: three pages of 20 give 60 items. With totalSize 60, this ends the refresh and
        // hides the footer without a request; with totalSize 70, it loads page 4.
        if (adapter.getItems().size() >= totalSize) {
            if (listView != null) {
                listView.setFooterLayoutVisibility(false);
            }
            listView.onRefreshComplete();
        } else {
            pageIndex++;
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
        }
    }
}
