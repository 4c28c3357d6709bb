/*
 * Shows download and upload speed as the change in SmartLockSettings' download and upload readings
 * between refreshes one second apart, in a loop that runs from onResume to onPause. On each
 * resume, a worker thread also sums per uid the bytes that NetworkStatsManager counted over Wi-Fi
 * and mobile, and the main thread then lists each installed app whose uid has any. The protection
 * switch writes its state to the global preferences as "network_protect_enabled".
 */
package com.bramerix.clean.activity;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.locker.util.ConnectivityUtil;
import com.bramerix.util.AppIconUtils;
import com.bramerix.util.NetworkProtectUtil;
import com.bramerix.util.SizeFormatter;
import com.bramerix.util.SmartLockSettings;
import com.bramerix.util.StorageInfo;
import com.mera.eomqi.supercleaner.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Network speed and protection: the download and upload speed, refreshed every second; the
 * installed apps that used the network with the bytes each received and sent (usage access
 * needed); and the protection switch. A tap on an app opens its settings page to stop it.
 */
public class NetSpeedActivity extends BaseActivity {

    /**
     * Delay between speed readings in milliseconds, so each difference covers about one second.
     */
    private static final long REFRESH_MS = 1000;

    private final Handler handler = new Handler();
    /**
     * Readings from the previous refresh, which the next refresh subtracts.
     */
    private long lastDownload;
    private long lastUpload;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Example: readings of 5,000,000 and then 5,300,000 a second later show 300,000
            // through getSpeedSizeString.
            long download = SmartLockSettings.getDownloadNetSpeed();
            long upload = SmartLockSettings.getUploadNetSpeed();
            ((TextView) findViewById(R.id.download_speed)).setText(getString(R.string.download_speed,
                    SizeFormatter.getSpeedSizeString(download - lastDownload)));
            ((TextView) findViewById(R.id.upload_speed)).setText(getString(R.string.upload_speed,
                    SizeFormatter.getSpeedSizeString(upload - lastUpload)));
            lastDownload = download;
            lastUpload = upload;
            // Reposts itself, so one call starts a loop that lasts until onPause removes it.
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_speed);
        Switch protect = (Switch) findViewById(R.id.protect_switch);
        // The switch starts from NetworkProtectUtil's state; the listener writes only the changes.
        protect.setChecked(NetworkProtectUtil.isNetworkProtectEnabled(this));
        protect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((ApplicationEx) getApplication()).getGlobalSettingPreference().edit()
                        .putBoolean("network_protect_enabled", isChecked).apply();
            }
        });
        // Checked once per creation. The speeds and the app list load either way, and readUsage
        // counts nothing for a network it cannot query.
        if (ConnectivityUtil.usageStatsPermissionIsBlocking(this)) {
            Intent intent = new Intent(this, GetPermissionBackActivity.class);
            intent.putExtra(GetPermissionBackActivity.openExtra, 1);
            intent.putExtra(GetPermissionBackActivity.fromExtra, "NetSpeedActivity");
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fresh readings make the next refresh show 0 rather than the traffic of the whole time
        // the screen was paused.
        lastDownload = SmartLockSettings.getDownloadNetSpeed();
        lastUpload = SmartLockSettings.getUploadNetSpeed();
        // Run directly once so the speeds appear at once; it then reposts itself.
        refresh.run();
        // A new map each resume, filled only by the worker thread before it is handed to the main
        // thread.
        final Map<Integer, long[]> usage = new HashMap<Integer, long[]>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                readUsage(usage);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showApps(usage);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the loop while the screen is not visible; onResume starts it again.
        handler.removeCallbacks(refresh);
    }

    /** Bytes received and sent by each uid over Wi-Fi and mobile, as the system counted them. */
    private void readUsage(Map<Integer, long[]> usage) {
        NetworkStatsManager manager = (NetworkStatsManager) getSystemService(NETWORK_STATS_SERVICE);
        // Both networks add into the same per-uid pair, so an app's figures are its Wi-Fi and
        // mobile bytes together.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Each network has its own try, so a failure on one still leaves the other's counts.
            try {
                // A null subscriber id and a range from 0 to now ask for all the usage the system
                // has kept on that network.
                NetworkStats stats = manager.querySummary(type, null, 0, System.currentTimeMillis());
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                while (stats.getNextBucket(bucket)) {
                    // Several buckets can share a uid; each adds into the same pair, with index 0
                    // for bytes received and 1 for bytes sent.
                    long[] bytes = usage.get(bucket.getUid());
                    if (bytes == null) {
                        bytes = new long[2];
                        usage.put(bucket.getUid(), bytes);
                    }
                    bytes[0] += bucket.getRxBytes();
                    bytes[1] += bucket.getTxBytes();
                }
                stats.close();
            } catch (Exception e) {
                // No usage access, or no such network: nothing counted for it.
            }
        }
    }

    private void showApps(Map<Integer, long[]> usage) {
        ViewGroup list = (ViewGroup) findViewById(R.id.net_app_list);
        // Cleared first because showApps runs again after every resume.
        list.removeAllViews();
        for (final ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            // Usage is keyed by uid, so apps that share a uid each show the same totals.
            long[] bytes = usage.get(info.uid);
            // Apps with no entry, or zero bytes in both directions, get no row.
            if (bytes == null || bytes[0] + bytes[1] == 0) {
                continue;
            }
            View row = LayoutInflater.from(this).inflate(R.layout.item_uninstall_app, list, false);
            ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(AppIconUtils.getPackageIcon(this, info.packageName));
            ((TextView) row.findViewById(R.id.app_name)).setText(info.loadLabel(getPackageManager()));
            ((TextView) row.findViewById(R.id.app_detail)).setText(getString(R.string.net_usage,
                    SizeFormatter.formatSizewithUnit(bytes[0]), SizeFormatter.formatSizewithUnit(bytes[1])));
            // The shared row layout has a check box, which this list does not use.
            row.findViewById(R.id.app_check).setVisibility(View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StorageInfo.forceStopApp(NetSpeedActivity.this, info.packageName, false);
                }
            });
            list.addView(row);
        }
    }
}
