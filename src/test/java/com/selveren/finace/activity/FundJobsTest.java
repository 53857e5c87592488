/*
 * Walks the money screens as a logged-in user would, against the fake server in the AppDriver
 * rule: top up, the depository account and bank cards, mobile and password changes, and
 * withdrawal. go() drains Robolectric's queue of started intents until it reaches the wanted class
 * and launches it. page() expects a web-bridge page with a given title and, unless the kind is
 * null, a newest server operation of that kind still pending. A flow usually ends by completing
 * that operation on the server and firing the page's native callback through js(). The test then
 * checks balances, records and session fields. Picker screens return their choice through
 * backTo(), which hands the finished activity's result to the screen that opened it.
 */
package com.selveren.finace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selveren.finace.AppDriver;
import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.SettingItemView;
import com.selveren.finace.view.VerificationCodeInput;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

/** A9 top up, A10 depository account and cards, A11 mobiles and passwords, A25 withdraw. */
@RunWith(RobolectricTestRunner.class)
public class FundJobsTest {
    /**
     * Each mobile selects a differently prepared server user: U1 has a main and a second card and
     * a 50,000 balance, U2 has no depository account, U4 has no bound card, and U5's main card is
     * edited and used for large withdrawals. All share one password.
     */
    private static final String U1 = "13800000001", U2 = "13900000002", U4 = "13600000004", U5 = "13500000005", PWD = "abc12345";

    @Rule
    public final AppDriver app = new AppDriver();

    // ---------------------------------------------------------------- A9 top up

    @Test
    public void topUp() throws Exception {
        Activity main = mine(U1);
        app.click(R.id.person_center_topup_button);
        Activity topup = go(ZRQTopupActivity.class);
        // The page shows the main card, the bank's single and daily limits, and the 50,000
        // balance.
        assertTrue(app.texts().containsAll(List.of("工商银行(尾号3445)", "单笔充值限额5万元，单日限额20万元", "50,000.00")));
        app.type(R.id.toup_account_edit, "1200");
        app.click(R.id.topup_button);
        // Tapping top-up opens a web page and leaves a pending recharge on the server for the main
        // card and the typed amount.
        JSONObject op = page("充值", "recharge");
        assertEquals("F1", op.getString("fundAccountId"));
        assertEquals(1200, op.getIntValue("amount"));
        app.server.completePending(op.getString("id"));
        // The success callback finishes the top-up screen.
        js("rechargeSuccess", "{}");
        assertTrue(topup.isFinishing());
        // Two seconds of main-looper time pass before settling, after which the Mine tab shows
        // 50,000 + 1,200 = 51,200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        app.settle();
        app.current = main;
        assertTrue(app.texts().contains("51,200.00"));
        assertEquals(51200, app.server.user(U1).getIntValue("availableAmount"));
        // The newest deposit journal entry is an incoming 1,200.
        JSONObject rec = app.ask("get_cash_journal_list", "userId", "10001", "type", "DEPOSIT").getJSONArray("results").getJSONObject(0);
        assertEquals("IN", rec.getString("operation"));
        assertEquals(1200, rec.getIntValue("amount"));
    }

    @Test
    public void topUpAmountChecks() {
        mine(U1);
        app.click(R.id.person_center_topup_button);
        go(ZRQTopupActivity.class);
        assertFalse(app.find(R.id.topup_button).isEnabled());
        app.type(R.id.toup_account_edit, "60000");
        // 60,000 is over the card's single limit, so the button stays disabled; 50 enables it but
        // is refused locally.
        assertFalse(app.find(R.id.topup_button).isEnabled());
        app.type(R.id.toup_account_edit, "50");
        assertTrue(app.find(R.id.topup_button).isEnabled());
        app.click(R.id.topup_button);
        assertEquals("充值金额至少100元", app.toast());
        // A refused amount creates no server operation.
        assertTrue(app.server.operations().isEmpty());
        // a decimal point typed first is no amount yet; typing while the balance is not loaded keeps the screen
        app.type(R.id.toup_account_edit, ".");
        assertFalse(app.find(R.id.topup_button).isEnabled());
        // With the session statistics cleared, typing must still enable the button rather than end
        // the screen.
        UserSession.statistics = null;
        app.type(R.id.toup_account_edit, "200");
        assertTrue(app.find(R.id.topup_button).isEnabled());
    }

