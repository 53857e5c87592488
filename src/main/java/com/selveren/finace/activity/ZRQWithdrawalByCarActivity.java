/*
 * Shows the withdraw-to-bank-card screen and turns the user's input into a withdraw request.
 * onCreate binds the views, shows the first default fund account and registers the activity with
 * three managers, and onDestroy unregisters it. onResume reloads the balance and asks the server
 * whether large withdrawals are open, storing the answer in largeAmountAvailable. The withdraw
 * type is "ESB" (real-time) or "G1" (large); both the amount field and the popup menu switch it.
 * The withdraw button checks the input and then opens the page returned by RockPayService, and
 * either withdraw result closes the screen.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.selveren.finace.R;
import com.selveren.finace.enumss.Bank;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.ActionSheetBean;
import com.selveren.finace.model.BaseBean;
import com.selveren.finace.model.CnapsBean;
import com.selveren.finace.model.ErrorBean;
import com.selveren.finace.model.FundAccount;
import com.selveren.finace.model.RockPayAccountPlus;
import com.selveren.finace.model.RockPayPageBean;
import com.selveren.finace.model.SelectCityBean;
import com.selveren.finace.model.StatisticsBean;
import com.selveren.finace.services.FundAccountManager;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.services.TopupWithdrawManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.RockPayService;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.ActionSheetPopWin;
import com.selveren.finace.view.IosParentDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现到银行卡
 */
