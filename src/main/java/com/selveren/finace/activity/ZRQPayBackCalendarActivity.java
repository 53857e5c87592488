/*
 * Shows a repayment calendar running from six months before the current month to eleven months
 * after it. A ViewPager of month summary pages is kept in step with the calendar, and a list shows
 * the repayment records for the shown month or for a chosen day. onCreate builds the month list
 * and limits the calendar to that span. It then sends two requests for the whole span: one fills
 * the pager adapter with statistics keyed by the response's data keys, and the other marks the
 * days that have repayments. Month changes, day taps, the today button and finished pager drags
 * all go to showMonth or showDay, which build yyyyMMdd strings and call loadRepayments to refresh
 * the list or its empty message.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.selveren.finace.R;
import com.selveren.finace.adapter.CalendarPagerAdapter;
import com.selveren.finace.adapter.RepaymentCalendarAdapter;
import com.selveren.finace.fragment.RepaymentListDialogFragment;
import com.selveren.finace.model.RepaymentListRoot;
import com.selveren.finace.model.SummonthlyRepaymentDaysRoot;
import com.selveren.finace.model.SummonthlyRepaymentStatistics;
import com.selveren.finace.services.FinanceApi;
import com.selveren.finace.utils.DateSetDecorator;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.SelectedDayDecorator;
import com.selveren.finace.utils.DaySelectorDecorator;
import com.selveren.finace.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回款日历
 */
