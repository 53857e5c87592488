/*
 * Shows the user's bank cards in a hosted list fragment and drives binding and unbinding of cards.
 * The fragment reports back through the AccountSelectionListener callbacks: a selected account
 * starts an unbind, loading changes toggle the add button, and a loaded list decides which tip
 * text is shown. Unbinding takes two network steps. First an SMS captcha is requested for the
 * logged-in user's mobile. Then the code typed into a VerificationCodeDialog is sent with the
 * unbind request, and the returned account list replaces the shared UserSession.fundAccounts and
 * is redrawn in the fragment.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.SMSType;
import com.selveren.finace.fragment.BankCardListFragment;
import com.selveren.finace.model.BindcardRockpayBean;
import com.selveren.finace.model.FundAccount;
import com.selveren.finace.services.AccountSelectionListener;
import com.selveren.finace.services.FundAccountManager;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.VerificationCodeDialog;

import java.util.List;

public class ZRQBankCardListActivity extends ZRQBaseTitleBarActivity implements
        View.OnClickListener, AccountSelectionListener {
    /**
     * Shown and enabled, or hidden and disabled, by onLoadingChanged; its click opens the
     * bind-card flow.
     */
    private Button addButton;
    /**
     * Its text is set only by onAccountsLoaded and depends on whether the user has any secondary
     * cards.
     */
    private TextView tipView;
    /**
     * Created with the activity object rather than in onCreate, so onBackPressed and the unbind
     * success handler can always reach it; onCreate only attaches it to the bankcard_list_fragment
     * container.
     */
    BankCardListFragment listFragment = new BankCardListFragment();
    /**
     * Null until the first captcha is sent. It is kept afterwards so that a resend restarts the
     * countdown on the dialog already showing instead of stacking a second dialog.
     */
    VerificationCodeDialog verifyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_list);
        initTitleBar("我的银行卡");
        addButton = (Button) findViewById(R.id.add_button);
        tipView = (TextView) findViewById(R.id.tip_tv);
        // This activity is the click listener, so onClick below handles this button.
        addButton.setOnClickListener(this);

        // 获取管理器
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 开启事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 添加Fragment
        transaction.add(R.id.bankcard_list_fragment, listFragment);
        // 提交事务
        transaction.commit();
    }

    /**
     * Only addButton is given this listener here, so the view id is not checked and every click
     * goes to the base class's bindBankCard, which requires login first.
     */
    @Override
    public void onClick(View v) {
        bindBankCard();
    }

    /**
     * Requests an unbind captcha and, on success, shows or reuses the verification dialog whose
     * completion sends the actual unbind request. The dialog's resend action calls this method
     * again, so each resend is a fresh captcha request. A loading indicator is up while each
     * request runs and is dismissed in every callback branch.
     */
    private void unbindCard(final FundAccount account) {
        DialogUtils.showLoading(this);
        // UserSession.user is read without a null check, so a logged-in user is assumed here and
        // again when the dialog is built.
        FinanceApi.getInstance().sendCaptcha(UserSession.user.getMobile(),
                SMSType.CONFIRM_ROCKPAY_UNBINDCARD, new HttpCallback<String>() {
                    @Override
                    public void handleFailure(String errMessage) {
                        DialogUtils.dismissLoading();
                        DialogUtils.showToast(ZRQBankCardListActivity.this,
                                "数据请求出错");
                    }

                    @Override
                    public void handleSuccess(String response) {
                        DialogUtils.dismissLoading();
                        // A token error is handled by the base class, which shows the
                        // forced-logout dialog, so nothing more is done with this reply.
                        if (hasTokenError(response)) {
                            return;
                        }
                        // Boolean.valueOf(String) is true only for "true" in any case and false
                        // for anything else, including null. A missing "success" field therefore
                        // takes the send-failed branch.
                        Boolean isSuccess = Boolean
                                .valueOf(JsonUtils.getJsonString("success",
                                        response));
                        if (!isSuccess) {
                            DialogUtils.showToast(ZRQBankCardListActivity.this,
                                    "验证码发送失败");
                        } else {
                            // A dialog that is still showing (the resend case) only gets its
                            // countdown restarted and keeps its existing listener.
                            if (verifyDialog != null && verifyDialog.isShowing()) {
                                verifyDialog.startTime();
                            } else {
                                // The completion listener is attached only when a dialog is
                                // created, so the account it captures is the one passed on the
                                // call that created it.
                                verifyDialog = new VerificationCodeDialog(
                                        ZRQBankCardListActivity.this,
                                        UserSession.user.getMobile());
                                verifyDialog.startTime();
                                verifyDialog
                                        .setOnCompleteListener(new VerificationCodeDialog.OnCompleteListener() {
                                            @Override
                                            public void onComplete(
                                                    String inputContent) {
                                                DialogUtils
                                                        .showLoading(ZRQBankCardListActivity.this);
                                                // The unbind request carries the typed captcha, the
                                                // bank enum's name and the account id, in that
                                                // order.
                                                FinanceApi
                                                        .getInstance()
                                                        .unbindBankRockpay(
                                                                inputContent,
                                                                account.getAccount()
                                                                        .getBank()
                                                                        .name(),
                                                                account.getId(),
                                                                new HttpCallback<BindcardRockpayBean>() {

                                                                    @Override
                                                                    public void handleFailure(
                                                                            String errMessage) {
                                                                        // On a network failure the countdown is stopped and
                                                                        // the dialog closed before the error toast, so the
                                                                        // user has to start the unbind again.
                                                                        if (verifyDialog != null
                                                                                && verifyDialog
                                                                                        .isShowing()) {
                                                                            verifyDialog
                                                                                    .cancelTime();
                                                                            verifyDialog
                                                                                    .dismiss();
                                                                        }
                                                                        DialogUtils
                                                                                .dismissLoading();
                                                                        DialogUtils
                                                                                .showToast(
                                                                                        ZRQBankCardListActivity.this,
                                                                                        "数据请求出错");
                                                                    }

                                                                    @Override
                                                                    public void handleSuccess(
                                                                            BindcardRockpayBean result) {
                                                                        DialogUtils
                                                                                .dismissLoading();
                                                                        // For an expired login the base class has already
                                                                        // shown its logout dialog. Only the captcha dialog
                                                                        // is closed here, and the card list is left as it
                                                                        // is.
                                                                        if (handleTokenInvalid(result
                                                                                .getError())) {
                                                                            // 登录失效处理
                                                                            if (verifyDialog != null
                                                                                    && verifyDialog
                                                                                            .isShowing()) {
                                                                                verifyDialog
                                                                                        .cancelTime();
                                                                                verifyDialog
                                                                                        .dismiss();
                                                                            }
                                                                        } else if (!result
                                                                                .isSuccess()) {
                                                                            // A wrong or missing captcha keeps the dialog open
                                                                            // with an error message, so the user can retype it
                                                                            // or resend without choosing the card again.
                                                                            if (isCaptchaError(result
                                                                                    .getError())) {
                                                                                if (verifyDialog != null
                                                                                        && verifyDialog
                                                                                                .isShowing()) {
                                                                                    verifyDialog
                                                                                            .setErrorMessage("验证码错误");
                                                                                }
                                                                            } else {
                                                                                // Any other server failure closes the dialog and
                                                                                // reports that the unbind failed.
                                                                                if (verifyDialog != null
                                                                                                && verifyDialog
                                                                                                        .isShowing()) {
                                                                                    verifyDialog
                                                                                            .cancelTime();
                                                                                    verifyDialog
                                                                                            .dismiss();
                                                                                }
                                                                                DialogUtils
                                                                                        .showToast(
                                                                                                ZRQBankCardListActivity.this,
                                                                                                "银行卡解绑失败");
                                                                            }
                                                                        } else {
                                                                            // On success the dialog is closed before the list is
                                                                            // refreshed.
                                                                            if (verifyDialog != null
                                                                                            && verifyDialog
                                                                                                    .isShowing()) {
                                                                                verifyDialog
                                                                                        .cancelTime();
                                                                                verifyDialog
                                                                                        .dismiss();
                                                                            }
                                                                            // The reply holds the account list after the unbind.
                                                                            // It is stored in the shared session before the
                                                                            // fragment is redrawn, so other screens reading
                                                                            // UserSession.fundAccounts see the same list.
                                                                            UserSession.fundAccounts = result
                                                                                    .getData();
                                                                            listFragment.showAccounts(UserSession.fundAccounts);
                                                                            DialogUtils
                                                                                    .showToast(
                                                                                            ZRQBankCardListActivity.this,
                                                                                            "解绑成功");
                                                                        }
                                                                    }
                                                                });
                                            }

                                            @Override
                                            public void onResend() {
                                                // Re-enters unbindCard with the same account.
                                                // Because the dialog is showing at that point, only
                                                // its countdown is restarted.
                                                unbindCard(account);
                                            }
                                        });
                            }
                        }
                    }
                });
    }

    /**
     * A selection in the fragment goes straight to the captcha request; no confirmation step is
     * shown in this activity.
     */
    @Override
    public final void onAccountSelected(final FundAccount account) {
        unbindCard(account);
    }

    @Override
    public final void onLoadingChanged(boolean show) {
        // The show flag sets the enabled state directly, so the button is enabled exactly when it
        // is visible.
        addButton.setEnabled(show);
        if (show) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAccountsLoaded(List<FundAccount> result) {
        // With a null list the single-card tip is shown, the same text as when no secondary cards
        // exist.
        if (result != null) {
            // If at least one non-default (secondary) account exists, the tip explains the
            // main-card and secondary-card rules. Otherwise it describes the single-card rules.
            // Both texts end with the support contact lines.
            List<FundAccount> nonDefaultAccounts = FundAccountManager.getInstance()
                    .filterNonDefaultAccounts(result);
            if (nonDefaultAccounts.size() > 0) {
                tipView.setText("提示:"
                        + "\n1、只能绑定一张主卡;"
                        + "\n2、副卡只能用于充值，主卡可用于提现和充值;"
                        + "\n3、只有在交易账户余额和在投金额均为零时才能更换主卡;"
                        + "\n4、其它情况请联系示例理财客服微信： service_demo(小助手)；"
                        + "客服热线：400-1234-567（工作日9：00-19：00）。");
            } else {
                tipView.setText("提示:"
                        + "\n1、只能绑定一张银行卡,可用于提现和充值;"
                        + "\n2、只有在交易账户余额和在投金额均为零时才能更换银行卡;"
                        + "\n3、其它情况请联系示例理财客服微信： service_demo(小助手)；"
                        + "客服热线：400-1234-567（工作日9：00-19：00）。");
            }
        } else {
            tipView.setText("提示:"
                    + "\n1、只能绑定一张银行卡,可用于提现和充值;"
                    + "\n2、只有在交易账户余额和在投金额均为零时才能更换银行卡;"
                    + "\n3、其它情况请联系示例理财客服微信： service_demo(小助手)；"
                    + "客服热线：400-1234-567（工作日9：00-19：00）。");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the fragment's action sheet when it is showing, and leaves the screen
        // only on a later press.
        if (null != listFragment.actionSheet && listFragment.actionSheet.isShowing()) {
            listFragment.actionSheet.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
