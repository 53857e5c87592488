/*
 * Lets a user sign in with a phone number or user name and a password, then fills the session and
 * saved preferences and moves on to the next screen. onCreate reads launch flags and a phone
 * number from the intent, falling back to the number saved by the last successful login. These
 * flags later decide what the back key does and where a successful login goes. The login click
 * checks both fields and posts a "login" command. On a "SUCCESSFUL" result it stores the user,
 * starts several manager loads, saves the phone, id and logged-in flag, and either returns result
 * 201 to the caller or opens MainActivity, then finishes.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.model.LoginResultBean;
import com.selveren.finace.services.AutoTenderManager;
import com.selveren.finace.services.LoginManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.SocialAccountManager;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

public class ZRQLoginActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView bottomMsgView;
    private Button loginButton, registButton;
    private TextView tipMsgView;
    private String phoneNumber;
    /**
     * When true, a successful login returns result 201 to the caller instead of opening
     * MainActivity, and the back key opens MainActivity.
     */
    boolean isInnerToLogin = false;
    /**
     * When true, the back key is swallowed unless backToLastPage is also set.
     */
    private boolean isModify = false;
    /**
     * Takes priority over every other flag in onBackPressed and always gives the default back
     * behaviour.
     */
    private boolean backToLastPage = false;
    /**
     * Enables the one-time prompt to open the gesture password editor after a successful login.
     */
    boolean needSetGesturePassword = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        isInnerToLogin = getIntent().getBooleanExtra("is_inner_to_login", false);
        isModify = getIntent().getBooleanExtra("isModify", false);
        backToLastPage = getIntent().getBooleanExtra("backToLastPage", false);
        phoneNumber = getIntent().getStringExtra("phoneKey");
        needSetGesturePassword = getIntent().getBooleanExtra("needSetGesturesPasswordAfterLogined", false);
        // The phoneKey extra wins. Otherwise the number written under the same preference key
        // after the last successful login is used, with an empty string when none is stored.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = (String) PreferenceUtils.get(this,
                    "user_phone_number_shared_key", "");
        }
        initTitleBar("登录");
        phoneEdit = (EditText) findViewById(R.id.login_phonenum_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        bottomMsgView = (TextView) findViewById(R.id.login_bottom_msg);
        loginButton = (Button) findViewById(R.id.login_login_button);
        registButton = (Button) findViewById(R.id.login_regist_button);
        tipMsgView = (TextView) findViewById(R.id.login_tipmsg_top);
        // The tip line stays hidden until a field check fails.
        tipMsgView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
        } else {
            phoneEdit.setHint("请输入手机号");
        }
        registButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        bottomMsgView.setOnClickListener(this);
        // In modify mode the title bar's left image is hidden, which matches the back key doing
        // nothing in this mode.
        if (isModify) {
            hideLeftImage();
        }
    }

    @Override
    public void onBackPressed() {
        // Decision order: backToLastPage gives default back; otherwise modify mode does nothing;
        // otherwise an inner login opens MainActivity with type "login"; otherwise default back.
        if (backToLastPage) {
            super.onBackPressed();
        } else {
            if (!isModify) {
                if (isInnerToLogin) {
                    // This screen is finished too, so back from MainActivity does not return here.
                    Intent i = new Intent(this, MainActivity.class);
                    i.putExtra("type", "login");
                    startActivity(i);
                    finish();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_regist_button: {
                startActivity(new Intent(this, ZRQRegistPhoneActivity.class));
                // Finishing here makes the registration screen replace login in the back stack.
                finish();
                break;
            }
            case R.id.login_login_button: {
                final String loginName = phoneEdit.getText().toString();
                final String password = passwordEdit.getText().toString();
                // The name is checked before the password, so when both are empty only the name
                // prompt appears.
                if (TextUtils.isEmpty(loginName)) {
                    tipMsgView.setVisibility(View.VISIBLE);
                    tipMsgView.setText("请输入手机号/用户名");
                } else if (TextUtils.isEmpty(password)) {
                    tipMsgView.setVisibility(View.VISIBLE);
                    tipMsgView.setText("请输入密码");
                } else {
                    RequestParams requestParams = RequestBuilder.forCommand("login")
                            .addParam("loginName", loginName)
                            .addParam("password", password)
                            .build();
                    // The loading dialog is shown before the post, and both callback paths dismiss
                    // it first.
                    DialogUtils.showLoading(this);
                    ApiClient.post(requestParams, new HttpCallback<String>() {
                        @Override
                        public final void handleFailure(String errorMsg) {
                            // A transport failure shows the same message as wrong credentials.
                            DialogUtils.dismissLoading();
                            DialogUtils.showToast(ZRQLoginActivity.this, "输入用户名或密码错误");
                        }

                        @Override
                        public final void handleSuccess(String body) {
                            DialogUtils.dismissLoading();
                            // When the inherited check reports a token error, the body is not
                            // parsed and this callback shows no toast.
                            boolean hasTokenError = hasTokenError(body);
                            try {
                                if (!hasTokenError) {
                                    LoginResultBean loginResultBean =
                                            JSONObject.parseObject(body, LoginResultBean.class);
                                    // Only the exact string "SUCCESSFUL" counts as a login. Any
                                    // other result, including null or empty, falls to the error
                                    // toast.
                                    if (!TextUtils.isEmpty(loginResultBean.getResult()) &&
                                            "SUCCESSFUL".equals(loginResultBean.getResult())) {
                                        DialogUtils.showToast(ZRQLoginActivity.this, "登录成功");
                                        // The session user must be set before the manager calls
                                        // and the gesture block, because the gesture block reads
                                        // the user id from it.
                                        UserSession.user = loginResultBean.getUser();
                                        RockPayAccountManager
                                                .getInstance()
                                                .fetchRockPayAccountForTag(ZRQLoginActivity.this, "application");
                                        StatisticsManager.getInstance().loadStatistics(ZRQLoginActivity.this);
                                        AutoTenderManager.getInstance().loadTenderSetting(ZRQLoginActivity.this);
                                        LoginManager.getInstance().login(loginResultBean.getUser()
                                                .getId(), ZRQLoginActivity.this, "login");
                                        SocialAccountManager.getInstance().loadSocialAccount(
                                                "ZRQNewPersonalCenterFragment");
                                        PreferenceUtils.remove(ZRQLoginActivity.this,
                                                "app_run_in_background_shared_key");
                                        PreferenceUtils.put(ZRQLoginActivity.this,
                                                "user_phone_number_shared_key", loginName);
                                        PreferenceUtils.put(ZRQLoginActivity.this, "user_id", loginResultBean.getUser()
                                                .getId());
                                        PreferenceUtils.put(ZRQLoginActivity.this, "user_logined", true);
                                        // 201 is the result code a caller that started this screen
                                        // for a result receives on success.
                                        if (isInnerToLogin) {
                                            setResult(201);
                                        } else {
                                            startActivity(new Intent(ZRQLoginActivity.this,
                                                    MainActivity.class));
                                        }
                                        // The gesture editor is started after this finish call and
                                        // after MainActivity, so it is the last screen launched.
                                        finish();
                                        if (needSetGesturePassword) {
                                            // Open the gesture password editor once, if none is set yet
                                            boolean haveGesturePwd = (Boolean) PreferenceUtils.get(ZRQLoginActivity.this,
                                                    UserSession.user.getId() + "haveGesturePwd", false);
                                            // Both preference keys are prefixed with the user id,
                                            // so they are tracked per user. For example, on a
                                            // user's first login with no gesture set, both flags
                                            // read false: firstEditGesturePwd is written true and
                                            // the editor opens. On later logins that flag is true
                                            // and the editor is skipped.
                                            if (!(Boolean) PreferenceUtils.get(ZRQLoginActivity.this,
                                                    UserSession.user.getId() + "firstEditGesturePwd", false)
                                                    && !haveGesturePwd) {
                                                PreferenceUtils.put(ZRQLoginActivity.this,
                                                        UserSession.user.getId() + "firstEditGesturePwd", true);
                                                startActivity(new Intent(ZRQLoginActivity.this,
                                                        ZRQGestureEditActivity.class));
                                            }
                                        }
                                    } else {
                                        DialogUtils.showToast(ZRQLoginActivity.this, "输入用户名或密码错误");
                                    }
                                }

                            } catch (Exception e) {
                                // A parse failure or any other exception in the success path shows
                                // the wrong-credentials toast.
                                e.printStackTrace();
                                DialogUtils.showToast(ZRQLoginActivity.this, "输入用户名或密码错误");
                            }
                        }
                    });
                }
                break;
            }
            case R.id.login_bottom_msg: {
                startActivity(new Intent(this, ZRQRetrievePasswordActivity.class));
                break;
            }
            default:
                break;
        }
    }
}
