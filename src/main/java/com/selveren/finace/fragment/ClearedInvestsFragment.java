/*
 * Supplies ZRQInvestsBaseFragment with the request for one page of the signed-in user's
 * investments whose status is CLEARED.
 */
package com.selveren.finace.fragment;

import android.os.Bundle;

import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

public final class ClearedInvestsFragment extends ZRQInvestsBaseFragment {

	/**
	 * Returns a new instance with no arguments.
	 */
	public static ClearedInvestsFragment newInstance() {
		return new ClearedInvestsFragment();
	}

    @Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final RequestParams buildRequestParams(int pageNum) {
		// Returns null when checkLogin(false) fails, before UserSession.user is read. For example,
		// page 2 is requested as pageNumber "2" with pageSize "20".
		if(!checkLogin(false)) return null;

		return RequestBuilder.forCommand("get_invest_list_for_ios")
				.addParam("userId", UserSession.user.getId())
				.addParam("pageNumber", String.valueOf(pageNum))
				.addParam("pageSize","20")
				.addParam("status", "CLEARED")
				.build();
	}
}
