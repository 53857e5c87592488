/*
 * Drives the product screens end to end through the AppDriver rule, which logs in, clicks views
 * and reads shown texts and toasts, and checks every result against the figures its server holds.
 * Most tests start with loginToProducts, which sets main; page, productRow and openProduct all
 * read through main and depend on it. Activities opened from a click are taken with app.follow and
 * set as app.current, so later clicks and text reads apply to that screen. PostingWebView records
 * the last URL and body a WebView posts so a test can read them after the page loads.
 */
package com.selveren.finace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.barteksc.pdfviewer.PDFView;
import com.selveren.finace.AppDriver;
import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.fragment.PullToRefreshListFragment;
import com.selveren.finace.model.RockPayAccount;
import com.selveren.finace.model.User;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.LoadingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** A7 product lists and detail, A8 invest with a coupon, A23 PDF contract view. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    private static final String ME = "13800000001";
    /**
     * A rule, so each test gets its own driver and server state.
     */
    @Rule
    public final AppDriver app = new AppDriver();
    private MainActivity main;

    /** Records what a page posts, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test can read the last post from outside the shadow instance that
         * Robolectric creates; each new post overwrites the previous one.
         */
        static String url, body;

        @Implementation
        protected void postUrl(String u, byte[] data) {
            url = u;
            body = new String(data);
        }
    }

    /** Logs in on the log-in screen, which opens the main screen, then opens the products tab. */
    private void loginToProducts() {
        app.logIn(ME, "abc12345");
        main = (MainActivity) app.current;
        app.click(R.id.main_tab_product);
    }

    /** Page 0 (regular list) or 1 (transfer list) of the products tab. */
    private PullToRefreshListFragment page(int index) {
        // FragmentPagerAdapter tags each page it adds as "android:switcher:<pager id>:<position>",
        // so the tag finds the live page without holding a reference to it.
        return (PullToRefreshListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
    }

    /** The shown row of a regular-list position (position 0 is the pull header). */
    private android.view.View productRow(int position) {
        ListView list = page(0).listView.getRefreshableView();
        // A ListView holds children only for visible positions, so the child index is the position
        // minus the first visible one; this is null for a row that is scrolled off.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a row of the regular list (row 0 is the pull header) and opens the detail it starts. */
    private Activity openProduct(int row) {
        // The row belongs to the main screen, so main is made current again even after a detail
        // screen has been opened from it.
        app.current = main;
        page(0).listView.getRefreshableView().performItemClick(productRow(row), row, 0);
        app.settle();
        return app.follow();
    }

    /**
     * Clicks a view on the given screen and returns the activity that the click starts.
     */
    private Activity open(Activity from, int id) {
        app.current = from;
        app.click(id);
        return app.follow();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Types the amount, presses pay and returns the dialog message, so each invest check can be
     * tested with one call.
     */
    private String pay(String amount) {
        app.type(R.id.etInvestAmount, amount);
        app.click(R.id.btnPayment);
        return app.dialogMessage();
    }

    private void idle(long ms) {
        // Runs the main looper's tasks due within that span of paused-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void productListsDetailPlanAndRecords() throws Exception {
        loginToProducts();
        List<String> shown = app.texts();
        // regular list (B1002 scheduled with its countdown, A1001 open) and the transfer list (CA1, CA2)
        assertTrue(shown.containsAll(Arrays.asList("稳盈半年宝B1002", "安享月月盈A1001", "8.5", "立即出借", "6%", "11.59", "10.0")));
        TextView countdown = (TextView) productRow(1).findViewById(R.id.time_text);
        String before = countdown.getText().toString();
        // A scheduled product shows an hours:minutes:seconds countdown that starts just under two
        // hours.
        assertTrue(before, before.startsWith("01:5"));
        // Both real time and looper time move forward, so the countdown has advanced whichever
        // clock it reads.
        Thread.sleep(2200);
        idle(2000);
        // Both strings have the same fixed-width digit format, so a string comparison orders them
        // like the times themselves.
        assertTrue(countdown.getText().toString().compareTo(before) < 0);
        // The regular list fits on one page, so a pull up yields the no-more-data toast and no new
        // rows.
        page(0).onPullUpToRefresh(page(0).listView);
        assertEquals("没有更多数据了", app.toast());
        // Position 1 is the first transfer row, because position 0 is the pull header; it starts
        // the transfer detail for CA1.
        page(1).listView.getRefreshableView().performItemClick(null, 1, 0);
        Intent transfer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZRQCreditAssignInfoActivity.class.getName() + " CA1",
                transfer.getComponent().getClassName() + " " + transfer.getStringExtra("creditAssignId"));

        Activity scheduled = openProduct(1);
        assertEquals("稳盈半年宝B1002", app.texts().get(0));
        String left = text(scheduled, R.id.tvOperation);
        assertTrue(left, left.startsWith("开抢倒计时：01"));
        assertFalse(scheduled.findViewById(R.id.llOperation).isEnabled());

        Activity info = openProduct(2);
        app.settle();
        assertEquals("8.5%", text(info, R.id.annual_earnings_tv));
        assertEquals("200,000", text(info, R.id.total_project_tv));
        assertEquals("3", text(info, R.id.investment_horizon_tv));
        // 187,000 is what remains of the 200,000 project after the two records checked below:
        // 200,000 − 5,000 − 8,000.
        assertEquals("187,000", text(info, R.id.available_amount_tv));
        assertEquals("100", text(info, R.id.start_cast_value_tv));
        assertEquals("按月付息，到期还本", text(info, R.id.payment_type_value_tv));
        assertTrue(info.findViewById(R.id.llOperation).isEnabled());

        open(info, R.id.pay_plan_layout);
        List<String> plan = app.texts();
        assertEquals(3, plan.stream().filter("待还款"::equals).count());
        // Monthly interest is 200,000 × 8.5% ÷ 12 = 1,416.67; the last of the 3 rows also repays
        // the 200,000 principal, giving 201,416.67.
        assertTrue(plan.contains("1,416.67") && plan.contains("201,416.67"));

        open(info, R.id.investment_record_layout);
        assertTrue(app.texts().containsAll(Arrays.asList("5,000.00", "13****01", "8,000.00", "13****03")));
    }

    @Test
    public void transferPageThatFailedToLoadComesWithTheNextPullUp() throws Exception {
        // shares bought of an open transfer and offered again make more than one page of open transfers
        for (int i = 0; i < 19; i++) {
            // Each of the 19 buys of 100 from CA1 is completed, so it becomes an investment that
            // can be offered again.
            app.ask("get_buycredit_url", "userId", "10001", "creditAssignId", "CA1", "amount", "100");
            app.server.completePending("buycredit");
        }
        for (Object invest : app.ask("get_invest_list_for_creditassign", "userId", "10001", "pageSize", "100").getJSONArray("results")) {
            app.ask("create_assign", "userId", "10001", "investId", ((JSONObject) invest).getString("investId"), "creditAmount", "100");
        }
        int open = app.ask("creditassign_financing_list", "status", "OPEN").getIntValue("totalSize");
        assertTrue(open > 20);
        loginToProducts();
        app.click(R.id.rbTransfer);
        PullToRefreshListFragment transfers = page(1);
        // The first load brings one page of 20, which is fewer than the open total.
        assertEquals(20, transfers.getItemCount());
        assertEquals("系统繁忙", app.pullUpFailingThenAgain(() -> transfers.onPullUpToRefresh(transfers.listView)));
        // After the failed page is fetched again, the list holds every open transfer with none
        // missing or duplicated.
        assertEquals(open, transfers.getItemCount());
    }

    @Test
    public void projectInfoRowsThatNeedTheProductDoNothingWhileItIsNotLoaded() {
        // here its request failed
        app.launch(new Intent(RuntimeEnvironment.getApplication(), ZRQProjectInfoActivity.class).putExtra("loanRequestId", "L404"));
        // Drains every activity started while the failed load ran, so the check below sees only
        // what the two clicks start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        app.click(R.id.project_info_layout);
        app.click(R.id.contract_template_layout);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void investWithCouponThroughDepositoryBidPage() {
        loginToProducts();
        Activity info = openProduct(2);
        info.findViewById(R.id.llOperation).performClick();
        // the account loads behind the loading dialog
        Dialog loading = ShadowDialog.getLatestDialog();
        // Before settle, the invest button shows the loading dialog while the account request is
        // still in flight.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        app.settle();
        assertFalse(loading.isShowing());
        Activity invest = app.follow();
        assertEquals("187,000.00", text(invest, R.id.tvBalance));
        assertEquals("50,000.00", text(invest, R.id.tvAccountBalance));
        app.click(R.id.btnAllInvest);
        // The all-in button fills in 50,000, the account balance, because it is the smaller of
        // that balance and the 187,000 left on the loan.
        assertEquals("50000", text(invest, R.id.etInvestAmount));
        app.type(R.id.etInvestAmount, "5100");

        Activity coupons = open(invest, R.id.rlLottery);
        // only the PLACED coupons C2 (50元 rebate) and C3 (1% interest); not the used, expired or cash ones
        ListView offered = (ListView) app.find(R.id.listview);
        assertEquals(2, offered.getCount());
        assertTrue(app.texts().containsAll(Arrays.asList("50", "返现券", "1", "加息券")));
        offered.performItemClick(null, 0, 0);
        ShadowActivity picked = shadowOf(coupons);
        // Robolectric does not pass a finished activity's result back to its caller, so the coupon
        // screen's result is handed to the invest screen by hand.
        shadowOf(invest).receiveResult(coupons.getIntent(), picked.getResultCode(), picked.getResultIntent());
        assertEquals("50元-返现券", text(invest, R.id.tvLotterySelect));

        Activity page = open(invest, R.id.btnPayment);
        assertEquals("投标", app.texts().get(0));
        JSONObject bid = app.server.operations().get(0);
        assertEquals("applybid|PENDING|L1001|C2|5100", bid.getString("kind") + "|" + bid.getString("status") + "|"
                + bid.getString("loanId") + "|" + bid.getString("placementId") + "|" + bid.getString("amount"));
        // A pending bid does not touch the loan balance yet.
        assertEquals(187000, app.server.loan("L1001").getIntValue("balance"));

        // Completing the bid on the server, then calling the bridge's success callback, makes the
        // page finish both the invest screen and the detail screen.
        app.server.completePending("applybid");
        ((ZRQJsBridgeWebviewActivity) page).webView.callNative("applybidSuccess", "{}", null);
        app.settle();
        assertTrue(invest.isFinishing() && info.isFinishing());
        app.current = main;
        assertTrue(app.texts().contains("9%"));
        // The completed bid takes 187,000 − 5,100 = 181,900.
        assertEquals(181900, app.server.loan("L1001").getIntValue("balance"));

        page.onBackPressed();
        app.follow();
        assertTrue(app.texts().contains("5,100.00"));
        app.current.onBackPressed();
        app.follow();
        // 50,000 − 5,100 + the 50 rebate of coupon C2 = 44,950.
        assertTrue(app.texts().contains("44,950.00"));

        app.launch(new Intent(RuntimeEnvironment.getApplication(), ZRQSelectLotteryTicketActivity.class)
                .putExtra("months", "3").putExtra("amount", "5100"));
        // C2 is now used, so for 3 months and 5,100 only the interest coupon C3 is still offered.
        assertEquals(1, ((ListView) app.find(R.id.listview)).getCount());
        assertFalse(app.texts().contains("返现券"));
    }

    @Test
    public void investChecksInOrderAndRiskGate() {
        // The server's user record is edited in place, so the app sees a balance of 3,000, no risk
        // grade and an account without a trade password.
        JSONObject me = app.server.user(ME);
        me.put("availableAmount", 3000);
        me.put("investmentCapabilityGrade", "");
        me.getJSONObject("account").put("status", "OPENED");
        loginToProducts();
        Activity info = openProduct(2);
        open(info, R.id.llOperation);
        // With the account only OPENED, paying asks for a trade password before any amount is
        // checked.
        assertEquals("为了您的账户安全，须先设置交易密码", pay("100"));
        me.getJSONObject("account").put("status", "PASSWORDED");
        Activity invest = open(info, R.id.llOperation);

        app.click(R.id.btnAllInvest);
        assertEquals("3000", text(invest, R.id.etInvestAmount));
        // Unticking the agreement disables pay, and a click on it still gives the not-agreed
        // toast.
        app.click(R.id.xieyi_image);
        assertFalse(app.find(R.id.btnPayment).isEnabled());
        app.click(R.id.btnPayment);
        assertEquals("未同意出借协议", app.toast());
        app.click(R.id.xieyi_image);
        User user = UserSession.user;
        // With no user in the session, pay starts the log-in screen; the session is restored
        // afterwards for the next checks.
        UserSession.user = null;
        app.click(R.id.btnPayment);
        assertEquals(ZRQLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        UserSession.user = user;
        RockPayAccount account = UserSession.rockPayAccount;
        UserSession.rockPayAccount = null;
        assertEquals("需开通资金存管账户才能完成操作，去开通?", pay("100"));
        UserSession.rockPayAccount = account;

        // These amount checks fire in this order: empty, below the 100 minimum, not a multiple of
        // 100, above the 50,000 cap, above the 3,000 balance, then the missing risk grade.
        assertEquals("请输入金额", pay(""));
        assertEquals("金额不能小于起投金额100元", pay("50"));
        assertEquals("100元起投，仅以100元整数倍递增", pay("150"));
        assertEquals("单笔金额不能大于:50000元", pay("60000"));
        assertEquals("余额不足，请先充值", pay("5000"));
        assertEquals("您未完成风险承受能力测评", pay("1000"));
        app.pressDialog(R.id.cancel_btn);
        app.follow();
        assertEquals("风险测评", app.texts().get(0));
        // None of the rejected attempts reached the server.
        assertTrue(app.server.operations().isEmpty());

        app.server.loan("L1001").put("balance", 30000);
        open(openProduct(2), R.id.llOperation);
        // Only 30,000 is left, so 40,000 is refused.
        assertEquals("金额不能超过剩余金额:30000元", pay("40000"));
        app.server.loan("L1001").put("balance", 50);
        Activity last = open(openProduct(2), R.id.llOperation);
        // 50 left is below the 100 minimum, so the last bid must take the whole balance and the
        // field is reset to 50.
        assertEquals("最后一笔出借必须出借全部余额：50元", pay("100"));
        assertEquals("50", text(last, R.id.etInvestAmount));
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void contractPostsAndAgreementPdfs() {
        loginToProducts();
        open(openProduct(2), R.id.contract_template_layout);
        assertEquals("借款合同", app.texts().get(0));
        assertEquals("https://apic.lending.example/api/security/v1/contract/invest", PostingWebView.url);
        // The contract page is loaded by a POST of the loan request id, which PostingWebView
        // recorded.
        assertEquals("loanRequestId=R1001", PostingWebView.body);

        Activity register = app.launch(new Intent(RuntimeEnvironment.getApplication(), ZRQRegistInputCodeActivity.class)
                .putExtra("phoneKey", "13900000009"));
        Activity pdf = open(register, R.id.xieyi_text);
        assertEquals(1, ((PDFView) pdf.findViewById(R.id.pdfView)).getPageCount());
        // The agreement PDF is downloaded into the app's files directory and then shown.
        assertTrue(new File(pdf.getFilesDir(), "pdf_file.pdf").length() > 0);

        // Points the app at a loopback port with nothing listening, so the next download fails and
        // shows the load-failed toast.
        System.setProperty("finace.server", "http://127.0.0.1:1");
        open(register, R.id.xieyi_text);
        assertEquals("加载失败", app.toast());
    }
}
