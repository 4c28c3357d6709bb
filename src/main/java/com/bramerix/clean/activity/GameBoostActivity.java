/*
 * Shows the user's chosen games in a grid, keeps that list as JSON in the global settings
 * preferences, and opens a boost screen when a game is tapped. The boostedGames list of AppItem
 * entries is filled by loadGames, changed by addGame and the delete listener, then sorted and
 * redrawn by refreshGrid and written back by saveGames. viewMode (NORMAL, EDITING, IDLE) decides
 * whether a tap on a cell boosts or deletes, and setMode redraws the grid on each change. EventBus
 * events add games, either scanned ones on the first run or ones added by other screens. When the
 * accessibility service is off, a permission dialog starts a background thread that polls until
 * the service is on and then resumes the boost.
 */
package com.bramerix.clean.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.manager.AdPriorityManager;
import com.bramerix.clean.helper.GameChecker;
import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.clean.model.callback.GameBoostCallback;
import com.bramerix.clean.model.event.AccessibilityCheckEvent;
import com.bramerix.clean.model.event.AppInstalledEvent;
import com.bramerix.clean.model.event.AppScannedEvent;
import com.bramerix.clean.model.event.BoostDataChangedEvent;
import com.bramerix.clean.model.event.ClearRecentEvent;
import com.bramerix.clean.model.event.DelayedRefreshEvent;
import com.bramerix.clean.model.event.GameAddedEvent;
import com.bramerix.clean.model.event.HomeKeyEvent;
import com.bramerix.clean.service.AppService;
import com.bramerix.clean.service.accessibility.PowerAccessibilityService;
import com.bramerix.clean.view.MyGridView;
import com.bramerix.clean.view.dialog.PermissionDialog;
import com.bramerix.util.AppIconUtils;
import com.bramerix.util.ChannelUtils;
import com.bramerix.util.DpUtil;
import com.bramerix.util.ImageLoader;
import com.bramerix.util.StorageInfo;
import com.bramerix.util.fontIcon.FontIconDrawable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏加速
 */
