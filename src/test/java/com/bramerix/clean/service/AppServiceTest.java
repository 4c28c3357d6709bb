/*
 * Robolectric tests of how AppService reacts to a power-connected broadcast, and of the
 * temperature drop that the result screen reports. Each test starts the service with Robolectric,
 * then sends a broadcast or builds an activity. It then drains the main looper, so that queued
 * work runs before the assertions read the started activities, the static ApplicationEx fields or
 * the result text.
 */
package com.bramerix.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.activity.CleanResultActivityWithCards;
import com.bramerix.clean.activity.QuickChargingActivity;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.util.SmartLockPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

    /**
     * The same broadcast is sent twice: first with the SmartLockPrefs status left as the test
     * environment starts it, then after setting it to true. Only the second broadcast may start
     * QuickChargingActivity.
     */
    @Test
    public void pluggingInOpensTheChargingScreenOnlyWhileSmartChargingIsOn() {
        AppService service = Robolectric.setupService(AppService.class);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Idling runs the broadcast delivery queued on the main looper. Without it the receiver
        // has not run yet, and the null check would pass whatever the service does.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        SmartLockPrefs.setSmartLockStatusValue(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QuickChargingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // Calls onDestroy directly, because setupService only ran the service's creation.
        service.onDestroy();
    }

    @Test
    public void theCoolerResultLowersTheDeviceTemperatureByTheDropItShows() {
        Robolectric.setupService(AppService.class);
        // The monitor is fed 0 and then 40, in this order; the assertions below treat 40 as the
        // temperature before cooling.
        AppService.temperatureMonitor.setGlobal_temp(0, 0);
        AppService.temperatureMonitor.setGlobal_temp(40, 1);
        Intent cooled = new Intent(RuntimeEnvironment.getApplication(), CleanResultActivityWithCards.class)
                .putExtra("result_mode", 2).putExtra("boost", 1).putExtra("click", 2);
        CleanResultActivityWithCards result = Robolectric.buildActivity(CleanResultActivityWithCards.class, cooled)
                .setup().get();
        // Advances the paused main looper by five seconds, so that delayed posts from the activity
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Worked example: if sensorTemperature ends at 36, drop is 4, globalTemp must also be 36,
        // and the text must read 4°.
        int drop = 40 - ApplicationEx.sensorTemperature;
        assertTrue(drop >= 3 && drop <= 5);
        assertEquals(ApplicationEx.sensorTemperature, ApplicationEx.globalTemp);
        assertEquals(drop + "\u00b0",
                ((TextView) result.findViewById(R.id.txt_clean_result)).getText().toString());
    }
}
