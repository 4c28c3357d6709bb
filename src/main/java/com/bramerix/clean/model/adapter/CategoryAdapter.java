/*
 * A list adapter over one group of apps. Each row reuses the uninstall row layout through
 * AppAdapter.AppRows, with the tick hidden and the size as the detail line; a tap hands that row's
 * app to the listener.
 */
package com.bramerix.clean.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.util.SizeFormatter;
import com.mera.eomqi.supercleaner.R;

import java.util.List;

/**
 * The apps of one usage group (rarely, occasionally or commonly used); a tap opens the app.
 */
public class CategoryAdapter extends BaseAdapter {

    public interface OnItemClickedListener {
        void OnItemClicked(AppInfo appInfo);
    }

    private final Context context;
    private final List<AppInfo> apps;
    private final OnItemClickedListener listener;

    public CategoryAdapter(Context context, List<AppInfo> apps, OnItemClickedListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused.
        // CategoryListAdapter passes null here anyway.
        View view = LayoutInflater.from(context).inflate(R.layout.item_uninstall_app, parent, false);
        final AppInfo app = apps.get(position);
        AppAdapter.AppRows.bind(context, view, app, SizeFormatter.formatSizewithUnit(app.getSize()));
        view.findViewById(R.id.app_check).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing.
                if (listener != null) {
                    listener.OnItemClicked(app);
                }
            }
        });
        return view;
    }
}
