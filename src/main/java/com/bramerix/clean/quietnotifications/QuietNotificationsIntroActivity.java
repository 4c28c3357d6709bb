package com.bramerix.clean.quietnotifications;

import com.bramerix.clean.activity.BaseActivity;

/**
 * The introduction to quiet notifications.
 */
public class QuietNotificationsIntroActivity extends BaseActivity {
}
