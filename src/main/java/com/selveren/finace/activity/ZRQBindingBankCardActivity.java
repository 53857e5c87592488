/*
 * Screen for binding a bank card. The user picks a bank, either through a web page opened for a
 * result or by typing a card number whose first six digits are looked up on the server. The user
 * then submits the card number and mobile number. bankName and bankCode hold the chosen bank and
 * are overwritten by whichever path ran last, and submission needs bankCode to be set. On a
 * successful bind the returned fund accounts replace UserSession.fundAccounts, listeners are
 * notified and the screen closes.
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
import com.selveren.finace.model.BindcardRockpayBean;
import com.selveren.finace.services.BankCardLimitManager;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.services.FundAccountManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.UserSession;

/**
 * 添加银行卡界面,完成添加银行卡功能
 */
public class ZRQBindingBankCardActivity extends ZRQBaseTitleBarActivity implements TextWatcher,
        View.OnClickListener {

    //银行卡类型菜单
    private RelativeLayout bankCardTypeItem;
    //银行卡类型文本
    TextView cardText;
    //手机号码文本框
    private EditText mobileEdit;
    // 银行卡号码文本框
    private EditText bankCardNoEdit;
    //银行卡类型图片
    ImageView cardTypeImage;
    //提交按钮
    private Button commitButton;

    /**
     * Display name of the selected bank, taken from the picker result or from the card-bin lookup.
     */
    String bankName;
    /**
     * Short code of the selected bank; it stays null until a bank is picked or detected, which
     * blocks submission.
     */
    String bankCode;

    /**
     * True when the screen is opened with the fromBankCardList extra; in that case the new card is
     * never requested as the default.
     */
    private boolean fromBankCardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_bank_card);
        initTitleBar("绑定银行卡");
        fromBankCardList = getIntent().getBooleanExtra("fromBankCardList", false);
        bankCardTypeItem = (RelativeLayout) findViewById(R.id.bank_card_type_item);
        cardText = (TextView) findViewById(R.id.card_text);
        mobileEdit = (EditText) findViewById(R.id.mobile_body_text);
        bankCardNoEdit = (EditText) findViewById(R.id.bank_card_no_edit);
        cardTypeImage = (ImageView) findViewById(R.id.card_type_image);
        commitButton = (Button) findViewById(R.id.commit_button);
        bankCardTypeItem.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        bankCardNoEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_button:
                submitBankCard();
                break;

            case R.id.bank_card_type_item:
                // Request code 100 must match the check in onActivityResult, and only a reply with
                // result code 100 is accepted there.
                openWebViewForResult("https://m.finance.example/rockpay/selectbank", "选择银行", PaymentType.NONE, 100);
                break;
        }
    }

    private void submitBankCard() {
        final String cardNo = bankCardNoEdit.getText().toString();
        String mobileText = mobileEdit.getText().toString();
        // Checks run in this order: bank, card number, mobile number, supported bank. The first
        // failure shows its message and stops before any request is sent.
        if (StringUtils.isEmpty(bankCode)) {
            DialogUtils.showMessage(ZRQBindingBankCardActivity.this, "请先选择银行");
            return;
        }
        if (TextUtils.isEmpty(cardNo)) {
            DialogUtils.showMessage(ZRQBindingBankCardActivity.this, "请输入银行卡号");
            return;
        }
        if (TextUtils.isEmpty(mobileText)) {
            DialogUtils.showMessage(ZRQBindingBankCardActivity.this, "请输入手机号");
            return;
        }
        // A bank with no entry in BankCardLimitManager is refused here, before the network call.
        if (!BankCardLimitManager.getInstance().hasLimit(Bank.getEnumFromUmpCode(bankCode))) {
            DialogUtils.showAlert(ZRQBindingBankCardActivity.this, "提示", "暂不支持该银行卡");
            return;
        }
        // The card is made the default only when this screen was not opened from the card list and
        // no default account exists yet; e.g. fromBankCardList false and no default account sends
        // "true".
        boolean setDefault = !fromBankCardList && !FundAccountManager.getInstance().hasDefaultAccount();
        DialogUtils.showLoading(ZRQBindingBankCardActivity.this);
        FinanceApi.getInstance().bindCardRockpay(cardNo, mobileText,
                setDefault ? "true" : "false", bankCode, new HttpCallback<BindcardRockpayBean>() {
                    @Override
                    public void handleSuccess(BindcardRockpayBean response) {
                        DialogUtils.hideLoading();
                        // When handleErrorJson reports that it handled an error, processing ends
                        // here; the loading dialog is already hidden above.
                        if (handleErrorJson(response.getError())) {
                            return;
                        }
                        if (!response.isSuccess()) {
                            DialogUtils.showMessage(ZRQBindingBankCardActivity.this, "银行卡绑定失败");
                            return;
                        } else {
                            // Replaces the session's account list with the server's list and
                            // notifies FundAccountManager listeners so that their views can
                            // update.
                            UserSession.fundAccounts = response.getData();
                            FundAccountManager.getInstance().notifyListeners();
                            DialogUtils.showMessage(ZRQBindingBankCardActivity.this, "绑定成功");
                            finish();
                        }
                    }

                    @Override
                    public void handleFailure(String errorString) {
                        DialogUtils.hideLoading();
                        DialogUtils.showMessage(ZRQBindingBankCardActivity.this, "银行卡绑定失败");
                    }
                });
    }

    /**
     * Uppercases only ASCII a to z (codes 97 to 122) by subtracting 32, so "abc1" becomes "ABC1"
     * and other characters are unchanged; a null argument throws NullPointerException.
     */
    private static String toUpperLetters(String s) {
        char cs[] = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] > 96 && cs[i] < 123) {
                cs[i] -= 32;
            }
        }
        return String.valueOf(cs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the bank picker's reply, where both the request code and the result code
        // are 100; shortName is uppercased to build the logo image URL.
        if (requestCode == 100 && resultCode == 100) {
            String name = data.getStringExtra("name");
            String shortName = data.getStringExtra("shortName");
            this.bankName = name;
            this.bankCode = shortName;
            this.cardText.setText(this.bankName);
            Picasso.with(this).load("http://rs.finance.example/app/files/images/" + toUpperLetters(shortName) + ".png").into(this.cardTypeImage);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Starts the card-bin lookup only when the whole text is exactly six characters long, e.g.
        // right after the sixth digit is typed. Typing past six characters or pasting a longer
        // number does not trigger it.
        if (!StringUtils.isEmpty(charSequence.toString()) && charSequence.length() == 6) {
            String cardNo = bankCardNoEdit.getText().toString().trim();
            if (!StringUtils.isEmpty(cardNo) && cardNo.length() >= 6) {
                FinanceApi.getInstance().queryCardBin(cardNo, new HttpCallback<String>() {
                    @Override
                    public void handleSuccess(String result) {
                        if (hasTokenError(result)) {
                            return;
                        }
                        // Any success value other than "true" (case-insensitive) parses as false,
                        // and the lookup is then dropped without a message.
                        boolean success = Boolean.valueOf(JsonUtils.getJsonString("success", result));
                        if (!success) {
                            return;
                        }
                        String data = JsonUtils.getJsonString("data", result);
                        if (!StringUtils.isEmpty(data)) {
                            // The detected code overrides any bank chosen earlier. Its display
                            // name comes from the Bank enum, and the code goes into the logo URL
                            // unchanged, not uppercased.
                            ZRQBindingBankCardActivity.this.bankName = Bank.getEnumFromUmpCode(data).getKey();
                            ZRQBindingBankCardActivity.this.bankCode = data;
                            ZRQBindingBankCardActivity.this.cardText.setText(ZRQBindingBankCardActivity.this.bankName);
                            Picasso.with(ZRQBindingBankCardActivity.this).load("http://rs.finance.example/app/files/images/" + data + ".png").into(ZRQBindingBankCardActivity.this.cardTypeImage);
                        }
                    }

                    @Override
                    public void handleFailure(String errorString) {
                        DialogUtils.showMessage(ZRQBindingBankCardActivity.this, "数据请求出错");
                    }
                });
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
