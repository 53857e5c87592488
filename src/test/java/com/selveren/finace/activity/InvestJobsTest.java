/*
 * Drives the investment and credit-transfer screens through the AppDriver rule, whose server the
 * tests also call directly to add data or complete pending operations. The helpers work on
 * app.current, so a test that comes back to an earlier screen assigns it again by hand. Pager
 * pages are reached through the ViewPager's FragmentListPagerAdapter, and each page's fragment
 * wraps a pull-to-refresh list. List helpers shift data indexes past header views and flatten the
 * row texts, so assertions can check both order and amounts.
 */
package com.selveren.finace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selveren.finace.AppDriver;
import com.selveren.finace.R;
import com.selveren.finace.adapter.FragmentListPagerAdapter;
import com.selveren.finace.fragment.PullToRefreshListFragment;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** A13 my investments, A15 credit transfer (send, buy, records, subscribed list). */
@RunWith(RobolectricTestRunner.class)
public class InvestJobsTest {
    /**
     * One driver per test as a JUnit rule; the helpers below click, read and launch through it.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    /** Opens the Mine tab's menu row i (0 my investments, 2 transfer plans). */
    private void mine(int i) {
        app.click(R.id.main_tab_mine);
        // The menu is the refreshable ListView inside the pull-to-refresh list, and click adds its
        // header count to i. follow is called because the row opens another screen.
        click(((PullToRefreshListView) app.find(R.id.lvPersonal)).getRefreshableView(), i);
        app.follow();
    }

    /**
     * Finds the i-th pager page's fragment through the adapter rather than by view lookup, so it
     * works on any current screen that has R.id.view_pager backed by a FragmentListPagerAdapter.
     */
    private ListView tab(int i) {
        FragmentListPagerAdapter a = (FragmentListPagerAdapter) ((ViewPager) app.find(R.id.view_pager)).getAdapter();
        return ((PullToRefreshListFragment) a.getItem(i)).listView.getRefreshableView();
    }

    private void click(ListView lv, int i) {
        // ListView positions count header views, so with one header, data row 0 is clicked at
        // position 1. A null view and id 0 are passed in.
        lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
        app.settle();
    }

