package com.bramerix.clean.activity;

/**
 * Opens the usage access settings for the app lock.
 */
public class DefaultOpenUsageActivity extends BaseActivity {
}
