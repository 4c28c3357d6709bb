package com.bramerix.clean.activity;

/**
 * The CPU and device cooler.
 */
public class CPUBoostActivity extends BaseActivity {
}
