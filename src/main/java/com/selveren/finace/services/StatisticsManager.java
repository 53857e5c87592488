/*
 * Fetches the user's account summary, stores it in UserSession and passes it to listeners.
 * loadStatistics returns early with no callback when no user is set or checkLogin fails. Otherwise
 * it starts two requests, one through FinanceApi and one posted as get_my_account_summary. Each
 * success overwrites UserSession.statistics and calls every listener, so listeners may get
 * onStatisticsLoaded twice, and the later reply's data is what stays stored. Only the second
 * request reports failure.
 */
package com.selveren.finace.services;

import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.model.StatisticsBean;
import com.selveren.finace.model.StatisticsRootBean;
import cn.finalteam.okhttpfinal.RequestParams;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public final class StatisticsManager {
    public interface StatisticsListener {
        public void onStatisticsLoaded(StatisticsBean statistics);
        public void onStatisticsFailed();
    }

    /**
     * Visible to the whole package; addListener keeps it free of duplicates.
     */
    List<StatisticsListener> listeners = new ArrayList<StatisticsListener>();

    // ------------------------------------------------------
    // Standard singleton pattern with cached instance
    // ------------------------------------------------------

    private static StatisticsManager instance = null;

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }

        return instance;
    }

    // ------------------------------------------------------
    // Statistics fetching functions
    // ------------------------------------------------------

    public final void loadStatistics(final ZRQBaseActivity activity) {
        // Checked first so that UserSession.user.getId below never runs on a null user.
        if (UserSession.user == null) {
            // User is not logged in -- don't do anything
            return;
        }

        if (!activity.checkLogin(true, false, false)) {
            return;
        }

        FinanceApi.getInstance().queryAccountSummary(new HttpCallback<StatisticsRootBean>() {
            @Override
            public final void handleSuccess(StatisticsRootBean res) {
                // This reply is stored and passed on without any token check.
                UserSession.statistics = res.getData();
                for (StatisticsListener c : listeners) {
                    c.onStatisticsLoaded(res.getData());
                }
            }
            @Override
            public final void handleFailure(String res) {
                // Nothing to do here
            }
        });

        RequestParams params = RequestBuilder.forCommand("get_my_account_summary")
                .addParam("userId", UserSession.user.getId())
                .build();

        ApiClient.post(params, new HttpCallback<StatisticsRootBean>() {
            @Override
            public final void handleSuccess(StatisticsRootBean res) {
                // Only this reply's error field goes to handleTokenInvalid, and when that returns
                // true the stored statistics stay unchanged and no listener runs.
                if (activity instanceof ZRQBaseActivity && activity.handleTokenInvalid(res.getError())) {
                    // Nothing to do here
                } else {
                    UserSession.statistics = res.getData();
                    for (StatisticsListener c : listeners) {
                        c.onStatisticsLoaded(res.getData());
                    }
                }
            }
            @Override
            public final void handleFailure(String res) {
                // Listeners hear of a failure only from this request, since the FinanceApi
                // request's failure callback does nothing.
                for (StatisticsListener c : listeners) {
                    c.onStatisticsFailed();
                }
            }
        });
    }

    // ------------------------------------------------------
    // Listener management functions
    // ------------------------------------------------------

    public final void addListener(StatisticsListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public final void removeListener(StatisticsListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
