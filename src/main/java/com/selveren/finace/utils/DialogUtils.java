/*
 * Holds one static loading dialog: every show call replaces it and every dismiss call clears it,
 * so a screen that shows it must dismiss it through one of the dismiss names. Toasts and the
 * network check go through the application context, while dialogs use the caller's context. All
 * formatting helpers end in formatAmount, which builds a new DecimalFormat on each call. The
 * masking, month-length, pixel and image-size helpers are plain computations, and the log-style
 * helpers all write one debug line.
 */
package com.selveren.finace.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selveren.finace.ZRQExitApplication;
import com.selveren.finace.view.IosInputDialog;
import com.selveren.finace.view.IosParentDialog;
import com.selveren.finace.view.LoadingDialog;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Static helpers for the loading indicator, toasts and dialogs, number formatting, app info and
 * small screen computations. Several names are kept as aliases of one another.
 */
public final class DialogUtils {
    /**
     * Every log line goes out under this one tag, with the caller's tag moved into the message
     * text.
     */
    private static final String TAG = "finace";

    /**
     * The one tracked loading dialog, shared by all screens; null while none is showing.
     */
    private static LoadingDialog loadingDialog;

    private DialogUtils() {
    }

    private static Context app(Context context) {
        // A null context falls back to the app-wide context, so toasts and network checks still
        // work without a screen.
        return context != null ? context.getApplicationContext() : ZRQExitApplication.getAppContext();
    }