    private void press(ListView lv, int i, int id) {
        // Builds a new row view with convertView null and clicks its child, so the click reaches
        // whatever listener the adapter's getView attaches. If the id is not in the row layout,
        // findViewById returns null and this throws.
        lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv).findViewById(id).performClick();
        app.settle();
    }

    private List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        // Reads rows from the first position after the headers to the adapter's end, keeping
        // order. With no data rows, the list is empty.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) out.addAll(AppDriver.texts(lv.getAdapter().getView(i, null, lv)));
        return out;
    }

    private Intent next() {
        // Takes the next activity start the application recorded. It returns null once none are
        // left, so each call uses up one intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void openAssign(String id) {
        // Starts the assignment detail screen directly with the given id. The loan name extra is
        // the same on every call.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), ZRQCreditAssignInfoActivity.class)
                .putExtra("creditAssignId", id).putExtra("loanName", "安享季季盈D1004"));
    }

    /** Presses buy on an assignment's page and lands on its purchase screen. */
    private void buy(String id) {
        openAssign(id);
        app.click(R.id.llOperation);
        app.follow();
        // The purchase screen must carry the assignment id whose button was pressed.
        assertEquals(id, ((ZRQProductTransferActivity) app.current).productInfo.getId());
    }

    private String proofUrl() {
        // Looks up the proof dialog by its fragment tag. If it was never shown, getView is called
        // on null and the call fails.
        FragmentActivity a = (FragmentActivity) app.current;
        View proof = ((android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DataProofFragment"))
                .getView().findViewById(R.id.proof_webView);
        return shadowOf((WebView) proof).getLastLoadedUrl();
    }

    @Test
    public void myInvests() {
        app.logIn("13800000001", "abc12345");
        mine(0);
        assertTrue(app.current instanceof ZRQMyInvestsActivity);
        // Page 0 holds the investments still held. The first text of the first row is its product
        // name.
        List<String> held = rows(tab(0));
        assertEquals("安享月月盈A1001", held.get(0));
        assertTrue(held.containsAll(java.util.Arrays.asList("新手专享30天C1003", "安享季季盈D1004", "20,000.00", "8,000.00", "1,000.00")));
        // The settled product is left out here and shows on page 1 instead.
        assertFalse(held.contains("安享月月盈E1005"));
        // Row 0 has no contract yet and only gets a toast. Row 2 starts the PDF screen, whose body
        // names the investment.
        press(tab(0), 0, R.id.hetong_btn);
        assertEquals("暂无数据，项目结标后可查询", app.toast());
        press(tab(0), 2, R.id.hetong_btn);
        Intent pdf = next();
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("body").contains("InvestId=I1"));
        // A plain row click, unlike the contract button, starts the project screen for the row's
        // loan.
        click(tab(0), 2);
        Intent project = next();
        assertEquals(ZRQProjectInfoActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("L1004", project.getStringExtra("loanRequestId"));
        app.click(R.id.rb_home_tab_experts);
        assertEquals(1, ((ViewPager) app.find(R.id.view_pager)).getCurrentItem());
        List<String> cleared = rows(tab(1));
        assertEquals("安享月月盈E1005", cleared.get(0));
        assertTrue(cleared.contains("实际收益：") && cleared.contains("10,000.00"));
    }

    /** A drag that settles back on the page it started from checks no other tab; a tap afterwards still moves the pager. */
    @Test
    public void tabTapAfterASwipeBackMovesThePager() {
        app.logIn("13800000001", "abc12345");
        Activity main = app.current;
        mine(0);
        // Page 1 is showing. The two callbacks fake a drag that ends idle with no page change.
        app.click(R.id.rb_home_tab_experts);
        ((ZRQMyInvestsActivity) app.current).onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        ((ZRQMyInvestsActivity) app.current).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        // The tap must still move the pager, even after a drag that went nowhere.
        app.click(R.id.rb_home_tab_host);
        assertEquals(0, ((ViewPager) app.find(R.id.view_pager)).getCurrentItem());
        // Goes back to the main screen so that mine can open its menu again.
        app.current = main;
        mine(2);
        app.click(R.id.rb_home_tab_2);
        ((ZRQDebtTransferActivity) app.current).onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        ((ZRQDebtTransferActivity) app.current).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        app.click(R.id.rb_home_tab_1);
        assertEquals(0, ((ViewPager) app.find(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void myInvestsEndTheirLoadingWithoutUserAndAskAgainForAPageThatFailed() throws Exception {
        // no user: the log-in page is asked for and no loading stays up
        app.launch(ZRQMyInvestsActivity.class);
        // With no user, the screen still has to dismiss its loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Empties the recorded starts, the log-in page among them, so later next calls see only
        // new ones.
        while (next() != null) {
        }
        // shares bought of an open transfer make more than one page of held investments
        for (int i = 0; i < 17; i++) {
            // Each purchase is asked of the server directly and then completed there. The count of
            // 17 is chosen to push held investments past one page of 20.
            app.ask("get_buycredit_url", "userId", "10001", "creditAssignId", "CA1", "amount", "100");
            app.server.completePending("buycredit");
        }
        int held = app.ask("get_invest_list_for_ios", "userId", "10001", "status", "FINISHED,FROZEN,SETTLED").getIntValue("totalSize");
        assertTrue(held > 20);
        app.logIn("13800000001", "abc12345");
        // Built by hand so the controller stays at hand for pausing and destroying the screen
        // later.
        ActivityController<ZRQMyInvestsActivity> screen = Robolectric.buildActivity(ZRQMyInvestsActivity.class).setup();
        app.current = screen.get();
        app.settle();
        PullToRefreshListFragment list = (PullToRefreshListFragment) ((FragmentListPagerAdapter) ((ViewPager) app.find(R.id.view_pager)).getAdapter()).getItem(0);
        assertEquals(20, list.getItemCount());
        // The first pull-up fails with the busy message, and the second brings the rows still
        // missing.
        assertEquals("系统繁忙", app.pullUpFailingThenAgain(() -> list.onPullUpToRefresh(list.listView)));
        assertEquals(held, list.getItemCount());
        // left while a refresh is on its way (the server answers once the screen is closed)
        synchronized (ReflectionHelpers.getField(app.server, "state")) {
            list.onPullDownToRefresh(list.listView);
            screen.pause().stop().destroy();
        }
        // Delivers the late answer to the destroyed screen, and the test passes only if nothing
        // throws.
        app.settle();
    }

    @Test
    public void sendTransfer() {
        app.logIn("13800000001", "abc12345");
        mine(2);
        Activity plans = app.current;
        // Page 0 lists the investments that can be transferred. Page 1 lists open transfers, with
        // one for this loan at first.
        assertEquals("安享季季盈D1004", rows(tab(0)).get(0));
        assertEquals(1, java.util.Collections.frequency(rows(tab(1)), "安享季季盈D1004"));
        press(tab(0), 0, R.id.hetong_layout);
        app.follow();
        // The send screen shows the amount that can be transferred.
        assertTrue(app.texts().contains("20,000.00元"));
        app.type(R.id.edit1, "5000");
        // For an amount of 5000, the test expects a fee of 15.00.
        assertEquals("15.00元", app.text(R.id.transferManagementText));
        app.click(R.id.button);
        assertEquals("确定要变现吗？", app.dialogMessage());
        app.pressDialog(R.id.ok_btn);
        assertEquals("变现发布成功", app.toast());
        // The send screen closes after publishing, and the plans screen becomes current again.
        assertTrue(app.current.isFinishing());
        app.current = plans;
        ((PullToRefreshListFragment) ((FragmentListPagerAdapter) ((ViewPager) app.find(R.id.view_pager)).getAdapter()).getItem(1))
                .onPullDownToRefresh(null);
        app.settle();
        List<String> open = rows(tab(1));
        // A second entry for the loan appears, showing the 5,000.00 offered and 0.00 sold so far.
        assertEquals(2, java.util.Collections.frequency(open, "安享季季盈D1004"));
        assertTrue(open.contains("5,000.00") && open.contains("0.00"));
        // The only transferable investment is now fully offered, so page 0 is empty.
        assertTrue(rows(tab(0)).isEmpty());
        app.click(R.id.rb_home_tab_3);
        List<String> sold = rows(tab(2));
        // The third tab button shows pager page 2.
        assertTrue(sold.contains("5,000.00") && sold.contains("20.00"));
    }

    @Test
    public void sendTransferChecks() {
        // Without the TRANSFER sign, submit asks for fee signing first.
        app.server.user("13800000001").getJSONObject("signs").remove("TRANSFER");
        app.logIn("13800000001", "abc12345");
        mine(2);
        press(tab(0), 0, R.id.hetong_layout);
        app.follow();
        Activity send = app.current;
        app.type(R.id.edit1, "5000");
        app.click(R.id.button);
        assertEquals("未完成转让手续费签约", app.dialogMessage());
        app.pressDialog(R.id.ok_btn);
        app.follow();
        // The signing page opens in the bridge WebView. backNativePage closes it once the server
        // has the signing.
        assertEquals("手续费签约", app.texts().get(0));
        app.server.completePending("signtransfer");
        ((ZRQJsBridgeWebviewActivity) app.current).webView.callNative("backNativePage", "{}", null);
        app.settle();
        assertTrue(app.current.isFinishing());
        app.current = send;
        // Unticking the agreement disables submit. The second click ticks it again.
        app.click(R.id.xieyi_image);
        assertFalse(app.find(R.id.button).isEnabled());
        app.click(R.id.xieyi_image);
        // Each case breaks one limit: 50 is below the 100 minimum, 20001 is above the 20000 that
        // can be transferred, and a discount of 100 exceeds the 84.00 interest earned.
        String[][] cases = {{"50", "", "转让金额不能小于：100元"}, {"20001", "", "转让资金额不能大于可转让资金：20000.0元"},
                {"5000", "100", "折让金不能大于本次转让份额已获得的利息(84.00元)"}};
        for (String[] c : cases) {
            app.type(R.id.edit1, c[0]);
            app.type(R.id.edit2, c[1]);
            app.click(R.id.button);
            assertEquals(c[2], app.toast());
        }
        // A discount of 80 is within the 84.00 interest, so the confirmation dialog appears and
        // names the discount.
        app.type(R.id.edit2, "80");
        app.click(R.id.button);
        assertEquals("您设定的折让金为80元，确定要变现吗？", app.dialogMessage());
        // A lone dot is read as zero, and the fee shows 0.00.
        app.type(R.id.edit1, ".");
        assertEquals("0.00元", app.text(R.id.transferManagementText));
        // A fractional amount is refused with the format message.
        app.type(R.id.edit1, "5000.5");
        app.click(R.id.button);
        assertEquals("请输入正确格式的金额", app.toast());
    }

    @Test
    public void transferListPagesThatFailedComeWithTheNextPullUp() throws Exception {
        // shares bought of an open transfer: more than one page of transferable investments, then of open transfers
        for (int i = 0; i < 20; i++) {
            app.ask("get_buycredit_url", "userId", "10001", "creditAssignId", "CA1", "amount", "100");
            app.server.completePending("buycredit");
        }
        app.logIn("13800000001", "abc12345");
        mine(2);
        int transferable = app.ask("get_invest_list_for_creditassign", "userId", "10001").getIntValue("totalSize");
        assertTrue(transferable > 20);
        assertEquals(transferable, pullUpFailingThenAgain(0));
        // A page size of 100 fetches every transferable investment in one page. Each one then
        // becomes an open transfer of 100, so open transfers also pass one page.
        for (Object invest : app.ask("get_invest_list_for_creditassign", "userId", "10001", "pageSize", "100").getJSONArray("results")) {
            app.ask("create_assign", "userId", "10001", "investId", ((JSONObject) invest).getString("investId"), "creditAmount", "100");
        }
        ((PullToRefreshListFragment) ((FragmentListPagerAdapter) ((ViewPager) app.find(R.id.view_pager)).getAdapter()).getItem(1))
                .onPullDownToRefresh(null);
        app.settle();
        assertEquals(app.ask("get_my_creditassign", "userId", "10001", "status", "OPEN").getIntValue("totalSize"), pullUpFailingThenAgain(1));
    }

    /** Pulls up the list of tab i while the server fails, then again; returns the rows it holds. */
    private int pullUpFailingThenAgain(int i) throws Exception {
        PullToRefreshListFragment list = (PullToRefreshListFragment) ((FragmentListPagerAdapter) ((ViewPager) app.find(R.id.view_pager)).getAdapter()).getItem(i);
        // The list must hold exactly one page of 20 before pulling up. The caller compares the
        // returned count with the server's total.
        assertEquals(20, list.getItemCount());
        assertEquals("系统繁忙", app.pullUpFailingThenAgain(() -> list.onPullUpToRefresh(list.listView)));
        return list.getItemCount();
    }

    @Test
    public void buyCredit() {
        app.logIn("13800000001", "abc12345");
        openAssign("CA1");
        // Before the purchase, the detail screen shows 10,000 left.
        assertTrue(app.texts().contains("10,000"));
        app.click(R.id.llOperation);
        app.follow();
        app.type(R.id.etInvestAmount, ".");
        // A lone dot gives 0.00 to pay, and an amount of 1000 gives 995.00.
        assertEquals("0.00", app.text(R.id.tvPay));
        app.type(R.id.etInvestAmount, "1000");
        assertEquals("995.00", app.text(R.id.tvPay));
        app.click(R.id.btnPayment);
        app.follow();
        assertEquals("购买债权", app.texts().get(0));
        app.server.completePending("buycredit");
        ((ZRQJsBridgeWebviewActivity) app.current).webView.callNative("buycreditSuccess", "{}", null);
        app.settle();
        app.current.onBackPressed();
        app.follow();
        // Going back from the purchase lands on page 3 of the screen that opens, which lists
        // bought transfers.
        assertEquals(3, ((ViewPager) app.find(R.id.view_pager)).getCurrentItem());
        List<String> bought = rows(tab(3));
        assertEquals("安享季季盈D1004", bought.get(0));
        assertTrue(bought.contains("1,000.00"));
        // The contract button on a bought transfer shows the proof dialog with a server URL.
        press(tab(3), 0, R.id.hetong_btn);
        String url = proofUrl();
        assertTrue(url.startsWith(app.server.baseUrl() + "/ancun/"));
        assertEquals(49005, app.server.user("13800000001").getDoubleValue("availableAmount"), 0.001);
        app.current.onBackPressed();
        app.follow();
        mine(0);
        // Under my investments, the bought share carries the prefixed product name and the same
        // proof URL.
        assertEquals("转-安享季季盈D1004", rows(tab(0)).get(0));
        press(tab(0), 0, R.id.hetong_btn);
        assertEquals(url, proofUrl());
        click(tab(0), 0);
        app.follow();
        assertTrue(app.current instanceof ZRQCreditAssignInfoActivity);
        // The assignment now shows 9,000 left: 10,000 less the 1,000 bought.
        assertTrue(app.texts().contains("9,000"));
        app.launch(new Intent(RuntimeEnvironment.getApplication(), ZRQTransferRecordActivity.class).putExtra("loanRequestId", "CA1"));
        List<String> buyers = rows(((PullToRefreshListView) app.find(R.id.myinvests_listview)).getRefreshableView());
        // The buyer's mobile appears masked in the transfer records.
        assertTrue(buyers.contains("13****01") && buyers.contains("1,000.00"));
    }

    @Test
    public void creditDetailThatDoesNotLoadKeepsItsRowsFromCrashing() {
        app.logIn("13800000001", "abc12345");
        // The server has no assignment under this id, so the detail never loads.
        openAssign("CA404");
        app.click(R.id.project_info_layout);
        app.click(R.id.investment_record_layout);
        // With no data loaded, the investment record row starts nothing instead of crashing.
        assertEquals(null, next());
        app.click(R.id.contract_template_layout);
        // The contract template is still built from the id passed in the intent.
        assertTrue(next().getStringExtra("body").contains("bondId=CA404"));
    }

    @Test
    public void buyCreditChecks() {
        // This user has no custody account, so buying asks to open one.
        app.logIn("13900000002", "abc12345");
        openAssign("CA1");
        app.click(R.id.llOperation);
        assertEquals("需开通资金存管账户才能完成操作，去开通?", app.dialogMessage());
        app.logIn("13800000001", "abc12345");
        buy("CA2");
        app.type(R.id.etInvestAmount, "1000");
        app.click(R.id.btnPayment);
        // CA2 was published by this user, who may not buy it.
        assertEquals("不能购买自己发布的变现计划", app.dialogMessage());
        app.server.user("13800000001").getJSONObject("account").put("status", "OPENED");
        buy("CA1");
        app.type(R.id.etInvestAmount, "1000");
        app.click(R.id.btnPayment);
        // Once the account is opened, a missing trade password is the next check.
        assertEquals("为了您的账户安全，须先设置交易密码", app.dialogMessage());
        // A balance of 500 lets the last case below fail on funds.
        app.server.user("13700000003").put("availableAmount", 500);
        app.logIn("13700000003", "xyz12345");
        buy("CA2");
        // In order: empty, below the 100 minimum, 150 not a multiple of 100, 20000 above the
        // single cap of 10000, 9000 above the 8000 left, and 1000 above the 500 balance.
        String[][] cases = {{"", "请输入金额"}, {"50", "投资金额不能小于起投金额100元"}, {"150", "100元起投，仅以100元整数倍递增"},
                {"20000", "单笔投资金额不能大于:10000元"}, {"9000", "金额不能超过剩余金额:8000元"}, {"1000", "余额不足，请先充值"}};
        for (String[] c : cases) {
            app.type(R.id.etInvestAmount, c[0]);
            app.click(R.id.btnPayment);
            assertEquals(c[1], app.dialogMessage());
        }
        // None of the refused attempts recorded an operation on the server.
        assertTrue(app.server.operations().isEmpty());
    }
}
