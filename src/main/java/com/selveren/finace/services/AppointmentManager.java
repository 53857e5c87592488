/*
 * Sends a booking request for a plan and passes the parsed result to every registered listener.
 * bookPlan first has the activity confirm a login, then posts the user id, plan, amount, placement
 * and flag. When hasTokenError reports a token error in the reply, the activity handles it and no
 * listener is called. Otherwise the JSON is parsed and each listener gets the result in the order
 * it was added. A failed request calls onAppointmentFailed on each listener.
 */
package com.selveren.finace.services;

import com.alibaba.fastjson.JSONObject;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.model.AppointmentResultBean;
import cn.finalteam.okhttpfinal.RequestParams;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public final class AppointmentManager {
    public interface AppointmentListener {
        public void onAppointmentResult(AppointmentResultBean result);
        public void onAppointmentFailed();
    }

    /**
     * Callbacks must not add or remove listeners, because the for-each loops over this list would
     * then see it change under them.
     */
    private List<AppointmentListener> listeners = new ArrayList<AppointmentListener>();

    // ------------------------------------------------------
    // Standard singleton pattern with cached instance
    // ------------------------------------------------------

    private static AppointmentManager instance = null;

    public static synchronized AppointmentManager getInstance() {
        if (instance == null) {
            instance = new AppointmentManager();
        }

        return instance;
    }

    // ------------------------------------------------------
    // Appointment message passing functions
    // ------------------------------------------------------

    public final void bookPlan(final ZRQBaseActivity activity, String planId, String amount, String placementId, String bidOtherLoanFlag) {
        // When checkLogin returns false nothing is sent and no listener hears anything. The three
        // flags pass straight through, and their meaning lies in checkLogin.
        if (!activity.checkLogin(true, false, false)) {
            return;
        }

        // UserSession.user must be set at this point, since its id is read directly.
        RequestParams params = RequestBuilder.forCommand("booking")
                .addParam("userId", UserSession.user.getId())
                .addParam("planId", planId)
                .addParam("amount", amount)
                .addParam("placementId", placementId)
                .addParam("bidOtherLoanFlag", bidOtherLoanFlag)
                .build();

        ApiClient.post(params, new HttpCallback<String>() {
            @Override
            public final void handleSuccess(String res) {
                // hasTokenError judges the raw reply, and when it returns true the listeners stay
                // silent.
                if (activity.hasTokenError(res)) {
                    // Nothing to do here
                } else {
                    AppointmentResultBean result = JSONObject.parseObject(res, AppointmentResultBean.class);

                    for (AppointmentListener l : listeners) {
                        l.onAppointmentResult(result);
                    }
                }
            }
            @Override
            public final void handleFailure(String res) {
                for (AppointmentListener l : listeners) {
                    l.onAppointmentFailed();
                }
            }
        });
    }

    // ------------------------------------------------------
    // Listener management functions
    // ------------------------------------------------------

    public final void addListener(AppointmentListener l) {
        // contains uses equals, so a listener equal to one already held is not added again.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public final void removeListener(AppointmentListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
