/*
 * Supplies ZRQInvestsBaseFragment with the request for one page of the signed-in user's
 * investments in the FINISHED, FROZEN or SETTLED states.
 */
package com.selveren.finace.fragment;

import android.os.Bundle;

import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

public final class SettledInvestsFragment extends ZRQInvestsBaseFragment {

	/**
	 * Returns a new instance with no arguments.
	 */
	public static SettledInvestsFragment newInstance() {
		return new SettledInvestsFragment();
	}

    @Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final RequestParams buildRequestParams(int pageNum) {
		// A failed checkLogin(false) yields null before UserSession.user is read.
		if(!checkLogin(false)) return null;

		// The three statuses go as one comma-separated string. For example, page 3 is requested as
		// pageNumber "3" with pageSize "20".
		return RequestBuilder.forCommand("get_invest_list_for_ios")
				.addParam("userId", UserSession.user.getId())
				.addParam("pageNumber", String.valueOf(pageNum))
				.addParam("pageSize","20")
				.addParam("status", "FINISHED,FROZEN,SETTLED")
				.build();
	}
}
