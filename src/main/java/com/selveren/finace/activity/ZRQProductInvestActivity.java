/*
 * Lets a user enter an amount to lend to one product, optionally attach a coupon, and submit a
 * bid. The product's limits arrive as a serialized intent extra and drive the input hint, the
 * fill-maximum button, the profit preview and validation. Submitting runs `checkInvestInput`, then
 * asks the server whether a risk test is still required. If it is not, the bid page returned by
 * `applyBid` opens in a web view; if it is, a dialog leads to the questionnaire. The two singleton
 * managers are subscribed in `onCreate` and unsubscribed in `onDestroy`: a bought-underlying event
 * closes the screen, and loaded statistics fill the account balance.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.CouponType;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.ErrorBean;
import com.selveren.finace.model.PlacementBean;
import com.selveren.finace.model.ProductListBean;
import com.selveren.finace.model.RockPayPageBean;
import com.selveren.finace.model.StatisticsBean;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.services.RockPayService;
import com.selveren.finace.services.BuyUnderlyingManager;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.IosParentDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品出借页面：输入金额、选择奖券并投标
 */
public class ZRQProductInvestActivity extends ZRQBaseTitleBarActivity implements TextWatcher, View.OnClickListener,
        StatisticsManager.StatisticsListener, BuyUnderlyingManager.BuyUnderlyingListener {
    private TextView balanceText;
    private Button allInvestButton;
    private EditText investAmountEdit;
    private RelativeLayout lotteryLayout;
    private TextView lotterySelectText;
    private TextView profitText;
    private Button paymentButton;

    private TextView accountBalanceText;
    private TextView agreementText;
    private ImageView agreementCheck;

    /**
     * Set once in `onCreate` from the "productInfoBean" extra; its amounts are strings that each
     * handler parses with `Double.valueOf`.
     */
    private ProductListBean productBean;

    /**
     * Coupon chosen in the selection screen; null means none and is sent to `applyBid` as an empty
     * id; cleared on every edit of the amount.
     */
    private PlacementBean selectedPlacement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_invest);

        // The next line dereferences this value, so the launching intent must carry the
        // "productInfoBean" extra.
        productBean = (ProductListBean) getIntent().getSerializableExtra("productInfoBean");
        initTitleBar(productBean.getTitle());

        balanceText = (TextView) findViewById(R.id.tvBalance);
        accountBalanceText = (TextView) findViewById(R.id.tvAccountBalance);
        allInvestButton = (Button) findViewById(R.id.btnAllInvest);
        investAmountEdit = (EditText) findViewById(R.id.etInvestAmount);
        lotteryLayout = (RelativeLayout) findViewById(R.id.rlLottery);
        profitText = (TextView) findViewById(R.id.tvProfit);
        paymentButton = (Button) findViewById(R.id.btnPayment);
        lotterySelectText = (TextView) findViewById(R.id.tvLotterySelect);

        agreementCheck = (ImageView) findViewById(R.id.xieyi_image);
        // The agreement starts checked, so the payment button starts enabled until the user
        // toggles it in `onClick`.
        agreementCheck.setSelected(true);
        agreementText = (TextView) findViewById(R.id.xieyi_text);

        investAmountEdit.addTextChangedListener(this);
        allInvestButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        lotteryLayout.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        agreementCheck.setOnClickListener(this);

        // These registrations are undone in `onDestroy`, so the singletons stop calling back into
        // this activity once it is destroyed.
        BuyUnderlyingManager.getInstance().addListener(this);
        StatisticsManager.getInstance().addListener(this);
        // The result arrives later through `onStatisticsLoaded` or `onStatisticsFailed`.
        StatisticsManager.getInstance().loadStatistics(this);

        // Grouped with two decimals, e.g. a balance of "12345.5" shows as "12,345.50".
        balanceText.setText(DialogUtils.formatNumber(",###,##0.00", Double.valueOf(productBean.getBalance())));
        investAmountEdit.setHint(productBean.getMinAmount() + "元起投," + productBean.getStepAmount() + "元递增");
    }    

    @Override
    public void OnRightButtonClick(View v) {
        super.OnRightButtonClick(v);
        callService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BuyUnderlyingManager.getInstance().removeListener(this);
        StatisticsManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAllInvest:
                double availableAmount = UserSession.rockPayAccount.getAvailableAmount();
                double balance = Double.valueOf(productBean.getBalance());
                double minAmount = Double.valueOf(productBean.getMinAmount());
                double maxAmount = Double.valueOf(productBean.getMaxAmount());
                double stepAmount = Double.valueOf(productBean.getStepAmount());

                // Rounds the available money down to the largest amount of the form min plus whole
                // steps. E.g. available 1234, min 100, step 50: (1234-100)%50 = 34, giving 1200.
                // Below the minimum, the available amount is only truncated, e.g. 80.75 becomes
                // 80.
                double maxInvestment = 0;
                if (availableAmount >= minAmount) {
                    maxInvestment = availableAmount - (availableAmount - minAmount) % stepAmount;
                } else {
                    maxInvestment = (int) availableAmount;
                }

                // If either limit is reached, the smaller of the single-bid maximum and the
                // product balance is used. Because that value is at most the limit that was
                // reached, this step never raises the amount; e.g. 1200 with max 1000 becomes
                // 1000.
                if (maxInvestment >= maxAmount || maxInvestment >= balance) {
                    maxInvestment = Math.min(maxAmount, balance);
                }

                // "#.##" drops trailing zeros (1200.0 shows "1200"), and setting the text fires
                // `onTextChanged`, which recomputes profit and clears any chosen coupon.
                investAmountEdit.setText(DialogUtils.formatNumber("#.##", maxInvestment));
                break;
            case R.id.btnPayment:
                // Read before the asynchronous permission check, so the bid uses exactly the text
                // that passed validation.
                final String amount = investAmountEdit.getText().toString();
                if (!checkInvestInput(amount, productBean))
                    return;

                FinanceApi.getInstance().checkInvestmentPermission(new FinanceApi.BooleanResultCallback() {
                    @Override
                    public void onResult(boolean riskTestRequired) {
                        // A true result means the user must finish the risk questionnaire before
                        // bidding.
                        if (!riskTestRequired) {
                            DialogUtils.showLoading(ZRQProductInvestActivity.this);
                            RockPayService.getInstance().applyBid(productBean.getLoanId(), amount,
                                    selectedPlacement == null ? "" : selectedPlacement.getPlacement().getId(),
                                    new HttpCallback<RockPayPageBean>() {
                                        @Override
                                        public void handleSuccess(RockPayPageBean result) {
                                            DialogUtils.dismissLoading();

                                            // `handleTokenInvalid` sees the error first; the
                                            // success flag is checked only when it returns false,
                                            // and on success the returned data is opened as the
                                            // bid page.
                                            if (!handleTokenInvalid(result.getError())) {
                                                if (!result.isSuccess()) {
                                                    DialogUtils.showToast(ZRQProductInvestActivity.this, "数据请求出错");
                                                    return;
                                                }

                                                openWebView(result.getData(), "投标");
                                            }
                                        }

                                        @Override
                                        public void handleFailure(String error) {
                                            DialogUtils.log("get_applybid_url", error);
                                            DialogUtils.dismissLoading();
                                            DialogUtils.showToast(ZRQProductInvestActivity.this, "数据请求出错");
                                        }

                                    });
                        } else {
                            // The listener is attached to the dialog's second button; it opens the
                            // questionnaire with the current user's id appended to the query.
                            DialogUtils.showConfirmDialog(ZRQProductInvestActivity.this, "提示", "您未完成风险承受能力测评", "取消",
                                    null, "去评测", new IosParentDialog.OnSimpleNegativeClickListener() {
                                        @Override
                                        public void onNegativeClickListener() {
                                            String url = "https://m.lending.example/client/risktesting!question.action?userId="
                                                    + UserSession.user.getId();

                                            String title = PaymentType.RISKTESTING.getKey();
                                            openWebView(url, title);
                                        }

                                    });
                        }
                    }

                });
                break;
            case R.id.rlLottery:
                Intent lotteryIntent = new Intent(this, ZRQSelectLotteryTicketActivity.class);
                // Uses the product's months when positive, otherwise total days divided by 30 with
                // integer division, e.g. 95 days gives "3". An empty amount is sent as "0".
                // Request code 300 is matched in `onActivityResult`.
                String months = Integer.valueOf(productBean.getMonths()) > 0 ? productBean.getMonths()
                        : String.valueOf(Integer.valueOf(productBean.getTotalDays()) / 30);
                String inputAmount = investAmountEdit.getText().toString();
                lotteryIntent.putExtra("months", months);
                lotteryIntent.putExtra("amount", TextUtils.isEmpty(inputAmount) ? "0" : inputAmount);
                startActivityForResult(lotteryIntent, 300);
                break;
            case R.id.xieyi_image:
                // The button's enabled state mirrors the checkbox; `checkInvestInput` rechecks the
                // checkbox as its first rule.
                agreementCheck.setSelected(!agreementCheck.isSelected());
                if (agreementCheck.isSelected()) {
                    paymentButton.setBackgroundResource(R.drawable.button_selector);
                    paymentButton.setTextColor(getResources().getColor(R.color.white));
                    paymentButton.setEnabled(true);
                } else {
                    paymentButton.setEnabled(false);
                    paymentButton.setBackgroundColor(getResources().getColor(R.color.color_enable_button));
                    paymentButton.setTextColor(getResources().getColor(R.color.gray));
                }
                break;
            case R.id.xieyi_text:
                 String url = "https://apic.lending.example/api/security/v1/contract/invest";

                // The loan request id becomes the query-string body and the contract URL is passed
                // as "key" for `PDFViewActivity` to load.
                Map<String, String> map = new HashMap<String, String>();
                map.put("loanRequestId", productBean.getLoanRequestId());

                Intent contractIntent = new Intent(this, PDFViewActivity.class);
                contractIntent.putExtra("body", buildQueryString(map));
                contractIntent.putExtra("key", url);
                contractIntent.putExtra("type", PaymentType.HETONG.name());
                startActivity(contractIntent);
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, returning false after showing a
     * prompt: first the agreement, then the inherited login, fund-account and trade-password
     * checks, then the entered amount. Only when every check passes does it return true.
     */
    private boolean checkInvestInput(String amount, ProductListBean productInfo) {
        if (!agreementCheck.isSelected()) {
            DialogUtils.showToast(this, "未同意出借协议");
            return false;
        }

        if (!checkLogin(true, false, false))
            return false;

        if (!checkFundAccountOpened(true))
            return false;

        if (!checkTradePassword())
            return false;

        if (TextUtils.isEmpty(amount)) {
            DialogUtils.showDialog(this, "提示", "请输入金额");
            return false;
        }

        double investAmount = 0D;
        double minAmount = 0D;
        double maxAmount = 0D;
        double stepAmount = 0D;
        double availableAmount = 0D;
        double balance = 0D;

        // A parse failure in the entered amount or in any product field is reported as a badly
        // formatted amount.
        try {
            investAmount = Double.valueOf(amount);
            minAmount = Double.valueOf(productInfo.getMinAmount());
            maxAmount = Double.valueOf(productInfo.getMaxAmount());
            stepAmount = Double.valueOf(productInfo.getStepAmount());
            availableAmount = UserSession.rockPayAccount.getAvailableAmount();
            balance = Double.valueOf(productInfo.getBalance());
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showDialog(this, "提示", "请输入正确格式的金额");
            return false;
        }

        // Last-lot rule: when the remaining balance is below the minimum, or the step exceeds the
        // minimum and the balance is below the step, only the exact balance is accepted. Otherwise
        // the truncated balance is written into the field (which also clears the coupon). E.g. min
        // 100, step 50, balance 80: only 80 passes.
        if (balance < minAmount || (stepAmount > minAmount && balance < stepAmount)) {
            if (balance == investAmount) {
            } else {
                DialogUtils.showDialog(this, "提示", "最后一笔出借必须出借全部余额：" + (long) balance + "元");
                investAmountEdit.setText((long) balance + "");
                return false;
            }
        } else {
            // In the normal case the amount must reach the minimum and be a whole multiple of the
            // step; with min 100 and step 50, 175 is rejected and 150 passes.
            if (investAmount < minAmount) {
                DialogUtils.showDialog(this, "提示", "金额不能小于起投金额" + ((long) minAmount) + "元");
                return false;
            }

            if (investAmount % stepAmount != 0) {
                DialogUtils.showDialog(this, "提示", ((long) minAmount) + "元起投，仅以" + ((long) stepAmount)
                        + "元整数倍递增");
                return false;
            }
        }

        // The single-bid maximum and the remaining-balance caps apply in both branches above.
        if (investAmount > maxAmount) {
            DialogUtils.showDialog(this, "提示", "单笔金额不能大于:" + ((long) maxAmount) + "元");
            return false;
        }

        if (investAmount > balance) {
            DialogUtils.showDialog(this, "提示", "金额不能超过剩余金额:" + (long) balance + "元");
            return false;
        }

        // When funds are short, the user is offered a top-up; the second button stores a pending
        // top-up amount in the session before starting the top-up screen.
        if (availableAmount < investAmount) {
            DialogUtils.showConfirmDialog(this, "提示", "余额不足，请先充值", "取消", null, "去充值",
                    new IosParentDialog.OnSimpleNegativeClickListener() {
                        @Override
                        public void onNegativeClickListener() {
                            UserSession.pendingTopupAmount = 100;
                            startActivity(new Intent(ZRQProductInvestActivity.this, ZRQTopupActivity.class));
                        }
                    });
            return false;
        }

        return true;
    }

    /**
     * Numbers each error as "1、", "2、" and joins them with newlines, with none after the last. The
     * two listed codes are replaced by a fixed SMS-code-expired text. E.g. ["A", "RD001016"] gives
     * "1、A" and "2、" plus that text on a second line. A null or empty list gives a fixed fallback
     * text.
     */
    @Override
    public final String getErrorMessage(List<ErrorBean> errors) {
        String message = "";
        if (errors != null && errors.size() > 0) {
            for (int i = 0; i < errors.size(); i++) {
                String errorMsg = errors.get(i).getMessage();

                if (errorMsg.equals("MOBILE_CAPTCHA_INVALID") || errorMsg.equals("RD001016")) {
                    message += (i + 1) + "、" + "短信验证码验证失效";
                } else {
                    message += (i + 1) + "、" + errorMsg;
                }

                if (i != errors.size() - 1)
                    message += "\n";
            }
        } else {
            message = "邦主不哭，好事多磨\n再接再厉，人生真谛";
        }
        return message;

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every keystroke recomputes the profit preview from the product's rate and term, treating an
     * empty field as "0". Because the coupon screen was given the earlier amount, any edit drops
     * the chosen coupon and its label.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String input = s.toString();
        String amount = TextUtils.isEmpty(input) ? "0" : input;

        profitText.setText(DialogUtils.calculateProfit(amount,
                productBean.getRate(),
                productBean.getMonths(),
                productBean.getTotalDays(),
                productBean.getTimeOpen(),
                productBean.getTimeOut()));

        selectedPlacement = null;
        lotterySelectText.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result codes must be 300. The coupon package type is mapped with
        // `CouponType.valueOf`, which throws `IllegalArgumentException` for a name with no
        // matching constant. The label is the friendly par value, a dash, then the type's key.
        if (requestCode == 300 && resultCode == 300) {
            selectedPlacement = (PlacementBean) data.getSerializableExtra("PlacementBean");
            CouponType couponType = CouponType.valueOf(selectedPlacement.getPlacement().getCouponPackage().getType());
            lotterySelectText.setText(selectedPlacement.getPlacement().getCouponPackage().getFriendlyParValue()
                    + "-" + couponType.getKey());
        }
    }

    /**
     * Fired by `BuyUnderlyingManager` while this activity is registered; the screen closes.
     */
    @Override
    public final void onUnderlyingBought() {
        finish();
    }

    @Override
    public final void onStatisticsLoaded(StatisticsBean statistics) {
        // Shows the freshly loaded available amount; on failure the text keeps whatever it showed
        // before.
        accountBalanceText.setText(DialogUtils.formatAmount(statistics.getAvailableAmount()));
    }

    @Override
    public final void onStatisticsFailed() {
    }
}
