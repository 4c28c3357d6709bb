/*
 * Started service that, from API 22, runs one background thread polling usage events every 500 ms
 * for the app last moved to the front. It acts only when the foreground app changes. If the new
 * app is locked and the lock is due, it opens ApkManagerActivity in a new task with index 2.
 * watching is shared between the main thread and the poller, hence volatile; onDestroy clears it
 * and the loop ends after its current sleep.
 */
package com.bramerix.clean.locker.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.activity.ApkManagerActivity;
import com.bramerix.clean.locker.util.AppLockManager;
import com.mera.eomqi.supercleaner.R;

/**
 * Watches which app comes to the front. When a locked app does and the lock is due (the last
 * unlock is over 180 s ago, or the delay is off), it opens the app lock page, which asks for the
 * password or pattern.
 */
public class AppLockService extends Service {

    private static final long POLL_MS = 500L;
    private static final long UNLOCK_DELAY_MS = 180 * 1000L;

    private volatile boolean watching;
    private String lastForeground;

    public static void start(Context context) {
        context.startService(new Intent(context, AppLockService.class));
    }

    public static boolean isRunning(Context context) {
        return ApplicationEx.isRunning(context, AppLockService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag stops repeated start commands from spawning more threads. Below API 22 nothing
        // is watched.
        if (!watching && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            watching = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (watching) {
                        checkForeground();
                        try {
                            Thread.sleep(POLL_MS);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "AppLockWatcher").start();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which starts
        // the poller again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        watching = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void checkForeground() {
        String foreground = foregroundPackage();
        // Acting only on a change means a locked app kept in front opens the lock page once, not
        // every 500 ms.
        if (foreground == null || foreground.equals(lastForeground)) {
            return;
        }
        lastForeground = foreground;
        if (AppLockManager.getLockedApps(this).contains(foreground) && lockDue()) {
            Intent lock = new Intent(this, ApkManagerActivity.class);
            lock.putExtra("index", 2);
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(lock);
        }
    }

    private boolean lockDue() {
        AppLockManager prefs = new AppLockManager(this);
        Long unlockTime = prefs.getLongOrNull(R.string.pref_key_app_unlocktime);
        // The lock is due when no unlock time is stored, when the delay setting is off, or when
        // more than 180000 ms have passed. Unlocked at t and checked at t + 120000 ms with the
        // delay on, it is not due.
        return unlockTime == null
                || !prefs.getBoolean(R.string.pref_key_delay_status, R.bool.pref_def_delay_status)
                || System.currentTimeMillis() - unlockTime > UNLOCK_DELAY_MS;
    }

    /** The package most recently moved to the front in the last minute, from usage events. */
    private String foregroundPackage() {
        UsageStatsManager manager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Only the last minute is searched. If no app came to the front in that window, the result
        // is null and the poll does nothing.
        UsageEvents events = manager.queryEvents(now - 60 * 1000L, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String foreground = null;
        // Events come oldest first, so the last MOVE_TO_FOREGROUND seen is the most recent one.
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }
}
