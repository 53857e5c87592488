package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

public class ZRQAppointmentSuccessfulActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener{
    private TextView m_guiZeText;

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

        m_guiZeText = (TextView) findViewById(R.id.guizeText);
        m_guiZeText.setOnClickListener(this);

        withdrawButton.setOnClickListener(this);
    }

    private void initData() {

        if (checkLogin(true, false, false)) {

            DialogUtils.showLoading(this);
            ApiClient.post(RequestBuilder.forCommand("get_my_account_summary")
                    .addParam("userId", UserSession.user.getId()).build(), new ZRQAppointmentSuccessfulActivity$1(this));
        }
    }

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

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.withdrawasuccessful_button:
                intent = new Intent(this, ZRQMyAppointmentsActivity.class);
                startActivity(intent);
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