    public static void showLoadingWithText(Context context, String text) {
        // Dismissing first means a second show replaces the first dialog instead of leaving it on
        // screen with no reference.
        dismissLoading();
        // A dialog needs a live Activity window: a non-Activity context or a finishing Activity
        // shows nothing, though any earlier dialog has already been dismissed.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog = new LoadingDialog(context, text);
            loadingDialog.show();
        }
    }

    public static void showLoading(Context context) {
        // This default text is shared by the aliases below.
        showLoadingWithText(context, "加载中...");
    }

    public static void show(Context context) {
        showLoading(context);
    }

    public static void showProgress(Context context) {
        showLoading(context);
    }

    public static void showProgressDialog(Context context, String text) {
        showLoadingWithText(context, text);
    }

    public static void showLoadingMessage(Context context, String text) {
        showLoadingWithText(context, text);
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes a repeated dismiss do nothing.
            loadingDialog = null;
        }
    }

    public static void hideLoading() {
        dismissLoading();
    }

    public static void dismiss() {
        dismissLoading();
    }

    public static void dismissProgress() {
        dismissLoading();
    }

    public static void dismissProgressDialog() {
        dismissLoading();
    }

    public static void showToast(Context context, String text) {
        // A short toast shown through the application context.
        Toast.makeText(app(context), text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    /**
     * The dialog shows itself; cancelable false also keeps it open on the back key.
     */
    public static void showDialog(Context context, String title, String message, String okText,
                                  IosParentDialog.OnSimplePositiveClickListener positive, String cancelText,
                                  IosParentDialog.OnSimpleNegativeClickListener negative, boolean cancelable) {
        IosParentDialog dialog = new IosParentDialog(context, title, message, okText, positive, cancelText, negative);
        dialog.setCancelable(cancelable);
        dialog.setCanBack(cancelable);
    }

    public static void showDialog(Context context, String title, String message, String okText,
                                  IosParentDialog.OnSimplePositiveClickListener positive, String cancelText,
                                  IosParentDialog.OnSimpleNegativeClickListener negative) {
        // Defaults cancelable to true.
        showDialog(context, title, message, okText, positive, cancelText, negative, true);
    }

    /**
     * An action dialog with the given button and a "取消" button.
     */
    public static void showDialog(Context context, String title, String message, String okText,
                                  IosParentDialog.OnSimplePositiveClickListener positive) {
        showDialog(context, title, message, okText, positive, "取消", null, true);
    }

    /**
     * A notice with a single "确定" button.
     */
    public static void showDialog(Context context, String title, String message) {
        // No positive listener, cancel text or negative listener is passed; how nulls are drawn is
        // left to IosParentDialog.
        showDialog(context, title, message, "确定", null, null, null, true);
    }

    public static void showAlert(Context context, String title, String message) {
        showDialog(context, title, message);
    }

    public static void showConfirmDialog(Context context, String title, String message, String okText,
                                         IosParentDialog.OnSimplePositiveClickListener positive) {
        showDialog(context, title, message, okText, positive);
    }

    public static void showConfirmDialog(Context context, String title, String message, String okText,
                                         IosParentDialog.OnSimplePositiveClickListener positive, String cancelText,
                                         IosParentDialog.OnSimpleNegativeClickListener negative) {
        showDialog(context, title, message, okText, positive, cancelText, negative, true);
    }

    public static void showConfirmDialog(Context context, String title, String message, String okText,
                                         IosParentDialog.OnSimplePositiveClickListener positive, String cancelText,
                                         IosParentDialog.OnSimpleNegativeClickListener negative, boolean cancelable) {
        showDialog(context, title, message, okText, positive, cancelText, negative, cancelable);
    }

    public static void showInputDialog(Context context, String title, String message, String hint, String okText,
                                       String cancelText, IosInputDialog.OnDialogPositiveClickListener listener) {
        // No reference is kept, so this helper cannot dismiss the dialog later.
        new IosInputDialog(context, title, message, hint, okText, cancelText, listener);
    }

    public static String formatAmount(String pattern, double value) {
        // A new DecimalFormat is built on each call and uses the default locale's symbols; the
        // pattern sets the digits and grouping.
        return new DecimalFormat(pattern).format(value);
    }

    public static String formatNumber(String pattern, double value) {
        return formatAmount(pattern, value);
    }

    public static String formatDecimal(String pattern, double value) {
        return formatAmount(pattern, value);
    }

    public static String format(String pattern, double value) {
        return formatAmount(pattern, value);
    }

    public static String formatAmount(double amount) {
        // Two decimals with thousands grouping: 1234567.891 gives "1,234,567.89" and 0.5 gives
        // "0.50".
        return formatAmount("###,##0.00", amount);
    }

    /**
     * A text that is not a number gives "0.00".
     */
    public static String formatAmount(String amount) {
        try {
            // trim allows surrounding spaces, so " 12.5 " gives "12.50"; a null amount throws and
            // is caught like any other bad text.
            return formatAmount(Double.parseDouble(amount.trim()));
        } catch (Exception e) {
            return formatAmount(0);
        }
    }

    public static String formatMoney(double amount) {
        return formatAmount(amount);
    }

    public static String formatMoney(String amount) {
        return formatAmount(amount);
    }

    /**
     * Expected interest of an investment: amount × annual rate (hundredths of a percent) × term,
     * the term being months / 12 or, for a term in days, days / 365.
     */
    public static String calculateProfit(String amount, String rate, String months, String totalDays,
                                         String timeOpen, String timeOut) {
        try {
            // A rate of 1200 gives 0.12.
            double yearRate = Double.parseDouble(rate) / 10000;
            int m = TextUtils.isEmpty(months) ? 0 : Integer.parseInt(months);
            // A positive month count wins; otherwise totalDays is used. With amount 10000 and rate
            // 1200, months 6 gives 10000 × 0.12 × 0.5 = "600.00", while empty months and totalDays
            // 90 give 10000 × 0.12 × 90/365 ≈ "295.89".
            double years = m > 0 ? m / 12.0 : Integer.parseInt(totalDays) / 365.0;
            return formatAmount(Double.parseDouble(amount) * yearRate * years);
        } catch (Exception e) {
            // Any bad or missing number, including a null totalDays when months is empty, yields
            // "0.00".
            return formatAmount(0);
        }
    }

    public static String formatProductKey(String productKey) {
        // Treats null and the literal text "<null>" as empty; any other value is trimmed.
        return productKey == null || "<null>".equals(productKey) ? "" : productKey.trim();
    }

    public static String maskMobile(String mobile) {
        // Numbers shorter than 11 characters are returned unmasked, and null becomes an empty
        // string.
        if (mobile == null || mobile.length() < 11) {
            return mobile == null ? "" : mobile;
        }
        // Keeps the first three characters and everything from the eighth on: "12345678901"
        // becomes "123****8901".
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static String maskPhoneNumber(String mobile) {
        return maskMobile(mobile);
    }

    /**
     * month is 1-based.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the year and month set next count.
        calendar.clear();
        // Calendar months are 0-based, hence month - 1; month 2 of a leap year gives 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * {width, height} of the bitmap scaled to the screen width, keeping its aspect ratio.
     */
    public static int[] getScaledSize(Context context, Bitmap bitmap) {
        int width = getScreenWidth(context);
        // A null or zero-width bitmap gives height 0 instead of dividing by zero.
        if (bitmap == null || bitmap.getWidth() == 0) {
            return new int[]{width, 0};
        }
        // Multiplying before dividing keeps integer precision: a 1080-pixel screen and a 600×400
        // bitmap give 1080 × 400 / 600 = 720.
        return new int[]{width, width * bitmap.getHeight() / bitmap.getWidth()};
    }

    public static int[] calculateImageSize(Context context, Bitmap bitmap) {
        return getScaledSize(context, bitmap);
    }

    public static int[] computeImageSize(Context context, Bitmap bitmap) {
        return getScaledSize(context, bitmap);
    }

    /**
     * True while a log-in page (password or gesture) is open, so that a second one is not opened over it.
     */
    public static boolean isLocked() {
        // getInstance is checked for null first, so this returns false before the application
        // object exists.
        return ZRQExitApplication.getInstance() != null && ZRQExitApplication.getInstance().isLoginPageOpen();
    }

    public static String getVersionName(Context context) {
        try {
            // The versionName from the manifest, or "" when the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence, and String.valueOf turns it into text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * The channel named by the UMENG_CHANNEL meta-data of the application, or "".
     */
    public static String getAppChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Missing meta-data or a missing key both give ""; a non-string value is turned into
            // text with toString.
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null manager or no active network gives false.
        ConnectivityManager manager = (ConnectivityManager) app(context).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void log(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void logValue(String key, String value) {
        log(key, value);
    }

    public static void saveCache(String key, String value) {
        // Only passes the pair to log; nothing is stored.
        log(key, value);
    }

    public static void saveLog(String key, String value) {
        log(key, value);
    }

    public static void saveRequestLog(String key, String value) {
        log(key, value);
    }

    public static void saveValue(String key, String value) {
        log(key, value);
    }

    public static void reportError(String key, String value) {
        // Like the helpers above, this only writes a debug line through log.
        log(key, value);
    }
}
