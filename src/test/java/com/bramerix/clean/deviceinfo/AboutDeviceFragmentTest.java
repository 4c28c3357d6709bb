/*
 * Opens MainActivity on its device status page and checks two things on it: the battery
 * temperature row reflects a sticky battery broadcast, and a real touch on the junk-clean link
 * starts JunkClearActivity. openStatusPage passes the tab extras and lets two seconds of looper
 * time pass, so the page is built and laid out before its views are read or touched.
 */
package com.bramerix.clean.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.activity.JunkClearActivity;
import com.bramerix.clean.activity.MainActivity;
import com.bramerix.clean.service.AppService;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutDeviceFragmentTest {

    private static ActivityController<MainActivity> openStatusPage() {
        // The extras "mainpageTab" 1 and "todevice" 1 pick the page that opens.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("mainpageTab", 1).putExtra("todevice", 1)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    @Test
    public void theBatteryTemperatureRowShowsWhatTheBatteryReports() {
        // The field is static, so it is set explicitly at the start of this test.
        ApplicationEx.sensorTemperature = 0;
        // AppService is set up before the battery broadcast goes out.
        Robolectric.setupService(AppService.class);
        // The broadcast is sticky, so receivers registered later still get it; EXTRA_TEMPERATURE
        // is in tenths of a degree Celsius, so 365 is 36.5 and the row text must contain "36".
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        ActivityController<MainActivity> main = openStatusPage();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.battery_temperature_layout).getVisibility());
        assertTrue(((TextView) main.get().findViewById(R.id.txt_progress_battery_temp)).getText().toString().contains("36"));
        main.pause().stop().destroy();
    }

    @Test
    public void aTapOnTheJunkCleanLinkWithoutSdCardOpensJunkClean() {
        ActivityController<MainActivity> main = openStatusPage();
        View link = main.get().findViewById(R.id.tojunckclean_false);
        assertEquals(View.VISIBLE, link.getVisibility());
        // Targets the link's centre in window coordinates: a link at (100, 400) sized 200x60 is
        // touched at (200, 430).
        int[] at = new int[2];
        link.getLocationInWindow(at);
        float x = at[0] + link.getWidth() / 2f;
        float y = at[1] + link.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The events go to the decor view, so they travel down the view tree like a real tap
        // instead of calling performClick.
        main.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        main.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent junk = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(JunkClearActivity.class.getName(), junk.getComponent().getClassName());
        // The started intent must carry fromDeviceInfo set to 1.
        assertEquals(1, junk.getIntExtra("fromDeviceInfo", 0));
        main.pause().stop().destroy();
    }
}
