/*
 * Lets the user enter a new mobile number for the depository account, get an SMS code for it and
 * submit both. onCreate relabels a layout also used by ZRQModifyPlatformMobileActivity so that it
 * asks for the new number. The code button sends the typed number to FinanceApi.sendCaptcha. The
 * modify button posts the number and code as "change_rockpay_mobile". Both requests open a loading
 * dialog that each callback closes before anything else. The countDownTimer field is started only
 * by a successful send and cancelled in onDestroy, and it keeps the code button disabled until it
 * finishes.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * Second step of changing the depository account's mobile number: the user enters the new
 * number, requests an SMS code for it and submits both together.
 * 
 * @ClassName: ZRQModifyDepositoryMobileStep2Activity
 * @Description: 修改存管账户手机号
 */
public class ZRQModifyDepositoryMobileStep2Activity extends ZRQBaseTitleBarActivity implements View.OnClickListener {

    private Button modifyButton;
    private TextView mobileTitleText;
    private EditText mobileEditText;
    Button codeButton;
    private EditText codeEditText;

    /**
     * Runs for 60000 ms and ticks every 1000 ms, so the button shows the whole seconds left. For
     * example, 59500 ms left gives 59500 / 1000 = 59 by integer division, shown as "59秒". Only
     * onFinish enables the button again after the send path has disabled it.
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
        // This layout's stock labels are changed below, so it reads as entry of the new number
        // rather than the current one.
        setContentView(R.layout.activity_modify_depository_mobile);
        initTitleBar("修改存管账户手机号");
        mobileTitleText = (TextView)findViewById(R.id.mobile_title_text);
        mobileTitleText.setText("新手机号码");
        mobileEditText = (EditText)findViewById(R.id.mobile_edit);
        mobileEditText.setHint("请输入新手机号码");
        codeEditText = (EditText)findViewById(R.id.code_body_text);
        codeButton = (Button)findViewById(R.id.code_button);
        modifyButton = (Button)findViewById(R.id.modify_button);
        codeButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        modifyButton.setText("修改");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to codeButton after the activity has been
        // destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_button:
                // The number is only trimmed and checked for emptiness, so any text that is not
                // blank is sent with no format check.
                String mobileNumString = mobileEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mobileNumString)) {
                    DialogUtils.showToast(this, "请输入手机号");
                    return;
                }
                DialogUtils.showLoading(this);
                FinanceApi.getInstance().sendCaptcha(mobileNumString, SMSType.CONFIRM_ROCKPAY_CHANGEMOBILE,
                        new HttpCallback<String>() {
                            @Override
                            public void handleSuccess(String responseString) {
                                DialogUtils.dismissLoading();
                                // Responses that hasTokenError flags are left to that method. Only
                                // other responses have their JSON "success" field read.
                                if (!hasTokenError(responseString)) {
                                    // Boolean.valueOf gives true only for the text "true",
                                    // ignoring case. A missing field, a null or any other text
                                    // counts as a failed send.
                                    Boolean success = Boolean.valueOf(JsonUtils.getJsonString("success", responseString));
                                    if (!success) {
                                        DialogUtils.showToast(ZRQModifyDepositoryMobileStep2Activity.this, "验证码发送失败");
                                        return;
                                    } else {
                                        // The button is disabled before the timer starts, so
                                        // further taps cannot request more codes during the 60
                                        // seconds.
                                        codeButton.setEnabled(false);
                                        countDownTimer.start();
                                        DialogUtils.showToast(ZRQModifyDepositoryMobileStep2Activity.this, "验证码已发送成功");
                                    }
                                }
                                
                            }

                            @Override
                            public void handleFailure(String errorString) {
                                DialogUtils.dismissLoading();
                                DialogUtils.showToast(ZRQModifyDepositoryMobileStep2Activity.this, "数据请求出错");
                            }
                        });
                break;
            case R.id.modify_button:
                // The number is read again when the form is submitted, so if it was edited after
                // the code was sent, the edited number is the one submitted.
                String mobilephone = mobileEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mobilephone)) {
                    DialogUtils.showToast(this, "请输入手机号");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    DialogUtils.showToast(this, "请输入验证码");
                    return;
                }

                // userId is read from UserSession.user, so a signed-in session must exist.
                // clientType is always sent as "android".
                RequestParams params = RequestBuilder.forCommand("change_rockpay_mobile")
                        .addParam("userId", UserSession.user.getId()).addParam("captcha", code)
                        .addParam("mobile", mobilephone).addParam("clientType", "android").build();
                DialogUtils.showLoading(this);

                ApiClient.post(params, new HttpCallback<String>() {
                    @Override
                    public void handleSuccess(String responseString) {
                        DialogUtils.dismissLoading();

                        if (!hasTokenError(responseString)) {
                            Boolean success = Boolean.valueOf(JsonUtils.getJsonString("success", responseString));
                            if (!success) {
                                // On a failed change, the server's own error text from
                                // getErrorMessage is shown, not a fixed message.
                                String errorString = getErrorMessage(responseString);
                                DialogUtils.showToast(ZRQModifyDepositoryMobileStep2Activity.this, errorString);
                                return;
                            } else {
                                // On success the screen closes and passes no result back to the
                                // one that opened it.
                                finish();
                            }

                        }
                    }

                    @Override
                    public void handleFailure(String errorString) {
                        DialogUtils.dismissLoading();
                        DialogUtils.showToast(ZRQModifyDepositoryMobileStep2Activity.this, "数据请求出错");
                    }
                });
                break;
        }
    }
}
