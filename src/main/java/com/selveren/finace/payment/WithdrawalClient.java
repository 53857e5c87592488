/*
 * Handles a withdrawal result. Success reloads statistics, notifies TopupWithdrawManager and opens
 * the success screen. Failure notifies the manager and opens the failure screen.
 */
package com.selveren.finace.payment;

import android.app.Activity;
import android.content.Intent;

import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.activity.ZRQWithdrawaFaileActivity;
import com.selveren.finace.activity.ZRQWithdrawaSuccessfulActivity;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.services.TopupWithdrawManager;
import com.selveren.finace.services.StatisticsManager;

public final class WithdrawalClient extends PaymentWebClient {

	public WithdrawalClient(Activity activity, PaymentType paymentType) {
		super(activity, paymentType);
	}

	@Override
	public final void onSuccess() {
		StatisticsManager.getInstance().loadStatistics((ZRQBaseActivity) activity);
		// Requires a ZRQBaseActivity for the cast. The manager is notified before the success
		// screen starts.
		TopupWithdrawManager.getInstance().notifyWithdrawSucceeded();
		
		Intent intent = new Intent(activity, ZRQWithdrawaSuccessfulActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public final void onFailure(String errorcode, String message) {
		TopupWithdrawManager.getInstance().notifyWithdrawFailed();
		
		Intent intent = new Intent(activity, ZRQWithdrawaFaileActivity.class);
		// The error code and message are not forwarded to the failure screen.
		activity.startActivity(intent);
	}

	@Override
	public final void onGoToMyAccount() {
		// The tomyaccount callback gets the same statistics reload and success notification as
		// onSuccess, but opens no success screen.
		StatisticsManager.getInstance().loadStatistics((ZRQBaseActivity) activity);
		TopupWithdrawManager.getInstance().notifyWithdrawSucceeded();
	}
}
