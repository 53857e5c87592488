/*
 * Gathers the app's server calls. Each request method builds a command with RequestBuilder and
 * posts it through ApiClient. Most of them add the logged-in user's id or name from UserSession,
 * and the caller's callback gets the outcome. The instance methods handle a risk check switch.
 * checkRiskSwitch uses a cached JSON answer from preferences or fetches a new one, and
 * parseRiskSwitch turns it into a boolean. checkInvestmentPermission combines that boolean with
 * the user's investment capability grade. Every method that reads UserSession.user needs a
 * logged-in user.
 */
package com.selveren.finace.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import cn.finalteam.toolsfinal.StringUtils;

import com.selveren.finace.ZRQExitApplication;
import com.selveren.finace.enumss.PaymentChannel;
import com.selveren.finace.enumss.SMSType;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

@SuppressLint("DefaultLocale")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class FinanceApi {
    private static FinanceApi instance = null;
    /**
     * Lazily created, synchronized singleton; the static methods do not need it.
     */
    public static synchronized FinanceApi getInstance(){
        if (instance== null) {
            instance = new FinanceApi();
        }

        return instance;
    }

    /**
     * 验证码
     */
    public static <T> void sendCaptcha(String mobile, SMSType smsType, HttpCallback<T> httpCallback) {
        // checkUser is always sent as "false", and smsType is sent as its toString value.
        ApiClient.post(RequestBuilder.forCommand("sendcaptcha")
                .addParam("userId", UserSession.user.getId())
                .addParam("smsType", smsType.toString())
                .addParam("mobile", mobile)
                .addParam("checkUser", "false")
                .build(), httpCallback);
    }

    /**
     * 开户
     */
    public static <T> void openBankAccount(String accountId, String accountName, String bindCard, String cardPhone, String bank, HttpCallback<T> callback){
        // The bank code is upper-cased with the default locale, so "abc" becomes "ABC"; bank must
        // not be null. Identity fields come from the caller and are not taken from the session.
        ApiClient.post(RequestBuilder.forCommand("openbankaccount")
                .addParam("userId", UserSession.user.getId())
                .addParam("idNumber", accountId)
                .addParam("userName", accountName)
                .addParam("bindCard", bindCard)
                .addParam("cardPhone", cardPhone)
                .addParam("bank", bank.toUpperCase())
                .build(), callback);
    }

    /**
     * 绑卡
     */
    public static <T> void bindCardRockpay(String bindCard, String cardPhone, String defaultAccount, String bank, HttpCallback<T> callback){
        // Unlike openBankAccount, the name and id number come from the session user, not from the
        // arguments.
        ApiClient.post(RequestBuilder.forCommand("bindcardrockpay")
                .addParam("userId", UserSession.user.getId())
                .addParam("bindCard", bindCard)
                .addParam("cardPhone", cardPhone)
                .addParam("userName", UserSession.user.getName())
                .addParam("idNumber", UserSession.user.getIdNumber())
                .addParam("defaultAccount", defaultAccount)
                .addParam("bank", bank.toUpperCase())
                .build(), callback);
    }

    /**
     * 解绑卡
     */
    public static <T> void unbindBankRockpay(String code, String bank, String fundAccount, HttpCallback<T> callback){
        // The code argument is sent under the key captcha.
        ApiClient.post(RequestBuilder.forCommand("unbindbankrockpay")
                .addParam("userId", UserSession.user.getId())
                .addParam("captcha", code)
                .addParam("bank", bank.toUpperCase())
                .addParam("fundAccountId", fundAccount)
                .build(), callback);
    }

    /**
     * 卡bin查询
     */
    public static <T> void queryCardBin(String cardbin, HttpCallback<T> callback){
        ApiClient.post(RequestBuilder.forCommand("rockpay_cardbinquery")
                .addParam("userId", UserSession.user.getId())
                .addParam("cardBin", cardbin)
                .build(),callback);
    }

    /**
     * 账户查询
     */
    public static <T> void queryBankAccount(HttpCallback<T> httpCallback) {
        ApiClient.post(RequestBuilder.forCommand("querybankaccount")
                .addParam("userId", UserSession.user.getId())
                .build(), httpCallback);
    }

    /**
     * 提现操作时间段
     */
    public static <T> void queryWithdrawOperateTime(HttpCallback<T> httpCallback){
        // Sends no user data; the client type is always "android".
        ApiClient.post(RequestBuilder.forCommand("is_withdraw_operatetime")
                .addParam("clientType", "android")
                .build(), httpCallback);
    }

    /**
     * 写入资金账户
     */
    public static <T> void uploadFundAccount(String mobile, String accountId, String branchName, String province, String city, HttpCallback<T> httpCallback){
        // mobile and accountId are always sent.
        RequestBuilder requestBuilder = RequestBuilder.forCommand("fundaccount_upload")
                .addParam("mobile", mobile)
                .addParam("accountId", accountId);
        // branch, province and city are each added only when non-empty, so a null or "" value
        // leaves that key out.
        if (!TextUtils.isEmpty(branchName))
            requestBuilder.addParam("branch",branchName);
        if (!TextUtils.isEmpty(province))
            requestBuilder.addParam("province", province);
        if (!TextUtils.isEmpty(city))
            requestBuilder.addParam("city", city);

        ApiClient.post(requestBuilder.build(), httpCallback);
    }

    /**
     * 充值限额
     */
    public static <T> void queryRechargeLimit(PaymentChannel paymentChannel, String isRecharge, HttpCallback<T> callback){
        // name() gives the enum constant's declared name, whatever toString returns.
        ApiClient.post(RequestBuilder.forCommand("recharge_limit")
                .addParam("paymentChannel", paymentChannel.name())
                .addParam("isRecharge", isRecharge)
                .build(), callback);
    }

    /**
     * 月有还款项统计
     */
    public static <T> void queryMonthlyRepaymentStatistics(String from, String to, HttpCallback<T> httpCallback){
        ApiClient.post(RequestBuilder.forCommand("summonthly_repayment_statistics")
                .addParam("userId", UserSession.user.getId())
                .addParam("from", from)
                .addParam("to", to)
                .build(), httpCallback);
    }

    /**
     * 月还款的日列表
     */
    public static <T> void queryMonthlyRepaymentDays(String from, String to, HttpCallback<T> httpCallback){
        ApiClient.post(RequestBuilder.forCommand("summonthly_repayment_days")
                .addParam("userId", UserSession.user.getId())
                .addParam("from", from)
                .addParam("to", to)
                .build(), httpCallback);
    }

    /**
     * 还款列表
     */
    public static <T> void queryRepaymentList(String from, String to, boolean asc, int pageNumber, int pageSize, HttpCallback<T> httpCallback){
        // Numbers are sent as decimal strings, so page 2 goes as "2". asc is sent as the text
        // "true" or "false".
        ApiClient.post(RequestBuilder.forCommand("repayment_list")
                .addParam("userId", UserSession.user.getId())
                .addParam("pageNumber", String.valueOf(pageNumber))
                .addParam("pageSize", String.valueOf(pageSize))
                .addParam("asc", asc? "true":"false")
                .addParam("from", from)
                .addParam("to", to)
                .build(), httpCallback);
    }

    /**
     * 账户信息
     */
    public static <T> void queryAccountSummary(HttpCallback<T> httpCallback){
        ApiClient.post(RequestBuilder.forCommand("get_my_account_summary_nosycfrombank")
                .addParam("userId", UserSession.user.getId())
                .build(), httpCallback);
    }

    /**
     * 最新债券通知
     */
    public static <T> void queryLatestCreditAssign(HttpCallback<T> latestCreditassignCallback){
        // Unlike most requests here, this one reads nothing from UserSession.
        ApiClient.post(RequestBuilder.forCommand("get_latest_creditassign")
                .addParam("userId", "")
                .build(), latestCreditassignCallback);
    }

    /**
     * 检测结果回调
     */
    public interface BooleanResultCallback {
        void onResult(boolean result);
    }

    /**
     * Checks the preference cache before any network call.
     */
    public void checkRiskSwitch(final BooleanResultCallback callback) {
        // 检测是否存在配置
        String sw = (String) PreferenceUtils.get(
                ZRQExitApplication.getAppContext(),
                "riskSwitch", "");

        // A non-empty cached answer is parsed with no network call, and it stays in use until that
        // preference is removed.
        if (!TextUtils.isEmpty(sw)) {
            parseRiskSwitch(sw, callback);
        } else {
            fetchRiskSwitch(callback);
        }
    }

    /**
     * Posts to a fixed absolute URL instead of the default endpoint; the raw response is cached
     * only when its success field is true, so a rejected check is asked again next time.
     */
    public void fetchRiskSwitch(final BooleanResultCallback callback) {
        String apiUrl = "https://apic.example/api/security/check/v1/switch";
        ApiClient.postTo(apiUrl, RequestBuilder
                .forCommand("").build(), new HttpCallback<String>() {
            @Override
            public void handleSuccess(String result) {
                // Boolean.valueOf gives true only for the text "true", in any letter case;
                // anything else is treated as failure and not cached.
                if (Boolean.valueOf(JsonUtils.getJsonString("success", result))) {
                    PreferenceUtils.put(ZRQExitApplication.getAppContext(),
                            "riskSwitch", result);
                }
                // Parsed whether or not it was cached, so the callback always gets exactly one
                // result.
                parseRiskSwitch(result, callback);
            }

            @Override
            public void handleFailure(String error) {
                // A network failure counts as disabled.
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * The result is true only when json is non-empty, success reads "true" and data reads "true".
     * For example, success "true" with data "false" gives false, and an empty json gives false.
     * Each path calls a non-null callback exactly once.
     */
    public static void parseRiskSwitch(String json,
                                        BooleanResultCallback callback) {
        if (!TextUtils.isEmpty(json)) {
            boolean success = Boolean.valueOf(JsonUtils.getJsonString(
                    "success", json));
            boolean enabled = Boolean.valueOf(JsonUtils.getJsonString(
                    "data", json));

            if (success) {
                if (callback != null) {
                    callback.onResult(enabled);
                }
            } else {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Reads UserSession.user inside the callback, that is, when the switch answer arrives.
     */
    public void checkInvestmentPermission(final BooleanResultCallback callback) {
        checkRiskSwitch(new BooleanResultCallback() {
            @Override
            public void onResult(boolean result) {
                // Only a user with an empty capability grade gets the switch value; any user with
                // a grade gets false, whatever the switch says.
                if (StringUtils
                        .isEmpty(UserSession.user
                                .getInvestmentCapabilityGrade())) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });
    }
}
