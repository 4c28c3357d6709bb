package com.bramerix.clean.activity;

/**
 * The app's settings.
 */
public class MainSettingActivity extends BaseActivity {
}
