/*
 * Registration success screen with three clickable views. One starts the inherited startPayment
 * flow for account authentication. The main button opens MainActivity and then calls the inherited
 * openFundAccount. The third view only opens MainActivity.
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

public class ZRQRegistSuccessfulActivity extends ZRQBaseActivity implements View.OnClickListener {

	private Button successButton;
	private TextView bottomMsgView, kaitongMsgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_regist_successful);

		bottomMsgView = (TextView) findViewById(R.id.regist_successful_bottom_msg);
		successButton = (Button) findViewById(R.id.regist_successful_btn);
		kaitongMsgView = (TextView) findViewById(R.id.regist_successful_kaitong_msg);

		bottomMsgView.setOnClickListener(this);
		successButton.setOnClickListener(this);
		kaitongMsgView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.regist_successful_bottom_msg:
			// The address and the AACOUNT_AUTHINFO type are handed to startPayment from the base
			// activity.
			startPayment("https://m.finance.example/authentication", PaymentType.AACOUNT_AUTHINFO);
			break;
		case R.id.regist_successful_btn:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// Called after MainActivity has been requested; this screen is not finished on any of
			// the three paths.
			openFundAccount(); // 开户
			break;
		case R.id.regist_successful_kaitong_msg:
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
			break;

		default:
			break;
		}
	}

}
