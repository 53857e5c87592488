/*
 * Broadcasts the shared fund account list and splits it by the default flag. notifyListeners loads
 * nothing; it passes whatever UserSession.fundAccounts holds at that moment, possibly null. The
 * two filters build new lists and leave their input unchanged.
 */
package com.selveren.finace.services;

import com.selveren.finace.model.FundAccount;
import com.selveren.finace.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that sends UserSession.fundAccounts to listeners. The list itself is set elsewhere,
 * for example by RockPayAccountManager.
 */
public final class FundAccountManager {
    public interface FundAccountListener {
        public void onAccountsChanged(List<FundAccount> accounts);

        public void onAccountsLoadFailed(String errorMsg);
    }

    private List<FundAccountListener> listeners = new ArrayList<FundAccountListener>();

    // ------------------------------------------------------
    // Standard singleton pattern with cached instance
    // ------------------------------------------------------

    private static FundAccountManager instance = null;

    public static synchronized FundAccountManager getInstance() {
        if (instance == null) {
            instance = new FundAccountManager();
        }

        return instance;
    }

    // ------------------------------------------------------
    // Fund account functions
    // ------------------------------------------------------

    public final void notifyListeners() {
        for (FundAccountListener l : listeners) {
            // Every listener receives the same list object, so a change one listener makes to it
            // is seen by the listeners after it.
            l.onAccountsChanged(UserSession.fundAccounts);
        }
    }

    /**
     * True when at least one account in the shared list is marked default. A null list gives false
     * because filterDefaultAccounts returns an empty list for it.
     */
    public final static boolean hasDefaultAccount() {
        List<FundAccount> accounts = filterDefaultAccounts(UserSession.fundAccounts);
        return accounts.size() > 0;
    }

    /**
     * A null input gives an empty list, never null, and the output keeps the input's order.
     */
    public final static List<FundAccount> filterDefaultAccounts(List<FundAccount> accounts) {
        List<FundAccount> filtered = new ArrayList<FundAccount>();
        if (accounts != null) {
            for (FundAccount account : accounts) {
                if (account.isDefaultAccount()) {
                    filtered.add(account);
                }
            }
        }

        return filtered;
    }

    /**
     * The complement of filterDefaultAccounts: together the two put each account in exactly one of
     * their lists.
     */
    public final static List<FundAccount> filterNonDefaultAccounts(List<FundAccount> accounts) {
        List<FundAccount> filtered = new ArrayList<FundAccount>();
        if (accounts != null) {
            for (FundAccount account : accounts) {
                if (!account.isDefaultAccount()) {
                    filtered.add(account);
                }
            }
        }

        return filtered;
    }

    // ------------------------------------------------------
    // Listener management functions
    // ------------------------------------------------------

    public final void addListener(FundAccountListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public final void removeListener(FundAccountListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
