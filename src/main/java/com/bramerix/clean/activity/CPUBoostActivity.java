/*
 * Fills the shared task screen's header with the stored CPU or battery temperature. On boost it
 * stops the listed apps and hands over to the card result screen, with a flag telling whether
 * there was anything to cool.
 */
package com.bramerix.clean.activity;

import android.content.Intent;
import android.widget.TextView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.util.SmartLockPrefs;
import com.mera.eomqi.supercleaner.R;

/**
 * The CPU and device cooler: the temperature of the sensor tapped ("click" 1 CPU, 2 battery) and
 * the running apps that may be stopped. "from" 1 is at or above the warning level, 2 below it.
 */
public class CPUBoostActivity extends TaskActivity {

    @Override
    protected void showHeader() {
        boolean cpu = getIntent().getIntExtra("click", 1) == 1;
        ((TextView) findViewById(R.id.txtTitle)).setText(cpu ? R.string.cpu_cooler : R.string.battery_cooler);
        ((TextView) findViewById(R.id.btn_boost)).setText(R.string.cool_down_button);
        int temp = cpu ? ApplicationEx.cpuTemperature : ApplicationEx.sensorTemperature;
        // 0 is the unknown reading and shows "N/A"; Fahrenheit is shown with a bare degree sign.
        String text = temp == 0 ? "N/A" : ((ApplicationEx) getApplication()).isCelsius() ? temp + "℃"
                : SmartLockPrefs.temperatureConvert2Fahrenheit(temp) + "°";
        ((TextView) findViewById(R.id.task_value)).setText(text);
        ((TextView) findViewById(R.id.task_label)).setText(R.string.Temperature);
    }

    /**
     * Stops the checked apps and opens the result (mode 2) with the same "click" and "side";
     * "boost" 0 when nothing needs cooling: below the warning level with no app to stop.
     */
    @Override
    protected void boost() {
        Intent intent = new Intent(this, CleanResultActivityWithCards.class);
        // Copies every extra of the opening intent, which is how "click", "side" and "from" reach
        // the result.
        intent.putExtras(getIntent());
        intent.putExtra("result_mode", 2);
        // Decided from the list before the apps are stopped. Example: "from" 2 with an empty list
        // gives boost 0; "from" 1, or any listed app, gives 1.
        boolean nothingToCool = getIntent().getIntExtra("from", 2) == 2 && adapter.getCount() == 0;
        intent.putExtra("boost", nothingToCool ? 0 : 1);
        stopApps(this, adapter.getContents());
        startActivity(intent);
        finish();
    }
}
