/*
 * Wraps one round trip to the usage-access settings: the service is armed before the settings
 * screen opens and disarmed when it returns, and the caller gets back its "position" to know which
 * item asked.
 */
package com.bramerix.clean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.bramerix.clean.service.accessibility.PowerAccessibilityService;
import com.mera.eomqi.supercleaner.R;

/**
 * Opens the system's usage-access screen, where the accessibility service turns this app's access
 * on if it can; once the user is back it finishes with RESULT_OK and the "position" it was given.
 */
public class DefaultOpenUsageActivity extends BaseActivity {

    private static final int REQUEST_USAGE_ACCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerAccessibilityService.setCando(this, true, getString(R.string.app_name), "Permit usage access");
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code, disarms the service first and always reports
        // RESULT_OK; a missing "position" comes back as -1.
        PowerAccessibilityService.setCando(this, false);
        setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", -1)));
        finish();
    }
}
