/*
 * Lists coupons a page at a time; concrete subclasses supply only the request for a page through
 * buildRequest. Pull-to-refresh, load-more and an adapter exchange all go through loadCoupons. It
 * fills the shared CouponAdapter and steps the inherited pageIndex back when a later page fails.
 */
package com.selveren.finace.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.R;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.adapter.CouponAdapter;
import com.selveren.finace.model.CouponPlacementRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;

import java.util.ArrayList;

public abstract class CouponListFragment extends PullToRefreshListFragment implements CouponAdapter.CouponAdapterListener {

    public CouponAdapter couponAdapter;
    public TextView emptyText;
    public View emptyView;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The empty view is built here but attached to the list only after a successful load, so
        // no empty message shows while a request is in flight.
        emptyView = View.inflate(getActivity(), R.layout.view_empty, null);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_textview);

        couponAdapter = new CouponAdapter(getActivity(), new ArrayList<>());
        couponAdapter.setExchangeListener(this);
    }

    /**
     * Does nothing unless checkLogin(false) returns true; the callback reads pageIndex rather than
     * pageNumber, so page 1 clears the adapter and any later page is appended.
     */
    public final void loadCoupons(int pageNumber, boolean showLoading) {
        if (checkLogin(false)) {

            if (showLoading) {
                DialogUtils.show(getActivity());
            }
            listView.setEmptyView(null);

            RequestParams requestParams = buildRequest(pageNumber);

            ApiClient.post(requestParams, new HttpCallback<CouponPlacementRootBean>() {

                @Override
                public void handleSuccess(CouponPlacementRootBean couponRootBean) {
                    DialogUtils.dismiss();
                    listView.onRefreshComplete();

                    // Results are shown only when handleErrorJson reports nothing; otherwise a
                    // page-3 load steps pageIndex back to 2 so the next load-more asks for page 3
                    // again, while page 1 is never decremented.
                    if (getActivity() != null && !((ZRQBaseActivity) getActivity()).handleErrorJson(couponRootBean.getError())) {
                        totalSize = couponRootBean.getTotalSize();

                        if (pageIndex == 1) {
                            couponAdapter.clear();
                        }

                        couponAdapter.addData(couponRootBean.getResults());
                        listView.setEmptyView(emptyView);
                    } else if (pageIndex > 1) {
                        pageIndex--;
                    }
                }

                @Override
                public void handleFailure(String strMsg) {
                    DialogUtils.dismiss();
                    listView.onRefreshComplete();
                    if (pageIndex > 1) pageIndex--;
                    showToast("数据请求出错");
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return couponAdapter.getData().size();
    }

    @Override
    public final void reloadData() {
        loadCoupons(pageIndex, false);
    }

    @Override
    public final void loadMoreData() {
        loadCoupons(pageIndex, false);
    }

    @Override
    public final void onExchanged() {
        showFooter();
        // After an exchange the list restarts at page 1, so the callback clears the adapter before
        // adding fresh results.
        pageIndex = 1;
        loadCoupons(pageIndex, false);
    }

    public abstract RequestParams buildRequest(int pageNumber);

}
