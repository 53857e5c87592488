/*
 * Lists the logged-in user's used coupons in a pull-to-refresh list, building on
 * CouponListFragment, which supplies the emptyText, listView, couponAdapter and pageIndex fields
 * and the loadCoupons call. onCreateView inflates the layout, onActivityCreated sets up the list
 * and starts loading the current page, and buildRequest returns the query parameters for a given
 * page, or null when nobody is logged in.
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

public final class UsedCouponFragment extends CouponListFragment {
    public static UsedCouponFragment newInstance() {
        return new UsedCouponFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate (R.layout.fragment_lottery_ticket2, viewGroup, false);
    }

    @Override
    public final void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated (savedInstanceState);
        this.emptyText.setText("暂无已使用奖券");

        // The list is looked up through the activity, not this fragment's own root view, so
        // listview2 must already be in the activity's view hierarchy at this point.
        this.listView = (PullToRefreshListView) this.getActivity().findViewById (R.id.listview2);
        this.listView.setMode (PullToRefreshBase.Mode.BOTH);
        // Passing null removes the loading icon from the refresh loading layouts.
        this.listView.getLoadingLayoutProxy().setLoadingDrawable(null);
        this.listView.setPullToRefreshOverScrollEnabled (false);
        // The fragment itself takes the pull-down and pull-up refresh callbacks.
        this.listView.setOnRefreshListener (this);
        this.listView.setAdapter (this.couponAdapter);
        this.loadCoupons (this.pageIndex, true);
    }

    @Override
    public final RequestParams buildRequest (int pageNumber) {
        // no request when the user is not logged in
        if (!this.checkLogin (false)) {
            // Callers get null here and have no request to send.
            return null;
        } else {
            // Each page asks for 20 entries with status USED and an empty type filter.
            return RequestBuilder.forCommand ("get_my_coupon_list")
                    .addParam ("userId", UserSession.user.getId())
                    .addParam ("pageNumber", String.valueOf (pageNumber))
                    .addParam ("pageSize", "20")
                    .addParam ("status", "USED")
                    .addParam ("type", "")
                    .build();
        }
    }
}
