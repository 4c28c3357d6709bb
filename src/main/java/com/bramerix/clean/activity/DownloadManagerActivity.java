/*
 * Lists one folder's plain files, with a count in the header, and rebuilds the adapter and header
 * on every refresh. Subclasses change the folder through getFolder and reuse showFiles and the
 * delete button.
 */
package com.bramerix.clean.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.clean.model.adapter.FileAdapter;
import com.mera.eomqi.supercleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The files in the public Download folder, newest first; "Delete" erases the checked ones.
 */
public class DownloadManagerActivity extends BaseActivity {

    protected FileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes only what the current adapter has checked and then relists, so a file
                // whose delete fails stays in the list.
                for (File file : adapter.getChecked()) {
                    file.delete();
                }
                showFiles();
            }
        });
        showFiles();
    }

    /** The folder whose files are listed. */
    protected File getFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /** Lists the folder's files, newest first, or says that it has none. */
    protected void showFiles() {
        List<File> files = new ArrayList<File>();
        File[] children = getFolder().listFiles();
        // listFiles gives null when the folder is missing or unreadable; that case is shown as an
        // empty folder.
        for (File file : children == null ? new File[0] : children) {
            // Subfolders are skipped; only plain files are listed.
            if (file.isFile()) {
                files.add(file);
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The reversed arguments give newest first; Long.compare avoids the overflow that
                // subtracting the times could cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // A new adapter each time, so checks made before the refresh are dropped.
        adapter = new FileAdapter(this, files);
        ((ListView) findViewById(R.id.file_list)).setAdapter(adapter);
        ((TextView) findViewById(R.id.file_header)).setText(files.isEmpty() ? getString(R.string.no_files)
                : getResources().getQuantityString(R.plurals.file_count, files.size(), files.size()));
    }
}