public class ZRQWithdrawalByCarActivity extends ZRQBaseTitleBarActivity implements TextWatcher, View.OnClickListener
    , RockPayAccountManager.RockPayAccountListener, StatisticsManager.StatisticsListener, TopupWithdrawManager.WithdrawResultListener{
    private RelativeLayout addCardLayout;
    private LinearLayout contentLayout;
    private RelativeLayout withdrawalToItem;
    private TextView cardTypeText;
    private ImageView cardTypeImage;
    private TextView accountText;
    private RelativeLayout withdrawalWayItem;
    private TextView withdrawalWayText;
    private EditText amountEdit;
    private Button withdrawalButton;
    private RelativeLayout areaItem;
    private RelativeLayout banksItem;
    private TextView amountYuanText; //全部提现
    private ActionSheetPopWin withdrawalWayPopup;
    /**
     * Default card shown on screen, set only by showFundAccounts; the branch picker reads its bank
     * from it.
     */
    private FundAccount fundAccount;
    /**
     * Stays empty until showFundAccounts finds a default account, and the withdraw button refuses
     * to proceed while it is empty.
     */
    private String cardNumber = ""; //银行卡卡号
    /**
     * Set only from the branch picker's result, so it stays empty if the user keeps the default
     * card's branch.
     */
    private String unionBankCode = ""; //支行号码
    private String province; //省
    private String city; //城市
    private String bankBranch; //支行名称
    /**
     * "ESB" means real-time and "G1" means large. It is rewritten by the popup menu and again on
     * every edit of the amount field.
     */
    private String withdrawType = "ESB"; //提现方式
    /**
     * Starts true so the large option is usable until the server query in onResume answers.
     */
    boolean largeAmountAvailable = true; //大额提现是否可用
    private TextView areaText;
    private TextView banksText;
    private TextView instructionText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_bycar);
        initTitleBar("提现");

        addCardLayout = (RelativeLayout) findViewById(R.id.add_card_layout);
        contentLayout = (LinearLayout) findViewById(R.id.withdrawal_content_layout);
        withdrawalToItem = (RelativeLayout) findViewById(R.id.withdrawal_to_item);
        cardTypeText = (TextView) findViewById(R.id.card_type_body_text);
        cardTypeImage = (ImageView) findViewById(R.id.card_type_image);
        accountText = (TextView) findViewById(R.id.account_text);
        withdrawalWayItem = (RelativeLayout) findViewById(R.id.withdrawal_way_item);
        withdrawalWayText = (TextView) findViewById(R.id.withdrawal_way_text);
        amountEdit = (EditText) findViewById(R.id.withdrawal_amount_edit);
        withdrawalButton = (Button) findViewById(R.id.withdrawal_button);
        areaItem = (RelativeLayout) findViewById(R.id.area_item);
        areaText = (TextView) findViewById(R.id.area_text);
        banksItem = (RelativeLayout) findViewById(R.id.banks_item);
        banksText = (TextView) findViewById(R.id.banks_text);
        amountYuanText = (TextView) findViewById(R.id.withdrawal_amount_yuan_edit);
        instructionText = (TextView) findViewById(R.id.instruction_that_text);

        instructionText.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);
        withdrawalButton.setOnClickListener(this);
        withdrawalWayItem.setOnClickListener(this);
        withdrawalToItem.setOnClickListener(this);
        areaItem.setOnClickListener(this);
        banksItem.setOnClickListener(this);
        amountYuanText.setOnClickListener(this);

        amountEdit.addTextChangedListener(this);
        // The hint gets a 15dp absolute size span (the true flag means dip units), so its size
        // does not follow the field's text size.
        SpannableString amountHint = new SpannableString("请输入提现金额");
        AbsoluteSizeSpan amountHintSize = new AbsoluteSizeSpan(15, true);
        amountHint.setSpan(amountHintSize, 0, amountHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString amountLabel = new SpannedString(amountHint);
        amountEdit.setHint(amountLabel);

        // Statistics may not be loaded yet. onStatisticsLoaded fills the balance in once the
        // reload started in onResume completes.
        if (UserSession.statistics != null) {
            accountText.setText(DialogUtils.formatAmount(UserSession.statistics.getAvailableAmount()) + "");
        }

        //绑定默认提现卡
        List<FundAccount> defaultAccounts = FundAccountManager.getInstance().filterDefaultAccounts(UserSession.fundAccounts);
        // Only the first account of the filtered list is shown and used.
        showFundAccounts(defaultAccounts);

        // Each registration here is paired with a removal in onDestroy, so the managers stop
        // calling back into a finished activity.
        TopupWithdrawManager.getInstance().addWithdrawListener(this);
        StatisticsManager.getInstance().addListener(this);
        RockPayAccountManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopupWithdrawManager.getInstance().removeWithdrawListener(this);
        StatisticsManager.getInstance().removeListener(this);
        RockPayAccountManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the page comes back to the front, so the balance and the large-withdraw
        // window are refreshed after returning from the web views.
        StatisticsManager.getInstance().loadStatistics(this);
        FinanceApi.getInstance().queryWithdrawOperateTime(new HttpCallback<BaseBean>() {
            @Override
            public void handleSuccess(BaseBean response) {
                // If the token error was handled, the flag keeps its old value. Otherwise it takes
                // the response's success. A network failure sets it to false and so disables large
                // withdrawals.
                if(!handleTokenInvalid(response.getError()))
                largeAmountAvailable = response.isSuccess();
            }

            @Override
            public void handleFailure(String reason) {
                largeAmountAvailable = false;
            }
        });
    }

    @Override
    public String getErrorMessage(List<ErrorBean> errors) {
        // Numbers each error message and joins them with line breaks. For example, messages A and
        // B become "1、A\n2、B". A null or empty list returns a fixed encouragement text instead.
        String reason = "";
        if (errors != null && errors.size() > 0) {
            for (int i = 0; i < errors.size(); i++) {
                String message = errors.get(i).getMessage();
                // These two message codes are replaced with a readable text saying the SMS
                // verification code has expired.
                if (message.equals("MOBILE_CAPTCHA_INVALID") || message.equals("RD001016")) {
                    message = "短信验证码验证失效";
                }
                reason += (i + 1) + "、" + message;
                if (i != errors.size() - 1) reason += "\n";
            }
        } else {
            reason = "邦主不哭，好事多磨\n再接再厉，人生真谛";
        }
        return reason;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdrawal_way_item://提现方式
                final List<ActionSheetBean> menuItems = new ArrayList<ActionSheetBean>();

                // Index 0 is real-time and index 1 is large. When large withdrawals are closed,
                // entry 1 is greyed out, shows the working-hours window and gets the false flag.
                menuItems.add(new ActionSheetBean("实时提现", Color.parseColor("#333333")));
                String tip = largeAmountAvailable ? "大额提现" : "大额提现(工作日00:00-17:00)";
                int color = largeAmountAvailable ? Color.parseColor("#333333") : Color.parseColor("#999999");
                menuItems.add(new ActionSheetBean(tip, color, largeAmountAvailable));

                withdrawalWayPopup = new ActionSheetPopWin(this, menuItems);
                withdrawalWayPopup.setListener(new ActionSheetPopWin.OnMenuItemSelectListener() {
                    @Override
                    public void onMenuItemSelect(int index, String menuItem) {
                        // Picking index 1 while large withdrawals are closed does nothing, so the
                        // text, the type and the visibility of the area and branch rows stay
                        // unchanged.
                        if (index == 0) {
                            withdrawalWayText.setText(menuItem);
                            withdrawType = "ESB";
                            areaItem.setVisibility(View.GONE);
                            banksItem.setVisibility(View.GONE);
                        } else if (index == 1) {//大额提现[G1]
                            if (largeAmountAvailable) {
                                withdrawalWayText.setText(menuItem);
                                withdrawType = "G1";
                                areaItem.setVisibility(View.VISIBLE);
                                banksItem.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                withdrawalWayPopup.show();
                break;
            case R.id.instruction_that_text:
                // Opens the withdraw help page. The title bar's right button opens the same page.
                startPayment("https://m.finance-portal.example/withdraw/questions", PaymentType.Cash_Guide);
                break;
            case R.id.add_card_layout:
                bindBankCard();
                break;
            case R.id.area_item: //选择开户城市
                // Request code 200 is matched in onActivityResult, together with result code 200,
                // to read the chosen city.
                openWebViewForResult("https://m.finance-portal.example/rockpay/search/city", "选择开户地区", PaymentType.NONE, 200);
                break;
            case R.id.banks_item: //选择开户支行
                // The branch search is limited to the bank of the current default card. Request
                // code 1000 is matched in onActivityResult.
                Bank bank = fundAccount.getAccount().getBank();
                Intent intent = new Intent(this, ZRQCnapsqueryActivity.class);
                intent.putExtra("bank", bank.getKey());
                startActivityForResult(intent, 1000);
                break;
            case R.id.withdrawal_amount_yuan_edit: //提现金额
                if (UserSession.statistics != null) {
                    // Fills in the raw available amount. This fires onTextChanged, which can
                    // switch the type to large if the amount is over 50000.
                    amountEdit.setText(UserSession.statistics.getAvailableAmount() + "");
                }
                break;
            case R.id.withdrawal_button: { //提现按钮
                // The checks run in order: login, fund account opened, trade password, default
                // card, amount entered, card number, withdraw type, more than 2 yuan, within the
                // balance, then the checks for the chosen type. Only the last branches set
                // canWithdraw.
                String amount = amountEdit.getText().toString().trim();
                boolean canWithdraw = false;
                if (checkLogin(true, false, false) && checkFundAccountOpened(true) && checkTradePassword()) {
                    if (!FundAccountManager.getInstance().hasDefaultAccount()) {
                        DialogUtils.showConfirmDialog(this, "提示", "您尚未绑定银行卡主卡，请先去绑定", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                            @Override
                            public void onPositiveClickListener() {
                                bindBankCard();
                            }
                        });
                    } else if (TextUtils.isEmpty(amount)) {
                        DialogUtils.showToast(this, "请输入提现金额");
                    } else if (TextUtils.isEmpty(cardNumber)) {
                        DialogUtils.showToast(this, "请先选择提现银行卡");
                    } else if (TextUtils.isEmpty(withdrawType)) {
                        DialogUtils.showToast(this, "请先选择提现方式");
                    } else if (Double.valueOf(amount) <= 2) {
                        DialogUtils.showToast(this, "提现金额必须大于2元");
                    } else if (UserSession.statistics != null && Double.valueOf(amount) > UserSession.statistics.getAvailableAmount()) {
                        DialogUtils.showToast(this, "金额不能超过可用余额");
                    } else {
                        // A large withdrawal needs the time window open, a province and city, and
                        // a branch name. The union bank code is not checked here.
                        if (withdrawType.equals("G1")) { //大额提现
                            if (!largeAmountAvailable) {
                                DialogUtils.showToast(this, "不在大额提现时间范围内");
                            } else if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                                DialogUtils.showToast(this, "请选择开户地区");
                            } else if (TextUtils.isEmpty(bankBranch)) {
                                DialogUtils.showToast(this, "请选择开户支行");
                            } else {
                                canWithdraw = true;
                            }
                        } else if (withdrawType.equals("ESB") && UserSession.user.isEnterprise()) {
                            DialogUtils.showToast(this, "企业用户不能使用实时提现方式提现");
                        } else {
                            canWithdraw = true;
                        }
                    }
                }

                // Nothing below runs unless one of the branches above set canWithdraw.
                if (!canWithdraw) break;

                // The amount is kept in the session before the request so later steps can read it.
                UserSession.pendingWithdrawAmount = amount;
                DialogUtils.showLoading(this);
                // All fields are sent whatever the type. For real-time withdrawals, the branch,
                // province and city still carry the default card's values.
                RockPayService.getInstance().withdraw(amount, withdrawType, unionBankCode, bankBranch, province, city, new HttpCallback<RockPayPageBean>() {
                    @Override
                    public void handleSuccess(RockPayPageBean response) {
                        DialogUtils.hideLoading();
                        // The web page opens only when the token is valid and the response
                        // succeeds. In every other case the loading indicator is hidden and
                        // nothing more is shown.
                        if (!handleTokenInvalid(response.getError())) {
                            if (response.isSuccess()) {
                                openWebView(response.getData(), "提现");
                            }
                        }
                    }

                    @Override
                    public void handleFailure(String reason) {
                        // The failure is reported under a fixed tag before the loading indicator
                        // is hidden and the user is told.
                        DialogUtils.reportError("get_withdraw_url", reason);
                        DialogUtils.hideLoading();
                        DialogUtils.showToast(ZRQWithdrawalByCarActivity.this, "数据请求出错");
                    }
                });
            }
            break;
        }
    }

    /**
     * The page closes itself on both withdraw results from the top-up and withdraw manager.
     */
    @Override
    public void onWithdrawSucceeded() {
        finish();
    }

    @Override
    public void onWithdrawFailed() {
        finish();
    }

    @Override
    public void onStatisticsLoaded(StatisticsBean statisticsBean) {
        // The loaded bean is ignored and the session statistics are read instead.
        if (UserSession.statistics != null) {
            accountText.setText(DialogUtils.formatAmount(UserSession.statistics.getAvailableAmount()) + "");
        }
    }

    @Override
    public void onStatisticsFailed() {
    }

    @Override
    public void onAccountLoaded(RockPayAccountPlus rockPayAccount, String tag) {
        // Filters the session accounts again after an account reload, so a card bound meanwhile
        // replaces the add-card prompt.
        List<FundAccount> defaultAccounts = FundAccountManager.getInstance().filterDefaultAccounts(UserSession.fundAccounts);
        showFundAccounts(defaultAccounts);
    }

    private void showFundAccounts(List<FundAccount> fundAccounts) {
        // With at least one account, the content is shown and the first account's number, branch,
        // province and city are copied into the fields. This overwrites any branch or city picked
        // earlier. A null or empty list shows only the add-card prompt.
        if (fundAccounts != null && fundAccounts.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            addCardLayout.setVisibility(View.GONE);
            FundAccount fundAccount = fundAccounts.get(0);
            this.fundAccount = fundAccount;
            cardNumber = fundAccount.getAccount().getAccountNo();
            bankBranch = fundAccount.getAccount().getBranch();
            province = fundAccount.getAccount().getProvince();
            city = fundAccount.getAccount().getCity();
            Bank bank = fundAccount.getAccount().getBank();
            // Shows the last four digits. For example, "6222000011112222" becomes "尾号2222". The
            // account number must have at least four characters.
            cardTypeText.setText(bank.getKey() + "(尾号" + cardNumber.substring(cardNumber.length() - 4) + ")");
            // Null parts become empty text, so only the province or only the city may be shown.
            areaText.setText((province == null ? "" : province) + (city == null ? "" : city));
            banksText.setText(bankBranch == null ? "" : bankBranch);
            // The bank logo file is named after the Bank enum constant's name.
            Picasso.with(this).load("http://rs.finance-portal.example/app/files/images/" + bank.name() + ".png").into(cardTypeImage);
        } else {
            contentLayout.setVisibility(View.GONE);
            addCardLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAccountFailed(String tag) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String amountStr = s.toString();
        // An empty field or a lone decimal point counts as 0, which keeps the button disabled.
        double amount = Double.valueOf(TextUtils.isEmpty(amountStr) || ".".equals(amountStr) ? "0" : amountStr);
        // Any positive amount enables the button. Zero or empty input disables it.
        if (amount > 0) {
            withdrawalButton.setEnabled(true);
        } else {
            withdrawalButton.setEnabled(false);
        }
        // The type is chosen from the amount alone. For example, 50000 stays real-time and
        // 50000.01 switches to large with the area and branch rows shown. Each edit overrides the
        // popup choice.
        if (amount > 50000) {
            areaItem.setVisibility(View.VISIBLE);
            banksItem.setVisibility(View.VISIBLE);
            withdrawalWayText.setText("大额提现");
            withdrawType = "G1";
        } else {
            areaItem.setVisibility(View.GONE);
            banksItem.setVisibility(View.GONE);
            withdrawalWayText.setText("实时提现");
            withdrawType = "ESB";
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch result needs result code 2000. Its union bank code and name replace the
        // values taken from the default card.
        if (requestCode == 1000 && resultCode == 2000) {
            CnapsBean cnapsBean = (CnapsBean) data.getSerializableExtra("union_bank");
            unionBankCode = cnapsBean.getUnion_bank_code();
            bankBranch = cnapsBean.getBank_name();
            banksText.setText(bankBranch);
        }
        // The city result always overwrites province and city, even with nulls. The area text then
        // adds the district, or is cleared when either part is null, which makes a large
        // withdrawal ask for the area again.
        if(requestCode == 200&&resultCode == 200){
            SelectCityBean selectCityBean = (SelectCityBean) data.getSerializableExtra("select_city");
            province = selectCityBean.getProvince();
            city = selectCityBean.getCity();
            if(selectCityBean.getProvince()!=null&&selectCityBean.getCity()!=null){
                areaText.setText(selectCityBean.getProvince()+selectCityBean.getCity()+selectCityBean.getArea());
            }else{
                areaText.setText("");
            }
        }
    }

    @Override
    public void OnRightButtonClick(View view) {
        super.OnRightButtonClick(view);
        // Opens the same help page as the instruction text.
        startPayment("https://m.finance-portal.example/withdraw/questions", PaymentType.Cash_Guide);
    }
    @Override
    public void onBackPressed() {
        // Back closes an open withdraw-type popup first and leaves the screen only on the next
        // press.
        if (withdrawalWayPopup != null && withdrawalWayPopup.isShowing()) {
            withdrawalWayPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
