/*
 * Checks AppLockService's foreground check. The app is marked locked and a usage event shows it
 * moving to the foreground one second ago. The first checkForeground must then start
 * ApkManagerActivity on the lock page ("index" 2), and a second call with no new event must start
 * nothing.
 */
package com.bramerix.clean.locker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.bramerix.clean.activity.ApkManagerActivity;
import com.bramerix.clean.locker.util.AppLockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    private static final String APP = "com.whatsapp";

    @Test
    public void opensTheLockWhenALockedAppComesToTheFront() {
        AppLockManager.setLocked(RuntimeEnvironment.getApplication(), APP, true);
        UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is dated one second in the past, before the service is created.
        shadowOf(usage).addEvent(APP, System.currentTimeMillis() - 1000,
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        AppLockService service = Robolectric.setupService(AppLockService.class);

        service.checkForeground();
        Intent lock = shadowOf(service).getNextStartedActivity();
        assertEquals(ApkManagerActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(2, lock.getIntExtra("index", -1));

        // The same foreground event does not open the lock a second time.
        service.checkForeground();
        assertNull(shadowOf(service).getNextStartedActivity());
    }

}
