/*
 * Result screen after a successful investment. It shows the product title, profit and amount
 * passed in as intent extras. If checkLogin returns true, it also requests
 * "get_my_account_summary", stores the returned statistics in UserSession, and shows the available
 * and total amounts. Back and the title bar's left button both open MainActivity with type
 * "toMine" before their default handling. The my-investments button opens ZRQMyInvestsActivity and
 * finishes.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.model.StatisticsRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

public class ZRQInvestSuccessfulActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {
    private String productTitle, profitValue, investAmountValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_successful);
        productTitle = getIntent().getStringExtra("productTitle");
        profitValue = getIntent().getStringExtra("myProfit");
        investAmountValue = getIntent().getStringExtra("investAmount");
        initTitleBar("投资成功");
        titleText = (TextView) findViewById(R.id.tvTitle);
        profitText = (TextView) findViewById(R.id.tvProfit);
        investAmountText = (TextView) findViewById(R.id.tvInvestAmount);
        myInvestButton = (Button) findViewById(R.id.btnMyInvest);
        amountText = (TextView) findViewById(R.id.tvAmount);
        netWorthText = (TextView) findViewById(R.id.tvMyNetWorth);
        titleText.setText(productTitle);
        profitText.setText(profitValue);
        investAmountText.setText(investAmountValue);
        myInvestButton.setOnClickListener(this);
        // The account summary is requested only when checkLogin reports a logged-in user; the
        // request takes its id from UserSession.user.
        boolean isLogined = checkLogin(true, false, false);
        if (isLogined) {
            DialogUtils.showLoading(this);
            RequestParams requestParams = RequestBuilder.forCommand("get_my_account_summary")
                    .addParam("userId", UserSession.user.getId()).build();
            ApiClient.post(requestParams, new HttpCallback<StatisticsRootBean>() {

                @Override
                public void handleSuccess(StatisticsRootBean statisticsRootBean) {
                    DialogUtils.dismissLoading();
                    // When handleErrorJson reports an error, the views and cached statistics are
                    // left unchanged. The loading dialog is dismissed in every case.
                    if (handleErrorJson(statisticsRootBean.getError())) {
                        return;
                    }
                    UserSession.statistics = statisticsRootBean.getData();
                    // Both amounts are formatted with the pattern "0.00" and shown with a currency
                    // suffix. On failure the callback below only dismisses the loading dialog, so
                    // these fields keep their layout text.
                    amountText.setText(
                            "账户余额：" + DialogUtils.formatNumber("0.00", statisticsRootBean.getData().getAvailableAmount()) + "元");
                    netWorthText.setText("我的身家：" + DialogUtils.formatNumber("0.00", statisticsRootBean.getData().getTotalAmount())
                            + "元");

                }

                @Override
                public void handleFailure(String errorMessage) {
                    DialogUtils.dismissLoading();

                }
            });
        }

    }

    TextView amountText, netWorthText;

    /**
     * Opens MainActivity with type "toMine" before the default left-button handling, so leaving
     * this screen lands on the account side of the main screen; onBackPressed below does the same.
     */
    @Override
    public void onLeftButtonClick(View v) {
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

    private TextView titleText, profitText, investAmountText;
    private Button myInvestButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the investment list and finishes this screen so Back does not return to the
            // success page.
            case R.id.btnMyInvest:
                startActivity(new Intent(this, ZRQMyInvestsActivity.class));
                finish();
                break;
        }
    }
}
