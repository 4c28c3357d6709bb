/*
 * Shows the installed apps as a checklist over the memory boost white list and writes the ticked
 * packages back when the screen pauses. onCreate reads the saved set from BoostSettings and passes
 * it to showInstalledApps. That method builds one AppInfo per package in the application's install
 * map and binds an AppAdapter to the list. onPause gathers the ticked packages through
 * getTickedPackages and hands them back to BoostSettings. The two helpers are public and static,
 * so another screen can reuse the same build and read-back pair with its own set.
 */
package com.bramerix.clean.activity;

import android.content.Context;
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

    /**
     * Kept from onCreate so that onPause can read the ticks, which means onPause relies on
     * onCreate having run first.
     */
    private AppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        // The tip keeps its layout visibility unless the caller passes showTips as true. A missing
        // extra counts as false.
        if (getIntent().getBooleanExtra("showTips", false)) {
            findViewById(R.id.white_list_tip).setVisibility(View.VISIBLE);
        }
        adapter = showInstalledApps(this, (ListView) findViewById(R.id.white_list),
                BoostSettings.getMemoryBoostWhiteList(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the complete ticked set to BoostSettings on every pause, so ticks changed since
        // onCreate are saved only here.
        BoostSettings.setMemoryBoostWhiteList(getTickedPackages(adapter));
    }

    /** Lists the installed apps other than this one, each ticked when it is in the set. */
    public static AppAdapter showInstalledApps(Context context, ListView list, Set<String> ticked) {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        // Walks the keys of the application's install map, so each package appears once and the
        // rows follow that map's key order.
        for (String pkg : ApplicationEx.getInstance().getInstallAppMap().keySet()) {
            AppInfo app = new AppInfo();
            app.setPkgName(pkg);
            app.name = StorageInfo.getNameByPackage(context, pkg);
            // Fills the size data of the AppInfo through the package manager.
            StorageInfo.setPacakgeSize(pkg, app, context.getPackageManager());
            // A row starts ticked only when the saved set holds exactly this package name.
            app.setChecked(ticked.contains(pkg));
            apps.add(app);
        }
        AppAdapter adapter = new AppAdapter(context, apps, list);
        list.setAdapter(adapter);
        return adapter;
    }

    /** The packages of the ticked apps. */
    public static Set<String> getTickedPackages(AppAdapter adapter) {
        // A HashSet, so the order of the selected list is lost and a package selected twice is
        // kept once.
        Set<String> packages = new HashSet<String>();
        for (AppInfo app : adapter.getSelectedList()) {
            packages.add(app.getPkgName());
        }
        return packages;
    }
}
