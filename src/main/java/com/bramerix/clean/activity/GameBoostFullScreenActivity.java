package com.bramerix.clean.activity;

/**
 * The game boost screen for Android before 4.1.
 */
public class GameBoostFullScreenActivity extends BaseActivity {
}
