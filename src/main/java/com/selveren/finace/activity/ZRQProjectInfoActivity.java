/*
 * Shows one loan product's details, fetched with the loan request id from the launching intent,
 * and sends the user on to invest, share or open related pages. loadProjectInfo posts a request,
 * parses the reply into productBean and fills the text views from it. productBean is then the
 * shared state that the click, share and account callbacks read. For a scheduled loan, a
 * one-second Handler loop counts leftBidTime down and reloads the product when it ends; this
 * activity is itself the Runnable for that loop. Tapping invest first fetches the payment account,
 * and the manager answers through onAccountLoaded or onAccountFailed, where the invest screen may
 * open.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.LoanStatus;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.enumss.RepaymentMethod;
import com.selveren.finace.fragment.GracePeriodDialogFragment;
import com.selveren.finace.model.ProductListBean;
import com.selveren.finace.model.RockPayAccountPlus;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.BuyUnderlyingManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.ShareHelper;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click, account, purchase and refresh listener and as its own countdown Runnable,
 * so this one instance is what gets registered with each manager and posted to the handler.
 */
public class ZRQProjectInfoActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener,
        RockPayAccountManager.RockPayAccountListener, BuyUnderlyingManager.BuyUnderlyingListener,
        PullToRefreshBase.OnRefreshListener<ScrollView>, Runnable {

    //标题文本
    private TextView operationText;//理财对象状态

    //标题按钮
    private LinearLayout operationLayout;//立即投资按钮

    //产品内容
    private TextView annualEarningsText;// 年化利率
    private TextView totalProjectText;// 投资总额
    private TextView investmentHorizonText;// 投资期限
    /**
     * Tapping it opens the grace period dialog; it is visible only when the loaded gracePeriod is
     * above zero.
     */
    private ImageView investmentHorizonImage;// 宽限期说明
    private TextView availableAmountText;// 可投金额
    private TextView startCastValueText;// 起投金额
    private TextView paymentTypeValueText;// 还款方式
    private TextView rulesValueText;// 转让规则
    private TextView startInterestValueText;// 预计起息日
    private TextView paymentValueText;// 预计到期日
    private TextView safeLevelText;// 安全等级
    private TextView conditionsValueText;//投资条件
    private TextView expectedText;//预计说明

    //产品操作按钮
    private RelativeLayout securityLayout;//安全信息
    private RelativeLayout projectInfoLayout;//项目信息
    private RelativeLayout payPlanLayout;//还款计划
    private RelativeLayout faqLayout;//常见问题
    private RelativeLayout contractTemplateLayout;//合同模版
    private RelativeLayout investmentRecordLayout;//投资记录
    private RelativeLayout conditionsLayout;//投资条件
    private RelativeLayout rulesLayout;//转让规则

    //刷新布局
    private PullToRefreshScrollView pullToRefreshScrollView;

    //投资数据
    private String loanRequestId;
    /**
     * Last parsed product; it is null until the first successful load, which is why the share and
     * several click handlers return early on null.
     */
    private ProductListBean productBean;

    //handler处理定时器
    private Handler handler = new Handler();

    /**
     * Wires the views, starts the first load with the loading dialog and registers with both
     * manager singletons; onDestroy removes the registrations again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects_info);
        // Null if the extra is absent; it is sent as the loanId request parameter and forwarded to
        // the repayment plan and investment record screens.
        loanRequestId = getIntent().getStringExtra("loanRequestId");

        // The real title is set from the product once a load succeeds.
        initTitleBar("");

        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sView);
        // BOTH lets a pull from either end call onRefresh, which reloads without the blocking
        // dialog.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.setHeaderLayoutVisibility(true);
        pullToRefreshScrollView.getLoadingLayoutProxy().setLoadingDrawable(null);
        pullToRefreshScrollView.setOnRefreshListener(this);

        operationText = (TextView) findViewById(R.id.tvOperation);
        operationLayout = (LinearLayout) findViewById(R.id.llOperation);
        // Kept disabled until a load reports the OPENED status, so the invest action cannot start
        // before the product is known.
        operationLayout.setEnabled(false);

        annualEarningsText = (TextView) findViewById(R.id.annual_earnings_tv);
        totalProjectText = (TextView) findViewById(R.id.total_project_tv);
        investmentHorizonText = (TextView) findViewById(R.id.investment_horizon_tv);
        investmentHorizonImage = (ImageView) findViewById(R.id.investment_horizon_imv);
        availableAmountText = (TextView) findViewById(R.id.available_amount_tv);
        startCastValueText = (TextView) findViewById(R.id.start_cast_value_tv);
        paymentTypeValueText = (TextView) findViewById(R.id.payment_type_value_tv);
        rulesValueText = (TextView) findViewById(R.id.rules_value_tv);
        startInterestValueText = (TextView) findViewById(R.id.start_interest_value_tv);
        paymentValueText = (TextView) findViewById(R.id.payment_value_tv);
        safeLevelText = (TextView) findViewById(R.id.safe_level_value_tv);
        conditionsValueText = (TextView) findViewById(R.id.conditions_value_tv);
        expectedText = (TextView) findViewById(R.id.yuji_tv);

        securityLayout = (RelativeLayout) findViewById(R.id.security_layout);
        projectInfoLayout = (RelativeLayout) findViewById(R.id.project_info_layout);
        payPlanLayout = (RelativeLayout) findViewById(R.id.pay_plan_layout);
        faqLayout = (RelativeLayout) findViewById(R.id.faq_layout);
        contractTemplateLayout = (RelativeLayout) findViewById(R.id.contract_template_layout);
        investmentRecordLayout = (RelativeLayout) findViewById(R.id.investment_record_layout);
        conditionsLayout = (RelativeLayout) findViewById(R.id.conditions_layout);
        rulesLayout = (RelativeLayout) findViewById(R.id.rules_layout);

        operationLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        projectInfoLayout.setOnClickListener(this);
        payPlanLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        contractTemplateLayout.setOnClickListener(this);
        investmentRecordLayout.setOnClickListener(this);
        investmentHorizonImage.setOnClickListener(this);
        conditionsLayout.setOnClickListener(this);
        rulesLayout.setOnClickListener(this);

        // false shows the blocking loading dialog for this first load.
        loadProjectInfo(false);

        RockPayAccountManager.getInstance().addListener(this);
        BuyUnderlyingManager.getInstance().addListener(this);
    }

    /**
     * Drops any pending countdown tick so run() cannot fire after the screen is destroyed, then
     * unregisters from both managers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(this);
        BuyUnderlyingManager.getInstance().removeListener(this);
        RockPayAccountManager.getInstance().removeListener(this);
    }

    //获取理财信息
    private void loadProjectInfo(final boolean isPullToFresh) {
        // A pull already shows the refresh header, so the dialog is used only for loads not
        // started by a pull.
        if (!isPullToFresh) {
            DialogUtils.showLoading(this);
        }
        // The reply arrives through the callback below; both branches hide the dialog and end the
        // refresh so neither indicator is left running.
        ApiClient.post(RequestBuilder.forCommand("get_financing_base_info")
                        .addParam("loanId", loanRequestId)
                        .build(),
                new HttpCallback<String>() {
                    @Override
                    public void handleSuccess(String response) {
                        // Dialog and refresh indicator are closed before parsing, so they end even
                        // when the response is an error or the parse throws.
                        DialogUtils.hideLoading();
                        pullToRefreshScrollView.onRefreshComplete();
                        if (!isErrorResponse(response)) {
                            // productBean is replaced on every successful reply, and every later
                            // read of status, amounts and dates comes from this one object.
                            productBean = JsonUtils.parseObject("data", response, ProductListBean.class);
                            // Any exception below is only printed. Examples are a number field
                            // that does not parse or a status LoanStatus.valueOf does not know.
                            // Views not yet reached keep the values from the previous load.
                            try {
                                setTitle(productBean.getTitle());
                                // Only SCHEDULED sets a countdown label; leftBidTime is in
                                // milliseconds, so dividing by 1000 gives the seconds that
                                // formatCountdown works on.
                                switch (LoanStatus.valueOf(productBean.getStatus())) {
                                    case OPENED:
                                        operationText.setText("");
                                        break;
                                    case FINISHED:
                                        operationText.setText("");
                                        break;
                                    case SETTLED:
                                        operationText.setText("");
                                        break;
                                    case CLEARED:
                                        operationText.setText("");
                                        break;
                                    case SCHEDULED:
                                        long leftSeconds = Long.valueOf(productBean.getLeftBidTime()) / 1000;
                                        operationText.setText(formatCountdown(leftSeconds));
                                        break;
                                    default:
                                        operationText.setText("");
                                        break;
                                }
                                // Only OPENED enables the invest button; every other status
                                // disables it.
                                switch (LoanStatus.valueOf(productBean.getStatus())) {
                                    case OPENED:
                                        operationLayout.setEnabled(true);
                                        break;
                                    case FINISHED:
                                        operationLayout.setEnabled(false);
                                        break;
                                    case SETTLED:
                                        operationLayout.setEnabled(false);
                                        break;
                                    case CLEARED:
                                        operationLayout.setEnabled(false);
                                        break;
                                    case SCHEDULED:
                                        operationLayout.setEnabled(false);
                                        break;
                                    default:
                                        operationLayout.setEnabled(false);
                                        break;
                                }
                                // The rate field is divided by 100 and formatted with two
                                // decimals, then one trailing zero is cut. For example, 1250 gives
                                // 12.50 and then 12.5, and 1200 gives 12.00 and then 12.0.
                                String rate = DialogUtils.formatNumber("0.00", Double.valueOf(productBean.getRate()) / 100);
                                if (rate.endsWith("0")) {
                                    rate = rate.substring(0, rate.length() - 1);
                                }
                                annualEarningsText.setText(rate + "%");
                                // Amounts arrive as strings; a non-numeric value throws here and
                                // stops the rest of the fill.
                                double amount = Double.valueOf(productBean.getAmount());
                                totalProjectText.setText(DialogUtils.formatNumber(",##0.##", amount) + "");
                                String horizon;
                                // months wins when it is present and not 0; otherwise the horizon
                                // falls back to totalDays, so months 0 with totalDays 90 shows 90.
                                if (!TextUtils.isEmpty(productBean.getMonths()) && !"0".equals(productBean.getMonths())) {
                                    horizon = productBean.getMonths() + "";
                                } else {
                                    horizon = productBean.getTotalDays() + "";
                                }
                                investmentHorizonText.setText(horizon);
                                double balance = Double.valueOf(productBean.getBalance());
                                availableAmountText.setText(DialogUtils.formatNumber(",##0.##", balance) + "");
                                double minAmount = Double.valueOf(productBean.getMinAmount());
                                startCastValueText.setText(DialogUtils.formatNumber(",##0.##", minAmount) + "");
                                // valueOf throws for a method name the enum lacks, which ends the
                                // fill through the catch; the default branch is reached only by
                                // enum constants not listed here.
                                switch (RepaymentMethod.valueOf(productBean
                                        .getMethod())) {
                                    case MonthlyInterest:
                                        paymentTypeValueText.setText(RepaymentMethod.MonthlyInterest.getKey());
                                        break;
                                    case EqualInstallment:
                                        paymentTypeValueText.setText(RepaymentMethod.EqualInstallment.getKey());
                                        break;
                                    case EqualPrincipal:
                                        paymentTypeValueText.setText(RepaymentMethod.EqualPrincipal.getKey());
                                        break;
                                    case BulletRepayment:
                                        paymentTypeValueText.setText(RepaymentMethod.BulletRepayment.getKey());
                                        break;
                                    case EqualInterest:
                                        paymentTypeValueText.setText(RepaymentMethod.EqualInterest.getKey());
                                        break;
                                    default:
                                        paymentTypeValueText.setText("");
                                        break;
                                }
                                // The level is halved onto a 0.5 to 5.0 star scale, so 7 becomes
                                // 3.5; a value off those half steps, such as 11, keeps the initial
                                // string.
                                double securityLevel = productBean.getSecurityLevel() / 2.0;
                                String ratingStar = "";
                                if (securityLevel == 0.5) {
                                    ratingStar = "";
                                } else if (securityLevel == 1.0) {
                                    ratingStar = "";
                                } else if (securityLevel == 1.5) {
                                    ratingStar = "";
                                } else if (securityLevel == 2.0) {
                                    ratingStar = "";
                                } else if (securityLevel == 2.5) {
                                    ratingStar = "";
                                } else if (securityLevel == 3.0) {
                                    ratingStar = "";
                                } else if (securityLevel == 3.5) {
                                    ratingStar = "";
                                } else if (securityLevel == 4.0) {
                                    ratingStar = "";
                                } else if (securityLevel == 4.5) {
                                    ratingStar = "";
                                } else if (securityLevel == 5.0) {
                                    ratingStar = "";
                                }
                                SpannableStringBuilder safeLevel = new SpannableStringBuilder(ratingStar);
                                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor(""));
                                safeLevel.setSpan(blueSpan, 0, ratingStar.length(),
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                // The star glyphs rely on the FontAwesome font loaded from the app
                                // assets, and the typeface is created again on every load.
                                Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "FontAwesome.otf");
                                safeLevelText.setTypeface(fontAwesome);
                                safeLevelText.setText(safeLevel);
                                // Left unchanged when there is no lowest grade, so text from an
                                // earlier load can remain.
                                if (productBean.getLowestGrade() != null) {
                                    conditionsValueText.setText(productBean.getLowestGrade().getKey()
                                            + "出借人及以上");
                                }
                                // The info icon appears only with a positive grace period,
                                // matching the check in onClick before the dialog opens.
                                if (Integer.valueOf(productBean.getGracePeriod()) > 0) {
                                    investmentHorizonImage.setVisibility(View.VISIBLE);
                                } else {
                                    investmentHorizonImage.setVisibility(View.GONE);
                                }
                                // A positive assignDelayDays is shown as the transfer wait; zero
                                // or less shows that the project does not allow transfer.
                                if (Integer.valueOf(productBean.getAssignDelayDays()) > 0) {
                                    rulesValueText.setText("" + productBean.
                                            getAssignDelayDays()
                                            + "");
                                } else {
                                    rulesValueText.setText("该项目不支持转让");
                                }
                                startInterestValueText.setText(DateUtils.formatTimestampToDate(productBean.getTimeOpen()));
                                // Made visible on each load because the CLEARED branch hides it.
                                expectedText.setVisibility(View.VISIBLE);
                                LoanStatus loanStatus = LoanStatus.valueOf(productBean.getStatus());
                                // An empty months counts as 0 here, so the date arithmetic below
                                // then uses totalDays.
                                int months = TextUtils.isEmpty(productBean.getMonths()) ? 0 : Integer.valueOf(productBean.getMonths());
                                int totalDays = Integer.valueOf(productBean.getTotalDays());
                                int gracePeriod = Integer.valueOf(productBean.getGracePeriod());
                                String endDate;
                                // Each branch picks a base time plus day and month offsets for
                                // DateUtils.offsetDate; when a grace period exists, a grace date
                                // is shown ahead of the end date.
                                switch (loanStatus) {
                                    case OPENED:
                                    case SCHEDULED:
                                    case FINISHED:
                                        long timeOpen = Long.valueOf(productBean.getTimeOpen());
                                        int timeOut = Integer.valueOf(productBean.getTimeOut());
                                        // For a day-based loan with totalDays 30 this is 31, so
                                        // offsetDate gets 32 days; with months 3 it gets 1 day and
                                        // 3 months.
                                        int offsetDays = months > 0 ? 0 : totalDays + 1;
                                        endDate = DateUtils.offsetDate(timeOpen, offsetDays + 1, months > 0 ? months : 0, timeOut);
                                        if (gracePeriod > 0) {
                                            // The grace date subtracts the grace period from the
                                            // day offset. totalDays 30 with gracePeriod 3 gives 28
                                            // days, while a month-based loan gives 1 minus
                                            // gracePeriod days plus the months.
                                            String graceDate = DateUtils.offsetDate(timeOpen, (months > 0 ? 0 : totalDays) - gracePeriod + 1, months > 0 ? months : 0, timeOut);
                                            paymentValueText.setText(graceDate + "" + endDate);
                                        } else {
                                            paymentValueText.setText(endDate);
                                        }
                                        break;
                                    // A cleared loan shows its clearing time with zero offsets and
                                    // hides the expected note.
                                    case CLEARED:
                                        expectedText.setVisibility(View.GONE);
                                        endDate = DateUtils.offsetDate(Long.valueOf(productBean.getTimeCleared()), 0, 0, 0);
                                        paymentValueText.setText(endDate);
                                        break;
                                    // A settled loan counts from timeSettled with one day fewer
                                    // than the open case (totalDays + 1, so 31 for 30 days) and
                                    // passes 0 where the open case passes timeOut.
                                    case SETTLED:
                                        long timeSettled = Long.valueOf(productBean.getTimeSettled());
                                        endDate = DateUtils.offsetDate(timeSettled, (months > 0 ? 0 : totalDays) + 1, months > 0 ? months : 0, 0);
                                        if (gracePeriod > 0) {
                                            String graceDate = DateUtils.offsetDate(timeSettled, (months > 0 ? 0 : totalDays) - gracePeriod + 1, months > 0 ? months : 0, 0);
                                            paymentValueText.setText(graceDate + "" + endDate);
                                        } else {
                                            paymentValueText.setText(endDate);
                                        }
                                        break;
                                }
                                // Removing before posting leaves only one tick pending, so
                                // repeated reloads of a scheduled loan do not start parallel
                                // countdowns.
                                if (loanStatus == LoanStatus.SCHEDULED) {
                                    handler.removeCallbacks(ZRQProjectInfoActivity.this);
                                    handler.postDelayed(ZRQProjectInfoActivity.this, 1000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // On failure, productBean and the views keep their previous contents.
                    @Override
                    public void handleFailure(String exception) {
                        DialogUtils.hideLoading();
                        pullToRefreshScrollView.onRefreshComplete();
                        DialogUtils.showToast(ZRQProjectInfoActivity.this, "数据请求出错");
                    }
                });
    }

    /**
     * Share action from the title bar; it needs a loaded product. The text joins the formatted
     * product key (only when non-empty), the title and the rate. The rate here keeps both
     * decimals, unlike the main display, so 1200 gives 12.00%.
     */
    @Override
    public void OnRightButtonClick(View v) {
        super.OnRightButtonClick(v);
        if (productBean == null) {
            return;
        }
        StringBuffer shareString = new StringBuffer();
        String productKey = DialogUtils.formatProductKey(productBean.getProductKey());
        if (!TextUtils.isEmpty(productKey)) {
            shareString.append("" + productKey + "");
        }
        shareString.append(productBean.getTitle())
                .append(",约定年化利率")
                .append(DialogUtils.formatNumber("0.00", Double.valueOf(productBean
                        .getRate()) / 100))
                .append("%");
        // The shared link is built from the loaded product's productKey and loanId.
        ShareHelper.create(this)
                .share(shareString.toString(),
                        "示例金服，专注于供应链金融的互联网信息服务平台！",
                        "https://m.lending.example/financing/" + productBean.getProductKey()
                                + "/" + productBean.getLoanId(), 1, null);
    }

    /**
     * Targets that depend on the product return early while productBean is null; the others use
     * only loanRequestId, the session user or fixed pages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOperation:
                // The account answer comes back through onAccountLoaded or onAccountFailed
                // carrying this tag, which is how those callbacks tell this request apart from
                // other screens' requests.
                if (checkLogin(true, true, false)) {
                    RockPayAccountManager.getInstance().fetchRockPayAccountForTag(
                            this,
                            "ZRQProjectInfoActivity");
                    // The dialog is shown only if the session reports a fetch still in progress
                    // after the call; both account callbacks hide it.
                    if (UserSession.rockPayLoading) {
                        DialogUtils.showLoading(this);
                    }
                }
                break;
            case R.id.security_layout:
                startPayment("https://m.lending.example/guarantee",
                        PaymentType.SAFEINFO);
                break;
            case R.id.project_info_layout:
                if (productBean == null) {
                    return;
                }
                startPayment("https://m.lending.example/finance/detailinfo/" + productBean.getLoanId(),
                        PaymentType.LOANDETAILPAGE);
                break;
            case R.id.pay_plan_layout:
                // The repayment plan screen receives the id under the key requestLoanId, while the
                // record screen below uses loanRequestId.
                Intent repaymentPlanIntent = new Intent(this, ZRQRepaymentPlanActivity.class);
                repaymentPlanIntent.putExtra("requestLoanId", loanRequestId);
                startActivity(repaymentPlanIntent);
                break;
            case R.id.faq_layout:
                startPayment("https://m.lending.example/loanquestions", PaymentType.QUESTIONS);
                break;
            case R.id.contract_template_layout:
                if (productBean == null) {
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                // Uses the bean's loanRequestId rather than the intent field, encoded as a query
                // string body for the PDF screen.
                params.put("loanRequestId", productBean.getLoanRequestId());
                Intent webIntent = new Intent(this, PDFViewActivity.class);
                webIntent.putExtra("body", buildQueryString(params));
                webIntent.putExtra("key", "https://apic.lending.example/api/security/v1/contract/invest");
                webIntent.putExtra("type", PaymentType.HETONG.name());
                startActivity(webIntent);
                break;
            case R.id.conditions_layout:
                openWebView("" + UserSession.user.getId(), PaymentType.RISKTESTING.getKey());
                break;
            case R.id.rules_layout:
                startPayment("https://m.lending.example/transferquestions", PaymentType.TRANSFERQUESTIONS);
                break;
            case R.id.investment_horizon_imv:
                if (productBean == null) {
                    return;
                }
                // Opens the dialog only for a positive grace period, passing it as the int
                // argument gracePeriod.
                if (Integer.valueOf(productBean.getGracePeriod()) > 0) {
                    GracePeriodDialogFragment gracePeriodDialogFragment = new GracePeriodDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("gracePeriod", Integer.valueOf(productBean.getGracePeriod()));
                    gracePeriodDialogFragment.setArguments(bundle);
                    gracePeriodDialogFragment.show(getSupportFragmentManager(), "GracePeriodFragment");
                }
                break;
            case R.id.investment_record_layout:
                Intent recordIntent = new Intent(this,
                        ZRQInvestmentRecordActivity.class);
                recordIntent.putExtra("loanRequestId", loanRequestId);
                startActivity(recordIntent);
                break;
        }
    }

    /**
     * Called for account fetches made through the shared manager; the loading dialog is closed
     * first for any tag. The tag check then limits the rest to this screen's request. The invest
     * screen opens only after the fund account and main card checks pass and the product is
     * OPENED; any other status shows a cannot-buy toast.
     */
    @Override
    public void onAccountLoaded(RockPayAccountPlus account, String tag) {
        DialogUtils.hideLoading();
        if (tag != null
                && tag.equals("ZRQProjectInfoActivity")) {
            if (!checkFundAccountOpened(true)) {
                return;
            }
            if (!checkMainCardBound("")) {
                return;
            }
            if (productBean == null) {
                return;
            }
            switch (LoanStatus.valueOf(productBean.getStatus())) {
                case OPENED:
                    Intent intent = new Intent(this, ZRQProductInvestActivity.class);
                    intent.putExtra("productInfoBean", productBean);
                    startActivity(intent);
                    break;
                default:
                    DialogUtils.showToast(this, "无法购买该项目");
                    break;
            }
        }
    }

    /**
     * checkFundAccountOpened is consulted first, and the account error toast is shown only when
     * that check passes.
     */
    @Override
    public void onAccountFailed(String tag) {
        DialogUtils.hideLoading();
        if (tag != null
                && tag.equals("ZRQProjectInfoActivity")) {
            if (!checkFundAccountOpened(true)) {
                return;
            }
            DialogUtils.showToast(this, "获取上饶银行账户信息失败");
        }
    }


    /**
     * Called by BuyUnderlyingManager after a purchase, closing this detail screen.
     */
    @Override
    public void onUnderlyingBought() {
        finish();
    }

    //格式化倒计时时间
    private static String formatCountdown(long millis) {
        // Callers pass seconds, whatever the parameter name says. Days are folded into hours, so
        // 90061 gives hours 1 + 24 = 25, minutes 1 and seconds 1, each padded to at least two
        // digits. Zero or negative input shows all zeros.
        String resultStart = "开抢倒计时：";
        String timeStart = "";
        if (millis <= 0) {
            timeStart = formatHours(0) + formatMinutes(0) + formatSeconds(0);
        } else {
            long seconds = millis % 60;
            long minutes = (millis / 60) % 60;
            // (s / 3600) % 24 + s / 86400 * 24 equals s / 3600, so hours can pass 99 and then take
            // three or more digits.
            long hours = (millis / 3600) % 24 + millis / 86400 * 24;
            timeStart = formatHours(hours) + formatMinutes(minutes) + formatSeconds(seconds);
        }
        return resultStart + timeStart;
    }

    /**
     * Left-pads values below 10 with a zero; formatMinutes and formatSeconds do the same.
     */
    private static String formatHours(long hours) {
        return hours < 10 ? "0" + hours + "" : hours + "";
    }

    private static String formatMinutes(long minutes) {
        return minutes < 10 ? "0" + minutes + "" : minutes + "";
    }

    private static String formatSeconds(long seconds) {
        return seconds < 10 ? "0" + seconds + "" : seconds + "";
    }

    /**
     * Each tick takes 1000 ms off productBean's leftBidTime and reposts itself. Once that reaches
     * zero or less, the label is reset and the product reloaded, and the reload's SCHEDULED check
     * decides whether a new countdown starts. It reads productBean without a null check because it
     * is only posted after a load has set the bean.
     */
    @Override
    public void run() {
        if (Long.valueOf(productBean.getLeftBidTime()) > 0) {
            productBean.setLeftBidTime("" + (Long.valueOf(productBean.getLeftBidTime()) - 1000));
            long leftSeconds = Long.valueOf(productBean.getLeftBidTime()) / 1000;
            operationText.setText(formatCountdown(leftSeconds));
            handler.postDelayed(this, 1000);
        } else {
            operationText.setText("");
            loadProjectInfo(false);
            handler.removeCallbacks(this);
        }
    }

    /**
     * Reloads without the blocking dialog; the callbacks end the refresh indicator.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        loadProjectInfo(true);
    }
}
