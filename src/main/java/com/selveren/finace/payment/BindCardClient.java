/*
 * Reacts to the result of a card-binding page by showing a fixed success or failure dialog on the
 * owning activity. The base class turns the callback URL into these calls.
 */
package com.selveren.finace.payment;

import android.app.Activity;

import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.utils.DialogUtils;

public final class BindCardClient extends PaymentWebClient {

	public BindCardClient(Activity activity, PaymentType paymentType) {
		super(activity, paymentType);
	}

	@Override
	public final void onSuccess() {
		DialogUtils.showMessage(activity, "绑定成功");
	}

	@Override
	public final void onFailure(String errorcode, String message) {

		DialogUtils.showMessage(activity, "绑定失败");
	}

	@Override
	public final void onGoToMyAccount() {
	}
}
