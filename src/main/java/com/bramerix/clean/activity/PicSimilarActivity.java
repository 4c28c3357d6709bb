/*
 * Collects .jpg, .jpeg and .png files under DCIM and Pictures on a worker thread and reduces each
 * to a 64-bit average hash. Pictures whose hash is within MAX_DISTANCE bits of a group's first
 * picture form a group. The main thread lists every grouped picture, checks all but the largest of
 * each group, and stores the checked count and bytes. Delete removes the checked pictures, going
 * through FileRecycleActivity.recycle when "recycle_bin" is on, then stores what remains and opens
 * SimilarResultActivity with the bytes freed.
 */
package com.bramerix.clean.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.model.adapter.FileAdapter;
import com.bramerix.util.SizeFormatter;
import com.mera.eomqi.supercleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Similar pictures: scans the pictures in DCIM and Pictures on a worker thread, groups the ones
 * that look alike (the average hash of an 8x8 grey copy within a few bits) and checks all but the
 * best (largest) picture of each group. "Delete" removes the checked ones, into the recycle bin
 * when that setting is on, and opens the result (mode 5) with the bytes freed.
 */
public class PicSimilarActivity extends BaseActivity {

    /** Pictures whose hashes differ in at most this many of their 64 bits look alike. */
    private static final int MAX_DISTANCE = 5;

    /**
     * Set only when the scan finishes; until then delete does nothing.
     */
    private FileAdapter adapter;
    /**
     * Count and bytes of the pictures that show checked, before any delete.
     */
    private int found;
    private long foundSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        ((TextView) findViewById(R.id.file_header)).setText(R.string.scanning_pictures);
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> pictures = new ArrayList<File>();
                // Both folders feed one list, so alike pictures in DCIM and Pictures can land in
                // the same group.
                collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), pictures);
                collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pictures);
                final List<List<File>> groups = group(pictures);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(groups);
                    }
                });
            }
        }).start();
    }

    /**
     * Walks folders depth-first; a missing or unreadable folder gives null from listFiles and is
     * skipped.
     */
    private static void collect(File dir, List<File> pictures) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.US);
            if (child.isDirectory()) {
                collect(child, pictures);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                pictures.add(child);
            }
        }
    }

    /** 64 bits, one per pixel of an 8x8 grey copy: set where the pixel is brighter than average. */
    private static Long averageHash(File picture) {
        // Pictures that cannot be decoded get no hash and are left out of every group.
        Bitmap bitmap = FileAdapter.decodeScaled(picture, 64);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        int[] grey = new int[64];
        int sum = 0;
        for (int i = 0; i < 64; i++) {
            // Bit i stands for column i % 8, row i / 8.
            int pixel = small.getPixel(i % 8, i / 8);
            // Weighted grey of 30% red, 59% green and 11% blue. Example: (200, 100, 50) gives
            // (6000 + 5900 + 550) / 100 = 124.
            grey[i] = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
            sum += grey[i];
        }
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            // Compares with the mean without dividing: grey > sum / 64 is written as grey * 64 >
            // sum, so integer rounding cannot move a pixel across the mean.
            if (grey[i] * 64 > sum) {
                hash |= 1L << i;
            }
        }
        return hash;
    }

    /** The groups of two or more pictures that look alike, each largest first. */
    private static List<List<File>> group(List<File> pictures) {
        List<File> files = new ArrayList<File>();
        List<Long> hashes = new ArrayList<Long>();
        for (File picture : pictures) {
            Long hash = averageHash(picture);
            if (hash != null) {
                files.add(picture);
                hashes.add(hash);
            }
        }
        List<List<File>> groups = new ArrayList<List<File>>();
        // Marks pictures already placed, so each picture lands in at most one group.
        boolean[] grouped = new boolean[files.size()];
        for (int i = 0; i < files.size(); i++) {
            if (grouped[i]) {
                continue;
            }
            List<File> group = new ArrayList<File>();
            for (int j = i; j < files.size(); j++) {
                // Each candidate is measured against picture i, the group's first, not against the
                // other members. Example: hashes whose XOR has 5 one-bits join; 6 one-bits do not.
                if (!grouped[j] && Long.bitCount(hashes.get(i) ^ hashes.get(j)) <= MAX_DISTANCE) {
                    group.add(files.get(j));
                    grouped[j] = true;
                }
            }
            // A picture with no alike partner forms a group of one and is dropped.
            if (group.size() > 1) {
                Collections.sort(group, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        // Comparing b before a sorts by length with the largest first, so the kept
                        // picture is the group's first.
                        return Long.compare(b.length(), a.length());
                    }
                });
                groups.add(group);
            }
        }
        return groups;
    }

    /** Lists the groups with all but the first of each checked, and stores what was found. */
    private void show(List<List<File>> groups) {
        List<File> files = new ArrayList<File>();
        adapter = new FileAdapter(this, files);
        for (List<File> group : groups) {
            files.addAll(group);
            // subList(1, size) skips the first, largest picture, which stays unchecked; every
            // group has at least two pictures, so this never comes out empty.
            for (File similar : group.subList(1, group.size())) {
                adapter.getChecked().add(similar);
                found++;
                foundSize += similar.length();
            }
        }
        ((ListView) findViewById(R.id.file_list)).setAdapter(adapter);
        ((TextView) findViewById(R.id.file_header)).setText(
                getString(R.string.similar_found, found, SizeFormatter.formatSizewithUnit(foundSize)));
        store(found, foundSize);
    }

    private void store(int count, long size) {
        ((ApplicationEx) getApplication()).getGlobalSettingPreference().edit()
                .putInt("similar_picture_frequency", count)
                .putLong("similar_picture_total_size", size).apply();
    }

    private void delete() {
        if (adapter == null || adapter.getChecked().isEmpty()) {
            return;
        }
        SharedPreferences settings = ((ApplicationEx) getApplication()).getGlobalSettingPreference();
        boolean toRecycleBin = settings.getBoolean("recycle_bin", false);
        long freed = 0;
        int deleted = 0;
        for (File picture : adapter.getChecked()) {
            // Length is read before removal, while the file still has it.
            long size = picture.length();
            // A failed delete or recycle adds neither bytes nor count.
            if (toRecycleBin ? FileRecycleActivity.recycle(this, picture) : picture.delete()) {
                freed += size;
                deleted++;
            }
        }
        // Stores what is left of the found pictures; the floor of 0 keeps both values from going
        // negative, e.g. 3 found and 4 deleted store 0.
        store(Math.max(found - deleted, 0), Math.max(foundSize - freed, 0));
        Intent intent = new Intent(this, SimilarResultActivity.class);
        // Copies the extras this screen was started with before setting the mode and "results".
        intent.putExtras(getIntent());
        intent.putExtra("result_mode", 5);
        intent.putExtra("results", freed);
        startActivity(intent);
        finish();
    }
}
