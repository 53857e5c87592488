/*
 * Shows the failed-appointment screen, whose return button finishes the activity and returns to
 * the previous screen.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.R;

public class ZRQAppointmentFailedActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_failed);
		initTitleBar("");

		Button returnFront = (Button) findViewById(R.id.rewithdrawa_button);
		TextView helpText = (TextView) findViewById(R.id.help_text);

		returnFront.setOnClickListener(this);
		helpText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the return button has a case here.
		switch (v.getId()) {
		case R.id.rewithdrawa_button:
			finish();
			break;
		}
	}

}
