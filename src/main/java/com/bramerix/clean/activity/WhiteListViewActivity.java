package com.bramerix.clean.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.manager.BoostSettings;
import com.bramerix.clean.model.adapter.AppAdapter;
import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.util.StorageInfo;
import com.mera.eomqi.supercleaner.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The boost ignore list: the installed apps, each with a check box; the checked ones are left
 * running by the boosts. "showTips" shows a line about it above the list.
 */
public class WhiteListViewActivity extends BaseActivity {

    private AppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        if (getIntent().getBooleanExtra("showTips", false)) {
            findViewById(R.id.white_list_tip).setVisibility(View.VISIBLE);
        }
        Set<String> ignored = BoostSettings.getMemoryBoostWhiteList(this);
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (String pkg : ((ApplicationEx) getApplication()).getInstallAppMap().keySet()) {
            AppInfo app = new AppInfo();
            app.setPkgName(pkg);
            app.name = StorageInfo.getNameByPackage(this, pkg);
            StorageInfo.setPacakgeSize(pkg, app, getPackageManager());
            app.setChecked(ignored.contains(pkg));
            apps.add(app);
        }
        ListView list = (ListView) findViewById(R.id.white_list);
        adapter = new AppAdapter(this, apps, list);
        list.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Set<String> ignored = new HashSet<String>();
        for (AppInfo app : adapter.getSelectedList()) {
            ignored.add(app.getPkgName());
        }
        BoostSettings.setMemoryBoostWhiteList(ignored);
    }
}
