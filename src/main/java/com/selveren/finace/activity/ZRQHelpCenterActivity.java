/*
 * Help menu with four items, each opening a web help page through the inherited startPayment call
 * along with a PaymentType tag that identifies the page.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.view.View;

import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.view.SettingItemView;

public class ZRQHelpCenterActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initTitleBar("帮助中心");
        authItem = (SettingItemView) findViewById(R.id.renzheng_user);
        rechargeItem = (SettingItemView) findViewById(R.id.chongzhi_tixian);
        guideItem = (SettingItemView) findViewById(R.id.xinshou_yindao);
        safetyItem = (SettingItemView) findViewById(R.id.anquan_baozhang);
        authItem.setOnClickListener(this);
        rechargeItem.setOnClickListener(this);
        guideItem.setOnClickListener(this);
        safetyItem.setOnClickListener(this);

    }

    /**
     * Assigned in onCreate, and each item routes its click to onClick.
     */
    private SettingItemView authItem, rechargeItem, guideItem, safetyItem;

    @Override
    public void onClick(View v) {
        // Each item maps to one page address and one PaymentType. A click from any other view
        // matches no case and is ignored.
        switch (v.getId()) {
            case R.id.renzheng_user:
                startPayment("https://m.wealth.example/authentication", PaymentType.AACOUNT_AUTHINFO);
                break;
            case R.id.chongzhi_tixian:
                startPayment("https://m.wealth.example/help/rechargewithdraw", PaymentType.UPTOP_WITHDRAWAL);
                break;
            case R.id.xinshou_yindao:
                startPayment("https://m.wealth.example/guide", PaymentType.NEWUSERGUIDE);
                break;
            case R.id.anquan_baozhang:
                startPayment("https://m.wealth.example/guarantee", PaymentType.SAFEINFO);
                break;
        }

    }
}
