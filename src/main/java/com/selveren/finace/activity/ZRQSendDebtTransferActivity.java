/*
 * Lets the user offer an investment for sale as a debt transfer. onCreate reads the investment
 * bean from the launching intent, fills the read-only fields, works out the end date and days
 * left, and wires the listeners, with the amount field driving a live fee display. Submitting
 * first asks RockPayService whether the transfer fee agreement is signed. If not, the user is sent
 * to sign it in a web view; otherwise submitTransfer validates both amounts and posts
 * create_assign after a confirmation dialog.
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
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.R;
import com.selveren.finace.enumss.InvestStatus;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.CreateAssignRootBean;
import com.selveren.finace.model.InvestExt4CreditAssignBean;
import com.selveren.finace.model.RockPayPageBean;
import com.selveren.finace.model.RockPaySignBean;
import com.selveren.finace.services.RefreshManager;
import com.selveren.finace.services.RockPayService;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.IosParentDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZRQSendDebtTransferActivity extends ZRQBaseTitleBarActivity {

    private TextView  titleKeyText;
    private TextView  titleValueText;
    private TextView timeLimitText;
    private TextView theYieldText;
    private TextView receivedInterestText;
    private TextView collectingInterestText;
    EditText transferAmountEdit;
    private Button    allInvestButton;
    EditText discountEdit;
    private TextView  transferableText;
    private TextView  transferManagementText;
    private TextView  transferTimeLimitText;
    private TextView  nextReimbursementDateText;
    private TextView  endDateText;
    ImageView         agreementImage;
    private TextView  agreementText;

    /**
     * Set once in onCreate from the "investExt4CreditAssignBean" extra; the display code, the
     * listeners and submitTransfer all read it from here.
     */
    InvestExt4CreditAssignBean investBean;

    /**
     * 页面创建入口
     *
     * @param savedInstanceState 保存实例
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_debt_transfer);
        investBean = (InvestExt4CreditAssignBean) getIntent().getSerializableExtra("investExt4CreditAssignBean");
        // 设置标题
        initTitleBar("我要变现");
        titleKeyText = (TextView) findViewById(R.id.titleKey);
        titleValueText = (TextView) findViewById(R.id.titleValue);
        timeLimitText = (TextView) findViewById(R.id.timeLimitText);
        theYieldText = (TextView) findViewById(R.id.theYieldText);
        receivedInterestText = (TextView) findViewById(R.id.receivedInterestText);
        collectingInterestText = (TextView) findViewById(R.id.theCollectingInterestText);
        transferAmountEdit = (EditText) findViewById(R.id.edit1);
        allInvestButton = (Button) findViewById(R.id.btnAllInvest);
        discountEdit = (EditText) findViewById(R.id.edit2);
        transferableText = (TextView) findViewById(R.id.transferableText);
        transferManagementText = (TextView) findViewById(R.id.transferManagementText);
        transferTimeLimitText = (TextView) findViewById(R.id.transferTimeLimitText);
        nextReimbursementDateText = (TextView) findViewById(R.id.nextReimbursementDateText);
        endDateText = (TextView) findViewById(R.id.endDateText);
        agreementImage = (ImageView) findViewById(R.id.xieyi_image);
        // Starts checked, so the submit button begins enabled; the click listener on this image
        // toggles the check and the button state together.
        agreementImage.setSelected(true);
        agreementText = (TextView) findViewById(R.id.xieyi_text);
        // The hint shows the minimum and the full invest amount as whole numbers with grouping,
        // i.e. "minimum起,最高可转让maximum元".
        transferAmountEdit.setHint(DialogUtils.formatAmount("###,##0", investBean.getMinAmount()) + "起,"
                + "最高可转让" + DialogUtils.formatAmount("###,##0", investBean.getInvestAmount()) + "元");

        titleValueText.setText(investBean.getTitle());

        //已收利息与待收利息
        receivedInterestText.setText(DialogUtils.formatAmount(investBean.getRepayInterest()));
        collectingInterestText.setText(DialogUtils.formatAmount(investBean.getUnrepayInterest()));

        //可转让金额
        transferableText.setText(DialogUtils.formatAmount(investBean.getInvestAmount()) + "元");

        //下次还款日
        nextReimbursementDateText.setText("" + DateUtils.formatDate(investBean.getNextRepaymentDate(), "yyyy-MM-dd"));
        // The stored rate is divided by 100 for display, e.g. 1250 becomes "12.50".
        String rate = DialogUtils.formatAmount("0.00", Double.valueOf(investBean.getRate()) / 100F);

        // Only one trailing zero is dropped: 12.50 becomes 12.5, but 12.00 becomes 12.0.
        if (rate.endsWith("0")) {
            rate = rate.substring(0, rate.length() - 1);
        }
        theYieldText.setText(rate +
                "%");
        // The transfer window is shown as a fixed 3 days, not read from the bean.
        transferTimeLimitText.setText("3天");

        //计算剩余期限

        int timeOut = investBean.getTimeOut(); //超时
        int totalDays = investBean.getTotalDays(); //投标期限
        int months = investBean.getMonths(); //投标期限
        long timeOpened = Long.valueOf(investBean.getTimeOpened());
        // Enum valueOf throws IllegalArgumentException for a status name not in InvestStatus.
        InvestStatus statusValue = InvestStatus.valueOf(investBean.getStatus());
        String dateResult = "";
        // Month-based terms pass the month count and day-based terms pass totalDays + 1. Any
        // status not listed leaves dateResult empty.
        switch (statusValue) {
            case FINISHED:
            case FROZEN:
                if (months > 0) {
                    dateResult = DateUtils.offsetDate(timeOpened, 1, months, timeOut);
                }
                else {
                    dateResult = DateUtils.offsetDate(timeOpened, totalDays + 1, 0, timeOut);
                }
                break;
            case SETTLED:
                long timeSettled = Long.valueOf(investBean.getTimeSettled());
                if (months > 0) {
                    // Settled investments count from the settle time and pass 0 in place of the
                    // timeout.
                    dateResult = DateUtils.offsetDate(timeSettled, 1, months, 0);
                }
                else {
                    dateResult = DateUtils.offsetDate(timeSettled, totalDays + 1, 0, 0);
                }
                break;
            case CLEARED:
                long timeCleared = Long.valueOf(investBean.getTimeCleared());
                // A cleared investment ends on its clear date with no offset.
                dateResult = DateUtils.offsetDate(timeCleared, 0, 0, 0);
                break;
        }
        endDateText.setText(dateResult);
        try {
            // An empty dateResult throws ParseException here; it is caught, so the days-left text
            // keeps its layout value.
            Date endDate = new SimpleDateFormat("yyyy-MM-dd").parse(dateResult);
            Date curDate = new Date(System.currentTimeMillis());
            // Integer division truncates partial days before the +1, e.g. an end date 10.5 days
            // away gives 10, shown as "11天".
            long durationDays = (endDate.getTime() - curDate.getTime()) / 1000 / 60 / 60 / 24;
            timeLimitText.setText((durationDays + 1) + "天");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 全部投资
        allInvestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText fires the amount watcher, which shows the fee for this whole-number
                // text; the next line then recomputes it from the unformatted invest amount.
                transferAmountEdit.setText(DialogUtils.formatAmount("#####0", investBean.getInvestAmount()));
                showTransferFee(ZRQSendDebtTransferActivity.this, investBean.getInvestAmount() + "");
            }
        });

        // 查看协议
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ZRQSendDebtTransferActivity.this, PDFViewActivity.class);
                // The viewer gets an empty body and a fixed contract key; the type extra tells it
                // which document this is.
                intent.putExtra("body", "");
                intent.putExtra("key", "http://rs.lender.example/app/files/bond_contract.pdf");
                intent.putExtra("type", PaymentType.BOND_CONTRACT.name());
                startActivity(intent);
            }
        });

        // 提交
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogUtils.showLoading(ZRQSendDebtTransferActivity.this);

                // Asks whether the user has signed the transfer fee agreement before any amounts
                // are checked.
                RockPayService.getInstance().rockPaySign("TRANSFER", new HttpCallback<RockPaySignBean>() {
                    @Override
                    public void handleSuccess(RockPaySignBean data) {
                        if (handleErrorJson(data.getError())) {
                            DialogUtils.hideLoading();
                            return;
                        }
                        // Both a null payload and the literal text "<null>" mean the agreement is
                        // unsigned.
                        if(data.getData() == null || data.getData().equals("<null>")) {
                            DialogUtils.showDialog(ZRQSendDebtTransferActivity.this, "手续费签约", "未完成转让手续费签约", "去签约", new IosParentDialog.OnSimplePositiveClickListener() {
                                @Override
                                public void onPositiveClickListener() {
                                    RockPayService.getInstance().signTransfer(new HttpCallback<RockPayPageBean>() {
                                        @Override
                                        public void handleSuccess(RockPayPageBean data) {
                                            DialogUtils.hideLoading();
                                            if (handleErrorJson(data.getError())) {
                                                return;
                                            }
                                            if (!data.isSuccess()) {
                                                DialogUtils.showToast(ZRQSendDebtTransferActivity.this, "操作失败，请稍后重试");
                                                return;
                                            }

                                            String url = data.getData();

                                            openWebView(url, "手续费签约");
                                        }

                                        @Override
                                        public void handleFailure(String error) {
                                            DialogUtils.saveLog("get_signtransfer_url", error);
                                            DialogUtils.hideLoading();
                                            DialogUtils.showToast(ZRQSendDebtTransferActivity.this, "操作失败，请稍后重试");
                                        }
                                    });
                                }
                            });
                            // Loading is dismissed as soon as the dialog is shown; the sign
                            // request started from the dialog runs without showing a spinner
                            // again.
                            DialogUtils.hideLoading();
                        } else {
                            DialogUtils.hideLoading();
                            // Signed: validation and posting continue in submitTransfer.
                            submitTransfer(ZRQSendDebtTransferActivity.this, investBean.getInvestId());
                        }
                    }

                    @Override
                    public void handleFailure(String error) {
                        DialogUtils.hideLoading();
                        DialogUtils.showToast(ZRQSendDebtTransferActivity.this, "操作失败，请稍后重试");
                    }
                });

            }
        });

        agreementImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreementImage.setSelected(!agreementImage.isSelected());
                // The submit button is looked up again on each click rather than kept in a field.
                final Button submit = (Button) findViewById(R.id.button);
                if (agreementImage.isSelected()) {
                    submit.setBackgroundResource(R.drawable.button_selector);
                    submit.setTextColor(ZRQSendDebtTransferActivity.this.getResources().getColor(R.color.white));
                    submit.setEnabled(true);
                }
                else {
                    // Unchecking disables submit and greys it out; checking restores the selector
                    // background and white text.
                    submit.setEnabled(false);
                    submit.setBackgroundColor(ZRQSendDebtTransferActivity.this.getResources().getColor(R.color.color_enable_button));
                    submit.setTextColor(ZRQSendDebtTransferActivity.this.getResources().getColor(R.color.gray));
                }
            }
        });

        transferAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The fee is recomputed on every edit.
                showTransferFee(ZRQSendDebtTransferActivity.this, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void OnRightButtonClick(View view) {
        super.OnRightButtonClick(view);

        // Opens the transfer questions page through startPayment with the matching PaymentType.
        startPayment("https://m.lender.example/transferquestions", PaymentType.TRANSFERQUESTIONS);

    }

    /**
     * Shows the transfer management fee as 0.3% of the amount, e.g. 10000 gives "30.00元". Empty
     * input or a lone decimal point counts as 0.
     */
    private static void showTransferFee(ZRQSendDebtTransferActivity it, String amount) {
        String strNumber = amount;
        if (TextUtils.isEmpty(strNumber) || ".".equals(strNumber))
            strNumber = "0";

        double transferAmount = Double.valueOf(strNumber);
        it.transferManagementText.setText(DialogUtils.formatAmount("###,##0.00", transferAmount * 0.003D) + "元");
    }

    private static void submitTransfer(final ZRQSendDebtTransferActivity it, final String investId) {

        // Also checked here, so submitTransfer refuses to continue whenever the agreement image is
        // unchecked.
        if (!it.agreementImage.isSelected()) {
            DialogUtils.showToast(it, "未同意转让及受让协议");
            return;
        }

        int transferAmount;
        int assignDiscountAmount;

        String transferAmountStr = it.transferAmountEdit.getText().toString();
        String assignDiscountAmountStr = it.discountEdit.getText().toString();

        // Empty fields count as 0, so an empty amount then fails the minimum check unless the
        // minimum is 0 or less.
        try {
            if (!TextUtils.isEmpty(transferAmountStr)) {
                // Only whole numbers are accepted here. Decimals or grouped text such as "1,000"
                // get the format message.
                transferAmount = Integer.valueOf(transferAmountStr);
            }
            else {
                transferAmount = 0;
            }

            if (!TextUtils.isEmpty(assignDiscountAmountStr)) {
                assignDiscountAmount = Integer.valueOf(assignDiscountAmountStr);
            }
            else {
                assignDiscountAmount = 0;
            }
        } catch (NumberFormatException e) {
            DialogUtils.showToast(it, "请输入正确格式的金额");
            return;
        }

        int minAmount = it.investBean.getMinAmount();
        if (transferAmount < minAmount) {
            DialogUtils.showToast(it, "转让金额不能小于：" + minAmount + "元");
            return;
        }

        // The cap is the invest amount rendered with the whole-number pattern and parsed back, so
        // both sides of the comparison are integers.
        if (transferAmount > Integer.valueOf(DialogUtils.formatAmount("#####0", it.investBean.getInvestAmount()))) {
            DialogUtils.showToast(it, "转让资金额不能大于可转让资金：" + it.investBean.getInvestAmount() + "元");
            return;
        }

        // Interest earned so far is measured from the settle date to now, in whole days.
        Date startDate = DateUtils.parseDate(it.investBean.getTimeSettled());
        Date curDate = new Date(System.currentTimeMillis());
        long durationDays = (curDate.getTime() - startDate.getTime()) / 1000 / 60 / 60 / 24;
        // Simple daily interest on the transferred part, truncated to an int, e.g. rate 1200
        // (12%), amount 10000, 30 days: 1200/10000 × 10000 / 365 × 30 ≈ 98.63, which becomes 98.
        double warrantInterestAmount = (int) (durationDays * (it.investBean.getRate() / 10000D * transferAmount / 365));
        // The discount may not exceed that interest; with the example above, 98 passes and 99 is
        // refused.
        if (assignDiscountAmount > (int) warrantInterestAmount) {
            DialogUtils.showToast(it, "折让金不能大于本次转让份额已获得的利息(" + DialogUtils.formatAmount("###,##0.00", warrantInterestAmount) + "元)");
            return;
        }

        // The confirmation names the discount only when one is set.
        String message = "确定要变现吗？";
        if (assignDiscountAmount > 0) {
            message = "您设定的折让金为" + assignDiscountAmount + "元，确定要变现吗？";
        }

        DialogUtils.showConfirmDialog(it, "提示", message, "确定", new IosParentDialog.OnSimplePositiveClickListener() {
            @Override
            public void onPositiveClickListener() {
                // The raw field text is sent as entered, so an empty discount field goes as empty
                // text rather than 0.
                RequestParams params = RequestBuilder.forCommand("create_assign").addParam("userId", UserSession.user.getId()).addParam("investId", investId).addParam("creditAmount", transferAmountStr).addParam("discountAmount", assignDiscountAmountStr).build();

                DialogUtils.showLoading(it);
                ApiClient.post(params, new HttpCallback<CreateAssignRootBean>() {
                    @Override
                    public void handleSuccess(CreateAssignRootBean data) {
                        DialogUtils.hideLoading();
                        if (it.handleErrorJson(data.getError())) return;
                        // A response that is not successful and has no error handled above closes
                        // nothing and shows no message.
                        if (!data.isSuccess()) return;
                        // Tells listening screens to reload before this one closes.
                        RefreshManager.getInstance().notifyRefresh();
                        DialogUtils.showToast(it, "变现发布成功");
                        it.finish();
                    }

                    @Override
                    public void handleFailure(String error) {
                        DialogUtils.hideLoading();
                        DialogUtils.showToast(it, "数据请求出错");
                    }
                });
            }
        }, "取消", null);

    }
}