public class GameBoostActivity extends BaseActivity {
    /**
     * onOK opens GetPermissionBackActivity, then starts a thread that polls
     * PowerAccessibilityService.isEnabled in a loop for as long as watching is true. When the
     * service reports enabled, the thread opens the same activity for result code 0, and
     * onActivityResult maps that code to onPowerBoost. The loop also ends when watching is cleared
     * by onResume, onBackPressed, onDestroy, a home key press or an AccessibilityCheckEvent that
     * is not shown.
     */
    PermissionDialog.PermissionDialogListener permissionListener = new PermissionDialog.PermissionDialogListener() {
        @Override
        public void onOK() {
            Intent intent = new Intent(GameBoostActivity.this, GetPermissionBackActivity.class);
            intent.putExtra(GetPermissionBackActivity.openExtra, 2);
            intent.putExtra(GetPermissionBackActivity.fromExtra, "GameBoostActivity");
            startActivity(intent);

            // A new watcher is created only when there is none or the previous one has already
            // exited, so two loops never poll at once.
            if (accessibilityThread == null || !accessibilityThread.isAlive()) {
                // Set before the thread starts so that its first check of the loop condition
                // passes.
                watching = true;
                accessibilityThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (watching) {
                            boolean opened = PowerAccessibilityService.isEnabled(getApplicationContext());
                            if (opened) {
                                // Cleared before the launch so the loop exits after this pass and
                                // the activity is started only once.
                                watching = false;

                                Intent intent = new Intent(GameBoostActivity.this, GetPermissionBackActivity.class);
                                intent.putExtra(GetPermissionBackActivity.openExtra, 2);
                                intent.putExtra(GetPermissionBackActivity.fromExtra, "GameBoostActivity");
                                // NO_HISTORY keeps the returned screen off the back stack, and
                                // CLEAR_TOP reuses an instance already on the stack instead of
                                // stacking a second one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                                // Request code 0 is the only code onActivityResult handles.
                                startActivityForResult(intent, 0);
                            }
                        }
                    }
                });
                accessibilityThread.start();
            }

        }

        // Cancelling just dismisses the dialog: no boost starts and no watcher thread is created.
        @Override
        public void onCancel() {

        }
    };

    /**
     * Only EDITING changes how cells are bound: NORMAL and IDLE both bind the boost listener and
     * hide the delete badge.
     */
    interface ViewMode {
        public static final int NORMAL = 1; //正常模式
        public static final int EDITING = 2; //编辑模式
        public static final int IDLE = 3; //空闲模式
    }

    /**
     * SHORTCUT evaluates to DEFAULT + 1, which is 2.
     */
    interface InitialMode {
        public static final int DEFAULT = 1;
        public static final int SHORTCUT = InitialMode.DEFAULT + 1;
    }

    /**
     * Holds one grid cell's child views and is stored as the cell's tag, so a recycled cell is
     * rebound without repeating findViewById.
     */
    private static final class ViewHolder {
        ImageView iconView;
        ImageView deleteView;
        TextView nameView;
        TextView launchView;
        RelativeLayout root;
    }

    /**
     * One game in the grid. Items sort by title ignoring case, so every item must have a non-null
     * title or sorting throws a NullPointerException.
     */
    public final class AppItem implements Comparable<AppItem> {
        String packageName;
        String title;
        Drawable icon;
        Date launchDate;

        @Override
        public int compareTo(AppItem another) {
            // Both titles are lowercased first, so "apple" sorts before "Zed" even though 'Z'
            // comes before 'a' in plain String order.
            return this.title.toLowerCase().compareTo(another.title.toLowerCase());
        }
    }

    private AppEventsLogger logger;
    private AQuery viewQuery;
    private Dialog shortcutDialog;
    /**
     * Read from the "gameboost_manage_mode" extra. It is passed on to GameBoostListActivity and
     * chooses which launch event onStart logs.
     */
    private boolean manageMode = false;

    /**
     * Read by getView and the touch handlers. Change it through setMode so the grid is redrawn to
     * match.
     */
    int viewMode = ViewMode.NORMAL;
    private int initialMode = InitialMode.DEFAULT;
    /**
     * Package of the last game tapped. onPowerBoost reuses it after permission is granted, and it
     * stays empty until the first tap.
     */
    private String launchedPackage = "";

    /**
     * Replaced in onCreate by the stored "gameboost_firstrun" flag, which is true only for the
     * first onCreate ever. While it is true, scanned games are added automatically and
     * BoostDataChangedEvent triggers a save.
     */
    private boolean firstRun = true;
    /**
     * Passed to GameBoostListActivity as "showcreateshortcut". It becomes false once a shortcut is
     * created from this screen.
     */
    private boolean showShortcut = true;

    private StorageInfo appHelper;

    private MyGridView gameGrid;
    /**
     * Raw lists: boostedGames holds AppItem and recentGames holds the AppInfo messages from scan
     * events, and each element is cast back to that type when read.
     */
    private List boostedGames;
    private List recentGames;

    private ApplicationEx app;

    /**
     * Posts ClearRecentEvent after emptying the local list so other subscribers can reset their
     * own recent data.
     */
    private void clearRecent() {
        recentGames.clear();
        EventBus.getDefault().post(new ClearRecentEvent());
    }

    /**
     * The grid is redrawn only when the mode really changes, so repeated calls with the current
     * mode do no work.
     */
    private void setMode(int mode) {
        if (viewMode != mode) {
            viewMode = mode;
            refreshGrid();
        }
    }

    /**
     * Manage mode starts IDLE and shows a back button. Otherwise the screen starts NORMAL with the
     * button hidden. Called from onCreate and onNewIntent.
     */
    private void applyIntent(Intent intent) {
        manageMode = intent.getBooleanExtra("gameboost_manage_mode", false);
        if (manageMode) {
            setMode(ViewMode.IDLE);
            viewQuery.id(R.id.font_icon_back).image(FontIconDrawable.inflate(this, R.xml.font_icon40));
            // AQuery finds the handler by method name, so onBack must stay public and take a
            // single View.
            viewQuery.id(R.id.imgReturn).clicked(this, "onBack").visible();
        } else {
            setMode(ViewMode.NORMAL);
            viewQuery.id(R.id.imgReturn).gone();
        }
    }

    /**
     * Ignores a null package, one already in the list and one with no launch intent. Otherwise it
     * adds an item stamped with the current time, redraws and saves. Any exception from the
     * lookups is printed and swallowed.
     */
    private void addGame(String packageName) {
        try {
            if (packageName != null) {
                if (isGameAdded(packageName) == false) {
                    PackageManager pm = getPackageManager();
                    // Only packages with a launcher entry are added.
                    if (pm.getLaunchIntentForPackage(packageName) != null) {
                        AppItem item = new AppItem();
                        item.packageName = packageName;
                        item.title = StorageInfo.getNameByPackage(GameBoostActivity.this, packageName);
                        item.icon = AppIconUtils.getPackageIcon(this, packageName);
                        item.launchDate = new Date(System.currentTimeMillis());
                        boostedGames.add(item);
                        refreshGrid();
                        saveGames();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Not cancelable, so the user must choose OK or cancel. The dialog is skipped while the
     * activity is finishing, because showing a dialog on a finishing window can fail.
     */
    private void showPermissionDialog() {
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.setCancelable(false);
        dialog.setListener(permissionListener);
        if (isFinishing() == false) {
            dialog.show();
        }
    }

    /**
     * Linear scan by package name. A null package is never reported as added.
     */
    private boolean isGameAdded(String packageName) {
        if (packageName != null) {
            for (Iterator it = boostedGames.iterator(); it.hasNext(); ) {
                AppItem item = (AppItem) it.next();
                if (item.packageName.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Acts only once per installation: the "gameboost_shortcut_created" flag is committed before
     * the broadcast is sent, so every later call skips the whole block. The shortcut opens
     * GameBoostShortcutActivity with "gameboost_work_mode" set to false.
     */
    private void createShortcut() {
        SharedPreferences sp = app.getGlobalSettingPreference();
        boolean created = sp.getBoolean("gameboost_shortcut_created", false);

        if (created == false) {

            showShortcut = false;
            sp.edit().putBoolean("gameboost_shortcut_created", true).commit();

            Intent shortcut = new Intent(Intent.ACTION_MAIN);
            String className = GameBoostShortcutActivity.class.getName();
            shortcut.setClassName(GameBoostActivity.this, className);
            shortcut.putExtra("gameboost_work_mode", false);
            shortcut.setAction(Intent.ACTION_MAIN);
            shortcut.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // The launcher's install-shortcut broadcast. The "duplicate" extra set to false asks
            // the launcher not to add a second copy.
            Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_shortcut);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
            addIntent.putExtra("duplicate", false);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.games));
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            sendBroadcast(addIntent);
        }
    }

    /**
     * A null listener throws at once on the caller's thread. Otherwise the check runs on a new
     * thread, and the listener is also called on that thread, so a UI caller must move its work to
     * the main thread itself.
     */
    public static void checkGameBoost(Context context, GameBoostCallback listener) throws Exception {
        if (listener == null) {
            throw new Exception("Listener is not set");
        }

        new GameCheckThread(context, listener).start();
    }

    /**
     * Collects every installed package that GameChecker reports as a game, then shuffles them. It
     * reports true only if at least one game was found and no shortcut has been created yet.
     * Example: with 3 games and the flag false, it reports true with the 3 names shuffled. With
     * the flag true, it reports false but still passes the list.
     */
    final static class GameCheckThread extends Thread {

        GameBoostCallback listener;
        Context context;

        public GameCheckThread(Context context, GameBoostCallback listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void run() {
            if (listener != null) {
                boolean shouldShow = false;
                ApplicationEx app = ApplicationEx.getInstance();
                List list = new ArrayList();

                try {
                    // If an exception is thrown partway through, the games collected so far are
                    // kept and still reported.
                    Iterator iterator = app.getInstallAppMap().keySet().iterator();
                    while (iterator.hasNext()) {
                        String packageName = (String) iterator.next();
                        if (GameChecker.isGame(context, packageName)) {
                            shouldShow = true;
                            list.add(packageName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Seeding from nanoTime gives a different order on each call.
                long seed = System.nanoTime();
                Collections.shuffle(list, new Random(seed));

                boolean created = app.getGlobalSettingPreference().getBoolean("gameboost_shortcut_created", false);

                listener.shouldShowGameBoost(shouldShow && !created, list);
            }
        }
    }

    /**
     * Does nothing when the package has no launch intent. Exceptions are printed and swallowed.
     */
    public static void startAppByPackageName(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from the "boost_games" JSON array, which holds objects with "package" and
     * "time" fields. Entries for apps that are no longer installed are dropped. A parse error
     * stops the loop but keeps the entries read before it. Example:
     * [{"package":"a","time":1000},{"package":"b","time":2000}] with b uninstalled gives a list
     * with only a, dated 1000 ms after the epoch.
     */
    private void loadGames() {
        SharedPreferences sp = app.getGlobalSettingPreference();
        String json = sp.getString("boost_games", "");

        // Cleared first so that the repeated calls from onNewIntent do not add duplicates.
        boostedGames.clear();
        if (TextUtils.isEmpty(json) == false) {
            try {

                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    String packageName = jo.getString("package");
                    //如果是被删除了就不要显示了
                    if (StorageInfo.isAppInstalled(this, packageName) == true) {

                        Date launchDate = new Date(jo.getLong("time"));

                        AppItem item = new AppItem();
                        item.packageName = packageName;
                        item.title = StorageInfo.getNameByPackage(GameBoostActivity.this, packageName);
                        item.icon = AppIconUtils.getPackageIcon(this, item.packageName);
                        item.launchDate = launchDate;
                        boostedGames.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The grid is made visible here, and refreshGrid then hides it again if the list is empty.
        viewQuery.id(R.id.boost_games).visible();

        refreshGrid();
    }

    /**
     * Writes each item except the "appadditem" placeholder as its package and its launch time in
     * epoch milliseconds. Every item must have a launchDate. commit writes synchronously.
     */
    private void saveGames() {
        JSONArray array = new JSONArray();


        try {
            for (Iterator it = boostedGames.iterator(); it.hasNext(); ) {
                AppItem item = (AppItem) it.next();
                if (item.packageName.equals("appadditem") == false) {
                    JSONObject jo = new JSONObject();
                    jo.put("package", item.packageName);
                    jo.put("time", item.launchDate.getTime());
                    array.put(jo);
                }
            }

            String json = array.toString();

            SharedPreferences sp = app.getGlobalSettingPreference();
            sp.edit().putString("boost_games", json).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled in onCreate from AdPriorityManager for "GAME_BOOST_TOP", with a two-entry default
     * when that lookup gives nothing.
     */
    private List priorityList;

    /**
     * Sorts by title before notifying the adapter, so positions in getView follow that order. It
     * also updates the count label and hides the grid when the list is empty. It touches views, so
     * it must run on the main thread.
     */
    private void refreshGrid() {
        Collections.sort(boostedGames);
        adapter.notifyDataSetChanged();
        viewQuery.id(R.id.tvGameCount).text(boostedGames.size() + "");

        if (boostedGames.size() > 0) {
            gameGrid.setVisibility(View.VISIBLE);
        } else {
            gameGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Reads boostedGames directly, so every change to the list must be followed by refreshGrid
     * before the next layout.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return boostedGames.size();
        }

        @Override
        public Object getItem(int position) {
            return boostedGames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // The clicked view's tag is the AppItem set in getView. Only the first entry with that
        // package is removed. The grid is then redrawn and saved, and an AppInstalledEvent for the
        // package is posted.
        private OnClickListener deleteListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppItem item = (AppItem) v.getTag();

                String pkg = item.packageName;
                if (pkg != null) {
                    for (Iterator it = boostedGames.iterator(); it.hasNext(); ) {
                        AppItem taskItem = (AppItem) it.next();
                        if (taskItem.packageName.equals(pkg)) {
                            // The break is needed: removing through the list while its iterator is
                            // open would make the next it.next() throw
                            // ConcurrentModificationException.
                            boostedGames.remove(taskItem);
                            break;
                        }
                    }
                    refreshGrid();
                    saveGames();
                    EventBus.getDefault().post(new AppInstalledEvent(pkg));
                }
            }
        };

        // Stores the tapped package in launchedPackage and then picks a path. If
        // PowerBoostActivity is supported and the service is on, it opens PowerBoostActivity. If
        // it is supported but the service is off, it shows the permission dialog, and the stored
        // package lets onPowerBoost finish the job later. If it is not supported, it opens the
        // full-screen activity.
        private OnClickListener boostListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppItem item = (AppItem) v.getTag();

                final String pkg = item.packageName;
                FlurryAgent.logEvent("游戏加速-启动游戏");
                launchedPackage = pkg;
                if (PowerBoostActivity.isSupport() == true) {
                    boolean open = PowerAccessibilityService.isEnabled(GameBoostActivity.this);
                    if (open) {

                        Intent intent = new Intent(GameBoostActivity.this, PowerBoostActivity.class);
                        intent.putExtra("boost_game", true);

                        //如果从游戏加速窗口选择的话，需要传递游戏的包名
                        intent.putExtra("gamepackage", pkg);
                        startActivity(intent);
                    } else {
                        showPermissionDialog();
                    }
                } else {
                    Intent intent = new Intent(GameBoostActivity.this, GameBoostFullScreenActivity.class);
                    intent.putExtra("gamepackage", pkg);
                    startActivity(intent);
                }
            }
        };

        // Same steps as onAddGame: leave editing, then open the game list with the manage and
        // shortcut flags.
        private OnClickListener addListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(ViewMode.NORMAL);
                Intent intent = new Intent(GameBoostActivity.this, GameBoostListActivity.class);
                intent.putExtra("gameboost_manage_mode", manageMode);
                intent.putExtra("showcreateshortcut", showShortcut);
                startActivity(intent);
            }
        };

        // Any long press enters editing. Returning false leaves the long press unconsumed.
        private OnLongClickListener longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setMode(ViewMode.EDITING);
                return false;
            }
        };

        // Every bind resets the tags, listeners and label, because a recycled cell still carries
        // the previous item's state. The "appadditem" placeholder only has its child views hidden.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.gameboost_grid_item, parent, false);

                ViewHolder holder = new ViewHolder();
                holder.root = (RelativeLayout) convertView.findViewById(R.id.pnlGameCell);
                holder.iconView = (ImageView) convertView.findViewById(R.id.process_icon);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.item_delete);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_processname);
                holder.launchView = (TextView) convertView.findViewById(R.id.btnLaunch);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            AppItem item = (AppItem) boostedGames.get(position);
            if (item.packageName.equals("appadditem") == false) {
                if (item == null) {
                    //不存在
                    holder.iconView.setImageResource(android.R.drawable.sym_def_app_icon);
                } else {
                    ImageView imageView = holder.iconView;
                    // Cleared first so the recycled cell shows nothing of the previous game's
                    // icon.
                    imageView.setBackgroundDrawable(null);
                    imageView.setImageBitmap(null);
                    // The loader is keyed by package name and asked for a square 36 dp on a side,
                    // converted to pixels. If it returns no bitmap, the platform's default app
                    // icon is used.
                    Bitmap bitmap = ImageLoader.getInstance().loadImage(item.packageName, GameBoostActivity.this, DpUtil.dpToPx(GameBoostActivity.this, 36), DpUtil.dpToPx(GameBoostActivity.this, 36));
                    if (bitmap == null) {
                        imageView.setImageResource(android.R.drawable.sym_def_app_icon);
                    } else {
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }

                holder.nameView.setText(item.title);


                // The delete badge is visible only in EDITING.
                if (viewMode == ViewMode.EDITING) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                }

                // The badge always deletes, whatever the mode, so it gets the item tag on every
                // bind.
                holder.deleteView.setTag(item);
                holder.deleteView.setOnClickListener(deleteListener);

                // In EDITING, a tap on the icon or the launch label deletes and the root and name
                // ignore taps. In any other mode all four start a boost. The label text changes to
                // match.
                if (viewMode == ViewMode.EDITING) {
                    holder.iconView.setOnClickListener(deleteListener);
                    holder.launchView.setOnClickListener(deleteListener);
                    holder.root.setOnClickListener(null);
                    holder.nameView.setOnClickListener(null);
                    holder.launchView.setText(getString(R.string.delete));
                } else {
                    holder.iconView.setOnClickListener(boostListener);
                    holder.nameView.setOnClickListener(boostListener);
                    holder.root.setOnClickListener(boostListener);
                    holder.launchView.setOnClickListener(boostListener);
                    holder.launchView.setText(getString(R.string.boost));
                }

                holder.iconView.setTag(item);
                holder.launchView.setTag(item);
                holder.root.setTag(item);
                holder.nameView.setTag(item);

                // Long-press listeners are bound in every mode, so a long press is always a way
                // into editing.
                holder.iconView.setOnLongClickListener(longClickListener);
                holder.nameView.setOnLongClickListener(longClickListener);
                holder.root.setOnLongClickListener(longClickListener);
            } else {
                // INVISIBLE rather than GONE keeps the placeholder cell's size in the grid.
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.nameView.setVisibility(View.INVISIBLE);
                holder.launchView.setVisibility(View.INVISIBLE);
                holder.deleteView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

    };

    /**
     * Volatile because it is written on the main thread and in the receiver but read in the
     * polling thread's loop. Without it, that loop might never see the stop.
     */
    private volatile boolean watching = false;
    private Thread accessibilityThread;

    /**
     * Request code 0 comes from the polling thread. The result code is ignored, and onPowerBoost
     * shows the dialog again if the permission is still off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                onPowerBoost(null);
                break;
        }
    }

    /**
     * Bound by name to pnlAddGame in onCreate, so the signature must stay public with a single
     * View. Leaves editing before opening the list.
     */
    public void onAddGame(View view) {
        setMode(ViewMode.NORMAL);
        Intent intent = new Intent(GameBoostActivity.this, GameBoostListActivity.class);
        intent.putExtra("gameboost_manage_mode", manageMode);
        intent.putExtra("showcreateshortcut", showShortcut);
        startActivity(intent);
    }

    /**
     * createShortcut does nothing if a shortcut was already made, but the confirmation dialog and
     * the hidden button still follow.
     */
    public void onAddShortcut(View view) {
        FlurryAgent.logEvent("游戏加速-创建快捷方式");
        showShortcut = false;
        createShortcut();
        if (isFinishing() == false) {
            shortcutDialog.show();
        }
        viewQuery.id(R.id.shortcut).gone();
    }

    /**
     * Set from the "fromWarning" extra. The value 3 makes both back paths open MainActivity at tab
     * 2 first.
     */
    private int warningSource;

    /**
     * Bound to imgReturn only in manage mode.
     */
    public void onBack(View view) {
        //从警告通知进入时，返回主界面
        if (warningSource == 3) {
            Intent intent = new Intent(GameBoostActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("mainpageTab", 2);
            intent.putExtra("animator", false);
            startActivity(intent);
        }

        finish();
    }

    /**
     * Stops the polling thread first. In EDITING, back only drops to IDLE and the screen stays
     * open. Otherwise it behaves like onBack.
     */
    @Override
    public void onBackPressed() {
        watching = false;
        if (viewMode == ViewMode.EDITING) {
            setMode(ViewMode.IDLE);
        } else {
            //从警告通知进入时，返回主界面
            if (warningSource == 3) {
                Intent intent = new Intent(GameBoostActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mainpageTab", 2);
                intent.putExtra("animator", false);
                startActivity(intent);
            }

            finish();
        }
    }

    /**
     * Bound by name to pnlGameCell in onCreate.
     */
    public void onCellClick(View view) {
        setMode(ViewMode.IDLE);
    }

    /**
     * Does nothing unless the grid is in editing.
     */
    public void onChangeMode(View view) {
        if (viewMode == ViewMode.EDITING) {
            setMode(ViewMode.IDLE);
        }
    }


    /**
     * Order matters here. The lists, grid and adapter must exist before applyIntent, because its
     * setMode call reaches refreshGrid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Guarded because EventBus throws if the same subscriber registers twice. Registration is
        // what delivers the onEventMainThread handlers below.
        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_game_boost);

        logger = AppEventsLogger.newLogger(getApplicationContext());
        viewQuery = new AQuery(this);

        warningSource = getIntent().getIntExtra("fromWarning", 0);
        app = ApplicationEx.getInstance();
        appHelper = new StorageInfo(this);
        // Created before applyIntent and loadGames, because both reach refreshGrid, which reads
        // the list.
        boostedGames = new ArrayList();
        recentGames = new ArrayList();

        gameGrid = (MyGridView) findViewById(R.id.boost_games);

        gameGrid.setAdapter(adapter);

        viewQuery.id(R.id.pnlAddGame).clicked(this, "onAddGame");

        viewQuery.id(R.id.btnIgnoreList).image(FontIconDrawable.inflate(this, R.xml.font_icon50)).clicked(this, "onWhiteList");

        viewQuery.id(R.id.pnlGameCell).clicked(this, "onCellClick");

        // May redraw an empty grid, and loadGames fills it shortly after.
        applyIntent(getIntent());

        ((TextView) findViewById(R.id.createshortcut)).setText(Html.fromHtml(getString(R.string.create_shortcut)));
        // Built once here and only shown by onAddShortcut.
        shortcutDialog = new AlertDialog.Builder(this).setMessage(R.string.games_shortcut_added)
                .setPositiveButton(R.string.ok_string, null).create();

        ((MyGridView) findViewById(R.id.boost_games)).setOnTouchBlankPositionListener(new MyGridView.TouchBlankListener() {
            @Override
            public void onTouchBlank(MotionEvent event) {
                // A touch on blank grid space only leaves editing.
                if (viewMode == ViewMode.EDITING) {
                    setMode(ViewMode.IDLE);
                }
            }
        });

        viewQuery.id(R.id.layout_added_games).clicked(this, "onChangeMode");

        try {
            // Any exception leaves the list null, and the two-entry default below is used instead.
            AdPriorityManager mgr = AdPriorityManager.initInstance(this.getApplicationContext(), (ApplicationEx) this.getApplication());
            priorityList = mgr.getPriorityList(this.getApplicationContext(), "GAME_BOOST_TOP");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (priorityList == null || priorityList.size() == 0) {
            priorityList = new ArrayList();
            priorityList.add("facebook");
            priorityList.add("admob");
        }

        final ScrollView sv = (ScrollView) findViewById(R.id.gameboost_scrollview);
        // Posted so the scroll runs after layout, when the content has been measured.
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // Read and then set to false at once, so only the first onCreate ever sees true. The value
        // read stays in the field for this instance's lifetime.
        firstRun = app.getGlobalSettingPreference().getBoolean("gameboost_firstrun", true);
        app.getGlobalSettingPreference().edit().putBoolean("gameboost_firstrun", false).commit();

        loadGames();

        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }

        // On the first run, the recent list and other subscribers start empty, so every scan event
        // is handled fresh.
        if (firstRun == true) {
            clearRecent();
        }

        // Called on every create, but only the first call ever adds the shortcut.
        createShortcut();

        try {
            // ACTION_CLOSE_SYSTEM_DIALOGS is also sent for reasons other than the home key, and
            // the receiver filters on the "reason" extra. A registration failure is swallowed.
            homeKeyReceiver = new HomeKeyReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver, filter);
        } catch (Exception e) {

        }
        // Reports the notification click only when the screen was opened from a warning.
        if (warningSource == 3) {
            ChannelUtils.postClickNotify(GameBoostActivity.this, 8);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the polling loop, so the thread does not outlive this activity.
        watching = false;

        if (EventBus.getDefault().isRegistered(GameBoostActivity.this)) {
            EventBus.getDefault().unregister(this);
        }

        if (firstRun == true) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        // Only unregistered when a receiver was created in onCreate.
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
    }

    /**
     * Switches NORMAL to EDITING, and any other mode to NORMAL. For example, IDLE becomes NORMAL,
     * not EDITING.
     */
    public void onEnterEditMode(View view) {
        if (viewMode == ViewMode.NORMAL) {
            setMode(ViewMode.EDITING);
        } else {
            setMode(ViewMode.NORMAL);
        }
    }

    /**
     * 首次运行时，把扫描到的游戏加入列表
     */
    public void onEventMainThread(AppScannedEvent event) {
        // Acts only during the first run. A package already in recentGames is skipped. A
        // launchable package is recorded in recentGames even when it is not a game, so later
        // events for it stop early. addGame is called only for a game not yet listed.
        if (firstRun == true) {
            try {
                AppInfo message = event.getMessage();
                if (message != null && message.getMessageType() != AppInfo.MessageType.NO_PACKAGE) {
                    String packageName = message.packageName;
                    boolean recentAdded = false;
                    for (Iterator it = recentGames.iterator(); it.hasNext(); ) {
                        AppInfo item = (AppInfo) it.next();
                        if (item.packageName.equals(packageName)) {
                            recentAdded = true;
                            break;
                        }
                    }
                    if (recentAdded == false) {
                        PackageManager pm = getPackageManager();
                        if (pm.getLaunchIntentForPackage(message.packageName) != null) {
                            if (isGameAdded(message.packageName) == false) {
                                if (GameChecker.isGame(this, message.packageName)) {
                                    addGame(message.packageName);
                                }
                            }

                            recentGames.add(message);
                            refreshGrid();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves only during the first run. In later runs, changes are saved by addGame and the delete
     * listener.
     */
    public void onEventMainThread(BoostDataChangedEvent event) {
        if (firstRun == true) {
            saveGames();
        }
    }

    /**
     * Shown: the Handler is created on the main thread, so 800 ms later the DelayedRefreshEvent is
     * posted from there. Hidden: clears watching, which stops the polling thread.
     */
    public void onEventMainThread(AccessibilityCheckEvent event) {
        if (event.isShow()) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new DelayedRefreshEvent());
                }
            }, 800);
        } else {
            watching = false;
        }
    }

    /**
     * addGame already rejects duplicates and unlaunchable packages.
     */
    public void onEventMainThread(GameAddedEvent event) {
        if (event.packageName != null) {
            addGame(event.packageName);
        }
    }

    /**
     * Runs when an existing instance is reused. It reapplies the mode from the new intent, starts
     * AppService and reloads the list from preferences so games saved elsewhere appear.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }
        applyIntent(intent);
        startService(new Intent(this, AppService.class));
        loadGames();
        if (firstRun == true) {
            clearRecent();
        }
    }

    /**
     * Permission is required only when PowerBoostActivity is supported and the service is off. It
     * boosts launchedPackage, not the view, so view may be null, as in the call from
     * onActivityResult.
     */
    public void onPowerBoost(View view) {
        boolean needPermission = false;
        if (PowerBoostActivity.isSupport() == true) {
            boolean open = PowerAccessibilityService.isEnabled(this);
            if (!open) {
                needPermission = true;
            }
        }
        if (needPermission) {
            showPermissionDialog();
        } else {
            Intent intent = new Intent(GameBoostActivity.this, PowerBoostActivity.class);
            intent.putExtra("boost_game", true);
            intent.putExtra("gamepackage", launchedPackage);
            startActivity(intent);
        }
    }

    /**
     * Stops any polling left from the permission flow, logs this screen's label or class name, and
     * redraws the grid.
     */
    @Override
    protected void onResume() {
        super.onResume();

        watching = false;

        try {
            PackageManager pm = getPackageManager();
            ActivityInfo ai = pm.getActivityInfo(getComponentName(), 0);
            String name = ai.loadLabel(pm).toString();
            String appName = getResources().getString(R.string.app_name);
            // Falls back to the simple class name when the label is empty or equals the app name,
            // e.g. "com.bramerix.clean.activity.GameBoostActivity" logs as "GameBoostActivity".
            if (name == null || "".equals(name) || appName.equals(name)) {
                String className = ai.name;
                FlurryAgent.logEvent(className.substring(className.lastIndexOf(".") + 1));
            } else {
                FlurryAgent.logEvent(name);
            }
        } catch (Exception e) {

        }

        refreshGrid();
    }

    /**
     * manageMode is already set because applyIntent runs in onCreate, which comes before onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (manageMode == true) {
            //其他地方进来
            FlurryAgent.logEvent("游戏加速-应用内启动");
        } else {
            //快捷方式进来
            FlurryAgent.logEvent("游戏加速-快捷方式启动");
        }
    }

    /**
     * 进入白名单界面
     *
     * @param view
     */
    public void onWhiteList(View view) {
        Intent intent = new Intent(this, WhiteListViewActivity.class);
        // Asks the white list screen to show its tips.
        intent.putExtra("showTips", true);
        startActivity(intent);
    }

    /**
     * On a home key press it stops the polling thread and posts HomeKeyEvent. Other close reasons
     * are ignored.
     */
    private final class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                watching = false;
                EventBus.getDefault().post(new HomeKeyEvent());
            }
        }
    }

    private long lastTime = 0;
    /**
     * Stays null until onCreate creates it, and onDestroy unregisters only when it is set.
     */
    private HomeKeyReceiver homeKeyReceiver = null;

}
