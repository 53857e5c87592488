// A small replacement of XRefreshView's Utils for this project: only format, which the app calls.
package com.andview.refreshview.utils;

public class Utils {

    public static String format(String format, int arg) {
        return String.format(format, arg);
    }
}
