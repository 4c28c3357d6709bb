/*
 * Builds, from the app list carried by an AppsLoadedEvent, the subset that may live on external
 * storage but is still internal, and shows its count and rows. The bus registration in onCreate
 * and removal in onDestroy bound the period in which events arrive. The handler writes into the
 * view inflated in onCreateView, so rootView must be set before an event is delivered. Each event
 * rebuilds the count text and the adapter from scratch.
 */
package com.bramerix.clean.deviceinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerix.clean.activity.ApkManagerActivity;
import com.bramerix.clean.model.adapter.CategoryAdapter;
import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.clean.model.event.AppsLoadedEvent;
import com.bramerix.util.StorageInfo;
import com.mera.eomqi.supercleaner.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The app manager's "Move to SD" page: of the user apps the uninstall page listed, the ones whose
 * install location allows external storage and that are not there yet. A tap opens the app's
 * settings page, where the system moves it.
 */
public final class Move2SDFragment extends BaseFragment {

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the uninstall page starts its scan, so the list is not missed.
        EventBus.getDefault().register(this);
        ((ApkManagerActivity) getActivity()).setMove2SDRegisterFinish(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_move_sd, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread by its method name. It builds the movable list first,
     * then replaces the count text and the list adapter.
     */
    public void onEventMainThread(AppsLoadedEvent event) {
        PackageManager pm = getActivity().getPackageManager();
        List<AppInfo> movable = new ArrayList<AppInfo>();
        for (AppInfo app : event.getMessage()) {
            try {
                PackageInfo info = pm.getPackageInfo(app.getPkgName(), 0);
                // AUTO or PREFER_EXTERNAL allows external storage, and a clear
                // FLAG_EXTERNAL_STORAGE bit means the app is still internal. For example, a
                // preferExternal app already on the SD card has the flag set and is skipped.
                if ((info.installLocation == PackageInfo.INSTALL_LOCATION_AUTO
                        || info.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL)
                        && (info.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
                    movable.add(app);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Uninstalled since the scan: nothing to move.
            }
        }
        ((TextView) rootView.findViewById(R.id.move_sd_text)).setText(movable.isEmpty()
                ? getString(R.string.move_sd_none) : getString(R.string.move_sd_count, movable.size()));
        ((ListView) rootView.findViewById(R.id.move_sd_list)).setAdapter(new CategoryAdapter(getActivity(), movable,
                new CategoryAdapter.OnItemClickedListener() {
                    @Override
                    public void OnItemClicked(AppInfo appInfo) {
                        // Passes the tapped package to StorageInfo.forceStopApp with false; this
                        // class does not move the app itself.
                        StorageInfo.forceStopApp(getActivity(), appInfo.getPkgName(), false);
                    }
                }));
    }

    @Override
    public void addTouchViews() {
    }

    @Override
    public void removeTouchViews() {
    }
}
