/*
 * Shows the user's unused coupons in a pull-to-refresh list, reusing the paging, adapter and
 * loading logic inherited from CouponListFragment. After the parent's onActivityCreated runs, this
 * class wires the list and requests the first page, and each later page load asks buildRequest for
 * its parameters.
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

public final class LotteryTicketFragment extends CouponListFragment {
    public static LotteryTicketFragment newInstance() {
        return new LotteryTicketFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_lottery_ticket1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emptyText.setText("暂无可使用奖券");
        // The list is looked up through the activity rather than this fragment's own view, so the
        // inflated layout must already be attached to the activity's hierarchy when this runs.
        listView = (PullToRefreshListView) getActivity().findViewById(R.id.listview1);
        // BOTH allows pull-down to refresh and pull-up to load further pages.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy().setLoadingDrawable(null);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);
        listView.setAdapter(couponAdapter);
        loadCoupons(pageIndex, true);
    }

    @Override
    public RequestParams buildRequest(int pageNumber) {
        // Without a logged-in session no request is built, and the null return tells the caller
        // there is nothing to load.
        if (checkLogin(false)) {
            // Asks for placed coupons, twenty per page, with an empty type filter.
            return RequestBuilder
                    .forCommand("get_my_coupon_list")
                    .addParam("userId", UserSession.user.getId())
                    .addParam("pageNumber", String.valueOf(pageNumber))
                    .addParam("pageSize", "20")
                    .addParam("status", "PLACED")
                    .addParam("type", "")
                    .build();
        } else {
            return null;
        }
    }
}
