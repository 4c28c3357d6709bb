/*
 * Runs a boost screen that lists autostart apps and heavy running apps, lets the user tick them,
 * then stops the ticked ones one at a time. dowork collects the list, padded to at least two
 * seconds, and reports through uiHandler on the main looper: message 2 fills the grid and message
 * 1 sets the ticked count. startBoost shows an overlay window, asks for the first app to be
 * stopped and posts BoostWaiter. Each stop reported through accessibilityCallback, or a 15-second
 * timeout, leads to message 3, which starts the next app or calls finishBoost. In game mode the
 * same loop runs behind a separate full-screen view and ends by launching the game instead of the
 * result screen.
 */
package com.bramerix.clean.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mera.eomqi.supercleaner.R;
import com.androidquery.AQuery;
import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.ads.AdManager;
import com.bramerix.clean.ads.AdRequestFactory;
import com.bramerix.clean.manager.AdPriorityManager;
import com.bramerix.clean.manager.BoostSettings;
import com.bramerix.clean.model.event.AccessibilityCheckEvent;
import com.bramerix.clean.model.event.AdFailedEvent;
import com.bramerix.clean.model.event.AdLoadedEvent;
import com.bramerix.clean.model.event.AdmobFailedEvent;
import com.bramerix.clean.model.event.AdmobLoadedEvent;
import com.bramerix.clean.model.event.AppDeselectedEvent;
import com.bramerix.clean.model.event.AppSelectedEvent;
import com.bramerix.clean.model.event.DelayedRefreshEvent;
import com.bramerix.clean.model.event.HomeKeyEvent;
import com.bramerix.clean.service.accessibility.PowerAccessibilityService;
import com.bramerix.clean.view.ButtonFillet;
import com.bramerix.clean.view.PowerBoostProgressBar;
import com.bramerix.clean.view.dialog.BoostDialog;
import com.bramerix.util.AppIconUtils;
import com.bramerix.util.ChannelUtils;
import com.bramerix.util.SizeFormatter;
import com.bramerix.util.SmartLockEvents;
import com.bramerix.util.SmartLockPrefs;
import com.bramerix.util.SmartLockSettings;
import com.bramerix.util.StorageInfo;
import com.bramerix.util.ToastUtil;
import com.bramerix.util.ads.AdIdProvider;
import com.bramerix.util.fontIcon.FontIconDrawable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements BoostDialogListener so that the accessibility prompt opened by startBoost can call
 * openSystemSettings back on this activity.
 */
@SuppressLint("InflateParams")
public class PowerBoostActivity extends BaseWorkActivity implements View.OnClickListener, BoostDialog.BoostDialogListener {

    /**
     * Every candidate app, sorted by AppInfo.compareTo once loading ends. Each app is removed from
     * this list as its stop begins, so during a run it holds only the apps not yet reached.
     */
    private ArrayList<AppInfo> allApps = new ArrayList<>();
    /**
     * Queue of ticked apps, rebuilt by startBoost. Index 0 is the next app to stop and message 3
     * removes each one as it finishes, so an empty queue ends the run.
     */
    private ArrayList<AppInfo> selectedApps = new ArrayList<>();
    public static boolean sActive = false;
    /**
     * True from the start of a run. The adapter hides the row checkboxes and the icon tap does
     * nothing, so the queue cannot change mid-run.
     */
    private boolean boostRunning;
    private int selectedCount;
    /**
     * Apps reported as stopped so far; message 3 passes it to finishBoost as the result count.
     */
    private int releasedCount;
    /**
     * Set by the overlay button during a run. Message 3 checks it after the current app is done
     * and ends the run there instead of going on.
     */
    private boolean cancelRequested;
    /**
     * Slide-in shared by both icon views; its end listener, set in init, starts progressAnimator.
     */
    private TranslateAnimation slideAnimation;
    private ValueAnimator progressAnimator;
    /**
     * Game mode only: running sum of memorySize for stopped apps, shown in the scanning line.
     */
    private long releasedMemory;
    /**
     * Total device memory from SmartLockSettings. Message 2 uses it for the colour gradient.
     */
    private long totalMemory;
    private boolean gameBoost = false;
    /**
     * Number of ticked apps when startBoost ran. It is the second figure in the game-mode progress
     * text, e.g. 2 of 5.
     */
    private int totalAppCount;

    Animation zoomInAnimation;
    Animation rotateAnimation;
    private AQuery query;

    /**
     * The same widgets looked up in the activity layout and in the overlay layout. Every progress
     * update writes to both, so whichever is on screen shows it.
     */
    MainViews mainHolder;
    MainViews overlayHolder;

    /**
     * Application window manager and TYPE_PHONE parameters, used to add the overlay for a run and
     * to remove it afterwards.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private ViewGroup overlayView;

    /**
     * Game-mode view for the window. When it is null the plain overlayView is used, and every add
     * and remove call chooses between the two this way.
     */
    private ViewGroup gameBoostView;
    /**
     * Packages to consider, taken from the start intent. Null means a full autostart scan, in
     * which case dowork fills it with what the scan found.
     */
    private String[] packageNames;

    /**
     * Ad network order for the result page; only its first entry decides which ad is requested.
     */
    private List priorityList;

    /**
     * Native ad being loaded for the result page. AdLoadListener accepts a load only for this
     * exact instance.
     */
    private NativeAd facebookAd;

    private AdManager adManager;

