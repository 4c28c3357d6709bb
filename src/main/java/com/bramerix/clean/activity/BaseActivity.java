package com.bramerix.clean.activity;

import android.app.Activity;

/**
 * Common base of the app's plain (non-pager) screens.
 */
public class BaseActivity extends Activity {
}
