/*
 * Shows the accepted top-up amount that ZRQTopupActivity stored in UserSession.topupAmount before
 * its request. The amount is drawn in onCreate and again each time statistics finish loading.
 * onDestroy clears the stored amount and removes the statistics listener. The main button just
 * closes the screen, while the return link opens MainActivity with type "toMine" and then closes
 * this one.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.model.StatisticsBean;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.UserSession;

public class ZRQTopupSuccessfulActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener,
		StatisticsManager.StatisticsListener {
	private Button successButton;
	private TextView returnText;
	private TextView amountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topup_successful);
		initTitleBar("充值受理成功");

		successButton = (Button) findViewById(R.id.topupsuccessful_button);
		returnText = (TextView) findViewById(R.id.return_text);
		amountText = (TextView) findViewById(R.id.topup);

		successButton.setOnClickListener(this);
		returnText.setOnClickListener(this);

		StatisticsManager.getInstance().addListener(this);
		showAmount();
	}
	
	private void showAmount() {
		// The amount comes from the session rather than the intent, so it is whatever the top-up
		// screen last stored.
		String topupAmount = DialogUtils.formatAmount(UserSession.topupAmount);
		amountText.setText(topupAmount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topupsuccessful_button:
			finish();
			break;
		case R.id.return_text:
			Intent intent = new Intent(ZRQTopupSuccessfulActivity.this, MainActivity.class);
			intent.putExtra("type", "toMine");
			startActivity(intent);
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared here so the amount does not outlive this screen. Removing the listener stops
		// callbacks into a destroyed screen.
		UserSession.topupAmount = "";
		StatisticsManager.getInstance().removeListener(this);
	}

	@Override
	public void onStatisticsLoaded(StatisticsBean statistics) {
		showAmount();
	}

	@Override
	public void onStatisticsFailed() {
	}
}
