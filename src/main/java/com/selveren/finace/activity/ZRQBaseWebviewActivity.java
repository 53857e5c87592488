/*
 * Base activity for screens that show web content. It loads the activity_payment layout with an
 * empty title bar and a ProgressWebView set up for JavaScript, DOM storage, cache-first loading
 * and wide viewports. It exposes a JsBridge to page scripts under the name AndroidFunction.
 * Loading a URL is left to subclasses or callers through the public webView field. The title bar's
 * left button steps back through web history before it leaves the screen.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.selveren.finace.R;
import com.selveren.finace.utils.JsBridge;
import com.selveren.finace.view.ProgressWebView;

public class ZRQBaseWebviewActivity extends ZRQBaseTitleBarActivity {
    public ProgressWebView webView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_payment);
        initTitleBar("");

        this.webView = (ProgressWebView) findViewById(R.id.payment_webView);
        // Uses cached resources even when they are stale, and goes to the network only when
        // nothing is cached.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        this.webView.getSettings().setDefaultFontSize(18);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setSaveFormData(false);
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.addJavascriptInterface(new JsBridge(this), "AndroidFunction");
    }

    @Override
    public void onLeftButtonClick(View view) {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            onBackPressed();
        }
    }
}
