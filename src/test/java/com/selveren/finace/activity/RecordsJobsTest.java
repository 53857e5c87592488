/*
 * Checks the mine-tab record screens: the payback calendar and its all-repayments dialog,
 * accumulated earnings, the fund flow list and the coupon tabs. Each expected figure is fetched
 * from the driver's server with ask, which adds the seed investor's id, and is then compared with
 * what the screen shows. The calendar test moves the calendar to the month of the next repayment,
 * then checks the month totals, the dotted days and the list for a tapped day against the same
 * server commands for that month or day. The small helpers at the end find month pages, collect
 * amount texts and calendar cells, and format times in the default time zone.
 */
package com.selveren.finace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.selveren.finace.AppDriver;
import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.fragment.RepaymentListDialogFragment;
import com.selveren.finace.model.AccountMenuBean;
import com.selveren.finace.model.FundRecordBean;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A14 payback calendar and accumulated earnings, A16 fund flow records, A17 coupons. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {
    /**
     * The seed investor's user id, which ask appends to every command.
     */
    private static final String ME = "10001";

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void paybackCalendarShowsMonthTotalsMarkedDaysAndRepayments() throws Exception {
        // openMineRow logs in, opens the mine tab and taps the row, leaving the calendar screen as
        // app.current.
        openMineRow("回款日历");
        ZRQPayBackCalendarActivity screen = (ZRQPayBackCalendarActivity) app.current;
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        String first = fmt("yyyyMMdd", month.getTimeInMillis());
        // Ascending from the first of this month with a page size of 1 gives the earliest
        // repayment due this month or later.
        JSONObject next = ask("repayment_list", "from", first, "to", "20991231", "asc", "true", "pageNumber", "1", "pageSize", "1")
                .getJSONArray("results").getJSONObject(0);
        MaterialCalendarView calendar = (MaterialCalendarView) app.find(R.id.calendarView);
        // The calendar is moved to the month of that repayment, so the month shown is sure to have
        // repayments.
        calendar.setCurrentDate(CalendarDay.from(new Date(next.getLongValue("dueDate"))), true);
        app.settle();
        month.setTimeInMillis(next.getLongValue("dueDate"));
        // The month's last day is the yyyyMM prefix plus the day count; for a 30-day month the
        // suffix is 30, so from and to cover the whole month.
        String ym = fmt("yyyyMM", month.getTimeInMillis()), to = ym + month.getActualMaximum(Calendar.DAY_OF_MONTH);

        JSONObject total = ask("summonthly_repayment_statistics", "from", ym + "01", "to", to).getJSONObject("data").getJSONObject(ym);
        // Calendar.MONTH counts from 0, while the page titles count from 1.
        View page = page(month.get(Calendar.MONTH) + 1);
        assertEquals(DialogUtils.formatMoney(total.getDoubleValue("amount")) + "元", text(page, R.id.principal_interest_tv));
        assertEquals(DialogUtils.formatMoney(total.getDoubleValue("amountInterest")) + "元", text(page, R.id.interest_tv));
        // (this month's index + 3) % 12 + 1 is the 1-based number of the month two ahead; for a
        // current index of 10 it gives 13 % 12 + 1 = 2.
        assertEquals("预回本金", text(page((Calendar.getInstance().get(Calendar.MONTH) + 3) % 12 + 1), R.id.principal_title_tv));

        Set<Integer> due = new HashSet<>();
        // The server gives due times in milliseconds, and they are reduced to day-of-month numbers
        // in the default time zone.
        for (Object t : ask("summonthly_repayment_days", "from", ym + "01", "to", to).getJSONArray("data")) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(((Number) t).longValue());
            due.add(c.get(Calendar.DAY_OF_MONTH));
        }
        CheckedTextView marked = null, plain = null;
        for (CheckedTextView cell : cells(calendar, new ArrayList<CheckedTextView>())) {
            int day = Integer.parseInt(cell.getText().toString());
            // A day is marked by a DotSpan on its text; each visible cell must carry one exactly
            // when the server lists a repayment that day.
            boolean dot = ((Spanned) cell.getText()).getSpans(0, 1, DotSpan.class).length > 0;
            assertEquals("day " + day, due.contains(day), dot);
            // The last marked and last unmarked cells are kept for the tap checks below.
            if (dot) {
                marked = cell;
            } else {
                plain = cell;
            }
        }
        JSONArray rows = ask("repayment_list", "from", ym + "01", "to", to, "asc", "true", "pageNumber", "1", "pageSize", "100").getJSONArray("results");
        // Before any day is tapped, the list shows all of the month's repayments in ascending
        // order.
        assertEquals(amounts(rows), shown(R.id.mlistview));
        assertEquals(View.GONE, app.find(R.id.list_empty_tv).getVisibility());

        marked.performClick();
        app.settle();
        // Day numbers are zero-padded to two digits to build a yyyyMMdd date for the one-day
        // query.
        String day = ym + String.format("%02d", Integer.parseInt(marked.getText().toString()));
        assertEquals(amounts(ask("repayment_list", "from", day, "to", day, "asc", "true", "pageNumber", "1", "pageSize", "100")
                .getJSONArray("results")), shown(R.id.mlistview));
        // Tapping a day without repayments hides the list and shows the empty text for a day.
        plain.performClick();
        app.settle();
        assertEquals(View.GONE, app.find(R.id.mlistview).getVisibility());
        assertEquals("您在该日没有回款记录", text(app.current.getWindow().getDecorView(), R.id.list_empty_tv));

        Calendar last = Calendar.getInstance();
        // Eleven months ahead is taken to be a month with no repayments, so the empty text for a
        // month shows.
        last.add(Calendar.MONTH, 11);
        calendar.setCurrentDate(CalendarDay.from(last.getTime()), true);
        app.settle();
        assertEquals("您本月没有回款记录", text(app.current.getWindow().getDecorView(), R.id.list_empty_tv));
        assertEquals(View.VISIBLE, app.find(R.id.list_empty_tv).getVisibility());
        // the month pages the pager let go are gone from the fragment manager too
        List<Fragment> added = ReflectionHelpers.getField(screen.getSupportFragmentManager(), "mAdded");
        assertEquals(((ViewPager) app.find(R.id.main_view_pager)).getChildCount(), added.size());

        app.click(R.id.allpayback_btn);
        DialogFragment all = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("push");
        ListView list = (ListView) all.getView().findViewById(android.R.id.list);
        // The dialog lists all repayments newest first, 20 per page, so only the first min(20,
        // total) rows are expected.
        JSONObject every = ask("repayment_list", "from", "20150101", "to", "20991231", "asc", "false", "pageNumber", "1", "pageSize", "20");
        assertEquals(Math.min(20, every.getIntValue("totalSize")), list.getCount() - list.getHeaderViewsCount());
        for (int i = 0; i < list.getCount() - list.getHeaderViewsCount(); i++) {
            // Header rows come before the data, so each data index is shifted by the header count.
            View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            assertTrue(AppDriver.texts(row).contains(fmt("yyyy-MM-dd", every.getJSONArray("results").getJSONObject(i).getLongValue("dueDate"))));
        }
    }

    @Test
    public void allRepaymentsPageThatFailedComesWithTheNextPullUpAndTheListClosesWhileLoading() throws Exception {
        // two shares bought of an open transfer add their repayments: more than one page of 20
        for (int i = 0; i < 2; i++) {
            // Each completed buy adds the repayments of a new investment.
            ask("get_buycredit_url", "creditAssignId", "CA1", "amount", "100");
            app.server.completePending("buycredit");
        }
        int total = ask("repayment_list", "from", "20150101", "to", "20991231", "pageNumber", "1", "pageSize", "20").getIntValue("totalSize");
        assertTrue(total > 20);
        openMineRow("回款日历");
        ZRQPayBackCalendarActivity screen = (ZRQPayBackCalendarActivity) app.current;
        app.click(R.id.allpayback_btn);
        RepaymentListDialogFragment all = (RepaymentListDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("push");
        ListView list = (ListView) all.getView().findViewById(android.R.id.list);
        // The first load shows one page of 20 out of more than 20.
        assertEquals(20, list.getCount() - list.getHeaderViewsCount());
        assertEquals("系统繁忙", app.pullUpFailingThenAgain(() -> all.onPullUpToRefresh(null)));
        assertEquals(total, list.getCount() - list.getHeaderViewsCount());
        // closed while a refresh is on its way (the server answers once the list is closed)
        synchronized (ReflectionHelpers.getField(app.server, "state")) {
            // Holding the server's state lock keeps its answer back while the list is closed, and
            // the first settle runs inside the block.
            all.onPullDownToRefresh(null);
            all.getView().findViewById(R.id.close_btn).performClick();
            app.settle();
        }
        // Once the lock is released, the late answer reaches a fragment that has already been
        // removed.
        app.settle();
        assertFalse(all.isAdded());
    }

    @Test
    public void accumulatedEarningsOpenFromMineFigureWithIncomePlan() throws Exception {
        openMineRow(null);
        // The earnings figure on the mine tab must match the heading of the screen it opens.
        String earned = app.text(R.id.home_experts_center_timelimit_text);
        app.click(R.id.home_experts_center_left_layout);
        assertTrue(app.follow() instanceof ZRQAccumulatedEarningsActivity);
        assertEquals(earned, app.text(R.id.head_top_msg_center_timelimit_text));
        List<String> expected = new ArrayList<>();
        for (Object o : ask("get_my_account_income_plan").getJSONArray("data")) {
            JSONObject m = (JSONObject) o;
            expected.add(m.getString("month"));
            expected.add(DialogUtils.formatAmount(m.getDoubleValue("amountPrincipal")));
            expected.add(DialogUtils.formatAmount(m.getDoubleValue("amountInterest")));
        }
        assertFalse(expected.isEmpty());
        List<String> shown = AppDriver.texts(app.find(R.id.listview));
        // The plan rows come last in the list, after any other rows, so only the tail is compared.
        assertEquals(expected, shown.subList(shown.size() - expected.size(), shown.size()));
        // a pull up the list does not leave it refreshing
        PullToRefreshListView list = (PullToRefreshListView) app.find(R.id.listview);
        // The drag starts 10 px above the bottom and is measured in dp through the density, so its
        // length does not depend on the screen.
        float x = list.getWidth() / 2f, bottom = list.getHeight() - 10, density = list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        AppDriver.touch(list, t, MotionEvent.ACTION_DOWN, x, bottom);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 30 dp each, ending 300 dp up, make a full pull-up gesture.
            AppDriver.touch(list, t, MotionEvent.ACTION_MOVE, x, bottom - i * 30 * density);
        }
        AppDriver.touch(list, t, MotionEvent.ACTION_UP, x, bottom - 300 * density);
        app.settle();
        assertFalse(list.isRefreshing());
    }

    @Test
    public void fundRecordsByMonthWithSignsPagingAndWithdrawTimeline() throws Exception {
        openMineRow("我的账单");
        assertTrue(app.current instanceof ZRQMoneyFlowingWaterActivity);
        // Empty date and type filters ask for the first 20 records of any kind.
        JSONArray page1 = ask("get_cash_journal_list", "pageNumber", "1", "pageSize", "20", "startDate", "", "endDate", "", "type", "").getJSONArray("results");
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list =
                (se.emilsjolander.stickylistheaders.StickyListHeadersListView) app.find(R.id.listview);
        assertEquals(20, list.getAdapter().getCount());
        assertTrue(app.texts().contains(fmt("yyyy-MM", page1.getJSONObject(0).getLongValue("timeRecorded"))));
        Set<String> signs = new HashSet<>();
        Set<Long> months = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            JSONObject r = page1.getJSONObject(i);
            // The sticky adapter builds rows for the wrapped inner list, so that list is passed as
            // the parent.
            View row = list.getAdapter().getView(i, null, list.getWrappedList());
            // IN records carry a plus sign and all others a minus sign.
            String sign = "IN".equals(r.getString("operation")) ? "+" : "-";
            signs.add(sign);
            assertEquals(r.getString("title"), text(row, R.id.item_text_type));
            assertEquals(sign + DialogUtils.formatAmount(r.getDoubleValue("amount")) + "元", text(row, R.id.item_text_money));
            // Each row's sticky header id is its month as a yyyyMM number, so records of one month
            // share a header.
            assertEquals(fmt("yyyyMM", r.getLongValue("timeRecorded")), String.valueOf(list.getAdapter().getHeaderId(i)));
            months.add(list.getAdapter().getHeaderId(i));
        }
        assertEquals(2, signs.size());
        // The first page spans more than one month but does not put every record in a month of its
        // own.
        assertTrue(months.size() > 1 && months.size() < 20);

        // A loopback port with nothing listening makes the load-more fail with the request-error
        // toast; the real base URL is then restored and loading again completes the list.
        System.setProperty("finace.server", "http://127.0.0.1:1");
        ((XRefreshView) app.find(R.id.xRefreshView)).notifyLoadMore();
        app.settle();
        assertEquals("数据请求出错", app.toast());
        System.setProperty("finace.server", app.server.baseUrl());
        ((XRefreshView) app.find(R.id.xRefreshView)).notifyLoadMore();
        app.settle();
        int total = ask("get_cash_journal_list", "pageNumber", "2", "pageSize", "20").getIntValue("totalSize");
        assertEquals(total, list.getAdapter().getCount());
        // When everything is loaded, the list carries exactly one footer.
        assertEquals(1, list.getFooterViewsCount());

        int withdraw = -1;
        // Finds the first record with withdraw steps; the assignment resets to −1 on records
        // without details, and the loop stops at the first hit.
        for (int i = 0; i < total && withdraw < 0; i++) {
            FundRecordBean b = (FundRecordBean) list.getAdapter().getItem(i);
            withdraw = b.getDetails() != null && !b.getDetails().isEmpty() ? i : -1;
        }
        FundRecordBean record = (FundRecordBean) list.getAdapter().getItem(withdraw);
        list.getWrappedList().performItemClick(null, withdraw, withdraw);
        assertTrue(app.follow() instanceof RecyclerActivity);
        assertEquals("提现", text(app.current.getWindow().getDecorView(), R.id.item_text_type));
        // The detail shows the withdrawal amount with a minus sign.
        assertEquals("-" + DialogUtils.formatAmount(record.getAmount()), text(app.current.getWindow().getDecorView(), R.id.item_text_money));
        assertEquals("成功", text(app.current.getWindow().getDecorView(), R.id.item_text_other));
        List<String> trace = AppDriver.texts(app.find(R.id.rvTrace));
        for (int i = 0; i < record.getDetails().size(); i++) {
            // Each step time is a string of epoch milliseconds, and each one must appear in the
            // trace list.
            assertTrue(trace.contains(fmt("yyyy-MM-dd HH:mm:ss", Long.parseLong(record.getDetails().get(i).getTimeRecord()))));
        }
    }

    @Test
    public void fundRecordsThatFitOnePageEndThere() throws Exception {
        // Exchanging coupon C7 gives user 10002 a single fund record, which fits on one page.
        app.ask("exchange_coupon", "userId", "10002", "placementId", "C7");
        app.logIn("13900000002", "abc12345");
        app.launch(ZRQMoneyFlowingWaterActivity.class);
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list =
                (se.emilsjolander.stickylistheaders.StickyListHeadersListView) app.find(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // A list that ends on its first page still gets its footer.
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void couponTabsAndExchangeOfCashCoupon() throws Exception {
        openMineRow("我的奖券");
        assertTrue(app.current instanceof ZRQLotteryTicketActivity);
        ListView unused = (ListView) app.find(R.id.listview1).findViewById(android.R.id.list);
        // The unused tab shows the PLACED coupons.
        JSONArray placed = ask("get_my_coupon_list", "pageNumber", "1", "pageSize", "20", "status", "PLACED", "type", "").getJSONArray("results");
        assertEquals(placed.size(), unused.getCount() - unused.getHeaderViewsCount());
        String cashId = null;
        View cashRow = null;
        for (int i = 0; i < placed.size(); i++) {
            JSONObject c = placed.getJSONObject(i);
            View row = unused.getAdapter().getView(i + unused.getHeaderViewsCount(), null, unused);
            assertTrue(AppDriver.texts(row).contains(c.getJSONObject("couponPackage").getString("displayName")));
            boolean cash = "CASH".equals(c.getJSONObject("couponPackage").getString("type"));
            // Only CASH coupons get a visible exchange button; on other coupons it is invisible
            // and still takes up its space.
            assertEquals(cash ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.exchange_button).getVisibility());
            if (cash) {
                cashId = c.getString("id");
                cashRow = row;
            }
        }
        double before = app.server.user("13800000001").getDoubleValue("availableAmount");
        cashRow.findViewById(R.id.exchange_button).performClick();
        app.pressDialog(R.id.ok_btn);
        assertEquals("兑换成功", app.toast());
        assertEquals(placed.size() - 1, unused.getCount() - unused.getHeaderViewsCount());
        // The exchanged cash coupon adds 20 to the available balance.
        assertEquals(before + 20, app.server.user("13800000001").getDoubleValue("availableAmount"), 0.001);
        // The exchanged coupon is now listed as REDEEMED.
        assertEquals(cashId, ask("get_my_coupon_list", "status", "REDEEMED").getJSONArray("results").getJSONObject(0).getString("id"));

        assertTabShows(R.id.used, R.id.listview2, "USED");
        assertTabShows(R.id.expired, R.id.listview3, "EXPIRED");
        // a drag that settles back on the same page; a tap afterwards still moves the pager
        ((ZRQLotteryTicketActivity) app.current).onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        ((ZRQLotteryTicketActivity) app.current).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        // After the drag settles back on the same page, a tap on the first tab still moves the
        // pager to page 0.
        app.click(R.id.place);
        assertEquals(0, ((ViewPager) app.find(R.id.view_pager)).getCurrentItem());
    }

    /**
     * Opens a coupon tab and checks that it lists the server's coupons of that status, each marked
     * as past and showing its placed-to-expiry date range.
     */
    private void assertTabShows(int tab, int listId, String status) throws Exception {
        app.click(tab);
        ListView list = (ListView) app.find(listId).findViewById(android.R.id.list);
        JSONArray expected = ask("get_my_coupon_list", "pageNumber", "1", "pageSize", "20", "status", status, "type", "").getJSONArray("results");
        assertFalse(expected.isEmpty());
        assertEquals(expected.size(), list.getCount() - list.getHeaderViewsCount());
        for (int i = 0; i < expected.size(); i++) {
            View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            assertEquals(View.VISIBLE, row.findViewById(R.id.guoqi).getVisibility());
            assertTrue(AppDriver.texts(row).contains(fmt("yyyy-MM-dd", expected.getJSONObject(i).getLongValue("timePlaced"))
                    + " ～ " + fmt("yyyy-MM-dd", expected.getJSONObject(i).getLongValue("timeExpire"))));
        }
    }

    /** Logs in as the seed investor, opens the mine tab and taps the menu row with that title (none: stays on the tab). */
    private void openMineRow(String title) {
        // The seed investor logs in by phone number; the ME id above belongs to the same account.
        app.logIn("13800000001", "abc12345");
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "toMine"));
        ListView list = (ListView) app.find(R.id.lvPersonal).findViewById(android.R.id.list);
        // A null title skips the loop, so the test stays on the mine tab.
        for (int i = 0; title != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Rows other than AccountMenuBean items are skipped.
            if (item instanceof AccountMenuBean && title.equals(((AccountMenuBean) item).getTitle())) {
                list.performItemClick(null, i, i);
                app.follow();
                return;
            }
        }
    }

    /** The server's answer to a command for the seed investor. */
    private JSONObject ask(String command, String... params) throws Exception {
        // Arrays.copyOf pads the copy with two nulls at the end, which are then filled with the
        // userId pair.
        String[] mine = Arrays.copyOf(params, params.length + 2);
        mine[params.length] = "userId";
        mine[params.length + 1] = ME;
        return app.ask(command, mine);
    }

    /**
     * Finds the pager page for a 1-based month number by its title; only pages the pager currently
     * holds as children can be found.
     */
    private View page(int month) {
        ViewGroup pager = (ViewGroup) app.find(R.id.main_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ((month + "月回款概览").equals(text(pager.getChildAt(i), R.id.title_tv))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page of month " + month);
    }

    private List<String> shown(int listId) {
        List<String> out = new ArrayList<>();
        for (String t : AppDriver.texts(app.find(listId))) {
            // Keeps only texts shaped like money amounts, such as 1,416.67, so labels and dates in
            // the rows are left out.
            if (t.matches("[\\d,]+\\.\\d\\d")) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * Formats each row's amount in the same way the screen does, so lists can be compared as
     * strings.
     */
    private static List<String> amounts(JSONArray rows) {
        List<String> out = new ArrayList<>();
        for (Object o : rows) {
            out.add(DialogUtils.formatAmount(((JSONObject) o).getDoubleValue("amount")));
        }
        return out;
    }

    /**
     * Walks the view tree depth first and collects the visible CheckedTextViews, which are the
     * calendar's shown day cells.
     */
    private static List<CheckedTextView> cells(View v, List<CheckedTextView> out) {
        if (v instanceof CheckedTextView && v.getVisibility() == View.VISIBLE) {
            out.add((CheckedTextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            cells(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Formats in the default time zone and locale, the same ones the app uses on the device.
     */
    private static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }
}
