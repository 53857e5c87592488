/*
 * Hosts four tab fragments (home, product, find, mine) in one container. It switches between them
 * by hiding the current fragment and then showing or adding the chosen one. Tab clicks, the
 * intent's "type" extra and the base class's login callbacks all go through selectTab. The mine
 * tab is gated by checkLogin and deferred to onLoginResult when that check fails. currentIndex and
 * mineAfterLogin hold the state that these paths share.
 */
package com.selveren.finace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.fragment.FindFragment;
import com.selveren.finace.fragment.HomeFragment;
import com.selveren.finace.fragment.NewPersonalCenterFragment;
import com.selveren.finace.fragment.ProductFragment;
import com.selveren.finace.services.BankCardLimitManager;
import com.selveren.finace.services.CreditAssignManager;
import com.selveren.finace.utils.DialogUtils;

/**
 * 首页：首页、产品、发现、我的四个标签
 */
public class MainActivity extends ZRQBaseActivity implements View.OnClickListener {
    /**
     * Same order as fragments, so one index names both the radio button and the fragment it shows.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_product, R.id.main_tab_find, R.id.main_tab_mine};

    /**
     * Each fragment is added to the container the first time its tab is selected, and after that
     * it is only hidden or shown.
     */
    private final Fragment[] fragments = {new HomeFragment(), new ProductFragment(), new FindFragment(), new NewPersonalCenterFragment()};
    /**
     * Stays at -1 until the first selectTab, which tells selectTab there is nothing to hide and
     * tells openMine to fall back to home.
     */
    private int currentIndex = -1;
    private long exitTime;
    /**
     * True while a mine-tab request waits for login; onLoginResult or onLoginCancelled clears it.
     */
    private boolean mineAfterLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        handleType(getIntent());
        BankCardLimitManager.getInstance().loadBankCardLimits("");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it, then routes again; for example, a
        // relaunch with type investment switches to the product tab.
        setIntent(intent);
        handleType(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CreditAssignManager.getInstance().refreshCreditAssignCount(this);
    }

    /**
     * type: investment 产品页，toMine 我的页，login 及其他 首页
     */
    private void handleType(Intent intent) {
        // A missing extra gives null, which matches neither string and selects home.
        String type = intent.getStringExtra("type");
        if ("investment".equals(type)) {
            selectTab(1);
        } else if ("toMine".equals(type)) {
            openMine();
        } else {
            selectTab(0);
        }
    }

    private void openMine() {
        // A false result from checkLogin leaves the request pending, and onLoginResult opens the
        // mine tab later.
        mineAfterLogin = !checkLogin(true, true, false);
        if (!mineAfterLogin) {
            selectTab(3);
        } else {
            selectTab(currentIndex < 0 ? 0 : currentIndex);
        }
    }

    private void selectTab(int index) {
        ((RadioButton) findViewById(TAB_IDS[index])).setChecked(true);
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex]);
        }
        // The isAdded check avoids adding a fragment twice; a hidden fragment keeps its view and
        // state.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_container, fragments[index]);
        }
        // Allows a switch made after state is saved, for example from onNewIntent or a login
        // callback, instead of throwing.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_home:
                selectTab(0);
                break;
            case R.id.main_tab_product:
                selectTab(1);
                break;
            case R.id.main_tab_find:
                selectTab(2);
                break;
            case R.id.main_tab_mine:
                openMine();
                break;
        }
    }

    @Override
    public void onLoginResult(Intent data) {
        // Only a pending mine request switches tabs here, so a login started elsewhere changes
        // nothing.
        if (mineAfterLogin) {
            mineAfterLogin = false;
            selectTab(3);
        }
    }

    @Override
    public void onLoginCancelled() {
        mineAfterLogin = false;
    }

    @Override
    public void onLogout() {
        if (currentIndex == 3) {
            selectTab(0);
        }
    }

    @Override
    public void onBackPressed() {
        // 两秒内连按两次返回键退出
        if (System.currentTimeMillis() - exitTime > 2000) {
            DialogUtils.showToast(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            ZRQExitApplication.getInstance().exit();
        }
    }
}
