/*
 * A list adapter over a caller-owned list of apps. The tick state lives on each AppInfo, so it
 * survives row recycling and drives getSelectedList. The list-changing and sort methods do not
 * notify the list; callers must call notifyDataSetChanged themselves. Row filling is shared with
 * CategoryAdapter through AppRows.
 */
package com.bramerix.clean.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.util.AppIconUtils;
import com.bramerix.util.DateStringUtil;
import com.bramerix.util.SizeFormatter;
import com.mera.eomqi.supercleaner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of the uninstall page, each with a tick to pick it. What a row tells under the name
 * follows the sort: 0 size, 1 time in use, 2 last update, 3 size, 4 mobile data used.
 */
public class AppAdapter extends BaseAdapter {
    private final Context context;
    private List<AppInfo> contents;
    private int sortType;

    public AppAdapter(Context context, List<AppInfo> contents, ListView listView) {
        this.context = context;
        this.contents = contents;
    }

    /**
     * The new sort changes only the detail line, and only for rows drawn after
     * notifyDataSetChanged.
     */
    public void setSort_type(int sortType) {
        this.sortType = sortType;
    }

    public List<AppInfo> getSelectedList() {
        List<AppInfo> selected = new ArrayList<AppInfo>();
        // The selected apps keep the list's order, and a new list is built on each call.
        for (AppInfo app : contents) {
            if (app.isChecked()) {
                selected.add(app);
            }
        }
        return selected;
    }

    /** Adds the app unless it is listed; true when it was added. */
    public boolean addItem(AppInfo app) {
        // The duplicate test uses AppInfo's own equality.
        if (contents.contains(app)) {
            return false;
        }
        contents.add(app);
        return true;
    }

    public List<AppInfo> getContents() {
        return contents;
    }

    public void setContents(List<AppInfo> contents) {
        this.contents = contents;
    }

    public long getTotalSize() {
        long total = 0;
        for (AppInfo app : contents) {
            // Sizes are summed into a long; an empty list gives 0.
            total += app.getSize();
        }
        return total;
    }

    /** Removes the app of the package ("package:" prefix allowed); the removed app, or null. */
    public AppInfo removeItemByPkgName(String packageName) {
        // The prefix is 8 characters long, so "package:com.x" is matched as "com.x". Only the
        // first app with that package is removed.
        String pkg = packageName.startsWith("package:") ? packageName.substring(8) : packageName;
        for (int i = 0; i < contents.size(); i++) {
            if (pkg.equals(contents.get(i).getPkgName())) {
                return contents.remove(i);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_uninstall_app, parent, false);
        final AppInfo app = contents.get(position);
        AppRows.bind(context, view, app, detail(app));
        CheckBox check = (CheckBox) view.findViewById(R.id.app_check);
        // The listener is cleared before setting the tick. Otherwise a recycled row's old listener
        // would write this app's state onto the app it showed before.
        check.setOnCheckedChangeListener(null);
        check.setChecked(app.isChecked());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                app.setChecked(checked);
            }
        });
        return view;
    }

    private String detail(AppInfo app) {
        switch (sortType) {
            case 1:
                // Usage time is in milliseconds and divided down to whole minutes. For example,
                // 150000 gives 2.
                return context.getString(R.string.app_usage_minutes, app.getUsageTime() / 60000L);
            case 2:
                return DateStringUtil.getTimeString(app.getLastUpdateTime(), "yyyy-MM-dd");
            case 4:
                return SizeFormatter.formatSizewithUnit(app.getAppConsumption());
            // Sort types 0 and 3, and any value not listed, show the app's size.
            default:
                return SizeFormatter.formatSizewithUnit(app.getSize());
        }
    }

    /** Fills an app row: icon, name and the line under it. */
    static final class AppRows {
        static void bind(Context context, View view, AppInfo app, String detail) {
            ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
            // The app's own icon is used when it has one; otherwise the icon is looked up by
            // package name.
            icon.setImageDrawable(app.icon != null ? app.icon
                    : AppIconUtils.getPackageIcon(context, app.getPkgName()));
            ((TextView) view.findViewById(R.id.app_name)).setText(app.getName());
            ((TextView) view.findViewById(R.id.app_detail)).setText(detail);
        }
    }
}
