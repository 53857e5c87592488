/*
 * Sends form posts through okhttpfinal after a connectivity check. setContext must run first,
 * because postTo uses the stored context for the preference write, the network check and the
 * toast. post targets one fixed endpoint; postTo accepts any URL.
 */
package com.selveren.finace.utils;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

public final class ApiClient {
    private static Context appContext;

    public static void setContext(Context cxt) {
        appContext = cxt;
    }

    public static <T> void post(RequestParams params, HttpCallback<T> callback) {
        postTo("https://api.app.example/api/security/standard/v1", params, callback);
    }

    public static <T> void postTo(String url, RequestParams params, HttpCallback<T> callback) {
        // The attempt time is written before the network check, so it is recorded even when
        // nothing is sent.
        PreferenceUtils.put(appContext, "app_run_in_background_shared_key", System.currentTimeMillis());
        if (!DialogUtils.isNetworkAvailable(appContext)) {
            DialogUtils.dismissLoading();
            // With no network the loading dialog is closed and a toast is shown instead, and the
            // callback is never invoked.
            DialogUtils.showToast(appContext, "网络异常,请检查网络连接");
        } else {
            HttpRequest.post(url, params, callback);
        }
    }
}
