package com.bramerix.clean.activity;

/**
 * The pre-installed apps.
 */
public class PreinstallActivity extends BaseActivity {
}
