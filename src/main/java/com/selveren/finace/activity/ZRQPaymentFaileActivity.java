/*
 * Offers two actions: the reopen button opens the fund account again and closes this screen, and
 * the help text opens a payment web page of type AACOUNT_AUTHINFO. The title bar's right button
 * runs callService.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;

/**
 * 重新开户
 */
public class ZRQPaymentFaileActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {

    private Button reopenButton;


    private TextView helpText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_faile);
        initTitleBar("");
        reopenButton = (Button) findViewById(R.id.reopen_button);
        helpText = (TextView) findViewById(R.id.help_text);
        helpText.setOnClickListener(this);
        reopenButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_text:
                startPayment("https://m.platform.example/authentication", PaymentType.AACOUNT_AUTHINFO);
                break;
            case R.id.reopen_button:
                // Nothing happens unless checkLogin(true, false, false) passes. finish runs after
                // openFundAccount, so this screen is not left on the back stack.
                if(checkLogin(true, false, false)){
                    openFundAccount();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnRightButtonClick(View v) {
        super.OnRightButtonClick(v);
        callService();
    }

}
