/*
 * Lists the installed apps on an uninstall page and lets the user search, sort, back up and
 * uninstall them. A scanner elsewhere posts one AppScannedEvent per app, and this page collects
 * them; a BoostDataChangedEvent then shows the result through showScanResult. allApps backs the
 * flat AppAdapter, and three usage-age lists back the grouped CategoryListAdapter, which is used
 * only for the usage sort. EventBus connects the parts: a backup posts BackupStartEvent, a
 * background subscriber does the work, and main-thread subscribers track progress, count and
 * result. Ads are tried network by network from a priority list, and each failure moves on to the
 * next entry.
 */
package com.bramerix.clean.deviceinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.activity.ApkManagerActivity;
import com.bramerix.clean.activity.DownloadManagerActivity;
import com.bramerix.clean.activity.GetPermissionBackActivity;
import com.bramerix.clean.activity.MainActivity;
import com.bramerix.clean.activity.PreinstallActivity;
import com.bramerix.clean.activity.SimilarResultActivity;
import com.bramerix.clean.ads.AdRequestFactory;
import com.bramerix.clean.manager.AdPriorityManager;
import com.bramerix.clean.locker.util.ConnectivityUtil;
import com.bramerix.clean.model.adapter.AppAdapter;
import com.bramerix.clean.model.adapter.CategoryAdapter;
import com.bramerix.clean.model.adapter.CategoryListAdapter;
import com.bramerix.clean.model.adapter.SortAdapter;
import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.clean.model.callback.ScanCacheCallback;
import com.bramerix.clean.model.event.AppScannedEvent;
import com.bramerix.clean.model.event.AppsLoadedEvent;
import com.bramerix.clean.model.event.BackupAppEvent;
import com.bramerix.clean.model.event.BackupCountEvent;
import com.bramerix.clean.model.event.BackupResultEvent;
import com.bramerix.clean.model.event.BackupStartEvent;
import com.bramerix.clean.model.event.BoostDataChangedEvent;
import com.bramerix.clean.model.event.ClearRecentEvent;
import com.bramerix.clean.model.event.DropDownEvent;
import com.bramerix.clean.model.event.InstallEvent;
import com.bramerix.clean.model.event.PageLeaveEvent;
import com.bramerix.clean.model.event.PermissionBlockedEvent;
import com.bramerix.clean.model.event.ProgressEvent;
import com.bramerix.clean.model.event.RefreshEvent;
import com.bramerix.clean.model.event.RemoveEvent;
import com.bramerix.clean.model.event.ScanProgressEvent;
import com.bramerix.clean.model.event.SizeChangeEvent;
import com.bramerix.clean.view.ButtonFillet;
import com.bramerix.clean.view.CustomTextView;
import com.bramerix.clean.view.DropDownWindow;
import com.bramerix.clean.view.dialog.UninstallConfirmDialog;
import com.bramerix.clean.view.dialog.UninstallDialog;
import com.bramerix.util.AppConstants;
import com.bramerix.util.ChannelUtils;
import com.bramerix.util.DisplayUtil;
import com.bramerix.util.DpUtil;
import com.bramerix.util.SizeFormatter;
import com.bramerix.util.StorageInfo;
import com.bramerix.util.ToastUtil;
import com.bramerix.util.ads.AdIdProvider;
import com.bramerix.util.fontIcon.FontIconDrawable;
import com.bramerix.util.theme.ThemeHelper;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Implements ScanCacheCallback so uninstall dialogs can request a post-uninstall check on the next
 * resume. Implements SortListener so the sort drop-down reports the chosen index to onItemClick.
 */
public final class UninstallFragment extends BaseFragment implements ScanCacheCallback, SortAdapter.SortListener {
    private static final String TAG = "UninstallFragment";
    /**
     * Flat list adapter created in initView over allApps. The sort methods reorder its
     * getContents() in place, and the search watcher swaps its contents for a filtered list.
     */
    private AppAdapter appAdapter;
    private ListView appListView;
    private ButtonFillet backupButton;
    private Dialog backupDialog;
    private View backupDialogView;
    private ButtonFillet backupConfirmButton;
    private TextView backupNameText;
    private TextView backupPercentText;
    private TextView backupCompleteCountText;
    private TextView backupCompletePathText;
    private ProgressBar backupProgress;
    private View bottomLayout;
    /**
     * Grouped adapter, shown only when sortType is 1 and the usage-stats permission is not
     * blocking. It holds one section per non-empty usage group.
     */
    private CategoryListAdapter categoryAdapter;
    private TextView countdownText;
    private LinearLayout countdownLayout;
    private DropDownWindow sortDropDown;
    private SortAdapter sortAdapter;
    private String[] sortNames;
    private LinearLayout dropDownLayout;
    private EditText searchEdit;
    private View displayLayout;
    private View footerView;
    private RelativeLayout freqSortEnableLayout;
    private LinearLayout freqSortEnableButton;
    private View frequencyInfoLayout;
    private TextView frequencyInfoText;
    /**
     * Package-private. The AdMob callbacks check its visibility, so a visible Facebook banner
     * keeps the AdMob container hidden.
     */
    LinearLayout fbAdContainer;
    private LinearLayout fbAdView;
    private NativeAd fbNativeAd;
    private AdChoicesView fbAdChoices;
    private com.facebook.appevents.AppEventsLogger fbLogger;
    FrameLayout admobAdContainer;
    private HomeKeyReceiver homeKeyReceiver;
    /**
     * Size of allApps, captured in showScanResult. When it is zero, updateHeaderView shows a fixed
     * "0 Apps" text. onResume resets it to 0.
     */
    int itemCount;

    View rootView;

    boolean backFromApkManager;
    /**
     * True from onActivityCreated until BoostDataChangedEvent arrives. While it stays true, every
     * onResume starts the thread that posts ClearRecentEvent.
     */
    private boolean firstLoad;
    /**
     * Set through scanUnistallCache by the uninstall dialogs. The next onResume consumes it and
     * clears it.
     */
    private boolean cacheScanPending;
    /**
     * Set by AppInfoLoader after it adds a newly installed app. The next onResume re-sorts the
     * list and clears the flag.
     */
    private boolean needRefresh;
    private boolean scanFinished;
    private boolean backupInProgress;
    private boolean adShown;
    /**
     * The watcher thread reads this in its loop, while the main thread clears it in onResume,
     * onDestroy, on back press and on the home key. volatile makes those writes visible to the
     * loop so it ends.
     */
    private volatile boolean permissionPolling;
    private Thread permissionWatchThread;
    private TextView sortText;
    private View scanLayout;
    private View shadowLayout;
    private View searchLayout;
    private ButtonFillet uninstallButton;
    private UninstallConfirmDialog uninstallDialog;
    private UninstallDialog appDialog;
    /**
     * Master list of user apps. It is handed to AppAdapter at construction and restored with
     * setContents whenever the search text is empty or matches nothing.
     */
    private List<AppInfo> allApps;
    /**
     * Non-user apps from the scan, kept unique by package name. showScanResult hands the list to
     * the application object.
     */
    private List<AppInfo> preinstallList;
    /**
     * Filled by categorizeApps from each app's last launch age. The removal listener drops
     * uninstalled apps from this list and its two siblings.
     */
    private List<AppInfo> rarelyUsedApps;
    private List<AppInfo> occasionallyUsedApps;
    private List<AppInfo> commonlyUsedApps;

    /**
     * Apps acted on by the latest uninstall confirmation or list-item dialog. onResume copies it
     * when it starts a post-uninstall check.
     */
    private List<AppInfo> selectedApps;
    private ApplicationEx app;
    private PackageReceiver packageReceiver;
    private StorageInfo appHelper;
    private List<String> sortNameList;
    private List<String> bannerPriorityList;
    /**
     * Rows of /proc/net/xt_qtaguid/stats whose second field contains "rmnet", each split on single
     * spaces. Field 3 is matched against an app uid, and fields 5 and 7 are added into its
     * consumption.
     */
    private List<String[]> trafficRecords;
    /**
     * 0 sorts by size, 1 by usage, 2 by date, 3 by name and 4 by consumption. These match the
     * sortNames order and the value saved under "uninstall_def_sort_size".
     */
    private int sortType;
    /**
     * Index in bannerPriorityList of the network being tried. onResume resets it to 0 when the
     * activity is idle, and each failure callback increments it.
     */
    int adFailCount;
    /**
     * Bytes backed up so far, accumulated from ProgressEvent. It is divided by backupTotalSize to
     * get the percentage and is reset in showBackupResult.
     */
    private long backupDoneSize;
    private long backupTotalSize;
    private int backupTotalCount;
    /**
     * 0-based index of the last app reported done by BackupCountEvent.
     */
    private int backupCurrentIndex;
    /**
     * Apps in the current backup run. It is read by setCurrentBackupName and showBackupResult,
     * which nulls it at the end.
     */
    private List backupList;
    /**
     * Read from the "index" argument in onAttach, and stays -1 when there are no arguments.
     */
    protected int fragmentIndex = -1;
    /**
     * Time of the last Facebook request. loadAdByPriority reloads only after 600000 ms (10
     * minutes); the AdMob timestamp below uses 120000 ms (2 minutes).
     */
    private long lastFbAdLoad;
    private long lastAdmobAdLoad;

    /**
     * Runs on the main looper. Message 0 calls showScanResult, which lets the permission watcher
     * thread hand UI work to the main thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    showScanResult();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Sets defaults before attachment. onActivityCreated recreates the three usage lists.
     */
    public UninstallFragment() {
        this.itemCount = 0;
        this.sortType = 0;
        this.backupInProgress = false;
        this.backFromApkManager = false;
        this.permissionPolling = false;
        this.allApps = new ArrayList<>();
        this.preinstallList = new ArrayList<>();
        this.rarelyUsedApps = new ArrayList<>();
        this.occasionallyUsedApps = new ArrayList<>();
        this.commonlyUsedApps = new ArrayList<>();
        this.selectedApps = new ArrayList<>();
        this.app = null;
        this.appHelper = null;
        this.sortNameList = new ArrayList<>();
        this.lastFbAdLoad = 0L;
        this.lastAdmobAdLoad = 0L;
    }

