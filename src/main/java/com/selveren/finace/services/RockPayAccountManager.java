/*
 * Loads the user's payment account and fund accounts, stores them in UserSession and reports the
 * outcome to listeners. Each callback carries the caller's tag, so a listener can tell which
 * request it answers. A reply with data copies the account and the fund account list into
 * UserSession before onAccountLoaded runs. A reply without data, or a failed request, calls
 * onAccountFailed. When the activity reports a token error, the loading flags stay as they are and
 * no listener is called.
 */
package com.selveren.finace.services;

import com.alibaba.fastjson.JSONObject;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.model.RockPayAccountPlus;
import com.selveren.finace.model.RockRootAccount;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public final class RockPayAccountManager {
    public interface RockPayAccountListener {
        public void onAccountLoaded(RockPayAccountPlus account, String tag);
        public void onAccountFailed(String tag);
    }

    private List<RockPayAccountListener> listeners = new ArrayList<RockPayAccountListener>();

    // ------------------------------------------------------
    // Standard singleton pattern with cached instance
    // ------------------------------------------------------

    private static RockPayAccountManager instance = null;

    public static synchronized RockPayAccountManager getInstance() {
        if (instance == null) {
            instance = new RockPayAccountManager();
        }

        return instance;
    }

    // ------------------------------------------------------
    // Current account fetching functions
    // ------------------------------------------------------

    public final void fetchRockPayAccount(final ZRQBaseActivity activity) {
        // Passes a null tag, which listeners receive back unchanged.
        fetchRockPayAccountForTag(activity, null);
    }

    public final void fetchRockPayAccountForTag(final ZRQBaseActivity activity, final String tag) {
        // Set before the request starts, and it stays true if the reply turns out to be a token
        // error.
        UserSession.rockPayLoading = true;

        FinanceApi api = FinanceApi.getInstance();
        api.queryBankAccount(new HttpCallback<String>() {
            @Override
            public final void handleSuccess(String res) {
                if (activity instanceof ZRQBaseActivity && activity.hasTokenError(res)) {
                    // Nothing to do here
                } else {
                    RockRootAccount data = JSONObject.parseObject(res, RockRootAccount.class);
                    // rockPayLoaded is set even when data is null, so it means an answer came
                    // back, not that an account exists.
                    UserSession.rockPayLoaded = true;
                    UserSession.rockPayLoading = false;
                    if (data.getData() != null) {
                        UserSession.rockPayAccount = data.getData().getAccount();
                        // FundAccountManager listeners are not told here; a caller that wants them
                        // informed must call its notifyListeners.
                        UserSession.fundAccounts = data.getData().getFundAccountList();
                        for (RockPayAccountListener l : listeners) {
                            l.onAccountLoaded(data.getData(), tag);
                        }
                    } else {
                        for (RockPayAccountListener l : listeners) {
                            l.onAccountFailed(tag);
                        }
                    }
                }
            }
            @Override
            public final void handleFailure(String res) {
                UserSession.rockPayLoaded = true;
                UserSession.rockPayLoading = false;
                for (RockPayAccountListener l : listeners) {
                    l.onAccountFailed(tag);
                }
            }
        });
    }

    // ------------------------------------------------------
    // Listener management functions
    // ------------------------------------------------------

    public final void addListener(RockPayAccountListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public final void removeListener(RockPayAccountListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
