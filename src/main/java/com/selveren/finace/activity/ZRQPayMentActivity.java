/*
 * Loads a payment page in a WebView by posting the request body from the "body" extra to the URL
 * in the "key" extra. The PaymentType named in the "type" extra picks the title and the
 * WebViewClient, which PaymentClientFactory builds. That client reports finished loads back
 * through onLoadFinished, which shows the title bar's right text only while the page has history.
 * Back presses step through that history before leaving the screen, and the right button closes
 * it.
 */
package com.selveren.finace.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.payment.PaymentClientFactory;
import com.selveren.finace.payment.PaymentWebClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.JsBridge;
import com.selveren.finace.view.ProgressWebView;

/**
 * 支付页面，在 WebView 中提交支付请求
 */
public class ZRQPayMentActivity extends ZRQBaseTitleBarActivity implements PaymentWebClient.PageFinishedListener {

    private ProgressWebView webView;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Intent intent = getIntent();
        String requestBody = intent.getStringExtra("body");
        String url = intent.getStringExtra("key");

        // valueOf throws when the "type" extra is missing or names no PaymentType, so callers must
        // pass the exact name of an enum constant.
        PaymentType type = PaymentType.valueOf(intent.getStringExtra("type"));

        initTitleBar(type.getKey());
        webView = (ProgressWebView) findViewById(R.id.payment_webView);

        // The app's version name and channel are appended to the default user agent after a space.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + DialogUtils.getAppVersionName(this) + "" + DialogUtils.getAppChannel(this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);

        // Scripts in the page can reach the JsBridge through the global name AndroidFunction.
        webView.addJavascriptInterface(new JsBridge(this), "AndroidFunction");
        webView.setWebViewClient(PaymentClientFactory.getInstance().create(this,type));
        try {
            // If encoding with the named charset throws, the body is posted in the platform
            // default encoding instead, so a post is attempted in either case.
            byte[] post = requestBody.getBytes("BASE64");
            webView.postUrl(url, post);
        } catch (Exception e) {
            byte[] post = requestBody.getBytes();
            webView.postUrl(url, post);
        }

    }


    @Override
    public void OnRightButtonClick(View v) {
        super.OnRightButtonClick(v);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoadFinished() {
        setRightTextVisible(webView.canGoBack());
    }

}