    /**
     * Shows the scanned app list once scanning has finished or the usage permission was granted.
     */
    private void showScanResult() {
        itemCount = allApps.size();
        // Clears every check mark, so no selection carries over into the new result.
        uncheckall();
        updateCountdownView();
        // With no user apps, the page switches to the display state without sorting or building
        // groups. It still publishes the (empty) app list.
        if (itemCount == 0) {
            rootView.findViewById(R.id.download_layout).setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
            app.setPreinstallList(preinstallList);
            appAdapter.notifyDataSetChanged();
            scanLayout.setVisibility(View.GONE);
            displayLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            dropDownLayout.setVisibility(View.VISIBLE);
            updateHeaderView();
            // Subscribers receive a new ArrayList holding the same AppInfo objects, not allApps
            // itself.
            AppsLoadedEvent appsLoadedEvent = new AppsLoadedEvent();
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(allApps);
            appsLoadedEvent.setMessage(arrayList);
            EventBus.getDefault().post(appsLoadedEvent);
            return;
        }
        scanLayout.setVisibility(View.GONE);
        displayLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        dropDownLayout.setVisibility(View.VISIBLE);
        // Sorting comes first because, for the usage sort, categorizeApps fills the group lists
        // that addCategoryViews then turns into sections.
        sortBy(sortType);
        addCategoryViews();
        // Grouped view only for the usage sort with the permission granted. Every other case shows
        // the flat adapter with the current sort type.
        if (ConnectivityUtil.usageStatsPermissionIsBlocking(getContext()) || sortType != 1) {
            appAdapter.setSort_type(sortType);
            appListView.setAdapter(appAdapter);
            appAdapter.notifyDataSetChanged();
        } else {
            appListView.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();
        }
        updateHeaderView();
        rootView.findViewById(R.id.download_layout).setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        app.setPreinstallList(preinstallList);
        AppsLoadedEvent appsLoadedEvent = new AppsLoadedEvent();
        ArrayList loadedApps = new ArrayList();
        loadedApps.addAll(allApps);
        appsLoadedEvent.setMessage(loadedApps);
        EventBus.getDefault().post(appsLoadedEvent);
    }

    /**
     * Adds sections only when the grouped adapter is empty, so repeated calls add nothing. Callers
     * that need a rebuild call clearData first, as the search watcher does. Empty groups get no
     * section, and the order is rarely, occasionally, commonly.
     */
    private void addCategoryViews() {
        if (categoryAdapter.getContent().size() <= 0) {
            if (rarelyUsedApps.size() > 0) {
                categoryAdapter.addCategory(getString(R.string.rarely), new CategoryAdapter(getActivity(), rarelyUsedApps, categoryItemListener));
            }
            if (occasionallyUsedApps.size() > 0) {
                categoryAdapter.addCategory(getString(R.string.occasionally), new CategoryAdapter(getActivity(), occasionallyUsedApps, categoryItemListener));
            }
            if (commonlyUsedApps.size() > 0) {
                categoryAdapter.addCategory(getString(R.string.commonly), new CategoryAdapter(getActivity(), commonlyUsedApps, categoryItemListener));
            }
        }
    }

    @Override
    public final void addTouchViews() {
    }