    @Test
    public void topUpOfBankWithoutSingleLimitIsUnlimited() {
        // Without a single-transaction limit for the bank, the page shows no single limit, and
        // 60,000 goes through to a recharge operation.
        app.server.limit("ICBC").remove("once");
        mine(U1);
        app.click(R.id.person_center_topup_button);
        go(ZRQTopupActivity.class);
        assertTrue(app.texts().contains("单笔充值无限额，单日限额20万元"));
        app.type(R.id.toup_account_edit, "60000");
        assertTrue(app.find(R.id.topup_button).isEnabled());
        app.click(R.id.topup_button);
        assertEquals(60000, page("充值", "recharge").getIntValue("amount"));
    }

    @Test
    public void topUpFailureLinksOpenHelpAndTheAccount() {
        // The failure screen is opened directly with an error message; one instance is used for
        // each link.
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), ZRQTopupFaileActivity.class).putExtra("error_message", "余额不足");
        app.launch(failed);
        app.click(R.id.help_text);
        Activity help = go(ZRQPayMentActivity.class);
        assertEquals("https://m.lendhub.example/loanquestions", help.getIntent().getStringExtra("key"));
        app.launch(failed);
        app.click(R.id.return_text);
        // The return link goes to the main screen with an extra asking for the Mine tab.
        assertEquals("toMine", go(MainActivity.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void topUpWithoutCardBindsOnePausedForQuickTopUp() {
        mine(U4);
        app.click(R.id.person_center_topup_button);
        go(ZRQTopupActivity.class);
        // Without a card the page shows the add-card row, and top-up asks to bind a card first.
        assertEquals(View.VISIBLE, app.find(R.id.add_card_layout).getVisibility());
        app.click(R.id.topup_button);
        assertEquals("您尚未绑定银行卡，请先去绑定", app.confirmDialog());
        JSONObject op = page("绑定银行卡", "bindcard");
        // The bind operation is completed with a card number, so the user now holds that bank's
        // card.
        app.server.completePending(op.getString("id"), "cardNo", "6225880000004444");
        js("toMyAccountPage", "{}");
        go(MainActivity.class);
        app.click(R.id.person_center_topup_button);
        go(ZRQTopupActivity.class);
        // The new card's bank has quick top-up paused, so the page says so and the tap is refused
        // with a toast.
        assertTrue(app.texts().containsAll(List.of("招商银行(尾号4444)", "该银行快捷充值暂停使用")));
        app.type(R.id.toup_account_edit, "500");
        app.click(R.id.topup_button);
        assertEquals("该银行快捷充值暂停使用，请选择其它充值方式", app.toast());
        // Only the bind operation exists, so no recharge was created.
        assertEquals(1, app.server.operations().size());
    }

    @Test
    public void cardWithoutPerTransactionLimitShowsNoLimit() {
        app.server.limit("CCB").remove("once");
        cards(U1);
        assertTrue(app.texts().containsAll(List.of("建设银行(尾号5678)", "单笔充值无限额，单日限额5万元")));
        app.launch(ZRQTopupActivity.class);
        app.click(R.id.card_type_item);
        ListView cards = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bankcard_list);
        // Renders the second row of the card picker's adapter directly and checks it shows the
        // same no-single-limit text as the card list.
        assertTrue(AppDriver.texts(cards.getAdapter().getView(1, null, cards)).contains("单笔充值无限额，单日限额5万元"));
    }

    // ---------------------------------------------------------------- A10 depository account and cards

    @Test
    public void openAccountThenCreateTradePassword() {
        Activity main = mine(U2);
        assertTrue(app.texts().contains("点击立即开通上饶银行存管账户"));
        app.click(R.id.open_payment_layout);
        JSONObject op = page("开通资金存管账户", "open");
        // Completing the open operation with a name and ID number makes the server hold them; the
        // callback then updates the session's account status and user name.
        app.server.completePending(op.getString("id"), "name", "钱七", "idNumber", "310101199202024321");
        js("openSuccess", "{}");
        assertEquals("OPENED", UserSession.rockPayAccount.getStatus());
        assertEquals("钱七", UserSession.user.getName());
        app.current = main;
        // Once the account is open, the same row asks for a trade password, which now goes through
        // an SMS code and a setpwd operation.
        assertTrue(app.texts().contains("为了您的账户安全请设置交易密码"));
        app.click(R.id.open_payment_layout);
        go(ZRQModifyDepositoryPwdActivity.class);
        assertTrue(app.texts().contains("设置交易密码"));
        app.click(R.id.code_button);
        app.type(R.id.code_body_text, app.server.lastSmsCode(U2));
        app.click(R.id.modify_button);
        op = page("设置交易密码", "setpwd");
        assertEquals("CONFIRM_ROCKPAY_CREATEPWD", op.getString("smsType"));
        app.server.completePending(op.getString("id"));
        js("setPwdSuccess", "{}");
        // Setting the password moves the server account status on from OPENED.
        assertEquals("PASSWORDED", app.server.user(U2).getJSONObject("account").getString("status"));
    }

    @Test
    public void nativeOpenAccountAndBindCardForms() {
        app.logIn(U2, PWD);
        // The native form is launched fresh; its checks run in order: name, ID number format,
        // bank, mobile format, then card support.
        go(ZRQOpenDepositoryAccountActivity.class, true);
        app.click(R.id.ok_button);
        assertEquals("请输入姓名", app.toast());
        app.type(R.id.name_content_text, "钱七");
        app.type(R.id.idcard_content_text, "3101011992");
        app.click(R.id.ok_button);
        assertEquals("您输入的身份证号格式不正确", app.toast());
        app.type(R.id.idcard_content_text, "310101199202024321");
        Activity form = app.current;
        app.click(R.id.bank_card_type_item);
        // The bank picker is a web page; its callback returns the chosen bank and finishes it, and
        // backTo hands the choice to the form.
        page("选择银行", null);
        js("selectBankToPreviousPage", "{\"name\":\"交通银行\",\"shortName\":\"comm\"}");
        backTo(form);
        app.type(R.id.bankcard_content_text, "6222020000002222");
        app.type(R.id.mobile_content_text, "1390000");
        app.click(R.id.ok_button);
        assertEquals("您输入预留手机号格式不正确", app.toast());
        app.type(R.id.mobile_content_text, U2);
        app.click(R.id.ok_button);
        // The first submit, made with the bank chosen on the web page, ends in a dialog instead of
        // opening the account.
        assertEquals("暂不支持该银行卡", app.confirmDialog());
        // Typing only the six-digit prefix and settling lets the form look the card up, and the
        // recognised bank's name appears.
        app.type(R.id.bankcard_content_text, "622202");
        app.settle();
        assertTrue(app.texts().contains("工商银行"));
        app.type(R.id.bankcard_content_text, "6222020000002222");
        app.click(R.id.ok_button);
        go(ZRQOpenDepositoryAccountSuccessedActivity.class);
        JSONObject u = app.server.user(U2);
        assertEquals("钱七", u.getString("name"));
        // The account opens with the recognised bank saved on the user's first fund account, and
        // the name is kept both on the server and in the session.
        assertEquals("ICBC", u.getJSONArray("fundAccounts").getJSONObject(0).getJSONObject("account").getString("bank"));
        assertEquals("钱七", UserSession.rockPayAccount.getName());

        go(ZRQBindingBankCardActivity.class, true);
        // The same prefix lookup fills in the bank on the bind-card screen.
        app.type(R.id.bank_card_no_edit, "621700");
        app.settle();
        assertTrue(app.texts().contains("建设银行"));
        app.type(R.id.bank_card_no_edit, "6217000000002222");
        app.click(R.id.commit_button);
        assertEquals("请输入手机号", app.toast());
        app.type(R.id.mobile_body_text, U2);
        app.click(R.id.commit_button);
        assertEquals("绑定成功", app.toast());
        assertTrue(app.current.isFinishing());
        // Binding adds a second fund account both in the session and on the server.
        assertEquals(2, UserSession.fundAccounts.size());
        assertEquals("CCB", app.server.user(U2).getJSONArray("fundAccounts").getJSONObject(1).getJSONObject("account").getString("bank"));
    }

    @Test
    public void bindCardFromCardList() {
        cards(U4);
        // A user with no card sees the empty layout with an add button.
        assertEquals(View.VISIBLE, app.find(R.id.main_empty_layout).getVisibility());
        app.click(R.id.add_button);
        JSONObject op = page("绑定银行卡", "bindcard");
        app.server.completePending(op.getString("id"), "cardNo", "6222020000004444");
        // This callback finishes the web page; the card list is then opened again from the account
        // manager to see the new card.
        js("backNativePage", "{}");
        assertTrue(app.current.isFinishing());
        go(ZRQAccountManagerActivity.class, true);
        app.click(R.id.bank_card_layout);
        go(ZRQBankCardListActivity.class);
        assertTrue(app.texts().containsAll(List.of("工商银行(尾号4444)", "单笔充值限额5万元，单日限额20万元")));
        // With a card bound, the list no longer offers the add button.
        assertEquals(View.GONE, app.find(R.id.add_button).getVisibility());
    }

    @Test
    public void unbindCardWithSmsCode() {
        cards(U1);
        assertTrue(app.texts().containsAll(List.of("工商银行(尾号3445)", "主卡", "建设银行(尾号5678)", "副卡")));
        // Taps the second card, the secondary one, and picks the first action, which asks to
        // unbind.
        row(1, 0);
        assertEquals("您确定要解除绑定吗？", app.confirmDialog());
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        String code = app.server.lastSmsCode(U1);
        // Builds a wrong code by changing only the first digit: a code starting with 9 gets a 0,
        // any other gets a 9, so 912345 becomes 012345 and 123456 becomes 923456.
        code(codeDialog, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        // A wrong code keeps the dialog open with its error line set; the right code closes it and
        // removes the card.
        assertTrue(codeDialog.isShowing());
        assertEquals("验证码错误", ((TextView) codeDialog.findViewById(R.id.error_tv)).getText().toString());
        code(codeDialog, code);
        assertFalse(codeDialog.isShowing());
        assertEquals("解绑成功", app.toast());
        assertFalse(app.texts().contains("建设银行(尾号5678)"));
        assertEquals(1, app.server.user(U1).getJSONArray("fundAccounts").size());
    }

    @Test
    public void editMainCardRegionBranchAndPhone() {
        cards(U5);
        // Second action on the first card opens the edit screen; region, branch and phone are
        // checked in that order.
        row(0, 1);
        Activity edit = go(ZRQModifyBankCardInformationActivity.class);
        app.click(R.id.confirm_button);
        assertEquals("开户地区不能为空", app.toast());
        pickArea(R.id.inopening_account_layout, edit);
        assertTrue(app.texts().contains("上海上海市浦东新区"));
        app.click(R.id.confirm_button);
        assertEquals("开户支行不能为空", app.toast());
        pickBranch(R.id.account_opening_branch_layout, edit);
        app.type(R.id.reserved_phone_number_value_tv, "");
        app.click(R.id.confirm_button);
        assertEquals("手机号不能为空", app.toast());
        app.type(R.id.reserved_phone_number_value_tv, "13500000006");
        app.click(R.id.confirm_button);
        assertEquals("修改成功", app.toast());
        assertTrue(edit.isFinishing());
        JSONObject a = app.server.user(U5).getJSONArray("fundAccounts").getJSONObject(0).getJSONObject("account");
        // Region, branch and reserved phone are all saved on the server's first fund account, and
        // the branch is also updated in the session.
        assertEquals("上海|上海市|招商银行上海分行营业部|13500000006",
                a.getString("province") + "|" + a.getString("city") + "|" + a.getString("branch") + "|" + a.getString("bankMobile"));
        assertEquals("招商银行上海分行营业部", UserSession.fundAccounts.get(0).getAccount().getBranch());
    }

    // ---------------------------------------------------------------- A11 mobiles and passwords

    @Test
    public void changeTradePassword() {
        mine(U1);
        app.click(R.id.setup_imvbtn);
        go(ZRQSystemSettingActivity.class);
        app.click(R.id.modify_trading_pwd_layout);
        go(ZRQModifyDepositoryPwdActivity.class);
        assertTrue(app.texts().contains("修改交易密码"));
        // Submitting before any code is sent fails the empty check first.
        app.click(R.id.modify_button);
        assertEquals("验证码不能为空", app.toast());
        app.click(R.id.code_button);
        // The code notice shows the mobile masked.
        assertTrue(app.texts().contains("已向手机138******0001发送验证码，请注意查收"));
        String code = app.server.lastSmsCode(U1);
        // A wrong code is 111111 when the real one is 000000 and 000000 otherwise, so it always
        // differs.
        app.type(R.id.code_body_text, code.equals("000000") ? "111111" : "000000");
        app.click(R.id.modify_button);
        assertEquals("手机验证码无效", app.toast());
        app.type(R.id.code_body_text, code);
        app.click(R.id.modify_button);
        JSONObject op = page("修改交易密码", "setpwd");
        assertEquals("CONFIRM_ROCKPAY_CHANGEPWD", op.getString("smsType"));
        app.server.completePending(op.getString("id"));
        js("setPwdSuccess", "{}");
        // The setpwd operation is the only one on the server, so index 0 is it.
        assertEquals("SUCCESSFUL", app.server.operations().get(0).getString("status"));
    }

    @Test
    public void changeDepositoryMobile() {
        profile(U1);
        app.click(R.id.account_mobile_layout);
        go(ZRQModifyDepositoryMobileActivity.class);
        // Step one is prefilled with the current depository mobile and only checks an SMS code;
        // step two takes the new number and its own code.
        assertEquals(U1, app.text(R.id.mobile_edit));
        app.click(R.id.code_button);
        assertEquals("验证码已发送成功", app.toast());
        String code = app.server.lastSmsCode(U1);
        app.type(R.id.code_body_text, code.equals("000000") ? "111111" : "000000");
        app.click(R.id.modify_button);
        assertEquals("验证码验证失败", app.toast());
        app.type(R.id.code_body_text, code);
        app.click(R.id.modify_button);
        Activity step2 = go(ZRQModifyDepositoryMobileStep2Activity.class);
        app.type(R.id.mobile_edit, "13800000009");
        app.click(R.id.code_button);
        app.type(R.id.code_body_text, app.server.lastSmsCode("13800000009"));
        app.click(R.id.modify_button);
        assertTrue(step2.isFinishing());
        assertEquals("13800000009", app.server.user(U1).getJSONObject("account").getString("mobile"));
        go(ZRQAccountManagerActivity.class, true);
        // A freshly launched account manager reads the new mobile.
        assertEquals("13800000009", ((SettingItemView) app.find(R.id.account_mobile_layout)).getRightText());
    }

    @Test
    public void changePlatformMobile() {
        profile(U1);
        app.click(R.id.regist_mobile_layout);
        Activity step1 = go(ZRQModifyPlatformMobileActivity.class);
        app.click(R.id.code_button);
        String code = app.server.lastSmsCode(U1);
        app.type(R.id.code_body_text, code.equals("000000") ? "111111" : "000000");
        app.click(R.id.modify_button);
        assertEquals("验证码验证失败", app.toast());
        // A failed code keeps step one open.
        assertFalse(step1.isFinishing());
        app.type(R.id.code_body_text, code);
        app.click(R.id.modify_button);
        Activity step2 = go(ZRQModifyPlatformMobileStep2Activity.class);
        app.type(R.id.mobile_edit, U2);
        app.click(R.id.code_button);
        app.type(R.id.code_body_text, app.server.lastSmsCode(U2));
        app.click(R.id.modify_button);
        // A mobile already held by another user is refused.
        assertEquals("该手机号已注册", app.toast());
        app.type(R.id.mobile_edit, "13800000008");
        app.click(R.id.code_button);
        app.type(R.id.code_body_text, app.server.lastSmsCode("13800000008"));
        app.click(R.id.modify_button);
        assertTrue(step2.isFinishing());
        // The user record moves to the new mobile under the same id, so the old mobile finds no
        // user and the new one logs in.
        assertNull(app.server.user(U1));
        assertEquals("10001", app.server.user("13800000008").getString("id"));
        app.logIn("13800000008", PWD);
        assertTrue(app.current instanceof MainActivity);
    }

    @Test
    public void changeLoginPassword() {
        mine(U1);
        app.click(R.id.setup_imvbtn);
        go(ZRQSystemSettingActivity.class);
        app.click(R.id.modify_login_pwd_layout);
        go(ZRQModifyPasswordActivity.class);
        // Each row holds old password, new password, confirmation and the expected toast, tried in
        // order; every row types all three fields.
        String[][] steps = {{"", "", "", "新密码不能为空"}, {"", "abc12346", "", "旧密码不能为空"},
                {PWD, "abc12346", "abc12347", "两次输入的密码不一致"}, {PWD, "abc1234", "abc1234", "新密码长度必须为8-16位"},
                {PWD, "abcdefgh", "abcdefgh", "密码必须包含数字及字母"}, {"abc99999", "abc12346", "abc12346", "原密码错误"}};
        for (String[] s : steps) {
            app.type(R.id.modify_old_pwd_edit, s[0]);
            app.type(R.id.modify_new_pwd_edit, s[1]);
            app.type(R.id.modify_verification_code_edit, s[2]);
            app.click(R.id.modify_pwd_button);
            assertEquals(s[3], app.toast());
        }
        // The last row left abc12346 in both new fields, so only the old password needs retyping
        // for the change to go through.
        app.type(R.id.modify_old_pwd_edit, PWD);
        app.click(R.id.modify_pwd_button);
        go(ZRQModifyPwdSuccessfulActivity.class);
        // The change logs the user out; the old password is then refused and the new one accepted.
        assertNull(UserSession.user);
        app.logIn(U1, PWD);
        assertEquals("输入用户名或密码错误", app.toast());
        assertTrue(app.current instanceof ZRQLoginActivity);
        app.logIn(U1, "abc12346");
        assertTrue(app.current instanceof MainActivity);
    }

    // ---------------------------------------------------------------- A25 withdraw

    @Test
    public void withdraw() throws Exception {
        Activity main = mine(U1);
        app.click(R.id.person_center_withdrawal_button);
        Activity page = go(ZRQWithdrawalByCarActivity.class);
        // The page shows the main card, the 50,000 balance and the real-time channel.
        assertTrue(app.texts().containsAll(List.of("工商银行(尾号3445)", "50,000.00", "实时提现")));
        app.type(R.id.withdrawal_amount_edit, "1000");
        app.click(R.id.withdrawal_button);
        JSONObject op = page("提现", "withdraw");
        // A 1,000 withdrawal goes through the ESB channel.
        assertEquals("ESB|1000", op.getString("cashChl") + "|" + op.getString("amount"));
        app.server.completePending(op.getString("id"));
        js("withdrawSuccess", "{}");
        assertTrue(page.isFinishing());
        app.current = main;
        assertTrue(app.texts().contains("49,000.00"));
        JSONObject rec = app.ask("get_cash_journal_list", "userId", "10001", "type", "WITHDRAW").getJSONArray("results").getJSONObject(0);
        // The balance drops to 50,000 − 1,000 = 49,000, while the newest withdraw journal entry
        // records an outgoing 998.
        assertEquals("OUT|998", rec.getString("operation") + "|" + rec.getString("amount"));
        // nothing on the web page's path starts the result screen; it is opened as the older payment page did, with its channel
        app.launch(new Intent(RuntimeEnvironment.getApplication(), ZRQWithdrawaSuccessfulActivity.class).putExtra("cashChl", "ESB"));
        assertTrue(app.texts().containsAll(List.of("1,000.00", "预计2小时之内到账")));
    }

    @Test
    public void withdrawChecks() {
        mine(U4);
        app.click(R.id.person_center_withdrawal_button);
        go(ZRQWithdrawalByCarActivity.class);
        app.click(R.id.withdrawal_button);
        // Without a main card, withdrawal stops at a prompt to bind one.
        assertEquals("您尚未绑定银行卡主卡，请先去绑定", app.dialogMessage());

        // Server time is set to a Saturday at 10:00, which is outside the large-withdrawal window.
        app.server.setTime(at(DayOfWeek.SATURDAY));
        mine(U5);
        app.click(R.id.person_center_withdrawal_button);
        go(ZRQWithdrawalByCarActivity.class);
        // Each row is an amount and the toast it must give: empty, at most 2, over the balance,
        // then large amounts outside the window.
        String[][] steps = {{"", "请输入提现金额"}, {"2", "提现金额必须大于2元"}, {"70000", "金额不能超过可用余额"}, {"55000", "不在大额提现时间范围内"}};
        for (String[] s : steps) {
            app.type(R.id.withdrawal_amount_edit, s[0]);
            app.click(R.id.withdrawal_button);
            assertEquals(s[1], app.toast());
        }
        // After the 55,000 attempt the withdrawal method reads as large withdrawal.
        assertEquals("大额提现", app.text(R.id.withdrawal_way_text));
        // a decimal point typed first is no amount yet; before the balance has loaded, "all" fills in nothing
        app.type(R.id.withdrawal_amount_edit, ".");
        assertFalse(app.find(R.id.withdrawal_button).isEnabled());
        UserSession.statistics = null;
        // With statistics cleared, the fill-all action leaves the field as typed.
        app.click(R.id.withdrawal_amount_yuan_edit);
        assertEquals(".", app.text(R.id.withdrawal_amount_edit));
        app.type(R.id.withdrawal_amount_edit, "1000");
        app.click(R.id.withdrawal_button);
        JSONObject quick = page("提现", "withdraw");
        // 1,000 still goes out on the quick ESB channel on a Saturday.
        assertEquals("ESB|1000", quick.getString("cashChl") + "|" + quick.getString("amount"));

        // On a Monday at 10:00 the large amount is allowed, but it needs the card's region and
        // branch first.
        app.server.setTime(at(DayOfWeek.MONDAY));
        Activity page = go(ZRQWithdrawalByCarActivity.class, true);
        app.type(R.id.withdrawal_amount_edit, "55000");
        app.click(R.id.withdrawal_button);
        assertEquals("请选择开户地区", app.toast());
        pickArea(R.id.area_item, page);
        app.click(R.id.withdrawal_button);
        assertEquals("请选择开户支行", app.toast());
        pickBranch(R.id.banks_item, page);
        app.click(R.id.withdrawal_button);
        JSONObject op = page("提现", "withdraw");
        // A large withdrawal carries channel G1 with the branch's union bank code, branch name,
        // province and city.
        assertEquals("G1|55000|308290003020|招商银行上海分行营业部|上海|上海市", op.getString("cashChl") + "|" + op.getString("amount") + "|"
                + op.getString("unionBankCode") + "|" + op.getString("branch") + "|" + op.getString("province") + "|" + op.getString("city"));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in and opens the Mine tab; returns the main screen. */
    private Activity mine(String mobile) {
        app.logIn(mobile, PWD);
        // app.current stays the main screen after the tab click, so callers can come back to it.
        app.click(R.id.main_tab_mine);
        return app.current;
    }

    private void profile(String mobile) {
        // Mine tab, then profile, then the card list: each helper builds on the one before.
        mine(mobile);
        app.click(R.id.profile_layout);
        go(ZRQAccountManagerActivity.class);
    }

    private void cards(String mobile) {
        profile(mobile);
        app.click(R.id.bank_card_layout);
        go(ZRQBankCardListActivity.class);
    }

    /** Launches the activity that the app started last of that class (or, when fresh, a new one as a user reaching it would). */
    private Activity go(Class<? extends Activity> type, boolean fresh) {
        if (fresh) {
            return app.launch(type);
        }
        Intent i;
        // Intents for other classes are taken off the queue and dropped while searching, so an
        // earlier start can no longer be found later.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                return app.launch(i);
            }
        }
        // fail throws, so the return below it is never reached.
        fail(type.getSimpleName() + " was not started");
        return null;
    }

    private Activity go(Class<? extends Activity> type) {
        return go(type, false);
    }

    /** The depository page the app opened: its title, and the server's pending operation of that kind. */
    private JSONObject page(String title, String kind) {
        go(ZRQJsBridgeWebviewActivity.class);
        assertTrue(app.texts().contains(title));
        // Pickers pass a null kind because they create no server operation.
        if (kind == null) {
            return null;
        }
        List<JSONObject> ops = app.server.operations();
        // Only the newest operation is checked, so page() must follow the tap that created it.
        JSONObject op = ops.get(ops.size() - 1);
        assertEquals(kind + "|PENDING", op.getString("kind") + "|" + op.getString("status"));
        return op;
    }

    private void js(String handler, String data) {
        ((ZRQJsBridgeWebviewActivity) app.current).webView.callNative(handler, data, null);
        app.settle();
    }

    /** The finished screen hands its result back to the one that started it, as the system does. */
    private void backTo(Activity to) {
        ShadowActivity done = shadowOf(app.current);
        // The current screen must already have finished, which the picker callbacks do.
        assertTrue(app.current.isFinishing());
        shadowOf(to).receiveResult(app.current.getIntent(), done.getResultCode(), done.getResultIntent());
        app.current = to;
        app.settle();
    }

    private void pickArea(int row, Activity from) {
        app.click(row);
        page("选择开户地区", null);
        // Always picks the same province, city and district; tests assert on these values.
        js("selectAreaToPreviousPage", "{\"province\":\"上海\",\"city\":\"上海市\",\"area\":\"浦东新区\"}");
        backTo(from);
    }

    private void pickBranch(int row, Activity from) {
        app.click(row);
        go(ZRQCnapsqueryActivity.class);
        // Searches branches for the keyword and picks position 1 of the result list, the row whose
        // name the test then expects on the form.
        app.type(R.id.keyword_edit, "上海");
        app.click(R.id.search_button);
        assertTrue(app.texts().contains("招商银行上海分行营业部"));
        ((PullToRefreshListView) app.find(R.id.listview)).getRefreshableView().performItemClick(null, 1, 1);
        backTo(from);
        assertTrue(app.texts().contains("招商银行上海分行营业部"));
    }

    /** Taps a card of the list and picks an item of its action sheet. */
    private void row(int card, int item) {
        ListView list = (ListView) app.find(R.id.main_listview);
        // Opens the card's action sheet, then clicks the item's position in the sheet's list.
        list.performItemClick(null, card, card);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_list)).performItemClick(null, item, item);
        app.settle();
    }

    private void code(Dialog dialog, String code) {
        VerificationCodeInput in = (VerificationCodeInput) dialog.findViewById(R.id.verificationCodeInput);
        // Empties all six boxes, last first, before filling them one character each from the code;
        // a code shorter than six characters throws.
        for (int i = 5; i >= 0; i--) {
            ((EditText) in.getChildAt(i)).setText("");
        }
        for (int i = 0; i < 6; i++) {
            ((EditText) in.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        app.settle();
    }

    private static long at(DayOfWeek day) {
        // TemporalAdjusters.next skips today even when today is that day, so the result is the
        // next such day, strictly later, at 10:00 local time in epoch milliseconds.
        return LocalDate.now().with(TemporalAdjusters.next(day)).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
