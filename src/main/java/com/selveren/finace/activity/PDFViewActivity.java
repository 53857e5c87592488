/*
 * Shows a document for a payment type passed in the intent, either as a PDF drawn in a PDF view or
 * as a page loaded in a WebView. onCreate reads the type, request body and address from the intent
 * extras and sets up the WebView with JavaScript, a bridge object and a client made for that type.
 * For the listed agreement and contract types it downloads the address with downloadPdf. For every
 * other type it POSTs the body to the address and sends any download the page starts to the same
 * downloadPdf.
 */
package com.selveren.finace.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

import com.github.barteksc.pdfviewer.PDFView;
import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.payment.PaymentClientFactory;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.JsBridge;
import com.selveren.finace.view.ProgressWebView;

import java.io.File;

/**
 * pdf 显示文件预览activity
 */
public class PDFViewActivity extends ZRQBaseTitleBarActivity{

    private PDFView pdfView;
    private ProgressWebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @JavascriptInterface
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfviewer);

        String type = getIntent().getStringExtra("type");
        String data = getIntent().getStringExtra("body");
        final String url = getIntent().getStringExtra("key");

        // type must be the exact name of a PaymentType constant, because Enum.valueOf throws
        // IllegalArgumentException for any other string.
        final PaymentType paymentType = PaymentType.valueOf(type);
        initTitleBar(paymentType.getKey());

        pdfView = (PDFView)findViewById(R.id.pdfView);

        webView = (ProgressWebView)findViewById(R.id.payment_webView);
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Scripts on the loaded page can call the JsBridge object under the global name
        // AndroidFunction.
        webView.addJavascriptInterface(new JsBridge(this),"AndroidFunction");
        webView.setWebViewClient(PaymentClientFactory.getInstance().create(PDFViewActivity.this,paymentType));

        if(paymentType==PaymentType.REGAGREEMENT||paymentType==PaymentType.AUTOTENDERAGREEMENT||paymentType==PaymentType.BOOKINGENABLELOANASSIHN
                ||paymentType==PaymentType.BOND_CONTRACT||paymentType==PaymentType.SERVICEAGREEMENT){ //网址是pdf文件地址时，下载后使用pdfView加载
           downloadPdf(url);
        }else{ //网址中都是正常HTML时直接加载
            // A download started by the page is handled by downloadPdf with that download's own
            // URL, not the address given in the intent.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    downloadPdf(url);
                }
            });

            // If the charset name is not supported, getBytes throws, and the catch posts the body
            // encoded in the platform default charset.
            try {
                byte[]by=data.getBytes("BASE64");
                webView.postUrl(url,by);
            }catch (Exception e){
                byte[]by=data.getBytes();
                webView.postUrl(url,by);
            }
        }
    }

    private void downloadPdf(String url){ //下载pdf文件并用pdfView显示
        // Each download writes to the same file in the app's private files directory, so a later
        // download replaces the earlier PDF.
        final File file=new File(getFilesDir(),"pdf_file.pdf");
        HttpRequest.download(url, file, new FileDownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.showLoading(PDFViewActivity.this);//显示加载菊花
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                DialogUtils.dismissLoading();
                DialogUtils.showMessage(PDFViewActivity.this,"加载失败");
            }

            // The loading dialog shown in onStart is dismissed on both failure and completion. On
            // completion the downloaded file opens at page index 0.
            @Override
            public void onDone() {
                super.onDone();
                DialogUtils.dismissLoading();//取消加载菊花
                if(file!=null){
                    pdfView.fromFile(file)
                            .defaultPage(0)
                            .load();
                }
            }
        });
    }
}
