/*
 * Verifies the current registered mobile number with an SMS code before opening
 * ZRQModifyPlatformMobileStep2Activity. onCreate fills the mobile field from UserSession.user and
 * locks it, so the code is always requested for the stored number. The code button sends the
 * request through FinanceApi.sendCaptcha with the CREDITMARKET change type. The next button posts
 * the number and code as "change_mobile_check_captcha". Only a response whose "success" field is
 * true leads to step 2. Loading dialogs and the 60-second countDownTimer work the same way as on
 * the depository mobile screen.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.selveren.finace.R;
import com.selveren.finace.enumss.SMSType;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

/**
 * First step of changing the registered mobile number: it checks an SMS code sent to the
 * current number before going on to step 2.
 * 
 * @ClassName: ZRQModifyPlatformMobileActivity
 * @Description: 修改注册手机号1
 */
public class ZRQModifyPlatformMobileActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {

    private Button modifyButton;
    private TextView tipText;
    private EditText mobileEdit;
    Button codeButton;
    private EditText codeEdit;

    /**
     * Counts down 60 seconds in one-second steps and then enables the code button again, which the
     * send path disabled.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
            codeButton.setText(millisUntilFinished / 1000 + "秒");
        }

        public void onFinish() {
            codeButton.setEnabled(true);
            codeButton.setText("发送验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout as the depository mobile screen, but this screen keeps the stock
        // mobile labels, shows tipText and relabels the button "下一步".
        setContentView(R.layout.activity_modify_depository_mobile);
        initTitleBar("修改注册手机号");
        tipText = (TextView)findViewById(R.id.tip_text);
        mobileEdit = (EditText)findViewById(R.id.mobile_edit);
        codeEdit = (EditText)findViewById(R.id.code_body_text);
        codeButton = (Button)findViewById(R.id.code_button);
        modifyButton = (Button)findViewById(R.id.modify_button);
        tipText.setVisibility(View.VISIBLE);
        codeButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        // UserSession.user must be set before this activity is created. Because the field is
        // disabled, the code can only be sent to the stored number.
        mobileEdit.setText(UserSession.user.getMobile());
        mobileEdit.setEnabled(false);
        modifyButton.setText("下一步");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating codeButton after the activity is destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_button:
                String mobileNumString = mobileEdit.getText().toString().trim();
                // The field is filled from the session and cannot be edited, so this check fails
                // only when the stored mobile is empty.
                if (TextUtils.isEmpty(mobileNumString)) {
                    DialogUtils.showToast(this, "请输入手机号");
                    return;
                }
                DialogUtils.showLoading(this);
                FinanceApi.getInstance().sendCaptcha(mobileNumString,
                        SMSType.CONFIRM_CREDITMARKET_CHANGEMOBILE, new HttpCallback<String>() {
                            @Override
                            public void handleSuccess(String responseString) {
                                DialogUtils.dismissLoading();
                                // Only responses without a token error are examined, and a
                                // "success" value other than "true" counts as a failed send.
                                if (!hasTokenError(responseString)) {
                                    Boolean success = Boolean.valueOf(JsonUtils.getJsonString("success", responseString));
                                    if (!success) {
                                        DialogUtils.showToast(ZRQModifyPlatformMobileActivity.this, "验证码发送失败");
                                        return;
                                    } else {
                                        // The button is disabled before the timer starts, so
                                        // further taps cannot send more codes while the countdown
                                        // runs.
                                        codeButton.setEnabled(false);
                                        countDownTimer.start();
                                        DialogUtils.showToast(ZRQModifyPlatformMobileActivity.this, "验证码已发送成功");
                                    }
                                }

                            }

                            @Override
                            public void handleFailure(String errorString) {
                                DialogUtils.dismissLoading();
                                DialogUtils.showToast(ZRQModifyPlatformMobileActivity.this, "数据请求出错");
                            }
                        });
                break;
            case R.id.modify_button:
                final String mobile = mobileEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                // The mobile is checked before the code, and each check stops the handler with its
                // own toast.
                if (StringUtils.isEmpty(mobile)) {
                    DialogUtils.showToast(this, "原手机号不能为空");
                    return;
                }

                if (StringUtils.isEmpty(code)) {
                    DialogUtils.showToast(this, "验证码不能为空");
                    return;
                }

                DialogUtils.showLoading(this);
                // userId comes from the session user, and it is sent together with the locked
                // mobile and the typed code.
                ApiClient.post(
                        RequestBuilder.forCommand("change_mobile_check_captcha").addParam("userId", UserSession.user.getId())
                                .addParam("mobile", mobile).addParam("captcha", code).build(), new HttpCallback<String>() {
                            @Override
                            public void handleSuccess(String responseString) {
                                DialogUtils.dismissLoading();
                                if (!hasTokenError(responseString)) {
                                    // If the check fails, the user stays on this screen and can
                                    // enter the code again or request a new one.
                                    if (!Boolean.valueOf(JsonUtils.getJsonString("success", responseString))) {
                                        DialogUtils.showToast(ZRQModifyPlatformMobileActivity.this, "验证码验证失败");
                                        return;
                                    }
                                    // The intent carries no extras, so nothing from this check is
                                    // passed to step 2 through it.
                                    Intent intent = new Intent(ZRQModifyPlatformMobileActivity.this,
                                            ZRQModifyPlatformMobileStep2Activity.class);
                                    startActivity(intent);
                                    // Finishing removes this screen from the back stack, so
                                    // pressing Back in step 2 does not return to the code check.
                                    finish();
                                }
                                
                            }

                            @Override
                            public void handleFailure(String errorString) {
                                DialogUtils.dismissLoading();
                                DialogUtils.showToast(ZRQModifyPlatformMobileActivity.this, "数据请求出错");
                            }
                        });
                break;
        }
    }
}
