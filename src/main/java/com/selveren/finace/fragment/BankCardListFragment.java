/*
 * Shows the user's fund accounts in a list, filling it from UserSession.fundAccounts and again
 * whenever the fund-account, RockPay-account or card-limit singletons call back. Tapping a row
 * opens a two-entry action sheet: the first entry hands the account to the host activity after a
 * confirm dialog, and the second opens ZRQModifyBankCardInformationActivity. The host activity
 * must implement AccountSelectionListener. It hears of every list load and of whether a default
 * account exists. Listeners are registered in onActivityCreated and removed in onDestroy.
 */
package com.selveren.finace.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.selveren.finace.R;
import com.selveren.finace.activity.ZRQModifyBankCardInformationActivity;
import com.selveren.finace.adapter.MyBankCardAdapter;
import com.selveren.finace.model.ActionSheetBean;
import com.selveren.finace.model.FundAccount;
import com.selveren.finace.model.RockPayAccountPlus;
import com.selveren.finace.services.AccountSelectionListener;
import com.selveren.finace.services.BankCardLimitManager;
import com.selveren.finace.services.FundAccountManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.ActionSheetPopWin;
import com.selveren.finace.view.IosParentDialog;
import com.selveren.finace.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public final class BankCardListFragment extends BaseFragment implements BankCardLimitManager.BankCardLimitListener,
		FundAccountManager.FundAccountListener, RockPayAccountManager.RockPayAccountListener {

	/**
	 * The host activity, cast in onAttach. Every showAccounts call uses it, so it must be set
	 * before account data arrives.
	 */
	AccountSelectionListener listener;

	MyBankCardAdapter accountAdapter;

	private NoScrollListView listView;
	private RelativeLayout emptyLayout;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_main_bank_card, container, false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = (NoScrollListView) getHostActivity().findViewById(R.id.main_listview);
		emptyLayout = (RelativeLayout) getHostActivity().findViewById(R.id.main_empty_layout);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into the list last passed to the adapter's
				// setItems.
				final FundAccount account = accountAdapter.getItems().get(position);
				List<ActionSheetBean> list=new ArrayList<ActionSheetBean>();
				list.add(new ActionSheetBean("解除绑定", Color.parseColor("#333333")));
				list.add(new ActionSheetBean("修改", Color.parseColor("#333333")));
				actionSheet = new ActionSheetPopWin(getHostActivity(),list);
				actionSheet.setListener(new ActionSheetPopWin.OnMenuItemSelectListener() {
					@Override
					public void onMenuItemSelect(int index, String item) {
						// Index 0 is the first entry, and the account reaches the listener only
						// after the user confirms the dialog.
						if(index==0){
							DialogUtils.showConfirmDialog(getHostActivity(), "提示", "您确定要解除绑定吗？", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
								@Override
								public void onPositiveClickListener() {
									listener.onAccountSelected(account);
								}
							});
						}else if(index==1){
							Intent intent = new Intent(getHostActivity(),ZRQModifyBankCardInformationActivity.class);
							Bundle bundle = new Bundle();
							// The account is passed whole under the key "FundAccount", so
							// FundAccount must be Serializable.
							bundle.putSerializable("FundAccount", account);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
				actionSheet.show();
			}

		});

		// The adapter starts empty. It must exist before showAccounts or any manager callback
		// runs, because both call into it.
		accountAdapter = new MyBankCardAdapter(getHostActivity(), new ArrayList<FundAccount>());
		listView.setAdapter(accountAdapter);

		showAccounts(UserSession.fundAccounts);

		// Registration comes after the adapter and views exist, because the callbacks reach them
		// directly.
		RockPayAccountManager.getInstance().addListener(this);
		FundAccountManager.getInstance().addListener(this);

		BankCardLimitManager.getInstance().addListener(this);
	}

	@Override
	public final void onDestroy() {
		// Removing the listeners stops the singletons from calling into a destroyed fragment.
		RockPayAccountManager.getInstance().removeListener(this);
		FundAccountManager.getInstance().removeListener(this);

		BankCardLimitManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	/**
	 * Example: with three accounts, one default and two not, the listener gets
	 * onLoadingChanged(false), card types are shown, the empty layout is hidden and all three
	 * accounts are set. With no default account, onLoadingChanged gets true. The listener hears of
	 * the list first, even when it is null.
	 */
	public final void showAccounts(List<FundAccount> accounts) {
		listener.onAccountsLoaded(accounts);

		if (accounts != null) {
			List<FundAccount> defaultList = FundAccountManager.getInstance().filterDefaultAccounts(accounts);
			List<FundAccount> nonDefaultList = FundAccountManager.getInstance().filterNonDefaultAccounts(accounts);
			if (defaultList.size() > 0) {
				listener.onLoadingChanged(false);
			} else {
				listener.onLoadingChanged(true);
			}
			if (nonDefaultList.size() > 0) {
				accountAdapter.setShowCardType(true);
			} else {
				accountAdapter.setShowCardType(false);
			}
			if (accounts.size() > 0) {
				emptyLayout.setVisibility(View.GONE);
				accountAdapter.setItems(accounts);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				accountAdapter.setItems(new ArrayList<FundAccount>());
			}
		} else {
			// A null list is handled like an empty one, except that the card-type setting is left
			// unchanged.
			accountAdapter.setItems(new ArrayList<FundAccount>());
			emptyLayout.setVisibility(View.VISIBLE);
			listener.onLoadingChanged(true);
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Fails at attach time if the host activity does not implement
			// AccountSelectionListener.
			listener = (AccountSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public final void onAccountsChanged(List<FundAccount> accounts) {
		showAccounts(accounts);
	}

	@Override
	public final void onAccountsLoadFailed(String errorMsg) {
	}

	@Override
	public final void onLimitsLoaded() {
		// No items change here; the list is only redrawn.
		accountAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onAccountLoaded(RockPayAccountPlus account, String tag) {
		// A null account clears the list as showAccounts does for a null list, but it reports null
		// to onAccountsLoaded after setting the loading flag.
		if(account==null){
			accountAdapter.setItems(new ArrayList<FundAccount>());
			emptyLayout.setVisibility(View.VISIBLE);
			listener.onLoadingChanged(true);
			listener.onAccountsLoaded(null);
		}else{
			List<FundAccount> accounts =account.getFundAccountList();
			showAccounts(accounts);
		}

	}

	@Override
	public final void onAccountFailed(String tag) {
	}

	/** 银行卡操作弹窗 */
	public ActionSheetPopWin actionSheet;

}
