/*
 * Paged investment list that inflates and keeps one root view, wires a pull-to-refresh list to an
 * InvestAdapter and loads the first page once the activity exists. loadPage gets a page's request
 * from the subclass, posts it through ApiClient and replaces or extends the adapter items. The
 * paging callbacks inherited from PullToRefreshListFragment pick the page. Item taps open a
 * transfer or project screen, and contract taps open an evidence dialog or a PDF view. EventBus
 * strings, received between onStart and onStop, start a payment in the host activity.
 */
package com.selveren.finace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.activity.PDFViewActivity;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.activity.ZRQCreditAssignInfoActivity;
import com.selveren.finace.activity.ZRQProjectInfoActivity;
import com.selveren.finace.adapter.InvestAdapter;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.MInvestExtBean;
import com.selveren.finace.model.MInvestExtRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for paged investment lists; subclasses only supply the request for a page via buildRequestParams,
 * and paging state comes from PullToRefreshListFragment.
 */
public abstract class ZRQInvestsBaseFragment extends PullToRefreshListFragment implements AdapterView.OnItemClickListener, InvestAdapter.ContractClickListener {
	private View rootView;

	private InvestAdapter adapter;
	private View emptyView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is reused across view recreations, so it is detached from any previous
		// parent first; a view that still has a parent cannot be added to a new container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_myainvests, container, false);
			initViews();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Registers for bus events while started so onMessageEvent can receive codes; the matching
		// unregister is in onStop().
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
	}

	@Override
	public final void onStop() {
		super.onStop();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews runs again here on the cached root view, giving the list a new adapter and
		// empty view before the first page is requested.
		initViews();
		// first=true makes this initial request the only one that shows the loading dialog;
		// refresh and load-more pass false.
		loadPage(pageIndex, true);
	}

	private void initViews() {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.myinvests_listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy().setLoadingDrawable(null);
		listView.setPullToRefreshOverScrollEnabled(false);
		emptyView = View.inflate(getActivity(), R.layout.view_empty_touzijilu, null);
		emptyView.findViewById(R.id.inv_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("type", "investment");
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		adapter = new InvestAdapter(getActivity(), new ArrayList<MInvestExtBean>());
		listView.setAdapter(adapter);
		adapter.setListener(this);
	}

	private void loadPage(int page, boolean first) {
		if (first) {
			DialogUtils.showLoading(getActivity());
		}
		RequestParams param = buildRequestParams(page);
		// A null request from the subclass means nothing is sent, the loading ends and the list
		// keeps its current contents.
		if (param != null) {
			ApiClient.post(param, new HttpCallback<MInvestExtRootBean>() {
				@Override
				public void handleSuccess(MInvestExtRootBean responseData) {
					DialogUtils.hideLoading();
					listView.onRefreshComplete();
					// handleErrorJson is consulted only for a non-null reply, so a null reply
					// falls through to the toast below. A detached fragment or a handled error
					// undoes a load-more page increment.
					if (getActivity() == null || responseData != null && ((ZRQBaseActivity) getActivity()).handleErrorJson(responseData.getError())) {
						if (pageIndex > 1) pageIndex--;
                        return;
                    }
					if (responseData == null) {
						showToast("数据请求出错");
					} else {
						totalSize = responseData.getTotalSize();
						// Page 1 clears the adapter so a pull-down replaces the list; the empty
						// view is attached only after a reply, so it stays hidden while the first
						// page loads.
						if (pageIndex == 1) {
							adapter.clear();
						}
						adapter.addAll(responseData.getResults());
						listView.setEmptyView(emptyView);
					}
				}

				@Override
				public void handleFailure(String strMsg) {
					DialogUtils.hideLoading();
					listView.onRefreshComplete();
					if (pageIndex > 1) pageIndex--;
					showToast("数据请求出错");
				}
			});
		} else {
			DialogUtils.hideLoading();
			listView.onRefreshComplete();
		}
	}

	public abstract RequestParams buildRequestParams(int page);

	@Override
	public final int getItemCount() {
		return adapter.getItems().size();
	}

	@Override
	public final void reloadData() {
		// Both hooks load pageIndex as already set by PullToRefreshListFragment: 1 after a
		// pull-down, one higher after a pull-up.
		loadPage(pageIndex,false);
	}

	@Override
	public final void loadMoreData() {
		loadPage(pageIndex,false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is skipped and the item index is position - 1, because the list's first row
		// precedes the adapter items; e.g. position 3 reads item 2.
		if (position != 0) { // 头
			if (!checkLogin(false)) return;
			MInvestExtBean data = adapter.getItems().get(position - 1);
			// A transfer id that is null or the literal text "<null>" counts as absent, so the row
			// opens the project by loanId instead.
			if (data.getCreditAssignId() != null && !"<null>".equals(data.getCreditAssignId())) {
				// 转让
				Intent intent = new Intent(getActivity(), ZRQCreditAssignInfoActivity.class);
				intent.putExtra("creditAssignId", data.getCreditAssignId());
				intent.putExtra("loanName", data.getTitle());
				getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), ZRQProjectInfoActivity.class);
				intent.putExtra("loanRequestId", data.getLoanId());
				getActivity().startActivity(intent);
			}
		}
	}

	@Override
	public final void onContractClick(MInvestExtBean data) {
		if (!checkLogin(false)) return;
		// A non-empty evidence URL other than "<null>" opens DataProofFragment with it; otherwise
		// the contract PDF is requested with the user id and investment id as a query-string body.
		if (data.getAncunUrl() != null && data.getAncunUrl().length() > 0 && !data.getAncunUrl().equals("<null>")) {
    	    DataProofFragment fragment = new DataProofFragment();
    	    Bundle bundle = new Bundle();
    	    bundle.putString("ancunUrl", data.getAncunUrl());
    	    fragment.setArguments(bundle);
    	    fragment.show(getActivity().getSupportFragmentManager(), "DataProofFragment");
		    return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", UserSession.user.getId());
		map.put("InvestId", data.getInvestId());
		Intent intent = new Intent(getActivity(), PDFViewActivity.class);
		intent.putExtra("body", ZRQBaseActivity.buildQueryString(map));
		intent.putExtra("key", "https://api.example/api/security/v1/contract/invest");
		intent.putExtra("type", PaymentType.HETONG.name());
		startActivity(intent);
	}

	/**
	 * Each string posted on the default bus while the fragment is started goes to the host
	 * activity as a payment code of type RECORDNO.
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onMessageEvent(String httpcode) {
		((ZRQBaseActivity) getActivity()).startPayment(httpcode, PaymentType.RECORDNO);
	}

}
