/*
 * Changes the login password after local checks and then clears the in-memory session. A tap runs
 * through a fixed chain of checks and stops at the first one that fails, showing a single toast. A
 * request is posted as "change_password" only when the whole form is valid and checkLogin returns
 * true. A successful response notifies EventManager listeners and opens
 * ZRQModifyPwdSuccessfulActivity. It then finishes and sets UserSession.user and
 * UserSession.rockPayAccount to null. A failed response shows the message of the first error
 * entry.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.selveren.finace.R;
import com.selveren.finace.model.AppointmentResultBean;
import com.selveren.finace.services.EventManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.XEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZRQModifyPasswordActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {

    private XEditText oldPwdEdit;
    private XEditText newPwdEdit;
    private EditText verificationCodeEdit;
    private Button modifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initTitleBar("修改登录密码");
        oldPwdEdit = (XEditText)findViewById(R.id.modify_old_pwd_edit);
        newPwdEdit = (XEditText)findViewById(R.id.modify_new_pwd_edit);
        verificationCodeEdit = (EditText)findViewById(R.id.modify_verification_code_edit);
        modifyButton = (Button)findViewById(R.id.modify_pwd_button);
        modifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_pwd_button:
                // isValid records the outcome of the if-else chain below. Because the chain stops
                // at its first failing branch, each tap shows at most one validation toast.
                boolean isValid = true;
                if (TextUtils.isEmpty(newPwdEdit.getText())) {
                    DialogUtils.showToast(this, "新密码不能为空");
                    isValid = false;
                } else if (TextUtils.isEmpty(oldPwdEdit.getText())) {
                    DialogUtils.showToast(this, "旧密码不能为空");
                    isValid = false;
                } else if (!verificationCodeEdit.getText().toString().trim()
                        .equals(newPwdEdit.getText().toString().trim())) {
                    DialogUtils.showToast(this, "两次输入的密码不一致");
                    isValid = false;
                } else {
                    // Length is tested first, on untrimmed text. For example, a 7-character
                    // password gets the length message, while "abcdefgh" passes the length test
                    // and then fails the regex.
                    if (newPwdEdit.getText().toString().length() >= 8 && newPwdEdit.getText().toString().length() <= 16) {
                        // The two lookaheads require at least one ASCII letter and at least one
                        // digit. [\s\S]{8,16} then accepts any 8 to 16 characters, so "abcd1234"
                        // passes.
                        Pattern regex = Pattern.compile("^(?=.*[a-zA-Z])(?=.*\\d)[\\s\\S]{8,16}$");
                        Matcher matcher = regex.matcher(newPwdEdit.getText().toString());
                        if (!matcher.matches()) {
                            DialogUtils.showToast(this, "密码必须包含数字及字母");
                            isValid = false;
                        }
                    } else {
                        DialogUtils.showToast(this, "新密码长度必须为8-16位");
                        isValid = false;
                    }
                }

                if (isValid) {
                    // The request is sent only when checkLogin returns true. Otherwise this
                    // handler does nothing further.
                    boolean islogin = checkLogin(true, false, false);
                    if (islogin) {
                        RequestParams params = RequestBuilder.forCommand("change_password")
                                .addParam("userId", UserSession.user.getId())
                                .addParam("oldPassword", oldPwdEdit.getText().toString().trim())
                                .addParam("newPassword", newPwdEdit.getText().toString().trim()).build();
                        DialogUtils.showLoading(this);

                        ApiClient.post(params, new HttpCallback<String>() {
                            @Override
                            public void handleSuccess(String responseString) {
                                if (!hasTokenError(responseString)) {
                                    // The raw response is parsed into AppointmentResultBean for
                                    // its success flag and its error list.
                                    AppointmentResultBean responseBean = JSONObject.parseObject(responseString,
                                            AppointmentResultBean.class);
                                    DialogUtils.dismissLoading();
                                    if (responseBean.isSuccess()) {
                                        // Registered listeners are notified before this screen
                                        // hands over to the success screen.
                                        EventManager.getInstance().notifyListeners();
                                        Intent intent = new Intent(ZRQModifyPasswordActivity.this,
                                                ZRQModifyPwdSuccessfulActivity.class);
                                        intent.putExtra("phone_num", "phoneNumString");
                                        startActivity(intent);
                                        finish();
                                        // The session is cleared after the success screen has been
                                        // started, so any code that runs later sees no signed-in
                                        // user and no depository account.
                                        UserSession.user = null;
                                        UserSession.rockPayAccount = null;
                                    } else {
                                        // Only the message of the first entry in the error list is
                                        // shown.
                                        DialogUtils.showToast(ZRQModifyPasswordActivity.this, responseBean.getError()
                                                .get(0).getMessage());
                                    }
                                }
                            }

                            @Override
                            public void handleFailure(String errorString) {
                                DialogUtils.dismissLoading();
                                DialogUtils.showToast(ZRQModifyPasswordActivity.this, "修改失败，请联系客服");
                            }
                        });
                    }
                }
                break;
        }
    }
}
