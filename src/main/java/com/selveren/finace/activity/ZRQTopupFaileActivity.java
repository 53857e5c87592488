/*
 * Shows a top-up failure screen with three actions: reopen the payment page the top-up screen's
 * right button uses, open the questions page, or go to MainActivity with type "toMine". The first
 * two actions close this screen after starting their page, while the return action starts
 * MainActivity without finishing. The title bar's right button calls callService from the base
 * class.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;

public class ZRQTopupFaileActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {
	private TextView errorText;
	private TextView topupText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topup_faile);
		initTitleBar("充值失败");

		errorText = (TextView) findViewById(R.id.error_text);
		topupText = (TextView) findViewById(R.id.topup_text);

		topupText.setOnClickListener(this);
		findViewById(R.id.help_text).setOnClickListener(this);
		findViewById(R.id.return_text).setOnClickListener(this);
		
		String errorMsg = getIntent().getStringExtra("error_message");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topup_text: {
			// Same page and payment type as ZRQTopupActivity.OnRightButtonClick.
			startPayment("https://m.lendhub.example/rockpay/selectbank/0", PaymentType.EXPRESSRECHARGELIMIT);
			finish();
		}
			break;
		case R.id.help_text: {
			startPayment("https://m.lendhub.example/loanquestions", PaymentType.QUESTIONS);
			finish();
		}
			break;
		case R.id.return_text: {
			Intent intent = new Intent(ZRQTopupFaileActivity.this, MainActivity.class);
			intent.putExtra("type", "toMine");
			startActivity(intent);
		}
			break;
		}
	}
	
	@Override
	public void OnRightButtonClick(View v) {
		super.OnRightButtonClick(v);
		callService();
	}
}
