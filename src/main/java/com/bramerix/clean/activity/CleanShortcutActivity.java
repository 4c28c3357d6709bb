/*
 * Runs the whole boost in onCreate and finishes at once, so no layout is ever set; the toast
 * reports the number of apps stopped and the bytes stopApps returns.
 */
package com.bramerix.clean.activity;

import android.os.Bundle;

import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.util.SizeFormatter;
import com.bramerix.util.ToastUtil;
import com.mera.eomqi.supercleaner.R;

import java.util.List;

/**
 * The one-tap boost of the home screen shortcut: stops the apps that may be stopped, tells the
 * memory freed and closes, with no screen of its own.
 */
public class CleanShortcutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<AppInfo> apps = TaskActivity.getStoppableApps(this);
        long freed = TaskActivity.stopApps(this, apps);
        // The count fills two placeholders of the string, so it is passed twice.
        ToastUtil.showToast(this, getString(R.string.gameboost_releasemem,
                apps.size(), apps.size(), SizeFormatter.formatSizewithUnit(freed)));
        finish();
    }
}
