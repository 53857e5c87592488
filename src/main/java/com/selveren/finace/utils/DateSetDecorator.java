/*
 * Calendar decorator that draws a dot in one color under each day in a given set. The constructor
 * copies the collection into a HashSet, so later changes to the caller's collection have no
 * effect. shouldDecorate is a hash lookup.
 */
package com.selveren.finace.utils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public final class DateSetDecorator implements DayViewDecorator {

    private HashSet<CalendarDay> dates;

    private int color;

    public DateSetDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        this.dates = new HashSet<CalendarDay>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(color));
    }
}
