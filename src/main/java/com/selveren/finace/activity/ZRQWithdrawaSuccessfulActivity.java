/*
 * Shows the withdrawal-success screen: the available balance, the withdrawn amount from
 * UserSession, and an arrival estimate chosen by the "cashChl" extra. The activity registers as a
 * StatisticsManager listener in onCreate and removes itself in onDestroy. Each onStatisticsLoaded
 * call re-renders both amounts. The back key and the title bar's left button both open
 * MainActivity with type "toMine". The share button fetches share info and opens a share sheet.
 * onDestroy also resets UserSession.pendingWithdrawAmount to an empty string.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.model.StatisticsBean;
import com.selveren.finace.model.ZRQShareInfo;
import com.selveren.finace.services.InviteManager;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.services.StatisticsManager.StatisticsListener;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.ShareHelper;
import com.selveren.finace.utils.UserSession;

public class ZRQWithdrawaSuccessfulActivity extends ZRQBaseTitleBarActivity implements
        View.OnClickListener, StatisticsListener {

    private TextView returnText;
    private Button withdrawButton;
    private TextView balanceText;
    private TextView withdrawText;
    private TextView topupTipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawa_successful);
        initTitleBar("提现成功");
        String cashChl = getIntent().getStringExtra("cashChl");

        withdrawButton = (Button) findViewById(R.id.withdrawasuccessful_button);
        topupTipText = (TextView) findViewById(R.id.topup_tip_text);
        returnText = (TextView) findViewById(R.id.return_text);
        balanceText = (TextView) findViewById(R.id.balance);
        withdrawText = (TextView) findViewById(R.id.withdrawa);

        withdrawButton.setOnClickListener(this);
        returnText.setOnClickListener(this);

        // Paired with removeListener in onDestroy; without that removal the manager would keep
        // calling back into a destroyed activity.
        StatisticsManager.getInstance().addListener(this);
        // Renders from the cached session at once, then again whenever fresh statistics arrive.
        refreshBalance();
        // A missing "cashChl" extra makes this call throw. "G1" selects the next-working-day text,
        // and every other value selects the two-hour text.
        if (cashChl.equals("G1")) {
            topupTipText.setText("预计下一个工作日到账");
        } else {
            topupTipText.setText("预计2小时之内到账");
        }

    }

    @Override
    public void onLeftButtonClick(View v) {
        // MainActivity is started with "toMine" before super runs, so leaving lands on the mine
        // tab instead of the previous screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", "toMine");
        startActivity(intent);
        super.onLeftButtonClick(v);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", "toMine");
        startActivity(intent);
        super.onBackPressed();
    }

    /**
     * 刷新当前可用余额和提现金额
     */
    private void refreshBalance() {
        // Reads UserSession.user on every call, so it shows whatever the latest statistics update
        // stored there.
        String availableAmount = DialogUtils.formatMoney(UserSession.user.getAvailableAmount());
        // The amount the withdrawal page stored before the request.
        String withdrawAmount = DialogUtils.formatMoney(UserSession.pendingWithdrawAmount);
        balanceText.setText(availableAmount);
        withdrawText.setText(withdrawAmount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdrawasuccessful_button:
                DialogUtils.showProgress(this);
                // The progress dialog is dismissed only inside onShareInfo; if the fetch never
                // calls back, it stays open.
                InviteManager.getInstance().fetchActivityShare(this, new InviteManager.ShareInfoCallback() {
                    @Override
                    public final void onShareInfo(ZRQShareInfo shareInfo) {
                        DialogUtils.dismissProgress();
                        ShareHelper.create(ZRQWithdrawaSuccessfulActivity.this).share(shareInfo.getShareTitle(), shareInfo.getShareContent(),
                                shareInfo.getTargetUrl(), 2, shareInfo.getShareIconLink());
                    }
                });
                break;
            case R.id.return_text:
                // Unlike back navigation, this opens MainActivity without the "toMine" extra.
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance().removeListener(this);
        // Resetting the stored amount keeps a later visit from showing this withdrawal's figure.
        UserSession.pendingWithdrawAmount = "";
    }

    @Override
    public final void onStatisticsLoaded(StatisticsBean bean) {
        refreshBalance();
    }

    @Override
    public final void onStatisticsFailed() {

    }
}
