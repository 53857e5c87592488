/*
 * Confirms a booking on a plan. The user enters an amount, may pick a coupon and chooses whether
 * to also lend to other projects. The screen shows the rate, the term, the remaining bookable
 * amount, the estimated profit and the available balance. Pressing the appointment button runs
 * local checks and then fetches the auto-tender setting. Depending on that setting, the flow
 * branches to signing, to enabling booking bids, or straight to the confirmation dialog, whose
 * confirm callback submits through AppointmentManager. Results arrive through manager listeners
 * that are registered in onCreate and removed in onDestroy.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.CouponType;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.AppointmentResultBean;
import com.selveren.finace.model.BookingPlanBean;
import com.selveren.finace.model.DurationBean;
import com.selveren.finace.model.PlacementBean;
import com.selveren.finace.model.RockPayPageBean;
import com.selveren.finace.model.StatisticsBean;
import com.selveren.finace.model.TenderBean;
import com.selveren.finace.model.TenderRootBean;
import com.selveren.finace.services.AppointmentManager;
import com.selveren.finace.services.AutoTenderManager;
import com.selveren.finace.services.TenderSignManager;
import com.selveren.finace.services.RockPayService;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.AppointmentDialog;
import com.selveren.finace.view.IosParentDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认预约页面：输入金额、选择奖券、是否同意出借其他项目，签约自动投标后预约
 */
