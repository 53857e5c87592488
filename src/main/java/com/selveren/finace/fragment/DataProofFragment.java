/*
 * Full-screen dialog that loads the "ancunUrl" argument in a JavaScript-enabled web view and
 * closes on the close button.
 */
package com.selveren.finace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.selveren.finace.R;
import com.selveren.finace.view.ProgressWebView;

/**
 * 第三方数据存证页面（参数 ancunUrl）
 */
public final class DataProofFragment extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's size params aren't applied; onStart
        // sizes the window instead.
        View view = inflater.inflate(R.layout.fragment_data_proof, null);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        ProgressWebView webView = (ProgressWebView) view.findViewById(R.id.proof_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view rather than handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Arguments with ancunUrl must be set before the dialog is shown.
        webView.loadUrl(getArguments().getString("ancunUrl"));
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The dialog exists after super.onStart, so its window can then be stretched to fill the
        // screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered, so any click here dismisses.
        dismiss();
    }
}
