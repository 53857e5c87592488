/*
 * Second registration step. The screen takes the phone number from the intent and requests an SMS
 * code for it as soon as it opens, then collects the code, a password and an optional invite
 * value. sendCode posts the send-code command and, on success, starts a 60-second ResendTimer that
 * keeps the resend link disabled. verifyToCode checks the inputs locally and posts the register
 * command. On success it stores the returned user in UserSession, triggers the account,
 * statistics, auto-tender and login loads, and opens the success screen. ButtonStateWatcher keeps
 * the finish button disabled until both the code and password fields hold at least six characters.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.enumss.PhoneInputCodeErrorType;
import com.selveren.finace.enumss.RegistErrorType;
import com.selveren.finace.model.ResultBean;
import com.selveren.finace.model.User;
import com.selveren.finace.services.AutoTenderManager;
import com.selveren.finace.services.LoginManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.StatisticsManager;
import cn.finalteam.okhttpfinal.RequestParams;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

import java.util.regex.Pattern;

public class ZRQRegistInputCodeActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {

	private TextView phoneMessageView;
	private EditText codeInput, passwordInput,inviteInput;
	private Button finishButton;
	private TextView resendView, agreementView;

	/**
	 * Digits-only number passed in as the "phoneKey" extra; it is masked for display and sent with
	 * both the send-code and the register requests.
	 */
	private String phoneNumber;

	/**
	 * Holds the timer from the last successful send so that a later failed send can cancel it;
	 * null before any timer starts and after a cancellation.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_regist_input_code);

		phoneNumber = getIntent().getStringExtra("phoneKey");

		initTitleBar("注册示例理财");

		phoneMessageView = (TextView) findViewById(R.id.tvPhoneMessage);
		codeInput = (EditText) findViewById(R.id.etInputCode);
		passwordInput = (EditText) findViewById(R.id.etPassword);
		inviteInput = (EditText) findViewById(R.id.etInvite);
		finishButton = (Button) findViewById(R.id.btnFinish);
		resendView = (TextView) findViewById(R.id.tvResend);
		agreementView = (TextView) findViewById(R.id.xieyi_text);

		// Starts disabled; only ButtonStateWatcher turns it on, once both fields are long enough.
		finishButton.setEnabled(false);

		// Keeps the first three and last four characters, e.g. 12345678901 becomes 123******8901;
		// the number needs at least four characters, otherwise substring throws.
		String maskedPhone = phoneNumber.substring(0, 3) + "******" + phoneNumber.substring(phoneNumber.length() - 4);
		phoneMessageView.setText("已向手机" + maskedPhone +"发送验证码，请注意查收");
		resendView.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		// Two separate watcher instances, but each one rereads both fields, so editing either
		// field re-evaluates the button.
		codeInput.addTextChangedListener(new ButtonStateWatcher());
		passwordInput.addTextChangedListener(new ButtonStateWatcher());

		// The first code is requested immediately, without waiting for a tap on resend.
		sendCode(phoneNumber);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tvResend:
			sendCode(phoneNumber);
			break;
		case R.id.btnFinish:
			verifyToCode();
			break;
		case R.id.xieyi_text:
			// Opens the registration agreement in the PDF viewer, tagged with the REGAGREEMENT
			// payment type and an empty body.
			intent = new Intent(this, PDFViewActivity.class);
			intent.putExtra("body", "");
			intent.putExtra("key", "http://rs.finance.example/app/files/regagreement.pdf");
			intent.putExtra("type", PaymentType.REGAGREEMENT.name());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void sendCode(String phone) {
		DialogUtils.showLoading(this);
		RequestParams params = RequestBuilder.forCommand("register_send_mobile_code").addParam("mobile", phone).build();
		ApiClient.post(params, new HttpCallback<String>() {
			@Override
			public void handleSuccess(String json) {
				DialogUtils.dismissLoading();

				// The response is parsed only when the inherited token check passes; otherwise no
				// toast appears and no timer starts.
				if (!ZRQRegistInputCodeActivity.this.hasTokenError(json)) {
					ResultBean response = JSONObject.parseObject(json, ResultBean.class);
					if (response.isSuccess()) {
							DialogUtils.showToast(ZRQRegistInputCodeActivity.this, "验证码已发送到您的手机");
							// 开启60秒计时
							resendView.setEnabled(false);
							// A new timer is created for each successful send; the resend link
							// stays disabled until its onFinish enables it again.
							countDownTimer = new ResendTimer();
							countDownTimer.start();
					} else {
						// 关闭计时
						if (countDownTimer != null) {
							countDownTimer.cancel();
							countDownTimer = null;
						}
						String key = "";
						// Maps the first server error message to a PhoneInputCodeErrorType
						// constant by name; Enum.valueOf throws for an unknown name, and the catch
						// then falls back to OTHER's text.
						if (response.getError() != null && response.getError().size() > 0) {
							try {
								key = PhoneInputCodeErrorType.valueOf(response.getError().get(0).getMessage()).getKey();
							} catch (Exception e1) {
								e1.printStackTrace();
								key = PhoneInputCodeErrorType.OTHER.getKey();
							}
						}
						DialogUtils.showToast(ZRQRegistInputCodeActivity.this, key);
					}
				}
			}

			@Override
			public void handleFailure(String error) {
				// On a transport failure the loading dialog is dismissed and a generic toast is
				// shown; the resend link state is left as it was.
				DialogUtils.dismissLoading();
				DialogUtils.showToast(ZRQRegistInputCodeActivity.this, "验证码发送失败");
			}
		});
	}

	private final class ButtonStateWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String code = codeInput.getText().toString();
			String password = passwordInput.getText().toString();
			// Enables the button at six characters in each field; on click, verifyToCode applies
			// the stricter rules of an exact six-character code and an 8-16 character password.
			if (TextUtils.isEmpty(password) || password.length() < 6 || TextUtils.isEmpty(code) || code.length() < 6) {
				finishButton.setEnabled(false);
			} else {
				finishButton.setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	private final class ResendTimer extends CountDownTimer {

		public ResendTimer() {
			// Runs for 60 seconds with one tick per second.
			super(60 * 1000, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so a tick with 59,400 ms left shows 59.
			resendView.setText(millisUntilFinished / 1000 + "秒后重发");
		}

		@Override
		public void onFinish() {
			resendView.setEnabled(true);
			resendView.setText("重新发送");
		}
	}

	private void verifyToCode() {
		final String code = codeInput.getText().toString();
		final String password = passwordInput.getText().toString();
		final String invitecode = inviteInput.getText().toString();

		// Checks run in order and stop at the first failure, each with its own toast: empty code,
		// empty password, code length not exactly 6, password length outside 8-16, then the
		// letter-and-digit rule.
		if (TextUtils.isEmpty(code)) {
			DialogUtils.showToast(this, "验证码不能为空");
			return;
		}

		if (TextUtils.isEmpty(password)) {
			DialogUtils.showToast(this, "密码不能为空");
			return;
		}
		if (code.length() != 6) {
			DialogUtils.showToast(this, "请输入正确位数的验证码");
			return;
		}
		if (password.length() < 8 || password.length() > 16) {
			DialogUtils.showToast(this, "密码长度为8-16位");
			return;
		}
		// The lookaheads require at least one ASCII letter and one digit anywhere; [\\s\\S]{8,16}
		// accepts any characters, spaces and symbols included, within the same length range. E.g.
		// abcdefgh fails and abcdefg1 passes.
		boolean passwordValid = Pattern.matches("^(?=.*[a-zA-Z])(?=.*\\d)[\\s\\S]{8,16}$", password);
		if (!passwordValid) {
			DialogUtils.showToast(this, "密码必须包含数字及字母");
			return;
		}
		DialogUtils.showLoading(this);
		// An 11-character invite value is sent as "referral"; any other length, an empty field
		// included, is sent as "inviteCode".
		String inviteParamName = invitecode.length()==11?"referral":"inviteCode";
		RequestParams params = RequestBuilder.forCommand("register").addParam("mobile", phoneNumber).addParam("mobile_captcha", code)
				.addParam("password", password).addParam(inviteParamName, invitecode).build();

		ApiClient.post(params, new HttpCallback<String>() {
			@Override
			public void handleSuccess(String json) {
				DialogUtils.dismissLoading();

				if (!ZRQRegistInputCodeActivity.this.hasTokenError(json)) {
					ResultBean response = JSONObject.parseObject(json, ResultBean.class);
					if (response.isSuccess()) {
						// The user is stored first because the login call below reads its id from
						// UserSession.user.
						UserSession.user = JsonUtils.parseObject("user", response.getData(), User.class);
						
						// 立即更新融宝账户信息
						RockPayAccountManager.getInstance().fetchRockPayAccountForTag(ZRQRegistInputCodeActivity.this, "regist");
						
						// 立即更新统计信息
						StatisticsManager.getInstance().loadStatistics(ZRQRegistInputCodeActivity.this);
						
						// 自动投标设置
						AutoTenderManager.getInstance().loadTenderSetting(ZRQRegistInputCodeActivity.this);
						
						// Login starts with the new user's id and the "regist" tag, and the
						// success screen opens without waiting for any of these loads; this screen
						// is not finished.
						LoginManager.getInstance().login(UserSession.user.getId(), ZRQRegistInputCodeActivity.this, "regist");

						Intent intent = new Intent(ZRQRegistInputCodeActivity.this, ZRQRegistSuccessfulActivity.class);
						startActivity(intent);
					} else {
						String key = "";
						if (response.getError() != null && response.getError().size() > 0) {
							try {
								// Same name-based mapping as in sendCode, but using
								// RegistErrorType and falling back to its OTHER constant.
								key = RegistErrorType.valueOf(response.getError().get(0).getMessage()).getKey();
							} catch (Exception e) {
								e.printStackTrace();
								key = RegistErrorType.OTHER.getKey();
							}
						}
						DialogUtils.showToast(ZRQRegistInputCodeActivity.this, key);
					}

				}
			}

			@Override
			public void handleFailure(String error) {
				DialogUtils.dismissLoading();
				// Nothing is cleared on failure, so the user can retry with the same code and
				// password.
				DialogUtils.showToast(ZRQRegistInputCodeActivity.this, "注册失败");
			}
		});
	}
}
