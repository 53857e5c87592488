/*
 * Callbacks for a change in loading state, a loaded list of fund accounts and a single selected
 * account.
 */
package com.selveren.finace.services;

import com.selveren.finace.model.FundAccount;

import java.util.List;

public interface AccountSelectionListener {
    public void onLoadingChanged(boolean loading);
    public void onAccountsLoaded(List<FundAccount> accounts);
    public void onAccountSelected(FundAccount account);
}
