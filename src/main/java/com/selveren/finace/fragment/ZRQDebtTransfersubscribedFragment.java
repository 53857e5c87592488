/*
 * Shows the user's subscribed credit-assignment records as a paged list that can be pulled in both
 * directions, and opens a detail screen or a contract when a row is tapped. onActivityCreated
 * wires the list, adapter and click handlers, then loads the first page. reloadData and
 * loadMoreData reuse loadData, which posts get_my_subscribed_creditassign for the inherited
 * pageIndex at 20 rows a page. A response for page 1 replaces the adapter's rows and a later page
 * appends to them, and each success updates the inherited totalSize.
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

import com.alibaba.fastjson.JSON;
import com.selveren.finace.R;
import com.selveren.finace.activity.PDFViewActivity;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.activity.ZRQCreditAssignInfoActivity;
import com.selveren.finace.adapter.DebtSubscribedAdapter;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.ErrorBean;
import com.selveren.finace.model.SubscribedBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:定期理财～已认购（购买的变现计划）
 */
public final class ZRQDebtTransfersubscribedFragment extends PullToRefreshListFragment implements DebtSubscribedAdapter.SubscribedClickListener {

    /**
     * Factory that returns a bare instance with no arguments; all setup happens later in
     * onActivityCreated.
     */
    public static ZRQDebtTransfersubscribedFragment newInstance() {
        return new ZRQDebtTransfersubscribedFragment();
    }

    /**
     * Inflated in onActivityCreated but attached to the list only in handleSuccess, so the empty
     * message cannot show before the first response is parsed.
     */
    private View emptyView;

    /**
     * Created in onActivityCreated; getItemCount, the row click handler and loadData all
     * dereference it, so none of them may run before that.
     */
    private DebtSubscribedAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false so the caller adds the view; the layout must contain
        // R.id.listview for onActivityCreated to find.
        return inflater.inflate(R.layout.fragment_debt_transferable, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (PullToRefreshListView) getRootView().findViewById(R.id.listview);
        // BOTH allows pulling down and pulling up; the fragment registers itself as the refresh
        // listener just below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy().setLoadingDrawable(null);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from adapter items, so position 0 is ignored
                // and position 3, for example, opens item 2.
                if (position != 0) {
                    SubscribedBean bean = adapter.getItems().get(position - 1);
                    Intent intent = new Intent(getHostActivity(), ZRQCreditAssignInfoActivity.class);
                    intent.putExtra("creditAssignId", bean.getCreditAssignId());
                    intent.putExtra("loanName", bean.getLoanTitle());
                    getHostActivity().startActivity(intent);
                }
            }
        });
        // Inflated with no parent; its text is set once here.
        emptyView = View.inflate(getHostActivity(), R.layout.view_empty_jilu, null);
        ((TextView) emptyView.findViewById(R.id.empty_textview)).setText("暂无已认购记录");
        adapter = new DebtSubscribedAdapter(getHostActivity(), new ArrayList<SubscribedBean>());
        // Routes the adapter's contract callback to onItemClick(SubscribedBean) further down.
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // The first load passes false so the blocking loading dialog is shown; later
        // pull-triggered loads pass true.
        loadData(false);
    }

    /**
     * Fetches the page named by pageIndex and either replaces or extends the adapter's rows;
     * isByScroll only decides whether the loading dialog appears.
     */
    private void loadData(final boolean isByScroll) {
        // The page size is fixed at 20 and the user id comes from UserSession.user, so a user must
        // be set before this runs.
        RequestParams params = RequestBuilder.forCommand("get_my_subscribed_creditassign")
                .addParam("pageNumber", String.valueOf(pageIndex))
                .addParam("pageSize", "20")
                .addParam("userId", UserSession.user.getId())
                .build();
        if (!isByScroll) {
            DialogUtils.showLoading(getHostActivity());
        }
        ApiClient.post(params, new HttpCallback<String>() {
            @Override
            public void handleSuccess(String json) {
                // The dialog and refresh indicator are cleared first, so they stop even when the
                // response is then dropped.
                DialogUtils.hideLoading();
                listView.onRefreshComplete();
                // The response is dropped when the fragment has no host, or when handleErrorJson
                // returns true for the list parsed from the error key; either way pageIndex is
                // rolled back.
                if (getHostActivity() == null || ((ZRQBaseActivity) getHostActivity()).handleErrorJson(JsonUtils.parseList(json, ErrorBean.class, "error"))) {
                    // Returns pageIndex to the page before the failed one: a failed page 3 leaves
                    // it at 2, while page 1 is never lowered.
                    if (pageIndex > 1) pageIndex--;
                    return;
                }
                // fastjson's getIntValue gives 0 when totalSize is absent.
                totalSize = JSON.parseObject(json).getIntValue("totalSize");
                // Page 1 replaces the items; later pages append.
                if (pageIndex == 1) {
                    adapter.clear();
                }
                // Rows come from the results array; a refresh that returns 20 rows, followed by
                // page 2 with 20 more, leaves 40 items.
                adapter.addItems(JsonUtils.parseList(json, SubscribedBean.class, "results"));
                // Attached only once a response has been parsed, so an empty result shows the
                // empty view from then on.
                listView.setEmptyView(emptyView);
            }

            @Override
            public void handleFailure(String failureMessage) {
                DialogUtils.hideLoading();
                listView.onRefreshComplete();
                // Same rollback as the error path, followed by a toast.
                if (pageIndex > 1) pageIndex--;
                showToast("数据请求出错");
            }
        });
    }

    /**
     * 合同：有存证地址时显示存证页面，否则打开出借合同
     */
    @Override
    public void onItemClick(SubscribedBean data) {
        // The checks run in order so that a null URL never reaches length(); an empty string or
        // the literal text "<null>" counts as absent and falls through to the PDF path.
        if (data.getAncunUrl() != null && data.getAncunUrl().length() > 0 && !data.getAncunUrl().equals("<null>")) {
            DataProofFragment fragment = new DataProofFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ancunUrl", data.getAncunUrl());
            fragment.setArguments(bundle);
            // Shown through the activity's support fragment manager under a fixed tag; the return
            // skips the PDF path.
            fragment.show(getActivity().getSupportFragmentManager(), "DataProofFragment");
            return;
        }
        // userId and InvestId become the request body through buildQueryString, and
        // PDFViewActivity receives that body, the contract endpoint and the HETONG type name as
        // extras.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", UserSession.user.getId());
        map.put("InvestId", data.getInvestId());
        Intent intent = new Intent(getActivity(), PDFViewActivity.class);
        intent.putExtra("body", ZRQBaseActivity.buildQueryString(map));
        intent.putExtra("key", "https://api.example/api/security/v1/contract/invest");
        intent.putExtra("type", PaymentType.HETONG.name());
        startActivity(intent);
    }

    @Override
    public final int getItemCount() {
        // Counts every row loaded so far across appended pages, not just the last page.
        return adapter.getItems().size();
    }

    @Override
    public final void reloadData() {
        // Both pull directions send the same request; the page fetched depends only on pageIndex
        // at call time, and true suppresses the loading dialog.
        loadData(true);
    }

    @Override
    public final void loadMoreData() {
        // Same call as reloadData: a pageIndex of 1 clears the adapter, while any higher page
        // appends.
        loadData(true);
    }
}
