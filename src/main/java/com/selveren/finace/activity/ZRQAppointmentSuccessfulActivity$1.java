package com.selveren.finace.activity;

import com.selveren.finace.model.StatisticsRootBean;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.UserSession;

final class ZRQAppointmentSuccessfulActivity$1 extends HttpCallback<StatisticsRootBean> {
    final ZRQAppointmentSuccessfulActivity activity;

    ZRQAppointmentSuccessfulActivity$1(ZRQAppointmentSuccessfulActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleSuccess(StatisticsRootBean result) {
        StatisticsRootBean temp = (StatisticsRootBean) result;
        DialogUtils.dismissLoading();
        if (!this.activity.handleErrorJson(temp.getError())) {
            UserSession.statistics = temp.getData();
            this.activity.amountText.setText(new StringBuilder(String.valueOf(DialogUtils.formatAmount(temp.getData().getAvailableAmount()))).append("").toString());
            this.activity.netWorthText.setText(new StringBuilder(String.valueOf(DialogUtils.formatAmount(temp.getData().getTotalAmount()))).append("").toString());
        }
    }

    @Override
    public final void handleFailure(String strResult) {
        DialogUtils.dismissLoading();
    }
}