public class ZRQPayBackCalendarActivity extends ZRQBaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
        OnDateSelectedListener, OnMonthChangedListener {
    private ScrollView scrollView;
    private CalendarPagerAdapter calendarPagerAdapter;
    private MaterialCalendarView calendarView;
    /**
     * Starts empty and gets rows only from loadRepayments when a request returns a non-empty
     * result.
     */
    private RepaymentCalendarAdapter repaymentAdapter;
    private NoScrollListView listView;
    /** 当前月份显示控件 */
    private TextView titleView;
    /** 记录月份显示 */
    private TextView recordTitleView;

    private ImageView todayImageView;
    private Button allPayBackButton;
    private ImageView backImageView;

    private TextView emptyTextView;

    /** 防止当前月份重复设置 */
    private boolean isDragging = false;

    private ViewPager viewPager;
    /**
     * Eighteen month markers, oldest first, each carrying today's day of month. Index i is pager
     * page i because the same list is handed to CalendarPagerAdapter, and showMonth and
     * onPageScrollStateChanged convert between months and pages through it.
     */
    List<CalendarDay> days = new ArrayList<CalendarDay>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payback_calendar);
        // Months are zero-based here, as the +1 used for titles and request strings shows.
        CalendarDay day = CalendarDay.today();
        // Adds the six previous months, oldest first, at month index month - i - 1, moving into
        // the previous year when that index would drop below zero. With today at month index 3, i
        // = 5 gives index 9 of last year and i = 0 gives index 2.
        for (int i = 5; i >= 0; i--) {
            if (day.getMonth() - i <= 0) {// 上一年
                days.add(CalendarDay.from(day.getYear() - 1,
                        day.getMonth() - i + 11, day.getDay()));
            } else {
                days.add(CalendarDay.from(day.getYear(), day.getMonth() - i - 1,
                        day.getDay()));
            }
        }
        days.add(day);
        // Adds the eleven following months at index month + i + 1, moving into the next year at
        // 12. With month index 3, i = 7 gives 11 of this year, i = 8 gives 0 of next year, and i =
        // 10 gives 2 of next year.
        for (int i = 0; i < 11; i++) {
            if (day.getMonth() + i >= 11) {// 下一年
                days.add(CalendarDay.from(day.getYear() + 1,
                        day.getMonth() + i - 11, day.getDay()));
            } else {
                days.add(CalendarDay.from(day.getYear(), day.getMonth() + i + 1,
                        day.getDay()));
            }
        }

        backImageView = (ImageView) findViewById(R.id.back_imv);
        backImageView.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scv);
        // Taking focus on the ScrollView at start-up means the scroll view, not a child inside it,
        // holds the initial focus.
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        viewPager.setPageMargin(20);// 设置两页面之间的间距
        viewPager.setOffscreenPageLimit(3);// 设置最多预加载的View数
        viewPager.setOnPageChangeListener(this);


        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        // Days outside the shown month cannot be tapped, so onDateSelected only sees days of the
        // month on screen.
        calendarView.setAllowClickDaysOutsideCurrentMonth(false);
        // With the calendar's own header hidden, the month title comes from titleView, which
        // showMonth sets.
        calendarView.setTopbarVisible(false);
        calendarView.setWeekDayLabels(R.array.week);// 设置顶部自定义的文字
        CalendarDay firstDay = days.get(0);
        CalendarDay lastDay = days.get(days.size() - 1);
        // Day count of the last month, asked for with a one-based month. It ends both the
        // calendar's maximum date and the endDate of the span-wide requests.
        int daysInMonth = DialogUtils.getDaysInMonth(lastDay.getYear(),
                lastDay.getMonth() + 1);
        // Navigation runs from the first day of the oldest month to the last day of the newest, so
        // every month the calendar can show has an entry in days.
        calendarView.state().edit()
                .setMinimumDate(CalendarDay.from(firstDay.getYear(), firstDay.getMonth(), 1))
                .setMaximumDate(CalendarDay.from(lastDay.getYear(), lastDay.getMonth(), daysInMonth))
                .setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        calendarView.setOnMonthChangedListener(this);
        calendarView.setOnDateChangedListener(this);
        calendarView.addDecorator(new SelectedDayDecorator(this));
        calendarView.addDecorator(new DaySelectorDecorator(this));

        recordTitleView = (TextView) findViewById(R.id.record_title);
        emptyTextView = (TextView) findViewById(R.id.list_empty_tv);
        listView = (NoScrollListView) findViewById(R.id.mlistview);
        listView.setOnItemClickListener(this);

        // The pager gets the same days list, which is what keeps its page indexes aligned with
        // days.
        calendarPagerAdapter = new CalendarPagerAdapter(getSupportFragmentManager(), days);
        viewPager.setAdapter(calendarPagerAdapter);
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_payback_header_view, null);
        // The header is added before setAdapter, an order ListView requires on older platform
        // versions.
        listView.addHeaderView(headerView);
        repaymentAdapter = new RepaymentCalendarAdapter(this, new ArrayList<>());
        listView.setAdapter(repaymentAdapter);

        titleView = (TextView) findViewById(R.id.title_tv);
        todayImageView = (ImageView) findViewById(R.id.today_imv);
        allPayBackButton = (Button) findViewById(R.id.allpayback_btn);
        todayImageView.setOnClickListener(this);
        allPayBackButton.setOnClickListener(this);

        // The first load sets both titles, requests this month's repayments and moves the pager to
        // today's page, all before the span-wide requests below are sent.
        showMonth(day);

        // 查询月统计
        String startDate = firstDay.getYear()
                + (firstDay.getMonth() + 1 >= 10 ? "" : "0")
                + (firstDay.getMonth() + 1) + "01";

        // The day part is daysInMonth used as it is, which is always two digits because every
        // month has at least 28 days.
        String endDate = lastDay.getYear()
                + (lastDay.getMonth() + 1 >= 10 ? "" : "0")
                + (lastDay.getMonth() + 1) + daysInMonth;

        // One progress dialog covers these requests. Every callback dismisses it on success or
        // failure, including the loadRepayments callback started by showMonth, so the first
        // callback to return closes it.
        DialogUtils.showProgress(this);
        FinanceApi.getInstance().queryMonthlyRepaymentStatistics(
                startDate, endDate, new HttpCallback<String>() {

                    @Override
                    public void handleSuccess(String result) {
                        DialogUtils.dismissProgress();
                        // A token error stops processing. Otherwise each entry of the data object
                        // is parsed into a SummonthlyRepaymentStatistics and stored under its own
                        // key.
                        if (!ZRQPayBackCalendarActivity.this
                                .hasTokenError(result)) {
                            String dataStr = JsonUtils.getJsonString("data",
                                    result);
                            Map<String, SummonthlyRepaymentStatistics> statistics = new HashMap<String, SummonthlyRepaymentStatistics>();
                            JSONObject json = JSON.parseObject(dataStr);
                            for (String key : json.keySet()) {
                                SummonthlyRepaymentStatistics stat = JSONObject
                                        .parseObject(
                                                json.getString(key),
                                                SummonthlyRepaymentStatistics.class);
                                statistics.put(key, stat);
                            }

                            // The adapter gets the map only after every key of the response has
                            // been parsed.
                            ZRQPayBackCalendarActivity.this.calendarPagerAdapter
                                    .setStatistics(statistics);
                        }
                    }

                    @Override
                    public void handleFailure(String msg) {
                        DialogUtils.dismissProgress();
                    }
                });

        // 查询回款记录日历
        FinanceApi.getInstance().queryMonthlyRepaymentDays(startDate,
                endDate, new HttpCallback<SummonthlyRepaymentDaysRoot>() {

                    @Override
                    public void handleSuccess(SummonthlyRepaymentDaysRoot root) {
                        DialogUtils.dismissProgress();
                        // If there is no error, each data entry is turned into text, parsed by
                        // DateUtils.parseDate into a CalendarDay, and all of them are marked by
                        // one DateSetDecorator in the blue text colour.
                        if (!ZRQPayBackCalendarActivity.this
                                .handleErrorJson(root.getError())) {
                            Collection<CalendarDay> dates = new ArrayList<CalendarDay>();
                            for (int i = 0; i < root.getData().size(); i++) {
                                dates.add(CalendarDay
                                        .from(DateUtils
                                                .parseDate(String
                                                        .valueOf(root
                                                                .getData().get(
                                                                        i)))));
                            }

                            calendarView
                                    .addDecorator(new DateSetDecorator(
                                            getResources().getColor(
                                                    R.color.color_blue_text),
                                            dates));
                        }
                    }

                    @Override
                    public void handleFailure(String msg) {
                        DialogUtils.dismissProgress();
                    }
                });

    }

    /**
     * 获取回款记录
     */
    private void loadRepayments(final String startDate, final String endDate,
                                final boolean isDaySelected) {
        // Requests records from startDate to endDate, both yyyyMMdd and equal when a single day is
        // asked for, always with the fixed arguments true, 1 and 100. isDaySelected only picks the
        // wording of the empty message.
        FinanceApi.getInstance().queryRepaymentList(startDate,
                endDate, true, 1, 100, new HttpCallback<RepaymentListRoot>() {

                    @Override
                    public void handleSuccess(RepaymentListRoot root) {
                        DialogUtils.dismissProgress();
                        if (!ZRQPayBackCalendarActivity.this
                                .handleErrorJson(root.getError())) {
                            if (isDaySelected) {
                                emptyTextView
                                        .setText("您在该日没有回款记录");
                            } else {
                                emptyTextView.setText("您本月没有回款记录");
                            }

                            // Rows are replaced only on a non-empty result. On an empty or missing
                            // result the adapter keeps its earlier rows, but the list is hidden
                            // and the empty message is shown instead.
                            if (root != null) {
                                if (root.getResults() != null
                                        && root.getResults().size() > 0) {

                                    repaymentAdapter
                                            .setData(root.getResults());
                                    listView.setVisibility(View.VISIBLE);
                                    emptyTextView
                                            .setVisibility(View.GONE);
                                } else {
                                    listView.setVisibility(View.GONE);
                                    emptyTextView
                                            .setVisibility(View.VISIBLE);
                                }
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyTextView
                                        .setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void handleFailure(String msg) {
                        // On failure only the dialog is closed, and the list and empty message
                        // keep their previous state.
                        DialogUtils.dismissProgress();
                    }
                });

    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Clearing the selection returns the records to month scope before showMonth reloads them
        // and turns the pager to the matching page.
        calendarView.clearSelection();
        showMonth(date);
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // The selected flag is not checked, so a deselection also reloads that single day.
        showDay(date);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only a user drag sets isDragging, and when the pager then comes to rest the calendar
        // turns to the pager's month. Page changes made by showMonth through setCurrentItem
        // involve no drag, so they are not pushed back into the calendar.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (isDragging) {
                    CalendarDay day = days.get(viewPager
                            .getCurrentItem());
                    calendarView.setCurrentDate(day, false);
                }
                // Reset on every idle state so that only the next drag counts.
                isDragging = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                isDragging = true;
                break;
            default:
                break;
        }
    }

    /**
     * Shows a whole month: it sets both titles, loads that month's records and turns the pager to
     * the month's page.
     */
    private void showMonth(CalendarDay date) {
        int daysInMonth = DialogUtils.getDaysInMonth(date.getYear(),
                date.getMonth() + 1);
        // Both titles are the year and the one-based month joined with no separator or padding.
        titleView.setText(date.getYear() + "" + (date.getMonth() + 1) + "");
        recordTitleView
                .setText(date.getYear() + "" + (date.getMonth() + 1) + "");
        // Covers the whole month. For example, month index 1 in a year where that month has 28
        // days gives year + 0201 through year + 0228.
        loadRepayments(date.getYear()
                        + (date.getMonth() + 1 >= 10 ? "" : "0")
                        + (date.getMonth() + 1) + "01",
                date.getYear()
                        + (date.getMonth() + 1 >= 10 ? "" : "0")
                        + (date.getMonth() + 1) + daysInMonth, false);
        // Takes the first days entry with the same year and month and shows that page without
        // animation. If no entry matches, the pager does not move.
        for (int i = 0; i < days.size(); i++) {
            CalendarDay day = days.get(i);
            if (day.getMonth() == date.getMonth() && day.getYear() == date.getYear()) {
                viewPager.setCurrentItem(i, false);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imv:
                onBackPressed();
                break;
            case R.id.today_imv:
                // The today button drops any selection, moves to today's month, selects today and
                // loads only today's records.
                calendarView.clearSelection();
                CalendarDay today = CalendarDay.today();
                calendarView.setCurrentDate(today, false);
                calendarView.setDateSelected(today, true);
                showDay(today);
                break;
            case R.id.allpayback_btn:
                // Opens the repayment list dialog under the tag "push".
                RepaymentListDialogFragment dialogFragment = new RepaymentListDialogFragment();
                dialogFragment.show(getSupportFragmentManager(), "push");
                break;
        }

    }

    /**
     * Loads a single day: start and end are the same zero-padded yyyyMMdd, so month index 0 and
     * day 5 give year + 0105. The record title joins year, month and day without padding.
     */
    private void showDay(CalendarDay day) {
        recordTitleView.setText(day.getYear() + ""
                + (day.getMonth() + 1) + "" + day.getDay() + "");

        loadRepayments(
                day.getYear() + ""
                        + (day.getMonth() + 1 >= 10 ? ""
                        : "0")
                        + (day.getMonth() + 1)
                        + (day.getDay() >= 10 ? "" : "0")
                        + day.getDay(),
                day.getYear() + ""
                        + (day.getMonth() + 1 >= 10 ? ""
                        : "0")
                        + (day.getMonth() + 1)
                        + (day.getDay() >= 10 ? "" : "0")
                        + day.getDay(), true);
    }

}
