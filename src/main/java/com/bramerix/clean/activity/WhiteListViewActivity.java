package com.bramerix.clean.activity;

/**
 * The boost ignore list.
 */
public class WhiteListViewActivity extends BaseActivity {
}
