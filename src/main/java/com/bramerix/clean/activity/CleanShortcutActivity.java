package com.bramerix.clean.activity;

/**
 * The one-tap boost of the home screen shortcut.
 */
public class CleanShortcutActivity extends BaseActivity {
}
