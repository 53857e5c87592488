/*
 * Shows one credit-assignment (transfer) listing and lets a logged-in user go on to buy it.
 * loadDetail fetches the transfer record by its id. Its success callback then starts a second
 * request for the underlying loan's base info and, without waiting for it, fills the rate, amount,
 * term, repayment, security and condition views. Clicks on the operation row ask
 * RockPayAccountManager for the account, and the answer comes back through onAccountLoaded or
 * onAccountFailed. Three manager singletons hold this screen as a listener from onCreate until
 * onDestroy, and a completed purchase closes it.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.CreditAssignStatus;
import com.selveren.finace.enumss.LoanStatus;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.enumss.RepaymentMethod;
import com.selveren.finace.fragment.GracePeriodDialogFragment;
import com.selveren.finace.model.CReditAssignExtBean;
import com.selveren.finace.model.ProductListBean;
import com.selveren.finace.model.RockPayAccountPlus;
import com.selveren.finace.services.BuyTransferManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.BuyUnderlyingManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * 转让项目详情
 */

public class ZRQCreditAssignInfoActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener, BuyTransferManager.BuyTransferListener, RockPayAccountManager.RockPayAccountListener, BuyUnderlyingManager.BuyUnderlyingListener {
    /**
     * Read from the launching Intent; sent as the request parameter and reused as the contract's
     * bondId.
     */
    private String creditAssignId = null;
    /**
     * Loan base info from the second request; stays null until that succeeds and is read by the
     * grace-period click.
     */
    ProductListBean productBean;
    /**
     * Transfer record from the first request; null until loaded, so the click handlers check it
     * before using it.
     */
    private CReditAssignExtBean assignInfo;  // 债权转让
    private RelativeLayout projectInfoLayout;// 点击项目信息
    private RelativeLayout faqLayout;// 常见问题
    private RelativeLayout contractTemplateLayout; //合同模板
    private RelativeLayout conditionsLayout;//受让条件
    private RelativeLayout investmentRecordLayout; //投资记录
    private LinearLayout operationLayout;//操作
    PullToRefreshScrollView scrollView;
    private TextView operationTv;
    private TextView annualEarningsTv;//预期年化率
    private TextView totalProjectTv;//总额
    private TextView investmentHorizonTv;//投资期限
    /**
     * Shown only when the loan has a grace period above zero; tapping it opens the grace-period
     * dialog.
     */
    ImageView investmentHorizonImv;
    private TextView availableAmountTv;//可转让金额
    private TextView startCastValueTv;//起投金额
    private TextView paymentTypeValueTv;//还款方式
    private TextView startInterestValueTv;//起息
    /**
     * 还款
     */
    TextView paymentValueTv;
    /**
     * 预期时间
     */
    TextView forecastTv;
    private TextView safeLevelValueTv;//安全保障
    private TextView conditionsValueTv;//受让条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_project_info);
        Intent intent = getIntent();
        creditAssignId = intent.getStringExtra("creditAssignId");
        String loanName = intent.getStringExtra("loanName");
        initTitleBar(loanName);
        operationLayout = (LinearLayout) findViewById(R.id.llOperation);
        operationTv = (TextView) findViewById(R.id.tvOperation);
        annualEarningsTv = (TextView) findViewById(R.id.annual_earnings_tv);
        totalProjectTv = (TextView) findViewById(R.id.total_project_tv);
        investmentHorizonTv = (TextView) findViewById(R.id.investment_horizon_tv);
        investmentHorizonImv = (ImageView) findViewById(R.id.investment_horizon_imv);
        availableAmountTv = (TextView) findViewById(R.id.available_amount_tv);
        startCastValueTv = (TextView) findViewById(R.id.start_cast_value_tv);
        paymentTypeValueTv = (TextView) findViewById(R.id.payment_type_value_tv);
        startInterestValueTv = (TextView) findViewById(R.id.start_interest_value_tv);
        paymentValueTv = (TextView) findViewById(R.id.payment_value_tv);
        safeLevelValueTv = (TextView) findViewById(R.id.safe_level_value_tv);
        conditionsValueTv = (TextView) findViewById(R.id.conditions_value_tv);
        forecastTv = (TextView) findViewById(R.id.yuji_tv);
        projectInfoLayout = (RelativeLayout) findViewById(R.id.project_info_layout);
        faqLayout = (RelativeLayout) findViewById(R.id.faq_layout);
        contractTemplateLayout = (RelativeLayout) findViewById(R.id.contract_template_layout);
        investmentRecordLayout = (RelativeLayout) findViewById(R.id.investment_record_layout);
        conditionsLayout = (RelativeLayout) findViewById(R.id.conditions_layout);
        operationLayout.setOnClickListener(this);
        projectInfoLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        contractTemplateLayout.setOnClickListener(this);
        investmentRecordLayout.setOnClickListener(this);
        investmentHorizonImv.setOnClickListener(this);
        conditionsLayout.setOnClickListener(this);
        // Stays disabled until the loaded transfer status is OPEN or SCHEDULED.
        operationLayout.setEnabled(false);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.sView);
        // With BOTH, a pull from the top or the bottom calls onRefresh, which reloads the same
        // record.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setHeaderLayoutVisibility(true);
        scrollView.getLoadingLayoutProxy().setLoadingDrawable(null);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Passes true so no blocking dialog is shown over the pull indicator.
                loadDetail(true);
            }
        });
        // First load shows the blocking loading dialog, which every result path below hides again.
        loadDetail(false);
        // Account, underlying and transfer results arrive through these registrations; onDestroy
        // removes each one so the singletons stop calling a finished screen.
        RockPayAccountManager.getInstance().addListener(this);
        BuyUnderlyingManager.getInstance().addListener(this);
        BuyTransferManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BuyUnderlyingManager.getInstance().removeListener(this);
        RockPayAccountManager.getInstance().removeListener(this);
        BuyTransferManager.getInstance().removeListener(this);
    }

    /**
     * isLoading is true for pull-to-refresh and false for the first load, and it only decides
     * whether the dialog is shown.
     */
    private void loadDetail(final boolean isLoading) {
        if (!isLoading) {
            DialogUtils.showLoading(this);
        }
        ApiClient.post(RequestBuilder.forCommand("get_creditassign_detail")
                .addParam("creditAssignId", creditAssignId)
                .build(), new HttpCallback<String>() {

            @Override
            public void handleSuccess(final String httpResult) {
                DialogUtils.hideLoading();
                scrollView.onRefreshComplete();
                // A response flagged by hasTokenError ends processing here, and the views keep
                // their previous values.
                if (hasTokenError(httpResult)) {
                    return;
                }
                // 解析数据
                assignInfo = JsonUtils.parseObject("data", httpResult,
                        CReditAssignExtBean.class);
                if (assignInfo == null) {
                    return;
                }
                // Chained on the loan id from the transfer record. It runs while the code after it
                // fills the transfer fields, so the two blocks can finish in either order.
                ApiClient.post(RequestBuilder.forCommand("get_financing_base_info")
                        .addParam("loanId", assignInfo.getLoanId())
                        .build(), new HttpCallback<String>() {
                    @Override
                    public void handleSuccess(String httpResult) {
                        DialogUtils.hideLoading();
                        scrollView.onRefreshComplete();
                        if (hasTokenError(httpResult)) {
                            return;
                        }
                        ProductListBean baseInfo = JsonUtils.parseObject("data", httpResult, ProductListBean.class);
                        productBean = baseInfo;
                        try {

                            // Integer.valueOf throws on a non-numeric grace period, and the catch
                            // below then skips the whole date block.
                            if (Integer.valueOf(baseInfo.getGracePeriod()) > 0) {
                                investmentHorizonImv.setVisibility(View.VISIBLE);
                            } else {
                                investmentHorizonImv.setVisibility(View.GONE);
                            }

                            // Made visible on every load because only the CLEARED branch hides it.
                            forecastTv.setVisibility(View.VISIBLE);

                            LoanStatus loanStatus = LoanStatus.valueOf(baseInfo.getStatus());
                            int month = Integer.valueOf(baseInfo.getMonths());
                            int day = Integer.valueOf(baseInfo.getTotalDays());
                            int gracePeriod = Integer.valueOf(baseInfo.getGracePeriod());
                            // A status not listed here leaves paymentValueTv as it was.
                            switch (loanStatus) {
                                case OPENED:
                                case SCHEDULED:
                                case FINISHED:
                                    Long timeOpen = Long.valueOf(baseInfo.getTimeOpen());
                                    int timeOut = Integer.valueOf(baseInfo.getTimeOut());
                                    // For a monthly loan the day offset is 1 and the month offset
                                    // is months; otherwise days are totalDays + 1 with no months.
                                    // Example: months 0 and totalDays 30 give a day offset of 31,
                                    // and months 3 give day 1 and month 3.
                                    String end = DateUtils.offsetDate(timeOpen, (month > 0 ? 0 : day) + 1, month > 0 ? month : 0, timeOut);
                                    //有宽限期
                                    if (gracePeriod > 0) {
                                        // The start of the window moves back by gracePeriod days.
                                        // Example: months 0, totalDays 30 and grace 5 give a day
                                        // offset of 26, and months 3 give -4 with month 3.
                                        String start = DateUtils.offsetDate(timeOpen, (month > 0 ? 0 : day) - gracePeriod + 1, month <= 0 ? 0 : month, timeOut);
                                        paymentValueTv.setText(start + "" + end);
                                    } else {
                                        paymentValueTv.setText(end);
                                    }
                                    break;
                                case CLEARED:
                                    forecastTv.setVisibility(View.GONE);
                                    Long timeCleared = Long.valueOf(baseInfo.getTimeCleared());
                                    // All offsets are zero, so the clearing time itself is
                                    // formatted.
                                    String time = DateUtils.offsetDate(timeCleared, 0, 0, 0);
                                    paymentValueTv.setText(time);
                                    break;
                                case SETTLED:
                                    Long timeSettled = Long.valueOf(baseInfo.getTimeSettled());
                                    // Uses the same offsets as the open case but counts from the
                                    // settlement time, with 0 in place of timeOut.
                                    String settled = DateUtils.offsetDate(timeSettled, (month > 0 ? 0 : day) + 1, month > 0 ? month : 0, 0);
                                    if (gracePeriod > 0) {
                                        String started = DateUtils.offsetDate(timeSettled, (month > 0 ? 0 : day) - gracePeriod + 1, month <= 0 ? 0 : month, 0);
                                        paymentValueTv.setText(started + "" + settled);
                                    } else {
                                        paymentValueTv.setText(settled);
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void handleFailure(String errorMessage) {
                        DialogUtils.hideLoading();
                        scrollView.onRefreshComplete();
                        DialogUtils.showToast(ZRQCreditAssignInfoActivity.this, "数据请求出错");
                    }
                });
                try {
                    setTitle(assignInfo.getTitle() + "");
                    // Only OPEN and SCHEDULED enable the operation row, and every other status
                    // disables it again after a refresh.
                    switch (CreditAssignStatus.valueOf(assignInfo.getStatus())) {
                        case OPEN:
                        case SCHEDULED:
                            operationLayout.setEnabled(true);
                            break;
                        default:
                            operationLayout.setEnabled(false);
                            break;
                    }
                    String operationText = "";
                    // A status outside these six cases leaves operationText at its initial value.
                    switch (CreditAssignStatus.valueOf(assignInfo.getStatus())) {
                        case OPEN:
                            operationText = "";
                            break;
                        case SCHEDULED:
                            operationText = "";
                            break;
                        case FINISHED:
                            operationText = "";
                            break;
                        case FAILED:
                            operationText = "";
                            break;
                        case CANCELED:
                            operationText = "";
                            break;
                        case PROPOSED:
                            operationText = "";
                            break;
                    }
                    operationTv.setText(operationText);
                    // The rate is divided by 100, formatted to two decimals, and then a single
                    // trailing zero is dropped. So 8.50 becomes 8.5, while 8.00 becomes 8.0
                    // because only one zero goes.
                    String realRate = DialogUtils.formatNumber("0.00", assignInfo.getRealRate() / 100);
                    if (realRate.endsWith("0")) {
                        realRate = realRate.substring(0, realRate.length() - 1);
                    }
                    annualEarningsTv.setText(realRate + "%");
                    // creditAmount is parsed from a string, so a non-numeric value ends this block
                    // in the catch. The pattern gives 12345.6 as 12,345.6 and 1000 as 1,000.
                    Double creditAmount = Double.valueOf(assignInfo.getCreditAmount());
                    totalProjectTv.setText(DialogUtils.formatNumber(",##0.##", creditAmount) + "");
                    String realDuration = String.valueOf(assignInfo.getRealDuration());
                    investmentHorizonTv.setText(realDuration + "");
                    double minAmount = assignInfo.getMinAmount();
                    // 起投金额
                    startCastValueTv.setText(DialogUtils.formatNumber(",##0.##",
                            minAmount) + "");
                    double balance = assignInfo.getBalance();
                    availableAmountTv.setText(DialogUtils.formatNumber(",##0.##", balance) + "");
                    // valueOf throws for a method name outside the enum, and the catch then leaves
                    // the later views unset.
                    RepaymentMethod repaymentMethod = RepaymentMethod.valueOf(assignInfo.getMethod());
                    String repaymentText = "";
                    switch (repaymentMethod) {
                        case MonthlyInterest:
                            repaymentText = RepaymentMethod.MonthlyInterest.getKey();
                            break;
                        case EqualInstallment:
                            repaymentText = RepaymentMethod.EqualInstallment.getKey();
                            break;
                        case EqualPrincipal:
                            repaymentText = RepaymentMethod.EqualPrincipal.getKey();
                            break;
                        case BulletRepayment:
                            repaymentText = RepaymentMethod.BulletRepayment.getKey();
                            break;
                        case EqualInterest:
                            repaymentText = RepaymentMethod.EqualInterest.getKey();
                            break;
                    }
                    paymentTypeValueTv.setText(repaymentText);
                    startInterestValueTv.setText("");
                    // The level is halved and matched against half steps from 0.5 to 5. Any other
                    // result leaves safeLevel at its initial value.
                    double securityLevel = assignInfo.getSecurityLevel() / 2;
                    String safeLevel = "";
                    if (securityLevel == 0.5) {
                        safeLevel = "";
                    } else if (securityLevel == 1) {
                        safeLevel = "";
                    } else if (securityLevel == 1.5) {
                        safeLevel = "";
                    } else if (securityLevel == 2) {
                        safeLevel = "";
                    } else if (securityLevel == 2.5) {
                        safeLevel = "";
                    } else if (securityLevel == 3) {
                        safeLevel = "";
                    } else if (securityLevel == 3.5) {
                        safeLevel = "";
                    } else if (securityLevel == 4) {
                        safeLevel = "";
                    } else if (securityLevel == 4.5) {
                        safeLevel = "";
                    } else if (securityLevel == 5) {
                        safeLevel = "";
                    }
                    // The colour span covers the whole text, and the label is drawn in the
                    // FontAwesome asset font set just below.
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(safeLevel);
                    ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(Color
                            .parseColor(""));
                    spanBuilder.setSpan(foreColorSpan, 0, safeLevel.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    Typeface investTypeFace = Typeface.createFromAsset(getAssets(),
                            "FontAwesome.otf");// 设置字体样式
                    safeLevelValueTv.setTypeface(investTypeFace);
                    safeLevelValueTv.setText(spanBuilder);

                    // A missing lowest grade leaves the conditions text untouched.
                    if (assignInfo.getLowestGrade() != null) {
                        conditionsValueTv.setText(assignInfo.getLowestGrade().getKey() + "" + "出借人及以上");
                    }

                } catch (Exception e) {
                    // Any failure above stops the remaining view updates but leaves the chained
                    // base-info request running.
                    e.printStackTrace();
                }
            }

            @Override
            public void handleFailure(String errorMessage) {
                DialogUtils.hideLoading();
                scrollView.onRefreshComplete();
                DialogUtils.showToast(ZRQCreditAssignInfoActivity.this, "数据请求出错");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOperation: // 马上转让
                // The account is fetched with this class's tag. The result is handled in
                // onAccountLoaded, which is where the actual navigation happens.
                if (checkLogin(true, false, false) == false) {
                    return;
                }
                RockPayAccountManager.getInstance().fetchRockPayAccountForTag(this, "ZRQCreditAssignInfoActivity");
                // The loading dialog appears only while the account fetch is still in progress,
                // and both account callbacks hide it.
                if (UserSession.rockPayLoading == true) {
                    DialogUtils.showLoading(this);
                }
                return;
            case R.id.investment_horizon_imv: //宽限期
                // Needs the base info from the second request. Before it loads, or with no grace
                // period, the tap does nothing.
                if (productBean != null && Integer.valueOf(productBean.getGracePeriod()) > 0) {
                    GracePeriodDialogFragment gracePeriodDialogFragment = new
                            GracePeriodDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("gracePeriod", Integer.valueOf(productBean.getGracePeriod()));
                    gracePeriodDialogFragment.setArguments(bundle);
                    gracePeriodDialogFragment.show(getSupportFragmentManager(), "GracePeriodFragment");
                }
                return;
            case R.id.project_info_layout: // 项目信息
                // Requires login and a loaded record, because the loan id comes from assignInfo.
                if (checkLogin(true, false, false) == false || assignInfo == null) {
                    return;
                }
                Intent intent = new Intent(this, ZRQProjectInfoActivity.class);
                intent.putExtra("loanRequestId", assignInfo.getLoanId());
                startActivity(intent);
                return;
            case R.id.investment_record_layout: //投资记录
                if (assignInfo == null) {
                    return;
                }
                Intent recordIntent = new Intent(this, ZRQInvestmentRecordActivity.class);
                recordIntent.putExtra("loanRequestId", assignInfo.getLoanId());
                startActivity(recordIntent);
                return;
            case R.id.faq_layout: //转让问答
                startPayment("https://m.p2plend.example/transferquestions", PaymentType.TRANSFERQUESTIONS);
                return;
            case R.id.contract_template_layout: //合同模板
                Map<String, String> param = new HashMap<String, String>();
                // The transfer id is sent as bondId in the query string passed to the PDF viewer,
                // together with the endpoint and the contract type.
                param.put("bondId", creditAssignId); //CreditAssign_Id
                Intent pdfIntent = new Intent(this, PDFViewActivity.class);
                pdfIntent.putExtra("body", buildQueryString(param));
                pdfIntent.putExtra("key", "https://apic.p2plend.example/api/security/v1/contract/invest");
                pdfIntent.putExtra("type", PaymentType.HETONG.name());
                startActivity(pdfIntent);
                return;
            case R.id.conditions_layout: //受让条件
                // Opens the risk-testing page keyed by the current user's id.
                openWebView(UserSession.user.getId() + "", PaymentType.RISKTESTING.getKey());
                return;
        }
    }

    /**
     * Fired by BuyUnderlyingManager after a purchase completes, and it closes this screen.
     */
    @Override
    public final void onUnderlyingBought() {
        finish();
    }

    @Override
    public final void onAccountLoaded(RockPayAccountPlus account, String tag) {
        DialogUtils.hideLoading();
        if (tag != null && tag.equals("ZRQCreditAssignInfoActivity")) {
            if (!checkFundAccountOpened(true)) {
                return;
            }
            if (!checkMainCardBound("")) {
                return;
            }
            if (assignInfo == null) {
                return;
            }
            // Compares the raw status string, so only OPEN leads to the transfer screen. SCHEDULED
            // enables the row but ends in the toast.
            if ("OPEN".equals(assignInfo.getStatus())) {
                Intent intent = new Intent(ZRQCreditAssignInfoActivity.this,
                        ZRQProductTransferActivity.class);
                intent.putExtra("productInfoBean", assignInfo);
                startActivity(intent);
                // 转让
            } else {
                DialogUtils.showToast(this, "无法购买该项目");
            }
        }
    }


    /**
     * Hides the dialog for any tag and shows the failure toast only for this screen's request, and
     * only once the fund-account check passes.
     */
    @Override
    public final void onAccountFailed(String tag) {
        DialogUtils.hideLoading();
        if (tag != null && tag.equals("ZRQCreditAssignInfoActivity")) {
            if (!checkFundAccountOpened(true)) {
                return;
            }
            DialogUtils.showToast(this, "获取上饶银行账户信息失败");
        }
    }

    /**
     * Fired by BuyTransferManager after a transfer purchase completes, and it closes this screen.
     */
    @Override
    public final void onTransferBought() {
        finish();
    }
}
