/*
 * Lists the user's investments returned by get_invest_list_for_creditassign, twenty per page, each
 * offered for transfer through DebtTransferableAdapter. Two entry points act on a row: tapping the
 * row opens the project screen, while the adapter's transfer button calls back onTransferClick to
 * start ZRQSendDebtTransferActivity. Besides pull gestures, the shared RefreshManager can trigger
 * onRefresh, which resets to page 1 and reloads. The fragment registers with RefreshManager in
 * onActivityCreated and unregisters in onDestroy. The request, dialog and page rollback logic is
 * the same paged loadData used by the sibling list fragments.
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
import com.selveren.finace.activity.ZRQProjectInfoActivity;
import com.selveren.finace.activity.ZRQSendDebtTransferActivity;
import com.selveren.finace.adapter.DebtTransferableAdapter;
import com.selveren.finace.model.InvestExt4CreditAssignBean;
import com.selveren.finace.model.InvestExt4CreditAssignRootBean;
import com.selveren.finace.services.RefreshManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Description:定期理财～可转让的债权
 */
public final class DebtTransferableFragment extends PullToRefreshListFragment implements
        DebtTransferableAdapter.TransferClickListener, RefreshManager.RefreshListener {

    /**
     * No-argument factory; setup happens in onActivityCreated.
     */
    public static DebtTransferableFragment newInstance() {
        return new DebtTransferableFragment();
    }

    private View emptyView;
    private TextView emptyText;

    /**
     * Also acts as the source of transfer clicks, because this fragment registers itself as its
     * listener.
     */
    private DebtTransferableAdapter adapter;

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
                // Position 0 is not an item row, so position p reads item p-1.
                if (position != 0) {
                    InvestExt4CreditAssignBean bean = adapter.getItems().get(position - 1);
                    Intent intent = new Intent(getHostActivity(), ZRQProjectInfoActivity.class);
                    // A row tap opens the underlying project by its loan id, not the transfer
                    // flow, which only the adapter's transfer button reaches.
                    intent.putExtra("loanRequestId", bean.getLoanId());
                    getHostActivity().startActivity(intent);
                }
            }
        });
        emptyView = View.inflate(getHostActivity(), R.layout.view_empty_jilu, null);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_textview);
        emptyText.setText("暂无可变现记录");
        adapter = new DebtTransferableAdapter(getHostActivity(), new ArrayList<InvestExt4CreditAssignBean>());
        listView.setAdapter(adapter);
        // Routes the adapter's transfer button to onTransferClick.
        adapter.setListener(this);
        // Registers for outside refresh requests; these arrive in onRefresh and reload from page
        // 1.
        RefreshManager.getInstance().addListener(this);
        loadData(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Undoes the addListener call in onActivityCreated, so the two calls must stay paired
        // across the fragment's lifetime.
        RefreshManager.getInstance().removeListener(this);
    }

    /**
     * Unlike the credit-assign lists, this request carries no status filter. isByScroll false
     * shows the modal dialog, used only for the first load; pulls and RefreshManager refreshes
     * pass true. UserSession.user must be set.
     */
    private void loadData(final boolean isByScroll) {
        RequestParams params = RequestBuilder.forCommand("get_invest_list_for_creditassign")
                .addParam("pageNumber", String.valueOf(pageIndex))
                .addParam("pageSize", "20")
                .addParam("userId", UserSession.user.getId())
                .build();
        if (!isByScroll) {
            DialogUtils.showLoading(getHostActivity());
        }
        ApiClient.post(params, new HttpCallback<InvestExt4CreditAssignRootBean>() {
            @Override
            public void handleSuccess(InvestExt4CreditAssignRootBean result) {
                DialogUtils.hideLoading();
                listView.onRefreshComplete();
                // Errors (or a reply after the screen closed) return before totalSize or the items
                // change, so the list keeps its previous contents; a failed load-more page is
                // asked for again next time.
                if (getHostActivity() == null || ((ZRQBaseActivity) getHostActivity()).handleErrorJson(result.getError())) {
                    if (pageIndex > 1) pageIndex--;
                    return;
                }
                totalSize = result.getTotalSize();
                listView.onRefreshComplete();
                // Page 1 replaces the list, which is how onRefresh's reset to page 1 drops stale
                // rows; higher pages append, so pages 1 and 2 give 40 rows.
                if (pageIndex == 1) {
                    adapter.clearItems();
                }
                adapter.addItems(result.getResults());
                // Set only after a successful response, so the placeholder never shows before data
                // has arrived.
                listView.setEmptyView(emptyView);
            }

            @Override
            public void handleFailure(String failureMessage) {
                // Network failures close both indicators and step a load-more page back, for
                // example from 2 to 1, leaving the rows as they were.
                DialogUtils.hideLoading();
                listView.onRefreshComplete();
                if (pageIndex > 1) pageIndex--;
                showToast("数据请求出错");

            }
        });
    }

    @Override
    public final int getItemCount() {
        // Number of rows loaded so far, not the server's totalSize.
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

    @Override
    public final void onTransferClick(InvestExt4CreditAssignBean bean) {
        Intent intent = new Intent(getHostActivity(), ZRQSendDebtTransferActivity.class);
        intent.putExtra("investExt4CreditAssignBean", bean);
        getHostActivity().startActivity(intent);
    }

    @Override
    public final void onRefresh() {
        // Resetting pageIndex first makes the success branch clear the adapter, so the list is
        // rebuilt from the first page without the modal dialog.
        pageIndex = 1;
        loadData(true);
    }
}
