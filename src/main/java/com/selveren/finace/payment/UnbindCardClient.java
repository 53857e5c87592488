/*
 * Leaves every unbind-card outcome to the base class, which only sets the 6000 result and finishes
 * the activity. No dialog or notification follows.
 */
package com.selveren.finace.payment;

import android.app.Activity;

import com.selveren.finace.enumss.PaymentType;

public final class UnbindCardClient extends PaymentWebClient {

	public UnbindCardClient(Activity activity, PaymentType paymentType) {
		super(activity, paymentType);
	}

	@Override
	public final void onSuccess() {
	}

	@Override
	public final void onFailure(String errorcode, String message) {
	}

	@Override
	public final void onGoToMyAccount() {
	}
}
