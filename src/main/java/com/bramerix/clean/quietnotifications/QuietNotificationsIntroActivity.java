/*
 * Shows the quiet-notifications intro and sends the user to GetPermissionBackActivity to grant
 * notification access. The grant happens in another screen, so the check runs in onResume on every
 * return rather than after startActivity. Once access holds, it forwards to the settings screen
 * and closes itself.
 */
package com.bramerix.clean.quietnotifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bramerix.clean.activity.BaseActivity;
import com.bramerix.clean.activity.GetPermissionBackActivity;
import com.bramerix.clean.deviceinfo.NotificationPermission;
import com.mera.eomqi.supercleaner.R;

/**
 * The introduction to quiet notifications: one line on what it does and a button that asks for
 * notification access. Once access is granted it goes on to the settings.
 */
public class QuietNotificationsIntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiet_intro);
        findViewById(R.id.btn_quiet_enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuietNotificationsIntroActivity.this, GetPermissionBackActivity.class);
                // GetPermissionBackActivity reads both extras to know which request to make and
                // which screen asked for it.
                intent.putExtra(GetPermissionBackActivity.openExtra, 3);
                intent.putExtra(GetPermissionBackActivity.fromExtra, "QuietNotificationsIntroActivity");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NotificationPermission.isEnabled(this)) {
            startActivity(new Intent(this, QuietNotificationSettingsActivity.class));
            // Finishing matters: if the intro stayed on the stack, Back from the settings would
            // resume it, and onResume would forward to the settings again straight away.
            finish();
        }
    }
}
