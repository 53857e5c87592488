/*
 * Shows the withdrawal-failed screen and routes its three controls. Retry opens the bank-card
 * withdrawal screen and closes this one. The help text opens the withdrawal guide page through
 * startPayment with PaymentType.Cash_Guide. The return text opens MainActivity.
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

public class ZRQWithdrawaFaileActivity extends ZRQBaseTitleBarActivity implements
        View.OnClickListener {

    private TextView returnText;
    private TextView errorText;
    private TextView helpText;
    private Button reWithdrawButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawa_faile);
        initTitleBar("提现失败");
        getIntent().getStringExtra("error_message");

        reWithdrawButton = (Button) findViewById(R.id.rewithdrawa_button);
        helpText = (TextView) findViewById(R.id.help_text);
        returnText = (TextView) findViewById(R.id.return_text);
        errorText = (TextView) findViewById(R.id.error_text);

        reWithdrawButton.setOnClickListener(this);
        helpText.setOnClickListener(this);
        returnText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rewithdrawa_button:
                startActivity(new Intent(this, ZRQWithdrawalByCarActivity.class));
                // Finishing here means backing out of the retry screen skips this failure page.
                finish();
                break;
            case R.id.help_text:
                startPayment("https://m.finance.example/withdraw/questions", PaymentType.Cash_Guide);
                break;
            case R.id.return_text:
                // This screen is not finished, so it stays on the back stack beneath MainActivity.
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                break;
        }
    }


}
