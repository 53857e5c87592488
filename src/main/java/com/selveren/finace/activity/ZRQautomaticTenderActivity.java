/*
 * Shows the user's booking-bid setting as a switch and changes it on the server. onCreate loads
 * the setting with a loading dialog and registers this screen with the sign, payment-account and
 * setting-load managers, and onDestroy unregisters it. onResume reloads silently, so a first open
 * sends two loads. When the switch changes, the code first makes sure the payment account is
 * loaded, fetching it with this screen's tag and continuing in onAccountLoaded. toggleBooking then
 * either opens the auto-bid signing page, when the setting is inactive, or closes or opens booking
 * through saveSettings, whose successful save reloads the setting and so resets the switch and
 * title from the server's answer.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.selveren.finace.R;
import com.selveren.finace.model.RockPayAccountPlus;
import com.selveren.finace.model.RockPayPageBean;
import com.selveren.finace.model.TenderBean;
import com.selveren.finace.model.TenderRootBean;
import com.selveren.finace.services.AutoTenderManager;
import com.selveren.finace.services.TenderSignManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.RockPayService;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.IosParentDialog;

/**
 * Class: 自动预约投标
 * 父类: {@link ZRQBaseTitleBarActivity}
 */
public class ZRQautomaticTenderActivity extends ZRQBaseTitleBarActivity implements
        TenderSignManager.TenderSignListener, RockPayAccountManager.RockPayAccountListener, AutoTenderManager.TenderSettingLoadListener {

    /**
     * Every place in this class that sets it uses setCheckedNoEvent, so only the user's own taps
     * reach the change listener.
     */
    private SwitchButton switchButton;  // 自动投标状态开关
    /**
     * Null until the first successful load. Until then, switch changes are ignored. saveSettings
     * and toggleBooking read it without a null check.
     */
    private TenderRootBean tenderSettings;  // 自动投标设置信息
    private TextView titleText;

    /**
     * Records which step is waiting for an external result: "1" means enabling booking, "2" means
     * enabling auto bid. Read by onSignSucceeded.
     */
    private String pendingAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automatic_tender2);
        initTitleBar("预约投标设置");
        switchButton = (SwitchButton) findViewById(R.id.switchbutton);
        titleText = (TextView) findViewById(R.id.left_title);
        // 滑块
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // A change made before the first load has finished does nothing here, though the
                // switch keeps its new position.
                if (null != tenderSettings) {
                    // The account arrives later through onAccountLoaded or onAccountFailed; the
                    // tag lets those callbacks skip replies meant for other screens.
                    if (UserSession.rockPayAccount == null) {
                        // 融宝.账户信息
                        RockPayAccountManager.getInstance().fetchRockPayAccountForTag(ZRQautomaticTenderActivity.this, "ZRQautomaticTenderActivity");
                    } else {
                        toggleBooking();
                    }
                }
            }
        });
        // false shows the loading dialog for this first load.
        loadSettings(false);
        TenderSignManager.getInstance().addListener(this);
        RockPayAccountManager.getInstance().addListener(this);
        AutoTenderManager.getInstance().addLoadListener(this);
    }

    /**
     * Removes the same three listeners onCreate added, so the managers stop calling back into a
     * finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TenderSignManager.getInstance().removeListener(this);
        RockPayAccountManager.getInstance().removeListener(this);
        AutoTenderManager.getInstance().removeLoadListener(this);
    }


    /**
     * Runs each time the screen comes back to the foreground, refreshing the switch from the
     * server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 重新加载自动投标设置信息，不显示Loading
        loadSettings(true);
    }

    /**
     * 右侧的按钮
     */
    @Override
    public void OnRightButtonClick(View view) {
        super.OnRightButtonClick(view);
        callService();
    }

    /**
     * 加载自动投标设置信息
     * @param silent 是否不显示转入动画
     */
    private void loadSettings(final boolean silent) {
        // Without a logged-in user nothing is requested and no loading dialog is shown.
        if (!checkLogin(true, false, false))
            return;
        if (!silent) {
            // 显示Loading
            DialogUtils.showLoading(this);
        }
        // The reply is parsed into TenderRootBean; its error part is checked before its data is
        // used.
        ApiClient.post(RequestBuilder.forCommand("get_auto_tender_setting")
                .addParam("userId", UserSession.user.getId())
                .build(), new HttpCallback<TenderRootBean>() {
            @Override
            public void handleSuccess(TenderRootBean settings) {
                DialogUtils.hideLoading();

                // Settings are applied only when handleErrorJson returns false for the reply's
                // error part.
                if (!handleErrorJson(settings.getError())) {
                    // 得到当前的投标设置
                    AutoTenderManager.getInstance().setTenderSetting(settings.getData());
                    tenderSettings = settings;
                    boolean isActive = settings.getData().isActive();

                    // The switch reads on only when booking is enabled and the setting as a whole
                    // is active. For example, bookingBidAble true with isActive false shows off,
                    // and the title offers to open booking. setCheckedNoEvent keeps the listener
                    // from firing and toggling again.
                    if (settings.getData().isBookingBidAble() && isActive) {
                        titleText.setText("关闭预约投标");
                        switchButton.setCheckedNoEvent(true);
                    } else {
                        titleText.setText("开启预约投标");
                        switchButton.setCheckedNoEvent(false);
                    }
                }
            }

            @Override
            public void handleFailure(String error) {
                // hideLoading runs even for a silent load, when no dialog was shown.
                DialogUtils.hideLoading();
                DialogUtils.showToast(ZRQautomaticTenderActivity.this, "数据请求出错");
            }
        });
    }

    /**
     * 发送自动投标的设置
     * @param active 是否开启预约投标
     * @param autoBidAble 是否开启自动投标
     */
    private void saveSettings(final boolean active, final boolean autoBidAble) {
        // tenderSettings must already be loaded, since every range value below is read from it.
        if (!checkLogin(true, false, false))
            return;
        // isActive is sent as last loaded; only the booking and auto-bid flags come from the
        // arguments.
        boolean isActive = tenderSettings.getData().isActive();
        DialogUtils.showLoading(this);
        // Sends the whole stored setting back so the server receives every field. An empty plan
        // type is sent as "W" and the repayment method as an empty string.
        ApiClient.post(RequestBuilder.forCommand("save_auto_tender_setting")
                .addParam("userId", UserSession.user.getId())
                .addParam("isActive", String.valueOf(isActive))
                .addParam("autoBidAmount", tenderSettings.getData().getSingleAmount())
                .addParam("annualRateFrom", tenderSettings.getData().getRange().getMinRate())
                .addParam("annualRateTo", tenderSettings.getData().getRange().getMaxRate())
                .addParam("durationFrom", tenderSettings.getData().getRange().getMinDuration())
                .addParam("durationTo", tenderSettings.getData().getRange().getMaxDuration())
                .addParam("repaymentMethod", "")
                .addParam("tenderPlanType",
                        TextUtils.isEmpty(tenderSettings.getData().getTenderPlanType()) ?
                                "W" : tenderSettings.getData().getTenderPlanType())
                .addParam("bookingBidAble", String.valueOf(active))
                .addParam("autoBidAble", String.valueOf(autoBidAble))
                .build(), new HttpCallback<String>() {
            @Override
            public void handleSuccess(String json) {
                DialogUtils.hideLoading();
                // The refresh is silent because the saving dialog has just been hidden.
                if (!hasTokenError(json)) {
                    DialogUtils.showToast(ZRQautomaticTenderActivity.this, "保存成功");
                    //保存成功 请求新的数据 更新UI
                    loadSettings(true);
                }
            }

            @Override
            public void handleFailure(String error) {
                // The switch and bookingBidAble values changed before the call stay as they were
                // set; only a later load restores the server's values.
                DialogUtils.hideLoading();
                DialogUtils.showToast(ZRQautomaticTenderActivity.this, "保存失败");
            }
        });
    }

    /**
     * 根据待处理的操作保存设置
     */
    @Override
    public void onSignSucceeded() {
        // "1" enables booking and keeps the loaded auto-bid flag; "2" enables auto bid and keeps
        // the booking flag; any other value saves nothing.
        if ("1".equals(pendingAction)) {
            saveSettings(true, tenderSettings.getData().isAutoBidAble());
        } else if ("2".equals(pendingAction)) {
            saveSettings(tenderSettings.getData().isBookingBidAble(), true);
        }
    }

    /**
     * The settings were loaded after a log-in (possibly the one this screen asked for): show them.
     */
    @Override
    public void onTenderSettingLoaded(TenderBean bean, ZRQBaseActivity activity, Class<?> activityClass) {
        // The arguments are not used; the setting is fetched again from the server.
        loadSettings(true);
    }

    @Override
    public void onSignFailed() {

    }

    /**
     * 融宝账户信息获取成功时回调
     */
    @Override
    public void onAccountLoaded(RockPayAccountPlus rockPayAccount, String tag) {
        // Only requests this screen made, marked by its tag, lead to a toggle.
        if ("ZRQautomaticTenderActivity".equals(tag)) toggleBooking();
    }

    @Override
    public void onAccountFailed(String tag) {
        if ("ZRQautomaticTenderActivity".equals(tag)) {
            // Flips the switch back without firing the listener, undoing the user's change, then
            // lets checkFundAccountOpened prompt; its result is not used.
            switchButton.setCheckedNoEvent(!switchButton.isChecked());
            checkFundAccountOpened(true);
        }
    }

    /**
     * 开启或关闭预约投标
     */
    private void toggleBooking() {
        // No toggle happens unless the fund account is open.
        if (!checkFundAccountOpened(true)) return;

        // Read before any change, so the auto-bid flag passes through each save unchanged.
        final boolean bookingBidAble = tenderSettings.getData().isBookingBidAble();
        final boolean autoBidAble = tenderSettings.getData().isAutoBidAble();

        // An inactive setting needs signing first. pendingAction is set before the checks so that
        // onSignSucceeded later knows to enable booking.
        if (!tenderSettings.getData().isActive()) {
            pendingAction = "1";
            if (!checkLogin(true, false, false))
                return;
            // 校验是否绑定主卡
            if (!checkMainCardBound("开通预约投标"))
                return;
            // 校验是否有交易密码
            if (!checkTradePassword()) return;
            DialogUtils.showLoading(this);
            RockPayService.getInstance();
            // Asks for the signing page and opens it in a web view; the signing result arrives
            // separately through onSignSucceeded or onSignFailed.
            RockPayService.signAutoBid(new HttpCallback<RockPayPageBean>() {
                @Override
                public void handleSuccess(RockPayPageBean response) {
                    DialogUtils.hideLoading();
                    // A reply without an error part can still report failure through isSuccess,
                    // which gets its own toast.
                    if (!handleErrorJson(response.getError())) {
                        if (!response.isSuccess()) {
                            DialogUtils.showToast(ZRQautomaticTenderActivity.this, "数据请求出错");
                        } else {
                            openWebView(response.getData(), "自动投标签约");
                        }
                    }
                }

                @Override
                public void handleFailure(String error) {
                    DialogUtils.logValue("get_signautobid_url", error);
                    DialogUtils.hideLoading();
                    DialogUtils.showToast(ZRQautomaticTenderActivity.this, "数据请求出错");
                }
            });
        } else {
            // Closing asks for confirmation first; opening saves at once.
            if (bookingBidAble) {
                DialogUtils.showConfirmDialog(ZRQautomaticTenderActivity.this, "关闭预约投标?", "关闭后，将无法预约产品",
                        "关闭", new IosParentDialog.OnSimplePositiveClickListener() {
                            @Override
                            public void onPositiveClickListener() {
                                titleText.setText("开启预约投标");
                                // Without firing the listener, which would re-run the toggle and
                                // ask to close again.
                                switchButton.setCheckedNoEvent(false);
                                // The local flag is updated before the save, so a second tap sees
                                // booking as closed even before the reload.
                                tenderSettings.getData().setBookingBidAble(false);
                                saveSettings(false, autoBidAble);
                            }
                        }, "取消", new IosParentDialog.OnSimpleNegativeClickListener() {
                            @Override
                            public void onNegativeClickListener() {
                                // Cancel puts the switch back on, matching the still-open setting.
                                switchButton.setCheckedNoEvent(true);
                            }
                        }, true);
            } else {
                // The switch, title and local flag are set right after the save starts, without
                // waiting for its answer; the reload after a successful save corrects them from
                // the server.
                if(checkMainCardBound("开通预约投标")) {
                    saveSettings(true, autoBidAble);
                    titleText.setText("关闭预约投标");
                    switchButton.setCheckedNoEvent(true);
                    tenderSettings.getData().setBookingBidAble(true);
                }
            }
        }
    }
}
