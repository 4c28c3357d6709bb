/*
 * Shows battery facts from the sticky battery-changed broadcast. The receiver is registered only
 * while the screen is resumed, and each broadcast rebuilds the whole item list and refreshes the
 * adapter. Because the broadcast is sticky, the receiver gets the latest state right after
 * registering, so the list fills on resume without waiting for a change. Readings are turned into
 * labelled strings, with the temperature in the unit the app setting picks.
 */
package com.bramerix.clean.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.model.adapter.InfoListAdapter;
import com.bramerix.clean.model.bean.InfoItem;
import com.bramerix.util.SmartLockPrefs;
import com.mera.eomqi.supercleaner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The battery page: level, state, power source, health, temperature, voltage and, while
 * charging, the time to full the system estimates; kept current from the battery broadcast.
 */
public class BatteryLPPageActivity extends BaseActivity {

    /**
     * Shared with the adapter, which is why show clears and refills this list rather than
     * replacing it.
     */
    private final List<InfoItem> items = new ArrayList<InfoItem>();
    private InfoListAdapter adapter;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        adapter = new InfoListAdapter(this, items);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; unregistering a receiver that is not
        // registered throws, so the two calls must stay balanced.
        unregisterReceiver(batteryReceiver);
    }

    private void show(Intent battery) {
        // Scales the level to a percentage; the max guards against a zero scale. Example: level 45
        // of scale 50 gives 45 * 100 / 50 = 90.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / Math.max(battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100), 1);
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // The extra is in tenths of a degree, and integer division drops the fraction: 312 becomes
        // 31.
        int celsius = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        items.clear();
        add(R.string.battery, level + "%");
        add(R.string.battery_status, getString(statusText(status)));
        add(R.string.charging_status, getString(plugText(battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0))));
        add(R.string.health_status, getString(healthText(battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 0))));
        add(R.string.Temperature, ((ApplicationEx) getApplication()).isCelsius() ? celsius + "°C"
                : SmartLockPrefs.temperatureConvert2Fahrenheit(celsius) + "°F");
        // The extra is in millivolts: 4123 shows as "4.12V"; Locale.US keeps the dot as the
        // decimal mark.
        add(R.string.voltage, String.format(Locale.US, "%.2fV",
                battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0));
        // -1 marks unknown: not charging, an Android version too old for the estimate, or a system
        // that could not estimate and returned -1 itself.
        long toFull = -1;
        if (status == BatteryManager.BATTERY_STATUS_CHARGING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            toFull = ((BatteryManager) getSystemService(BATTERY_SERVICE)).computeChargeTimeRemaining();
        }
        long minutes = toFull / 60000;
        // Example: 5,400,000 ms gives 90 minutes, shown as 1 plus the hour unit and 30 plus the
        // minute unit.
        add(R.string.quick_charge_title1, toFull < 0 ? getString(R.string.unknown)
                : minutes / 60 + getString(R.string.hour_unit) + minutes % 60 + getString(R.string.minute_unit));
        adapter.notifyDataSetChanged();
    }

    private void add(int name, String value) {
        InfoItem item = new InfoItem();
        item.setName(getString(name));
        item.setDescription(value);
        items.add(item);
    }

    /**
     * Any status without its own case, including BATTERY_STATUS_UNKNOWN, shows as unknown.
     */
    private static int statusText(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return R.string.charging;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return R.string.discharging;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return R.string.not_charge;
            case BatteryManager.BATTERY_STATUS_FULL:
                return R.string.full;
            default:
                return R.string.unknown;
        }
    }

    /**
     * 0 (not plugged) and any power source without its own case show the uncharge text.
     */
    private static int plugText(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return R.string.ac_charge;
            case BatteryManager.BATTERY_PLUGGED_USB:
                return R.string.usb_charge;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return R.string.wireless_charge;
            default:
                return R.string.uncharge;
        }
    }

    /**
     * Health values without a case, such as cold or an unspecified failure, show as unknown.
     */
    private static int healthText(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return R.string.good;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return R.string.over_heat;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return R.string.dead;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return R.string.over_voltage;
            default:
                return R.string.unknown;
        }
    }
}
