/*
 * Lists the user's credit assignments that the server reports with status FINISHED, twenty per
 * page, in a pull-to-refresh list. onActivityCreated wires the list, attaches an empty
 * CreditAssignAdapter and starts the first load behind a modal loading dialog. reloadData and
 * loadMoreData reuse loadData without the dialog. Each request asks for whatever page the
 * inherited pageIndex holds. handleSuccess either replaces the list on page 1 or appends to it,
 * while failures step pageIndex back. Tapping a row opens ZRQCreditAssignInfoActivity for that
 * assignment.
 */
package com.selveren.finace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.R;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.activity.ZRQCreditAssignInfoActivity;
import com.selveren.finace.adapter.CreditAssignAdapter;
import com.selveren.finace.model.CreditassignBean;
import com.selveren.finace.model.CreditassignRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Description:定期理财～已变现
 */
public final class CreditAssignedFragment extends PullToRefreshListFragment {

    /**
     * Creates the fragment with no arguments; all of its views and state are set up in
     * onActivityCreated.
     */
    public static CreditAssignedFragment newInstance() {
        return new CreditAssignedFragment();
    }

    /**
     * The list is given this placeholder only after a load succeeds, because setEmptyView runs in
     * handleSuccess, so the empty text does not appear while the first page is still loading.
     */
    private View emptyView;
    private TextView emptyText;

    private CreditAssignAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_debt_transferable, container, false);
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (PullToRefreshListView) getRootView().findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy().setLoadingDrawable(null);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not an item row, so list position p maps to adapter item p-1;
                // tapping position 3 opens item index 2.
                if (position != 0) {
                    CreditassignBean bean = adapter.getItems().get(position - 1);
                    Intent intent = new Intent(getHostActivity(), ZRQCreditAssignInfoActivity.class);
                    // The detail screen receives the assignment id under creditAssignId and its
                    // title under loanName.
                    intent.putExtra("creditAssignId", bean.getId());
                    intent.putExtra("loanName", bean.getTitle());
                    getHostActivity().startActivity(intent);
                }
            }
        });
        emptyView = View.inflate(getHostActivity(), R.layout.view_empty_jilu, null);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_textview);
        emptyText.setText("暂无已变现记录");
        adapter = new CreditAssignAdapter(getHostActivity(), new ArrayList<CreditassignBean>());
        listView.setAdapter(adapter);
        loadData(false);
    }

    /**
     * With isByScroll false a modal loading dialog covers the first load; pull gestures pass true
     * because the list shows its own indicator. UserSession.user must already be set, since its id
     * is read on every call.
     */
    private void loadData(final boolean isByScroll) {
        //status=FINISHED
        RequestParams params = RequestBuilder.forCommand("get_my_creditassign")
                .addParam("pageNumber", String.valueOf(pageIndex))
                .addParam("pageSize", "20")
                .addParam("userId", UserSession.user.getId())
                .addParam("status", "FINISHED")
                .build();
        if (!isByScroll) {
            DialogUtils.showLoading(getHostActivity());
        }
        ApiClient.post(params, new HttpCallback<CreditassignRootBean>() {
            @Override
            public void handleSuccess(CreditassignRootBean result) {
                // hideLoading runs even when no dialog was shown, so the scrolled and non-scrolled
                // paths both end in the same state.
                DialogUtils.hideLoading();
                listView.onRefreshComplete();
                listView.onRefreshComplete();
                // Error responses (or a reply after the screen closed) return after the indicators
                // close, leaving items and totalSize unchanged; a failed load-more page is asked
                // for again next time.
                if (getHostActivity() == null || ((ZRQBaseActivity) getHostActivity()).handleErrorJson(result.getError())) {
                    if (pageIndex > 1) pageIndex--;
                    return;
                }
                totalSize = result.getTotalSize();
                // Page 1 replaces the list and later pages append; after pages 1 to 3 each return
                // 20 results, the adapter holds 60 items.
                if (pageIndex == 1) {
                    adapter.clearItems();
                }
                adapter.addItems(result.getResults());
                listView.setEmptyView(emptyView);

            }

            @Override
            public void handleFailure(String failureMessage) {
                // A network failure rolls back a load-more page, so pageIndex 3 becomes 2 and the
                // same page is requested again; page 1 is left at 1.
                DialogUtils.hideLoading();
                listView.onRefreshComplete();
                if (pageIndex > 1) pageIndex--;
                showToast("数据请求出错");
            }
        });
    }

    @Override
    public final int getItemCount() {
        // Counts only what the adapter already holds, which is pages loaded so far, not the
        // server's totalSize.
        return adapter.getItems().size();
    }

    @Override
    public final void reloadData() {
        loadData(true);
    }

    @Override
    public final void loadMoreData() {
        loadData(true);
    }
}
