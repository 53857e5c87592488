/*
 * Keeps a static reference to the application for global context access. It also records every
 * activity that has been created and not yet destroyed, through its own lifecycle callbacks. At
 * startup it starts AppStatusService and installs a Picasso singleton that downloads through
 * OkHttpFinal's shared client. The tracked list backs exit, which finishes all activities, and
 * isLoginPageOpen, which looks for a live login or gesture-verify screen.
 */
package com.selveren.finace;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.selveren.finace.activity.ZRQGestureVerifyActivity;
import com.selveren.finace.activity.ZRQLoginActivity;
import com.selveren.finace.services.AppStatusService;
import com.selveren.finace.utils.ApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.okhttpfinal.OkHttpFinal;

/**
 * 应用入口：保存全局Context，记录打开的页面以便退出程序
 */
public class ZRQExitApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Assigned in onCreate, so before that getInstance returns null and getAppContext throws.
     */
    private static ZRQExitApplication instance;

    /**
     * Activities in creation order, added in onActivityCreated and removed in onActivityDestroyed.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiClient.setContext(this);
        registerActivityLifecycleCallbacks(this);
        startService(new Intent(this, AppStatusService.class));
        // setSingletonInstance throws IllegalStateException if a singleton already exists;
        // catching it keeps the existing instance in use.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new OkHttp3Downloader(OkHttpFinal.getInstance().getOkHttpClient())).build());
        } catch (IllegalStateException e) {
            // 已经设置过
        }
    }

    public static ZRQExitApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * 关闭所有页面，退出程序
     */
    public void exit() {
        // Loops over a copy so that destroy callbacks can change the list without breaking the
        // loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Empties the list at once rather than waiting for each destroy callback.
        activities.clear();
    }

    public boolean isLoginPageOpen() {
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so a login screen being closed
            // doesn't count.
            if (!activity.isFinishing() && (activity instanceof ZRQLoginActivity || activity instanceof ZRQGestureVerifyActivity)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
