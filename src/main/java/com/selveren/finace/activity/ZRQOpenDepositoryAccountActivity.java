/*
 * Collects a name, ID number, bank card, bank and reserved mobile number, checks them, and asks
 * FinanceApi to open a depository account. The bank code comes from one of two places: a
 * bank-picker web page that returns through onActivityResult, or a card BIN lookup that fires when
 * the card field reaches six characters; whichever finishes last sets it. A server risk switch
 * decides which agreement control is shown, and toggling either agreement check enables or
 * disables the submit button. On success the account data go into UserSession, statistics, the
 * account and the login are refreshed, and this form is replaced by the success screen.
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

import cn.finalteam.toolsfinal.StringUtils;

import com.squareup.picasso.Picasso;
import com.selveren.finace.R;
import com.selveren.finace.enumss.Bank;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.RockRootAccount;
import com.selveren.finace.services.BankCardLimitManager;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.services.LoginManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.UserSession;

public class ZRQOpenDepositoryAccountActivity extends ZRQBaseTitleBarActivity implements TextWatcher, View.OnClickListener {
    private EditText nameEdit;
    private EditText idCardEdit;
    private TextView supportBankText;
    private EditText bankCardEdit;
    private RelativeLayout bankCardTypeItem;
    TextView bankNameText;
    ImageView bankIcon;
    private EditText mobileEdit;
    private ImageView agreementCheck1;
    private ImageView agreementCheck2;
    private TextView agreementTitleText;
    private Button okButton;
    private TextView tipText;
    private RelativeLayout agreementLayout1;
    /**
     * Bank code used both to look up card limits and to open the account. It stays null until the
     * picker or the BIN lookup sets it, and submit is refused while it is empty.
     */
    String bankCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_depository_account);
        initTitleBar("开通存管账户");
        nameEdit = (EditText) findViewById(R.id.name_content_text);
        idCardEdit = (EditText) findViewById(R.id.idcard_content_text);
        supportBankText = (TextView) findViewById(R.id.view_support_bank_text);
        bankCardEdit = (EditText) findViewById(R.id.bankcard_content_text);
        bankCardTypeItem = (RelativeLayout) findViewById(R.id.bank_card_type_item);
        bankNameText = (TextView) findViewById(R.id.card_type_body_text);
        bankIcon = (ImageView) findViewById(R.id.card_type_image);
        mobileEdit = (EditText) findViewById(R.id.mobile_content_text);
        agreementCheck1 = (ImageView) findViewById(R.id.xieyi_image);
        // Both agreement checks start selected; the submit button is only disabled once one of
        // them is toggled off.
        agreementCheck1.setSelected(true);
        agreementCheck2 = (ImageView) findViewById(R.id.xieyi_image2);
        agreementCheck2.setSelected(true);
        agreementTitleText = (TextView) findViewById(R.id.xieyi_text_title1);
        okButton = (Button) findViewById(R.id.ok_button);
        tipText = (TextView) findViewById(R.id.tip_text);
        agreementLayout1 = (RelativeLayout) findViewById(R.id.xieyi_layout1);
        bankCardTypeItem.setOnClickListener(this);
        agreementCheck1.setOnClickListener(this);
        agreementCheck2.setOnClickListener(this);
        agreementTitleText.setOnClickListener(this);
        okButton.setOnClickListener(this);
        supportBankText.setOnClickListener(this);
        bankCardEdit.addTextChangedListener(this);
        // When the session already knows the user's name and ID, both are filled in and made
        // non-focusable so they cannot be edited. Otherwise both fields stay editable and empty.
        if (UserSession.user != null && !TextUtils.isEmpty(UserSession.user.getName()) && !TextUtils.isEmpty(UserSession.user.getIdNumber())) {
            nameEdit.setText(UserSession.user.getName());
            idCardEdit.setText(UserSession.user.getIdNumber());
            nameEdit.setFocusable(false);
            idCardEdit.setFocusable(false);
        }
        // When the risk switch is open, the first agreement row is hidden and the second check is
        // shown; when it is closed, the reverse happens. INVISIBLE keeps the hidden control's
        // space in the layout.
        FinanceApi.getInstance().checkRiskSwitch(new FinanceApi.BooleanResultCallback() {
            @Override
            public void onResult(boolean open) {
                if (open) {
                    agreementLayout1.setVisibility(View.INVISIBLE);
                    agreementCheck2.setVisibility(View.VISIBLE);
                } else {
                    agreementLayout1.setVisibility(View.VISIBLE);
                    agreementCheck2.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the support-bank link and the bank type row load the same picker page. This
            // link only views it through startPayment, while the row opens it for a result under
            // request code 100, which onActivityResult reads.
            case R.id.view_support_bank_text:
                startPayment("https://m.lending-app.example/rockpay/selectbank", PaymentType.SUPPORTBANKS);
                break;

            case R.id.bank_card_type_item:
                openWebViewForResult("https://m.lending-app.example/rockpay/selectbank", "选择银行", PaymentType.NONE, 100);
                break;
            case R.id.xieyi_image:
                // Sets the submit button from this check's new state alone. When selected, the
                // button is enabled with the selector background and white text; otherwise it is
                // disabled with the disabled colour and gray text.
                agreementCheck1.setSelected(!agreementCheck1.isSelected());
                if (agreementCheck1.isSelected()) {
                    okButton.setBackgroundResource(R.drawable.button_selector);
                    okButton.setTextColor(getResources().getColor(R.color.white));
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                    okButton.setBackgroundColor(getResources().getColor(R.color.color_enable_button));
                    okButton.setTextColor(getResources().getColor(R.color.gray));
                }
                break;
            // Same toggle as the first check, for the agreement check that is shown when the risk
            // switch is open.
            case R.id.xieyi_image2:
                agreementCheck2.setSelected(!agreementCheck2.isSelected());
                if (agreementCheck2.isSelected()) {
                    okButton.setBackgroundResource(R.drawable.button_selector);
                    okButton.setTextColor(getResources().getColor(R.color.white));
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                    okButton.setBackgroundColor(getResources().getColor(R.color.color_enable_button));
                    okButton.setTextColor(getResources().getColor(R.color.gray));
                }
                break;

            case R.id.xieyi_text_title1:
                // Opens the registration agreement PDF in PDFViewActivity, passed as the "key"
                // extra with an empty body.
                Intent intent = new Intent(this, PDFViewActivity.class);
                intent.putExtra("body", "");
                intent.putExtra("key", "http://rs.lending-app.example/app/files/bankregagreement.pdf");
                intent.putExtra("type", PaymentType.SERVICEAGREEMENT.name());
                startActivity(intent);
                break;
            case R.id.ok_button:
                String nameStr = nameEdit.getText().toString();
                String identityStr = idCardEdit.getText().toString();
                String bankcardNmStr = bankCardEdit.getText().toString();
                String mobileStr = mobileEdit.getText().toString();
                // Checks run in order and stop at the first failure, showing one message: name, ID
                // present, ID length 15 or 18, card number, mobile present, mobile length 11, then
                // a chosen bank. Example: a 17-character ID fails at the length step even if the
                // card and mobile fields are still empty.
                if (StringUtils.isEmpty(nameStr)) {
                    DialogUtils.showMessage(ZRQOpenDepositoryAccountActivity.this, "请输入姓名");
                } else if (StringUtils.isEmpty(identityStr)) {
                    DialogUtils.showMessage(ZRQOpenDepositoryAccountActivity.this, "请输入身份证号");
                    // Only the missing-ID case shows tipText; it is hidden again once a request is
                    // actually sent.
                    tipText.setVisibility(View.VISIBLE);
                } else if (identityStr.length() != 15 && identityStr.length() != 18) {
                    DialogUtils.showMessage(ZRQOpenDepositoryAccountActivity.this, "您输入的身份证号格式不正确");
                } else if (StringUtils.isEmpty(bankcardNmStr)) {
                    DialogUtils.showMessage(ZRQOpenDepositoryAccountActivity.this, "请输入银行卡号");
                } else if (StringUtils.isEmpty(mobileStr)) {
                    DialogUtils.showMessage(ZRQOpenDepositoryAccountActivity.this, "请输入预留手机号");
                } else if (mobileStr.length() != 11) {
                    DialogUtils.showMessage(ZRQOpenDepositoryAccountActivity.this, "您输入预留手机号格式不正确");
                } else if (StringUtils.isEmpty(bankCode)) {
                    DialogUtils.showMessage(ZRQOpenDepositoryAccountActivity.this, "请先选择所属银行");
                } else {
                    Bank bank = Bank.getEnumFromUmpCode(bankCode);
                    // Proceeds only when BankCardLimitManager.hasLimit returns true for the bank
                    // mapped from bankCode. Otherwise an alert is shown and no request is sent.
                    if(BankCardLimitManager.getInstance().hasLimit(bank)){
                        tipText.setVisibility(View.GONE);
                        DialogUtils.showLoading(ZRQOpenDepositoryAccountActivity.this);
                        // Arguments are passed in the order ID, name, card, mobile, bank code. The
                        // loading dialog opened just above is hidden in both callbacks.
                        FinanceApi.getInstance().openBankAccount(identityStr, nameStr, bankcardNmStr, mobileStr,bankCode, new HttpCallback<RockRootAccount>() {

                            @Override
                            public void handleSuccess(final RockRootAccount rockRootAccount) {
                                DialogUtils.hideLoading();
                                // handleErrorJson runs first on the error part. Only when it
                                // returns false is the success flag read, and a false flag shows
                                // the message built by getErrorMessage.
                                if (!handleErrorJson(rockRootAccount.getError())) {
                                    if(!rockRootAccount.isSuccess()){
                                        DialogUtils.showMessage(ZRQOpenDepositoryAccountActivity.this, getErrorMessage(rockRootAccount.getError()));
                                    } else{
                                        // Stores the new account and fund account list in
                                        // UserSession before the refresh calls, which then load
                                        // statistics, fetch the account and log in again by the
                                        // user's id.
                                        UserSession.rockPayAccount = rockRootAccount.getData().getAccount();
                                        UserSession.fundAccounts = rockRootAccount.getData().getFundAccountList();
                                        StatisticsManager.getInstance().loadStatistics(ZRQOpenDepositoryAccountActivity.this);
                                        RockPayAccountManager.getInstance().fetchRockPayAccount(ZRQOpenDepositoryAccountActivity.this);
                                        LoginManager.getInstance().login(UserSession.user.getId(), ZRQOpenDepositoryAccountActivity.this, "ZRQOpenDepositoryAccountActivity");
                                        // Finishing removes this form from the back stack, so
                                        // leaving the success screen does not return to it.
                                        finish();
                                        startActivity(new Intent(ZRQOpenDepositoryAccountActivity.this, ZRQOpenDepositoryAccountSuccessedActivity.class));
                                    }
                                }

                            }

                            @Override
                            public void handleFailure(String failure) {
                                DialogUtils.hideLoading();
                                DialogUtils.showMessage(ZRQOpenDepositoryAccountActivity.this, "开通存管账户失败，请联系客服");
                            }


                        });
                    } else {
                        DialogUtils.showAlert(ZRQOpenDepositoryAccountActivity.this, "提示","暂不支持该银行卡");
                    }
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the picker opened from the bank type row, and result code 100
        // is the one it returns with a selection; other codes are ignored. The "name" extra is
        // shown as the bank name, and "shortName" becomes bankCode.
        if (requestCode == 100) {
            if (resultCode == 100) {
                String name = data.getStringExtra("name");
                String code = data.getStringExtra("shortName");
                bankCode=code;
                bankNameText.setText(name);
                // The icon file name is the short name upper-cased, so "abc" loads ABC.png.
                Picasso.with(ZRQOpenDepositoryAccountActivity.this).load("http://rs.lending-app.example/app/files/images/" + toUpperAscii(code) + ".png").into(bankIcon);
            }
        }
    }

    /**
     * Upper-cases ASCII letters only: '`' and '{' sit just outside 'a' to 'z', and subtracting 32
     * maps each of these to its capital, so "ab1" becomes "AB1". All other characters, including
     * non-ASCII letters, pass through unchanged.
     */
    private static String toUpperAscii(String str) {
        char[] cs = str.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] > '`' && cs[i] < '{') {
                cs[i] -= 32;
            }
        }
        return String.valueOf(cs);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole card field, so the lookup fires only when its length becomes exactly 6.
        // That happens by typing the sixth digit or by deleting down to six; typing further digits
        // does not repeat it.
        if (!StringUtils.isEmpty(s.toString())) {
            if (s.length() == 6) {
                String str = bankCardEdit.getText().toString();
                if (!StringUtils.isEmpty(str) && str.length() >= 6) {
                    // Sends the six characters to the card BIN lookup. In the reply,
                    // isErrorResponse is checked first, then the "success" flag, and the "data"
                    // field is taken as the bank code.
                    FinanceApi.getInstance().queryCardBin(str, new HttpCallback<String>() {
                        @Override
                        public void handleSuccess(final String result) {
                            if (!isErrorResponse(result)) {
                                // Boolean.valueOf gives true only for the text "true" in any
                                // letter case. Any other value, including a missing one, counts as
                                // failure.
                                Boolean success = Boolean.valueOf(JsonUtils.getJsonString("success", result));
                                if (success) {
                                    String bankCode = JsonUtils.getJsonString("data", result);
                                    if (!StringUtils.isEmpty(bankCode)) {
                                        Bank bank = Bank.getEnumFromUmpCode(bankCode);
                                        String bankName = bank.getKey();
                                        // Writes the outer field explicitly because the local
                                        // bankCode shadows it. The bank name comes from the enum's
                                        // key, and the icon is loaded with the code exactly as
                                        // returned.
                                        ZRQOpenDepositoryAccountActivity.this.bankCode = bankCode;
                                        bankNameText.setText(bankName);
                                        Picasso.with(ZRQOpenDepositoryAccountActivity.this).load("http://rs.lending-app.example/app/files/images/" + bankCode + ".png").into(bankIcon);
                                    }
                                } else {
                                    DialogUtils.showMessage(ZRQOpenDepositoryAccountActivity.this, "银行信息获取失败");
                                }
                            }
                        }

                        @Override
                        public void handleFailure(String failure) {
                            // A request failure shows a message but leaves any earlier bank choice
                            // in place.
                            DialogUtils.showMessage(ZRQOpenDepositoryAccountActivity.this, "数据请求出错");
                        }
                    });
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
