package com.bramerix.clean.activity;

/**
 * The junk file cleaner.
 */
public class JunkClearActivity extends BaseActivity {
}
