/*
 * Lists files as tickable rows in the uninstall-app row layout. Each row shows a downscaled
 * thumbnail when the file decodes as a picture, or a fixed icon otherwise, then the name, size and
 * modification time. Ticks are kept in a set owned by the adapter rather than by the views, so
 * recycled rows still show the right state, and callers read that set through getChecked.
 */
package com.bramerix.clean.model.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.util.DateStringUtil;
import com.bramerix.util.SizeFormatter;
import com.mera.eomqi.supercleaner.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Files with a tick each: a thumbnail for pictures, the name, and the size and date under it.
 */
public class FileAdapter extends BaseAdapter {
    private final Context context;
    private final List<File> files;
    /**
     * Ticked files compared by File equality; each row reads its tick from here, so the tick
     * survives view recycling.
     */
    private final Set<File> checked = new HashSet<File>();

    public FileAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    /** The ticked files; ticking and unticking rows changes it. */
    public Set<File> getChecked() {
        // Returns the live set, not a copy, so changes the caller makes show on the rows at the
        // next getView.
        return checked;
    }

    /** The picture scaled down by a power of two to about size pixels across, or null. */
    public static Bitmap decodeScaled(File file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave the longer side at
        // least size. For a 1000-pixel side and size 96: 500, 250 and 125 pass, 62 fails, so
        // inSampleSize is 8 and the result is about 125 pixels across.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_uninstall_app, parent, false);
        final File file = files.get(position);
        // A null result means the file did not decode as a picture, and the fixed icon is used
        // instead.
        Bitmap thumbnail = decodeScaled(file, 96);
        ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
        if (thumbnail != null) {
            icon.setImageBitmap(thumbnail);
        } else {
            icon.setImageResource(R.drawable.download_manager);
        }
        ((TextView) view.findViewById(R.id.app_name)).setText(file.getName());
        ((TextView) view.findViewById(R.id.app_detail)).setText(SizeFormatter.formatSizewithUnit(file.length())
                + "  " + DateStringUtil.getTimeString(file.lastModified(), "yyyy-MM-dd HH:mm"));
        CheckBox check = (CheckBox) view.findViewById(R.id.app_check);
        // Detaches the recycled view's old listener first; otherwise setChecked would fire it and
        // add or remove the previous row's file.
        check.setOnCheckedChangeListener(null);
        check.setChecked(checked.contains(file));
        // The listener captures this row's file, so a toggle edits the shared set for exactly that
        // file.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    checked.add(file);
                } else {
                    checked.remove(file);
                }
            }
        });
        return view;
    }
}
