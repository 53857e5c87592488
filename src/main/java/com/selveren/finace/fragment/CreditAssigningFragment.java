/*
 * Shows the user's credit assignments still in status OPEN, paged twenty at a time, in a
 * pull-to-refresh list backed by DebtTransferingAdapter. onActivityCreated configures the list and
 * the empty placeholder, then runs the first loadData with a blocking dialog. Later pulls go
 * through reloadData or loadMoreData, which load the page currently in the inherited pageIndex.
 * handleSuccess clears the adapter only for page 1, so deeper pages accumulate. Row taps open
 * ZRQCreditAssignInfoActivity with the tapped assignment's id and title.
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
import com.selveren.finace.adapter.DebtTransferingAdapter;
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
 * Description:定期理财～变现中
 */
public final class CreditAssigningFragment extends PullToRefreshListFragment {

    /**
     * Plain factory with no arguments; nothing is read from a Bundle.
     */
    public static CreditAssigningFragment newInstance() {
        return new CreditAssigningFragment();
    }

    /**
     * Attached with setEmptyView only inside handleSuccess, so the placeholder first appears after
     * a response has been applied.
     */
    private View emptyView;
    private TextView emptyText;

    private DebtTransferingAdapter adapter;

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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is skipped and each other row p reads adapter item p-1, so tapping row 1
                // opens the first assignment.
                if (position != 0) {
                    CreditassignBean bean = adapter.getItems().get(position - 1);

                    Intent intent = new Intent(getHostActivity(), ZRQCreditAssignInfoActivity.class);
                    intent.putExtra("creditAssignId", bean.getId());
                    intent.putExtra("loanName", bean.getTitle());
                    getHostActivity().startActivity(intent);
                }
            }
        });
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);
        emptyView = View.inflate(getHostActivity(), R.layout.view_empty_jilu, null);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_textview);
        emptyText.setText("暂无变现中记录");
        // Starts with an empty list; rows appear only once loadData's success callback adds them.
        adapter = new DebtTransferingAdapter(getHostActivity(), new ArrayList<CreditassignBean>());
        listView.setAdapter(adapter);
        loadData(false);
    }


    /**
     * isByScroll decides only whether the modal dialog is shown: false for the first load, true
     * for pull gestures that already show the list's indicator. UserSession.user must be non-null
     * here.
     */
    private void loadData(final boolean isByScroll) {
        //status=OPEN
        RequestParams params = RequestBuilder.forCommand("get_my_creditassign")
                .addParam("pageNumber", String.valueOf(pageIndex))
                .addParam("pageSize", "20")
                .addParam("userId", UserSession.user.getId())
                .addParam("status", "OPEN")
                .build();
        if (!isByScroll) {
            DialogUtils.showLoading(getHostActivity());
        }
        ApiClient.post(params, new HttpCallback<CreditassignRootBean>() {
            @Override
            public void handleSuccess(CreditassignRootBean result) {
                // Both indicators are closed before the error check so that neither stays visible
                // when the response is rejected.
                DialogUtils.hideLoading();
                listView.onRefreshComplete();
                listView.onRefreshComplete();
                // On an error response (or a reply after the screen closed) the items and totalSize
                // stay as they were, and a failed load-more page is asked for again next time.
                if (getHostActivity() == null || ((ZRQBaseActivity) getHostActivity()).handleErrorJson(result.getError())) {
                    if (pageIndex > 1) pageIndex--;
                    return;
                }
                totalSize = result.getTotalSize();
                // On page 1 the old rows are cleared before adding, so a refresh replaces rather
                // than duplicates; for example, page 2 appends its 20 rows after the first 20.
                if (pageIndex == 1) {
                    adapter.clearItems();
                }
                adapter.addItems(result.getResults());
                listView.setEmptyView(emptyView);
            }

            @Override
            public void handleFailure(String failureMessage) {
                // On a network failure the dialog and pull indicator close, and a load-more page
                // is rolled back, for example from 4 to 3, so the next pull-up retries it; the
                // items stay unchanged.
                DialogUtils.hideLoading();
                listView.onRefreshComplete();
                if (pageIndex > 1) pageIndex--;
                showToast("数据请求出错");
            }
        });
    }

    @Override
    public final int getItemCount() {
        // Reports only the rows already loaded into the adapter.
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
