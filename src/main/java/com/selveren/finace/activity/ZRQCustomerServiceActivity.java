/*
 * Customer-service menu whose rows open help, an external view intent, a phone call, web pages and
 * a version check. The update row shows the installed version name. Tapping it starts
 * AppUpdateManager's check, and the answer comes back through onVersionChecked or
 * onVersionCheckFailed. This screen is set as the manager's single listener in onCreate and
 * cleared in onDestroy.
 */
package com.selveren.finace.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.services.AppUpdateManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.view.IosParentDialog;
import com.selveren.finace.view.SettingItemView;

public class ZRQCustomerServiceActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener, AppUpdateManager.AppUpdateListener {
    private SettingItemView helpLayout; // 帮助
    private SettingItemView weiboLayout;// 新浪微博
    private SettingItemView phoneLayout;// 客服电话
    private SettingItemView safetyLayout;// 安全保障
    private SettingItemView aboutLayout; // 关于我们
    private SettingItemView updateLayout; // 版本更新
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        initTitleBar("");
        helpLayout = (SettingItemView) findViewById(R.id.bangzhu_layout);
        weiboLayout = (SettingItemView) findViewById(R.id.weibo_layout);
        phoneLayout = (SettingItemView) findViewById(R.id.dianhua_layout);
        safetyLayout = (SettingItemView) findViewById(R.id.anquan_layout);
        aboutLayout = (SettingItemView) findViewById(R.id.guanyu_layout);
        updateLayout = (SettingItemView) findViewById(R.id.gengxin_layout);
        weiboLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        safetyLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        // The right-hand text of the update row shows the installed version name.
        updateLayout.setRightTextVisable(true);
        updateLayout.setRightText(DialogUtils.getVersionName(this)+"");
        // setListener replaces any listener already set, so the screen opened most recently
        // receives the results.
        AppUpdateManager.getInstance().setListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the manager calling back into a destroyed screen.
        AppUpdateManager.getInstance().setListener(null);
    }
    @Override
    public void onClick(View v) {
        Uri uri;
        Intent intent;
        switch (v.getId()) {
            case R.id.bangzhu_layout: //帮助
                intent = new Intent(this, ZRQHelpCenterActivity.class);
                startActivity(intent);
                return;
            case R.id.weibo_layout: //新浪微博
                uri = Uri.parse("");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return;
            case R.id.dianhua_layout: //客服电话
                callService();
                return;
            case R.id.anquan_layout: //安全保障
                startPayment("https://m.p2plend.example/guarantee", PaymentType.SAFEINFO);
                return;
            case R.id.guanyu_layout: // 关于我们
                startPayment("", PaymentType.ABOUTME);
                return;
            case R.id.gengxin_layout: // 版本更新
                // The loading dialog stays up until onVersionChecked or onVersionCheckFailed hides
                // it.
                DialogUtils.showLoading(this);
                AppUpdateManager.getInstance().checkForUpdate(this);
                return;
        }
    }
    /*************************************AppUpdateListener****************************************/
    @Override
    public final void onVersionChecked(Activity fromActivity) {
        DialogUtils.hideLoading();
        if (fromActivity.getClass().getName().equals("com.selveren.finace.activity.ZRQCustomerServiceActivity")) {
            boolean hasNewVersion = AppUpdateManager.getInstance().hasNewVersion(this);
            boolean hasForcedUpdate = AppUpdateManager.getInstance().hasForcedUpdate(this);
            if (hasForcedUpdate) {
                DialogUtils.showDialog(this, "", "您使用的版本过低，请升级！", "", new IosParentDialog.OnSimplePositiveClickListener() {
                    @Override
                    public void onPositiveClickListener() {
                        AppUpdateManager.getInstance().downloadApk("", ZRQCustomerServiceActivity.this);
                    }
                }, "", null, false);
            } else if (hasNewVersion) {
                DialogUtils.showConfirmDialog(
                        this, "",
                        "您使用的版本过低，请升级！", "",
                        new IosParentDialog.OnSimplePositiveClickListener() {
                            @Override
                            public void onPositiveClickListener() {
                                AppUpdateManager.getInstance().downloadApk(
                                        "", ZRQCustomerServiceActivity.this);
                            }
                        });
            } else {
                DialogUtils.showToast(this, "当前已是最新版本");
            }
        }
    }
    @Override
    public final void onVersionCheckFailed() {
        DialogUtils.hideLoading();
        DialogUtils.showToast(this, "");
    }
}
