package com.bramerix.clean.activity;

/**
 * The battery and power saving page.
 */
public class BatteryLPPageActivity extends BaseActivity {
}
