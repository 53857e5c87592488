/*
 * Drives the booking screens and the automatic-tender setting against the fake server held by the
 * AppDriver rule, checking both what the screens show and what the server's user record holds
 * afterwards. Tests move between screens by following whatever activity a click starts through
 * next(). When a result must reach an earlier screen, they set app.current back to it by hand.
 * Server state is read and edited directly through app.server.user, so a test can remove an
 * account or switch tender flags off before launching a screen, then check balances and flags
 * after it.
 */
package com.selveren.finace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.kyleduo.switchbutton.SwitchButton;
import com.selveren.finace.AppDriver;
import com.selveren.finace.R;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A12 appointments and booking, A19 automatic tender. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BookingJobsTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets its own driver
     * and its own fake server.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    /**
     * Depth-first, pre-order search: a TextView whose whole text equals the string wins, otherwise
     * children are searched in index order and the first hit is returned. The result is null when
     * nothing matches. The instanceof test in the loop condition makes plain views skip the loop.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View byText(String text) {
        // Only the current activity's window is searched; a dialog has its own window, which is
        // why dialog texts are read through ShadowDialog instead.
        return byText(app.current.getWindow().getDecorView(), text);
    }

    private JSONObject tender() {
        // Tests put flags into this object before opening a screen and read them afterwards to see
        // what the app changed.
        return app.server.user("13800000001").getJSONObject("tender");
    }

    private double available() {
        return app.server.user("13800000001").getDoubleValue("availableAmount");
    }

    /** Plan info page of a plan, then its book button: the confirm page. */
    private void openConfirm(String planId) {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), ZRQAppointmentProjectInfoActivity.class).putExtra("planId", planId));
        app.click(R.id.llOperation);
        // Fails at once if tapping book led anywhere else, such as the login screen or a dialog,
        // instead of the confirm page.
        assertTrue(next() instanceof ZRQConfirmAppointmentActivity);
    }

    private void book(String amount) {
        app.type(R.id.etInvestAmount, amount);
        app.click(R.id.btnAppointment);
    }

    private void confirmBooking() {
        app.pressDialog(R.id.confirmButton);
    }

    /** Follows the activity the app starts next, letting time pass until it has. */
    private Activity next() {
        // Up to ten tries with a settle between them; if nothing has started by then, the result
        // is null and the callers' instanceof checks fail.
        for (int i = 0; i < 10; i++) {
            Activity a = app.follow();
            if (a != null) {
                return a;
            }
            app.settle();
        }
        return null;
    }

    @Test
    public void bookPlan() {
        app.logIn("13800000001", "abc12345");
        app.launch(ZRQAppointmentActivity.class);
        assertTrue(app.texts().contains("累计预约人数：4"));
        // The plan that is already full shows its button disabled.
        assertFalse(byText("预约已满").isEnabled());
        byText("立即预约").performClick();
        next();
        // The plan info page shows the plan's remaining bookable amount, 380,000 before this
        // booking.
        assertEquals("380,000", app.text(R.id.available_amount_tv));
        app.click(R.id.llOperation);
        next();
        assertTrue(app.texts().contains("50,000.00"));
        ((CheckBox) app.find(R.id.cbBidOther)).setChecked(true);
        app.type(R.id.etInvestAmount, "10000");
        assertTrue(pickCoupon(0).contains("单笔出借满5000元且期限3个月及以上可用"));
        app.click(R.id.btnAppointment);
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirm dialog echoes the typed amount and the coupon picked at position 0.
        assertEquals("10,000.00", ((TextView) d.findViewById(R.id.jine)).getText().toString());
        assertEquals("50元-返现券", ((TextView) d.findViewById(R.id.jiangquan)).getText().toString());
        confirmBooking();
        assertTrue(next() instanceof ZRQAppointmentSuccessfulActivity);
        // Booking 10,000 from a 50,000 balance leaves 40,000, both on the success screen and on
        // the server.
        assertEquals("40,000.00", app.text(R.id.tvAmount));
        assertEquals(40000, available(), 0.001);
        app.click(R.id.withdrawasuccessful_button);
        next();
        assertEquals(3, planRows().size());
        openConfirm("P1");
        // The plan's remaining amount drops by the booking: 380,000 − 10,000 = 370,000.
        assertTrue(app.texts().contains("370,000"));
        // The coupon list is opened without a pick, and the cash-back coupon used by the first
        // booking is no longer in it.
        assertFalse(pickCoupon(-1).contains("返现券"));
    }

    /** The coupon page of the confirm page: picks the coupon at that position (none when -1), returns the list's texts. */
    private List<String> pickCoupon(int position) {
        // next() makes the coupon page current, so the confirm page is kept here to hand the
        // result to and to return to.
        Activity confirm = app.current;
        app.click(R.id.rlLottery);
        Activity coupons = next();
        // Texts are read before any pick, so the caller sees the list as it was offered.
        List<String> texts = app.texts();
        if (position >= 0) {
            ListView list = (ListView) app.find(R.id.listview);
            list.performItemClick(list.getChildAt(position), position, 0);
            // Delivers the coupon page's result code and intent to the confirm page, as
            // onActivityResult would run after the system finishes the coupon page.
            shadowOf(confirm).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        }
        app.current = confirm;
        app.settle();
        return texts;
    }

    private List<String> planRows() {
        List<String> out = new ArrayList<>();
        for (String t : app.texts()) {
            // Each booked plan's row text starts with this product name, so the count equals the
            // number of rows on screen.
            if (t.startsWith("预约宝")) {
                out.add(t);
            }
        }
        return out;
    }

    @Test
    public void planInfoRecordsAndDetail() {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), ZRQAppointmentProjectInfoActivity.class).putExtra("planId", "P1"));
        assertTrue(app.texts().containsAll(Arrays.asList("预约宝3个月P1", "500,000", "1,000", "按月付息，到期还本")));
        app.click(R.id.investment_record_layout);
        next();
        assertTrue(app.texts().containsAll(Arrays.asList("110,000.00", "137****0003", "10,000.00", "138****0001")));
        app.launch(new Intent(RuntimeEnvironment.getApplication(), ZRQAppointmentProjectInfoActivity.class).putExtra("planId", "P2"));
        // P2 has no bookable room left, so its book button is disabled.
        assertFalse(app.find(R.id.llOperation).isEnabled());
    }

    @Test
    public void cancelBooking() {
        app.logIn("13800000001", "abc12345");
        app.launch(ZRQMyAppointmentsActivity.class);
        assertEquals(2, planRows().size());
        ListView list = ((PullToRefreshListView) app.find(R.id.myappointment_listview)).getRefreshableView();
        // Calls the long-click listener directly on the second row, which opens the cancel prompt.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        assertEquals("是否要解除预约？", app.confirmDialog());
        assertEquals("解除预约成功", app.toast());
        assertEquals(Arrays.asList("预约宝6个月P2"), planRows());
        // The cancelled booking's 10,000 returns to the 50,000 balance, giving 60,000, and P1's
        // remaining amount grows to 380,000 + 10,000 = 390,000.
        assertEquals(60000, available(), 0.001);
        openConfirm("P1");
        assertTrue(app.texts().contains("390,000"));
    }

    @Test
    public void cancelRefusedKeepsTheBooking() throws Exception {
        app.logIn("13800000001", "abc12345");
        app.launch(ZRQMyAppointmentsActivity.class);
        ListView list = ((PullToRefreshListView) app.find(R.id.myappointment_listview)).getRefreshableView();
        // The same record is sent to cancel_booking through the server before the app tries, so
        // the app's own request for it is refused. The test then checks that the list still shows
        // both rows.
        app.ask("cancel_booking", "userId", "10001", "recordId", ((com.selveren.finace.model.PlanBean) list.getAdapter().getItem(1)).getId());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        app.confirmDialog();
        assertEquals("该预约不能解除", app.toast());
        assertEquals(2, planRows().size());
    }

    @Test
    public void planRowsWorkBeforeThePlanLoads() {
        // P404 is an unknown plan, yet both links below are built from the planId extra alone.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), ZRQAppointmentProjectInfoActivity.class).putExtra("planId", "P404"));
        app.click(R.id.project_info_layout);
        // The detail link ends with the plan id taken from the intent.
        assertEquals("https://m.finance-app.example/booking/detailinfo/P404", started().getStringExtra("key"));
        app.click(R.id.contract_template_layout);
        assertEquals("loanRequestId=P404", started().getStringExtra("body"));
    }

    private static Intent started() {
        // Each call takes one intent off Robolectric's queue of started activities, so calls must
        // follow the click they check.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void bookingChecks() {
        JSONObject me = app.server.user("13800000001");
        // Removing the account leaves the user without a depository account; the object is kept so
        // it can be put back later.
        Object account = me.remove("account");
        Activity info = app.launch(new Intent(RuntimeEnvironment.getApplication(), ZRQAppointmentProjectInfoActivity.class).putExtra("planId", "P3"));
        app.click(R.id.llOperation);
        // Nobody is logged in yet, so booking first leads to the login screen.
        assertTrue(next() instanceof ZRQLoginActivity);
        app.submitLogIn("13800000001", "abc12345");
        app.current = info;
        app.click(R.id.llOperation);
        assertEquals("需开通资金存管账户才能完成操作，去开通?", app.dialogMessage());
        me.put("account", account);
        // With the account restored but no card marked as default, the next attempt stops at the
        // main-card prompt instead.
        me.getJSONArray("fundAccounts").getJSONObject(0).put("defaultAccount", false);
        app.click(R.id.llOperation);
        assertEquals("您未绑定主银行卡，绑定后可", app.dialogMessage());
        me.getJSONArray("fundAccounts").getJSONObject(0).put("defaultAccount", true);
        app.click(R.id.llOperation);
        assertTrue(next() instanceof ZRQConfirmAppointmentActivity);
        ((CheckBox) app.find(R.id.cbAgreement)).setChecked(false);
        // Amount checks run in this order: agreement box, empty, malformed, below the 1,000
        // minimum, then over the 50,000 balance.
        book("1000");
        assertEquals("未同意出借协议", app.toast());
        ((CheckBox) app.find(R.id.cbAgreement)).setChecked(true);
        book("");
        assertEquals("请输入金额", app.dialogMessage());
        book("1.2.3");
        assertEquals("请输入正确格式的金额", app.dialogMessage());
        book("500");
        assertEquals("金额不能小于起投金额1000元", app.dialogMessage());
        book("60000");
        assertEquals("余额不足，请先充值", app.dialogMessage());
        // 40,000 passes the local checks but is more than this plan can still take, so the server
        // refuses it after confirmation, the failed screen opens and the balance stays 50,000.
        book("40000");
        confirmBooking();
        assertEquals("超过可预约金额", app.toast());
        assertTrue(next() instanceof ZRQAppointmentFailedActivity);
        assertEquals(50000, available(), 0.001);
    }

    @Test
    public void bookingSignsAutoTender() {
        // Both tender flags off means booking must first pass through signing, then through the
        // enable prompt.
        tender().put("active", false);
        tender().put("bookingBidAble", false);
        app.logIn("13800000001", "abc12345");
        openConfirm("P1");
        book("10000");
        assertEquals("预约出借需先完成自动投标签约", app.confirmDialog());
        ZRQJsBridgeWebviewActivity page = (ZRQJsBridgeWebviewActivity) next();
        // Completing the server's pending signing and then firing the page's native callback is
        // what lets the booking go on.
        app.server.completePending("signautobid");
        page.webView.callNative("bookingSettingSuccess", "{}", null);
        app.settle();
        assertEquals("您尚未开启预约投标，是否开启?", app.confirmDialog());
        confirmBooking();
        assertTrue(next() instanceof ZRQAppointmentSuccessfulActivity);
        assertTrue(tender().getBooleanValue("active") && tender().getBooleanValue("bookingBidAble"));
        assertEquals(40000, available(), 0.001);
    }

    @Test
    public void autoTenderSetting() {
        tender().put("active", false);
        tender().put("bookingBidAble", false);
        Activity screen = app.launch(ZRQautomaticTenderActivity.class);
        // the screen asks for a log-in (twice when its create and resume are more than half a second apart)
        for (Activity page = app.follow(); page instanceof ZRQLoginActivity; page = app.follow()) {
            app.submitLogIn("13800000001", "abc12345");
        }
        // Control goes back to the settings screen so the results of the log-in reach it.
        app.current = screen;
        app.settle();
        SwitchButton switchButton = (SwitchButton) app.find(R.id.switchbutton);
        assertFalse(switchButton.isChecked());
        switchButton.performClick();
        app.settle();
        ZRQJsBridgeWebviewActivity page = (ZRQJsBridgeWebviewActivity) next();
        assertEquals("自动投标签约", page.getIntent().getStringExtra("title"));
        app.server.completePending("signautobid");
        page.webView.callNative("bookingSettingSuccess", "{}", null);
        app.current = screen;
        app.settle();
        assertEquals("保存成功", app.toast());
        assertTrue(tender().getBooleanValue("active") && tender().getBooleanValue("bookingBidAble"));
        assertTrue(switchButton.isChecked());
        assertEquals("关闭预约投标", app.text(R.id.left_title));
        switchButton.performClick();
        // Turning the switch off asks for confirmation first and then clears bookingBidAble;
        // turning it on again below needs no prompt.
        assertEquals("关闭后，将无法预约产品", app.confirmDialog());
        assertFalse(tender().getBooleanValue("bookingBidAble"));
        assertEquals("开启预约投标", app.text(R.id.left_title));
        switchButton.performClick();
        app.settle();
        assertTrue(tender().getBooleanValue("bookingBidAble"));
        assertTrue(switchButton.isChecked());
        // closing while the settings reload (as after a log-in elsewhere) asks once
        switchButton.performClick();
        ((ZRQautomaticTenderActivity) screen).onTenderSettingLoaded(null, null, null);
        app.settle();
        assertEquals("关闭后，将无法预约产品", app.confirmDialog());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        assertFalse(tender().getBooleanValue("bookingBidAble"));
        assertFalse(switchButton.isChecked());
    }

    @Test
    public void autoTenderWithoutDepositoryAccountPutsTheSwitchBack() {
        // This user has no depository account, so the switch is set back off and the dialog offers
        // to open one.
        app.logIn("13900000002", "abc12345");
        app.launch(ZRQautomaticTenderActivity.class);
        SwitchButton switchButton = (SwitchButton) app.find(R.id.switchbutton);
        switchButton.performClick();
        app.settle();
        assertFalse(switchButton.isChecked());
        assertEquals("需开通资金存管账户才能完成操作，去开通?", app.dialogMessage());
    }
}
