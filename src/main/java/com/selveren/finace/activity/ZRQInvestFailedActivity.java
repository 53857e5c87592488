/*
 * Result screen for a failed operation. It offers a button that returns to the previous screen and
 * a help link that opens the withdrawal questions page through startPayment. The help link is
 * shown only when the launching intent passes "from" as "1".
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;

public class ZRQInvestFailedActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_failed);
        initTitleBar("操作失败");
        getIntent().getStringExtra("error_message");
        String from = getIntent().getStringExtra("from");
        retryButton = (Button) findViewById(R.id.rewithdrawa_button);
        helpText = (TextView) findViewById(R.id.help_text);
        errorText = (TextView) findViewById(R.id.error_text);
        retryButton.setOnClickListener(this);
        helpText.setOnClickListener(this);
        // Only the string "1" shows the help link; any other value hides it.
        if (from.equals("1")) {
            helpText.setVisibility(View.VISIBLE);
        } else {
            helpText.setVisibility(View.GONE);
        }
    }

    private Button retryButton;
    private TextView helpText, errorText;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rewithdrawa_button:
                // Retrying means finishing this screen so the user is back where the failed
                // operation started.
                finish();
                break;
            case R.id.help_text:
                startPayment("https://m.wealth.example/withdraw/questions", PaymentType.QUESTIONS);
                break;
            default:
                break;
        }
    }
}
