// A small replacement of material-calendarview's MaterialCalendarView for this project: a month grid
// (title bar, week-day labels, six weeks of day cells) with decorators, single selection, a date range,
// and month changes by the title-bar arrows, a horizontal fling or setCurrentDate.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {
    private final LinearLayout topbar;
    private final TextView title;
    private final TextView[] labels = new TextView[7];
    private final CheckedTextView[] cells = new CheckedTextView[42];
    private final CalendarDay[] cellDays = new CalendarDay[42];
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private final GestureDetector flings;
    private CalendarDay current, selected, minDate, maxDate;
    private boolean allowClickDaysOutsideCurrentMonth = true;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == topbar.getChildAt(0) || v == topbar.getChildAt(2)) {
                // In this stub both arrows stay enabled at the ends of the date range, while the
                // library disables an arrow there. A tap past the range reaches setCurrentDate,
                // which clamps the month to the range, so the grid does not move.
                setCurrentDate(current.plusMonths(v == topbar.getChildAt(0) ? -1 : 1), true);
                return;
            }
            CalendarDay day = cellDays[(Integer) v.getTag()];
            if (day.getMonth() != current.getMonth() && !allowClickDaysOutsideCurrentMonth) {
                return;
            }
            selected = day;
            render();
            if (dateListener != null) {
                dateListener.onDateSelected(MaterialCalendarView.this, day, true);
            }
        }
    };

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int tile = (int) (44 * getResources().getDisplayMetrics().density);
        topbar = row(tile);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        topbar.addView(cell("<", true), new LayoutParams(tile, tile));
        topbar.addView(title, new LayoutParams(0, tile, 1));
        topbar.addView(cell(">", true), new LayoutParams(tile, tile));
        LinearLayout labelRow = row(tile);
        for (int i = 0; i < 7; i++) {
            labels[i] = cell(DateFormatSymbols.getInstance().getShortWeekdays()[(firstDayOfWeek - 1 + i) % 7 + 1], false);
            labelRow.addView(labels[i], new LayoutParams(0, tile, 1));
        }
        ColorStateList textColor = new ColorStateList(new int[][]{{android.R.attr.state_checked},
                {-android.R.attr.state_enabled}, {}}, new int[]{Color.WHITE, Color.LTGRAY, Color.DKGRAY});
        for (int w = 0; w < 6; w++) {
            LinearLayout week = row(tile);
            for (int d = 0; d < 7; d++) {
                CheckedTextView cell = new CheckedTextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextColor(textColor);
                cell.setTag(w * 7 + d);
                cell.setOnClickListener(clickListener);
                cells[w * 7 + d] = cell;
                week.addView(cell, new LayoutParams(0, tile, 1));
            }
        }
        flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                setCurrentDate(current.plusMonths(vx < 0 ? 1 : -1), true);
                return true;
            }
        });
        setCurrentDate(CalendarDay.today(), false);
    }

    private LinearLayout row(int height) {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return row;
    }

    private TextView cell(CharSequence text, boolean clickable) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        if (clickable) {
            view.setOnClickListener(clickListener);
        }
        return view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        flings.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setAllowClickDaysOutsideCurrentMonth(boolean enabled) {
        allowClickDaysOutsideCurrentMonth = enabled;
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Labels from Sunday to Saturday. */
    public void setWeekDayLabels(int arrayRes) {
        CharSequence[] texts = getResources().getTextArray(arrayRes);
        for (int i = 0; i < 7; i++) {
            labels[i].setText(texts[(firstDayOfWeek - 1 + i) % 7]);
        }
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void clearSelection() {
        selected = null;
        render();
    }

    public void setDateSelected(CalendarDay day, boolean select) {
        if (select) {
            selected = day;
        } else if (day != null && day.equals(selected)) {
            selected = null;
        }
        render();
    }

    /** Shows the month of day (kept within the date range), reporting a change of month. */
    public void setCurrentDate(CalendarDay day, boolean useSmoothScroll) {
        // In this stub useSmoothScroll is ignored and the grid switches to the new month at once.
        // The library scrolls its month pager, smoothly when this flag is true.
        if (day == null) {
            return;
        }
        CalendarDay month = day.plusMonths(0);
        if (minDate != null && month.monthIndex() < minDate.monthIndex()) {
            month = minDate.plusMonths(0);
        }
        if (maxDate != null && month.monthIndex() > maxDate.monthIndex()) {
            month = maxDate.plusMonths(0);
        }
        boolean changed = current != null && !month.equals(current);
        current = month;
        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(
                new GregorianCalendar(month.getYear(), month.getMonth(), 1).getTime()));
        render();
        if (changed && monthListener != null) {
            monthListener.onMonthChanged(this, month);
        }
    }

    private void render() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(current.getYear(), current.getMonth(), 1);
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        for (int i = 0; i < cells.length; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            CalendarDay day = CalendarDay.from(c);
            CheckedTextView cell = cells[i];
            cellDays[i] = day;
            cell.setVisibility(day.getMonth() == current.getMonth() ? VISIBLE : INVISIBLE);
            cell.setEnabled((minDate == null || day.hashCode() >= minDate.hashCode())
                    && (maxDate == null || day.hashCode() <= maxDate.hashCode()));
            cell.setChecked(day.equals(selected));
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(facade);
                }
            }
            SpannableString text = new SpannableString(String.valueOf(day.getDay()));
            for (Object span : facade.spans) {
                text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            cell.setText(text);
            Drawable selection = copy(facade.selection), background = copy(facade.background);
            cell.setBackground(selection == null || background == null ? (selection == null ? background : selection)
                    : new LayerDrawable(new Drawable[]{selection, background}));
        }
    }

    private Drawable copy(Drawable drawable) {
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        return drawable.getConstantState().newDrawable(getResources()).mutate();
    }

    public State state() {
        return new State();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarDay min = minDate, max = maxDate;

        public StateBuilder setMinimumDate(CalendarDay day) {
            min = day;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            max = day;
            return this;
        }

        /**
         * In this stub the mode is ignored and the view always shows a month grid. The library's
         * WEEKS mode would show a single week instead.
         */
        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            return this;
        }

        public void commit() {
            minDate = min;
            maxDate = max;
            setCurrentDate(current, false);
        }
    }
}
