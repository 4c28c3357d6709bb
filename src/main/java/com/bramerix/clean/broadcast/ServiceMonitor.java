/*
 * A broadcast receiver that ignores the intent's action and starts AppService on every broadcast
 * it receives. It also starts the lock service when AppLockManager reports at least one locked
 * app.
 */
package com.bramerix.clean.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bramerix.clean.locker.service.AppLockService;
import com.bramerix.clean.locker.util.AppLockManager;
import com.bramerix.clean.service.AppService;

/**
 * Restarts the background services after the app exited: the app service, and the lock service
 * while an app is locked.
 */
public class ServiceMonitor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If AppService is already running, startService delivers another start command to it
        // rather than creating a second instance.
        context.startService(new Intent(context, AppService.class));
        if (AppLockManager.getLockedApps(context).size() > 0) {
            AppLockService.start(context);
        }
    }
}
