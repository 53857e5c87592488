/*
 * Checks the user's identity with an SMS code and then opens the web page that sets or changes the
 * depository trade password. onCreate chooses smsType from UserSession.rockPayAccount: the create
 * type by default, or the change type when the account status is "PASSWORDED". That one field is
 * sent both with the "rockpay_sendcaptcha" request and with RockPayService.setPayPassword, so the
 * code and the password request carry the same type. The code is sent to the session user's stored
 * mobile, and the result is shown in tipText instead of a toast. When setPayPassword succeeds, the
 * activity finishes and passes the returned data to openWebView.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;
import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.R;
import com.selveren.finace.enumss.SMSType;
import com.selveren.finace.model.RockPayPageBean;
import com.selveren.finace.services.RockPayService;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

/**
 * Sends an SMS code to the current user's mobile, then opens the web page for setting or
 * changing the depository trade password.
 * 
 * @ClassName: ZRQModifyDepositoryPwdActivity
 * @Description: 修改交易密码
 */
public class ZRQModifyDepositoryPwdActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {

    TextView tipText;
    private EditText codeEdit;
    Button codeButton;
    private Button modifyButton;
    private SMSType smsType;
    /**
     * Counts down 60 seconds in one-second steps, showing the seconds left. It is started only by
     * a successful send, which is also what disables the button.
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
        setContentView(R.layout.activity_modify_depository_pwd);
        initTitleBar("设置交易密码");
        tipText = (TextView)findViewById(R.id.tip_text);
        codeEdit = (EditText)findViewById(R.id.code_body_text);
        codeButton = (Button)findViewById(R.id.code_button);
        modifyButton = (Button)findViewById(R.id.modify_button);
        tipText.setVisibility(View.VISIBLE);
        codeButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        tipText.setText("需要确认您的身份，请您进行以下操作：");
        // The create type is the default. It is kept when rockPayAccount or its status is null, or
        // when the status is anything other than "PASSWORDED".
        smsType = SMSType.CONFIRM_ROCKPAY_CREATEPWD;
        if (UserSession.rockPayAccount != null && UserSession.rockPayAccount.getStatus() != null
                && UserSession.rockPayAccount.getStatus().equals("PASSWORDED")) {
            smsType = SMSType.CONFIRM_ROCKPAY_CHANGEPWD;
            initTitleBar("修改交易密码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_button:
                // This reads the number from the session user, so it needs UserSession.user to be set
                // and has no input field of its own.
                final String mobilephone = UserSession.user.getMobile();
                // The request is built by hand rather than through FinanceApi.sendCaptcha. It adds
                // the smsType as text and the parameter checkUser with the string value "false".
                RequestParams params = RequestBuilder.forCommand("rockpay_sendcaptcha")
                        .addParam("mobile", mobilephone).addParam("smsType", smsType.toString())
                        .addParam("checkUser", "false").build();
                DialogUtils.showLoading(this);
                ApiClient.post(params, new HttpCallback<String>() {
                    @Override
                    public void handleSuccess(String responseString) {
                        DialogUtils.dismissLoading();
                        // Only responses without a token error are examined. A failed send is
                        // reported in tipText, and the button is left enabled so the user can try
                        // again.
                        if (!hasTokenError(responseString)) {
                            Boolean success = Boolean.valueOf(JsonUtils.getJsonString("success", responseString));
                            if (!success) {
                                tipText.setText("发送验证码失败，请稍后重试");
                                return;
                            } else {
                                codeButton.setEnabled(false);
                                countDownTimer.start();
                                // Masks the number by keeping the first three and the last four
                                // characters. For an 11-digit number, substring(0, 3) keeps
                                // characters 0 to 2 and substring(7) keeps characters 7 to 10,
                                // with six asterisks placed between them.
                                String mobile = mobilephone.substring(0, 3) + "******"
                                        + mobilephone.substring(mobilephone.length() - 4);
                                tipText.setVisibility(View.VISIBLE);
                                tipText.setText("已向手机" + mobile + "发送验证码，请注意查收");
                            }
                        }
                       
                    }

                    @Override
                    public void handleFailure(String errorString) {
                        DialogUtils.dismissLoading();
                        tipText.setText("发送验证码失败，请稍后重试");
                    }
                });
                break;
            case R.id.modify_button:
                // Only the code is checked here. The number it was sent to comes from the session,
                // so there is no mobile field to validate.
                String code = codeEdit.getText().toString().trim();
                if (StringUtils.isEmpty(code)) {
                    DialogUtils.showToast(this, "验证码不能为空");
                    return;
                }
                DialogUtils.showLoading(this);
                RockPayService.getInstance().setPayPassword(code, smsType.toString(), new HttpCallback<RockPayPageBean>() {
                    @Override
                    public void handleSuccess(RockPayPageBean responseBean) {
                        DialogUtils.dismissLoading();
                        // This result is a parsed bean, so token expiry is checked with
                        // handleTokenInvalid on its error list rather than with hasTokenError on
                        // raw text.
                        if (!handleTokenInvalid(responseBean.getError())) {
                            if (!responseBean.isSuccess()) {
                                DialogUtils.showToast(ZRQModifyDepositoryPwdActivity.this,
                                        getErrorMessage(responseBean.getError()));
                                return;
                            }
                            // finish only asks for the activity to close. The rest of this
                            // callback still runs, so the web page is opened after the close has
                            // been requested.
                            finish();
                            String title = "设置交易密码";
                            // The status is checked again so the web view title matches the
                            // current state of the account. The reassigned smsType is not read
                            // after this point.
                            if (UserSession.rockPayAccount != null && UserSession.rockPayAccount.getStatus() != null
                                    && UserSession.rockPayAccount.getStatus().equals("PASSWORDED")) {
                                smsType = SMSType.CONFIRM_ROCKPAY_CHANGEPWD;
                                title = "修改交易密码";
                            }
                            // responseBean.getData() is passed to openWebView together with the
                            // title chosen just above.
                            openWebView(responseBean.getData(), title);
                        }
                    }

                    @Override
                    public void handleFailure(String errorString) {
                        // On failure, the error text is stored under the key "get_setpwd_url"
                        // before the loading dialog is closed and a general error toast is shown.
                        DialogUtils.saveValue("get_setpwd_url", errorString);
                        DialogUtils.dismissLoading();
                        DialogUtils.showToast(ZRQModifyDepositoryPwdActivity.this, "数据请求出错");
                    }
                });
                break;
        }
    }
}
