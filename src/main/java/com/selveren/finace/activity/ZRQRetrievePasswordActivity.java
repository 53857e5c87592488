/*
 * Resets a forgotten password in two server steps: a send_forget_mobile_code request for the
 * entered mobile number, then a forget_reset_password request carrying the number, the received
 * code and the new password. Three InputWatcher instances enable the submit button only while
 * every field meets a minimum length, and onClick adds the stricter password pattern check before
 * posting. A successful send starts SendCodeTimer, which disables the send-code text for 60
 * seconds and shows a countdown. A successful reset opens ZRQLoginActivity and closes this screen,
 * while server error codes are turned into display text through enum valueOf, with OTHER as the
 * fallback.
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
import com.selveren.finace.enumss.ForgetPwdErrorType;
import com.selveren.finace.enumss.ForgetPwdInputCodeErrorType;
import com.selveren.finace.model.ResultBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;

import java.util.regex.Pattern;

public class ZRQRetrievePasswordActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener{
	private EditText phoneEdit, codeEdit,passwordEdit;
	private Button submitButton;
	/**
	 * Serves as the send-code button; it is disabled while a countdown runs, and SendCodeTimer
	 * overwrites its text.
	 */
	TextView sendCodeText;
	/**
	 * 发送验证码计时器
	 */
	CountDownTimer sendCodeTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		initTitleBar("找回密码");
		
		phoneEdit = (EditText) findViewById(R.id.retreve_pwd_phonenum_edit);
		sendCodeText = (TextView) findViewById(R.id.retreve_pwd_sendcode_text);
		codeEdit = (EditText) findViewById(R.id.retreve_pwd_verification_code_edit);
		passwordEdit = (EditText) findViewById(R.id.retreve_pwd_password_edit);
		submitButton = (Button) findViewById(R.id.retreve_pwd_button);
		// Starts disabled because every field is empty at first; only InputWatcher turns it back
		// on.
		submitButton.setEnabled(false);

		sendCodeText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		// Each field gets its own watcher, but every watcher re-reads all three fields, so editing
		// any one of them re-evaluates the button.
		phoneEdit.addTextChangedListener(new InputWatcher());
		passwordEdit.addTextChangedListener(new InputWatcher());
		codeEdit.addTextChangedListener(new InputWatcher());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retreve_pwd_button:
			String phoneNum=phoneEdit.getText().toString();
			String code=codeEdit.getText().toString();
			String newPassword=passwordEdit.getText().toString();
			
			// The two lookaheads require at least one ASCII letter and one digit, and [\s\S]{8,16}
			// allows 8 to 16 characters of any kind, spaces included: "abc12345" passes,
			// "abcdefgh" fails for lack of a digit, and a 17-character mix fails on length.
			String patternStr="^(?=.*[a-zA-Z])(?=.*\\d)[\\s\\S]{8,16}$";
            boolean passwordValid= Pattern.matches(patternStr, newPassword);
            if(!passwordValid){
            	DialogUtils.showToast(this, "密码长度为8-16位，密码必须包含数字及字母");
            	return;
            }
			
			// Both callbacks hide the loading dialog as their first step, before any parsing, so
			// it closes even when parsing throws.
			DialogUtils.showLoading(this);
			ApiClient.post(
					RequestBuilder.forCommand("forget_reset_password")
								   .addParam("mobile",phoneNum)
								   .addParam("captcha", code)
								   .addParam("newPassword", newPassword)
								   .build(), 
					new HttpCallback<String>() {
						
						@Override
						public void handleSuccess(String result) {
							DialogUtils.hideLoading();
							// When the inherited hasTokenError reports a token problem, the method
							// returns without parsing or showing a result.
							if(hasTokenError(result))return;
							try {
								ResultBean bean=JSONObject.parseObject(result,ResultBean.class);
								if(bean.isSuccess()){
									
									DialogUtils.showToast(ZRQRetrievePasswordActivity.this, "成功找回密码");
									Intent intent=new Intent(ZRQRetrievePasswordActivity.this,ZRQLoginActivity.class);
									startActivity(intent);
									// Finishing here keeps Back on the login screen from returning
									// to this form.
									finish();
		
								}else{
									String errorMsg="";
									if(bean.getError()!=null&&bean.getError().size()>0){
										try {
											// The first error's message must match a
											// ForgetPwdErrorType constant name exactly; an
											// unmatched name makes valueOf throw, and the catch
											// shows OTHER's key instead.
											ForgetPwdErrorType error=ForgetPwdErrorType.valueOf(bean.getError().get(0).getMessage());
											errorMsg=error.getKey();
										} catch (Exception e) {
											e.printStackTrace();
											errorMsg=ForgetPwdErrorType.OTHER.getKey();
										}
									}
									// errorMsg stays empty when the response carries no error
									// entries.
									DialogUtils.showToast(ZRQRetrievePasswordActivity.this, errorMsg);
								}
							} catch (Exception e) {
								// Any exception from parsing the JSON or reading the bean ends in
								// the generic error toast.
								e.printStackTrace();
								DialogUtils.showToast(ZRQRetrievePasswordActivity.this, "出错了");
							}
							
						}
						
						@Override
						public void handleFailure(String result) {
							DialogUtils.hideLoading();
							DialogUtils.showToast(ZRQRetrievePasswordActivity.this, "出错了");
						}
					});
			break;
		case R.id.retreve_pwd_sendcode_text:
			// Only emptiness and a minimum of 11 characters are checked here; longer input is sent
			// unchanged.
			String mobile=phoneEdit.getText().toString();
			if(TextUtils.isEmpty(mobile)){
				DialogUtils.showToast(this, "请输入手机号码");
				return;
			}else if(mobile.length()<11){
				DialogUtils.showToast(this, "手机号码最少11位");
				return;
			}
			DialogUtils.showLoading(this);
			ApiClient.post(
					RequestBuilder.forCommand("send_forget_mobile_code")
								 .addParam("mobile", mobile)
								 .build(), new HttpCallback<String>() {
								
								@Override
								public void handleSuccess(String result) {
									DialogUtils.hideLoading();
									if(hasTokenError(result))return;
									try {
										ResultBean bean=JSONObject.parseObject(result,ResultBean.class);
										if(bean.isSuccess()){
											
											// The text is disabled only after the server confirms
											// the send, so a failed request leaves it clickable
											// for another try.
											sendCodeText.setEnabled(false);
											sendCodeTimer=new SendCodeTimer();
											sendCodeTimer.start();
										}else{
											// A failed send cancels and clears any timer from an
											// earlier send before the error is shown.
											if(sendCodeTimer!=null){
												sendCodeTimer.cancel();
											}
											sendCodeTimer=null;
											String errorMsg="";
											if(bean.getError()!=null&&bean.getError().size()>0){
												try {
													ForgetPwdInputCodeErrorType error=ForgetPwdInputCodeErrorType.valueOf(bean.getError().get(0).getMessage());
													errorMsg=error.getKey();
												} catch (Exception e) {
													e.printStackTrace();
													errorMsg=ForgetPwdInputCodeErrorType.OTHER.getKey();
												}
											}
											DialogUtils.showToast(ZRQRetrievePasswordActivity.this, errorMsg);
										}
									} catch (Exception e) {
										e.printStackTrace();
										DialogUtils.showToast(ZRQRetrievePasswordActivity.this, "出错了");
									}
								}
								
								@Override
								public void handleFailure(String result) {
									DialogUtils.hideLoading();
									DialogUtils.showToast(ZRQRetrievePasswordActivity.this, "出错了");
								}
							});
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送验证数计时器
	 *
	 */
	final class SendCodeTimer extends CountDownTimer{

		public SendCodeTimer() {
			// Counts down 60 seconds and ticks once per second.
			super(60*1000, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 45300 ms left displays as 45.
			sendCodeText.setText(millisUntilFinished / 1000 + "秒后重发");
		}

		@Override
		public void onFinish() {
			// Re-enables the send-code text once the full 60 seconds have elapsed.
			sendCodeText.setEnabled(true);
			sendCodeText.setText("重新发送");
		}
	}
	private final class InputWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The thresholds are at least 11 phone characters, 6 code characters and 8 password
			// characters; the 16-character upper limit and the letter-and-digit rule are checked
			// only on submit.
			String codeEditStr=codeEdit.getText().toString();
			String passwordEditStr=passwordEdit.getText().toString();
			String phoneEditStr = phoneEdit.getText().toString();
			if(TextUtils.isEmpty(phoneEditStr)||phoneEditStr.length()<11
				||TextUtils.isEmpty(codeEditStr)||codeEditStr.length()<6
				||TextUtils.isEmpty(passwordEditStr)||passwordEditStr.length()<8)
				submitButton.setEnabled(false);
			else
				submitButton.setEnabled(true);
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
}
