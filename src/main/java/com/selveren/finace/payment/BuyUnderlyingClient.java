/*
 * Handles the result of an underlying-asset purchase made in the payment page. On success it
 * reloads statistics, notifies BuyUnderlyingManager listeners, sends page index 2 and opens a
 * share page in a web view. On failure it starts the failed-investment screen and notifies the
 * manager.
 */
package com.selveren.finace.payment;

import android.app.Activity;
import android.content.Intent;

import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.activity.ZRQInvestFailedActivity;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.services.PageIndexManager;
import com.selveren.finace.services.BuyUnderlyingManager;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.UserSession;

public final class BuyUnderlyingClient extends PaymentWebClient {

	public BuyUnderlyingClient(Activity activity, PaymentType paymentType) {
		super(activity, paymentType);
	}

	@Override
	public final void onSuccess() {

		// The activity must be a ZRQBaseActivity, both here and in the openWebViewWithType call,
		// or the cast throws ClassCastException.
		StatisticsManager.getInstance().loadStatistics((ZRQBaseActivity) activity);
		BuyUnderlyingManager.getInstance().notifyListeners();

		// Passes index 2, while the transfer client passes 3 for the same step.
		PageIndexManager.getInstance().notifyPageIndexChanged(2);
		
		// UserSession.user must already be set, or this line throws NullPointerException.
		String mobile = UserSession.user.getMobile();
		// without an intro code the mobile number is used as the invite code
		String yaoqingmaUrlStr = new StringBuilder("https://m.lendingapp.example/client/share!bookingsuccess.action?inviteCode=").append(UserSession.introCode == null ? mobile : UserSession.introCode)
		        .append("&mobile=").append(mobile).append("&investType=tender&appversion=171").toString();
		((ZRQBaseActivity) activity).openWebViewWithType(yaoqingmaUrlStr, "出借成功", PaymentType.BUY_UNDERLYING);
	}

	@Override
	public final void onFailure(String errorcode, String message) {

		Intent intent = new Intent(activity, ZRQInvestFailedActivity.class);
		activity.startActivity(intent);
		BuyUnderlyingManager.getInstance().notifyFailure();
	}

	@Override
	public final void onGoToMyAccount() {
	}

}
