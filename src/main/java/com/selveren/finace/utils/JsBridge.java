package com.selveren.finace.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * Object a page reaches as window.AndroidFunction. Calls arrive on a background thread and are
 * moved to the activity's UI thread.
 */
public class JsBridge {
    private final Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Closes the page's activity.
     */
    @JavascriptInterface
    public void close() {
        // finish() and toasts touch the UI, so each call is posted instead of run on the calling
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * The message comes straight from the page script and is shown as given.
     */
    @JavascriptInterface
    public void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(activity, message);
            }
        });
    }
}
