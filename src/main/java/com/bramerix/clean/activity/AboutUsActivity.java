/*
 * Fills the about screen from the package manager: the icon and label from this app's
 * ApplicationInfo, and the version name from its PackageInfo, put into the version_name string.
 */
package com.bramerix.clean.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.mera.eomqi.supercleaner.R;

/**
 * About: the app's icon, name and version name as the package manager gives them.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        PackageManager pm = getPackageManager();
        ((ImageView) findViewById(R.id.about_icon)).setImageDrawable(pm.getApplicationIcon(getApplicationInfo()));
        ((TextView) findViewById(R.id.about_name)).setText(pm.getApplicationLabel(getApplicationInfo()));
        // If the package lookup fails, the version line keeps its layout text while the icon and
        // name are already set.
        try {
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version_name,
                    pm.getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // This app is always installed.
        }
    }
}
