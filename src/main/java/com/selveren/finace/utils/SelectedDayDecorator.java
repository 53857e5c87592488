/*
 * Calendar decorator that draws a background drawable on one day, which is set to today when the
 * decorator is built. Nothing shown changes selectedDay afterward, so the highlighted day stays
 * the construction day even after midnight passes.
 */
package com.selveren.finace.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.selveren.finace.R;

public final class SelectedDayDecorator implements DayViewDecorator {

    private final Drawable drawable;
    private CalendarDay selectedDay;
    public SelectedDayDecorator(Activity context) {
        drawable = context.getResources().getDrawable(R.drawable.oneday_selector);
        selectedDay = CalendarDay.today();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // The null check guards the equals call, although the constructor always sets a value.
        return selectedDay != null && day.equals(selectedDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }
}
