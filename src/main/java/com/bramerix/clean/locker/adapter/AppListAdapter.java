/*
 * Builds the rows for choosing which launchable apps to lock. loaddatas queries the launcher
 * activities and marks each app checked if it is in the stored locked list. It splits the apps
 * into an important and an other section, each headed by a title row, then sorts within sections.
 * toggle writes straight through AppLockManager.setLocked, so the checked flags and the stored
 * list stay in step. The listener hears onLoadComplete after each load and onDirtyStateChanged
 * after each toggle.
 */
package com.bramerix.clean.locker.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.clean.locker.util.AppLockManager;
import com.mera.eomqi.supercleaner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The launchable apps, for the user to pick those to lock: the important ones (messages, photos,
 * social apps, settings, the package installer) under their own title, then the others.
 */
public class AppListAdapter extends BaseAdapter {

    /** Apps that hold private data or can undo the lock: offered first. */
    private static final List<String> IMPORTANT_PACKAGES = Arrays.asList(
            "com.android.packageinstaller", "com.google.android.packageinstaller",
            "com.android.settings", "com.android.mms", "com.google.android.apps.messaging",
            "com.android.contacts", "com.google.android.contacts", "com.android.gallery3d",
            "com.google.android.apps.photos", "com.android.email", "com.google.android.gm",
            "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android",
            "com.twitter.android", "org.telegram.messenger", "com.skype.raider", "com.viber.voip",
            "com.tencent.mm", "com.snapchat.android", "com.android.vending");

    /**
     * Both callbacks run on whichever thread calls loaddatas or toggle.
     */
    public interface OnEventListener {
        void onDirtyStateChanged(boolean dirty);

        void onLoadComplete();
    }

    private final Context context;
    private final PackageManager pm;
    private final List<AppItem> items = new ArrayList<AppItem>();
    private OnEventListener listener;

    public AppListAdapter(Context context, int mode) {
        this.context = context;
        this.pm = context.getPackageManager();
    }

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    /** The important apps that are installed and not locked yet. */
    public ArrayList<AppItem> getImportanceApp() {
        ArrayList<AppItem> important = new ArrayList<AppItem>();
        Collection<String> locked = AppLockManager.getLockedApps(context);
        // The order follows the package manager's query, not IMPORTANT_PACKAGES. The items are
        // fresh, with checked left false.
        for (AppItem item : launchableApps()) {
            if (IMPORTANT_PACKAGES.contains(item.packageName) && !locked.contains(item.packageName)) {
                important.add(item);
            }
        }
        return important;
    }

    public void loaddatas() {
        List<AppItem> important = new ArrayList<AppItem>();
        List<AppItem> others = new ArrayList<AppItem>();
        Collection<String> locked = AppLockManager.getLockedApps(context);
        for (AppItem item : launchableApps()) {
            // checked mirrors the stored lock state; sort then uses it to put locked apps first.
            item.checked = locked.contains(item.packageName);
            (IMPORTANT_PACKAGES.contains(item.packageName) ? important : others).add(item);
        }
        // items is rebuilt only once both lists are complete, and the listener fires after the
        // sort.
        items.clear();
        addSection(R.string.applock_important_apps, important);
        addSection(R.string.applock_other_apps, others);
        sort();
        if (listener != null) {
            listener.onLoadComplete();
        }
    }

    private void addSection(int titleResId, List<AppItem> apps) {
        // An empty section adds no title. With no important apps installed, the list starts with
        // the other-apps title.
        if (!apps.isEmpty()) {
            items.add(new AppItem(null, context.getString(titleResId)));
            items.addAll(apps);
        }
    }

    private List<AppItem> launchableApps() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppItem> apps = new ArrayList<AppItem>();
        // A package with several launcher activities appears once, under its first activity's
        // label. This app itself is never offered.
        List<String> seen = new ArrayList<String>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!pkg.equals(context.getPackageName()) && !seen.contains(pkg)) {
                seen.add(pkg);
                apps.add(new AppItem(pkg, String.valueOf(info.loadLabel(pm))));
            }
        }
        return apps;
    }

    /** Locks or unlocks the app, and stores the choice. */
    public void toggle(AppItem item) {
        // The flag flips before the write, so setLocked stores the new state. The row keeps its
        // place until sort is called again.
        item.checked = !item.checked;
        AppLockManager.setLocked(context, item.packageName, item.checked);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDirtyStateChanged(true);
        }
    }

    /** Within each section, locked apps first, then by name. */
    public void sort() {
        // start holds the index of the latest title row. Each run of app rows after it, up to the
        // next title or the end, is sorted on its own. For [T1,a,b,T2,c], i=3 sorts indexes 1–2,
        // then i=5 sorts index 4. When items is empty the loop never runs.
        int start = 0;
        for (int i = 1; i <= items.size(); i++) {
            if (i == items.size() || !items.get(i).isApp()) {
                // start + 1 skips the title row itself. This relies on index 0 always being a
                // title, which addSection ensures.
                Collections.sort(items.subList(start + 1, i), new Comparator<AppItem>() {
                    @Override
                    public int compare(AppItem a, AppItem b) {
                        if (a.checked != b.checked) {
                            return a.checked ? -1 : 1;
                        }
                        return a.label.compareToIgnoreCase(b.label);
                    }
                });
                start = i;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever sort reorders the rows.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Apps use type 0 and titles type 1, so the list recycles a view only into a row of the
        // same kind; the casts in getView depend on this.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isApp() ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).isApp();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItem item = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (!item.isApp()) {
            // The title layout's root view must itself be a TextView.
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.applist_section_title, parent, false);
            ((TextView) view).setText(item.label);
            return view;
        }
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.applist_item, parent, false);
        ((ImageView) view.findViewById(R.id.applist_item_icon)).setImageDrawable(item.getIcon(pm));
        ((TextView) view.findViewById(R.id.applist_item_name)).setText(item.label);
        ((CheckBox) view.findViewById(R.id.applist_item_image)).setChecked(item.checked);
        return view;
    }
}
