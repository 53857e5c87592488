// A small replacement of material-calendarview's CalendarMode for this project (a month grid only).
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    /**
     * No WEEKS mode, unlike the library.
     */
    MONTHS
}
