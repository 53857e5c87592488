/*
 * Maps a PaymentType to the PaymentWebClient subclass that handles that type's result callbacks,
 * and returns it as a plain WebViewClient for a WebView.
 */
package com.selveren.finace.payment;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.selveren.finace.enumss.PaymentType;

public final class PaymentClientFactory {

	private static PaymentClientFactory instance = null;

	/**
	 * Lazily creates one shared instance under the class lock. The static create method does not
	 * go through this instance.
	 */
	public static synchronized PaymentClientFactory getInstance() {
		if (instance == null) {
			instance = new PaymentClientFactory();
		}
		return instance;
	}

	public static WebViewClient create(Activity activity, PaymentType paymentType) {

		PaymentWebClient webClient = null;

		// A null paymentType makes this switch throw NullPointerException.
		switch (paymentType) {
		case OPEN: {
			webClient = new OpenAccountClient(activity, paymentType);
			break;
		}
		case BINDCARD: {
			webClient = new BindCardClient(activity, paymentType);
			break;
		}
		case UNBINDCARD: {
			webClient = new UnbindCardClient(activity, paymentType);
			break;
		}
		case UPTOP: {
			webClient = new TopupClient(activity, paymentType);
			break;
		}
		case WITHDRAWAL: {
			webClient = new WithdrawalClient(activity, paymentType);
			break;
		}
		
		// Both tender kinds share TenderClient, while UNTENDER below maps to CloseAccountClient.
		case APPOINTMENT_TENDER:
		case TENDER: {
			webClient = new TenderClient(activity, paymentType);
			break;
		}
		
		case UNTENDER: {
			webClient = new CloseAccountClient(activity, paymentType);
			break;
		}

		case BUY_UNDERLYING: {
			webClient = new BuyUnderlyingClient(activity, paymentType);
			break;
		}
		
		case BUY_TRANSFER: {
			webClient = new BuyTransferClient(activity, paymentType);
			break;
		}
		
		case OTHER: {
			webClient = new EmptyPaymentClient(activity, paymentType);
			break;
		}

		// OTHER and any enum constant not listed fall back to the no-op client, so create never
		// returns null.
		default:
			webClient = new EmptyPaymentClient(activity, paymentType);
			break;
		}

		return webClient;
	}
}
