package com.bramerix.clean.activity;

/**
 * About the app.
 */
public class AboutUsActivity extends BaseActivity {
}
