/*
 * Base activity that gives each screen shared checks, navigation and handling of server errors.
 * The checks for login, the fund-custody account, the main card and the trade password return
 * false when a requirement is missing, and most of them show a dialog whose button leads to a fix.
 * Server replies go through the error helpers, which parse the "error" list. A "tokenInvalid"
 * entry raises a single forced-logout dialog that clears UserSession; other errors are shown as a
 * toast. Results of screens started with request codes 101 and 202 are dispatched to the
 * overridable onLoginResult, onLoginCancelled and onLogout hooks. onResume clears the session when
 * a stored timestamp is more than ten minutes old.
 */
package com.selveren.finace.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.selveren.finace.MainActivity;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.ErrorBean;
import com.selveren.finace.model.RockPayPageBean;
import com.selveren.finace.services.FundAccountManager;
import com.selveren.finace.services.RockPayService;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.IosParentDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZRQBaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every subclass that calls super.onCreate reaches the push agent's app-start call, so it
        // is reported for each screen.
        super.onCreate(savedInstanceState);
        // 抽取调用umeng统计应用打开次数，页面调用代码
        PushAgent.getInstance(this).onAppStart();
    }

    /** r7's FragmentActivity only sees the older form, so a support Fragment in a layout's fragment tag goes there. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return "fragment".equals(name) ? onCreateView(name, context, attrs) : super.onCreateView(parent, name, context, attrs);
    }

    /***
     * 判断是否已经绑定主卡 如果未绑定提示绑卡
     */
    public final boolean checkMainCardBound(String actionTip) {
        // Returns false straight away and does not wait for the dialog. Choosing the positive
        // button starts bindBankCard, which itself checks login again.
        if (!FundAccountManager.getInstance().hasDefaultAccount()) {
            DialogUtils.showDialog(this, "提示", "您未绑定主银行卡，绑定后可" + actionTip, "前去绑卡", new IosParentDialog.OnSimplePositiveClickListener() {
                @Override
                public void onPositiveClickListener() {
                    bindBankCard();// 绑定银行卡
                }
            });
            return false;
        }
        return true;
    }

    /***
     * 判断是否已经设置交易密码 如果未设置则提示设置交易密码
     */
    public final boolean checkTradePassword() {
        // The dialog appears only when the custody account exists and has a non-null status other
        // than "PASSWORDED". With no account or a null status this returns true, so callers that
        // need an account must also call checkFundAccountOpened.
        if (UserSession.rockPayAccount != null && UserSession.rockPayAccount.getStatus() != null && !"PASSWORDED".equals(UserSession.rockPayAccount.getStatus())) {
            // 交易密码未设置
            DialogUtils.showDialog(this, "提示", "为了您的账户安全，须先设置交易密码", "去设置", new IosParentDialog.OnSimplePositiveClickListener() {
                @Override
                public void onPositiveClickListener() {
                    startActivity(new Intent(ZRQBaseActivity.this, ZRQModifyDepositoryPwdActivity.class));
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 检测是否开通资金存管账户。
     * @param needOpen
     *            未开通账户时是否需要开通账户
     * @return 是否开通
     */
    public final boolean checkFundAccountOpened(boolean needOpen) {
        // With needOpen false a missing account gives a silent false with no dialog.
        if (UserSession.rockPayAccount == null) {
            if (needOpen) {
                DialogUtils.showDialog(this, "提示", "需开通资金存管账户才能完成操作，去开通?", "去开通", new IosParentDialog.OnSimplePositiveClickListener() {
                    @Override
                    public void onPositiveClickListener() {
                        openFundAccount();// 开通资金存管账户
                    }
                });
            }
            return false;
        }
        return true;
    }

    /***
     * 判断是否已经登陆 如果未登陆,跳到登陆页面进行登陆
     */
    public final boolean checkLogin(boolean needLogin, boolean isBackToLastPage, boolean isNeedSetGesturesPassword) {
        // Logged in means a session user with a non-empty id; anything else returns false, whether
        // or not a screen is opened.
        if (UserSession.user != null && !TextUtils.isEmpty(UserSession.user.getId())) {
            return true;
        } else {// 未登录，跳转登录界面
            // Nothing is opened while DialogUtils reports locked. Otherwise the stored user id and
            // that id's gesture flag choose the screen: no stored id, or no gesture password,
            // opens the login screen with the three flags; a stored gesture password opens gesture
            // verification. Both use request code 101, so onActivityResult routes the outcome.
            if (needLogin && !DialogUtils.isLocked()) {
                String id = (String) PreferenceUtils.get(this, "user_id", "");
                if (TextUtils.isEmpty(id)) {
                    Intent login = new Intent(this, ZRQLoginActivity.class);
                    login.putExtra("is_inner_to_login", true);
                    login.putExtra("backToLastPage", isBackToLastPage);
                    login.putExtra("needSetGesturesPasswordAfterLogined", isNeedSetGesturesPassword);
                    this.startActivityForResult(login, 101);
                } else if (!(Boolean) (PreferenceUtils.get(this, id + "haveGesturePwd", false))) {
                    Intent login = new Intent(this, ZRQLoginActivity.class);
                    login.putExtra("is_inner_to_login", true);
                    login.putExtra("backToLastPage", isBackToLastPage);
                    login.putExtra("needSetGesturesPasswordAfterLogined", isNeedSetGesturesPassword);
                    this.startActivityForResult(login, 101);
                } else {
                    Intent gestures = new Intent(this, ZRQGestureVerifyActivity.class);
                    this.startActivityForResult(gestures, 101);
                }
            }
            return false;
        }
    }

    /**
     * 跳转到收银台
     * @param keyString
     */
    public final void startPayment(String keyString, PaymentType type) {
        // The body is built from null params and is therefore the empty string.
        Intent intent = new Intent(this, ZRQPayMentActivity.class);
        intent.putExtra("body", buildQueryString(null));
        intent.putExtra("key", keyString);
        intent.putExtra("type", type.name());
        startActivity(intent);
    }

    /**
     * 构造query字符串
     * @param params
     * @return
     */
    public static String buildQueryString(Map<String, String> params) {
        // Null or empty params give "". Otherwise each entry is appended as key=value followed by
        // "&", and the last "&" is cut off: {a=1, b=2} gives "a=1&b=2" or "b=2&a=1", because the
        // order comes from HashMap key iteration. Keys and values are concatenated as given.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        String queryString = "";
        StringBuffer query = new StringBuffer();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                query.append(key + "=" + params.get(key) + "&");
            }
            queryString = query.toString();
            queryString = queryString.substring(0, queryString.length() - 1);

        }
        return queryString;
    }

    /**
     * 打开通用网页
     * @param url
     * @param title
     */
    public final void openWebView(String url, String title) {
        Intent intent = new Intent(this, ZRQJsBridgeWebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Plain pages are tagged NONE so the web screen gets the same "type" extra as
        // openWebViewWithType.
        intent.putExtra("type", PaymentType.NONE.name());
        startActivity(intent);
    }

    /**
     * 打开通用网页
     * @param url
     * @param title
     */
    public final void openWebViewWithType(String url, String title, PaymentType type) {
        Intent intent = new Intent(this, ZRQJsBridgeWebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("type", type.name());
        startActivity(intent);
    }

    /**
     * 打开通用网页并回传结果
     * @param url
     * @param title
     */
    public final void openWebViewForResult(String url, String title, PaymentType type, int requestCode) {
        Intent intent = new Intent(this, ZRQJsBridgeWebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("type", type.name());
        startActivityForResult(intent, requestCode);
    }

    /***
     * 开通存管账户
     */
    public final void openFundAccount() {
        // Without a login checkLogin opens the login screen and no request is sent; the user must
        // trigger this again after logging in.
        if (checkLogin(true, false, false)) {
            DialogUtils.showLoading(this);
            RockPayService.getInstance().openPersonalAccount(new HttpCallback<RockPayPageBean>() {
                @Override
                public void handleFailure(String errMessage) {
                    DialogUtils.saveRequestLog("", errMessage);
                    DialogUtils.dismissLoading();
                    DialogUtils.showToast(ZRQBaseActivity.this, "数据请求出错");
                }

                @Override
                public void handleSuccess(RockPayPageBean result) {
                    // Both callbacks write the request log before the loading indicator is
                    // dismissed. The returned data is opened as a web page URL only when the reply
                    // succeeds and carries no token error.
                    DialogUtils.saveRequestLog("", result.getData());
                    DialogUtils.dismissLoading();
                    if (!(ZRQBaseActivity.this.handleTokenInvalid(result.getError()))) {
                        // 登录失效时不继续处理
                        if (result.isSuccess()) {
                            openWebView(result.getData(), "开通资金存管账户");
                        }
                    }
                }
            });
        }
    }

    /***
     * 绑卡
     */
    public final void bindBankCard() {
        if (checkLogin(true, false, false)) {
            DialogUtils.showLoading(this);
            RockPayService.getInstance().bindCard(new HttpCallback<RockPayPageBean>() {
                @Override
                public void handleFailure(String errMessage) {
                    // Only failures are logged for binding, under the "get_bindcard_url" tag.
                    DialogUtils.saveRequestLog("get_bindcard_url", errMessage);
                    DialogUtils.dismissLoading();
                    DialogUtils.showToast(ZRQBaseActivity.this, "数据请求出错");
                }

                @Override
                public void handleSuccess(RockPayPageBean result) {
                    DialogUtils.dismissLoading();
                    if (!(ZRQBaseActivity.this.handleTokenInvalid(result.getError()))) {
                        // 登录失效时不继续处理
                        if (result.isSuccess()) {
                            // The server supplies the bind-card page URL; binding itself happens
                            // in that web page, not in native code.
                            openWebView(result.getData(), "绑定银行卡");
                        }
                    }
                }
            });
        }
    }

    /***
     * 拨打客服电话
     */
    public final void callService() {
        final String num = "4001234567";
        // The dialog shows the hotline number. Confirming opens the dialer with it filled in via
        // ACTION_DIAL and does not place the call, and the new-task flag starts the dialer in its
        // own task.
        DialogUtils.showDialog(this, "呼叫", num, "确定", new IosParentDialog.OnSimplePositiveClickListener() {
            @Override
            public void onPositiveClickListener() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, "取消", null);
    }

    /**
     * Only the first error's message is compared with the three captcha failure codes. A null
     * first entry or null message counts as not a captcha error.
     */
    public static boolean isCaptchaError(List<ErrorBean> error) {
        if (error != null && error.size() > 0) {
            if (error.get(0) == null) {
                return false;
            }
            String errorCode = error.get(0).getMessage();
            if (errorCode == null) {
                return false;
            }

            return errorCode.equals("MOBILE_CAPTCHA_INVALID") 
                    || errorCode.equals("短信记录不存在")
                    || errorCode.equals("RD000009");
        }
        return false;
    }

    public final String getErrorMessage(String jsonData) {
        // Parses the "error" array out of the raw reply and gives the message of its last entry.
        List<ErrorBean> errors = JsonUtils.parseList(jsonData, ErrorBean.class, "error");
        return getErrorMessage(errors);
    }

    /**
     * Shows the server's errors (a token error logs out); true when there were any.
     */
    public final boolean handleErrorJson(List<ErrorBean> errors) {
        // An empty or missing list returns false with no UI, so callers go on to treat the reply
        // as a success.
        if (errors == null || errors.isEmpty()) {
            return false;
        }
        // A token error shows only the logout dialog, not a toast as well.
        if (!handleTokenInvalid(errors)) {
            DialogUtils.showToast(this, getErrorMessage(errors));
        }
        return true;
    }

    /**
     * True means the reply carried errors that have already been shown, so the caller should stop.
     */
    public final boolean isErrorResponse(String jsonData) {
        return handleErrorJson(JsonUtils.parseList(jsonData, ErrorBean.class, "error"));
    }

    public String getErrorMessage(List<ErrorBean> error) {
        String errorMessage = "数据请求出错";
        if (error != null && error.size() > 0) {
            // The last error in the list supplies the message (the default when it has none), and
            // two known codes are turned into readable text.
            String message = error.get(error.size() - 1).getMessage();
            // Example: messages ["x", "MOBILE_CAPTCHA_INVALID"] give the invalid-captcha text,
            // while ["MOBILE_CAPTCHA_INVALID", "x"] give "x", because only the last entry counts.
            errorMessage = message == null ? errorMessage : message;
            if (errorMessage.equals("MOBILE_CAPTCHA_INVALID")) {
                errorMessage = "手机验证码无效";
            } else if (errorMessage.equals("idNumber is invalid")) {
                errorMessage = "身份证信息无效";
            }
        }
        return errorMessage;
    }

    public final boolean hasTokenError(String jsonData) {
        List<ErrorBean> errors = JsonUtils.parseList(jsonData, ErrorBean.class, "error");
        // True means a token error was found and the logout dialog has been raised or is already
        // up.
        return handleTokenInvalid(errors);
    }

    /**
     * Returns true at the first "tokenInvalid" entry. The shared UserSession.tokenErrorShown flag
     * lets only one logout dialog appear even when several requests or screens report expiry, and
     * it is reset only when that dialog is confirmed.
     */
    public final boolean handleTokenInvalid(List<ErrorBean> error) {
        if (error != null && error.size() > 0) {
            // 异地登录-强制下线弹窗提示
            for (ErrorBean item : error) {
                if (item.getType().equals("tokenInvalid")) {
                    if (!UserSession.tokenErrorShown) {
                        UserSession.tokenErrorShown = true;
                        DialogUtils.showDialog(this, "退出提示",
                                             "您的账户已在另一台设备登录或者状态已过期您已被强制下线",
                                             "知道了",
                                             new IosParentDialog.OnSimplePositiveClickListener() {
                            @Override
                            public void onPositiveClickListener() {
                                // Confirming clears the stored user name and login flag and the
                                // in-memory user and custody account. It also re-arms the dialog
                                // flag, runs the onLogout hook and closes every screen except
                                // MainActivity.
                                PreferenceUtils.remove(ZRQBaseActivity.this, "user_name");
                                PreferenceUtils.put(ZRQBaseActivity.this, "user_logined", false);
                                UserSession.user = null;
                                UserSession.rockPayAccount = null;
                                UserSession.tokenErrorShown = false;
                                onLogout();
                                // 首页以外的页面关闭
                                if (!(ZRQBaseActivity.this instanceof MainActivity)) {
                                    finish();
                                }
                            }
                        }, "", null, false);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no stored timestamp the default is the current time, so the gap is 0 and nothing is
        // cleared. Example: a value stored 11 minutes ago gives 660000 ms, which exceeds 600000
        // ms, so the user and custody account are dropped and the login flag is set to false.
        long startTime = (Long) PreferenceUtils.get(this, "app_run_in_background_shared_key", System.currentTimeMillis());
        long currentTime = System.currentTimeMillis(); // 获取系统时间
        if ((currentTime - startTime) > (10 * 60 * 1000)) {// 超过10分钟则清空登录状态
            UserSession.user = null;
            UserSession.rockPayAccount = null;
            PreferenceUtils.put(this, "user_logined", false);
        }
        // 友盟统计日志页面代码
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计日志页面代码
        MobclickAgent.onPause(this);
    }

    /**
     * super is not called, so the activity's view and fragment state are not written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存页面状态
    }

    /**
     * 登录成功后的操作
     * @param data
     */
    public void onLoginResult(Intent data) {
    }

    /**
     * 用户取消操作
     */
    public void onLoginCancelled() {

    }

    /**
     * Called after the forced-logout dialog is confirmed, and when a screen started with request
     * 202 returns result 202.
     */
    public void onLogout() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 (login or gesture verification) with result 201 counts as a login; any other
        // result on 101 counts as cancelled.
        super.onActivityResult(requestCode, resultCode, data);
        if (!this.getClass().getName().equals("ZRQLoginActivity")) {
            if (requestCode == 101) {
                if (resultCode == 201) {
                    onLoginResult(data);
                } else {
                    onLoginCancelled();
                }
            } else if (requestCode == 202 && resultCode == 202) {
                onLogout();
            }
        }
    }
}
