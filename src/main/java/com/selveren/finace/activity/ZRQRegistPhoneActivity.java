/*
 * First registration step. The screen collects a phone number and, while the user types, shows it
 * grouped 3-4-4 with spaces. It passes the digits-only number on to ZRQRegistInputCodeActivity.
 * The text watcher reformats after every change and enables the register button at eleven digits.
 * SpaceDeleteKeyListener makes a backspace over a trailing separator also remove the digit before
 * it.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.utils.DialogUtils;

public class ZRQRegistPhoneActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {
	EditText phoneInput;
	Button registButton;
	private TextView loginLink;
	ImageButton clearButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_regist_phone);
		
		initTitleBar("注册示例理财");

		phoneInput = (EditText) findViewById(R.id.etPhone);
		registButton = (Button) findViewById(R.id.btnRegist);
		loginLink = (TextView) findViewById(R.id.tvUserLogin);
		clearButton = (ImageButton) findViewById(R.id.ivClear);
		
		// Stays disabled until the watcher counts at least eleven digits.
		registButton.setEnabled(false);
		registButton.setOnClickListener(this);
		loginLink.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		
		phoneInput.setOnKeyListener(new SpaceDeleteKeyListener());
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}  
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Spaces from earlier formatting are stripped first, so the checks and the
				// regrouping work on digits only.
				String phone = s.toString().replace(" ", "");
				if (!TextUtils.isEmpty(phone)) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}

				if (TextUtils.isEmpty(phone) || phone.length() < 11) {
					registButton.setEnabled(false);
				} else {
					registButton.setEnabled(true);
				}
				
				// 按 3-4-4 分组，在第3、7、11位数字后加空格
				char[] digits = phone.toCharArray();
				
				StringBuffer sb = new StringBuffer();
				// E.g. 12345678901 becomes "123 4567 8901 ", with a trailing space after the
				// eleventh digit.
				for (int i = 0; i < digits.length; i++) {
					sb.append(digits[i]);
					if (i == 2 || i == 6 || i == 10) {
						sb.append(" ");
					}
				}

				phoneInput.removeTextChangedListener(this); // 避免 setText 再次触发本监听
                String resultString = sb.toString();
				phoneInput.setText(resultString);
				// setText resets the cursor, so it is moved to the end; an edit in the middle of
				// the number therefore leaves the cursor at the end.
				phoneInput.setSelection(resultString.length());
				phoneInput.addTextChangedListener(this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		
		// Computed for every click; the login link forwards whatever digits are present, even
		// none.
		final String phone = phoneInput.getText().toString().replace(" ", "");
		
		switch (v.getId()) {
		case R.id.ivClear:
			phoneInput.setText("");
			break;
		case R.id.btnRegist:
			// Only emptiness is checked here; the eleven-digit rule is enforced through the
			// button's enabled state.
			if (TextUtils.isEmpty(phone)) {
				DialogUtils.showToast(this, "请输入电话号码");
			} else {
				intent = new Intent(this, ZRQRegistInputCodeActivity.class);
				intent.putExtra("phoneKey", phone);
				startActivity(intent);
			}
			break;
		case R.id.tvUserLogin:
			intent = new Intent(this, ZRQLoginActivity.class);
			intent.putExtra("phoneKey", phone);
			startActivity(intent);
			// This screen closes when switching to login, but it stays in the back stack when
			// registration continues.
			finish();
			break;
		default:
			break;
		}

	}

	final class SpaceDeleteKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					String text = phoneInput.getText().toString();
					if (!TextUtils.isEmpty(text) && text.endsWith(" ")) {
						// 删除末尾空格时连同前一位数字一起删除
						text = text.substring(0, text.length() - 2);
						phoneInput.setText(text);
						phoneInput.setSelection(text.length());
						// Returning true consumes the key, so the default deletion does not remove
						// another character.
						return true;
					}
				}
			}
			return false;
		}
	}
}
