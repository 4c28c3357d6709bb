package com.bramerix.clean.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.mera.eomqi.supercleaner.R;

/**
 * The settings the app acts on: temperature unit, high-temperature warning level, smart charging
 * and the recycle bin, kept in the app's global preferences.
 */
public class MainSettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        addPreferencesFromResource(R.xml.settings);
    }
}
