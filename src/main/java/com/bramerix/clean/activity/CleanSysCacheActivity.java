package com.bramerix.clean.activity;

/**
 * The system cache cleaner.
 */
public class CleanSysCacheActivity extends BaseActivity {
}
