/*
 * Static helpers that format and parse dates with SimpleDateFormat in the default time zone and
 * locale, and compare dates by calendar day. A new formatter is created on every call.
 */
package com.selveren.finace.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public final class DateUtils {

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String formatMillis(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(millis);
    }


    /**
     * Truncates date to local midnight and subtracts time. For example, with date at 15:00 on day
     * 10 and time at 12:00 on day 8, delta is 36 hours, so days is 1 and the result is 2. Returns
     * 0 when midnight of date is at or before time.
     */
    public static long daysBetween(Date date, Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = sdf.format(date);
        Date dayStart = null;
        try {
            dayStart = sdf.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long delta = dayStart.getTime() - time.getTime();
        if (delta <= 0) {
            return 0;
        } else {
            // Milliseconds per day: 86,400,000, which still fits in an int.
            long days = delta / (1000 * 60 * 60 * 24);
            return days + 1;
        }
    }

    /**
     * Truncates date2 to local midnight (today). Returns 0 when date1 falls in the 24 hours before
     * that midnight, -1 when date1 is at or after it, and 1 when date1 is earlier still. For
     * example, date1 at 18:00 the day before date2 gives 0.
     */
    public static int compareDays(Date date1, Date date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String current = sdf.format(date2);
        Date today = null;
        try {
            today = sdf.parse(current);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (today.getTime() - date1.getTime() > 0 && today.getTime() - date1.getTime() <= android.text.format.DateUtils.DAY_IN_MILLIS) {
            return 0;
        } else if (today.getTime() - date1.getTime() <= 0) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * 方法名称：parseDate <br>
     * 功能描述：根据给定的时间字符串将其转换成Date类型 <br>
     *
     * @return 返回Date类型对象
     */
    public static Date parseDate(String time) {
        Date date = null;
        // Null or empty input gives the current time.
        if (time != null && !"".equals(time)) {
            if (time.contains(".")) {
                // Drops any fractional part, so "1500.7" is read as 1500 ms since the epoch; a
                // non-numeric string throws NumberFormatException.
                time = time.substring(0, time.indexOf("."));
            }
            long ftime = Long.valueOf(time);
            GregorianCalendar ca = new GregorianCalendar();
            ca.setTimeInMillis(ftime);
            date = ca.getTime();
        } else {
            date = new Date();
        }
        return date;
    }

    public static String formatTimestamp(String times, String pattern) {
        // Parses times as epoch milliseconds; a non-numeric string throws NumberFormatException.
        return formatMillisWithPattern(Long.valueOf(times), pattern);
    }

    public static String formatMillisWithPattern(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 方法名称：formatTimestampToDate <br>
     * 功能描述：返回时间戳转成年月日格式的数据 <br>
     *
     * @param timestamp 时间戳
     */
    public static String formatTimestampToDate(String timestamp) {
        String date = null;
        try {
            long millis = Long.valueOf(timestamp);
            Calendar curCal = Calendar.getInstance();
            curCal.setTimeInMillis(millis);

            // Sets the day of year to its own value, which leaves the instant unchanged.
            curCal.set(Calendar.DAY_OF_YEAR, curCal.get(Calendar.DAY_OF_YEAR));
            long time = curCal.getTimeInMillis();
            // The result is the timestamp's local date as yyyy-MM-dd, or null if the string is not
            // a number.
            date = formatMillis(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Months are added first, then days, then hours. Only the date is printed, so hours matter
     * only when they cross midnight.
     */
    public static String offsetDate(long offsetTime, int days, int months, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(offsetTime);
        calendar.add(Calendar.MONTH, months);
        calendar.add(Calendar.DATE, days);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    // Other names the callers use for formatTimestamp and offsetDate.
    public static String formatDate(String times, String pattern) {
        return formatTimestamp(times, pattern);
    }

    /**
     * Despite its name, this overload applies offsets through offsetDate rather than formatting
     * the raw millis.
     */
    public static String formatMillis(long offsetTime, int days, int months, int hours) {
        return offsetDate(offsetTime, days, months, hours);
    }

    public static String formatEndDate(long offsetTime, int days, int months, int hours) {
        return offsetDate(offsetTime, days, months, hours);
    }


}