    /**
     * Shows allApps in the grid. Both grids share this one adapter, so a single
     * notifyDataSetChanged refreshes both.
     */
    private BaseAdapter appAdapter = new BaseAdapter() {
        // Tapping an icon toggles its row's checkbox, found through the icon's tag. Taps are
        // ignored while a run is active.
        private View.OnClickListener rowClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!boostRunning) {

                    CheckBox cb = (CheckBox) v.getTag();
                    if (cb != null) {
                        // performClick goes through the CheckBox's own toggle, so CheckedListener
                        // fires exactly as it does for a direct tap.
                        cb.performClick();
                    }
                }
            }
        };

        @Override
        public int getCount() {
            return allApps.size();
        }

        @Override
        public Object getItem(int position) {
            return allApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled. The holder keeps the three views, so later
            // binds skip the lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.task_grid_item_layout, parent, false);
                AppViewHolder holder = new AppViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.process_icon);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_processname);
                holder.iconView.setTag(holder.checkBox);
                holder.iconView.setOnClickListener(rowClickListener);
                convertView.setTag(holder);
            }

            AppViewHolder holder = (AppViewHolder) convertView.getTag();
            AppInfo appProps = allApps.get(position);
            // A fresh listener is attached before setChecked, so a recycled row never reports to
            // the app it showed before. Because app.checked already equals the state being set,
            // the listener's guard sends no count change while binding.
            holder.checkBox.setOnCheckedChangeListener(new CheckedListener(appProps));
            holder.iconView.setImageDrawable(appProps.icon);
            holder.nameView.setText(appProps.label);
            // While a run is active the checkbox's parent is hidden as well, so rows cannot be
            // ticked.
            holder.checkBox.setChecked(appProps.checked);

            ((View) holder.checkBox.getParent()).setVisibility(boostRunning ? View.GONE : View.VISIBLE);
            return convertView;
        }

    };

    /**
     * Main-looper state machine. Message 0 starts a run, 1 adjusts the ticked count, 2 ends
     * loading, 3 moves to the next app, 4 spins the game-mode ring, and 5 greys out a finished
     * game-mode entry before handing on to 3.
     */
    private Handler.Callback uiHandlerCB = new Handler.Callback() {
        // Running count of ticked apps. dowork's message 1 adds the initial total, and every tick
        // or untick adds +1 or -1.
        private int boostedCount;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startBoost();
                    break;
                case 1:

                    boostedCount += msg.arg1;
                    mainHolder.memorySizeView.setText("" + boostedCount);
                    overlayHolder.memorySizeView.setText("" + boostedCount);

                    // Both zero and one read App; 2 or more read Apps.
                    mainHolder.appsLabelView.setText(boostedCount == 1 || boostedCount == 0 ? "App" : "Apps");
                    overlayHolder.appsLabelView.setText(boostedCount == 1 || boostedCount == 0 ? "App" : "Apps");

                    break;
                // dowork sends this before its count message, so in game mode the decrements below
                // land first. For example, 5 ticked apps that include the game and this app give
                // -2 here; message 1 then adds 5, leaving 3.
                case 2:
                    // init complete
                    if (gameBoost) {
                        AppInfo appInfo = null;
                        // Finds the game's own entry, which is then dropped from the list, and
                        // unticks this app's package, so neither is stopped.
                        for (AppInfo entry : allApps) {
                            if (entry.packageName.equals(getIntent().getStringExtra("gamepackage"))) {
                                appInfo = entry;
                            }
                            if (entry.packageName.equals(getPackageName())) {
                                boostedCount -= entry.checked ? 1 : 0;
                                entry.checked = false;
                            }
                        }
                        if (appInfo != null) {
                            boostedCount -= appInfo.checked ? 1 : 0;
                            allApps.remove(appInfo);
                        }
                    }
                    // Puts ticked apps first, largest memorySize first within each group.
                    Collections.sort(allApps);
                    mainHolder.gridView.setAdapter(appAdapter);
                    overlayHolder.gridView.setAdapter(appAdapter);
                    // resume ui
                    mainHolder.boostButton.setEnabled(true);
                    mainHolder.boostButton.setText(getResources().getString(R.string.bt_task_boost));
                    // The note shows how many apps are listed; message 3 refreshes it as apps
                    // leave allApps.
                    mainHolder.noteView.setText(Html.fromHtml(getString(R.string.autostart_note, allApps.size())));
                    overlayHolder.noteView.setText(Html.fromHtml(getString(R.string.autostart_note, allApps.size())));
                    if (allApps.size() != 0) {

                        // arg2 is the memorySize total from dowork. It and the total memory are
                        // both shifted right by 20, i.e. divided by 1,048,576, before the gradient
                        // is worked out.
                        int gradient[] = TaskActivity.getGradientColor(msg.arg2 >> 20, (int) (totalMemory >> 20));
                        mainHolder.memorySizeView.setTextColor(Color.rgb(gradient[0], gradient[1], gradient[2]));
                        overlayHolder.memorySizeView.setTextColor(Color.rgb(gradient[0], gradient[1], gradient[2]));

                        appsSelected = true;
                    }

                    // Game mode starts the run at once without a tap. The panel is built after
                    // startBoost because startBoost is what fills selectedApps, and message 5
                    // later greys out its entries in the same order.
                    if (gameBoost) {
                        final TextView txtScaning = (TextView) gameBoostView.findViewById(R.id.txtScaning);
                        txtScaning.setText("");
                        txtScaning.setVisibility(View.VISIBLE);
                        final TextView txtBoosting = (TextView) gameBoostView.findViewById(R.id.txtBoosting);
                        txtBoosting.setText(R.string.boosting);

                        startBoost();

                        final LinearLayout pnlCleanApps = (LinearLayout) gameBoostView.findViewById(R.id.pnlCleanApps);
                        for (AppInfo appInfo : selectedApps) {
                            LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.gameboost_clean_item, pnlCleanApps, false);
                            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            AQuery query = new AQuery(item);

                            query.id(R.id.imgCleanApp).image(AppIconUtils.getPackageIcon(PowerBoostActivity.this, appInfo.packageName)).getView().startAnimation(zoomInAnimation);
                            query.id(R.id.txtAppName).text(appInfo.label);
                            query.id(R.id.txtAppMem).text(SizeFormatter.formatSizewithUnit(appInfo.memorySize));
                            pnlCleanApps.addView(item);
                        }
                    }
                    break;

                // The step runs in a posted runnable under the waitTask lock, so it cannot
                // interleave with onDestroy clearing currentApp. A null currentApp means the run
                // was torn down, and nothing happens.
                case 3:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (waitTask) {
                                AppInfo doneInfo = waitTask.currentApp;
                                if (doneInfo != null) {
                                    // Counts the app that just finished; this is the figure
                                    // finishBoost reports.
                                    releasedCount++;
                                    if (gameBoost) {
                                        releasedMemory += doneInfo.memorySize;
                                        final TextView txtScaning = (TextView) gameBoostView.findViewById(R.id.txtScaning);
                                        txtScaning.setText(getString(R.string.gameboost_releasemem, releasedCount, totalAppCount, SizeFormatter.formatSizewithUnit(releasedMemory)));
                                    }
                                    selectedApps.remove(doneInfo);
                                    mainHolder.noteView.setText(Html.fromHtml(getString(R.string.autostart_note, allApps.size())));
                                    overlayHolder.noteView.setText(Html.fromHtml(getString(R.string.autostart_note, allApps.size())));

                                    // Ends the run when the queue is empty or a cancel was asked
                                    // for. The waiter is told to stop and is woken, the overlay
                                    // button reads OK, and the finish time is saved to
                                    // preferences.
                                    if (selectedApps.size() == 0 || cancelRequested) {
                                        // finishActivity closes any activity this one started with
                                        // request code 1024, if it is still open.
                                        finishActivity(1024);
                                        overridePendingTransition(0, 0);
                                        waitTask.running = false;
                                        waitTask.notifyAll();
                                        overlayHolder.boostButton.setText(getResources().getString(R.string.ok_string));
                                        finishBoost(releasedCount);

                                        SharedPreferences settings = ((ApplicationEx) getApplication()).getGlobalSettingPreference();
                                        SharedPreferences.Editor edit = settings.edit();
                                        edit.putLong("lasttime_autostart_boost", System.currentTimeMillis());
                                        edit.commit();
                                        if (gameBoost) {
                                            // In game mode the activity content is replaced by the
                                            // background layout. super.findViewById is needed
                                            // because this class's override points at the overlay
                                            // in game mode.
                                            setContentView(R.layout.activity_game_boost_fullscreen_bg);
                                            TextView txtBoosting2 = (TextView) PowerBoostActivity.super.findViewById(R.id.txtBoosting);
                                            if (txtBoosting2 != null) {
                                                txtBoosting2.setText(R.string.launching);
                                            }
                                        }
                                        // Takes the window down 800 ms later, choosing
                                        // gameBoostView or overlayView the same way as when it was
                                        // added.
                                        uiHandler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                try {
                                                    windowManager.removeView(gameBoostView == null ? overlayView : gameBoostView);
                                                } catch (Exception ignore) {
                                                    // 当没有卷窗权限时，addView会失败，此处也会报错
                                                }

                                            }
                                        }, 800);

                                    } else {
                                        // Same start-of-step as the first app in startBoost: show
                                        // the app, reset both bars, restart the slide, drop the
                                        // app from allApps, stamp startTime for the minimum
                                        // display delay, and ask for the stop. The waiter has been
                                        // running since the first app, so it is not posted again.
                                        AppInfo app = selectedApps.get(0);
                                        PowerAccessibilityService.setCando(getApplicationContext(), true);
                                        uiHandler.obtainMessage(4, app).sendToTarget();
                                        CharSequence label = app.label;
                                        mainHolder.appNameView.setText(label);
                                        overlayHolder.appNameView.setText(label);
                                        mainHolder.progressBar.setProgress(0f);
                                        overlayHolder.progressBar.setProgress(0f);
                                        mainHolder.memoryInfoView.setVisibility(View.GONE);
                                        mainHolder.iconView.setVisibility(View.VISIBLE);
                                        mainHolder.iconView.setImageDrawable(app.icon);
                                        mainHolder.iconView.startAnimation(slideAnimation);
                                        overlayHolder.memoryInfoView.setVisibility(View.GONE);
                                        overlayHolder.iconView.setVisibility(View.VISIBLE);
                                        overlayHolder.iconView.setImageDrawable(app.icon);
                                        overlayHolder.iconView.startAnimation(slideAnimation);
                                        allApps.remove(app);
                                        appAdapter.notifyDataSetChanged();
                                        waitTask.currentApp = app;
                                        waitTask.startTime = System.currentTimeMillis();
                                        StorageInfo.forceStopApp(PowerBoostActivity.this, app.packageName, false);

                                    }
                                }
                            }
                        }
                    }, 0);

                    break;
                case 4:
                    if (gameBoost) {
                        gameBoostView.findViewById(R.id.image_view1).startAnimation(rotateAnimation);
                    }
                    break;
                // Greys the oldest panel entry with zero saturation and alpha 128 of 255, removes
                // it, and only then runs the common step. In game mode, stops reach message 3 only
                // through here.
                case 5:
                    final LinearLayout pnlCleanApps = (LinearLayout) gameBoostView.findViewById(R.id.pnlCleanApps);
                    if (pnlCleanApps.getChildCount() > 0) {
                        LinearLayout item = (LinearLayout) pnlCleanApps.getChildAt(0);
                        ImageView imgCleanApp = (ImageView) item.findViewById(R.id.imgCleanApp);

                        ColorMatrix matrix = new ColorMatrix();
                        matrix.setSaturation(0f);
                        imgCleanApp.setColorFilter(new ColorMatrixColorFilter(matrix));

                        imgCleanApp.setAlpha(128);
                        pnlCleanApps.removeViewAt(0);
                    }
                    uiHandler.obtainMessage(3).sendToTarget();
                    break;
            }
            return true;
        }
    };

    private Handler uiHandler = new Handler(Looper.getMainLooper(), uiHandlerCB);

    // Called when the current app was stopped, or by the waiter on timeout
    private BroadcastReceiver accessibilityCallback = new BroadcastReceiver() {
        // Neither argument is read, which is why BoostWaiter can call this directly with nulls.
        @Override
        public void onReceive(Context context, Intent intent) {
            // When BoostWaiter is blocked in wait on the work thread, this interrupt ends that
            // wait and its loop starts a fresh 15-second wait for the next app.
            workThread.interrupt();
            // Keeps each app on screen for at least 3 s (1 s in game mode), counted from
            // startTime. For example, a stop after 1,200 ms waits another 1,800 ms, while a stop
            // after 4 s moves on at once.
            long delay;
            if (!gameBoost) {
                delay = 3000 - (System.currentTimeMillis() - waitTask.startTime);
            } else {
                delay = 1000 - (System.currentTimeMillis() - waitTask.startTime);
            }
            // Game mode goes through message 5 so that its panel updates first, and sends nothing
            // if there is no game view.
            if (gameBoost) {
                if (gameBoostView != null) {
                    if (delay > 0) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                uiHandler.obtainMessage(5).sendToTarget();
                            }
                        }, delay);
                    } else {
                        uiHandler.obtainMessage(5).sendToTarget();
                    }
                }
            } else if (delay > 0) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uiHandler.obtainMessage(3).sendToTarget();
                    }
                }, delay);
            } else {
                uiHandler.obtainMessage(3).sendToTarget();
            }
        }
    };

    /**
     * Polling thread started by openSystemSettings. It is kept so that a second prompt does not
     * start another thread while one is alive.
     */
    private Thread waitThread;

    /**
     * The single waiter shared by every step. Its monitor guards currentApp and running.
     */
    private BoostWaiter waitTask = new BoostWaiter();

    /**
     * Entry point for a run, reached from the boost button, from message 0 after permission is
     * granted, or from message 2 in game mode. It rebuilds the queue from ticked apps, then shows
     * a toast, asks for accessibility permission, or starts stopping apps.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startBoost() {
        selectedApps.clear();
        totalAppCount = 0;
        for (int i = 0; i < allApps.size(); i++) {
            AppInfo app = allApps.get(i);
            if (app.checked) {
                selectedApps.add(app);
                totalAppCount++;
            }
        }

        selectedCount = selectedApps.size();
        // Outside game mode, a non-empty list with nothing ticked only shows a toast.
        if (selectedCount == 0 && allApps.size() != 0 && !gameBoost) {
            ToastUtil.showToast(PowerBoostActivity.this, getResources().getString(R.string.select_one));
        } else if (!PowerAccessibilityService.isEnabled(getApplicationContext())) {
            BoostDialog dialog = new BoostDialog(PowerBoostActivity.this);
            dialog.setText(getString(R.string.apps_with_accessibility_settings));
            dialog.setListener(PowerBoostActivity.this);
            dialog.show();
        } else {

            if (!gameBoost && !SmartLockPrefs.getSmartLockStatusValue()) {
                FlurryAgent.logEvent("PowerBoostPage-SmartLock引导卡片");

            }

            // 是否打开智能充电
            if (!gameBoost && smartLockCheckBox != null) {
                // Saves the checkbox state so onCreate can restore it next time. If it is ticked
                // while smart lock is off, the feature is turned on and the settings click is
                // recorded.
                SharedPreferences settings = ApplicationEx.getInstance().getGlobalSettingPreference();
                SharedPreferences.Editor edit = settings.edit();
                edit.putBoolean("boost_charging_checked", smartLockCheckBox.isChecked());
                edit.commit();
                if (smartLockCheckBox.isChecked() && !SmartLockPrefs.getSmartLockStatusValue()) {
                    SmartLockPrefs.setSmartLockStatusValue(true);
                    SmartLockSettings.setClickSmartLockSettings(app, true);
                    SmartLockEvents.openSmartLockEvent(PowerBoostActivity.this, 6);
                }
            }

            Date lastTime = new Date();

            ApplicationEx.getInstance().getGlobalSettingPreference().edit().putLong("lastpowerboosttime", lastTime.getTime()).commit();
            // The toast branch above already handles zero ticked in a non-empty list outside game
            // mode. So zero here always means an empty list or game mode, which goes straight to
            // finishBoost(0).
            if (selectedCount == 0) {
                if (allApps.size() == 0 || gameBoost) {
                    finishBoost(0);
                }// else do nothing
            } else {
                // Clears any earlier cancel and hides the checkboxes through the adapter before
                // anything is stopped.
                cancelRequested = false;
                boostRunning = true;
                appAdapter.notifyDataSetChanged();

                try {
                    // A failure here is only printed; the fallback order below applies whenever
                    // priorityList ends up null or empty.
                    priorityList = AdPriorityManager.initInstance(getApplicationContext(), (ApplicationEx) getApplication()).getPriorityList(getApplicationContext(), "POWER_BOOST_RESULT");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    if (priorityList == null || priorityList.size() == 0) {
                        priorityList = new ArrayList();
                        priorityList.add("facebook");
                        priorityList.add("admob");
                    }

                    // Only the first network is requested. adType records which one, for the
                    // result screen's isLoadAd extra, and keeps its earlier value if the name is
                    // not recognised.
                    if (((String) priorityList.get(0)).equalsIgnoreCase("facebook")) {
                        String fbID = AdIdProvider.getFBPID(getApplicationContext(), "YOUR_FB_PLACEMENT_ID", 0);
                        facebookAd = new NativeAd(PowerBoostActivity.this, fbID);
                        facebookAd.setAdListener(new AdLoadListener());
                        facebookAd.loadAd(NativeAd.MediaCacheFlag.ALL);
                        adType = 1;
                    } else if (((String) priorityList.get(0)).equalsIgnoreCase("admob")) {
                        loadAdmobAds(0);
                        adType = 2;
                    } else if (((String) priorityList.get(0)).equalsIgnoreCase("admob_ecpm_floor")) {
                        loadAdmobAds(1);
                        adType = 3;
                    }

                } catch (Exception ignore) {
                }

                try {
                    if (gameBoostView == null) {
                        // Outside game mode, the smart-lock card is hidden inside the overlay copy
                        // of the layout.
                        LinearLayout smartLockCard = (LinearLayout) overlayView.findViewById(R.id.smart_lock_open);
                        smartLockCard.setVisibility(View.GONE);
                    }

                    // Covers the screen for the run. If the window cannot be added, the run still
                    // goes on and progress shows only in the activity.
                    windowManager.addView(gameBoostView == null ? overlayView : gameBoostView, windowParams);
                } catch (Exception ignore) {
                    // 当没有卷窗权限时，addView会失败，此处也会报错
                }

                // The first app starts 800 ms later. Unlike the message 3 path, this one also sets
                // running and posts waitTask to workHandler, which starts the 15-second timeout
                // loop.
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AppInfo app = selectedApps.get(0);
                        PowerAccessibilityService.setCando(getApplicationContext(), true);
                        uiHandler.obtainMessage(4, app).sendToTarget();
                        CharSequence label = app.label;
                        mainHolder.appNameView.setText(label);
                        overlayHolder.appNameView.setText(label);
                        mainHolder.progressBar.setProgress(0f);
                        overlayHolder.progressBar.setProgress(0f);
                        mainHolder.memoryInfoView.setVisibility(View.GONE);
                        mainHolder.iconView.setVisibility(View.VISIBLE);
                        mainHolder.iconView.setImageDrawable(app.icon);
                        mainHolder.iconView.startAnimation(slideAnimation);
                        overlayHolder.memoryInfoView.setVisibility(View.GONE);
                        overlayHolder.iconView.setVisibility(View.VISIBLE);
                        overlayHolder.iconView.setImageDrawable(app.icon);
                        overlayHolder.iconView.startAnimation(slideAnimation);
                        allApps.remove(app);
                        appAdapter.notifyDataSetChanged();
                        waitTask.currentApp = app;
                        // accessibilityCallback measures the minimum display time from this
                        // timestamp.
                        waitTask.startTime = System.currentTimeMillis();
                        StorageInfo.forceStopApp(PowerBoostActivity.this, app.packageName, false);
                        waitTask.running = true;
                        workHandler.post(waitTask);
                    }
                }, 800);
            }
        }
    }

    /**
     * Ends a run. In game mode it launches the game and plays a closing animation on the window
     * view; otherwise it opens the result screen with the count and the ad type.
     */
    private void finishBoost(int count) {
        if (gameBoost) {
            int gameEnvCount = 0;
            long releaseMemory = 0;
            // Totals ticked apps still in allApps. Each stopped app left allApps when its step
            // began, so only ticked apps never reached are counted; the count fills both numbers
            // of the release text.
            for (AppInfo appInfo : allApps) {
                if (appInfo.checked) {
                    releaseMemory += appInfo.memorySize;
                    gameEnvCount++;
                }
            }

            final TextView txtScaning = (TextView) gameBoostView.findViewById(R.id.txtScaning);
            txtScaning.setText(getString(R.string.gameboost_releasemem, gameEnvCount, gameEnvCount, SizeFormatter.formatSizewithUnit(releaseMemory)));
            final TextView txtBoosting = (TextView) gameBoostView.findViewById(R.id.txtBoosting);
            txtBoosting.setText(getString(R.string.launching));

            // Reaches the activity's own full-screen layout, which mirrors the window's texts and
            // spinner.
            final TextView txtBoosting2 = (TextView) super.findViewById(R.id.txtBoosting);
            txtBoosting2.setText(getString(R.string.launching));

            txtScaning.setVisibility(View.INVISIBLE);
            rotateAnimation.cancel();
            ImageView imageView = (ImageView) gameBoostView.findViewById(R.id.image_view1);
            imageView.clearAnimation();
            imageView.setVisibility(View.GONE);

            ImageView imageView2 = (ImageView) super.findViewById(R.id.image_view1);
            imageView2.clearAnimation();
            imageView2.setVisibility(View.GONE);

            View pnlBottom = gameBoostView.findViewById(R.id.pnlBottom);
            pnlBottom.setVisibility(View.GONE);
            // Launches the package given in the gamepackage extra.
            GameBoostActivity.startAppByPackageName(PowerBoostActivity.this, getIntent().getStringExtra("gamepackage"));

            // A second finish is posted 1 s out, matching the length of the grow animation below.
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    finish();
                }
            }, 1000);
            // finish only schedules the close, so the animation code below still runs.
            finish();
            overridePendingTransition(0, 0);

            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int screenHeight = outMetrics.heightPixels;

            View view = gameBoostView.findViewById(R.id.main_layout);

            final ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 16.0f);
            final ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 16.0f);
            final ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);

            final AnimatorSet growAnimatorSet = new AnimatorSet();
            growAnimatorSet.setDuration(1000);
            growAnimatorSet.setInterpolator(new AccelerateInterpolator());

            // Moves main_layout from its current Y to half the screen height minus that Y over 500
            // ms; for example, Y 300 on a 1,920-pixel screen ends at 660. When the move ends, the
            // set scales the view 16x and fades it out over 1 s.
            ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(view, "Y", view.getY(), screenHeight / 2 - view.getY());
            moveAnimator.setDuration(500);
            moveAnimator.setInterpolator(new AccelerateInterpolator());
            moveAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    growAnimatorSet.play(scaleX).with(scaleY).with(alpha);
                    growAnimatorSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            moveAnimator.start();

        } else {
            // The result screen opens with no animation, and the zero transition below makes the
            // switch instant. The extras carry the stopped count as a long, how this screen was
            // opened, and which ad network was asked for.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClass(getApplicationContext(), CleanResultActivityWithCards.class);
            intent.putExtra("result_mode", 1);
            intent.putExtra("boostResult", (long) count);
            intent.putExtra("isAutostart", true);
            try {
                intent.putExtra("fromToolBar", getIntent().getIntExtra("fromToolBar", 0));
                intent.putExtra("isLoadAd", adType);
            } catch (Exception ex) {
            }
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    // Waits up to 15 seconds for the current app to be stopped, then moves on
    private final class BoostWaiter implements Runnable {
        /**
         * Cleared under the monitor by message 3 and onDestroy, which then call notifyAll so the
         * wait ends at once.
         */
        boolean running = true;
        AppInfo currentApp;
        long startTime;

        /**
         * Runs on workHandler's thread. Each pass waits up to 15 s. A wake with running false
         * exits, an interrupt just starts the wait again, and a timeout is treated as the current
         * app being done.
         */
        @Override
        public void run() {
            while (running) {
                synchronized (this) {
                    try {
                        wait(15000);
                        if (!running)
                            break;
                        // Calls the receiver directly on this thread with null arguments, so a
                        // stop that never reports moves on after 15 s.
                        accessibilityCallback.onReceive(null, null);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * One row of the list: package, display data, summed memory and whether it is ticked. Entries
     * are built in collectAutoStartApps or addRunningApp.
     */
    public static final class AppInfo implements Comparable<AppInfo> {
        public String packageName;
        public CharSequence label;
        public Drawable icon;
        @Deprecated
        public int memorySize;
        /**
         * New entries start ticked; collectAutoStartApps unticks whitelisted packages.
         */
        public boolean checked = true;
        /**
         * Pids whose memory has already been added. A process seen both as a running process and
         * as a service's host therefore counts once.
         */
        Set<Integer> pids = new HashSet<>();

        /**
         * Orders ticked apps before unticked ones and, within the same state, by memorySize
         * descending. For example, ticked A at 50 and ticked B at 80 gives 80 - 50 = 30, so B
         * sorts first.
         */
        @Override
        public final int compareTo(AppInfo another) {
            return checked == another.checked ? another.memorySize - memorySize
                    : checked == another.checked ? 0 : checked ? -1 : 1;
        }
    }

    private static final class AppViewHolder {
        ImageView iconView;
        TextView nameView;
        CheckBox checkBox;
    }

    /**
     * Looks up the boost widgets in one inflated tree. It is built once for the activity content
     * and once for the overlay, and wires its button to onClick, which tells the two buttons apart
     * by reference.
     */
    final class MainViews {
        ImageView iconView;
        GridView gridView;
        TextView appNameView;
        TextView noteView;
        ViewGroup memoryInfoView;
        TextView memorySizeView;
        TextView appsLabelView;
        ButtonFillet boostButton;
        PowerBoostProgressBar progressBar;

        MainViews(ViewGroup v) {
            boostButton = (ButtonFillet) v.findViewById(R.id.bt_boost);
            gridView = (GridView) v.findViewById(R.id.gridView);
            appNameView = (TextView) v.findViewById(R.id.appname);
            noteView = (TextView) v.findViewById(R.id.autostart_note);
            memoryInfoView = (ViewGroup) v.findViewById(R.id.memoryinfo);
            memorySizeView = (TextView) v.findViewById(R.id.memorysize);
            appsLabelView = (TextView) v.findViewById(R.id.apps);
            iconView = (ImageView) v.findViewById(R.id.icon);
            progressBar = (PowerBoostProgressBar) v.findViewById(R.id.progressBar);
            progressBar.setProgress(0f);
            boostButton.setOnClickListener(PowerBoostActivity.this);
        }
    }

    /**
     * Bound to one AppInfo at each row bind, and reports only real changes of state.
     */
    private final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
        AppInfo app;

        private CheckedListener(AppInfo value) {
            app = value;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (app.checked != isChecked) {
                app.checked = isChecked;
                // arg1 is +1 or -1, which message 1 adds to its running count.
                uiHandler.obtainMessage(1, app.checked ? 1 : -1, -1).sendToTarget();

                Object event;
                if (isChecked) {
                    event = new AppSelectedEvent(app.packageName);
                } else {
                    event = new AppDeselectedEvent(app.packageName);
                }

                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Builds the launch intent. Package names travel as the intent_data array that init reads;
     * none, or an empty array, means the autostart scan. A non-Activity context needs NEW_TASK,
     * paired with CLEAR_TASK on API 11 and later or with CLEAR_TOP before that.
     */
    @SuppressLint("InlinedApi")
    public static Intent createStartIntent(Context context, String... packageNames) {
        Intent intent = new Intent();
        intent.putExtra("intent_data", packageNames);
        intent.setClass(context, PowerBoostActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Build.VERSION.SDK_INT >= 11 ? Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK : Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * Jelly Bean (API 16) or later is required; start refuses to launch below that and returns
     * false.
     */
    public static boolean isSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean start(Context context, String... packageNames) {
        if (isSupport()) {
            Intent intent = createStartIntent(context, packageNames);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects the same list a full scan would, autostart candidates plus heavy running apps,
     * without opening the screen.
     */
    public static List willAutostartAppInfos(Context context, int mode) {

        List list = new ArrayList();
        collectAutoStartApps(context, list, null);
        return list;
    }

    private ApplicationEx app;
    /**
     * Smart-lock card and checkbox, found in onCreate. startBoost saves the checkbox state and may
     * turn the feature on.
     */
    private LinearLayout smartLockLayout;
    private CheckBox smartLockCheckBox;
    private int adType = 0;// 1 facebook, 2 admob, 3 admob_ecpm_floor

    /**
     * Loads the list and reports it to the UI. The work is padded to at least 2 s; for example,
     * 600 ms of collecting sleeps another 1,400 ms. It then sends message 2 with the package count
     * and summed memory, followed by message 1 with the ticked count.
     */
    @Override
    protected void dowork() {
        long start = System.currentTimeMillis();
        totalMemory = SmartLockSettings.getTotalMemory();
        allApps.clear();
        collectAutoStartApps(this, allApps, packageNames);


        // A full scan fills packageNames from what it found, so the array is non-null when message
        // 2 reads its length.
        if (packageNames == null) {
            packageNames = new String[allApps.size()];
            for (int i = 0; i < allApps.size(); i++) {
                packageNames[i] = allApps.get(i).packageName;
            }
        }

        int selectedCount = 0;
        int recommendSize = 0;
        for (int j = 0; j < allApps.size(); j++) {
            AppInfo appInfo = allApps.get(j);
            // Memory is summed over every listed app, ticked or not.
            recommendSize = recommendSize + appInfo.memorySize;
            if (appInfo.checked) {
                selectedCount++;
            }
        }

        long animSpan = 2000 - (System.currentTimeMillis() - start);

        if (animSpan > 0) {
            SystemClock.sleep(animSpan);
        }
        uiHandler.obtainMessage(2, packageNames.length, recommendSize).sendToTarget();
        uiHandler.obtainMessage(1, selectedCount, -1).sendToTarget();
    }

    /**
     * In game mode, plain lookups go to the overlay layout, so code that needs the activity's own
     * content calls super.findViewById.
     */
    @Override
    public View findViewById(int id) {
        if (gameBoost) {
            return overlayView.findViewById(id);
        } else {
            return super.findViewById(id);
        }
    }

    /**
     * Picks the layout by mode and binds mainHolder to it; overlayHolder is bound separately in
     * init.
     */
    @Override
    protected View getContentView(ViewGroup vg) {
        ViewGroup contentView;
        if (gameBoost) {
            contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_game_boost_fullscreen, vg, false);
        } else {
            contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_autostart2, vg, false);
        }
        mainHolder = new MainViews(contentView);
        return contentView;
    }

    /**
     * Builds the overlay and, in game mode, the separate window view. It also reads the package
     * list, prepares the window parameters and the slide and progress animations, and registers
     * for stop reports.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

        Intent intent = getIntent();

        // Inflated without a parent because a run adds it straight to the WindowManager.
        overlayView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_autostart2, null);
        // Later findViewById lookups depend on this flag.
        gameBoost = intent.getBooleanExtra("boost_game", false);
        if (gameBoost) {
            final TextView txtScaning = (TextView) super.findViewById(R.id.txt_detecting);
            txtScaning.setText(R.string.prepare_boost);
            // The window's game view and the activity content are two separate inflations of one
            // layout, so icon, texts and spinner are set on each.
            gameBoostView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_game_boost_fullscreen, null);
            setContentView(R.layout.activity_game_boost_fullscreen);
            query = new AQuery(PowerBoostActivity.this);
            ImageView imgBoostApp = (ImageView) gameBoostView.findViewById(R.id.imgBoostApp);
            imgBoostApp.setImageDrawable(AppIconUtils.getPackageIcon(this, getIntent().getStringExtra("gamepackage")));
            imgBoostApp = (ImageView) super.findViewById(R.id.imgBoostApp);
            imgBoostApp.setImageDrawable(AppIconUtils.getPackageIcon(this, getIntent().getStringExtra("gamepackage")));

            // Lets the panel animate as message 5 removes its entries.
            LayoutTransition transition = new LayoutTransition();

            LinearLayout pnlCleanApps = (LinearLayout) gameBoostView.findViewById(R.id.pnlCleanApps);

            pnlCleanApps.setLayoutTransition(transition);
            zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);

            rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim2);
        }

        AQuery viewQuery = new AQuery(this);
        AQuery overlayQuery = new AQuery(overlayView);
        overlayQuery.id(R.id.font_icon_back).image(FontIconDrawable.inflate(PowerBoostActivity.this, R.xml.font_icon40));
        if (gameBoost) {
            // The same rotate animation runs on the activity's spinner and on the window's
            // spinner.
            super.findViewById(R.id.image_view1).startAnimation(rotateAnimation);
            gameBoostView.findViewById(R.id.image_view1).startAnimation(rotateAnimation);
        } else {

            findViewById(R.id.tv_title_back).setOnClickListener(this);
            viewQuery.id(R.id.font_icon_back).image(FontIconDrawable.inflate(PowerBoostActivity.this, R.xml.font_icon40));
            viewQuery.id(R.id.font_icon_back_click_range).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PowerBoostActivity.this.onBackPressed();
                }
            });

        }

        // An empty array is turned into null so that the full autostart scan is used.
        packageNames = intent != null ? intent.getStringArrayExtra("intent_data") : null;
        if (packageNames != null && packageNames.length == 0) {
            packageNames = null;
        }

        overlayHolder = new MainViews(overlayView);

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The window fills the screen, is translucent, and is not focusable, so it does not take
        // key input.
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

        overlayView.findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        overlayHolder.boostButton.setEnabled(true);
        // During a run the overlay button reads cancel. onClick turns a press into
        // cancelRequested, and message 3 relabels the button OK at the end.
        overlayHolder.boostButton.setText(getResources().getString(R.string.bt_dialog_cancel));

        // Lets the service's stop reports reach accessibilityCallback; onDestroy removes the
        // callback.
        PowerAccessibilityService.addCallback(PowerBoostActivity.this, accessibilityCallback);

        // Slides the icon in from half the parent's width to its place in 400 ms. When the slide
        // ends, a 0-100 progress fill of 1 s starts after 100 ms.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slideAnimation.setDuration(400);
        slideAnimation.setRepeatCount(0);
        slideAnimation.setInterpolator(new LinearInterpolator());
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressAnimator = ValueAnimator.ofFloat(0f, 100f);
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        // The bars only move while the memory summary is hidden, which is while an
                        // app is being shown.
                        if (mainHolder.memoryInfoView.getVisibility() != View.VISIBLE) {
                            mainHolder.progressBar.setProgress(value);
                            overlayHolder.progressBar.setProgress(value);
                        }
                    }
                });
                progressAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mainHolder.memoryInfoView.getVisibility() != View.VISIBLE) {
                            mainHolder.iconView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                progressAnimator.setStartDelay(100);
                progressAnimator.setDuration(1000);
                progressAnimator.start();
            }
        });

        setViewText(findViewById(R.id.tv_title_back), getString(gameBoost ? R.string.gameboost : R.string.power_boost));
        setViewText(overlayView.findViewById(R.id.tv_title_back), getString(gameBoost ? R.string.gameboost : R.string.power_boost));
        viewQuery.id(R.id.font_icon_back).image(FontIconDrawable.inflate(PowerBoostActivity.this, R.xml.font_icon40));
        if (openSource == 2) {
            ChannelUtils.postClickNotify(PowerBoostActivity.this, 18);
        } else if (openSource != 0) {
            ChannelUtils.postClickNotify(PowerBoostActivity.this, 7);
        }
    }

    /**
     * Back does nothing in game mode. Otherwise it stops permission polling and, when the screen
     * was opened from source 1 or 2 or with type 1, returns to MainActivity before closing.
     */
    @Override
    public void onBackPressed() {
        waitingForPermission = false;
        if (!gameBoost) {
            if (openSource == 1 || openType == 1 || openSource == 2) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * The overlay button cancels only after the current app finishes, because message 3 is where
     * cancelRequested is read. With no run active, the button just takes the window down.
     */
    @Override
    public void onClick(View v) {
        if (v == mainHolder.boostButton) {
            startBoost();
        } else if (v == overlayHolder.boostButton) {
            if (waitTask.running) {
                cancelRequested = true;
            } else {
                try {
                    windowManager.removeView(overlayView);
                } catch (Exception ignore) {
                    // 当没有卷窗权限时，addView会失败，此处也会报错
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        homeKeyReceiver = new HomeKeyReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is also broadcast on a home-key press, with reason homekey.
        // onDestroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, intentFilter);

        app = (ApplicationEx) getApplication();

        smartLockLayout = (LinearLayout) findViewById(R.id.smart_lock_open);
        ImageView smartLockIcon = (ImageView) findViewById(R.id.img_smart_lock);
        smartLockCheckBox = (CheckBox) findViewById(R.id.smart_lock_cb);

        // With smart lock already on, the card is hidden. Otherwise the box starts ticked only if
        // the saved choice (default true) is still true and the smart-lock settings were never
        // clicked.
        if (SmartLockPrefs.getSmartLockStatusValue()) {
            smartLockLayout.setVisibility(View.GONE);
        } else {
            SharedPreferences settings = ApplicationEx.getInstance().getGlobalSettingPreference();

            boolean checked = false;
            if (settings.getBoolean("boost_charging_checked", true)) {
                if (!SmartLockSettings.getClickSmartLockSettings(app)) {
                    checked = true;
                }
            }
            smartLockCheckBox.setChecked(checked);
            smartLockIcon.setImageDrawable(FontIconDrawable.inflate(this, R.xml.font_icon46));
            smartLockLayout.setVisibility(View.VISIBLE);
        }
    }

    private HomeKeyReceiver homeKeyReceiver = null;

    private final class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any close-system-dialogs broadcast stops permission polling, not only a home-key
            // press.
            waitingForPermission = false;
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                // home key processing
                EventBus.getDefault().post(new HomeKeyEvent());
            }
        }
    }

    @Override
    protected void onDestroy() {
        waitingForPermission = false;
        // A boost still under way stops here: its overlay comes down, and the waiter wakes,
        // leaves its loop, and no stray message 3 stops another app.
        synchronized (waitTask) {
            if (waitTask.running) {
                try {
                    windowManager.removeView(gameBoostView == null ? overlayView : gameBoostView);
                } catch (Exception ignore) {
                }
            }
            waitTask.running = false;
            waitTask.currentApp = null;
            waitTask.notifyAll();
        }
        // Queued messages 1, 2 and 3 are dropped so that none runs after teardown.
        uiHandler.removeMessages(1);
        uiHandler.removeMessages(2);
        uiHandler.removeMessages(3);
        PowerAccessibilityService.removeCallback(this, accessibilityCallback);
        // Clears the work queue and quits its looper; BoostWaiter was already told to stop above.
        workHandler.removeCallbacksAndMessages(null);
        workHandler.getLooper().quit();
        super.onDestroy();

        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread by EventBus. When the check is to be shown, a
     * DelayedRefreshEvent follows 800 ms later; otherwise permission polling stops.
     */
    public void onEventMainThread(AccessibilityCheckEvent event) {
        if (event.isShow()) {
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    EventBus.getDefault().post(new DelayedRefreshEvent());
                }
            }, 800);
        } else {
            waitingForPermission = false;
        }
    }

    /**
     * Logs the screen to Flurry under the activity label, or under the class's simple name when
     * the label is empty or equals the app name. For example,
     * com.bramerix.clean.activity.PowerBoostActivity becomes PowerBoostActivity. A new AdManager
     * is made on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        waitingForPermission = false;
        if (gameBoost) {
            FlurryAgent.logEvent("游戏加速-PowerBoost");
        } else {
            try {
                PackageManager packageManager = getPackageManager();
                ActivityInfo info = packageManager.getActivityInfo(getComponentName(), 0);
                String label = info.loadLabel(packageManager).toString();

                String appName = getResources().getString(R.string.app_name);
                if (label == null || "".equals(label) || appName.equals(label)) {
                    label = info.name;
                    label = label.substring(label.lastIndexOf(".") + 1);
                }
                FlurryAgent.logEvent(label);
            } catch (Exception ignore) {
            }
        }

        adManager = new AdManager(PowerBoostActivity.this);
    }

    /**
     * Volatile because the polling thread reads it while main-thread callbacks clear it.
     */
    private volatile boolean waitingForPermission = false;

    /**
     * Called back by BoostDialog. It opens GetPermissionBackActivity and starts at most one thread
     * that polls the accessibility state. Polling ends when the service is on, or when a
     * main-thread callback clears waitingForPermission.
     */
    @Override
    public void openSystemSettings() {
        Intent intent = new Intent(this, GetPermissionBackActivity.class);
        intent.putExtra(GetPermissionBackActivity.openExtra, 2);
        intent.putExtra(GetPermissionBackActivity.fromExtra, "PowerBoostActivity");
        startActivity(intent);
        if (waitThread == null || !waitThread.isAlive()) {
            waitingForPermission = true;
            // Polls until the accessibility service is enabled, then starts the boost
            waitThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (waitingForPermission) {
                        // Once the service is on, the flag is cleared so the loop ends. Message 0
                        // then starts the run on the main thread, and GetPermissionBackActivity is
                        // opened again with NO_HISTORY and CLEAR_TOP.
                        if (PowerAccessibilityService.isEnabled(getApplicationContext())) {
                            waitingForPermission = false;
                            uiHandler.obtainMessage(0).sendToTarget();

                            final Intent intent2 = new Intent(PowerBoostActivity.this,
                                    GetPermissionBackActivity.class);
                            intent2.putExtra(GetPermissionBackActivity.openExtra, 2);
                            intent2.putExtra(GetPermissionBackActivity.fromExtra,
                                    "PowerBoostActivity");
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

                            startActivity(intent2);
                        }

                    }
                }
            });
            waitThread.start();
        }
    }

    /**
     * Full-scan pass over running processes and services. For each one, addAppByProcess adds and
     * sizes a candidate from the map, and addRunningApp collects any other running package into
     * appArray. removeLowMemoryApps trims appArray before it joins the list.
     */
    private static void collectRunningApps(Context context, HashMap allAppsMap,
                                           List allApps, PackageManager packageManager, ActivityManager am) {


        Set noShow = BoostSettings.getPowerBoostNoShowList(context);
        // Whitelisted packages are also kept out of the extra running-app list. They can still
        // appear as unticked candidates through the map.
        noShow.addAll(BoostSettings.getMemoryBoostWhiteList(context));

        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        // Integer.MAX_VALUE asks for every running service.
        List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(Integer.MAX_VALUE);
        List appArray = new ArrayList();

        if (processList != null) {
            for (int i = 0; i < processList.size(); i++) {
                ActivityManager.RunningAppProcessInfo info = processList.get(i);
                // addAppByProcess runs first. If the process belongs to a candidate, the candidate
                // is already in allApps when addRunningApp checks, so addRunningApp returns.
                addAppByProcess(context, allApps, packageManager, allAppsMap, info.processName, info.pid);

                addRunningApp(context, appArray, info, null, allApps, packageManager, noShow);

            }
        }
        if (serviceInfos != null) {
            for (int i = 0; i < serviceInfos.size(); i++) {
                ActivityManager.RunningServiceInfo info = serviceInfos.get(i);
                addAppByProcess(context, allApps, packageManager, allAppsMap, info.service.getPackageName(), info.pid);

                addRunningApp(context, appArray, null, info, allApps, packageManager, noShow);

            }
        }

        if (appArray.size() > 0) {
            removeLowMemoryApps(allApps, appArray);
        }
    }

    /**
     * Takes a process or a service, whichever is non-null, and merges it into appArray by package,
     * so a second process of one package adds its memory to the first entry. Packages in the
     * no-show set or already in allApps are skipped, and a new package whose label or icon cannot
     * be loaded is not added.
     */
    private static void addRunningApp(Context context, List appArray,
                                      ActivityManager.RunningAppProcessInfo info, ActivityManager.RunningServiceInfo serviceInfo, List allApps, PackageManager packageManager, Set noShow) {
        try {
            if (info != null) {
                String packageName = info.processName;
                // Secondary processes are named package:suffix, e.g. pkg:remote, so the part
                // before the colon is the package.
                if (packageName.contains(":")) {
                    String[] split = packageName.split(":");
                    packageName = split[0];
                }
                if (!noShow.contains(packageName)) {
                    for (Object listed : allApps) {
                        if (((AppInfo) listed).packageName
                                .equals(packageName)) {
                            return;
                        }
                    }
                    boolean repeated = false;
                    AppInfo selectApp = null;

                    for (int i = 0; i < appArray.size(); i++) {
                        AppInfo existApp = (AppInfo) appArray.get(i);
                        if (existApp.packageName.equals(packageName)) {
                            repeated = true;
                            selectApp = existApp;
                            break;
                        }
                    }
                    if (repeated) {
                        selectApp.memorySize += SmartLockSettings.getMemorySizebyPid(context, info.pid);
                    } else {
                        AppInfo app = new AppInfo();
                        app.packageName = packageName;
                        app.checked = true;

                        app.memorySize += SmartLockSettings.getMemorySizebyPid(context, info.pid);

                        if (app.icon == null || app.label == null) {
                            try {
                                ApplicationInfo appInfo = packageManager.getApplicationInfo(app.packageName, 0);
                                app.label = appInfo.loadLabel(packageManager);
                                app.icon = appInfo.loadIcon(packageManager);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        appArray.add(app);
                    }
                }
            } else if (serviceInfo != null) {
                String packageName = serviceInfo.service.getPackageName();
                if (packageName.contains(":")) {
                    String[] split = packageName.split(":");
                    packageName = split[0];
                }
                if (!noShow.contains(packageName)) {
                    for (Object listed : allApps) {
                        if (((AppInfo) listed).packageName
                                .equals(packageName)) {
                            return;
                        }
                    }
                    boolean repeated = false;
                    AppInfo selectApp = null;

                    for (int i = 0; i < appArray.size(); i++) {
                        AppInfo existApp = (AppInfo) appArray.get(i);
                        if (existApp.packageName.equals(packageName)) {
                            repeated = true;
                            selectApp = existApp;
                            break;
                        }
                    }
                    if (repeated) {
                        selectApp.memorySize += SmartLockSettings.getMemorySizebyPid(context, serviceInfo.pid);
                    } else {
                        AppInfo app = new AppInfo();
                        app.packageName = packageName;
                        app.checked = true;

                        app.memorySize += SmartLockSettings.getMemorySizebyPid(context, serviceInfo.pid);

                        if (app.icon == null || app.label == null) {
                            try {
                                ApplicationInfo appInfo = packageManager.getApplicationInfo(app.packageName, 0);
                                app.label = appInfo.loadLabel(packageManager);
                                app.icon = appInfo.loadIcon(packageManager);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        appArray.add(app);
                    }
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Adds a process's owner only if it is a candidate in processMap, loading its label and icon
     * once. Each pid's memory is added at most once, and pid -1 adds none; the explicit-package
     * path passes -1. For example, pids 100 and 101 of one package both add, while a repeat of 100
     * does not.
     */
    private static void addAppByProcess(Context context, List apps,
                                        PackageManager pm, HashMap processMap, String process, int pid) {
        if (process != null) {
            if (process.contains(":")) {// 某些app或任务会开2个进程，我们记录下
                String[] split = process.split(":");
                process = split[0];
            }
            AppInfo app = (AppInfo) processMap.get(process);
            if (app != null) {
                if (app.icon == null || app.label == null) {
                    try {
                        ApplicationInfo appInfo = pm.getApplicationInfo(app.packageName, 0);
                        app.label = appInfo.loadLabel(pm);
                        app.icon = appInfo.loadIcon(pm);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }

                if (!app.pids.contains(pid) && pid != -1) {
                    app.memorySize += SmartLockSettings.getMemorySizebyPid(context, pid);
                    app.pids.add(pid);
                }

                // AppInfo does not override equals, so this is an identity check and the shared
                // map entry is listed once.
                if (!apps.contains(app)) {
                    apps.add(app);
                }
            }
        }
    }

    /**
     * Builds candidates from the given packages, or from the autostart list when none are given.
     * The no-show set is skipped and whitelisted packages start unticked. A full scan keeps the
     * running candidates and adds other heavy running apps; an explicit list adds every candidate
     * without measuring memory.
     */
    private static void collectAutoStartApps(Context context, List allApps, String[] packageNames) {

        boolean all = packageNames == null;

        Set noShow = BoostSettings.getPowerBoostNoShowList(context);

        if (all) {
            StorageInfo storageInfo = new StorageInfo(context);
            List autoStartList = storageInfo.getAutoStartList(0);
            // Without an autostart list nothing is added, so the caller gets an empty list.
            if (autoStartList == null) {
                return;
            }
            packageNames = new String[autoStartList.size()];
            for (int i = 0; i < packageNames.length; i++) {
                packageNames[i] = ((com.bramerix.clean.model.bean.AppInfo) autoStartList.get(i)).packageName;
            }
        }

        Set whiteList = BoostSettings.getMemoryBoostWhiteList(context);
        HashMap apps = new HashMap();
        for (int i = 0; i < packageNames.length; i++) {
            String pkg = packageNames[i];
            if (!noShow.contains(pkg)) {
                AppInfo app = new AppInfo();
                app.packageName = pkg;
                app.checked = !whiteList.contains(pkg);
                apps.put(pkg, app);
            }
        }

        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (all) {
            collectRunningApps(context, apps, allApps, pm, am);
        } else {
            for (int i = 0; i < packageNames.length; i++) {
                addAppByProcess(context, allApps, pm, apps, packageNames[i], -1);
            }
        }
    }


    /**
     * The cast needs the view to be a TextView.
     */
    private static void setViewText(View view, CharSequence text) {
        ((TextView) view).setText(text);
    }

    // Drops apps using less than 3% of total memory
    private static void removeLowMemoryApps(List allApps, List apps) {
        Iterator iterator = apps.iterator();
        long sumMem = SmartLockSettings.getTotalMemory();
        while (iterator.hasNext()) {
            AppInfo appInfo = (AppInfo) iterator.next();
            // Compares memorySize with the total as a ratio. For example, 50,000 against 2,000,000
            // is 0.025 and is dropped, while 80,000 is 0.04 and kept. The survivors are appended
            // after the candidates.
            float memPercent = appInfo.memorySize / (float) sumMem;

            if (memPercent < 0.03) {
                iterator.remove();
            }
        }

        if (apps.size() > 0) {
            allApps.addAll(apps);
        }
    }

    /**
     * Requests one AdMob native ad, install or content, from the unit chosen by adIndex: 1 uses
     * the eCPM-floor unit, any other value the default. A loaded ad is stored on ApplicationEx
     * with the other kind cleared, and AdmobLoadedEvent carries adIndex. A null ad or a load
     * failure posts AdmobFailedEvent.
     */
    private void loadAdmobAds(final int adIndex) {
        String adUnitId = AdIdProvider.getAdmobID(getApplicationContext(), "YOUR_ADMOB_AD_UNIT_ID", 0);

        if (adIndex == 1) {
            adUnitId = AdIdProvider.getAdmobID(getApplicationContext(), "YOUR_ADMOB_ECPM_AD_UNIT_ID", 0);
        }
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                        try {
                            if (appInstallAd == null) {
                                EventBus.getDefault().post(new AdmobFailedEvent());
                            } else {
                                // With no application object the ad is neither stored nor
                                // reported.
                                if (PowerBoostActivity.this.getApplication() != null) {
                                    ApplicationEx application = (ApplicationEx) PowerBoostActivity.this.getApplication();
                                    application.setAdmobInstallAd(appInstallAd);
                                    application.setAdmobContentAd(null);

                                    EventBus.getDefault().post(new AdmobLoadedEvent(adIndex));
                                }
                            }

                        } catch (Exception ignore) {
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {

                        try {
                            if (contentAd == null) {
                                EventBus.getDefault().post(new AdmobFailedEvent());
                            } else {
                                if (PowerBoostActivity.this.getApplication() != null) {
                                    ApplicationEx application = (ApplicationEx) PowerBoostActivity.this.getApplication();
                                    application.setAdmobContentAd(contentAd);
                                    application.setAdmobInstallAd(null);

                                    EventBus.getDefault().post(new AdmobLoadedEvent(adIndex));
                                }
                            }

                        } catch (Exception ignore) {
                        }
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        EventBus.getDefault().post(new AdmobFailedEvent());
                    }
                })
                .build()
                .loadAd(AdRequestFactory.getAdRequestBuilder().build());
    }

    /**
     * Reports the native ad result for the result page through EventBus, as AdLoadedEvent or
     * AdFailedEvent.
     */
    final class AdLoadListener implements AdListener {

        @Override
        public void onAdLoaded(Ad ad) {
            // Racing condition, new ad is loaded
            try {
                // A successful load is stored on ApplicationEx only when it is the instance held
                // in facebookAd; any other instance is reported as a failure.
                if (facebookAd != null && facebookAd == ad) {
                    if (PowerBoostActivity.this.getApplication() != null) {
                        ApplicationEx application = (ApplicationEx) PowerBoostActivity.this.getApplication();
                        application.setResultAd(facebookAd);
                        EventBus.getDefault().post(new AdLoadedEvent());
                    }
                } else {
                    EventBus.getDefault().post(new AdFailedEvent());
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onError(Ad ad, AdError error) {
            try {
                EventBus.getDefault().post(new AdFailedEvent());
            } catch (Exception ignore) {
            }
        }

    }
}
