package com.bramerix.clean.quietnotifications;

import com.bramerix.clean.activity.BaseActivity;

/**
 * The quiet notifications settings.
 */
public class QuietNotificationSettingsActivity extends BaseActivity {
}
