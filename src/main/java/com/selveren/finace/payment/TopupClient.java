/*
 * Handles a top-up result. Success reloads statistics, notifies TopupWithdrawManager and opens the
 * success screen. Failure picks an error text, notifies the manager and opens the failure screen
 * with that text.
 */
package com.selveren.finace.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.activity.ZRQTopupFaileActivity;
import com.selveren.finace.activity.ZRQTopupSuccessfulActivity;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.services.TopupWithdrawManager;
import com.selveren.finace.services.StatisticsManager;

public final class TopupClient extends PaymentWebClient {

	public TopupClient(Activity activity, PaymentType paymentType) {
		super(activity, paymentType);
	}

	@Override
	public final void onSuccess() {
		StatisticsManager.getInstance().loadStatistics((ZRQBaseActivity) activity);
		
		TopupWithdrawManager.getInstance().notifyTopupSucceeded();
		Intent intent = new Intent(activity, ZRQTopupSuccessfulActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public final void onFailure(String errorcode, String message) {
		// Picks the text. If both values are empty, the fixed default is used; a non-empty message
		// other than "null" is kept; otherwise the error code is used. Example: message "null"
		// with errorcode "E1" gives "E1".
		if (TextUtils.isEmpty(message) && TextUtils.isEmpty(errorcode)) {
			message = "邦主不哭，好事多磨\n再接再厉，人生真谛";
		} else if (!TextUtils.isEmpty(message) && !"null".equals(message)) {
		} else {
			message = errorcode;
		}

		// Catches an error code that was the literal "null", for example message empty and
		// errorcode "null", and replaces it with the default.
		if ("null".equals(message)) {
			message = "邦主不哭，好事多磨\n再接再厉，人生真谛";
		}
		
		TopupWithdrawManager.getInstance().notifyTopupFailed();
		Intent intent = new Intent(activity, ZRQTopupFaileActivity.class);
		intent.putExtra("error_message", message);
		activity.startActivity(intent);
	}

	@Override
	public final void onGoToMyAccount() {
	}
}