    /**
     * Drop-down callback. Each case stores sortType, sorts allApps through the adapter and saves
     * the choice synchronously with commit. Only the usage case leaves frequencyInfoLayout alone.
     * For example, position 3 sorts by name, sets the label to sortNameList.get(3) and shows the
     * flat adapter.
     */
    @Override
    public final void onItemClick(int position) {
        if (position < 0 || position > sortNameList.size()) {
            return;
        }
        switch (position) {
            case 0:
                sortType = position;
                sortBySize();
                app.getGlobalSettingPreference().edit().putInt("uninstall_def_sort_size", position).commit();
                frequencyInfoLayout.setVisibility(View.GONE);
                break;
            case 1:
                sortType = position;
                app.getGlobalSettingPreference().edit().putInt("uninstall_def_sort_size", position).commit();
                sortByUsage();
                break;
            case 2:
                sortType = position;
                app.getGlobalSettingPreference().edit().putInt("uninstall_def_sort_size", position).commit();
                sortByDate();
                frequencyInfoLayout.setVisibility(View.GONE);
                break;
            case 3:
                sortType = position;
                sortByName();
                app.getGlobalSettingPreference().edit().putInt("uninstall_def_sort_size", position).commit();
                frequencyInfoLayout.setVisibility(View.GONE);
                break;
            case 4:
                sortType = position;
                sortByConsumption();
                app.getGlobalSettingPreference().edit().putInt("uninstall_def_sort_size", position).commit();
                frequencyInfoLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        appAdapter.setSort_type(sortType);
        sortText.setText(sortNameList.get(position));
        // Same adapter choice as showScanResult, keyed on the clicked position.
        if (ConnectivityUtil.usageStatsPermissionIsBlocking(getContext()) || position != 1) {
            appListView.setAdapter(appAdapter);
            appAdapter.notifyDataSetChanged();
        } else {
            appListView.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();
        }
        // The countdown check decides whether the list itself is visible for the new sort.
        updateCountdownView();
    }

    /**
     * The index stored here is read back in onAttach into fragmentIndex.
     */
    public static UninstallFragment newInstance(final int index) {
        UninstallFragment func = new UninstallFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        func.setArguments(args);
        return func;
    }

    @Override
    public final void removeTouchViews() {
    }

    /**
     * Sets count, total size and start index before posting BackupStartEvent, because the progress
     * and count handlers read them. The async subscriber then runs backupAppService off the main
     * thread. The dialog is reset to its in-progress look. For example, apps of 30 MB and 10 MB
     * give backupTotalSize 40 MB.
     */
    protected final void backupApp(List<AppInfo> list) {
        backupList = list;
        backupTotalCount = list.size();
        backupTotalSize = getBackupTotalSize(list);
        backupCurrentIndex = 0;
        EventBus.getDefault().post(new BackupStartEvent(list));
        backupCompleteCountText.setVisibility(View.GONE);
        backupCompletePathText.setVisibility(View.GONE);
        backupConfirmButton.setVisibility(View.GONE);
        backupProgress.setVisibility(View.VISIBLE);
        backupNameText.setVisibility(View.VISIBLE);
        backupPercentText.setVisibility(View.VISIBLE);
        if (!getActivity().isFinishing()) {
            backupProgress.setProgress(0);
        }
        backupPercentText.setText("0%");
        // Shows the first app's name. Later names come from BackupCountEvent.
        setCurrentBackupName(0);
        if (!getActivity().isFinishing()) {
            try {
                backupDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on an EventBus background thread and backs up each app in order through
     * StorageInfo.backupApp. A returned path containing "vivibackup" counts as success and is
     * stored as the app's apkPath. Text containing "not enough space" (any case) sets result 1,
     * and anything else sets result 2. On failure the result is posted at once and the loop stops.
     * The final post after the 500 ms pause carries the same result object: 0 when every app
     * succeeded.
     */
    protected final void backupAppService(List<AppInfo> list) {
        String backupApp;
        BackupResultEvent backupResultEvent = new BackupResultEvent();
        ProgressEvent progressEvent = new ProgressEvent();
        BackupCountEvent backupCountEvent = new BackupCountEvent();
        backupResultEvent.setResult(0);
        for (int index = 0; index < list.size(); index++) {
            AppInfo appInfo = list.get(index);
            StorageInfo storageInfo = appHelper;
            backupApp = storageInfo.backupApp(appInfo.getPkgName());
            if (backupApp.contains("vivibackup")) {
                // New events for each app, so the main thread reads this app's size and count.
                progressEvent = new ProgressEvent();
                backupCountEvent = new BackupCountEvent();
                progressEvent.setSize(appInfo.getApkSize());
                // The 0-based index of the app just finished. The main-thread handler uses it to
                // show the next name.
                backupCountEvent.setCount(index);
                EventBus.getDefault().post(progressEvent);
                EventBus.getDefault().post(backupCountEvent);
                appInfo.setApkPath(backupApp);
                appInfo.setInstalled(true);
                appInfo.setBackuped(true);
                // Tells other pages that this app now has a backup copy.
                BackupAppEvent backupAppEvent = new BackupAppEvent();
                backupAppEvent.setMessage(appInfo);
                EventBus.getDefault().post(backupAppEvent);
            } else if (backupApp.toLowerCase().contains("not enough space")) {
                backupResultEvent.setResult(1);
                EventBus.getDefault().post(backupResultEvent);
                break;
            } else {
                backupResultEvent.setResult(2);
                EventBus.getDefault().post(backupResultEvent);
                break;
            }
        }
        SystemClock.sleep(500L);
        EventBus.getDefault().post(backupResultEvent);
    }

    /**
     * Hides the keyboard using the search field's window token.
     */
    public final void collapseSoftInputMethod() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Adds up getApkSize over the list. An empty list gives 0.
     */
    protected final long getBackupTotalSize(List<AppInfo> list) {
        long totalSize = 0L;
        for (AppInfo appInfo : list) {
            totalSize += appInfo.getApkSize();
        }
        return totalSize;
    }

    /**
     * Fills the banner views from the Facebook NativeAd and registers the whole view for clicks.
     * The AdChoices icon is created only once (30 dp square, bottom-left of the logo frame), so
     * later ads reuse it rather than stacking a new one. Any exception is swallowed, which can
     * leave the banner partly filled.
     */
    public final void inflateAd(NativeAd fbNativeAd, View view) {
        try {
            ImageView bannerLogoView = (ImageView) view.findViewById(R.id.img_ads_banner_logo);
            TextView titleText = (TextView) view.findViewById(R.id.txt_ads_banner_title);
            TextView bodyText = (TextView) view.findViewById(R.id.txt_ads_banner_des);
            TextView actionBtn = (TextView) view.findViewById(R.id.btn_ads_banner);
            FrameLayout logoContainer = (FrameLayout) view.findViewById(R.id.layout_banner_logo);
            actionBtn.setText(fbNativeAd.getAdCallToAction());
            actionBtn.setVisibility(View.VISIBLE);
            titleText.setText(fbNativeAd.getAdTitle());
            bodyText.setText(fbNativeAd.getAdBody());
            NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), bannerLogoView);
            fbNativeAd.registerViewForInteraction(view);
            if (fbAdChoices == null) {
                fbAdChoices = new AdChoicesView(rootView.getContext(), fbNativeAd, true);
                FrameLayout.LayoutParams choicesParams = new FrameLayout.LayoutParams(
                    DisplayUtil.dpToPx(30.0f, getResources()),
                    DisplayUtil.dpToPx(30.0f, getResources()));
                choicesParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                logoContainer.addView(fbAdChoices, choicesParams);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs the root view and getView() to exist, so it runs from onActivityCreated after
     * onCreateView. It wires the footer, registers with EventBus and reads the ad priority list,
     * falling back to Facebook then AdMob. It puts the page in scan state, sets up search, the
     * backup dialog, the list, the action buttons, the sort drop-down and the permission button.
     */
    protected final void initView() {
        try {
            fbLogger = com.facebook.appevents.AppEventsLogger.newLogger(getActivity().getApplicationContext());
        } catch (Exception e) {
        }
        app = (ApplicationEx) getActivity().getApplication();
        SharedPreferences pref = app.getGlobalSettingPreference();
        appHelper = new StorageInfo(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.uninstall_list_footer, null);
        footerView.setVisibility(View.GONE);
        scanLayout = rootView.findViewById(R.id.scan_layout);
        displayLayout = rootView.findViewById(R.id.display_layout);
        searchLayout = rootView.findViewById(R.id.search_layout);
        dropDownLayout = (LinearLayout) rootView.findViewById(R.id.drop_down_layout);
        // Guarded so a fragment already registered is not registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView.findViewById(R.id.shawdow_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.picks_layout).setVisibility(View.GONE);
        try {
            ((ImageView) footerView.findViewById(R.id.package_icon_download)).setImageResource(R.drawable.download_manager);
            ((TextView) footerView.findViewById(R.id.apk_name_download)).setText(R.string.downloadedhistory);
            ((TextView) footerView.findViewById(R.id.apk_desc_download)).setText(R.string.descdownloadedhistory);
            View downloadLayout = footerView.findViewById(R.id.download_layout);
            downloadLayout.setVisibility(View.GONE);
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        FlurryAgent.logEvent("DownloadFileClick-uninstall-header");
                        Intent intent = new Intent(getActivity(), DownloadManagerActivity.class);
                        UninstallFragment.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
        // A null or empty priority list from AdPriorityManager is replaced with the default order.
        if (getActivity() != null) {
            try {
                bannerPriorityList = AdPriorityManager.initInstance(
                    getActivity().getApplicationContext(),
                    (ApplicationEx) getActivity().getApplication()).getPriorityList(
                    getActivity().getApplicationContext(), "APP_MANAGER_UNINSTALL_BANNER");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (bannerPriorityList == null || bannerPriorityList.size() == 0) {
                bannerPriorityList = new ArrayList<>();
                bannerPriorityList.add("facebook");
                bannerPriorityList.add("admob");
            }
        }
        // Scan state: only the scan layout shows until showScanResult switches to the display
        // state.
        dropDownLayout.setVisibility(View.GONE);
        scanLayout.setVisibility(View.VISIBLE);
        scanLayout.setOnClickListener(null);
        displayLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        frequencyInfoText = (TextView) rootView.findViewById(R.id.frequency_info);
        frequencyInfoLayout = rootView.findViewById(R.id.frequency_info_layout);
        ((ImageView) rootView.findViewById(R.id.search_button2)).setImageDrawable(
            FontIconDrawable.inflate(getActivity(), R.xml.font_icon39));
        searchEdit = (EditText) searchLayout.findViewById(R.id.search_edit);
        try {
            // Tint the search cursor to match the selected theme.
            Field cursorDrawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableField.setAccessible(true);
            int theme = Integer.parseInt(pref.getString("theme", "0"));
            switch (theme) {
                case 0:
                    cursorDrawableField.set(searchEdit, R.drawable.cursor_style__slate_blue);
                    break;
                case 1:
                    cursorDrawableField.set(searchEdit, R.drawable.cursor_style_steel_blue);
                    break;
                case 2:
                    cursorDrawableField.set(searchEdit, R.drawable.cursor_style_sky_blue);
                    break;
                case 3:
                    cursorDrawableField.set(searchEdit, R.drawable.cursor_style_space_gray);
                    break;
                case 4:
                    cursorDrawableField.set(searchEdit, R.drawable.cursor_style_romantic_pink);
                    break;
                case 5:
                    cursorDrawableField.set(searchEdit, R.drawable.cursor_style_royal_blue);
                    break;
                default:
                    cursorDrawableField.set(searchEdit, R.drawable.cursor_style__slate_blue);
                    break;
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        searchEdit.addTextChangedListener(searchWatcher);
        backupDialogView = inflater.inflate(R.layout.dialog_backup_doing, null);
        // Not cancelable, so the back key cannot close it during a backup. The confirm button
        // shown with the result dismisses it.
        backupDialog = new Dialog(getActivity(), R.style.ProcessCleanDialog);
        backupDialog.setContentView(backupDialogView);
        backupDialog.setCancelable(false);
        backupDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        backupProgress = (ProgressBar) backupDialogView.findViewById(R.id.pb_app_backup_progress);
        backupNameText = (TextView) backupDialogView.findViewById(R.id.tv_dialog_backup_name);
        backupPercentText = (TextView) backupDialogView.findViewById(R.id.tv_dialog_backup_percent);
        backupCompleteCountText = (TextView) backupDialogView.findViewById(R.id.tv_dialog_backup_complete_count);
        backupCompletePathText = (TextView) backupDialogView.findViewById(R.id.tv_dialog_backup_complete_path);
        backupConfirmButton = (ButtonFillet) backupDialogView.findViewById(R.id.btn_dialog_backup_confirm);
        backupTotalCount = 0;
        backupConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                backupDialog.dismiss();
            }
        });
        ((ImageView) displayLayout.findViewById(R.id.search_button)).setImageDrawable(
            FontIconDrawable.inflate(getActivity(), R.xml.font_icon39));
        // Tapping the header switches to search state, focuses the field and opens the keyboard.
        displayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                scanLayout.setVisibility(View.GONE);
                displayLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                dropDownLayout.setVisibility(View.GONE);
                EditText searchInput = (EditText) searchLayout.findViewById(R.id.search_edit);
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                ((InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchInput, 0);
            }
        });
        ((ImageView) searchLayout.findViewById(R.id.clear_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditText searchInput1 = (EditText) searchLayout.findViewById(R.id.search_edit);
                searchInput1.setText("");
                scanLayout.setVisibility(View.GONE);
                displayLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                dropDownLayout.setVisibility(View.VISIBLE);
                collapseSoftInputMethod();
            }
        });
        appListView = (ListView) getView().findViewById(R.id.uninstall_list);
        appListView.setSelector(new ColorDrawable(0));
        // The footer is added before the adapter is set, the order older ListView versions
        // require.
        appListView.addFooterView(footerView);
        appListView.setOnItemClickListener(appItemClickListener);
        appAdapter = new AppAdapter(getActivity(), allApps, appListView);
        appAdapter.setSort_type(sortType);
        appListView.setAdapter(appAdapter);
        backupButton = (ButtonFillet) getView().findViewById(R.id.backup_button);
        // Backs up only when at least one app is checked. Otherwise a toast asks the user to
        // select one.
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FlurryAgent.logEvent("UninstallPage-BackupClick");
                List checkedApps = appAdapter.getSelectedList();
                if (checkedApps.size() > 0) {
                    backupApp(checkedApps);
                } else if (!getActivity().isFinishing()) {
                    ToastUtil.showToast(getActivity(), getResources().getString(R.string.select_one));
                }
            }
        });
        uninstallButton = (ButtonFillet) getView().findViewById(R.id.uninstall_button);
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FlurryAgent.logEvent("UninstallPage-UninstallClick");
                List selectedList = appAdapter.getSelectedList();
                // selectedApps is replaced only after the dialog shows without error, so a later
                // cache check looks at the apps of a dialog that was actually shown.
                if (selectedList.size() > 0) {
                    uninstallDialog = new UninstallConfirmDialog(getActivity(), selectedList);
                    uninstallDialog.setListener(uninstallListener);
                    uninstallDialog.setCacheListener(UninstallFragment.this);
                    if (!getActivity().isFinishing()) {
                        try {
                            uninstallDialog.show();
                            selectedApps.clear();
                            selectedApps.addAll(selectedList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (!getActivity().isFinishing()) {
                    ToastUtil.showToast(getActivity(), getResources().getString(R.string.select_one));
                }
            }
        });
        footerView.findViewById(R.id.preinstall_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FlurryAgent.logEvent("Pre-installViewClick");
                Intent intent = new Intent(getActivity(), PreinstallActivity.class);
                UninstallFragment.this.startActivity(intent);
            }
        });
        sortText = (TextView) rootView.findViewById(R.id.tv_value);
        ((ImageView) rootView.findViewById(R.id.drop_image)).setImageDrawable(
            FontIconDrawable.inflate(getContext(), R.xml.font_icon54));
        // The drop-down is three 56 dp units wide. DropDownEvent tells other listeners that it is
        // opening.
        dropDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int width = DpUtil.dpToPx(getContext(), 56);
                sortDropDown.setWidth(width * 3);
                EventBus.getDefault().post(new DropDownEvent(true));
                sortDropDown.showAsDropDown(dropDownLayout);
            }
        });
        // Copies the five sort names in index order, so list position equals sortType. When i
        // reaches 5, the else branch finishes setup and returns.
        int i = 0;
        sortNames = new String[]{
            getContext().getResources().getString(R.string.sort_size_uninstall),
            getContext().getResources().getString(R.string.sort_freq_uninstall),
            getContext().getResources().getString(R.string.sort_date_uninstall),
            getContext().getResources().getString(R.string.sort_name_uninstall),
            getContext().getResources().getString(R.string.sort_consumption_uninstall)
        };
        while (true) {
            if (i < 5) {
                sortNameList.add(sortNames[i]);
                i = i + 1;
            } else {
                sortAdapter = new SortAdapter(getContext(), sortNameList);
                sortAdapter.refreshData(sortNameList, 0);
                // The label reads the saved preference index, not sortType.
                sortText.setText(sortNames[app.getGlobalSettingPreference().getInt("uninstall_def_sort_size", 0)]);
                sortDropDown = new DropDownWindow(getContext());
                sortDropDown.setAdatper(sortAdapter);
                sortDropDown.setItemListener(this);
                trafficRecords = new ArrayList<>();
                shadowLayout = rootView.findViewById(R.id.shadow_layout);
                bottomLayout = rootView.findViewById(R.id.bottom_layout);
                freqSortEnableLayout = (RelativeLayout) rootView.findViewById(R.id.freq_sort_enable_layout);
                ((CustomTextView) rootView.findViewById(R.id.grant_permission)).setBackgroundDrawable(
                    ThemeHelper.getRadiusThemDrawable(getContext()));
                freqSortEnableButton = (LinearLayout) rootView.findViewById(R.id.freq_sort_enable_button);
                countdownLayout = (LinearLayout) rootView.findViewById(R.id.countdown_layout);
                countdownText = (TextView) rootView.findViewById(R.id.countdown_textView);
                // Acts only on API 21+ while the usage permission is blocking; otherwise a tap
                // does nothing. It opens GetPermissionBackActivity, starts a single watcher
                // thread, and 800 ms later posts PermissionBlockedEvent.
                freqSortEnableButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (android.os.Build.VERSION.SDK_INT >= 21 && ConnectivityUtil.usageStatsPermissionIsBlocking(getActivity())) {
                            Intent getPermIntent = new Intent(getActivity(), GetPermissionBackActivity.class);
                            getPermIntent.putExtra(GetPermissionBackActivity.openExtra, 1);
                            getPermIntent.putExtra(GetPermissionBackActivity.fromExtra, TAG);
                            startActivity(getPermIntent);
                            // A live watcher is reused, so repeated taps do not start more
                            // threads.
                            if (permissionWatchThread == null || !permissionWatchThread.isAlive()) {
                                permissionPolling = true;
                                // Poll until the usage permission is granted, then come back here.
                                permissionWatchThread = new Thread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // Checks in a loop with no sleep until the permission is
                                        // granted or permissionPolling is cleared elsewhere.
                                        while (permissionPolling) {
                                            if (!ConnectivityUtil.usageStatsPermissionIsBlocking(getActivity())) {
                                                permissionPolling = false;
                                                // Message 0 runs showScanResult on the main thread.
                                                // The intent flags then bring
                                                // GetPermissionBackActivity back to the front.
                                                uiHandler.obtainMessage(0).sendToTarget();
                                                Intent bgIntent = new Intent(getActivity(), GetPermissionBackActivity.class);
                                                bgIntent.putExtra(GetPermissionBackActivity.openExtra, 1);
                                                bgIntent.putExtra(GetPermissionBackActivity.fromExtra, TAG);
                                                bgIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                                                startActivity(bgIntent);
                                            }
                                        }
                                    }
                                });
                                permissionWatchThread.start();
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    EventBus.getDefault().post(new PermissionBlockedEvent());
                                }
                            }, 800L);
                            return;
                        }
                    }
                });
                return;
            }
        }
    }

    /**
     * Three outcomes. Any sort but usage shows the list. Usage with the permission granted shows a
     * day countdown over a three-day window, then the list. Usage without the permission shows the
     * enable panel in place of the list. For example, a start time 30 hours ago gives a gap of
     * 108000000 ms, which is at least 86400000 and under 172800000, so the text shows 2.
     */
    private void updateCountdownView() {
        long lastTime;
        long oneDayMs = 86400000L;
        long twoDaysMs = 172800000L;
        long threeDaysMs = 259200000L;

        if (sortType != 1) {
            freqSortEnableLayout.setVisibility(View.GONE);
            appListView.setVisibility(View.VISIBLE);
            shadowLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            return;
        }
        // With the permission granted the grant button is hidden and the countdown text shows.
        if (!ConnectivityUtil.usageStatsPermissionIsBlocking(getActivity())) {
            long currentTimestamp = System.currentTimeMillis();
            freqSortEnableLayout.setVisibility(View.VISIBLE);
            appListView.setVisibility(View.GONE);
            shadowLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            freqSortEnableButton.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.VISIBLE);

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                SharedPreferences pref = ApplicationEx.getInstance().getGlobalSettingPreference();
                // On API 21+ the window starts when the usage permission was first set. Before API
                // 21 it starts at first launch. A missing or zero time shows 3.
                lastTime = pref.getLong("usage_permission_first_settime", 0L);
                if (lastTime <= 0L || currentTimestamp - lastTime < oneDayMs) {
                    countdownText.setText(Html.fromHtml(
                        String.format(getResources().getString(
                            R.string.frequency_statistics_content), 3)));
                } else if (currentTimestamp - lastTime < twoDaysMs) {
                    countdownText.setText(Html.fromHtml(
                        String.format(getResources().getString(
                            R.string.frequency_statistics_content), 2)));
                } else if (currentTimestamp - lastTime < threeDaysMs) {
                    countdownText.setText(Html.fromHtml(
                        String.format(getResources().getString(
                            R.string.frequency_statistics_content), 1)));
                } else {
                    freqSortEnableLayout.setVisibility(View.GONE);
                    appListView.setVisibility(View.VISIBLE);
                    shadowLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            } else {
                SharedPreferences pref = ApplicationEx.getInstance().getGlobalSettingPreference();
                lastTime = pref.getLong("first_launch_time", 0L);
                if (lastTime <= 0L || currentTimestamp - lastTime < oneDayMs) {
                    countdownText.setText(Html.fromHtml(
                        String.format(getResources().getString(
                            R.string.frequency_statistics_content), 3)));
                } else if (currentTimestamp - lastTime < twoDaysMs) {
                    countdownText.setText(Html.fromHtml(
                        String.format(getResources().getString(
                            R.string.frequency_statistics_content), 2)));
                } else if (currentTimestamp - lastTime < threeDaysMs) {
                    countdownText.setText(Html.fromHtml(
                        String.format(getResources().getString(
                            R.string.frequency_statistics_content), 1)));
                } else {
                    freqSortEnableLayout.setVisibility(View.GONE);
                    appListView.setVisibility(View.VISIBLE);
                    shadowLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            freqSortEnableLayout.setVisibility(View.VISIBLE);
            appListView.setVisibility(View.GONE);
            shadowLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tries the network named at index in bannerPriorityList; an index past the end stops the
     * chain. "facebook" and unknown names load a Facebook banner at most every 10 minutes, "admob"
     * loads at most every 2 minutes, and "none" hides both containers. Failure callbacks call back
     * with adFailCount, so ["facebook","admob"] tries Facebook and then AdMob. A throttled request
     * loads nothing and does not move on.
     */
    private void loadAdByPriority(final int index) {
        try {
            if (index >= bannerPriorityList.size()) {
                return;
            }
            String adType = "facebook";
            try {
                adType = (String) bannerPriorityList.get(index);
            } catch (Exception e) {
            }
            if ("facebook".equalsIgnoreCase(adType)) {
                if (System.currentTimeMillis() - lastFbAdLoad > 600000L) {
                    inflateFacebookNativeAd();
                    loadFacebookBanner();
                    lastFbAdLoad = System.currentTimeMillis();
                }
            } else if ("admob".equalsIgnoreCase(adType)) {
                if (System.currentTimeMillis() - lastAdmobAdLoad > 120000L) {
                    AdLoader.Builder builder = new AdLoader.Builder(getActivity(),
                        AdIdProvider.getAdmobID(getActivity().getApplicationContext(),
                        "YOUR_ADMOB_AD_UNIT_ID", 0));
                    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public final void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            // Callbacks can arrive after the page is gone, so the activity is
                            // checked before any view is touched.
                            if (ad != null && getActivity() != null
                                    && !getActivity().isFinishing()) {
                                admobAdContainer = (FrameLayout) rootView.findViewById(R.id.layout_native_admob);
                                NativeAppInstallAdView adView = (NativeAppInstallAdView)
                                    getActivity().getLayoutInflater().inflate(
                                    R.layout.layout_admob_native_appmanager_install, null);
                                adView.setHeadlineView(adView.findViewById(R.id.txt_ads_banner_title));
                                adView.setIconView(adView.findViewById(R.id.img_ads_banner_logo));
                                adView.setBodyView(adView.findViewById(R.id.txt_ads_banner_des));
                                adView.setCallToActionView(adView.findViewById(R.id.btn_ads_banner));
                                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                                ((TextView) adView.getBodyView()).setText(ad.getBody());
                                ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
                                ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                                adView.setNativeAd(ad);
                                admobAdContainer.removeAllViews();
                                admobAdContainer.addView(adView);
                                // When the Facebook banner is already visible, the AdMob view is
                                // filled but stays hidden.
                                if (fbAdContainer != null && fbAdContainer.getVisibility() == View.VISIBLE) {
                                    admobAdContainer.setVisibility(View.GONE);
                                } else {
                                    admobAdContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public final void onContentAdLoaded(NativeContentAd ad) {
                            if (ad != null && getActivity() != null
                                    && !getActivity().isFinishing()) {
                                admobAdContainer = (FrameLayout) rootView.findViewById(R.id.layout_native_admob);
                                NativeContentAdView adView = (NativeContentAdView)
                                    getActivity().getLayoutInflater().inflate(
                                    R.layout.layout_admob_native_appmanager_content, null);
                                adView.setHeadlineView(adView.findViewById(R.id.txt_ads_banner_title));
                                adView.setBodyView(adView.findViewById(R.id.txt_ads_banner_des));
                                adView.setCallToActionView(adView.findViewById(R.id.btn_ads_banner));
                                adView.setLogoView(adView.findViewById(R.id.img_ads_banner_logo));
                                ((TextView) adView.getHeadlineView()).setText(
                                    Html.fromHtml(String.valueOf(ad.getHeadline())));
                                ((TextView) adView.getBodyView()).setText(
                                    Html.fromHtml(String.valueOf(ad.getBody())));
                                ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
                                // A content ad may have no logo; the logo view is then hidden.
                                com.google.android.gms.ads.formats.NativeAd.Image logo = ad.getLogo();
                                if (logo == null) {
                                    adView.getLogoView().setVisibility(View.GONE);
                                } else {
                                    ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
                                    adView.getLogoView().setVisibility(View.VISIBLE);
                                }
                                adView.setNativeAd(ad);
                                admobAdContainer.removeAllViews();
                                admobAdContainer.addView(adView);
                                if (fbAdContainer != null && fbAdContainer.getVisibility() == View.VISIBLE) {
                                    admobAdContainer.setVisibility(View.GONE);
                                } else {
                                    admobAdContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    // On failure, the next priority entry is tried while the activity is still
                    // alive.
                    builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public final void onAdFailedToLoad(int errorCode) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                adFailCount++;
                                loadAdByPriority(adFailCount);
                            }
                        }
                    }).build().loadAd(AdRequestFactory.getAdRequestBuilder().build());
                    // Stamped when the request is sent, not when it loads.
                    lastAdmobAdLoad = System.currentTimeMillis();
                }
            } else if ("none".equalsIgnoreCase(adType)) {
                if (fbAdContainer != null) {
                    fbAdContainer.setVisibility(View.GONE);
                }
                if (admobAdContainer != null) {
                    admobAdContainer.setVisibility(View.GONE);
                }
            } else if (System.currentTimeMillis() - lastFbAdLoad > 600000L) {
                inflateFacebookNativeAd();
                loadFacebookBanner();
                lastFbAdLoad = System.currentTimeMillis();
            }
        } catch (Exception e3) {
        }
    }

    /**
     * Because a root is passed, inflate attaches the layout to the container and returns the
     * container itself. fbAdView is therefore the container, and inflateAd finds the banner views
     * inside it.
     */
    private void inflateFacebookNativeAd() {
        try {
            fbAdContainer = (LinearLayout) rootView.findViewById(R.id.nativeAdContainer);
            // A later load replaces the earlier copy of the layout.
            fbAdContainer.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            fbAdView = (LinearLayout) inflater.inflate(R.layout.facebook_native_app_manager, fbAdContainer);
        } catch (Exception e) {
        }
    }

    /**
     * A new NativeAd is made for each load. The listener compares the loaded ad with fbNativeAd,
     * so callbacks from older requests are ignored.
     */
    private void loadFacebookBanner() {
        try {
            fbNativeAd = new NativeAd(rootView.getContext(),
                AdIdProvider.getFBPID(getActivity().getApplicationContext(),
                "YOUR_FACEBOOK_PLACEMENT_ID", 0));
            fbNativeAd.setAdListener(new FacebookAdListener());
            fbNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (ApplicationEx) getActivity().getApplication();
        categoryAdapter = new CategoryListAdapter(getActivity());
        rarelyUsedApps = new ArrayList<>();
        occasionallyUsedApps = new ArrayList<>();
        commonlyUsedApps = new ArrayList<>();
        backFromApkManager = false;
        firstLoad = true;
        cacheScanPending = false;
        needRefresh = false;
        try {
            if (getArguments().getInt("notification2fragment") == 1) {
                sortType = 1;
            } else {
                sortType = app.getGlobalSettingPreference().getInt("uninstall_def_sort_size", 0);
            }
        } catch (Exception e) {
        }
        initView();
        updateCountdownView();
        packageReceiver = new PackageReceiver(packageChangeListener);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        packageFilter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, packageFilter);
        // Launched from the usage warning: reports the click, labels the usage sort and saves it
        // as the default.
        if (getActivity().getIntent().getIntExtra("fromWarning", 0) != 0
                && getActivity().getIntent().hasExtra("fromAppUsageCheck")) {
            ChannelUtils.postClickNotify(getActivity(), 3);
            sortText.setText(getContext().getResources().getString(R.string.sort_freq_uninstall));
            app.getGlobalSettingPreference().edit().putInt("uninstall_def_sort_size", 1).commit();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentIndex = bundle.getInt("index", -1);
        }
        ((ApkManagerActivity) activity).setBackPressedListener(backPressedListener, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeKeyReceiver = new HomeKeyReceiver();
        IntentFilter closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getActivity().registerReceiver(homeKeyReceiver, closeDialogFilter);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_uninstall, container, false);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        permissionPolling = false;
        if (homeKeyReceiver != null) {
            getActivity().unregisterReceiver(homeKeyReceiver);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(packageReceiver);
        if (backupDialog.isShowing()) {
            backupDialog.cancel();
        }
    }

    /**
     * EventBus calls onEventAsync methods on a background thread, so the backup loop does not
     * block the UI.
     */
    public final void onEventAsync(BackupStartEvent backupStartEvent) {
        List list;
        if (!getActivity().isFinishing() && (list = backupStartEvent.getMessage()) != null) {
            backupAppService(list);
        }
    }

    /**
     * Posted by AppInfoLoader. The null checks skip it before initView has built the views.
     */
    public final void onEventMainThread(RefreshEvent refreshEvent) {
        if (appAdapter != null && frequencyInfoLayout != null) {
            sortBy(sortType);
            appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Progress is cumulative. With a 40 MB total, a 30 MB app gives round(0.75 × 100) = 75%.
     * Values above 100 are capped.
     */
    public final void onEventMainThread(ProgressEvent progressEvent) {
        if (!getActivity().isFinishing()) {
            backupDoneSize += progressEvent.getSize();
            int backupProgressValue = Math.round(((float) backupDoneSize / ((float) backupTotalSize)) * 100.0f);
            if (backupProgressValue > 100) {
                backupProgressValue = 100;
            }
            if (!getActivity().isFinishing()) {
                backupPercentText.setText(backupProgressValue + "%");
                backupProgress.setProgress(backupProgressValue);
            }
        }
    }

    /**
     * The count is the index just finished, so the next name is shown unless it was the last. For
     * three apps, counts 0 and 1 show the names at 1 and 2, and count 2 changes nothing.
     */
    public final void onEventMainThread(BackupCountEvent backupCountEvent) {
        if (!getActivity().isFinishing()) {
            backupCurrentIndex = backupCountEvent.getCount();
            if (backupCurrentIndex < backupTotalCount - 1) {
                setCurrentBackupName(backupCurrentIndex + 1);
            }
        }
    }

    /**
     * Handles one scanned app. When traffic rows exist, its consumption is the sum of fields 5 and
     * 7 over rows whose field 3 equals its uid; for example, rows 1000+500 and 200+300 give 2000.
     * Non-user apps go to preinstallList once per package name. User apps update the scan text and
     * enter the list.
     */
    public final void onEventMainThread(AppScannedEvent appScannedEvent) {
        if (!getActivity().isFinishing()) {
            AppInfo appInfo = appScannedEvent.getMessage();
            if (appInfo != null) {
                if (trafficRecords != null && trafficRecords.size() > 0) {
                    long appConsumption = 0L;
                    Iterator it = trafficRecords.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            appInfo.setAppConsumption(appConsumption);
                            break;
                        }
                        String[] record = (String[]) it.next();
                        if (appInfo.getUid() == Integer.parseInt(record[3])) {
                            appConsumption += Long.parseLong(record[5]) + Long.parseLong(record[7]);
                        }
                    }
                }
                if (appInfo.getType() != AppInfo.AppType.USER) {
                    boolean found = false;
                    Iterator it = preinstallList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            if (!found) {
                                preinstallList.add(appInfo);
                            }
                            return;
                        }
                        // found stays true once any entry matches, so a duplicate is never added.
                        found = ((AppInfo) it.next()).getPkgName().equals(appInfo.getPkgName()) ? true : found;
                    }
                } else {
                    TextView textView = (TextView) scanLayout.findViewById(R.id.scan_text);
                    textView.setText(getString(R.string.uninstall_header_scan, appInfo.getName()));
                    // The list refreshes only when addItem reports that the app was added.
                    if (appAdapter.addItem(appInfo)) {
                        appAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Marks the end of the scan: shows the result and ends the first-load phase.
     */
    public final void onEventMainThread(BoostDataChangedEvent boostDataChangedEvent) {
        if (!getActivity().isFinishing()) {
            showScanResult();
            firstLoad = false;
            scanFinished = true;
        }
    }

    /**
     * The last pass after an uninstall: when an app is gone, the result shows the sizes the scan
     * gave the uninstalled apps.
     */
    public final void onEventMainThread(ScanProgressEvent scanProgressEvent) {
        if (scanProgressEvent.type == 2 && scanProgressEvent.finished && !scanProgressEvent.apps.isEmpty()) {
            long size = 0;
            for (AppInfo app : scanProgressEvent.apps) {
                size += app.getSize();
            }
            startActivity(new Intent(getActivity(), SimilarResultActivity.class)
                    .putExtra("result_mode", 6).putExtra("results", size));
        }
    }

    public final void onEventMainThread(BackupResultEvent backupResultEvent) {
        if (!getActivity().isFinishing()) {
            showBackupResult(backupResultEvent.getResult());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new PageLeaveEvent());
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
            permissionPolling = false;
            if (isActivityIdle()) {
                adFailCount = 0;
                loadAdByPriority(adFailCount);
            }
            itemCount = 0;
            try {
                if (trafficRecords != null && trafficRecords.size() > 0) {
                    trafficRecords.clear();
                }
                InputStreamReader readerStream = null;
                try {
                    // Only rows whose interface field contains "rmnet" are kept. If the file
                    // cannot be opened, readerStream stays null, the close in finally throws, and
                    // the outer catch skips the consumption update.
                    File statsFile = new File("/proc/net/xt_qtaguid/stats");
                    readerStream = new InputStreamReader(new FileInputStream(statsFile));
                    BufferedReader bufReader = new BufferedReader(readerStream);
                    while (true) {
                        String line = bufReader.readLine();
                        if (line == null) {
                            break;
                        }
                        String[] trafficInfo = line.split(" ");
                        if (trafficInfo[1].indexOf("rmnet") != -1) {
                            trafficRecords.add(trafficInfo);
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                } finally {
                    try {
                        readerStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                // Recomputes each app's consumption from the new rows. Apps keep their old value
                // when there are no rows.
                if (allApps != null && allApps.size() > 0) {
                    for (AppInfo appInfo : allApps) {
                        if (trafficRecords != null && trafficRecords.size() > 0) {
                            long totalConsumption = 0L;
                            for (String[] trafficRecord : trafficRecords) {
                                if (appInfo.getUid() == Integer.parseInt(trafficRecord[3])) {
                                    totalConsumption = totalConsumption + Long.parseLong(trafficRecord[5])
                                            + Long.parseLong(trafficRecord[7]);
                                }
                            }
                            appInfo.setAppConsumption(totalConsumption);
                        }
                    }
                }
            } catch (Exception e3) {
            }
            if (sortType == 4) {
                sortByConsumption();
                appAdapter.setSort_type(sortType);
                appAdapter.notifyDataSetChanged();
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (firstLoad) {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        // Waits in 50 ms steps until the host activity reports its move-to-SD
                        // registration finished, then posts ClearRecentEvent.
                        while (!((ApkManagerActivity) getActivity()).isMove2SDRegisterFinish()) {
                            SystemClock.sleep(50L);
                        }
                        EventBus.getDefault().post(new ClearRecentEvent());
                    }
                }).start();
            }
            // Every 3 s, checks which of the copied apps are no longer installed, counting each
            // package once. It stops after attempts reach selected minus uninstalled plus 1. With
            // 2 apps both gone on the first pass, 1 ≥ 0+1 ends at once. With neither gone, it
            // takes 3 passes, about 9 s. Each pass posts a type-2 ScanProgressEvent, and the last
            // one has finished set.
            if (cacheScanPending) {
                // The scan checks a copy, since an app dialog may change selectedApps meanwhile.
                final List<AppInfo> scannedApps = new ArrayList<>(selectedApps);
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            int selectedCount = scannedApps.size();
                            List<AppInfo> uninstalledApps = new ArrayList<>();
                            int scanAttempts = 0;
                            boolean keepScanning = true;
                            while (keepScanning) {
                                for (AppInfo selected : scannedApps) {
                                    if (appHelper != null && getActivity() != null) {
                                        if (!StorageInfo.isAppInstalled(getActivity().getApplicationContext(),
                                                selected.getPackageName())) {
                                            boolean alreadyInList = false;
                                            for (AppInfo existing : uninstalledApps) {
                                                if (existing != null && existing.getPackageName()
                                                        .equals(selected.getPackageName())) {
                                                    alreadyInList = true;
                                                }
                                            }
                                            if (!alreadyInList) {
                                                uninstalledApps.add(selected);
                                            }
                                        }
                                    }
                                }
                                scanAttempts++;
                                if (scanAttempts >= selectedCount - uninstalledApps.size() + 1) {
                                    keepScanning = false;
                                }
                                EventBus.getDefault().post(new ScanProgressEvent(2, uninstalledApps,
                                        selectedCount, !keepScanning));
                                SystemClock.sleep(3000L);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }).start();
            }
            if (needRefresh) {
                sortBy(sortType);
                appAdapter.notifyDataSetChanged();
                needRefresh = false;
            }
            // Cleared after the thread starts, so the next resume does not check again.
            cacheScanPending = false;
        } catch (Throwable e4) {
            // rethrow never returns. The throw form lets the compiler accept a checked Throwable
            // here.
            throw rethrow(e4);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public final void scanUnistallCache(boolean cacheScanPending) {
        this.cacheScanPending = cacheScanPending;
    }

    /**
     * Formats R.string.backuping with the name at index in backupList, or an empty name when no
     * backup list is set.
     */
    protected final void setCurrentBackupName(int index) {
        String nameText = String.format(getResources().getString(R.string.backuping),
            backupList != null ? ((AppInfo) backupList.get(index)).getName() : "");
        backupNameText.setText(nameText);
    }

    /**
     * When backupInProgress is set, it closes the dialog, resets the counters and calls
     * unInstallApp for each app in backupList. Otherwise it switches the dialog to its result
     * view. Result 0 shows the count and AppConstants.backupDirectory, 1 shows the no-space error,
     * and 2 shows the general error. Both paths reset the counters.
     */
    protected final void showBackupResult(int result) {
        if (backupInProgress) {
            if (!getActivity().isFinishing()) {
                backupDialog.dismiss();
            }
            backupTotalSize = 0L;
            backupDoneSize = 0L;
            backupCurrentIndex = 0;
            backupInProgress = false;
            StorageInfo storageInfo = new StorageInfo(getActivity());
            Iterator it = backupList.iterator();
            while (it.hasNext()) {
                AppInfo backupApp = (AppInfo) it.next();
                storageInfo.unInstallApp(this, backupApp.getPkgName());
            }
            return;
        }
        String tipsTemplate = getResources().getString(R.string.backup_tips);
        String pathTemplate = getResources().getString(R.string.backuping_result_complete_path);
        backupProgress.setVisibility(View.GONE);
        backupNameText.setVisibility(View.GONE);
        backupPercentText.setVisibility(View.GONE);
        backupConfirmButton.setVisibility(View.VISIBLE);
        backupCompleteCountText.setVisibility(View.VISIBLE);
        backupCompletePathText.setVisibility(View.VISIBLE);
        // With the saved language "ru", an extra bottom view is shown in the dialog.
        if (app.getGlobalSettingPreference().getString("lion_language", "DEFAULT").equals("ru")) {
            backupDialog.findViewById(R.id.v_bottom).setVisibility(View.VISIBLE);
        }
        switch (result) {
            case 0:
                String completeCountText = String.format(tipsTemplate, backupTotalCount);
                String completePathText = String.format(pathTemplate, AppConstants.backupDirectory);
                backupCompleteCountText.setText(completeCountText);
                backupCompletePathText.setText(completePathText);
                break;
            case 1:
                backupCompleteCountText.setVisibility(View.GONE);
                backupCompletePathText.setText(getResources().getString(R.string.backup_err_not_enough_space));
                break;
            case 2:
                backupCompleteCountText.setVisibility(View.GONE);
                backupCompletePathText.setText(getResources().getString(R.string.backup_err_other));
                break;
            default:
                break;
        }

        backupTotalSize = 0L;
        backupDoneSize = 0L;
        backupCurrentIndex = 0;
        backupList = null;
    }

    /**
     * Unchecks every app in allApps and refreshes both adapters so the change shows in either
     * view.
     */
    protected final void uncheckall() {
        for (AppInfo app : allApps) {
            app.setChecked(false);
        }
        appAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Shows "N Apps" then a tab then the formatted total size, taken from the adapter. When
     * itemCount is zero it shows the fixed "0 Apps \t0KB".
     */
    public final void updateHeaderView() {
        TextView label = (TextView) displayLayout.findViewById(R.id.display_text);
        String headerText = "0 Apps \t0KB";
        if (itemCount != 0) {
            headerText = appAdapter.getCount() + " Apps \t" + SizeFormatter.valueToDiskSize(appAdapter.getTotalSize());
        }
        label.setText(headerText);
    }

    /**
     * Reads the host's static state; any exception counts as not idle, which skips ad loading.
     */
    private static boolean isActivityIdle() {
        try {
            return ApkManagerActivity.state == 0;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The cast to T is erased at run time, so any Throwable is thrown without being declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Compares names after DpUtil.filter and whitespace stripping, using the locale Collator.
     * Equal raw names return 0. For example, "My App" and "MyApp" strip to equal strings, so they
     * compare equal. Any exception also returns 0.
     */
    private void sortByName() {
        if (appAdapter.getContents().size() > 1) {
            // Locale-aware order of the filtered, whitespace-stripped names; equal raw names
            // compare equal. Any exception makes the pair compare equal.
            Collections.sort(appAdapter.getContents(), new Comparator<AppInfo>() {
                Collator c = Collator.getInstance();

                @Override
                public int compare(AppInfo o1, AppInfo o2) {
                    try {
                        if (c.compare(
                                DpUtil.filter(o1.getName()).replaceAll("\\s*", ""),
                                DpUtil.filter(o2.getName()).replaceAll("\\s*", "")) > 0) {
                            return 1;
                        }
                        if (c.compare(o1.getName(), o2.getName()) == 0) {
                            return 0;
                        }
                        if (c.compare(
                                DpUtil.filter(o1.getName()).replaceAll("\\s*", ""),
                                DpUtil.filter(o2.getName()).replaceAll("\\s*", "")) < 0) {
                            return -1;
                        }
                        if (c.compare(
                                DpUtil.filter(o1.getName()).replaceAll("\\s*", ""),
                                DpUtil.filter(o2.getName()).replaceAll("\\s*", "")) == 0) {
                            return 0;
                        }
                        if (c.compare(
                                DpUtil.filter(o1.getName()).replaceAll("\\s*", ""),
                                DpUtil.filter(o2.getName()).replaceAll("\\s*", "")) > 0) {
                            return 1;
                        }
                    } catch (Exception e) {
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Orders apps by consumption, largest first, and logs the sort to Flurry.
     */
    private void sortByConsumption() {
        try {
            FlurryAgent.logEvent("Uninstall-流量排行");
            if (appAdapter.getContents().size() > 1) {
                Collections.sort(appAdapter.getContents(), new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo o1, AppInfo o2) {
                        try {
                            // The long difference is reduced to a sign, so no int cast can
                            // overflow. For example, 5000000000 against 1 returns -1, putting the
                            // first app ahead.
                            long diff = o1.getAppConsumption() - o2.getAppConsumption();
                            if (diff > 0) {
                                return -1;
                            }
                            if (diff < 0) {
                                return 1;
                            }
                        } catch (Exception e) {
                        }
                        return 0;
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Largest size first, using the same sign-of-difference pattern.
     */
    private void sortBySize() {
        if (appAdapter.getContents().size() > 1) {
            Collections.sort(appAdapter.getContents(), new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo o1, AppInfo o2) {
                    try {
                        long diff = o1.getSize() - o2.getSize();
                        if (diff > 0) {
                            return -1;
                        }
                        if (diff < 0) {
                            return 1;
                        }
                    } catch (Exception e) {
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Most recently updated first.
     */
    private void sortByDate() {
        if (appAdapter.getContents().size() > 1) {
            Collections.sort(appAdapter.getContents(), new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo o1, AppInfo o2) {
                    try {
                        long diff = o1.getLastUpdateTime() - o2.getLastUpdateTime();
                        if (diff > 0) {
                            return -1;
                        }
                        if (diff < 0) {
                            return 1;
                        }
                    } catch (Exception e) {
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Re-applies a sort without saving it or switching adapters; used by the refresh paths.
     */
    private void sortBy(int type) {
        switch (type) {
            case 0:
                sortBySize();
                frequencyInfoLayout.setVisibility(View.GONE);
                return;
            case 1:
                sortByUsage();
                return;
            case 2:
                sortByDate();
                frequencyInfoLayout.setVisibility(View.GONE);
                return;
            case 3:
                sortByName();
                frequencyInfoLayout.setVisibility(View.GONE);
                return;
            case 4:
                sortByConsumption();
                return;
            default:
                return;
        }
    }

    /**
     * With more than one app, regrouping happens only once three days have passed. On API 21+ they
     * are counted from the permission setting time, and before that from the launch day.
     * addCategoryViews always runs, but adds sections only when the grouped adapter is empty.
     */
    private void sortByUsage() {
        if (appAdapter.getContents().size() > 1) {
            if (Build.VERSION.SDK_INT >= 21) {
                if (StorageInfo.isOverThreeDaysforUsagePermissionSetting(System.currentTimeMillis(), app)) {
                    categorizeApps();
                }
            } else if (StorageInfo.isOverThreeDaysFromLaunchday(System.currentTimeMillis(), app)) {
                categorizeApps();
            }
        }
        addCategoryViews();
    }

    /**
     * Splits the apps into rarely, occasionally and commonly used groups by their last launch time.
     */
    private void categorizeApps() {
        // Saves the time of use, then sorts the adapter contents by ascending usage time. It
        // clears the three groups and refills them from allApps.
        app.getGlobalSettingPreference().edit().putLong("last_appmanager_use_time", System.currentTimeMillis()).commit();
        Collections.sort(appAdapter.getContents(), new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo o1, AppInfo o2) {
                try {
                    long diff = o1.getUsageTime() - o2.getUsageTime();
                    if (diff > 0) {
                        return 1;
                    }
                    if (diff < 0) {
                        return -1;
                    }
                } catch (Exception e) {
                }
                return 0;
            }
        });
        long currentTime = System.currentTimeMillis();
        if (commonlyUsedApps.size() > 0) {
            commonlyUsedApps.clear();
        }
        if (occasionallyUsedApps.size() > 0) {
            occasionallyUsedApps.clear();
        }
        if (rarelyUsedApps.size() > 0) {
            rarelyUsedApps.clear();
        }
        // Skips apps with an empty package name, Google input-method packages and
        // AppConstants.ignoredPackages. Each group is kept unique by package name.
        for (AppInfo appInfo : allApps) {
            try {
                if (!TextUtils.isEmpty(appInfo.getPkgName())
                        && appInfo.getPkgName().indexOf("com.google.android.inputmethod") == -1
                        && !AppConstants.ignoredPackages.contains(appInfo.getPkgName())) {
                    boolean exists = false;
                    long lastLaunchTime = appHelper.getAppLastLaunchTime(appInfo.packageKey);
                    // A recorded launch within 7 days (604800000 ms) decides first: over 3 days
                    // (259200000 ms) is occasional, otherwise common. For example, launched 5 days
                    // ago means occasionally.
                    if (appInfo.getLastLaunchTime() != 0L && currentTime - appInfo.getLastLaunchTime() <= 604800000L) {
                        if (currentTime - appInfo.getLastLaunchTime() > 259200000L) {
                            for (AppInfo other : occasionallyUsedApps) {
                                exists = other.getPkgName().equals(appInfo.getPkgName()) ? true : exists;
                            }
                            if (!exists) {
                                occasionallyUsedApps.add(appInfo);
                            }
                            continue;
                        }
                        for (AppInfo other : commonlyUsedApps) {
                            exists = other.getPkgName().equals(appInfo.getPkgName()) ? true : exists;
                        }
                        if (!exists) {
                            commonlyUsedApps.add(appInfo);
                        }
                        continue;
                    }
                    // Otherwise the launch time comes from StorageInfo: up to 3 days is common, 3
                    // to 7 days is occasional, and anything older is rare. For example, 10 days
                    // means rarely.
                    if (currentTime - lastLaunchTime <= 259200000L) {
                        for (AppInfo other : commonlyUsedApps) {
                            exists = other.getPkgName().equals(appInfo.getPkgName()) ? true : exists;
                        }
                        if (!exists) {
                            commonlyUsedApps.add(appInfo);
                            continue;
                        }
                    } else if (currentTime - lastLaunchTime > 259200000L
                            && currentTime - lastLaunchTime <= 604800000L) {
                        for (AppInfo other : occasionallyUsedApps) {
                            exists = other.getPkgName().equals(appInfo.getPkgName()) ? true : exists;
                        }
                        if (!exists) {
                            occasionallyUsedApps.add(appInfo);
                            continue;
                        }
                    }
                    for (AppInfo other : rarelyUsedApps) {
                        exists = other.getPkgName().equals(appInfo.getPkgName()) ? true : exists;
                    }
                    if (!exists) {
                        rarelyUsedApps.add(appInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Commonly used apps are shown with the highest usage time first.
        if (commonlyUsedApps.size() > 1) {
            Collections.sort(commonlyUsedApps, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo o1, AppInfo o2) {
                    try {
                        long diff = o1.getUsageTime() - o2.getUsageTime();
                        if (diff > 0) {
                            return -1;
                        }
                        if (diff < 0) {
                            return 1;
                        }
                    } catch (Exception e2) {
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Backup requests from the dialogs start the normal backup run. onInstallApps calls
     * unInstallApp for each listed package.
     */
    UninstallConfirmDialog.UninstallListener uninstallListener = new UninstallConfirmDialog.UninstallListener() {
        @Override
        public final void onBackupApps(List apps) {
            backupApp(apps);
        }

        @Override
        public final void onInstallApps(List apps) {
            StorageInfo storageInfo = new StorageInfo(getActivity());
            Iterator it = apps.iterator();
            while (it.hasNext()) {
                storageInfo.unInstallApp(UninstallFragment.this, ((AppInfo) it.next()).getPkgName());
            }
        }
    };
    /**
     * Stops permission polling and marks the return. When opened from the usage check, it returns
     * to MainActivity with CLEAR_TOP.
     */
    ApkManagerActivity.BackPressedListener backPressedListener = new ApkManagerActivity.BackPressedListener() {
        @Override
        public final void onBackPressed() {
            permissionPolling = false;
            backFromApkManager = true;
            if (getActivity().getIntent().hasExtra("fromAppUsageCheck")) {
                Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
        }
    };
    /**
     * Backs up the single app from a per-app dialog as a one-item run.
     */
    UninstallDialog.BackupListener dialogBackupListener = new UninstallDialog.BackupListener() {
        @Override
        public final void onBackupApp(AppInfo appInfo) {
            List backupList = new ArrayList();
            backupList.add(appInfo);
            backupApp(backupList);
        }
    };
    /**
     * The data string is "package:<name>", so index 1 after splitting on ':' is the package name.
     * It posts InstallEvent and, on API 16+, loads the app's details on a background thread.
     */
    PackageChangeListener packageChangeListener = new PackageChangeListener() {
        @Override
        public final void onInstall(String pkg) {
            if (pkg != null) {
                String temPkg = pkg.split(":")[1];
                InstallEvent installEvent = new InstallEvent();
                installEvent.setMessage(temPkg);
                EventBus.getDefault().post(installEvent);
                if (Build.VERSION.SDK_INT >= 16) {
                    new AppInfoLoader(temPkg).start();
                }
            }
        }

        @Override
        public final void onRemove(String pkg) {
            // Removes the app from the list and all groups, refreshes the views and header, and
            // posts SizeChangeEvent mode 0 with the freed size. If the adapter finds no matching
            // app, nothing happens.
            AppInfo removedApp = appAdapter.removeItemByPkgName(pkg);
            if (removedApp != null) {
                RemoveEvent removeEvent = new RemoveEvent();
                removeEvent.setMessage(removedApp);
                EventBus.getDefault().post(removeEvent);
                if (rarelyUsedApps.contains(removedApp)) {
                    rarelyUsedApps.remove(removedApp);
                }
                if (occasionallyUsedApps.contains(removedApp)) {
                    occasionallyUsedApps.remove(removedApp);
                }
                if (commonlyUsedApps.contains(removedApp)) {
                    commonlyUsedApps.remove(removedApp);
                }
                categoryAdapter.notifyDataSetChanged();
                appAdapter.notifyDataSetChanged();
                updateHeaderView();
                SizeChangeEvent sizeChangeEvent = new SizeChangeEvent();
                sizeChangeEvent.setMode(0);
                sizeChangeEvent.setSize(removedApp.size);
                EventBus.getDefault().post(sizeChangeEvent);
            }
        }
    };
    /**
     * An empty text restores the full list and rebuilds the groups. Otherwise apps whose name
     * contains the text, ignoring case, replace the list and each group. When nothing matches, the
     * full list returns rather than an empty one.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable editable) {
            if (editable.toString().equals("")) {
                rootView.findViewById(R.id.download_layout).setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
                appAdapter.setContents(allApps);
                categoryAdapter.clearData();
                addCategoryViews();
            } else {
                rootView.findViewById(R.id.download_layout).setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                List<AppInfo> matchedApps = new ArrayList<>();
                for (AppInfo appInfo : allApps) {
                    if (appInfo.getName().toLowerCase().contains(editable.toString().toLowerCase())) {
                        matchedApps.add(appInfo);
                    }
                }
                if (matchedApps.size() > 0) {
                    appAdapter.setContents(matchedApps);
                    List<AppInfo> matchedRarely = new ArrayList<>();
                    List<AppInfo> matchedOccasionally = new ArrayList<>();
                    List<AppInfo> matchedCommonly = new ArrayList<>();
                    for (AppInfo appInfo : rarelyUsedApps) {
                        // The groups match as the flat list does, ignoring case.
                        if (appInfo.getName().toLowerCase().contains(editable.toString().toLowerCase())) {
                            matchedRarely.add(appInfo);
                        }
                    }
                    for (AppInfo appInfo : occasionallyUsedApps) {
                        if (appInfo.getName().toLowerCase().contains(editable.toString().toLowerCase())) {
                            matchedOccasionally.add(appInfo);
                        }
                    }
                    for (AppInfo appInfo : commonlyUsedApps) {
                        if (appInfo.getName().toLowerCase().contains(editable.toString().toLowerCase())) {
                            matchedCommonly.add(appInfo);
                        }
                    }
                    categoryAdapter.clearData();
                    if (matchedRarely.size() > 0) {
                        categoryAdapter.addCategory(
                            getString(R.string.rarely),
                            new CategoryAdapter(getActivity(), matchedRarely,
                                categoryItemListener));
                    }
                    if (matchedOccasionally.size() > 0) {
                        categoryAdapter.addCategory(
                            getString(R.string.occasionally),
                            new CategoryAdapter(getActivity(), matchedOccasionally,
                                categoryItemListener));
                    }
                    if (matchedCommonly.size() > 0) {
                        categoryAdapter.addCategory(
                            getString(R.string.commonly),
                            new CategoryAdapter(getActivity(), matchedCommonly,
                                categoryItemListener));
                    }
                } else {
                    appAdapter.setContents(allApps);
                    categoryAdapter.clearData();
                    addCategoryViews();
                }
            }
            appAdapter.notifyDataSetChanged();
            categoryAdapter.notifyDataSetChanged();
        }

        @Override
        public final void beforeTextChanged(CharSequence sequence, int start,
                                      int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence sequence, int start,
                                  int before, int count) {
        }
    };
    /**
     * Opens the per-app dialog for an app tapped in a group. Unlike the flat list, it does not
     * change selectedApps.
     */
    CategoryAdapter.OnItemClickedListener categoryItemListener = new CategoryAdapter.OnItemClickedListener() {
        @Override
        public final void OnItemClicked(AppInfo appInfo) {
            if (appInfo != null) {
                UninstallDialog dialog = new UninstallDialog(getActivity(), appInfo, uninstallListener, UninstallFragment.this);
                dialog.setListener(dialogBackupListener);
                if (!getActivity().isFinishing()) {
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Works only outside the usage sort; the grouped view handles taps through
     * categoryItemListener. selectedApps becomes the tapped app, which a later cache check reads.
     */
    AdapterView.OnItemClickListener appItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (sortType != 1) {
                    AppInfo item = appAdapter.getItem(position);
                    if (item != null) {
                        appDialog = new UninstallDialog(getActivity(), item, uninstallListener, UninstallFragment.this);
                        appDialog.setListener(dialogBackupListener);
                        selectedApps.clear();
                        selectedApps.add(item);
                        if (!getActivity().isFinishing()) {
                            try {
                                appDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The close-system-dialogs broadcast with reason "homekey" stops permission polling.
     */
    private final class HomeKeyReceiver extends BroadcastReceiver {
        private HomeKeyReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                permissionPolling = false;
            }
        }
    }

    final class FacebookAdListener implements AdListener {
        @Override
        public final void onAdClicked(Ad adObject) {
            try {
                if (fbLogger != null) {
                    fbLogger.logEvent("fb_ad_click");
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public final void onAdLoaded(Ad adObject) {
            try {
                // Ignores callbacks for ads other than the latest request, or when there is no
                // container.
                if (fbNativeAd == null || fbNativeAd != adObject
                        || fbAdContainer == null) {
                    return;
                }
                // The Facebook banner takes the slot and hides the AdMob container.
                fbAdContainer.setVisibility(View.VISIBLE);
                if (admobAdContainer != null) {
                    admobAdContainer.setVisibility(View.GONE);
                }
                // Releases the earlier click registration before inflateAd registers the view
                // again.
                fbNativeAd.unregisterView();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                inflateAd(fbNativeAd, fbAdView);
                fbNativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.getId();
                        }
                        // Returns false, so the SDK's own touch handling goes on.
                        return false;
                    }
                });
                adShown = true;
            } catch (Exception ignored) {
            }
        }

        @Override
        public final void onError(Ad adObject, AdError error) {
            try {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Moves on to the next network in the priority list.
                adFailCount++;
                loadAdByPriority(adFailCount);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds an AppInfo for a newly installed package off the main thread. It adds the app to
     * allApps on the main thread, then asks for a refresh.
     */
    public final class AppInfoLoader extends Thread {
        private String pkgName;
        private PackageInfo packageInfo;
        private PackageManager packageManager;

        public AppInfoLoader(String packageName) {
            this.pkgName = packageName;
            if (this.packageManager == null) {
                this.packageManager = UninstallFragment.this.getContext().getPackageManager();
            }
            try {
                // Fetches the package early; when the name is not found, packageInfo stays null
                // and run fetches it again.
                this.packageInfo = this.packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }

        @Override
        public final void run() {
            super.run();
            AppInfo appInfo = new AppInfo();
            try {
                this.packageInfo = this.packageManager.getPackageInfo(this.pkgName, PackageManager.GET_ACTIVITIES);
                appInfo.setPackageName(this.pkgName);
                appInfo.setPkgName(this.pkgName);
                appInfo.setLastUpdateTime(this.packageInfo.lastUpdateTime);
                // The size starts as the APK file length, and StorageInfo.setPacakgeSize then
                // fills in package sizes.
                appInfo.setSize(new File(this.packageInfo.applicationInfo.sourceDir).length());
                appInfo.setChecked(false);
                appInfo.setCurrentVerCode(String.valueOf(this.packageInfo.versionCode));
                appInfo.setCurrentVerName(this.packageInfo.versionName);
                StorageInfo.setPacakgeSize(this.pkgName, appInfo, this.packageManager);
                // A set FLAG_SYSTEM bit makes the app a system app, which the scan path routes to
                // the preinstall list.
                if ((this.packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    appInfo.setType(AppInfo.AppType.SYSTEM);
                } else {
                    appInfo.setType(AppInfo.AppType.USER);
                }
            } catch (Exception ignore) {
            }
            try {
                // Falls back to the package name when the label cannot be loaded, including when
                // packageInfo is still null.
                appInfo.setName(String.valueOf(this.packageInfo.applicationInfo.loadLabel(this.packageManager)));
            } catch (Exception ignore) {
                appInfo.setName(this.pkgName);
            }
            final AppInfo loadedApp = appInfo;
            // The list the adapter shows changes on the main thread only.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // contains uses AppInfo equality, so an equal entry already in allApps is not
                    // added twice.
                    if (UninstallFragment.this.allApps != null && !UninstallFragment.this.allApps.contains(loadedApp)) {
                        UninstallFragment.this.allApps.add(loadedApp);
                    }
                    UninstallFragment.this.needRefresh = true;
                    EventBus.getDefault().post(new RefreshEvent());
                }
            });
        }
    }

    /**
     * Hands the intent's data string, in "package:<name>" form, to the listener for removals and
     * additions.
     */
    private final class PackageReceiver extends BroadcastReceiver {
        PackageChangeListener listener;

        public PackageReceiver(PackageChangeListener packageChangeListener) {
            this.listener = packageChangeListener;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                String dataString = intent.getDataString();
                this.listener.onRemove(dataString);
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                String dataString = intent.getDataString();
                this.listener.onInstall(dataString);
            }
        }
    }

    /**
     * Both callbacks receive the raw broadcast data string.
     */
    public interface PackageChangeListener {
        void onInstall(String packageData);

        void onRemove(String packageData);
    }
}
