/*
 * Lists the AppInfo entries the application object holds as its pre-installed list through a
 * CategoryAdapter, and passes each tapped package to StorageInfo.forceStopApp.
 */
package com.bramerix.clean.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.model.adapter.CategoryAdapter;
import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.util.StorageInfo;
import com.mera.eomqi.supercleaner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pre-installed apps the uninstall page found; a tap opens the app's settings page, where it
 * can be disabled.
 */
public class PreinstallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // When the application object has no list, an empty one goes to the adapter instead, so
        // the screen shows no rows.
        List<AppInfo> apps = ((ApplicationEx) getApplication()).getPreinstallList();
        ((ListView) findViewById(R.id.list)).setAdapter(new CategoryAdapter(this,
                apps == null ? new ArrayList<AppInfo>() : apps, new CategoryAdapter.OnItemClickedListener() {
                    @Override
                    public void OnItemClicked(AppInfo appInfo) {
                        StorageInfo.forceStopApp(PreinstallActivity.this, appInfo.getPkgName(), false);
                    }
                }));
    }
}
