/*
 * Handles the account-opening result. On success it reloads statistics, fetches the RockPay
 * account, logs the current user in again and shows a confirmation dialog. On failure it starts
 * the payment-failed screen.
 */
package com.selveren.finace.payment;

import android.app.Activity;
import android.content.Intent;

import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.activity.ZRQPaymentFaileActivity;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.services.LoginManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.UserSession;

public final class OpenAccountClient extends PaymentWebClient {

	public OpenAccountClient(Activity activity, PaymentType paymentType) {
		super(activity, paymentType);
	}

	@Override
	public final void onSuccess() {

		StatisticsManager.getInstance().loadStatistics((ZRQBaseActivity) activity);

		RockPayAccountManager.getInstance().fetchRockPayAccount((ZRQBaseActivity) activity);
		// Needs UserSession.user to be set. The last argument is a fixed caller tag handed to
		// LoginManager.
		LoginManager.getInstance().login(UserSession.user.getId(), activity, "OpenPaymentWebViewClient");

		DialogUtils.showMessage(activity, "开通上饶银行帐号成功");
	}

	@Override
	public final void onFailure(String errorcode, String message) {
		// The error code and message are ignored, so the failure screen receives no extras.
		Intent intent = new Intent(activity, ZRQPaymentFaileActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public final void onGoToMyAccount() {
	}

}
