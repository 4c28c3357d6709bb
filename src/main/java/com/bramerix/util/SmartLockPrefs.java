/*
 * Keeps the smart lock switch in the global settings preferences under "boost_charging", and
 * estimates temperatures and battery timings for its screens. Temperatures come from DeviceUtils'
 * thermal zones and from the sticky battery broadcast. Each timing divides one percent of the
 * battery capacity by a charge or draw current. The capacity comes from PowerProfile, with a 3000
 * mAh fallback.
 */
package com.bramerix.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.bramerix.clean.ApplicationEx;

import java.util.Map;

/**
 * The smart (charging) lock switch, and the temperature and battery readings around it.
 */
public class SmartLockPrefs {

    /** Typical charge currents in mA: a charger, a USB port. */
    private static final int AC_CURRENT_MA = 1500;
    private static final int USB_CURRENT_MA = 500;
    /** Typical draw in mA while in use, when the battery does not report its own. */
    private static final int USE_CURRENT_MA = 250;
    /**
     * Used when PowerProfile can't be reached or reports no positive capacity.
     */
    private static final int DEFAULT_CAPACITY_MAH = 3000;

    public static boolean getSmartLockStatusValue() {
        return ApplicationEx.getInstance().getGlobalSettingPreference()
                .getBoolean("boost_charging", false);
    }

    public static void setSmartLockStatusValue(boolean on) {
        ApplicationEx.getInstance().getGlobalSettingPreference().edit()
                .putBoolean("boost_charging", on).apply();
    }

    /** The hottest CPU thermal zone in °C, 0 when the system shows none. */
    public static int getTempBySys(Context context) {
        int hottest = 0;
        for (Map.Entry<String, Integer> zone : DeviceUtils.getThermal().entrySet()) {
            String type = zone.getKey().toLowerCase();
            // Type names are lowercased before matching, so "CPU0" and "cpu-0" both count. Zones
            // of other types are ignored.
            if (type.contains("cpu") || type.contains("tsens") || type.contains("soc")) {
                hottest = Math.max(hottest, zone.getValue());
            }
        }
        return hottest;
    }

    /** The battery's temperature in °C, 0 when unknown. */
    public static int getTemperatureSensor() {
        Intent battery = batteryStatus(ApplicationEx.getInstance());
        // EXTRA_TEMPERATURE is in tenths of a degree, so 312 gives 31 after integer division
        // truncates.
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }

    public static int temperatureConvert2Fahrenheit(int celsius) {
        // celsius * 9 is computed in int and then divided as a float: 31 gives 55.8 + 32 = 87.8,
        // which rounds to 88.
        return Math.round(celsius * 9 / 5f + 32);
    }

    /** The battery's design capacity in mAh, from the system's power profile. */
    public static double getBatteryCapacity(Context context) {
        try {
            // PowerProfile is not public API, so it is reached by reflection. Any failure along
            // the way falls back to the default capacity.
            Object profile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            double capacity = (Double) profile.getClass().getMethod("getBatteryCapacity").invoke(profile);
            return capacity > 0 ? capacity : DEFAULT_CAPACITY_MAH;
        } catch (Exception e) {
            return DEFAULT_CAPACITY_MAH;
        }
    }

    /** Milliseconds to charge one percent, on a charger (isAc) or a USB port. */
    public static long getChargingTimeForOnePercent(boolean isAc) {
        double capacity = getBatteryCapacity(ApplicationEx.getInstance());
        // Example at 3000 mAh: a charger at 1500 mA gives 72000 ms per percent, and a USB port at
        // 500 mA gives 216000 ms.
        return msPerPercent(capacity, isAc ? AC_CURRENT_MA : USB_CURRENT_MA);
    }

    /** Milliseconds to use up one percent, at the battery's own average draw when it tells. */
    public static long getDisChargingTimeForOnePercent(Context context) {
        int currentMa = USE_CURRENT_MA;
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager != null) {
            int microAmps = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            // The average current is in microamps and negative while discharging;
            // Integer.MIN_VALUE means the property isn't supported. Example: -400000 µA gives 400
            // mA. Zero or positive readings keep the 250 mA default. Math.max keeps a draw under 1
            // mA from becoming 0 and dividing by zero.
            if (microAmps < 0 && microAmps != Integer.MIN_VALUE) {
                currentMa = Math.max(1, -microAmps / 1000);
            }
        }
        return msPerPercent(getBatteryCapacity(context), currentMa);
    }

    private static long msPerPercent(double capacityMah, int currentMa) {
        // One percent of the capacity in mAh divided by mA gives hours, which are then converted
        // to ms. Example: 3000 / 100 / 250 = 0.12 h = 432000 ms.
        return (long) (capacityMah / 100 / currentMa * 60 * 60 * 1000);
    }

    static Intent batteryStatus(Context context) {
        // A null receiver registers nothing; the call only returns the last sticky battery
        // broadcast, or null if there is none.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
