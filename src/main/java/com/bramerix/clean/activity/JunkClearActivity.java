/*
 * Finds junk on a worker thread in three groups. The first is the entries of this app's cache
 * folder and of each app's cache folder under Android/data on every storage root; the second is
 * files ending in .apk; the third is files ending in .tmp or .log. Each find adds to its group's
 * size and to a shared running total, and posts that total and the path to the main thread as it
 * goes. When the walk ends, the groups go to the application object and are listed with a check
 * box each. The clean button deletes the checked groups' files on another worker thread and passes
 * the bytes actually removed to CleanResultActivityWithCards.
 */
package com.bramerix.clean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.util.SizeFormatter;
import com.bramerix.util.StorageInfo;
import com.mera.eomqi.supercleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The junk file cleaner: scans the storage roots on a worker thread for app caches, APK files and
 * temporary and log files, then deletes the checked groups and opens the result screen (mode 0).
 */
public class JunkClearActivity extends BaseActivity {

    /** One kind of junk: the files (or cache folders' entries) found, their size, and the check. */
    static final class JunkGroup {
        /**
         * String resource shown as the row's check box text.
         */
        final int title;
        /**
         * Filled only by the scan thread before showGroups runs, and read by the clean thread
         * afterwards.
         */
        final List<File> files = new ArrayList<File>();
        long size;
        boolean checked = true;

        JunkGroup(int title) {
            this.title = title;
        }
    }

    /**
     * Created with the activity on the main thread, so posts from the worker threads update views
     * there.
     */
    private final Handler handler = new Handler();
    private final JunkGroup[] groups = {new JunkGroup(R.string.junk_app_cache),
            new JunkGroup(R.string.junk_apk_files), new JunkGroup(R.string.junk_temp_files)};
    /**
     * Added to from the scan thread through add under the activity's lock, and read by showGroups.
     */
    private long total;
    private TextView totalText;
    private TextView scanText;
    private View cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clear);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.junk_standard);
        bindBackButton();
        totalText = (TextView) findViewById(R.id.junk_total);
        scanText = (TextView) findViewById(R.id.scan_text);
        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        totalText.setText(SizeFormatter.formatSizewithUnit(0));
        final List<String> roots = new StorageInfo(this).getSearchPathList();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This app's own cache folder is counted first; its entries, not the folder, are
                // the junk.
                addEntries(groups[0], getCacheDir());
                for (String root : roots) {
                    // appDataDir is fixed per root, so only a cache folder exactly two levels
                    // below root/Android/data counts as an app cache.
                    scan(new File(root), new File(root, "Android/data"));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showGroups();
                    }
                });
            }
        }).start();
    }

    /** Walks the folder: the cache folder of each app under Android/data, and APK, .tmp and .log files. */
    private void scan(File dir, File appDataDir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Example: /sdcard/Android/data/com.example/cache has the parent com.example and
                // the grandparent /sdcard/Android/data, which equals appDataDir, so its entries go
                // to the cache group. A folder named cache anywhere else is walked like any other
                // folder. A matched cache folder is not walked further, so APK or log files inside
                // it are not counted a second time.
                if (child.getName().equals("cache") && appDataDir.equals(child.getParentFile().getParentFile())) {
                    addEntries(groups[0], child);
                } else {
                    scan(child, appDataDir);
                }
                continue;
            }
            // Locale.US keeps lower-casing independent of the device language, so "FILE.APK"
            // matches ".apk" on every device.
            String name = child.getName().toLowerCase(Locale.US);
            if (name.endsWith(".apk")) {
                add(groups[1], child);
            } else if (name.endsWith(".tmp") || name.endsWith(".log")) {
                add(groups[2], child);
            }
        }
    }

    /** A cache folder stays; what it holds is junk. */
    private void addEntries(JunkGroup group, File cacheDir) {
        File[] entries = cacheDir.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                add(group, entry);
            }
        }
    }

    private void add(JunkGroup group, final File file) {
        // Measured before adding, so a folder entry counts the bytes of everything inside it.
        long size = sizeOf(file);
        group.files.add(file);
        group.size += size;
        final long running;
        // The running value is captured under the lock, so each posted update shows the total as
        // it stood right after this file.
        synchronized (this) {
            total += size;
            running = total;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                totalText.setText(SizeFormatter.formatSizewithUnit(running));
                scanText.setText(getString(R.string.uninstall_header_scan, file.getPath()));
            }
        });
    }

    /**
     * listFiles gives null for a plain file, which then counts by its length. A folder sums its
     * contents recursively, so an empty folder counts 0.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        // Children go first because a folder that still holds entries cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result is not checked here; clean decides what was freed by looking at whether the
        // file still exists.
        file.delete();
    }

    /** The groups with their sizes and checks; the home tab's junk dot shows while junk is found. */
    private void showGroups() {
        ((ApplicationEx) getApplication()).setJunks(groups);
        ((ApplicationEx) getApplication()).getGlobalSettingPreference().edit()
                .putBoolean("isShowJunkCleanDot", total > 0).apply();
        scanText.setText(R.string.junk_found);
        ViewGroup list = (ViewGroup) findViewById(R.id.junk_list);
        for (final JunkGroup group : groups) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_junk, list, false);
            CheckBox check = (CheckBox) row.findViewById(R.id.junk_check);
            // With an int argument, setText takes it as a string resource id.
            check.setText(group.title);
            check.setChecked(group.checked);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    group.checked = isChecked;
                    // Unchecking every group disables the clean button, and checking any group
                    // enables it again.
                    cleanButton.setEnabled(anyChecked());
                }
            });
            ((TextView) row.findViewById(R.id.junk_size)).setText(SizeFormatter.formatSizewithUnit(group.size));
            list.addView(row);
        }
        // Every group starts checked, so the button is enabled when the list first appears.
        cleanButton.setEnabled(anyChecked());
    }

    private boolean anyChecked() {
        for (JunkGroup group : groups) {
            if (group.checked) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the checked groups on a worker thread, then opens the result with the bytes freed
     * and the extras this screen was started with. With nothing checked, nothing happens.
     */
    private void clean() {
        if (!anyChecked()) {
            return;
        }
        // Stays disabled, so a second tap cannot start another delete thread while this one runs.
        cleanButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long freed = 0;
                for (JunkGroup group : groups) {
                    if (!group.checked) {
                        continue;
                    }
                    for (File file : group.files) {
                        // Sized before deleting, since a deleted file or an emptied folder would
                        // count 0 afterwards.
                        long size = sizeOf(file);
                        delete(file);
                        // Only entries that are fully gone count. A folder where one child could
                        // not be deleted stays and adds nothing, even if part of it was removed.
                        // Example: a 3 MB entry removed and a 1 MB entry that stays give 3 MB
                        // freed.
                        if (!file.exists()) {
                            freed += size;
                        }
                    }
                }
                final long results = freed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ApplicationEx) getApplication()).getGlobalSettingPreference().edit()
                                .putBoolean("isShowJunkCleanDot", false).apply();
                        Intent intent = new Intent(JunkClearActivity.this, CleanResultActivityWithCards.class);
                        // Copies whatever extras started this screen, then sets mode 0 and the
                        // byte count "results" on top.
                        intent.putExtras(getIntent());
                        intent.putExtra("result_mode", 0);
                        intent.putExtra("results", results);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }).start();
    }
}
