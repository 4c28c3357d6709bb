package com.bramerix.clean.activity;

/**
 * The recycle bin.
 */
public class FileRecycleActivity extends BaseActivity {
}
