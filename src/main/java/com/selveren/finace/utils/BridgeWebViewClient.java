package com.selveren.finace.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a BridgeWebView: once a page has loaded it installs the page side of the
 * bridge (window.WebViewJavascriptBridge).
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Every finished load, including navigation to a new page, gets the bridge; the script
        // skips a page that already has one.
        webView.injectBridge();
    }
}
