/*
 * Second step of changing the registered mobile number: the user enters a new number and an SMS
 * captcha, asks FinanceApi to send the captcha, then posts the change_user_mobile command. The
 * code button and the countdown timer are shared state. A confirmed send disables the button and
 * starts the timer, whose ticks relabel the button and whose finish enables it again. onDestroy
 * cancels the timer. A successful change reloads statistics through StatisticsManager and closes
 * the screen.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.SMSType;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.services.StatisticsManager;
import cn.finalteam.okhttpfinal.RequestParams;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

public class ZRQModifyPlatformMobileStep2Activity extends ZRQBaseTitleBarActivity implements View.OnClickListener {

    private EditText mobileEditText;
    private TextView mobileTitleText;
    private EditText codeEditText;
    Button codeButton;
    private Button modifyButton;

    /**
     * A 60000 ms run with 1000 ms ticks, so the button counts down for about one minute before a
     * new captcha can be requested.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 5999 ms left shows as 5秒.
            codeButton.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // Undoes the disable done after a confirmed send, so the user can ask for another
            // captcha.
            codeButton.setEnabled(true);
            codeButton.setText("发送验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_depository_mobile);
        initTitleBar("修改注册手机号");

        mobileTitleText = (TextView) findViewById(R.id.mobile_title_text);
        mobileTitleText.setText("新手机号码");
        mobileEditText = (EditText) findViewById(R.id.mobile_edit);
        mobileEditText.setHint("请输入新手机号码");
        codeEditText = (EditText) findViewById(R.id.code_body_text);
        codeButton = (Button) findViewById(R.id.code_button);
        modifyButton = (Button) findViewById(R.id.modify_button);

        codeButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        modifyButton.setText("修改");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer from relabelling codeButton after the activity has been
        // destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_button:
                // Only emptiness is checked; an empty field stops with a toast before any request.
                final String mobile = mobileEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    DialogUtils.showToast(this, "请输入手机号");
                } else {
                    DialogUtils.showLoading(this);
                    // The SMS type tags the captcha for the mobile-change flow.
                    FinanceApi.getInstance().sendCaptcha(mobile, SMSType.CONFIRM_CREDITMARKET_CHANGEMOBILE, new HttpCallback<String>() {
                        @Override
                        public void handleSuccess(String json) {
                            DialogUtils.dismissLoading();
                            // hasTokenError comes from the base activity; when it returns true
                            // this handler shows nothing more.
                            if (!hasTokenError(json)) {
                                // Boolean.valueOf is true only for "true" in any case, so a
                                // missing or null success field counts as a failed send.
                                if (!Boolean.valueOf(JsonUtils.getJsonString("success", json))) {
                                    DialogUtils.showToast(ZRQModifyPlatformMobileStep2Activity.this, "验证码发送失败");
                                } else {
                                    // The button is disabled only after the server confirms, so a
                                    // failed send can be retried at once.
                                    codeButton.setEnabled(false);
                                    countDownTimer.start();
                                    DialogUtils.showToast(ZRQModifyPlatformMobileStep2Activity.this, "验证码已发送成功");
                                }
                            }
                        }

                        @Override
                        public void handleFailure(String error) {
                            DialogUtils.dismissLoading();
                            DialogUtils.showToast(ZRQModifyPlatformMobileStep2Activity.this, "数据请求出错");
                        }
                    });
                }
                break;

            case R.id.modify_button:
                // Both the number and the captcha are required; either one empty stops with a
                // toast and no request is sent.
                final String telNumber = mobileEditText.getText().toString().trim();
                String codeStr = codeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(telNumber)) {
                    DialogUtils.showToast(this, "请输入手机号");
                    return;
                }

                if (TextUtils.isEmpty(codeStr)) {
                    DialogUtils.showToast(this, "请输入验证码");
                    return;
                }

                DialogUtils.showLoading(this);
                // Posts the session user's id, the new number and the entered captcha in one
                // change_user_mobile request.
                RequestParams request = RequestBuilder.forCommand("change_user_mobile")
                        .addParam("userId", UserSession.user.getId())
                        .addParam("mobile", telNumber)
                        .addParam("captcha", codeStr)
                        .build();
                ApiClient.post(request, new HttpCallback<String>() {
                    @Override
                    public void handleSuccess(String json) {
                        DialogUtils.dismissLoading();
                        if (!hasTokenError(json)) {
                            if (!Boolean.valueOf(JsonUtils.getJsonString("success", json))) {
                                // On an unsuccessful reply the toast shows the text that the base
                                // activity's getErrorMessage takes from the JSON.
                                DialogUtils.showToast(ZRQModifyPlatformMobileStep2Activity.this, getErrorMessage(json));
                            } else {
                                // Statistics are reloaded before the screen closes, so registered
                                // statistics listeners get data for the changed account.
                                StatisticsManager.getInstance().loadStatistics(ZRQModifyPlatformMobileStep2Activity.this);
                                ZRQModifyPlatformMobileStep2Activity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void handleFailure(String error) {
                        DialogUtils.dismissLoading();
                        DialogUtils.showToast(ZRQModifyPlatformMobileStep2Activity.this, "数据请求出错");
                    }
                });
                break;
        }
    }
}
