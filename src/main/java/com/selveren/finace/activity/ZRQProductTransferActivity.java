/*
 * Screen for buying part of a credit-transfer product passed in through the intent. On start it
 * loads the user's account summary into UserSession.statistics and shows available funds, the
 * product balance and an amount hint. Each edit of the amount recomputes expected profit and the
 * payment, and clears any chosen coupon. The payment button runs validateInvest and a
 * risk-evaluation check before requesting a purchase page, which opens in a web view. Two shared
 * managers notify it of a finished purchase, which closes the screen, and of refreshed statistics;
 * it registers with them in onCreate and unregisters in onDestroy.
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
import com.selveren.finace.model.CReditAssignExtBean;
import com.selveren.finace.model.ErrorBean;
import com.selveren.finace.model.PlacementBean;
import com.selveren.finace.model.RockPayPageBean;
import com.selveren.finace.model.StatisticsBean;
import com.selveren.finace.model.StatisticsRootBean;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.services.BuyTransferManager;
import com.selveren.finace.services.RockPayService;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.IosParentDialog;

import java.util.List;

public class ZRQProductTransferActivity extends ZRQBaseTitleBarActivity implements TextWatcher, View.OnClickListener, BuyTransferManager.BuyTransferListener, StatisticsManager.StatisticsListener {

    private TextView balanceText;
    TextView accountBalanceText;
    private Button allInvestButton;
    EditText investAmountInput;
    private TextView profitText;
    private TextView payText;
    Button paymentButton;
    ImageView agreementImage;
    private TextView agreementText;
    private RelativeLayout lotteryLayout;
    private TextView lotterySelectText;
    /**
     * Product being bought, read from the "productInfoBean" extra; every amount rule and
     * calculation here reads its min, max, step and balance strings.
     */
    CReditAssignExtBean productInfo;
    /**
     * Coupon chosen on the lottery-ticket screen; null means none, and any change to the amount
     * text resets it to null.
     */
    private PlacementBean selectedPlacement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_transfer);
        // The extra must be present: the title bar, the hints and the balance label read from it
        // straight away.
        productInfo = (CReditAssignExtBean) getIntent().getSerializableExtra("productInfoBean");
        initTitleBar(productInfo.getTitle());
        balanceText = (TextView) findViewById(R.id.tvBalance);
        accountBalanceText = (TextView) findViewById(R.id.tvAccountBalance);
        allInvestButton = (Button) findViewById(R.id.btnAllInvest);
        investAmountInput = (EditText) findViewById(R.id.etInvestAmount);
        profitText = (TextView) findViewById(R.id.tvProfit);
        paymentButton = (Button) findViewById(R.id.btnPayment);
        payText = (TextView) findViewById(R.id.tvPay);
        agreementImage = (ImageView) findViewById(R.id.xieyi_image);
        // The agreement starts ticked, so the payment button starts enabled; the toggle below
        // keeps the button state in step with the tick.
        agreementImage.setSelected(true);
        agreementText = (TextView) findViewById(R.id.xieyi_text);
        lotteryLayout = (RelativeLayout) findViewById(R.id.rlLottery);
        lotterySelectText = (TextView) findViewById(R.id.tvLotterySelect);
        investAmountInput.addTextChangedListener(this);
        allInvestButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        // Opens the coupon picker with the product term in months and the current amount; the
        // result returns through onActivityResult with request code 300.
        lotteryLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent intent = new Intent(
                                ZRQProductTransferActivity.this, ZRQSelectLotteryTicketActivity.class);
                        String months = productInfo.getMonths();
                        String days = productInfo.getTotalDays();
                        int intMonths =
                                !TextUtils.isEmpty(months) ? Integer.valueOf(productInfo.getMonths()) : 0;
                        int intDays =
                                !TextUtils.isEmpty(days) ? Integer.valueOf(productInfo.getTotalDays()) : 0;
                        // A missing or non-positive month count falls back to whole 30-day months
                        // from the total days, e.g. months empty and totalDays "95" gives 95 / 30
                        // = 3, sent as "3"; both empty gives "0".
                        if (intMonths <= 0) {
                            months = String.valueOf(intDays / 30);
                        }

                        String amount = investAmountInput.getText().toString();
                        intent.putExtra("months", months);
                        // An empty amount field is sent as "0" so the picker always gets a number
                        // string.
                        intent.putExtra("amount", TextUtils.isEmpty(amount) ? "0" : amount);
                        startActivityForResult(intent, 300);
                    }
                });
        agreementText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent intent = new Intent(ZRQProductTransferActivity.this, PDFViewActivity.class);
                        intent.putExtra("body", "");
                        intent.putExtra("key", "http://rs.lender.example/app/files/bond_contract.pdf");
                        intent.putExtra("type", PaymentType.BOND_CONTRACT.name());
                        startActivity(intent);
                    }
                });
        agreementImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        agreementImage.setSelected(!agreementImage.isSelected());
                        if (agreementImage.isSelected()) {
                            paymentButton.setBackgroundResource(R.drawable.button_selector);
                            paymentButton.setTextColor(getResources().getColor(R.color.white));
                            paymentButton.setEnabled(true);
                        } else {
                            paymentButton.setEnabled(false);
                            paymentButton.setBackgroundColor(getResources().getColor(R.color.color_enable_button));
                            paymentButton.setTextColor(getResources().getColor(R.color.gray));
                        }
                    }
                });
        // The summary request runs only when logged in; without it UserSession.statistics keeps
        // whatever value it already had, which the all-invest and validation code both read.
        if (checkLogin(true, false, false)) {
            DialogUtils.showLoading(this);
            ApiClient.post(RequestBuilder.forCommand("get_my_account_summary").addParam("userId", UserSession.user.getId()).build(), new HttpCallback<StatisticsRootBean>() {
                @Override
                public final void handleSuccess(StatisticsRootBean responseBean) {
                    DialogUtils.hideLoading();
                    // handleTokenInvalid returning true means the error was handled as an expired
                    // login, so statistics and the label are left unchanged.
                    if (!handleTokenInvalid(responseBean.getError())) {
                        UserSession.statistics = responseBean.getData();
                        accountBalanceText.setText(DialogUtils.formatAmount(responseBean.getData().getAvailableAmount()));
                    }
                }

                @Override
                public final void handleFailure(String errorMessage) {
                    DialogUtils.hideLoading();
                    DialogUtils.showToast(ZRQProductTransferActivity.this, "数据请求失败");
                }
            });
        }
        // The product balance is parsed from its string and shown with thousands grouping and two
        // decimals.
        balanceText.setText(DialogUtils.formatAmount(",###,##0.00", Double.valueOf(productInfo.getBalance())));
        investAmountInput.setHint(productInfo.getMinAmount() + "元起投," + productInfo.getStepAmount() + "元递增");
        // These registrations are paired with the removals in onDestroy so the shared managers do
        // not keep calling a destroyed screen.
        BuyTransferManager.getInstance().addListener(this);
        StatisticsManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance().removeListener(this);
        BuyTransferManager.getInstance().removeListener(this);
    }

    @Override
    public void OnRightButtonClick(View v) {
        super.OnRightButtonClick(v);
        callService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Fills in the largest valid amount: available funds rounded down to the minimum plus
            // whole steps, then capped. Example: funds 1234.5, min 100, step 100 gives (1234.5 -
            // 100) % 100 = 34.5, so 1200; with max 1000 and balance 5000 the cap makes it 1000.
            case R.id.btnAllInvest:
                double amount = UserSession.statistics.getAvailableAmount();
                double balance = Double.valueOf(productInfo.getBalance());
                double min = Double.valueOf(productInfo.getMinAmount());
                double max = Double.valueOf(productInfo.getMaxAmount());
                double step = Double.valueOf(productInfo.getStepAmount());
                if (amount >= min) {
                    amount -= (amount - min) % step;
                } else {
                    // Funds below the minimum cannot meet the step rule, so they are only
                    // truncated to whole units, e.g. 50.7 becomes 50.
                    amount = (int) amount;
                }
                if (amount >= max || amount >= balance) {
                    amount = Math.min(max, balance);
                }
                // Setting the text fires onTextChanged, which refreshes profit and payment and
                // clears the chosen coupon.
                investAmountInput.setText(DialogUtils.formatAmount("#.##", amount));
                break;
            case R.id.btnPayment:
                final String amountString = investAmountInput.getText().toString();
                // Each failed check has already shown its own alert or dialog, so a failure just
                // stops here.
                if (!validateInvest(amountString, productInfo)) {
                    break;
                }
                FinanceApi.getInstance()
                        .checkInvestmentPermission(
                                new FinanceApi.BooleanResultCallback() {
                                    @Override
                                    public final void onResult(boolean needEvaluation) {
                                        // Only users who need no risk evaluation reach the
                                        // purchase; the others get a dialog whose second button
                                        // opens the risk questionnaire.
                                        if (!needEvaluation) {
                                            DialogUtils.showLoading(ZRQProductTransferActivity.this);
                                            // The request carries the product id, the amount text
                                            // exactly as typed, and the chosen coupon's placement
                                            // id or an empty string when none is chosen.
                                            RockPayService.getInstance()
                                                    .buyCredit(
                                                            productInfo.getId(),
                                                            amountString,
                                                            selectedPlacement == null ? "" : selectedPlacement.getPlacement().getId(),
                                                            new HttpCallback<RockPayPageBean>() {
                                                                @Override
                                                                public final void handleSuccess(RockPayPageBean responseBean) {
                                                                    DialogUtils.hideLoading();
                                                                    if (!handleTokenInvalid(responseBean.getError())) {
                                                                        if (!responseBean.isSuccess()) {
                                                                            DialogUtils.showToast(ZRQProductTransferActivity.this, "数据请求出错");
                                                                        } else {
                                                                            // The response data is opened in a web view;
                                                                            // completion is later reported through
                                                                            // onTransferBought.
                                                                            openWebView(responseBean.getData(), "购买债权");
                                                                        }
                                                                    }
                                                                }

                                                                @Override
                                                                public final void handleFailure(String errorMessage) {
                                                                    // The failure text is stored under this key before
                                                                    // the toast, so it can be read back later.
                                                                    DialogUtils.saveValue("get_buycredit_url", errorMessage);
                                                                    DialogUtils.hideLoading();
                                                                    DialogUtils.showToast(ZRQProductTransferActivity.this, "数据请求出错");
                                                                }
                                                            });
                                        } else {
                                            DialogUtils.showConfirmDialog(
                                                    ZRQProductTransferActivity.this,
                                                    "提示",
                                                    "您未完成风险承受能力测评",
                                                    "取消",
                                                    null,
                                                    "去评测",
                                                    new IosParentDialog.OnSimpleNegativeClickListener() {
                                                        @Override
                                                        public final void onNegativeClickListener() {
                                                            String url =
                                                                    "https://m.lender.example/client/risktesting!question.action?userId="
                                                                            + UserSession.user.getId();
                                                            openWebView(url, PaymentType.RISKTESTING.getKey());
                                                        }
                                                    });
                                        }
                                    }
                                });
                break;
        }
    }

    /**
     * Returns true only when every rule passes; checks run in order and stop at the first failure,
     * each showing its own message. Login, own listing, fund account and trade password come
     * before any amount parsing.
     */
    private boolean validateInvest(String inputAmount, CReditAssignExtBean productInfo) {
        if (!checkLogin(true, false, false)) {
            return false;
        }
        if (productInfo.getUserId().equals(UserSession.user.getId())) {
            DialogUtils.showAlert(this, "提示", "不能购买自己发布的变现计划");
            return false;
        } else if (!checkFundAccountOpened(true)) {
            return false;
        } else if (!checkTradePassword()) {
            return false;
        } else if (TextUtils.isEmpty(inputAmount)) {
            DialogUtils.showAlert(this, "提示", "请输入金额");
            return false;
        } else {
            double amount;
            double min;
            double max;
            double step;
            double availableAmount;
            double residual;
            // Any unparseable number, from the input or the product, is reported as a wrongly
            // formatted amount.
            try {
                amount = Double.valueOf(inputAmount);
                min = Double.valueOf(productInfo.getMinAmount());
                max = Double.valueOf(productInfo.getMaxAmount());
                step = Double.valueOf(productInfo.getStepAmount());
                availableAmount = UserSession.statistics.getAvailableAmount();
                residual = Double.valueOf(productInfo.getBalance());
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showAlert(this, "提示", "请输入正确格式的金额");
                return false;
            }
            // A remainder below the minimum (or below one step) must be bought in full
            if (residual < min || (step > min && residual < step)) {
                if (residual != amount) {
                    DialogUtils.showAlert(this, "提示", "最后一笔投资必须投资全部余额：" + ((long) residual) + "元");
                    // The field is filled with the required sum so a second tap can succeed; this
                    // edit also clears the chosen coupon through onTextChanged.
                    investAmountInput.setText("" + (long) residual);
                    return false;
                }
            } else {
                if (amount < min) {
                    DialogUtils.showAlert(this, "提示", "投资金额不能小于起投金额" + ((long) min) + "元");
                    return false;
                } else if ((amount % step) != 0) {
                    DialogUtils.showAlert(this, "提示", ((long) min) + "元起投，仅以" + ((long) step) + "元整数倍递增");
                    return false;
                }
            }
            // These caps apply to both branches above, so even a forced full remainder is still
            // checked against max and the user's funds.
            if (amount > max) {
                DialogUtils.showAlert(this, "提示", "单笔投资金额不能大于:" + ((long) max) + "元");
                return false;
            } else if (amount > residual) {
                DialogUtils.showAlert(this, "提示", "金额不能超过剩余金额:" + ((long) residual) + "元");
                return false;
            } else if (availableAmount < amount) {
                // Insufficient funds offer a top-up instead of a plain alert; the method still
                // returns false, so the purchase must be retried after topping up.
                DialogUtils.showConfirmDialog(
                        ZRQProductTransferActivity.this,
                        "提示",
                        "余额不足，请先充值",
                        "取消",
                        null,
                        "去充值",
                        new IosParentDialog.OnSimpleNegativeClickListener() {
                            @Override
                            public final void onNegativeClickListener() {
                                // The request code is set in the shared session before the top-up
                                // screen starts, so that screen can read it.
                                UserSession.topupRequestCode = 100;
                                startActivity(new Intent(ZRQProductTransferActivity.this, ZRQTopupActivity.class));
                            }
                        });
                return false;
            }
            return true;
        }
    }

    @Override
    public final String getErrorMessage(List<ErrorBean> errors) {
        String errorMessage = "";
        if (errors != null && errors.size() > 0) {
            for (int i = 0; i < errors.size(); i++) {
                String message = errors.get(i).getMessage();
                if (message.equals("MOBILE_CAPTCHA_INVALID")
                        || message.equals("RD001016")) {
                    message = "短信验证码验证失效";
                }
                errorMessage = errorMessage + (i + 1) + "、" + message;
                if (i != errors.size() - 1) {
                    errorMessage = errorMessage + "\n";
                }
            }
        } else {
            errorMessage = "邦主不哭，好事多磨\n再接再厉，人生真谛";
        }
        return errorMessage;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any amount change drops the chosen coupon, since the picker was given the previous
        // amount.
        selectedPlacement = null;
        lotterySelectText.setText("");

        String inputString = s.toString();
        // An empty input or a lone decimal point counts as 0, so clearing the field shows zero
        // profit and zero payment.
        double amount = Double.valueOf(TextUtils.isEmpty(inputString) || ".".equals(inputString) ? "0" : inputString);
        // The stored rate is scaled by 10000, e.g. 850 gives 0.085; profit is simple daily
        // interest over the real duration, so 10000 at 0.085 for 90 days is 10000 * 0.085 / 365 *
        // 90, about 209.59.
        double rate = productInfo.getOriginRate() / 10000d;
        double profit = amount * rate / 365 * productInfo.getRealDuration();
        profitText.setText(DialogUtils.formatAmount(profit));
        // The payment is the amount reduced by the product's discount share, e.g. discount 200 on
        // credit 10000 gives 10000 * (1 - 0.02) = 9800.
        double pay = amount * (1.0 - ((productInfo.getDiscountAmount()) / productInfo.getCreditAmount()));
        payText.setText("" + DialogUtils.formatAmount(pay));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 300: the request code matches the picker started from the lottery
        // row, and the result code is the one that carries a PlacementBean.
        if (requestCode == 300 && resultCode == 300) {
            selectedPlacement = (PlacementBean) data.getSerializableExtra("PlacementBean");
            // The coupon type string is mapped to the CouponType constant of the same name, and
            // the label shows par value and type key joined by a dash.
            CouponType type = CouponType.valueOf(selectedPlacement.getPlacement().getCouponPackage().getType());
            lotterySelectText.setText(selectedPlacement.getPlacement().getCouponPackage().getFriendlyParValue() + "-" + type.getKey());
        }
    }

    /**
     * A bought transfer closes this screen.
     */
    @Override
    public final void onTransferBought() {
        finish();
    }

    @Override
    public final void onStatisticsLoaded(StatisticsBean statistics) {
        // Refreshes only the label; UserSession.statistics is not written here.
        accountBalanceText.setText(DialogUtils.formatAmount(statistics.getAvailableAmount()));
    }

    /**
     * A failed refresh leaves the last shown balance in place.
     */
    @Override
    public final void onStatisticsFailed() {
    }
}
