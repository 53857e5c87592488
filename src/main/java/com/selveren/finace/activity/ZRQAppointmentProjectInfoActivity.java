/*
 * Shows one booking plan's details and sends the user on to booking, info pages, the contract and
 * the record list. The detail comes from get_booking_detail, keyed by the planId intent extra.
 * loadDetail runs on create and on every pull in either direction; its success callback stores the
 * result in bookingPlan and fills the text views. The booking row stays disabled until that result
 * says the plan is not full. Tapping it checks login, then asks RockPayAccountManager for the
 * account under this class's tag, and onAccountLoaded opens the confirm screen only for that tag,
 * after account and card checks pass and once bookingPlan is loaded. Listeners on both singleton
 * managers are added in onCreate and removed in onDestroy.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.enumss.RepaymentMethod;
import com.selveren.finace.model.BookingPlanBean;
import com.selveren.finace.model.DurationBean;
import com.selveren.finace.model.RockPayAccountPlus;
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
 * Acts as its own click, pull-to-refresh and manager listener, so every callback runs on this one
 * instance and shares bookingPlan.
 */
public class ZRQAppointmentProjectInfoActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener, RockPayAccountManager.RockPayAccountListener, BuyUnderlyingManager.BuyUnderlyingListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
    private PullToRefreshScrollView refreshScrollView;

    //operation 操作部分
    private TextView operationText;
    private LinearLayout operationLayout;
    //project detail info
    private TextView annualEarningsText; //预期年化收益
    private TextView totalProjectText; //项目总额
    private TextView investmentHorizonText; //投资期限
    private ImageView investmentHorizonIcon;
    private TextView availableAmountText; //可投金额
    private TextView startCastText; //起投金额
    private TextView paymentTypeText; //还款方式
    private TextView rulesText; //转让规则
    private TextView startInterestText; //开始计息
    private TextView safeLevelText; //安全等级
    private TextView conditionsText; //筛选条件

    //fixed informations
    private RelativeLayout securityLayout; //安全
    private RelativeLayout projectInfoLayout; //项目信息
    private RelativeLayout faqLayout; //常见问题
    private RelativeLayout contractTemplateLayout; // 合同模版
    private RelativeLayout investmentRecordLayout; // 出借记录
    private RelativeLayout conditionsLayout; // 筛选条件
    private RelativeLayout rulesLayout; // 转让规则


    /**
     * Plan id read from the launching intent; it keys the detail request, the detail-info link,
     * the contract body and the record list, and is null when the extra is missing.
     */
    private String planId;
    /**
     * Null until the first successful detail load; onAccountLoaded will not open the confirm
     * screen while it is null.
     */
    private BookingPlanBean bookingPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_projectinfo);
        planId = getIntent().getStringExtra("planId");

        initTitleBar("");

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sView);
        // BOTH makes pull-down and pull-up each call onRefresh, and both reload the same detail.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setHeaderLayoutVisibility(true);
        refreshScrollView.getLoadingLayoutProxy().setLoadingDrawable(null);
        refreshScrollView.setOnRefreshListener(this);

        operationText = (TextView) findViewById(R.id.tvOperation);
        operationLayout = (LinearLayout) findViewById(R.id.llOperation);

        // Disabled until a loaded plan reports it is not full, so booking cannot start before any
        // detail has arrived.
        operationLayout.setEnabled(false);

        annualEarningsText = (TextView) findViewById(R.id.annual_earnings_tv);
        totalProjectText = (TextView) findViewById(R.id.total_project_tv);
        investmentHorizonText = (TextView) findViewById(R.id.investment_horizon_tv);
        investmentHorizonIcon = (ImageView)findViewById(R.id.investment_horizon_imv);
        availableAmountText = (TextView) findViewById(R.id.available_amount_tv);
        startCastText = (TextView) findViewById(R.id.start_cast_value_tv);
        paymentTypeText = (TextView) findViewById(R.id.payment_type_value_tv);
        rulesText = (TextView) findViewById(R.id.rules_value_tv);
        startInterestText = (TextView) findViewById(R.id.start_interest_value_tv);
        safeLevelText = (TextView) findViewById(R.id.safe_level_value_tv);
        conditionsText = (TextView) findViewById(R.id.conditions_value_tv);

        securityLayout = (RelativeLayout) findViewById(R.id.security_layout);
        projectInfoLayout = (RelativeLayout) findViewById(R.id.project_info_layout);
        faqLayout = (RelativeLayout) findViewById(R.id.faq_layout);
        contractTemplateLayout = (RelativeLayout) findViewById(R.id.contract_template_layout);
        investmentRecordLayout = (RelativeLayout) findViewById(R.id.investment_record_layout);
        conditionsLayout = (RelativeLayout) findViewById(R.id.conditions_layout);
        rulesLayout = (RelativeLayout) findViewById(R.id.rules_layout);

        operationLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        projectInfoLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        contractTemplateLayout.setOnClickListener(this);
        investmentRecordLayout.setOnClickListener(this);
        investmentHorizonIcon.setOnClickListener(this);
        conditionsLayout.setOnClickListener(this);
        rulesLayout.setOnClickListener(this);

        // The first load shows the blocking loading dialog; pull refreshes pass true and rely on
        // the pull header instead.
        loadDetail(false);

        // Paired with the removals in onDestroy; without them the singleton managers would keep a
        // reference to, and call back into, a finished activity.
        RockPayAccountManager.getInstance().addListener(this);
        BuyUnderlyingManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BuyUnderlyingManager.getInstance().removeListener(this);
        RockPayAccountManager.getInstance().removeListener(this);
    }

    /**
     * hideDlg true skips showing the loading dialog; both callbacks still dismiss it and end the
     * pull animation, so neither a first load nor a refresh leaves a spinner running.
     */
    private void loadDetail(boolean hideDlg) {
        if(!hideDlg) {
            DialogUtils.showLoading(this);
        }

        ApiClient.post(RequestBuilder.forCommand("get_booking_detail")
                .addParam("planId", planId)
                .build(), new HttpCallback<String>() {
            @Override
            public void handleSuccess(String json) {
                DialogUtils.dismissLoading();
                refreshScrollView.onRefreshComplete();
                // A token error stops here after the spinners are cleared, leaving bookingPlan and
                // the views as they were.
                if(hasTokenError(json)) return;

                // bookingPlan is replaced before the views are filled, so a later exception in the
                // block still leaves the newest plan for booking; if it comes back null, the first
                // getter below throws into the catch.
                bookingPlan = JsonUtils.parseObject("data", json, BookingPlanBean.class);

                // Any exception here, such as a non-numeric amount in Double.valueOf or an unknown
                // name in RepaymentMethod.valueOf, is caught at the end and stops the remaining
                // updates, so later fields keep their previous text.
                try {
                    setTitle(bookingPlan.getTitle());

                    operationText.setText("TRUE".equals(bookingPlan.getFullFlag()) ? "" : "");
                    // Only the exact string TRUE counts as full; any other value, including null,
                    // enables booking.
                    if("TRUE".equals(bookingPlan.getFullFlag())){
                        operationLayout.setEnabled(false);
                    }else{
                        operationLayout.setEnabled(true);
                    }

                    // The rate is divided by 100 before the percent sign is added, e.g. a rate of
                    // 850 gives 8.5, which the two-decimal pattern formats as 8.50.
                    double percent = Double.valueOf(bookingPlan.getRate()) / 100.0;
                    String annualPercent = DialogUtils.formatNumber("0.00", percent);

                    // Removes just one trailing zero: 8.50 becomes 8.5 and 8.00 becomes 8.0, so
                    // one decimal place remains.
                    if(annualPercent.endsWith("0")){
                       annualPercent =  annualPercent.substring(0, annualPercent.length() - 1);
                    }
                    annualEarningsText.setText(annualPercent + "%");

                    double totalPrice = Double.valueOf(bookingPlan.getTotalAmount());
                    totalProjectText.setText(DialogUtils.formatNumber(",##0.##", totalPrice) + "");

                    DurationBean duration = bookingPlan.getDuration();

                    // Months are shown when positive; otherwise the total day count is shown, e.g.
                    // months 0 and totalDays 45 shows 45, while months 3 shows 3 whatever
                    // totalDays is.
                    if(duration != null){
                        int months = duration.getMonths();
                        int totalDays = duration.getTotalDays();

                        if(months > 0){
                            investmentHorizonText.setText(months + "");
                        }else{
                            investmentHorizonText.setText(totalDays + "");
                        }
                    }else{
                        investmentHorizonText.setText("");
                    }

                    // Remaining amount is the total minus what is already booked, e.g. 100000 -
                    // 35000 = 65000, shown with grouping as 65,000.
                    double availableTotal = Double.valueOf(bookingPlan.getTotalAmount()) - Double.valueOf(bookingPlan.getBookingAmount());
                    availableAmountText.setText(DialogUtils.formatNumber(",##0.##", availableTotal) + "");

                    startCastText.setText(DialogUtils.formatNumber(",##0.##", bookingPlan.getMinAmount()) + "");

                    // valueOf needs the server string to match a constant name exactly; an unknown
                    // name or null throws into the catch, so the payment type and every later
                    // field stay unset.
                    RepaymentMethod repaymentMethod = RepaymentMethod.valueOf(bookingPlan.getRepaymentMethod());
                    String repaymentText;
                    // Each listed branch shows the matching constant's key; a constant not listed
                    // falls to default.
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
                        default:
                            repaymentText = "";
                            break;
                    }
                    paymentTypeText.setText(repaymentText);

                    // The level is halved and compared exactly with half steps from 0.5 to 5.0;
                    // exact comparison works because a whole number divided by 2.0 is exact, e.g.
                    // level 7 gives 3.5, while levels outside 1 to 10 match no branch and keep the
                    // default.
                    double safeLevelNum = bookingPlan.getSecurityLevel() / 2.0;


                    String safeLevel = "";
                    if( safeLevelNum == 0.5){
                        safeLevel = "";
                    }else if (safeLevelNum == 1.0) {
                        safeLevel = "";
                    }else if( safeLevelNum == 1.5){
                        safeLevel = "";
                    }else if( safeLevelNum == 2.0){
                        safeLevel = "";
                    }else if( safeLevelNum == 2.5){
                        safeLevel = "";
                    }else if( safeLevelNum == 3.0){
                        safeLevel = "";
                    }else if( safeLevelNum == 3.5){
                        safeLevel = "";
                    }else if( safeLevelNum == 4.0){
                        safeLevel = "";
                    }else if( safeLevelNum == 4.5){
                        safeLevel = "";
                    }else if( safeLevelNum == 5.0){
                        safeLevel = "";
                    }


                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(safeLevel);


                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(""));

                    spannableStringBuilder.setSpan(colorSpan, 0, safeLevel.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


                    // The level text is drawn with the FontAwesome font from assets, so its
                    // characters render as that font's glyphs.
                    Typeface iconfont= Typeface.createFromAsset(getAssets(), "FontAwesome.otf");

                    safeLevelText.setTypeface(iconfont);
                    safeLevelText.setText(spannableStringBuilder);

                    // Without a lowest grade the conditions view keeps whatever text it already
                    // had, from the layout or a previous load.
                    if (bookingPlan.getLowestGrade() != null) {
                        conditionsText.setText(bookingPlan.getLowestGrade().getKey() + "出借人及以上");
                    }

                    // A positive delay shows the number of days; zero or less marks the project as
                    // not transferable.
                    if( bookingPlan.getAssignDelayDays()>0){
                        rulesText.setText("" + bookingPlan.getAssignDelayDays() + "");
                    }else{
                        rulesText.setText("该项目不支持转让");
                    }

                    // The actual opening time is preferred; the scheduled timeOpen is used only
                    // when it is null or empty.
                    if(!TextUtils.isEmpty(bookingPlan.getRealTimeOpen())) {
                        startInterestText.setText(DateUtils.formatDate(bookingPlan.getRealTimeOpen(), "yyyy-MM-dd"));
                    }else{
                        startInterestText.setText(DateUtils.formatDate(bookingPlan.getTimeOpen(), "yyyy-MM-dd"));
                    }

                }catch (Exception e) { e.printStackTrace(); }
            }

            // Clears both spinners and shows a generic error toast; bookingPlan keeps its previous
            // value, so a failed refresh does not undo a plan that already loaded.
            @Override
            public void handleFailure(String strResult) {
                DialogUtils.dismissLoading();
                refreshScrollView.onRefreshComplete();
                DialogUtils.showToast(ZRQAppointmentProjectInfoActivity.this, "数据请求出错");
            }
        });
    }

    @Override
    public void OnRightButtonClick(View btnRight) {
        super.OnRightButtonClick(btnRight);
    }

    /**
     * The booking row starts an asynchronous account check; every other row opens a web page, the
     * PDF viewer or the record list at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOperation:
                // Login is checked only on the booking path; the tag passed next is compared in
                // onAccountLoaded and onAccountFailed so this screen reacts only to its own
                // request.
                if (checkLogin(true, true, false)) {

                    RockPayAccountManager.getInstance().fetchRockPayAccountForTag(this, "ZRQAppointmentProjectInfoActivity");

                    // account request still running: keep the loading dialog up until its callback
                    if(UserSession.rockPayLoading){
                        DialogUtils.showLoading(this);
                    }
                }
                break;
            case R.id.project_info_layout:
                // The detail-info page is addressed by planId and, like the other info rows,
                // opened through startPayment with a PaymentType naming the page.
                startPayment("https://m.finance-app.example/booking/detailinfo/" + planId, PaymentType.LOANDETAILPAGE);
                break;
            case R.id.security_layout:
                startPayment("https://m.finance-app.example/guarantee", PaymentType.SAFEINFO);
                break;
            case R.id.faq_layout:
                startPayment("https://m.finance-app.example/booking/questions", PaymentType.QUESTIONS);

                break;
            case R.id.contract_template_layout:
                // The contract viewer receives the plan id as loanRequestId in a query-string
                // body, the endpoint URL under key, and the PaymentType name under type.
                Map<String, String> bodyMap = new HashMap<>();
                bodyMap.put("loanRequestId", planId);

                Intent pdfIntent = new Intent(this, PDFViewActivity.class);
                pdfIntent.putExtra("body",  buildQueryString(bodyMap));
                pdfIntent.putExtra("key", "https://apic.finance-app.example/api/security/v1/contract/invest");
                pdfIntent.putExtra("type", PaymentType.HETONG.name());
                startActivity(pdfIntent);

                break;
            case R.id.investment_record_layout:
                // Passes planId under loanRequestId, the extra that ZRQBAppointmentRecordActivity
                // reads for its record query.
                Intent intent = new Intent(this, ZRQBAppointmentRecordActivity.class);
                intent.putExtra("loanRequestId", planId);
                startActivity(intent);
                break;
            case R.id.conditions_layout:
                // Reads the current user's id from UserSession.user, which must be non-null at
                // this point.
                openWebView(UserSession.user.getId() + "", PaymentType.RISKTESTING.getKey());
                break;
            case R.id.rules_layout:
                startPayment("https://m.finance-app.example/transferquestions", PaymentType.TRANSFERQUESTIONS);
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses any dialog shown in onClick, then, for this screen's tag only, requires an opened
     * fund account and a bound main card before opening the confirm screen with the whole plan and
     * its id; failing any check leaves the user here.
     */
    @Override
    public final void onAccountLoaded(RockPayAccountPlus account, String key) {
        DialogUtils.dismissLoading();
        if(key != null && key.equals("ZRQAppointmentProjectInfoActivity")){
            if(checkFundAccountOpened(true)) {
                if (checkMainCardBound("")) {
                    if(bookingPlan != null) {
                        Intent intent = new Intent(this, ZRQConfirmAppointmentActivity.class);
                        intent.putExtra("plan_bean", bookingPlan);
                        intent.putExtra("planId", bookingPlan.getId());
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Shows the bank-account failure toast only for this screen's tag and only when
     * checkFundAccountOpened(true) returns true.
     */
    @Override
    public final void onAccountFailed(String key) {
        DialogUtils.dismissLoading();
        if(key != null && key.equals("ZRQAppointmentProjectInfoActivity")) {
            if(checkFundAccountOpened(true)){
                DialogUtils.showToast(this, "获取上饶银行账户信息失败");
            }
        }
    }

    /**
     * Called for pulls in both directions; reloads the detail without the blocking dialog.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        loadDetail(true);
    }

    /**
     * Closes this screen once BuyUnderlyingManager reports a completed purchase.
     */
    @Override
    public final void onUnderlyingBought() {
        this.finish();
    }
}
