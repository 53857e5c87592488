/*
 * Asks the server for the supported version range, downloads an update APK and hands it to the
 * system installer. checkForUpdate turns the server's max and min versions into numbers, stores
 * them in UserSession and then calls the one registered listener. hasNewVersion and
 * hasForcedUpdate later compare the installed version name against those stored numbers, with no
 * request of their own. downloadApk saves the file to the external cache dir while showing
 * progress, then passes it to installApk. installApk launches the installer only when the file's
 * package name and signatures match the installed app.
 */
package com.selveren.finace.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

import com.selveren.finace.model.VersionRootBean;
import cn.finalteam.okhttpfinal.RequestParams;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

import java.io.File;
import java.util.Arrays;

public final class AppUpdateManager {
    public interface AppUpdateListener {
        public void onVersionChecked(Activity activity);
        public void onVersionCheckFailed();
    }

    /**
     * Only one listener is held: setListener replaces it, and while it is null the check runs
     * without any callback.
     */
    private AppUpdateListener listener;

    // ------------------------------------------------------
    // Standard singleton pattern with cached instance
    // ------------------------------------------------------

    private static AppUpdateManager instance = null;

    public static synchronized AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }

        return instance;
    }

    // ------------------------------------------------------
    // Main update functions
    // ------------------------------------------------------

    public final void checkForUpdate(final Activity activity) {
        // The command is empty because postTo sends the request to its own URL instead of going
        // through post.
        RequestParams params = RequestBuilder.forCommand("").build();

        ApiClient.postTo("https://api.lending.example/api/security/check/v1/version", params, new HttpCallback<VersionRootBean>() {
            @Override
            public final void handleSuccess(VersionRootBean res) {
                String maxVersionOrig = res.getData().getMaxVersion();
                String minVersionOrig = res.getData().getMinVersion();

                // Versions are compared as numbers made by versionNumber. "2.1.3" becomes 2001003,
                // and an empty value becomes 0. A non-numeric part throws from Integer.valueOf.
                int maxVersion = TextUtils.isEmpty(maxVersionOrig) ? 0 : versionNumber(maxVersionOrig);
                int minVersion = TextUtils.isEmpty(minVersionOrig) ? 0 : versionNumber(minVersionOrig);
                // Stored globally so hasNewVersion and hasForcedUpdate can answer later without
                // another request.
                UserSession.maxVersion = maxVersion;
                UserSession.minVersion = minVersion;

                if (listener != null) {
                    // The listener gets the activity that was passed to checkForUpdate, so it can
                    // act on the screen that asked.
                    listener.onVersionChecked(activity);
                }
            }
            @Override
            public final void handleFailure(String res) {
                if (listener != null) {
                    listener.onVersionCheckFailed();
                }
            }
        });
    }

    /**
     * A dotted version as one number that orders as the versions do: each of the first three
     * parts takes three digits and a missing part counts as 0, so "2.1.3" is 2001003 and "1.1"
     * is 1001000, above "1.0.5" at 1000005.
     */
    private static int versionNumber(String version) {
        String[] parts = version.split("\\.");
        int number = 0;
        for (int i = 0; i < 3; i++) {
            // Trace for "1.1": 0*1000+1 is 1, then 1*1000+1 is 1001, then the missing third part
            // gives 1001*1000+0, which is 1001000.
            number = number * 1000 + (i < parts.length ? Integer.valueOf(parts[i]) : 0);
        }
        return number;
    }

    /**
     * Uses the same rule as the server values, so 2.1.3 against a server max of 2.2.0 compares
     * 2001003 with 2002000.
     */
    public final static boolean hasNewVersion(final Context context) {
        final int version = versionNumber(DialogUtils.getVersionName(context));
        return UserSession.maxVersion > version;
    }

    /**
     * True when the installed version is below the server minimum, for example installed 1.0.0
     * (1000000) against a minimum of 1.2.0 (1002000).
     */
    public final static boolean hasForcedUpdate(final Context context) {
        final int version = versionNumber(DialogUtils.getVersionName(context));
        return UserSession.minVersion > version;
    }

    public final void downloadApk(final String url, final Activity activity) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载");
        dialog.setMessage("请稍候...");
        dialog.setProgress(0);
        // The file name is fixed, so each download overwrites the previous file in the cache dir.
        final File file = new File(activity.getExternalCacheDir(), "rootexplorer_140220.apk");

        HttpRequest.download(url, file, new FileDownloadCallback() {
            @Override
            public void onStart() {
                // The dialog appears only when the download starts, and onProgress moves its bar
                // as the callback reports progress.
                dialog.show();
            }
            @Override
            public void onProgress(int progress, long networkSpeed) {
                dialog.setProgress(progress);
            }
            @Override
            public void onFailure() {
                // The dialog is closed on both outcomes before the toast or the install step.
                dialog.cancel();
                DialogUtils.showToast(activity, "文件下载失败");
            }
            @Override
            public void onDone() {
                dialog.cancel();
                // The downloaded file still has to pass the signature check in installApk before
                // the installer opens.
                installApk(file, activity);
            }
        });
    }

    public final static void installApk(final File file, final Activity activity) {
        // A file that fails the check is deleted and reported with the same message as a failed
        // download.
        if (!hasAppSignature(file, activity)) {
            file.delete();
            DialogUtils.showToast(activity, "文件下载失败");
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public final void setListener(AppUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the archive's package info with its signatures. It accepts the file only if it names
     * this app's package and its signature array equals the installed app's, element by element
     * and in order. No archive info, no or empty signatures, or this app not being found all give
     * false.
     */
    private static boolean hasAppSignature(final File file, final Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
