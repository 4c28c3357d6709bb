package com.bramerix.clean.activity;

/**
 * The similar photo cleaner.
 */
public class PicSimilarActivity extends BaseActivity {
}
