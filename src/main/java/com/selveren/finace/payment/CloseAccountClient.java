/*
 * Handles the result of the page created for the UNTENDER type. Success shows a fixed dialog and
 * reloads statistics; failure only shows a dialog.
 */
package com.selveren.finace.payment;

import android.app.Activity;

import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.DialogUtils;

public final class CloseAccountClient extends PaymentWebClient {

	public CloseAccountClient(Activity activity, PaymentType paymentType) {
		super(activity, paymentType);
	}

	@Override
	public final void onSuccess() {
		DialogUtils.showMessage(activity, "关闭成功");
		// The dialog is shown before the reload starts. The activity must be a ZRQBaseActivity for
		// the cast.
		StatisticsManager.getInstance().loadStatistics((ZRQBaseActivity) activity);
	}

	@Override
	public final void onFailure(String errorcode, String message) {
		DialogUtils.showMessage(activity, "关闭失败");
	
	}

	@Override
	public final void onGoToMyAccount() {
	}
}
