/*
 * First step of changing the depository account phone number. It shows the current mobile
 * read-only from the session's rock pay account, sends an SMS code to it, and has the server check
 * the entered code. On success it opens step 2 and closes. A successful send disables the code
 * button and starts a 60-second countdown that re-enables it. Both server replies are judged by
 * reading their "success" field as a string through Boolean.valueOf.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;
import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.R;
import com.selveren.finace.enumss.SMSType;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

import android.content.Intent;

public class ZRQModifyDepositoryMobileActivity extends ZRQBaseTitleBarActivity implements View
        .OnClickListener {

    private TextView tipText;

    private EditText mobileEdit;

    private EditText codeEdit;

    Button codeButton;

    private Button modifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_depository_mobile);
        initTitleBar("修改存管账户手机号");
        tipText = (TextView) findViewById(R.id.tip_text);
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);
        codeEdit = (EditText) findViewById(R.id.code_body_text);
        codeButton = (Button) findViewById(R.id.code_button);
        modifyButton = (Button) findViewById(R.id.modify_button);

        tipText.setVisibility(View.VISIBLE);

        codeButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);

        // UserSession.rockPayAccount must already be set when this screen opens. The field is
        // disabled, so the number sent is the stored one.
        mobileEdit.setText(UserSession.rockPayAccount.getMobile());
        mobileEdit.setEnabled(false);
        modifyButton.setText("下一步");
    }

    // 60 second resend countdown shown on the code button
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, for example 42500 ms left shows 42.
            codeButton.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            codeButton.setEnabled(true);
            codeButton.setText("发送验证码");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating the button after the screen is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_button:
                String mobile = mobileEdit.getText().toString().trim();
                // The field is filled from the account, so this is only hit when the stored mobile
                // is empty.
                if (TextUtils.isEmpty(mobile)) {
                    DialogUtils.showToast(this, "请输入手机号");
                    return;
                }
                DialogUtils.showLoading(this);
                FinanceApi.getInstance().sendCaptcha(mobile, SMSType
                        .CONFIRM_ROCKPAY_CHANGEMOBILE, new HttpCallback<String>() {
                    @Override
                    public final void handleFailure(String errorMsg) {
                        DialogUtils.dismissLoading();
                        DialogUtils.showToast(ZRQModifyDepositoryMobileActivity.this, "数据请求出错");
                    }

                    @Override
                    public final void handleSuccess(String body) {
                        DialogUtils.dismissLoading();
                        if (!hasTokenError(body)) {
                            // Boolean.valueOf is true only for "true" in any case, so a missing or
                            // other value is treated as a failed send.
                            if (!Boolean.valueOf(JsonUtils.getJsonString("success", body))) {
                                DialogUtils.showToast(ZRQModifyDepositoryMobileActivity.this, "验证码发送失败");
                            } else {
                                // The button is disabled only after the server confirms the send,
                                // so a failed request leaves it usable for a retry.
                                codeButton.setEnabled(false);
                                countDownTimer.start();
                                DialogUtils.showToast(ZRQModifyDepositoryMobileActivity.this, "验证码已发送成功");
                            }
                        }
                    }
                });

                break;
            case R.id.modify_button:
                String mobile2 = mobileEdit.getText().toString().trim();
                String captcha2 = codeEdit.getText().toString().trim();
                if (StringUtils.isEmpty(mobile2)) {
                    DialogUtils.showToast(this, "预留手机号不能为空");
                    return;
                }
                if (StringUtils.isEmpty(captcha2)) {
                    DialogUtils.showToast(this, "验证码不能为空");
                    return;
                }

                String captcha = codeEdit.getText().toString().trim();
                if (StringUtils.isEmpty(captcha)) {
                    DialogUtils.showToast(this, "验证码不能为空");
                    return;
                }
                DialogUtils.showLoading(this);
                final String mobileNumber = mobileEdit.getText().toString().trim();
                // The check request carries the user id with the trimmed code and mobile.
                RequestParams requestParams = RequestBuilder.forCommand("checkcaptcha")
                        .addParam("userId", UserSession.user.getId())
                        .addParam("captcha", captcha)
                        .addParam("mobile", mobileNumber)
                        .build();
                ApiClient.post(requestParams, new HttpCallback<String>() {
                    @Override
                    public final void handleFailure(String errorMsg) {
                        DialogUtils.dismissLoading();
                        DialogUtils.showToast(ZRQModifyDepositoryMobileActivity.this, "数据请求出错");
                    }

                    @Override
                    public final void handleSuccess(String body) {
                        DialogUtils.dismissLoading();
                        if (!hasTokenError(body)) {
                            if (!Boolean.valueOf(JsonUtils.getJsonString("success", body))) {
                                DialogUtils.showToast(ZRQModifyDepositoryMobileActivity.this, "验证码验证失败");
                            } else {
                                // Step 2 is opened with no extras, and finishing here keeps back
                                // from step 2 from returning to this screen.
                                Intent intent = new Intent(ZRQModifyDepositoryMobileActivity.this,
                                        ZRQModifyDepositoryMobileStep2Activity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
                break;
        }
    }
}
