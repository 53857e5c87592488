/*
 * Handles the result for both tender payment types. Each outcome shows a fixed dialog and informs
 * TenderSignManager; success also reloads statistics first.
 */
package com.selveren.finace.payment;

import android.app.Activity;

import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.services.TenderSignManager;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.DialogUtils;

public final class TenderClient extends PaymentWebClient {

	public TenderClient(Activity activity, PaymentType paymentType) {
		super(activity, paymentType);
	}

	@Override
	public final void onSuccess() {
		DialogUtils.showMessage(activity, "开启成功");
		// Requires the activity to be a ZRQBaseActivity. The statistics reload starts before the
		// success notification is sent.
		StatisticsManager.getInstance().loadStatistics((ZRQBaseActivity) activity);
		TenderSignManager.getInstance().notifySuccess();
	}

	@Override
	public final void onFailure(String errorcode, String message) {
		DialogUtils.showMessage(activity, "开启失败");
		TenderSignManager.getInstance().notifyFailure();
	}

	@Override
	public final void onGoToMyAccount() {
	}

}
