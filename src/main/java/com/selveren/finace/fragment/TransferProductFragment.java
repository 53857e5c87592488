/*
 * Shows transferable credit assignments open for purchase, newest first by TIMEOPEN, twenty per
 * page, in a pull-to-refresh list. onCreateView builds the view once and keeps it in rootView,
 * first filling the adapter from the cached creditassign_list response. Every call to onCreateView
 * then reloads page 1. On success the first page is written back to the cache and
 * CreditAssignManager's count is reset. A row tap remembers the bean in selectedBean and opens
 * ZRQCreditAssignInfoActivity when checkLogin(true) passes, or later through onLoginResult.
 */
package com.selveren.finace.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.R;
import com.selveren.finace.ZRQExitApplication;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.activity.ZRQCreditAssignInfoActivity;
import com.selveren.finace.adapter.TransferProductAdapter;
import com.selveren.finace.model.CReditAssignExtBean;
import com.selveren.finace.model.CReditAssignExtRootBean;
import com.selveren.finace.services.CreditAssignManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.CacheStore;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Description:定期理财～可购买的转让债权
 */
public final class TransferProductFragment extends PullToRefreshListFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Kept across onCreateView calls so the list, adapter and listeners are built only once per
     * fragment instance.
     */
    private View rootView;
    public static TransferProductFragment newInstance() {
        return new TransferProductFragment();
    }

    private View emptyView;
    TransferProductAdapter adapter;

    /**
     * Holds the last tapped row so onLoginResult can open it after a login that checkLogin
     * started.
     */
    CReditAssignExtBean selectedBean;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Only the first call inflates and wires the list; later calls reuse rootView and skip
        // straight to the reload below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_regular_financial_management, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.lvProduct);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.getLoadingLayoutProxy().setLoadingDrawable(null);
            listView.setPullToRefreshOverScrollEnabled(false);
            listView.setOnRefreshListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0) {
                        CReditAssignExtBean bean = adapter.getItems().get(position - 1);
                        // Stored before the login check so the choice survives if checkLogin(true)
                        // returns false and the detail is opened later from onLoginResult.
                        selectedBean = bean;
                        if (checkLogin(true)) {
                            openDetail(selectedBean);
                        }
                    }
                }
            });
            adapter = new TransferProductAdapter(getHostActivity(), new ArrayList<CReditAssignExtBean>());
            listView.setAdapter(adapter);
            // show the cached first page until the request returns
            CReditAssignExtRootBean bean = (CReditAssignExtRootBean) CacheStore.getInstance(getHostActivity()).get(
                    "creditassign_list");
            if (bean != null && bean.getResults() != null) {
                adapter.setItems(bean.getResults());
            }
        }
        // A fresh placeholder is inflated on every onCreateView, and the list adopts it only after
        // the next successful load.
        emptyView = View.inflate(getHostActivity(), R.layout.view_empty_notransfer, null);
        // Runs on every onCreateView, even when rootView is reused, so each re-attach reloads from
        // the first page.
        pageIndex = 1;
        loadData(false);
        // A reused rootView may still be attached to the container from an earlier onCreateView,
        // and Android refuses to add a view that already has a parent, so it is detached first.
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }


    /**
     * The request needs no user id, unlike the user-specific lists. isByScroll false shows the
     * modal dialog, which onCreateView uses; pull gestures pass true.
     */
    private void loadData(final boolean isByScroll) {
        RequestParams params = RequestBuilder.forCommand("creditassign_financing_list")
                .addParam("pageNumber", String.valueOf(pageIndex))
                .addParam("pageSize", "20")
                .addParam("orderColumn", "TIMEOPEN")
                .addParam("orderType", "DESC")
                .addParam("status", "OPEN")
                .build();
        if (!isByScroll) {
            DialogUtils.showLoading(getHostActivity());
        }
        ApiClient.post(params, new HttpCallback<CReditAssignExtRootBean>() {
            @Override
            public void handleSuccess(CReditAssignExtRootBean result) {
                DialogUtils.hideLoading();
                listView.onRefreshComplete();
                // A response that arrives after the fragment left its activity, or one that
                // handleErrorJson treats as an error, changes nothing; a load-more page is rolled
                // back, for example from 3 to 2, so it is retried.
                if (getHostActivity() == null || ((ZRQBaseActivity) getHostActivity()).handleErrorJson(result.getError())) {
                    if (pageIndex > 1) pageIndex--;
                    return;
                }
                // Only page 1 is cached, and it is the page that is shown first when the view is
                // next built.
                if (pageIndex == 1) {
                    CacheStore.getInstance(ZRQExitApplication.getInstance()).put("creditassign_list", result);
                }
                totalSize = result.getTotalSize();
                if (pageIndex == 1) {
                    // A successful page-1 load also resets CreditAssignManager's count before the
                    // list is replaced; later pages only append.
                    CreditAssignManager.getInstance().resetCreditAssignCount();
                    adapter.clearItems();
                }
                adapter.addItems(result.getResults());
                listView.setEmptyView(emptyView);

            }

            @Override
            public void handleFailure(String failureMessage) {
                // Network failure closes both indicators, rolls back a load-more page and keeps
                // the rows already shown, including any rows from the cache.
                DialogUtils.hideLoading();
                listView.onRefreshComplete();
                if (pageIndex > 1) pageIndex--;
                showToast("数据请求出错");
            }
        });
    }

    @Override
    public final int getItemCount() {
        // Counts rows in the adapter, which may be cached rows until the first response arrives.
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
    public final void onLoginResult() {
        openDetail(selectedBean);
    }

    private void openDetail(CReditAssignExtBean bean) {
        // The null guard covers onLoginResult being reached before any row tap has set
        // selectedBean.
        if (bean != null) {
            Intent intent = new Intent(getHostActivity(), ZRQCreditAssignInfoActivity.class);
            intent.putExtra("creditAssignId", bean.getId());
            intent.putExtra("loanName", bean.getTitle());
            getHostActivity().startActivity(intent);
        }
    }
}