public class ZRQConfirmAppointmentActivity extends ZRQBaseTitleBarActivity implements TextWatcher, View.OnClickListener,
        StatisticsManager.StatisticsListener, AppointmentManager.AppointmentListener, AppointmentDialog.OnAppointmentListener,
        AutoTenderManager.TenderSettingSaveListener, TenderSignManager.TenderSignListener {
    private EditText amountEdit;
    private TextView accountBalanceText;
    private TextView profitText;
    private TextView lotterySelectText;
    private CheckBox bidOtherCheck;
    private CheckBox agreementCheck;

    /**
     * Read from the "plan_bean" extra and used without a null check, so the extra must be present.
     */
    private BookingPlanBean plan;
    private String planId;
    /**
     * Coupon picked on the lottery screen; reset to null whenever the amount text changes.
     */
    private PlacementBean selectedPlacement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_appointment);

        plan = (BookingPlanBean) getIntent().getSerializableExtra("plan_bean");
        planId = getIntent().getStringExtra("planId");
        initTitleBar(plan.getTitle());

        amountEdit = (EditText) findViewById(R.id.etInvestAmount);
        accountBalanceText = (TextView) findViewById(R.id.tvAccountBalance);
        profitText = (TextView) findViewById(R.id.tvProfit);
        lotterySelectText = (TextView) findViewById(R.id.tvLotterySelect);
        bidOtherCheck = (CheckBox) findViewById(R.id.cbBidOther);
        agreementCheck = (CheckBox) findViewById(R.id.cbAgreement);
        // Starts accepted; checkInput refuses to continue while it is unchecked.
        agreementCheck.setChecked(true);

        ((TextView) findViewById(R.id.tvRate)).setText(DialogUtils.formatNumber("0.00", Double.valueOf(plan.getRate()) / 100.0) + "%");
        // The term shows months when months is positive, otherwise days; for example, 0 months and
        // 90 days displays 90天.
        DurationBean duration = plan.getDuration();
        if (duration != null) {
            ((TextView) findViewById(R.id.tvDuration)).setText(duration.getMonths() > 0 ? duration.getMonths() + "个月" : duration.getTotalDays() + "天");
        }
        ((TextView) findViewById(R.id.tvBalance)).setText(DialogUtils.formatNumber(",##0.##", getRemainingAmount()));
        // Hint built from the minimum; for example, 100 gives 100元起投.
        amountEdit.setHint(DialogUtils.formatNumber("#.##", Double.valueOf(plan.getMinAmount())) + "元起投");

        amountEdit.addTextChangedListener(this);
        findViewById(R.id.rlLottery).setOnClickListener(this);
        findViewById(R.id.xieyi_text).setOnClickListener(this);
        findViewById(R.id.btnAppointment).setOnClickListener(this);

        // Each of these four registrations is undone in onDestroy.
        AppointmentManager.getInstance().addListener(this);
        AutoTenderManager.getInstance().addSaveListener(this);
        TenderSignManager.getInstance().addListener(this);
        StatisticsManager.getInstance().addListener(this);
        // The result fills the balance label through onStatisticsLoaded.
        StatisticsManager.getInstance().loadStatistics(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppointmentManager.getInstance().removeListener(this);
        AutoTenderManager.getInstance().removeSaveListener(this);
        TenderSignManager.getInstance().removeListener(this);
        StatisticsManager.getInstance().removeListener(this);
    }

    @Override
    public void OnRightButtonClick(View v) {
        super.OnRightButtonClick(v);
        callService();
    }

    /**
     * 剩余可预约金额 = 计划总额 - 已预约金额
     */
    private double getRemainingAmount() {
        // Both values are strings parsed as doubles; for example, a total of 500000 with 480000
        // booked leaves 20000.
        return Double.valueOf(plan.getTotalAmount()) - Double.valueOf(plan.getBookingAmount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAppointment:
                if (checkInput(amountEdit.getText().toString())) {
                    loadTenderSetting();
                }
                break;
            case R.id.rlLottery:
                Intent lotteryIntent = new Intent(this, ZRQSelectLotteryTicketActivity.class);
                DurationBean duration = plan.getDuration();
                // The term is sent in whole months, with days divided by 30 and truncated; for
                // example, 100 days gives 3. A plan with no duration gives 0.
                int months = duration == null ? 0 : (duration.getMonths() > 0 ? duration.getMonths() : duration.getTotalDays() / 30);
                String amount = amountEdit.getText().toString();
                lotteryIntent.putExtra("months", String.valueOf(months));
                // An empty amount is sent as "0", so the coupon screen always gets a number
                // string.
                lotteryIntent.putExtra("amount", TextUtils.isEmpty(amount) ? "0" : amount);
                // onActivityResult accepts the pick only when both request and result code are
                // 300.
                startActivityForResult(lotteryIntent, 300);
                break;
            case R.id.xieyi_text:
                // The contract preview sends the plan id as loanRequestId in a query-string body
                // and shows the page as the HETONG type.
                Map<String, String> map = new HashMap<String, String>();
                map.put("loanRequestId", planId);
                Intent intent = new Intent(this, PDFViewActivity.class);
                intent.putExtra("body", buildQueryString(map));
                intent.putExtra("key", "https://apic.finance-app.example/api/security/v1/contract/invest");
                intent.putExtra("type", PaymentType.HETONG.name());
                startActivity(intent);
                break;
        }
    }

    private boolean checkInput(String amount) {
        // Checks run in order and stop at the first failure: agreement, account state, amount
        // format, minimum, then balance.
        if (!agreementCheck.isChecked()) {
            DialogUtils.showToast(this, "未同意出借协议");
            return false;
        }
        // A false result from any base-class check stops the flow without a dialog from this
        // method.
        if (!checkLogin(true, false, false) || !checkFundAccountOpened(true) || !checkTradePassword()) {
            return false;
        }
        if (TextUtils.isEmpty(amount)) {
            DialogUtils.showDialog(this, "提示", "请输入金额");
            return false;
        }
        double bookAmount;
        try {
            // Text such as a lone "." lands in the catch below.
            bookAmount = Double.valueOf(amount);
        } catch (NumberFormatException e) {
            DialogUtils.showDialog(this, "提示", "请输入正确格式的金额");
            return false;
        }
        double minAmount = Double.valueOf(plan.getMinAmount());
        // 剩余金额不足起投金额时，只能预约全部剩余金额
        if (bookAmount < minAmount && bookAmount != getRemainingAmount()) {
            // The cast to long drops any decimals from the minimum shown in the message.
            DialogUtils.showDialog(this, "提示", "金额不能小于起投金额" + (long) minAmount + "元");
            return false;
        }
        // 剩余可预约金额随他人预约变化，超额由服务器判定
        if (UserSession.rockPayAccount.getAvailableAmount() < bookAmount) {
            // Compared with the cached account's available amount, not with the balance text on
            // screen.
            DialogUtils.showConfirmDialog(this, "提示", "余额不足，请先充值", "取消", null, "去充值",
                    new IosParentDialog.OnSimpleNegativeClickListener() {
                        @Override
                        public void onNegativeClickListener() {
                            // Presets 100 as the top-up amount before opening the top-up screen.
                            UserSession.pendingTopupAmount = 100;
                            startActivity(new Intent(ZRQConfirmAppointmentActivity.this, ZRQTopupActivity.class));
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * 预约需要已签约自动投标并开启预约投标
     */
    private void loadTenderSetting() {
        // Both callbacks hide the loading indicator.
        DialogUtils.showLoading(this);
        ApiClient.post(RequestBuilder.forCommand("get_auto_tender_setting")
                .addParam("userId", UserSession.user.getId())
                .build(), new HttpCallback<TenderRootBean>() {
            @Override
            public void handleSuccess(TenderRootBean result) {
                DialogUtils.hideLoading();
                // A true result from handleErrorJson ends the flow here.
                if (handleErrorJson(result.getError())) {
                    return;
                }
                TenderBean setting = result.getData();
                // Stores the fetched setting in the shared manager before branching on it.
                AutoTenderManager.getInstance().setTenderSetting(setting);
                // Not signed leads to signing; signed without booking bids offers to enable them;
                // fully enabled opens the dialog directly.
                if (!setting.isActive()) {
                    DialogUtils.showDialog(ZRQConfirmAppointmentActivity.this, "提示", "预约出借需先完成自动投标签约", "去签约",
                            new IosParentDialog.OnSimplePositiveClickListener() {
                                @Override
                                public void onPositiveClickListener() {
                                    signAutoBid();
                                }
                            });
                } else if (!setting.isBookingBidAble()) {
                    DialogUtils.showDialog(ZRQConfirmAppointmentActivity.this, "提示", "您尚未开启预约投标，是否开启?", "开启",
                            new IosParentDialog.OnSimplePositiveClickListener() {
                                @Override
                                public void onPositiveClickListener() {
                                    // Success returns through onSaveSucceeded, which opens the
                                    // dialog; failure returns through onSaveFailed.
                                    AutoTenderManager.getInstance().saveTenderSetting(ZRQConfirmAppointmentActivity.this);
                                }
                            });
                } else {
                    showAppointmentDialog();
                }
            }

            @Override
            public void handleFailure(String error) {
                DialogUtils.hideLoading();
                DialogUtils.showToast(ZRQConfirmAppointmentActivity.this, "数据请求出错");
            }
        });
    }

    private void signAutoBid() {
        DialogUtils.showLoading(this);
        RockPayService.signAutoBid(new HttpCallback<RockPayPageBean>() {
            @Override
            public void handleSuccess(RockPayPageBean result) {
                DialogUtils.hideLoading();
                if (!handleErrorJson(result.getError())) {
                    if (result.isSuccess()) {
                        // onSignSucceeded, when the sign manager reports it, fetches the setting
                        // again to continue.
                        openWebView(result.getData(), "自动投标签约");
                    } else {
                        DialogUtils.showToast(ZRQConfirmAppointmentActivity.this, "数据请求出错");
                    }
                }
            }

            @Override
            public void handleFailure(String error) {
                DialogUtils.hideLoading();
                DialogUtils.showToast(ZRQConfirmAppointmentActivity.this, "数据请求出错");
            }
        });
    }

    private void showAppointmentDialog() {
        // This activity is the dialog's listener, supplying amount and coupon text through
        // appointmentACcount and ticket and receiving confirmation in onAppointment.
        new AppointmentDialog(this, plan, this).setShouyi(profitText.getText().toString());
    }

    /**
     * 预期收益 = 金额 × 年化利率 × 期限
     */
    private String calculateProfit(String amount) {
        DurationBean duration = plan.getDuration();
        // Years come from months over 12 or days over 365; for example, 6 months gives 0.5. No
        // duration gives 0 and so a profit of 0.00.
        double years = duration == null ? 0 : (duration.getMonths() > 0 ? duration.getMonths() / 12.0 : duration.getTotalDays() / 365.0);
        try {
            // Dividing by 10000 turns the stored rate into a fraction; for example, amount 10000
            // at rate 850 for 1 year gives 850.00, and the same rate displays as 8.50%.
            return DialogUtils.formatNumber("0.00", Double.valueOf(amount) * Double.valueOf(plan.getRate()) / 10000.0 * years);
        } catch (NumberFormatException e) {
            // Unparseable text shows 0.00 instead of failing.
            return "0.00";
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke; empty text counts as 0.
        profitText.setText(calculateProfit(TextUtils.isEmpty(s) ? "0" : s.toString()));
        // 金额变化后需重新选择奖券
        selectedPlacement = null;
        // An empty label makes ticket report 未使用 until a new coupon is picked.
        lotterySelectText.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == 300) {
            selectedPlacement = (PlacementBean) data.getSerializableExtra("PlacementBean");
            // The coupon package type must exactly match a CouponType constant name, or valueOf
            // throws IllegalArgumentException.
            CouponType couponType = CouponType.valueOf(selectedPlacement.getPlacement().getCouponPackage().getType());
            // The label reads as par value, a dash, then the coupon type's name.
            lotterySelectText.setText(selectedPlacement.getPlacement().getCouponPackage().getFriendlyParValue()
                    + "-" + couponType.getKey());
        }
    }

    /**
     * AppointmentDialog.OnAppointmentListener
     */
    @Override
    public void onAppointment(BookingPlanBean bean) {
        // Sends the amount text, the placement id (an empty string without a coupon) and the
        // bid-other flag as "true" or "false"; the result arrives in onAppointmentResult or
        // onAppointmentFailed.
        AppointmentManager.getInstance().bookPlan(this, planId, amountEdit.getText().toString(),
                selectedPlacement == null ? "" : selectedPlacement.getPlacement().getId(),
                String.valueOf(bidOtherCheck.isChecked()));
    }

    @Override
    public String appointmentACcount() {
        return amountEdit.getText().toString();
    }

    @Override
    public String ticket() {
        return selectedPlacement == null ? "未使用" : lotterySelectText.getText().toString();
    }

    /**
     * AppointmentManager.AppointmentListener
     */
    @Override
    public void onAppointmentResult(AppointmentResultBean result) {
        // On success this refreshes statistics and replaces this screen with the success page. On
        // failure it shows the server message and opens the failure page on top of this screen.
        if (result.isSuccess()) {
            StatisticsManager.getInstance().loadStatistics(this);
            startActivity(new Intent(this, ZRQAppointmentSuccessfulActivity.class));
            finish();
        } else {
            DialogUtils.showToast(this, getErrorMessage(result.getError()));
            startActivity(new Intent(this, ZRQAppointmentFailedActivity.class));
        }
    }

    @Override
    public void onAppointmentFailed() {
        DialogUtils.showToast(this, "数据请求出错");
    }

    @Override
    public void onSaveSucceeded() {
        showAppointmentDialog();
    }

    @Override
    public void onSaveFailed() {
        DialogUtils.showToast(this, "开启预约投标失败");
    }

    /**
     * 自动投标签约完成后继续预约
     */
    @Override
    public void onSignSucceeded() {
        loadTenderSetting();
    }

    @Override
    public void onSignFailed() {
    }

    @Override
    public void onStatisticsLoaded(StatisticsBean statistics) {
        accountBalanceText.setText(DialogUtils.formatAmount(statistics.getAvailableAmount()));
    }

    @Override
    public void onStatisticsFailed() {
    }
}
