/*
 * Shows the HTML in the "content" extra in the base class's web view, titled by the "title" extra.
 */
package com.selveren.finace.activity;

import android.os.Bundle;

/**
 * 显示一段HTML内容（如还款公告详情）
 */
public class ZRQLoadDataWebviewActivity extends ZRQBaseWebviewActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(getIntent().getStringExtra("title"));
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "UTF-8", null);
    }
}
