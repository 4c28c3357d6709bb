package com.bramerix.clean.activity;

/**
 * Network speed and protection.
 */
public class NetSpeedActivity extends BaseActivity {
}
