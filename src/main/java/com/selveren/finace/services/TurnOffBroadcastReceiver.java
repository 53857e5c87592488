/*
 * When it receives a broadcast, logs it and writes the current time under the same preference key
 * that AppStatusService writes when the app leaves the foreground.
 */
package com.selveren.finace.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.PreferenceUtils;

public class TurnOffBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DialogUtils.log("TurnOffBroadcastReceiver", "关机通知");
        PreferenceUtils.put(context, "app_run_in_background_shared_key", System.currentTimeMillis());
    }
}
