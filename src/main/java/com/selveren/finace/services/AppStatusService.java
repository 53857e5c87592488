/*
 * Runs a polling thread that watches whether this app's process is in the foreground and writes
 * the time it drops out of it. onCreate starts one thread that reads the running processes once a
 * second. The timestamp goes into preferences under the same key that TurnOffBroadcastReceiver
 * also writes. onBind returns no binder, so the service can be started but not bound.
 */
package com.selveren.finace.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.PreferenceUtils;

import java.util.List;

/**
 * 监听App运行状态
 *
 */
public class AppStatusService extends Service {
    private ActivityManager activityManager;
    private String packageName;
    /**
     * Holds the previous poll's result. The first background poll sets it and writes the
     * timestamp, and the next background poll finds it set and ends the thread. So each thread
     * records one departure from the foreground and then stops.
     */
    private boolean inBackground;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageName = getPackageName();

        final Context self = this;
        Thread checkThread = new Thread() {
            public final void run() {
                try {
                    while (true) {
                        Thread.sleep(1000);
                        boolean isForeground = false;
                        // A null list leaves isForeground false, so that poll counts as a
                        // background poll.
                        List<ActivityManager.RunningAppProcessInfo> infoList = activityManager.getRunningAppProcesses();//获取运行的App进程列表
                        if (infoList != null) {
                            for (ActivityManager.RunningAppProcessInfo info : infoList) {
                                if (info.processName.equals(packageName)) {
                                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                        isForeground = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (isForeground) {
                            inBackground = false;
                            DialogUtils.log("AppStatusService", "前台运行状态");
                        } else {
                            if (inBackground == true) {//结束检测线程
                                return;
                            }
                            inBackground = true;
                            DialogUtils.log("AppStatusService", "后台运行状态");
                            PreferenceUtils.put(self, "app_run_in_background_shared_key", System.currentTimeMillis());
                        }
                    }
                } catch (Exception e) {
                    // Also reached when sleep is interrupted, which ends the thread the same way.
                    e.printStackTrace();
                }

            }
        };
        checkThread.start();
    }

}
