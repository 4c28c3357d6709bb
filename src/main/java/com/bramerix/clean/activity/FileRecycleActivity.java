/*
 * Moves files into an app-private recycle folder and records each one's original path in private
 * preferences, keyed by its name in that folder. The screen reuses the download list pointed at
 * that folder, adds a restore button and replaces the delete action, so both actions also drop the
 * record of every file they handle.
 */
package com.bramerix.clean.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.mera.eomqi.supercleaner.R;

import java.io.File;

/**
 * The recycle bin: the files moved into it instead of being erased, newest first. "Restore" puts
 * the checked ones back where they were, "Delete" erases them.
 */
public class FileRecycleActivity extends DownloadManagerActivity {

    /** Where each file in the bin came from, by its name in the bin. */
    private static SharedPreferences origins(Context context) {
        return context.getSharedPreferences("recycle_bin", Context.MODE_PRIVATE);
    }

    private static File getRecycleDir(Context context) {
        return context.getExternalFilesDir("recycle");
    }

    /** Moves the file into the recycle bin; true when it was moved. */
    public static boolean recycle(Context context, File file) {
        File target = new File(getRecycleDir(context), file.getName());
        // Avoids overwriting a file already in the bin: with "a.txt" present, the next one becomes
        // "1_a.txt", then "2_a.txt".
        for (int i = 1; target.exists(); i++) {
            target = new File(getRecycleDir(context), i + "_" + file.getName());
        }
        // renameTo can fail, for instance when the source is on another storage volume; then
        // nothing is recorded.
        if (!file.renameTo(target)) {
            return false;
        }
        origins(context).edit().putString(target.getName(), file.getPath()).apply();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_restore).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (File file : adapter.getChecked()) {
                    // Without a record, the path falls back to the file's own place in the bin.
                    File origin = new File(origins(FileRecycleActivity.this).getString(file.getName(), file.getPath()));
                    // Recreates the original folder in case it is gone; a failed move keeps the
                    // record, so a later restore can try again.
                    origin.getParentFile().mkdirs();
                    if (file.renameTo(origin)) {
                        origins(FileRecycleActivity.this).edit().remove(file.getName()).apply();
                    }
                }
                showFiles();
            }
        });
        // Replaces the parent's delete listener so the record goes too; it stays when the delete
        // fails.
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (File file : adapter.getChecked()) {
                    if (file.delete()) {
                        origins(FileRecycleActivity.this).edit().remove(file.getName()).apply();
                    }
                }
                showFiles();
            }
        });
    }

    @Override
    protected File getFolder() {
        // The parent's onCreate also calls this through showFiles, so the first listing already
        // shows the bin.
        return getRecycleDir(this);
    }
}
