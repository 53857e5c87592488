/*
 * Confirms a successful booking and shows the user's available and total amounts from
 * get_my_account_summary, also storing that summary in UserSession.statistics. The bottom button
 * opens the appointment list and finishes this screen, and the rules text opens the reward rules
 * page. Both the title-bar left button and the back key first start MainActivity with type toMine.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.StatisticsRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

public class ZRQAppointmentSuccessfulActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener{
    private TextView rulesText;

    TextView amountText, netWorthText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_appointment_successful);
        initTitleBar("");

        initButton();
        initData();
    }
    private void initButton() {

        Button withdrawButton = (Button)findViewById(R.id.withdrawasuccessful_button);

        amountText = (TextView)findViewById(R.id.tvAmount);
        netWorthText = (TextView)findViewById(R.id.tvMyNetWorth);

        rulesText = (TextView) findViewById(R.id.guizeText);
        rulesText.setOnClickListener(this);

        withdrawButton.setOnClickListener(this);
    }

    /**
     * Static nested callback that holds the activity explicitly and writes into its amount views,
     * so initButton must run before the response arrives, which onCreate ensures by calling it
     * before initData.
     */
    static final class AccountSummaryCallback extends HttpCallback<StatisticsRootBean> {
        final ZRQAppointmentSuccessfulActivity activity;

        AccountSummaryCallback(ZRQAppointmentSuccessfulActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void handleSuccess(StatisticsRootBean result) {
            DialogUtils.dismissLoading();
            // A reported error skips the update; otherwise the summary is stored in UserSession
            // and both amounts are formatted into the views.
            if (!this.activity.handleErrorJson(result.getError())) {
                UserSession.statistics = result.getData();
                this.activity.amountText.setText(DialogUtils.formatAmount(result.getData().getAvailableAmount()) + "");
                this.activity.netWorthText.setText(DialogUtils.formatAmount(result.getData().getTotalAmount()) + "");
            }
        }

        @Override
        public final void handleFailure(String strResult) {
            DialogUtils.dismissLoading();
        }
    }

    private void initData() {

        // When not logged in nothing is requested, and both amount views keep their layout text.
        if (checkLogin(true, false, false)) {

            DialogUtils.showLoading(this);
            ApiClient.post(RequestBuilder.forCommand("get_my_account_summary")
                    .addParam("userId", UserSession.user.getId()).build(), new AccountSummaryCallback(this));
        }
    }

    @Override
    public void onLeftButtonClick(View v) {
        // Starts MainActivity before the superclass handles the tap, so leaving lands on the main
        // screen with type toMine rather than the previous screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", "toMine");
        startActivity(intent);
        super.onLeftButtonClick(v);

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", "toMine");
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.withdrawasuccessful_button:
                intent = new Intent(this, ZRQMyAppointmentsActivity.class);
                startActivity(intent);
                // Finishing here keeps the back key on the appointment list from returning to this
                // success page.
                this.finish();
                break;
            case R.id.guizeText:
                startPayment("https://m.finance-app.example/booking/rewardrule", PaymentType.BOOKREWARD);
                break;
            default:
                break;
        }
    }

}
