/*
 * Shows the launch screen, sometimes with a one-time smart lock prompt card or a Facebook native
 * ad, then forwards the user to the next screen. onCreate reads intent extras to pick the
 * destination and fallback delay, runs one-time setup kept in the global preferences, and either
 * shows the card or loads an ad chosen by the splash priority list. Timers, the skip tap, ad
 * callbacks and a return from an ad click each send GO_TO_NEXT to SplashHandler, which calls
 * goToNextPage. Each destination finishes the activity, so later duplicate messages are dropped.
 * The adHandled and adClicked flags decide which pending timer may still navigate.
 */
package com.bramerix.clean.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.manager.AdPriorityManager;
import com.bramerix.clean.locker.util.AppLockManager;
import com.bramerix.clean.locker.service.AppLockService;
import com.bramerix.clean.service.AppService;
import com.bramerix.clean.view.SplashSkipCircleProgressBar;
import com.bramerix.clean.view.ToastHelper;
import com.bramerix.util.DisplayUtil;
import com.bramerix.util.SmartLockEvents;
import com.bramerix.util.SmartLockPrefs;
import com.bramerix.util.SmartLockSettings;
import com.bramerix.util.ads.AdIdProvider;
import com.bramerix.util.fontIcon.FontIconDrawable;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends BaseActivity {
    /**
     * Auto-advance delay used by the timer posted in onResume. It is static but is set in every
     * onCreate before onResume reads it: 5000 ms while the smart lock card shows, 3000 ms
     * otherwise.
     */
    private static long splashDelayMs;
    private final static int GO_TO_NEXT = 1;
    private LinearLayout nativeAdContainerPlaceholderUnused;
    LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    SplashHandler handler;
    private NativeAd fbNativeAd;
    private AdChoicesView adChoicesView;
    private ImageView adIconView;
    private TextView adTitleView;
    private TextView adBodyView;
    /**
     * Delay before moving on after an ad load error. It is 500 ms by default, 300 ms for a
     * "tomain" launch and 100 ms for a "todevice" or lock view launch.
     */
    private long handlerDelayMs = 500;
    private int targetDevice;
    /**
     * Cleared by a non-zero "todevice" extra or by "fromlockview"; while true, goToNextPage opens
     * MainActivity through startMain.
     */
    private boolean startMainByDefault = true;
    private List priorityList;
    boolean adClicked;        //默认为false
    boolean adHandled = false; //为true 表示已处理广告，不再自动跳转
    SplashSkipCircleProgressBar skipProgressBar;
    ApplicationEx appInstance = null;
    private boolean fromLockView = false;
    private boolean openLockEmail = false;
    private boolean fromTools = false;
    private final static String SPLASH_PIC_FB_ID = "YOUR_FB_PLACEMENT_ID";
    View smartLockLayout;
    boolean showSmartCard;

    /**
     * Picks the destination in a fixed order: a tools launch opens the junk cleaner, the default
     * opens main, a lock view launch opens ApkManagerActivity on tab 2, and anything else opens
     * MainActivity at the requested device. Each branch finishes this activity, which makes
     * SplashHandler drop any further GO_TO_NEXT messages.
     */
    private void goToNextPage() {
        if (this.fromTools) {
            this.startJunk();
        } else if (this.startMainByDefault) {
            this.startMain();
        } else {
            Intent intent;
            if (this.fromLockView) {
                intent = new Intent(this, ApkManagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index", 2);
                intent.putExtra("fromlockview", true);
                if (this.openLockEmail) {
                    intent.putExtra("openLockEmail", true);
                }

                this.startActivity(intent);
                this.finish();
            } else {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("todevice", this.targetDevice);
                intent.putExtra("mainpageTab", 1);
                intent.putExtra("deviceInfoTab", 1);
                this.startActivity(intent);
                this.finish();
            }

        }
    }

    /**
     * Back is swallowed, so the splash can only be left through the navigation methods below.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Any inflation failure is ignored and leaves nativeAdContainer null, so onAdLoaded then skips
     * showing the ad.
     */
    private void inflateNativeAdLayout() {
        try {
            this.nativeAdContainer = (LinearLayout)this.findViewById(R.id.nativeAdContainer);
            LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.nativeAdView = (LinearLayout)inflater.inflate(R.layout.facebook_native_big_ads_splash, null);
        } catch (Exception e) {

        }

    }

    /**
     * The listener is attached before loadAd so that load results reach SplashAdListener. A
     * failure here is swallowed, and the onResume timer then moves on, because adHandled stays
     * false.
     */
    private void loadFacebookAd() {
        try {
            Context context = this.getApplicationContext();
            String fbpid = AdIdProvider.getFBPID(context, SPLASH_PIC_FB_ID, 0);
            this.fbNativeAd = new NativeAd(this, fbpid);
            this.fbNativeAd.setAdListener(new SplashAdListener());
            this.fbNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        } catch (Exception e) {

        }

    }

    /**
     * Closes the notification shade through the hidden StatusBarManager using reflection. Each
     * failure is only printed, so the splash continues with the shade left as it is.
     */
    private void collapseStatusBar() {
        try {
            Object object = this.getSystemService("statusbar");
            Class statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = null;
            try {
                // Tries the "collapse" method name first and falls back to "collapsePanels" if it
                // is absent.
                collapse = statusBarManager.getMethod("collapse");
            } catch (NoSuchMethodException e) {
                collapse = statusBarManager.getMethod("collapsePanels");
            }

            collapse.invoke(object);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from onAdLoaded after adHandled is set. It sizes and fills the ad views, shows the
     * skip ring, and starts its own 4 second timer, which takes over from the onResume timer.
     */
    public void inflateAd(final NativeAd fbNativeAd, View view) {
        FrameLayout adRootFrame = (FrameLayout)SplashActivity.this.findViewById(R.id.layout_fb_image);
        MediaView nativeAdMedia = (MediaView)SplashActivity.this.findViewById(R.id.nativeAdMedia);
        NativeAd.Image adCoverImage = fbNativeAd.getAdCoverImage();
        int imgWidth = adCoverImage.getWidth();
        int imgHeight = adCoverImage.getHeight();
        WindowManager wm = (WindowManager) SplashActivity.this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;
        // Media height scales the cover image to the full screen width, capped at a third of the
        // screen height. On a 1080x1920 screen, a 1200x627 image gives 1080/1200*627 = 564, under
        // the 640 cap, while a square image gives 1080 and is capped to 640. A zero image width
        // gives Infinity, which casts to Integer.MAX_VALUE, so the cap applies.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(deviceWidth, Math.min((int) (deviceWidth / (double) imgWidth * imgHeight), deviceHeight / 3));
        nativeAdMedia.setLayoutParams(layoutParams);
        nativeAdMedia.setNativeAd(fbNativeAd);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, Math.min((int) (deviceWidth / (double) imgWidth * imgHeight), deviceHeight / 3));
        final View adContainer = this.findViewById(R.id.layout_ad_box);
        adContainer.setLayoutParams(layoutParams2);
        // Any exception in this method, including a missing cover image, is caught in onAdLoaded,
        // which then moves on as after a failed load.
        fbNativeAd.registerViewForInteraction(adRootFrame);
        // The AdChoices badge is created only once and pinned 24dp square to the bottom right of
        // the ad frame.
        if (this.adChoicesView == null) {
            this.adChoicesView = new AdChoicesView(SplashActivity.this, fbNativeAd, true);
            FrameLayout.LayoutParams adChoiceParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(24.0F, SplashActivity.this.getResources()), DisplayUtil.dpToPx(24.0F, SplashActivity.this.getResources()));
            adChoiceParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            adRootFrame.addView(this.adChoicesView, adChoiceParams);
        }

        this.adTitleView.setText(fbNativeAd.getAdTitle());
        this.adBodyView.setText(fbNativeAd.getAdBody());
        NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), this.adIconView);
        // The ring animates over 5 seconds, but the timer below navigates after 4 seconds.
        this.findViewById(R.id.layout_skip_root).setVisibility(View.VISIBLE);
        skipProgressBar.setProgressAnim(0);
        skipProgressBar.setAnimationDuration(5000);
        skipProgressBar.startCustomAnimation();
        // Moves on after 4000 ms unless the ad was clicked. In that case onResume navigates when
        // the user comes back from the ad.
        Handler foregroundHandler = new Handler();
        foregroundHandler.postDelayed(new Runnable() {
            public void run() {
                if (!adClicked) {
                    Message message = Message.obtain();
                    message.what = GO_TO_NEXT;
                    handler.sendMessage(message);
                }
            }
        }, 4000);
    }


    /**
     * The intent extras set the destination flags and error delay before any ad or timer starts.
     * Shortcut, locale and card state are each written to the global preferences once.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appInstance = (ApplicationEx)this.getApplication();
        this.setContentView(R.layout.splash_activity);
        this.handler = new SplashHandler(this);
        this.adTitleView = (TextView)this.findViewById(R.id.tv_ad_title);
        this.adBodyView = (TextView)this.findViewById(R.id.tv_ad_content);
        this.adIconView = (ImageView)this.findViewById(R.id.iv_ad_icon);
        this.skipProgressBar = (SplashSkipCircleProgressBar)this.findViewById(R.id.splash_cancel_progress);
        this.skipProgressBar.setCircleProgressBgColor(this.getResources().getColor(R.color.transparent));
        this.skipProgressBar.setCirclePaintColor(this.getResources().getColor(R.color.main_green));
        this.skipProgressBar.setClockwise(false);
        this.skipProgressBar.setStartAngle(-90);
        this.skipProgressBar.setProgressAnim(100);
        smartLockLayout = findViewById(R.id.smart_lock_layout);
        View btn_ok = findViewById(R.id.btn_ok);
        ImageView colose = (ImageView) findViewById(R.id.colose);
        // Confirming the card turns smart lock on, clears the first-show flag and opens main at
        // once.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appInstance.getGlobalSettingPreference().edit().putBoolean("isFristShowSmartCard", false).commit();
                smartLockLayout.setVisibility(View.GONE);
                SmartLockPrefs.setSmartLockStatusValue(true);
                ToastHelper.showToast(getApplicationContext());
                FlurryAgent.logEvent("SmartLock\u529f\u80fd-Splash\u5f00\u542f");
                startMain();
            }
        });
        ImageView iconImage = (ImageView) findViewById(R.id.iv_icon);
        FontIconDrawable smartLockIcon = FontIconDrawable.inflate(this, R.xml.font_icon46);
        smartLockIcon.setTextColor(getResources().getColor(R.color.theme_color));
        iconImage.setImageDrawable(smartLockIcon);

        FontIconDrawable closeIcon = FontIconDrawable.inflate(this, R.xml.font_icon71);
        colose.setImageDrawable(closeIcon);
        // Closing the card opens main at once, without enabling smart lock.
        colose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appInstance.getGlobalSettingPreference().edit().putBoolean("isFristShowSmartCard", false).commit();
                smartLockLayout.setVisibility(View.GONE);
                startMain();
            }
        });

        // A non-zero "tomain" wins over "todevice", which is read only when "tomain" is 0. A
        // "fromlockview" launch still overrides the default route and sets a delay of 100 ms.
        Intent intent = this.getIntent();
        if (intent != null) {
            int toMain = intent.getIntExtra("tomain", 0);
            if (toMain != 0) {
                this.handlerDelayMs = 300;
                this.collapseStatusBar();
            } else {
                this.targetDevice = intent.getIntExtra("todevice", 0);
                if (this.targetDevice != 0) {
                    this.startMainByDefault = false;
                    this.handlerDelayMs = 100;
                    this.collapseStatusBar();
                }
            }

            this.fromLockView = intent.getBooleanExtra("fromlockview", false);
            this.openLockEmail = intent.getBooleanExtra("openLockEmail", false);
            if (this.fromLockView) {
                this.startMainByDefault = false;
                this.handlerDelayMs = 100;
            }

            // Only the value 1 marks a tools launch, which goToNextPage checks before any other
            // route.
            int fromTools = intent.getIntExtra("fromTools", 0);
            if (fromTools == 1) {
                this.fromTools = true;
            }
        }
        // "temp_type" is written only once, and only for an en-US locale. Other locales leave the
        // key absent, so the check repeats on each launch.
        try {
            if (!this.appInstance.getGlobalSettingPreference().contains("temp_type")) {
                Locale local = Locale.getDefault();
                String languageCode = local.getLanguage();
                String countryCode = local.getCountry();
                if("en".equals(languageCode) && "US".equals(countryCode)){
                    SharedPreferences.Editor editor = this.appInstance.getGlobalSettingPreference().edit();
                    editor.putString("temp_type", "1");
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is saved before the broadcast, so the install shortcut request is sent at most
        // once, even if the launcher ignores it.
        boolean isCreateCleanShortCut = this.appInstance.getGlobalSettingPreference().getBoolean("create_clean_short_cut", false);
        if (!isCreateCleanShortCut) {
            this.appInstance.getGlobalSettingPreference().edit().putBoolean("create_clean_short_cut", true).commit();
            Intent shortcutTarget = new Intent(Intent.ACTION_MAIN);
            shortcutTarget.setClassName(this, CleanShortcutActivity.class.getName());
            shortcutTarget.putExtra("gameboost_work_mode", false);
            shortcutTarget.setAction(Intent.ACTION_MAIN);
            shortcutTarget.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Intent addShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.boost_short_cut);
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutTarget);
            addShortcut.putExtra("duplicate", false);
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.boost));
            addShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            this.sendBroadcast(addShortcut);
        }
        // The card needs the "isShowSmartCard" preference (default true), smart lock still off,
        // and smart lock settings never clicked. The preference is cleared below on first show, so
        // the card appears at most once.
        showSmartCard = this.appInstance.getGlobalSettingPreference().getBoolean("isShowSmartCard", true)
                && !SmartLockPrefs.getSmartLockStatusValue()
                && !SmartLockSettings.getClickSmartLockSettings(ApplicationEx.getInstance());
        // With the card shown, the onResume timer only runs once "isFristShowSmartCard" is false.
        // On first show the screen waits for a card button.
        if (showSmartCard) {
            smartLockLayout.setVisibility(View.VISIBLE);
            splashDelayMs = 5000l;
            this.appInstance.getGlobalSettingPreference().edit().putBoolean("isShowSmartCard", false).commit();
            SmartLockEvents.showSmartLockSplash(getApplicationContext());
        } else {
            // A tap anywhere on the splash is passed on as a click on the ad frame, but only while
            // the ad container is visible.
            findViewById(R.id.layout_splash_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAdContainer != null && nativeAdContainer.getVisibility() == View.VISIBLE && !isFinishing() && findViewById(R.id.layout_fb_image) != null) {
                        findViewById(R.id.layout_fb_image).performClick();
                    }
                }
            });
            // Skip sends the same message as the timers; if a timer fires later, SplashHandler
            // drops it because the activity is finishing.
            findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = Message.obtain();
                    message.what = GO_TO_NEXT;
                    handler.sendMessage(message);
                }
            });
            smartLockLayout.setVisibility(View.GONE);
            splashDelayMs = 3000;
            try {
                AdPriorityManager adPriorityManager =
                        AdPriorityManager.initInstance(this.getApplicationContext(), (ApplicationEx)this.getApplication());
                this.priorityList = adPriorityManager.getPriorityList(this.getApplicationContext(), "SPLASH_ACTIVITY");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing or empty priority list falls back to the Facebook ad.
            if (this.priorityList == null || this.priorityList.size() == 0) {
                this.priorityList = new ArrayList();
                this.priorityList.add("facebook");
            }

            try {
                if (priorityList.size() != 0) {
                    String adName;

                    try {
                        adName = (String) this.priorityList.get(0);
                    } catch (Exception e) {
                        adName = "facebook";
                    }

                    // Only "none" skips the ad. Any other first entry, including unknown names,
                    // loads the Facebook ad.
                    if ("facebook".equalsIgnoreCase(adName)) {
                        this.inflateNativeAdLayout();
                        this.loadFacebookAd();
                    } else if ("none".equalsIgnoreCase(adName)) {
                        // Setting adHandled stops the onResume timer, leaving this 1 second timer
                        // to navigate.
                        this.adHandled = true;
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                Message message = Message.obtain();
                                message.what = GO_TO_NEXT;
                                handler.sendMessage(message);
                            }
                        }, 1000);
                    } else {
                        this.inflateNativeAdLayout();
                        this.loadFacebookAd();
                    }
                }
            } catch (Exception e) {

            }
        }

    }


    /**
     * Removes pending SplashHandler messages and detaches the ad. Runnables posted on the separate
     * Handler instances may still fire; the messages they send are dropped because the activity is
     * finishing.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.fbNativeAd != null) {
            this.fbNativeAd.unregisterView();
            this.fbNativeAd.setAdListener(null);
        }

    }

    protected void onPause() {
        super.onPause();
    }


    /**
     * Logs a Flurry page event, navigates if the user is returning from an ad click, and starts
     * the auto-advance timer.
     */
    protected void onResume() {
        super.onResume();
        String pageName = null;

        try {
            PackageManager packageManager = this.getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(this.getComponentName(), 0);
            pageName = activityInfo.loadLabel(packageManager).toString();

            String appName = getResources().getString(R.string.app_name);
            // The activity label is used unless it is empty or equals the app name; otherwise the
            // simple class name after the last dot is logged, such as "SplashActivity".
            if (pageName != null && !"".equals(pageName) && !appName.equals(pageName)) {
                FlurryAgent.logEvent(pageName);
            } else {
                pageName = activityInfo.name;
                pageName = pageName.substring(pageName.lastIndexOf(".") + 1);
                FlurryAgent.logEvent(pageName);
            }
        } catch (Exception e) {

        }

        // adClicked is set only by onAdClicked, so this runs when the user comes back after
        // opening the ad.
        if (this.adClicked) {
            this.goToNextPage();
        }

        this.adClicked = false;
        // The timer is skipped only while the smart lock card is showing for the first time. When
        // it fires it checks adHandled, so a loaded ad, a load error or a "none" priority makes it
        // do nothing.
        if (!this.appInstance.getGlobalSettingPreference().getBoolean("isFristShowSmartCard", true) || !showSmartCard) {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    if (!adHandled) {
                        Message message = Message.obtain();
                        message.what = GO_TO_NEXT;
                        handler.sendMessage(message);
                    }
                }
            }, splashDelayMs);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * The "tomain" extra is set to 1 on the junk cleaner intent; CLEAR_TOP and finish leave the
     * splash off the back stack.
     */
    public void startJunk() {
        Intent intent = new Intent(this, JunkClearActivity.class);
        intent.putExtra("tomain", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    /**
     * Starts background services first if the application reports them not running. "fromDesktop"
     * is added only when this activity was not opened with a non-zero "tomain".
     */
    public void startMain() {
        if (!appInstance.isServiceRunning()) {
            startServices();
        }

        Intent intent = new Intent(this, MainActivity.class);
        // The extra is read again from the launch intent, not from the fields set in onCreate.
        if (this.getIntent().getIntExtra("tomain", 0) == 0) {
            intent.putExtra("fromDesktop", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    /**
     * The app service always starts, but the lock service starts only when at least one app is
     * locked.
     */
    protected void startServices() {
        this.startService(new Intent(this, AppService.class));
        int lockedAppCount = AppLockManager.getLockedApps(this).size();
        if (lockedAppCount > 0) {
            AppLockService.start(this);
        }
    }

    /**
     * Receives Facebook ad events for the splash placement.
     */
    final class SplashAdListener implements AdListener {
        SplashAdListener() {
        }

        /**
         * Marks the ad as handled, so the onResume timer stands down and this shorter
         * handlerDelayMs timer navigates.
         */
        public void onError(Ad ad, AdError error) {
            SplashActivity.this.adHandled = true;
            Handler foregroundHandler = new Handler();
            foregroundHandler.postDelayed(new Runnable() {
                public void run() {
                    Message message = Message.obtain();
                    message.what = GO_TO_NEXT;
                    handler.sendMessage(message);
                }
            }, handlerDelayMs);
        }

        /**
         * Shows the ad only if it is the current ad, the container was inflated and the activity
         * is still open; otherwise nothing happens and the onResume timer still navigates.
         */
        public void onAdLoaded(final Ad ad) {
            try {
                if (SplashActivity.this.fbNativeAd != null && SplashActivity.this.fbNativeAd == ad && SplashActivity.this.nativeAdContainer != null && !SplashActivity.this.isFinishing()) {
                    SplashActivity.this.adHandled = true;
                    SplashActivity.this.nativeAdContainer.setVisibility(View.VISIBLE);
                    // Views from any earlier registration are released before inflateAd registers
                    // the ad frame again.
                    SplashActivity.this.fbNativeAd.unregisterView();
                    SplashActivity.this.inflateAd(SplashActivity.this.fbNativeAd, SplashActivity.this.nativeAdView);
                    SplashActivity.this.fbNativeAd.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            if (action == MotionEvent.ACTION_DOWN) {
                                v.getId();
                            }

                            return false;
                        }
                    });
                }
            } catch (Exception e) {
                // adHandled is already set, so the failed ad moves on as a failed load does.
                onError(ad, null);
            }
        }

        public void onAdClicked(Ad ad) {
            SplashActivity.this.adClicked = true;
        }
    }

    /**
     * Serializes navigation on the main thread. It holds the activity only weakly, so queued
     * messages do not keep a destroyed splash in memory.
     */
    static final class SplashHandler extends Handler {
        private WeakReference activityRef = null;

        public SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        /**
         * Messages are ignored once the activity is gone or finishing, and any navigation
         * exception is swallowed.
         */
        public final void handleMessage(Message msg) {
            SplashActivity splash = (SplashActivity) this.activityRef.get();
            if (splash != null && !splash.isFinishing()) {
                try {
                    switch (msg.what) {
                        case SplashActivity.GO_TO_NEXT:
                            // Repeats the finishing check before navigating; the first GO_TO_NEXT
                            // finishes the activity, so later ones do nothing.
                            if (!splash.isFinishing()) {
                                splash.goToNextPage();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {

                }

            }
        }
    }
}
