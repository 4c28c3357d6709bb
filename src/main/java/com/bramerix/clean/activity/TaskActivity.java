package com.bramerix.clean.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.clean.manager.BoostSettings;
import com.bramerix.clean.model.adapter.AppAdapter;
import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.util.SizeFormatter;
import com.bramerix.util.SmartLockSettings;
import com.mera.eomqi.supercleaner.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The memory boost screen: the running apps that may be stopped, each with the memory it uses;
 * "Boost" stops the checked ones and opens the result (mode 1) with the memory they used.
 */
public class TaskActivity extends BaseActivity {

    protected AppAdapter adapter;

    /**
     * The colour for value out of max, from green (none) to red (all), as {red, green, blue}.
     */
    public static int[] getGradientColor(int value, int max) {
        float share = max > 0 ? Math.max(0f, Math.min(1f, value / (float) max)) : 0f;
        int[] green = {0x43, 0xA0, 0x47};
        int[] red = {0xE5, 0x39, 0x35};
        int[] color = new int[3];
        for (int i = 0; i < 3; i++) {
            color[i] = Math.round(green[i] + (red[i] - green[i]) * share);
        }
        return color;
    }

    /**
     * The running apps that may be stopped, checked: not this app, the home screens, keyboards and
     * system UI, nor the ignore list. An app's size is the memory its processes use, in bytes.
     */
    public static List<AppInfo> getStoppableApps(Context context) {
        Set<String> keep = BoostSettings.getPowerBoostNoShowList(context);
        keep.addAll(BoostSettings.getMemoryBoostWhiteList(context));
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Map<String, AppInfo> apps = new LinkedHashMap<String, AppInfo>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return new ArrayList<AppInfo>();
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // "pkg:remote" is a second process of pkg.
            String pkg = process.processName.split(":")[0];
            AppInfo app = apps.get(pkg);
            if (app == null && !keep.contains(pkg)) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    app = new AppInfo();
                    app.packageName = pkg;
                    app.setPkgName(pkg);
                    app.name = String.valueOf(info.loadLabel(pm));
                    app.setChecked(true);
                    apps.put(pkg, app);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
            }
            if (app != null) {
                app.setSize(app.getSize() + SmartLockSettings.getMemorySizebyPid(context, process.pid));
            }
        }
        return new ArrayList<AppInfo>(apps.values());
    }

    /** Stops the checked apps; the memory they used, in bytes. */
    public static long stopApps(Context context, List<AppInfo> apps) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long freed = 0;
        for (AppInfo app : apps) {
            if (app.isChecked()) {
                am.killBackgroundProcesses(app.getPkgName());
                freed += app.getSize();
            }
        }
        return freed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        bindBackButton();
        showHeader();
        findViewById(R.id.btn_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                boost();
            }
        });
        load();
    }

    /** Lists the apps on a worker thread, then shows them and the header again. */
    protected void load() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppInfo> apps = loadApps();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ListView list = (ListView) findViewById(R.id.task_list);
                        adapter = new AppAdapter(TaskActivity.this, apps, list);
                        list.setAdapter(adapter);
                        showHeader();
                        findViewById(R.id.btn_boost).setEnabled(true);
                    }
                });
            }
        }).start();
    }

    protected List<AppInfo> loadApps() {
        return getStoppableApps(this);
    }

    /** The title, the memory in use out of the total, coloured by how full it is, and the button. */
    protected void showHeader() {
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.memory_boost);
        ((TextView) findViewById(R.id.btn_boost)).setText(R.string.bt_task_boost);
        long total = SmartLockSettings.getTotalMemory();
        long used = total - SmartLockSettings.getAvailMemory(this);
        ((TextView) findViewById(R.id.task_value)).setText(SizeFormatter.formatSizewithUnit(used)
                + " / " + SizeFormatter.formatSizewithUnit(total));
        ((TextView) findViewById(R.id.task_label)).setText(R.string.memory);
        int[] rgb = getGradientColor((int) (used >> 20), (int) (total >> 20));
        findViewById(R.id.task_header).setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
    }

    /** Stops the checked apps and opens the result with the extras this screen was started with. */
    protected void boost() {
        Intent intent = new Intent(this, CleanResultActivityWithCards.class);
        intent.putExtras(getIntent());
        intent.putExtra("result_mode", 1);
        intent.putExtra("boostResult", stopApps(this, adapter.getContents()));
        startActivity(intent);
        finish();
    }
}
