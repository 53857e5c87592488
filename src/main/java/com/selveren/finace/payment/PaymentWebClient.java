package com.selveren.finace.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selveren.finace.activity.ZRQPayMentActivity;
import com.selveren.finace.enumss.PaymentType;

public abstract class PaymentWebClient extends WebViewClient {

	public Activity		activity;
	public PaymentType	paymentType;
	public interface PageFinishedListener {
		public abstract void onLoadFinished();
	}
	/**
	 * Set only by the constructor when the activity is a ZRQPayMentActivity; otherwise it stays
	 * null, which onPageFinished checks.
	 */
	public PageFinishedListener	listener;

	/**
	 * Creates the client for the given activity.
	 * 
	 * @param activity
	 *            ui activity
	 * @param paymentType
	 *            payment type
	 */
	public PaymentWebClient(Activity activity, PaymentType paymentType) {
		super();
		this.activity = activity;
		this.paymentType = paymentType;

		if (this.activity instanceof ZRQPayMentActivity) {
			this.listener = (ZRQPayMentActivity) this.activity;
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// zrqbapp:// callbacks carry the payment result; anything else is loaded normally
		if ("zrqbapp".equalsIgnoreCase(Uri.parse(url).getScheme())) {
			String action = Uri.parse(url).getHost();
			
			if ("success".equals(action)) {
				onSuccess();
			} else if ("tomyaccount".equals(action)) {
				onGoToMyAccount();
			} else if ("toaccountmanage".equals(action)) {
			} else if ("fail".equals(action)) {
				String message = Uri.parse(url).getQueryParameter("message");
				onFailure(message, message);
			} else {
				// For any other host, onFailure receives respDesc as its first argument and
				// secRespDesc as its second.
				String errorcode = Uri.parse(url).getQueryParameter("errorcode");
				String message = Uri.parse(url).getQueryParameter("respDesc");
				String secmessage = Uri.parse(url).getQueryParameter("secRespDesc");
				
				
				onFailure(message, secmessage);
			}

			// Runs after the hook for every zrqbapp host, so any screen a hook starts opens while
			// this activity finishes. paymentType must be non-null here.
			Intent intent = new Intent();
			intent.putExtra("paymentType", this.paymentType.name());
			activity.setResult(6000, intent);
			activity.finish();
			return false;
		} 
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (listener != null) {
			listener.onLoadFinished();
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Any SSL error cancels the load instead of proceeding.
		handler.cancel();
	}

	public abstract void onSuccess();

	public abstract void onFailure(String errorcode, String message);

	public abstract void onGoToMyAccount();

}
