/*
 * Edits a fund account's reserved phone number, and for the default account also its opening
 * region and branch. The account arrives as the serializable "FundAccount" extra, and its current
 * branch, province and city seed fields that later picker results overwrite. Region comes back
 * from a web city picker (request 200) and branch from the branch query screen (request 1000).
 * Confirm checks the inputs and calls uploadFundAccount, sending blanks for region and branch when
 * the account is not the default. On success it refreshes the account data and finishes.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.enumss.Bank;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.BaseBean;
import com.selveren.finace.model.CnapsBean;
import com.selveren.finace.model.FundAccount;
import com.selveren.finace.model.SelectCityBean;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;

public class ZRQModifyBankCardInformationActivity extends ZRQBaseTitleBarActivity implements
        View.OnClickListener {

    private RelativeLayout openingAccountLayout;

    private TextView openingAccountValue;


    private RelativeLayout branchLayout;

    private TextView branchValue;


    private RelativeLayout phoneLayout;

    private EditText phoneEdit;

    private Button confirmButton;

    /**
     * province, city and branch hold the values sent on confirm. They start from the account and
     * are replaced by picker results in onActivityResult.
     */
    private String province;

    private String city;

    private String branch;

    FundAccount fundAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_bankcard_information);
        initTitleBar("修改银行卡信息");
        // The extra is required: the account is dereferenced with no null check.
        fundAccount = (FundAccount) getIntent().getSerializableExtra("FundAccount");
        branch = fundAccount.getAccount().getBranch();
        province = fundAccount.getAccount().getProvince();
        city = fundAccount.getAccount().getCity();

        openingAccountLayout = (RelativeLayout) findViewById(R.id.inopening_account_layout);
        openingAccountValue = (TextView) findViewById(R.id.inopening_account_value_tv);
        branchLayout = (RelativeLayout) findViewById(R.id.account_opening_branch_layout);
        branchValue = (TextView) findViewById(R.id.account_opening_branch_value_tv);
        phoneLayout = (RelativeLayout) findViewById(R.id.reserved_phone_number_layout);
        phoneEdit = (EditText) findViewById(R.id.reserved_phone_number_value_tv);
        confirmButton = (Button) findViewById(R.id.confirm_button);

        openingAccountLayout.setOnClickListener(this);
        branchLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Null or empty parts become "", so the label is the plain join of the two, for example
        // province "A" with no city shows "A".
        openingAccountValue.setText((TextUtils.isEmpty(province) ? "" : province) + (TextUtils
                .isEmpty(city) ? "" : city));
        branchValue.setText(TextUtils.isEmpty(branch) ? "" : "" + branch);
        phoneEdit.setText(fundAccount.getAccount().getBankMobile());

        // Only the default account has an editable region and branch
        if (!fundAccount.isDefaultAccount()) {
            openingAccountLayout.setVisibility(View.GONE);
            branchLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    phoneLayout.getLayoutParams();
            layoutParams.setMargins(0, 30, 0, 0);
            phoneLayout.setLayoutParams(layoutParams);
        } else {
            openingAccountLayout.setVisibility(View.VISIBLE);
            branchLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inopening_account_layout:
                // Opened with request code 200, and the pick is only taken when the result code is
                // also 200.
                openWebViewForResult("https://m.moneyapp.example/rockpay/search/city",
                        "选择开户地区", PaymentType.NONE, 200);
                break;
            case R.id.account_opening_branch_layout:
                Bank bank = fundAccount.getAccount().getBank();
                Intent intent = new Intent(this, ZRQCnapsqueryActivity.class);
                // The bank key limits the query screen to this bank's branches, and its pick is
                // read back with result code 2000.
                intent.putExtra("bank", bank.getKey());
                startActivityForResult(intent, 1000);
                break;
            case R.id.confirm_button:
                final String phone = phoneEdit.getText().toString();
                // Region and branch are required only for the default account. The phone number is
                // required for every account.
                if (fundAccount.isDefaultAccount()) {
                    if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                        DialogUtils.showToast(this, "开户地区不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(branch)) {
                        DialogUtils.showToast(this, "开户支行不能为空");
                        return;
                    }
                }
                if (TextUtils.isEmpty(phone)) {
                    DialogUtils.showToast(this, "手机号不能为空");
                    return;
                }
                DialogUtils.showLoading(this);
                // Non-default accounts send empty strings for branch, province and city.
                FinanceApi.getInstance().uploadFundAccount(phone,
                        fundAccount.getId(),
                        fundAccount.isDefaultAccount() ? branch : "",
                        fundAccount.isDefaultAccount() ? province : "",
                        fundAccount.isDefaultAccount() ? city : "",
                        new HttpCallback<BaseBean>() {
                            @Override
                            public final void handleFailure(String errorMsg) {
                                DialogUtils.dismissLoading();
                                DialogUtils.showToast(ZRQModifyBankCardInformationActivity.this, "银行卡信息修改失败");
                            }

                            @Override
                            public final void handleSuccess(BaseBean body) {
                                DialogUtils.dismissLoading();
                                // When the inherited token check handles the error, nothing else
                                // happens here.
                                if (!handleTokenInvalid(body.getError())) {
                                    if (body.isSuccess()) {
                                        DialogUtils.showToast(ZRQModifyBankCardInformationActivity.this,
                                                "修改成功");
                                        // The stored account data is refetched so other screens
                                        // see the new values before this screen closes.
                                        RockPayAccountManager.getInstance()
                                                .fetchRockPayAccount(ZRQModifyBankCardInformationActivity.this);
                                        finish();
                                    } else {
                                        DialogUtils.showToast(ZRQModifyBankCardInformationActivity.this,
                                                getErrorMessage(body.getError()));
                                    }
                                }
                            }
                        });

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 200) {
            SelectCityBean selectCityBean = (SelectCityBean) data.getSerializableExtra
                    ("select_city");
            // Only province and city are kept for submission, while the label also shows the area.
            // For example, province P, city C and area A show "PCA" but send P and C.
            province =  selectCityBean.getProvince();
            city = selectCityBean.getCity();
            openingAccountValue.setText(selectCityBean.getProvince() +
                    selectCityBean.getCity() + selectCityBean.getArea());
        }

        // 2000 is the result code the branch query screen uses for a chosen branch carried in the
        // "union_bank" extra.
        if (requestCode == 1000 && resultCode == 2000) {
            CnapsBean cnapsBean = (CnapsBean) data.getSerializableExtra("union_bank");
            branchValue.setText(cnapsBean.getBank_name());
            branch = cnapsBean.getBank_name();
        }
    }
}
