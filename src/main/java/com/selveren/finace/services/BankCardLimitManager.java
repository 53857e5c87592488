/*
 * Loads recharge limits per bank into UserSession and answers lookups against that shared list.
 * loadBankCardLimits asks FinanceApi for the limits, stores the returned list and then tells each
 * listener. A failed request is ignored and leaves any earlier list in place. findLimit and
 * hasLimit only scan the stored list and make no request.
 */
package com.selveren.finace.services;

import com.selveren.finace.enumss.Bank;
import com.selveren.finace.enumss.PaymentChannel;
import com.selveren.finace.model.BankCardLimit;
import com.selveren.finace.model.BankCardLimitRoot;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public final class BankCardLimitManager {
    public interface BankCardLimitListener {
        public void onLimitsLoaded();
    }

    private List<BankCardLimitListener> listeners = new ArrayList<BankCardLimitListener>();

    // ------------------------------------------------------
    // Standard singleton pattern with cached instance
    // ------------------------------------------------------

    private static BankCardLimitManager instance = null;

    public static synchronized BankCardLimitManager getInstance() {
        if (instance == null) {
            instance = new BankCardLimitManager();
        }

        return instance;
    }

    // ------------------------------------------------------
    // Bank card limit functions
    // ------------------------------------------------------

    public final void loadBankCardLimits(final String rockPayToken) {
        // Every call queries the same payment channel with the same "true" flag.
        FinanceApi api = FinanceApi.getInstance();
        api.queryRechargeLimit(PaymentChannel.SRB, "true", new HttpCallback<BankCardLimitRoot>() {
            @Override
            public final void handleSuccess(BankCardLimitRoot res) {
                // The whole list is replaced, so limits for a bank missing from the new reply are
                // gone.
                UserSession.bankCardLimits = res.getData();

                for (BankCardLimitListener l : listeners) {
                    l.onLimitsLoaded();
                }
            }
            @Override
            public final void handleFailure(String res) {
                // Nothing to do here
            }
        });
    }

    /**
     * Banks are compared with == and the first match wins. Returns null when the list is null,
     * empty or has no entry for the bank.
     */
    public final static BankCardLimit findLimit(Bank bank) {
        if (UserSession.bankCardLimits == null || UserSession.bankCardLimits.size() == 0) {
            return null;
        }

        for (int ii = 0; ii < UserSession.bankCardLimits.size(); ii++) {
            BankCardLimit limit = UserSession.bankCardLimits.get(ii);
            if (limit.getBank() == bank) {
                return limit;
            }
        }

        return null;
    }

    /**
     * Same scan as findLimit, giving false where findLimit gives null. For example, a list holding
     * limits for one bank returns false for any other bank.
     */
    public final static boolean hasLimit(Bank bank) {
        if (UserSession.bankCardLimits == null || UserSession.bankCardLimits.size() == 0) {
            return false;
        }

        for (int ii = 0; ii < UserSession.bankCardLimits.size(); ii++) {
            if (UserSession.bankCardLimits.get(ii).getBank() == bank) {
                return true;
            }
        }

        return false;
    }

    // ------------------------------------------------------
    // Listener management functions
    // ------------------------------------------------------

    public final void addListener(BankCardLimitListener l) {
        // Listeners equal to one already held are ignored.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public final void removeListener(BankCardLimitListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
