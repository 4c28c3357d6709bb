package com.bramerix.clean.activity;

/**
 * The download manager.
 */
public class DownloadManagerActivity extends BaseActivity {
}
