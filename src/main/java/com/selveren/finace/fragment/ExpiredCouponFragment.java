/*
 * Shows the user's expired coupons in its own pull-to-refresh list, relying on CouponListFragment
 * for the adapter, the empty text and the load flow. onActivityCreated labels the empty view,
 * wires the list to couponAdapter and calls loadCoupons for the current page. buildRequest
 * supplies this tab's query filtered to status EXPIRED, or null when the user is not logged in.
 */
package com.selveren.finace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.R;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

/**
 * Description:我的奖券～已过期
 */
public final class ExpiredCouponFragment extends CouponListFragment {

    public static ExpiredCouponFragment newInstance() {
        return new ExpiredCouponFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_lottery_ticket3, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // emptyText and couponAdapter are inherited from CouponListFragment and are used only
        // after super.onActivityCreated has run.
        super.onActivityCreated(savedInstanceState);
        emptyText.setText("暂无已过期奖券");
        // The list is looked up through the host activity, not this fragment's root view, so the
        // id listview3 has to resolve in the activity's view tree.
        listView = (PullToRefreshListView) getHostActivity().findViewById(R.id.listview3);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy().setLoadingDrawable(null);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);

        listView.setAdapter(couponAdapter);

        // Starts loading from the inherited pageIndex through CouponListFragment's loadCoupons.
        loadCoupons(pageIndex, true);
    }


    @Override
    public final RequestParams buildRequest(int pageNumber) {
        if (!checkLogin(false)) {
            return null;
        }
        return RequestBuilder.forCommand("get_my_coupon_list")
                .addParam("userId", UserSession.user.getId())
                .addParam("pageNumber", String.valueOf(pageNumber))
                .addParam("pageSize", "20")
                .addParam("status", "EXPIRED")
                .addParam("type", "")
                .build();
    }
}
