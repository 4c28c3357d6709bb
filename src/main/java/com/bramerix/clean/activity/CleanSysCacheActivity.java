/*
 * Loads the list only once usage access is granted or the settings screen returns, because the
 * cache sizes come from StorageStatsManager. Cleaning is a chain driven by broadcasts: boost fills
 * a queue, next opens one app at a time, and each broadcast from the accessibility service adds
 * that app's size to the total and calls next again until the queue is empty.
 */
package com.bramerix.clean.activity;

import android.app.usage.StorageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.bramerix.clean.locker.util.ConnectivityUtil;
import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.clean.service.accessibility.PowerAccessibilityService;
import com.bramerix.clean.view.dialog.BoostDialog;
import com.bramerix.util.SizeFormatter;
import com.bramerix.util.StorageInfo;
import com.mera.eomqi.supercleaner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The system cache cleaner: the installed apps whose cache is not empty, with the size the system
 * reports (usage access needed). "Clean" opens each checked app's settings page in turn, where
 * PowerAccessibilityService clears the cache, then opens the result (mode 7) with the bytes cleared.
 */
public class CleanSysCacheActivity extends TaskActivity {

    private static final int REQUEST_USAGE_ACCESS = 1;

    /**
     * These three live only for one cleaning run; current is the app whose page is open now.
     */
    private List<AppInfo> queue;
    private AppInfo current;
    private long cleared;

    private final BroadcastReceiver cacheCleared = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Adds the size measured at load time, not a fresh reading.
            cleared += current.getSize();
            next();
        }
    };

    /** Asks for usage access through the system screen first when it is blocked. */
    @Override
    protected void load() {
        if (ConnectivityUtil.usageStatsPermissionIsBlocking(this)) {
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS);
        } else {
            super.load();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_USAGE_ACCESS) {
            // Loads whatever the result code; if access is still denied, each size query throws,
            // the exception is caught in loadApps, and the list comes back empty.
            super.load();
        }
    }

    @Override
    protected List<AppInfo> loadApps() {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        // StorageStatsManager exists from Android 8.0 on, so older versions list nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return apps;
        }
        StorageStatsManager stats = (StorageStatsManager) getSystemService(STORAGE_STATS_SERVICE);
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            try {
                long cache = stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, info.packageName,
                        Process.myUserHandle()).getCacheBytes();
                if (cache > 0) {
                    AppInfo app = new AppInfo();
                    app.setPkgName(info.packageName);
                    app.name = String.valueOf(info.loadLabel(getPackageManager()));
                    app.setSize(cache);
                    // Every app found is checked by default, so Clean with no changes works on all
                    // of them.
                    app.setChecked(true);
                    apps.add(app);
                }
            } catch (Exception e) {
                // Gone since it was listed, or usage access still blocked: not listed.
            }
        }
        return apps;
    }

    @Override
    protected void showHeader() {
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.system_cache);
        ((TextView) findViewById(R.id.btn_boost)).setText(R.string.clean);
        ((TextView) findViewById(R.id.task_value)).setText(
                SizeFormatter.formatSizewithUnit(adapter == null ? 0 : adapter.getTotalSize()));
        ((TextView) findViewById(R.id.task_label)).setText(R.string.system_cache_card_des);
    }

    /** Without the accessibility service it asks for it, as power boost does. */
    @Override
    protected void boost() {
        if (!PowerAccessibilityService.isEnabled(this)) {
            BoostDialog dialog = new BoostDialog(this);
            dialog.setText(getString(R.string.cache_accessibility));
            dialog.setListener(new BoostDialog.BoostDialogListener() {
                @Override
                public void openSystemSettings() {
                    PowerAccessibilityService.showAccessibilitySettings(CleanSysCacheActivity.this);
                }
            });
            dialog.show();
            // Keeps Clean tappable so the user can try again after turning the service on.
            findViewById(R.id.btn_boost).setEnabled(true);
            return;
        }
        // An empty selection goes straight to the result with 0 bytes, since next finds the queue
        // empty.
        queue = adapter.getSelectedList();
        // Registered before the first app opens so no broadcast is missed; next removes it after
        // the last app.
        PowerAccessibilityService.addCallback(this, cacheCleared);
        next();
    }

    /** Opens the next app's settings page for the service, or the result after the last one. */
    private void next() {
        if (queue.isEmpty()) {
            PowerAccessibilityService.removeCallback(this, cacheCleared);
            Intent intent = new Intent(this, SimilarResultActivity.class);
            intent.putExtra("result_mode", 7);
            intent.putExtra("results", cleared);
            startActivity(intent);
            finish();
            return;
        }
        // Apps are taken in list order, from the front.
        current = queue.remove(0);
        // Arms the service with the two labels for this page before the settings page opens.
        PowerAccessibilityService.setCando(this, true, "Storage", "Clear cache");
        StorageInfo.forceStopApp(this, current.getPkgName(), true);
    }
}
