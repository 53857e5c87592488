/*
 * Calendar decorator that applies one selection drawable to every day. The drawable is loaded once
 * from resources when the decorator is built and shared by all days.
 */
package com.selveren.finace.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.selveren.finace.R;

public final class DaySelectorDecorator implements DayViewDecorator {

    private final Drawable drawable;

    public DaySelectorDecorator(Activity context) {
        drawable = context.getResources().getDrawable(R.drawable.day_selector);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Returning true makes the calendar apply this decorator to all days.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }
}
