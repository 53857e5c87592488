/*
 * Builds the account screen: a header with nickname, avatar, asset totals and a status banner,
 * above a fixed menu, all inside a pull-to-refresh list. The view is created once and cached. On
 * that first build the fragment subscribes to four singleton managers and paints from UserSession.
 * If the user is logged in, it also starts the managers' loads and a small coupon query. Manager
 * callbacks then repaint parts of the header, end the refresh spinner and dismiss the loading
 * dialog. Header taps go through onClick and menu taps through onItemClick; both start other
 * activities or web views, several only after a login or account check.
 */
package com.selveren.finace.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.selveren.finace.R;
import com.selveren.finace.activity.ZRQAccountManagerActivity;
import com.selveren.finace.activity.ZRQAccumulatedEarningsActivity;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.activity.ZRQCustomerServiceActivity;
import com.selveren.finace.activity.ZRQDebtTransferActivity;
import com.selveren.finace.activity.ZRQLotteryTicketActivity;
import com.selveren.finace.activity.ZRQModifyDepositoryPwdActivity;
import com.selveren.finace.activity.ZRQMoneyFlowingWaterActivity;
import com.selveren.finace.activity.ZRQMyAppointmentsActivity;
import com.selveren.finace.activity.ZRQMyFortuneActivity;
import com.selveren.finace.activity.ZRQMyInvestsActivity;
import com.selveren.finace.activity.ZRQPayBackCalendarActivity;
import com.selveren.finace.activity.ZRQSystemSettingActivity;
import com.selveren.finace.activity.ZRQTopupActivity;
import com.selveren.finace.activity.ZRQWithdrawalByCarActivity;
import com.selveren.finace.adapter.PersonalCenterAdapter;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.AccountMenuBean;
import com.selveren.finace.model.CouponPlacementRootBean;
import com.selveren.finace.model.RockPayAccountPlus;
import com.selveren.finace.model.SocialAccountUser;
import com.selveren.finace.model.StatisticsBean;
import com.selveren.finace.model.User;
import com.selveren.finace.services.LoginManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.SocialAccountManager;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public final class NewPersonalCenterFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, RockPayAccountManager.RockPayAccountListener,
        StatisticsManager.StatisticsListener, SocialAccountManager.SocialAccountListener,
        LoginManager.LoginListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Cached across onCreateView calls, so the header, the adapter and the listener registration
     * are built only once per fragment instance.
     */
    private View rootView;
    public PullToRefreshListView listView;
    /**
     * Holds the nine menu entries. Later code edits entries by index (0 for the lending amount, 4
     * for coupons), so the insertion order below must stay fixed.
     */
    PersonalCenterAdapter menuAdapter;

    private LinearLayout profileLayout;
    private TextView nicknameText;
    private RelativeLayout openPaymentLayout;
    private TextView openPaymentText;
    private ImageView photoImage;
    private ImageButton settingsButton;
    private Button topupButton;
    private Button withdrawalButton;
    private TextView totalAmountText;
    private TextView timeLimitText;
    private TextView amountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_personcenter, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.lvPersonal);
            // Only pull-down is enabled, which is why onPullUpToRefresh is empty.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.getLoadingLayoutProxy().setLoadingDrawable(null);
            listView.setOnRefreshListener(this);
            listView.setPullToRefreshOverScrollEnabled(false);
            listView.setOnItemClickListener(this);


            // The header is added before setAdapter below, which older ListView versions require.
            // It also occupies a row position ahead of the menu, which onItemClick has to account
            // for.
            View headView = View.inflate(getActivity(), R.layout.view_personal_center_head, null);
            listView.getRefreshableView().addHeaderView(headView);
            profileLayout = (LinearLayout) headView.findViewById(R.id.profile_layout);
            openPaymentLayout = (RelativeLayout) headView.findViewById(R.id.open_payment_layout);
            openPaymentText = (TextView) headView.findViewById(R.id.openpayment_text);
            topupButton = (Button) headView.findViewById(R.id.person_center_topup_button);
            withdrawalButton = (Button) headView.findViewById(R.id.person_center_withdrawal_button);
            totalAmountText = (TextView) headView.findViewById(R.id.person_center_topmsg);
            timeLimitText = (TextView) headView.findViewById(R.id.home_experts_center_timelimit_text);
            amountText = (TextView) headView.findViewById(R.id.home_experts_center_amount_text);
            nicknameText = (TextView) headView.findViewById(R.id.nickname_text);
            photoImage = (ImageView) headView.findViewById(R.id.photo_imv);
            settingsButton = (ImageButton) headView.findViewById(R.id.setup_imvbtn);

            LinearLayout totalAssets = (LinearLayout) headView.findViewById(R.id.total_assets);
            RelativeLayout timeLimitLayout = (RelativeLayout) headView.findViewById(R.id.home_experts_center_left_layout);
            RelativeLayout amountLayout = (RelativeLayout) headView.findViewById(R.id.home_experts_center_right_layout);

            topupButton.setOnClickListener(this);
            withdrawalButton.setOnClickListener(this);
            openPaymentLayout.setOnClickListener(this);
            settingsButton.setOnClickListener(this);
            profileLayout.setOnClickListener(this);
            totalAssets.setOnClickListener(this);
            timeLimitLayout.setOnClickListener(this);
            amountLayout.setOnClickListener(this);

            // The font is loaded from the bundled assets on the first build and applied to the
            // three amount fields.
            Typeface rockFont = Typeface.createFromAsset(getActivity().getAssets(), "DIN-Bold.otf");
            timeLimitText.setTypeface(rockFont);
            amountText.setTypeface(rockFont);
            totalAmountText.setTypeface(rockFont);


            // Menu rows in display order. The indexes used elsewhere (0, 4) and the position
            // offsets in onItemClick depend on this order.
            List<AccountMenuBean> items = new ArrayList<AccountMenuBean>();
            AccountMenuBean investments = new AccountMenuBean("我的出借", R.mipmap.ico_investment_default, "0.00元", true);
            AccountMenuBean appointments = new AccountMenuBean("我的预约", R.mipmap.ico_order_default, "资金优先匹配", true);
            AccountMenuBean transfers = new AccountMenuBean("变现计划", R.mipmap.ico_cash_default, "", true);
            AccountMenuBean bills = new AccountMenuBean("我的账单", R.mipmap.ico_bill_default, "资金流水  安全透明", true);
            AccountMenuBean myCoupon = new AccountMenuBean("我的奖券", R.mipmap.ico_prize_default, "", true);
            AccountMenuBean paymentsCalendar = new AccountMenuBean("回款日历", R.mipmap.ico_calender_default, "项目回款  一目了然", false);
            AccountMenuBean information = new AccountMenuBean("", R.mipmap.n_kefu, "", false);
            AccountMenuBean inviteFriends = new AccountMenuBean("好友邀请", R.mipmap.ico_friend_default, "", true);
            AccountMenuBean customerService = new AccountMenuBean("我的客服", R.mipmap.ico_service_default, "", false);
            items.add(investments);
            items.add(appointments);
            items.add(transfers);
            items.add(bills);
            items.add(myCoupon);
            items.add(paymentsCalendar);
            items.add(information);
            items.add(inviteFriends);
            items.add(customerService);
            // The adapter keeps this list, and menuAdapter.getItems() later returns it for
            // in-place subtitle edits followed by notifyDataSetChanged.
            menuAdapter = new PersonalCenterAdapter(getActivity(), items);
            listView.setAdapter(menuAdapter);

            // Registered only on the first build, so each instance listens once to each manager;
            // removed in onDestroy.
            SocialAccountManager.getInstance().addListener(this);
            StatisticsManager.getInstance().addListener(this);
            RockPayAccountManager.getInstance().addListener(this);
            LoginManager.getInstance().addListener(this);

            // Paints right away from cached session data, so the header shows values before any
            // network reply arrives; null statistics show 0.00 everywhere.
            updateStatistics(UserSession.statistics);
            updateUserInfo(UserSession.user);
            // The remaining loads run only for a logged-in user. Each is tagged with the
            // fragment's name so callbacks such as onLoginFailed can tell this fragment's own
            // requests apart.
            if (checkLogin(false)) {
                StatisticsManager.getInstance().loadStatistics((ZRQBaseActivity) getActivity());
                RockPayAccountManager.getInstance().fetchRockPayAccountForTag((ZRQBaseActivity) getActivity(), "ZRQNewPersonalCenterFragment");
                SocialAccountManager.getInstance().loadSocialAccount("ZRQNewPersonalCenterFragment");
                LoginManager.getInstance().login(UserSession.user.getId(), getActivity(), "ZRQNewPersonalCenterFragment");
                // If an account fetch is already marked as in progress, the loading dialog is
                // shown; onAccountLoaded or onAccountFailed dismisses it.
                if (UserSession.rockPayLoading) {
                    DialogUtils.showLoading(getActivity());
                }

                // Requests at most two placed coupons from page 1. The reply is used only to tell
                // whether at least one unused coupon exists; the coupons themselves are not
                // listed.
                ApiClient.post(RequestBuilder
                        .forCommand("get_my_coupon_list")
                        .addParam("userId", UserSession.user.getId())
                        .addParam("pageNumber", "1")
                        .addParam("pageSize", "2")
                        .addParam("status", "PLACED")
                        .addParam("type", "")
                        .build(), new HttpCallback<CouponPlacementRootBean>() {
                    @Override
                    public void handleSuccess(CouponPlacementRootBean rootBean) {
                        // Skips the update once the fragment is detached (getActivity() is null)
                        // or when the activity's handleErrorJson reports the reply as an error.
                        if (getActivity() != null && !((ZRQBaseActivity) getActivity()).handleErrorJson(rootBean.getError())) {
                            // Index 4 is the coupon entry. Its subtitle gets a notice when any
                            // result came back and is cleared otherwise, so a stale notice
                            // disappears after the coupons are used.
                            AccountMenuBean accountMenuBean = menuAdapter.getItems().get(4);
                            if (rootBean != null && rootBean.getResults() != null && rootBean.getResults().size() > 0) {
                                accountMenuBean.setSubTitle("有奖券未使用");
                                menuAdapter.notifyDataSetChanged();
                            } else {
                                accountMenuBean.setSubTitle("");
                                menuAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // On failure the coupon subtitle keeps whatever it showed before.
                    @Override
                    public void handleFailure(String status) {
                    }
                });
            }
        }

        // A View can have only one parent, so the cached root is detached from the container of a
        // previous creation before being returned; adding it again while still attached would
        // throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SocialAccountManager.getInstance().removeListener(this);
        StatisticsManager.getInstance().removeListener(this);
        RockPayAccountManager.getInstance().removeListener(this);
        LoginManager.getInstance().removeListener(this);
    }

    private void updateUserInfo(User user) {
        // Shows the name, falling back to the mobile number when the name is empty; a null user
        // clears the field.
        if (user != null) {
            nicknameText.setText(TextUtils.isEmpty(user.getName()) ? user.getMobile() : user.getName());
        } else {
            nicknameText.setText("");
        }
    }

    private void updateStatistics(StatisticsBean statisticsBean) {
        // The banner is refreshed first because its third branch reads UserSession.statistics.
        updateOpenPaymentBanner();
        if (statisticsBean == null) {
            timeLimitText.setText("0.00");
            amountText.setText("0.00");
            totalAmountText.setText("0.00");
        } else {
            // Each field is formatted by DialogUtils.formatAmount. The first menu entry's subtitle
            // becomes the outstanding principal, read from UserSession.statistics rather than from
            // the parameter, with the currency unit appended.
            timeLimitText.setText(DialogUtils.formatAmount(statisticsBean.getInvestInterestAmount()));
            amountText.setText(DialogUtils.formatAmount(statisticsBean.getAvailableAmount()));
            totalAmountText.setText(DialogUtils.formatAmount(statisticsBean.getTotalAmount()));
            AccountMenuBean accountMenuBean = menuAdapter.getItems().get(0);
            accountMenuBean.setSubTitle(DialogUtils.formatAmount(UserSession.statistics.getOutstandingPrincipal())+"元");
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows one message, chosen in priority order: no depository account yet, then an account
     * whose status is not PASSWORDED, then a huifu amount above 2.00. For example, a passworded
     * account with a huifu amount of 1.50 hides the banner. The order matters because the later
     * checks dereference rockPayAccount, which the first branch has already ruled null out of.
     */
    private void updateOpenPaymentBanner() {
        if (UserSession.rockPayAccount == null) {
            openPaymentLayout.setVisibility(View.VISIBLE);
            openPaymentText.setText("点击立即开通上饶银行存管账户");
        } else if (!UserSession.rockPayAccount.getStatus().equals("PASSWORDED")) {
            openPaymentLayout.setVisibility(View.VISIBLE);
            openPaymentText.setText("为了您的账户安全请设置交易密码");
        } else if ((UserSession.statistics != null) && (UserSession.statistics.getHuifuAmount() > 2.00)) {
            openPaymentLayout.setVisibility(View.VISIBLE);
            openPaymentText.setText("您还有" + DialogUtils.formatAmount(UserSession.statistics.getHuifuAmount()) + "元汇付天下余额未提现，立即提现");
        } else {
            openPaymentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Row positions run two ahead of menu indexes: case 2 opens the investments entry at index 0,
     * case 9 the invite entry at index 7 and case 10 customer service at index 8. Position 8, the
     * entry at index 6, has no case, so tapping it does nothing. Bills (5) and the payback
     * calendar (7) open without a login check.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 2:
                if (checkLogin(false)) {
                    getActivity().startActivity(
                            new Intent(getActivity(), ZRQMyInvestsActivity.class));
                }
                break;
            case 3:
                if (checkLogin(false)) {
                    getActivity().startActivity(new Intent(getActivity(),
                            ZRQMyAppointmentsActivity.class));
                }
                break;
            case 4:
                if (checkLogin(false)) {
                    getActivity().startActivity(new Intent(getActivity(),
                            ZRQDebtTransferActivity.class));
                }
                break;
            case 5:
                getActivity().startActivity(new Intent(getActivity(), ZRQMoneyFlowingWaterActivity.class));
                break;
            case 6:
                if (checkLogin(false))
                    getActivity().startActivity(new Intent(getActivity(), ZRQLotteryTicketActivity.class));
                break;
            case 7:
                getActivity().startActivity(new Intent(getActivity(), ZRQPayBackCalendarActivity.class));
                break;
            case 9:/* 好友邀请 */
                if (checkLogin(false)) {
                    // Builds the invite link from the user's mobile number and id, then opens it
                    // in the activity's web view with the friend-share payment type.
                    String inviteUrl = "https://m.lending.example/client/invite!welcome.action?inviteCode=" + UserSession.user.getMobile() + "&userId=" + UserSession.user.getId();
                    ((ZRQBaseActivity) getActivity()).openWebViewWithType(inviteUrl, "好友邀请", PaymentType.FRIEDNSHARE);
                }
                break;
            case 10:/* 我的客服 */
                getActivity().startActivity(new Intent(getActivity(), ZRQCustomerServiceActivity.class));
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads statistics and the depository account. onStatisticsLoaded or onStatisticsFailed
        // ends the spinner, so a refresh that never gets a statistics callback keeps spinning.
        StatisticsManager.getInstance().loadStatistics((ZRQBaseActivity) getActivity());
        RockPayAccountManager.getInstance().fetchRockPayAccountForTag((ZRQBaseActivity) getActivity(), "ZRQNewPersonalCenterFragment");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_payment_layout:
                // Follows the banner's priority order, so a tap acts on the message shown: open an
                // account, set the transaction password, or open the huifu balance page in a web
                // view.
                if (UserSession.rockPayAccount == null) {
                    openAccount();
                } else if (!UserSession.rockPayAccount.getStatus().equals("PASSWORDED")) {
                    startActivity(new Intent(getActivity(), ZRQModifyDepositoryPwdActivity.class));
                } else if ((UserSession.statistics != null) && (UserSession.statistics.getHuifuAmount() > 0)) {
                    String huifuWithdrawUrl = "https://m.lending.example/huifu/balance/confirm?userId=" + UserSession.user.getId();
                    ((ZRQBaseActivity) getActivity()).openWebViewWithType(huifuWithdrawUrl, "汇付余额", PaymentType.HUIFUBALANCE);
                }
                break;
            /* 充值 */
            case R.id.person_center_topup_button:
                // Top-up and withdrawal proceed only when checkOpenAccount returns true.
                if (checkOpenAccount()) {
                    getActivity().startActivity(new Intent(getActivity(), ZRQTopupActivity.class));
                }
                break;
            /* 提现 */
            case R.id.person_center_withdrawal_button:
                if (checkOpenAccount())
                    getActivity().startActivity(new Intent(getActivity(), ZRQWithdrawalByCarActivity.class));
                break;
            /* 用户资料 */
            case R.id.profile_layout:
                // Started through the activity with request code 202, so the result goes to the
                // activity's onActivityResult, not to this fragment; the settings button below
                // behaves the same way.
                Intent profileIntent = new Intent(getActivity(), ZRQAccountManagerActivity.class);
                getActivity().startActivityForResult(profileIntent, 202);
                break;
            /* 设置 */
            case R.id.setup_imvbtn:
                Intent settingIntent = new Intent(getActivity(), ZRQSystemSettingActivity.class);
                getActivity().startActivityForResult(settingIntent, 202);
                break;
            case R.id.total_assets:
                getActivity().startActivity(new Intent(getActivity(), ZRQMyFortuneActivity.class));
                break;
            case R.id.home_experts_center_left_layout:
                getActivity().startActivity(new Intent(getActivity(), ZRQAccumulatedEarningsActivity.class));
                break;
        }
    }

    @Override
    public void onLoginSucceeded(User user, String flag) {
        // Any successful login refreshes the nickname, whichever tag started it.
        updateUserInfo(user);
    }

    @Override
    public void onLoginFailed(String flag) {
        // The nickname falls back to the session user. The toast appears only when the failed
        // login carried this fragment's own tag.
        updateUserInfo(UserSession.user);
        if ("ZRQNewPersonalCenterFragment".equals(flag)) {
            DialogUtils.showToast(getActivity(), "获取用户信息失败");
        }
    }

    @Override
    public void onStatisticsLoaded(StatisticsBean statistics) {
        // Repaints the header and then ends pull-to-refresh; this serves both the first load and
        // later pull-downs.
        updateStatistics(statistics);
        listView.onRefreshComplete();
    }

    @Override
    public void onStatisticsFailed() {
        listView.onRefreshComplete();
    }

    @Override
    public void onAccountLoaded(RockPayAccountPlus account, String tag) {
        // A newly loaded account can change the banner message. This also closes the loading
        // dialog shown when rockPayLoading was set.
        updateOpenPaymentBanner();
        DialogUtils.dismissLoading();
    }

    @Override
    public void onAccountFailed(String flag) {
        DialogUtils.dismissLoading();
    }

    @Override
    public void onSocialAccountUpdated(SocialAccountUser socialAccount) {
        // With an image URL, Picasso loads it fitted to the view with 18dp rounded corners. The
        // current drawable serves as the placeholder, so the old photo stays until the new one
        // arrives. A null account or a missing URL shows the default photo.
        if (socialAccount != null) {
            if (socialAccount.getUserheaderimageurl() != null) {
                Transformation roundedTransform = new com.makeramen.roundedimageview.RoundedTransformationBuilder().cornerRadiusDp(18.0F).oval(false).build();
                Picasso.with(getActivity()).load(socialAccount.getUserheaderimageurl()).fit()
                        .transform(roundedTransform).placeholder(photoImage.getDrawable()).into(photoImage);
            } else {
                photoImage.setImageResource(R.mipmap.ico_photo);
            }
        } else {
            photoImage.setImageResource(R.mipmap.ico_photo);
        }
    }


}
