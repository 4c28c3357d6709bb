/*
 * Shows the result screen after a cleaning, boosting, cooling or optimizing run; the "result_mode"
 * intent extra picks which run it is. The screen holds a header, recommendation cards and a native
 * ad. onCreate reads the extras, sets the title and loads the ad network priority list, then after
 * 400 ms starts a chain of animations: flicker, rotation, twinkle, the result slide that moves the
 * ad panel up, and the title drop. For most modes each onResume rebuilds the card list: an
 * optional promoted card from AdManager plus the first recommendation from CAManager that applies.
 * Checks that need background work report back through CardHandler messages that resume the scan.
 * Ads are tried network by network in priority-list order, with adFailCount as the index, moving
 * on at every failure callback or EventBus failure event until the list runs out.
 */
package com.bramerix.clean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mera.eomqi.supercleaner.R;
import com.promo.ad.core.AdInfo;
import com.promo.ad.core.AdManager;
import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.manager.AdPriorityManager;
import com.bramerix.clean.locker.AppLockPreferences;
import com.bramerix.clean.locker.adapter.AppItem;
import com.bramerix.clean.locker.adapter.AppListAdapter;
import com.bramerix.clean.model.adapter.CardAdapter;
import com.bramerix.clean.model.bean.CardItem;
import com.bramerix.clean.model.bean.GameBoostInfo;
import com.bramerix.clean.model.callback.GameBoostCallback;
import com.bramerix.clean.model.event.AdFailedEvent;
import com.bramerix.clean.model.event.AdLoadedEvent;
import com.bramerix.clean.model.event.AdmobFailedEvent;
import com.bramerix.clean.model.event.AdmobLoadedEvent;
import com.bramerix.clean.ads.AdRequestFactory;
import com.bramerix.clean.remote.CAManager;
import com.bramerix.clean.service.AppService;
import com.bramerix.clean.view.MyListView;
import com.bramerix.clean.view.ToastHelper;
import com.bramerix.rate.RatePrefs;
import com.bramerix.rating.AgreeDialogPrefs;
import com.bramerix.rating.EvaluateChecker;
import com.bramerix.util.AppUtil;
import com.bramerix.util.DisplayUtil;
import com.bramerix.util.DpUtil;
import com.bramerix.util.DateStringUtil;
import com.bramerix.util.SizeFormatter;
import com.bramerix.util.SmartLockEvents;
import com.bramerix.util.SmartLockPrefs;
import com.bramerix.util.SmartLockSettings;
import com.bramerix.util.ToastUtil;
import com.bramerix.util.ads.AdIdProvider;
import com.bramerix.util.fontIcon.FontIconDrawable;
import com.bramerix.util.market.GooglePlayUrls;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Most state is used only on the main thread. autostartApps and autostartPackages are written from
 * worker threads and read on the main thread after a CardHandler message arrives, and the report
 * helpers read resultMode and isAutostart from worker threads.
 */
public class CleanResultActivityWithCards extends BaseActivity implements View.OnClickListener {
    CardAdapter cardAdapter;
    /**
     * Ordered card names returned by CAManager.getRecommendList for this mode. showRecommendCards
     * and the on...Checked continuations walk it; each continuation resumes just after the entry
     * that handed off to CardHandler.
     */
    private List recommendList;
    /**
     * Filled on the main thread right before message 4 is sent, then read by getAppLockCard, which
     * may remove the package installer entry from it.
     */
    ArrayList importantApps;
    View shareLayout;
    View mainLayout;
    /**
     * The "fromToolBar" extra; a value of 1 in a power boost result makes back navigation return
     * to MainActivity.
     */
    private int fromToolBar;
    AdManager adManager;
    /**
     * Promoted ad fetched from AdManager for adPlacement in loadResultCards. While it is set, a
     * click on card 1 opens its link and is reported, onResume reports the show begin and onPause
     * the show success.
     */
    AdInfo resultAdInfo;
    /**
     * Placement name that matches resultAdInfo, passed back to AdManager with every report about
     * that ad.
     */
    String adPlacement;
    /**
     * True from onCreate until the end of the first onResume, so the header texts and the
     * cool-down calculation run once and not on every return to the screen.
     */
    private boolean isFirstResume;
    private int toMain;
    private boolean quickBatteryDelayBoost;
    private boolean fromDeviceStates;
    private AppEventsLogger eventLogger;
    View boostChargeLayout;
    /**
     * Backing list of cardAdapter. onResume replaces it with a new empty list each time, so the
     * cards are rebuilt from scratch on every resume.
     */
    List cards;
    private FrameLayout fbImageContainer;
    Animation smartLockAnimation;
    /**
     * Network names in the order they are tried; loadAdByPriority reads the entry at adFailCount.
     */
    private List adPriorityList;
    /**
     * Position in adPriorityList of the network now being tried. resetAndLoadAd sets it to 0, and
     * each failure path adds one before calling loadAdByPriority.
     */
    private int adFailCount;
    private FrameLayout admobContainer;
    List autostartApps;
    View flickerView;
    private View doneLayout;
    View resultView;
    View rotationView;
    View twinkleView;
    View adView;
    AQuery viewQuery;
    AppUtil appUtil;
    /**
     * Which run produced this screen, from the "result_mode" extra. It picks the title, the header
     * texts, the AdManager and priority-list placements, the Facebook placement id and the report
     * type sent to CAManager. Modes 3 and 4 show texts but get no cards.
     */
    int resultMode;
    /**
     * From the "isAutostart" extra; in mode 1, true gives the power boost result and false the
     * memory boost result.
     */
    boolean isAutostart;
    ApplicationEx app;
    /**
     * Cool-down amount shown in mode 2, in the unit the app is set to; computeCoolDown sets it and
     * updateTemperatureText(true) shows it.
     */
    int temperature;
    private LinearLayout fbAdContainer;
    private LinearLayout fbAdView;
    private NativeAd fbNativeAd;
    private AdChoicesView adChoicesView;
    private boolean fbAdInflated;
    CAManager resultCardService;
    /**
     * Time of the last Facebook request or display, used by loadAdByPriority to throttle new
     * Facebook loads.
     */
    private long lastFbLoadTime;
    private int fromDeviceInfo;
    /**
     * Created in onCreate on the main thread, so messages sent from worker threads and library
     * callbacks are handled on the main thread.
     */
    CardHandler cardHandler;
    private MyListView listView;
    /**
     * Read only in mode 2, from the "side" extra, to pick the cooler title.
     */
    private boolean sideCooler = false;
    private boolean fbShowing = false;
    /**
     * Package names of the autostart apps found by the power boost check, passed to
     * PowerBoostActivity when card 4 is clicked; null until that check has run.
     */
    String[] autostartPackages = null;
    /**
     * Kept so a click on card 8 can change that card's texts in place.
     */
    CardItem boostChargeCard = null;
    /**
     * Set when the result slide starts; from then on showAdContainer leaves adView alone so the
     * slide keeps control of its position.
     */
    boolean animating = false;
    /**
     * Offset for the ad panel computed by showAdContainer. startResultAnimation starts the slide
     * at resultView's bottom minus this value, so the value is 0 there when no ad has been shown
     * yet.
     */
    float adOffset = 0.0F;
    /**
     * True when the launching screen preloaded an ad ("isLoadAd" 1, 2 or 3) for a junk clean or
     * power boost result. onResume then shows the ad stored on ApplicationEx instead of starting a
     * load. It is cleared once an ad is shown or a load fails.
     */
    private boolean hasPreloadedAd = false;
    /**
     * True between onResume and onPause; countFbImpression uses it to decide whether an impression
     * can be logged right away.
     */
    private boolean resumed = false;
    /**
     * Starts true; set false when a Facebook ad is displayed while paused, so that the next
     * onResume logs the impression.
     */
    private boolean fbImpressionLogged = true;
    /**
     * Counts Facebook ad displays through countFbImpression, not resumes: 1 means the first
     * display, more than 1 a refresh.
     */
    int resumeCount = 0;
    /**
     * Which timed Flurry event is open: 0 none, 1 the first-display event, 2 the refresh event.
     * onPause ends the matching one.
     */
    private int fbAdStage = 0;
    /**
     * The "fromWarning" extra; 1 and 2 both make back navigation return to MainActivity, and 2
     * also opens its device info tab.
     */
    private int fromWarning = 0;
    /**
     * The "isLoadAd" extra, naming which preloaded ad to show: 1 a Facebook ad, 2 an AdMob ad
     * shown in mode 0, 3 an AdMob ad shown in mode 1.
     */
    private int loadAdType = 0;
    /**
     * When true, showAdContainer uses a fixed 358 dp ad height instead of deriving it from the
     * screen width.
     */
    private boolean fbLoadPending = false;
    /**
     * Set after a Facebook ad click, which has already requested a new ad; the next onResume then
     * skips one reload and clears the flag.
     */
    private boolean adRetryPending = false;
    /**
     * Time of the last AdMob mode 0 load, throttled to one per 120 s.
     */
    private long lastAdmobLoadTime = 0L;
    /**
     * Time of the last AdMob eCPM floor (mode 1) load, also throttled to 120 s.
     */
    private long lastEcpmLoadTime = 0L;

    /**
     * Copies a promoted AdInfo into a CardItem. The rating and download count arrive as strings. A
     * value that does not parse, null included, throws inside its own try and is skipped, so the
     * card keeps CardItem's default for that field while every other field is still copied. For
     * example, an apkRate of "4.5" becomes 4.5f.
     */
    private static CardItem buildCardFromAd(AdInfo adInfo) {
        CardItem card = new CardItem();
        card.setUnid(adInfo.unid);
        card.setLogo(adInfo.logo);
        card.setDescription(adInfo.description);
        card.setTitle(adInfo.title);
        card.setLinkUrl(adInfo.linkUrl);
        try {
            card.setApkRate(Float.parseFloat(adInfo.apkRate));
        } catch (Exception e) {
        }
        card.setReviewCount(adInfo.reviewCount);
        try {
            card.setDownloadCount(Long.parseLong(adInfo.downloadCount));
        } catch (Exception e) {
        }
        card.setBanner(adInfo.banner);
        card.setPackageName(adInfo.packageName);
        return card;
    }

    /**
     * Adds the AdManager card for this mode, if there is one, and then starts the recommendation
     * scan. The promoted card is appended at the end, while every recommendation card is inserted
     * at index 0, so recommendations end up above it.
     */
    private void loadResultCards() {
        CardItem adCard = null;
        if (resultCardService != null) {
            String placement;
            // Maps the mode to its AdManager placement; modes without one (3, 4 and any other
            // value) get no promoted card.
            switch (resultMode) {
                case 0:
                    placement = "JUNK_CLEAN_RESULT";
                    break;
                case 1:
                    placement = isAutostart ? "POWER_BOOST_RESULT" : "MEMORY_BOOST_RESULT";
                    break;
                case 2:
                    placement = "CPU_BOOST_RESULT";
                    break;
                case 5:
                    placement = "SIMILAR_PICTURES_RESULT";
                    break;
                case 6:
                    placement = "APP_UNINSTALL_RESULT";
                    break;
                case 7:
                    placement = "SYSTEM_CACHE_RESULT";
                    break;
                case 8:
                    placement = "NETWORK_PROTECT_RESULT";
                    break;
                default:
                    placement = null;
                    break;
            }
            if (placement != null) {
                AdInfo adInfo;
                // Repeats the mapping to fetch the ad and to remember the placement used, so later
                // click and show reports go to that same placement.
                switch (resultMode) {
                    case 0:
                        adInfo = adManager.getAd("JUNK_CLEAN_RESULT");
                        adPlacement = "JUNK_CLEAN_RESULT";
                        break;
                    case 1:
                        if (isAutostart) {
                            adInfo = adManager.getAd("POWER_BOOST_RESULT");
                            adPlacement = "POWER_BOOST_RESULT";
                            break;
                        }
                        adInfo = adManager.getAd("MEMORY_BOOST_RESULT");
                        adPlacement = "MEMORY_BOOST_RESULT";
                        break;
                    case 2:
                        adInfo = adManager.getAd("CPU_BOOST_RESULT");
                        adPlacement = "CPU_BOOST_RESULT";
                        break;
                    case 5:
                        adInfo = adManager.getAd("SIMILAR_PICTURES_RESULT");
                        adPlacement = "SIMILAR_PICTURES_RESULT";
                        break;
                    case 6:
                        adInfo = adManager.getAd("APP_UNINSTALL_RESULT");
                        adPlacement = "APP_UNINSTALL_RESULT";
                        break;
                    case 7:
                        adInfo = adManager.getAd("SYSTEM_CACHE_RESULT");
                        adPlacement = "SYSTEM_CACHE_RESULT";
                        break;
                    case 8:
                        adInfo = adManager.getAd("NETWORK_PROTECT_RESULT");
                        adPlacement = "NETWORK_PROTECT_RESULT";
                        break;
                    default:
                        adInfo = null;
                        break;
                }
                resultAdInfo = adInfo;
                if (resultAdInfo != null) {
                    adCard = buildCardFromAd(resultAdInfo);
                }
            }
            if (adCard != null) {
                // Id 1 marks the promoted card; handleCardClick routes id 1 to the ad link and to
                // AdManager.
                adCard.setId(1);
            }
        }
        if (adCard != null) {
            cards.add(adCard);
            // Reports the display under "cpa_" followed by the ad's package name.
            reportCardShown("cpa_" + adCard.getPackageName());
        }
        // Refreshes the list now so the promoted card shows before any asynchronous recommendation
        // check finishes.
        cardAdapter.notifyDataSetChanged();
        // Fetches the recommendation order; showRecommendCards then adds at most one card, some
        // only after a background check.
        recommendList = resultCardService.getRecommendList(resultMode, isAutostart);
        if (recommendList != null && recommendList.size() > 0) {
            showRecommendCards(recommendList);
        }
    }

    /**
     * Starts loading an ad from the network at position index of adPriorityList; an index past the
     * end does nothing, which is how the failover chain stops. Each network has its own cooldown:
     * 120 s for both AdMob kinds, 90 s for Facebook, and 600 s for a name that is not recognised,
     * which is handled as Facebook. Example: with ["facebook","admob"], a Facebook error raises
     * adFailCount to 1 and AdMob is tried; an AdMob failure raises it to 2, and nothing more loads
     * until resetAndLoadAd.
     */
    private void loadAdByPriority(int index) {
        try {
            if (index < this.adPriorityList.size()) {
                String network = "facebook";
                try {
                    // An entry that is not a String leaves the default "facebook".
                    network = (String) this.adPriorityList.get(index);
                } catch (Exception e) {
                }
                if ("admob_ecpm_floor".equalsIgnoreCase(network)) {
                    // The timestamp is set only when a load starts, so a second request within 120
                    // s is dropped, even after a failure.
                    if (System.currentTimeMillis() - this.lastEcpmLoadTime > 120000L) {
                        loadAdmobAd(1);
                        this.lastEcpmLoadTime = System.currentTimeMillis();
                    }
                } else if ("facebook".equalsIgnoreCase(network)) {
                    if (System.currentTimeMillis() - this.lastFbLoadTime > 90000L) {
                        // loadFacebookAd must come first: it prepares fbAdContainer and the
                        // fbAdView template that the load callback fills.
                        loadFacebookAd();
                        requestFacebookAd();
                        this.lastFbLoadTime = System.currentTimeMillis();
                    }
                } else if ("admob".equalsIgnoreCase(network)) {
                    if (System.currentTimeMillis() - this.lastAdmobLoadTime > 120000L) {
                        loadAdmobAd(0);
                        this.lastAdmobLoadTime = System.currentTimeMillis();
                    }
                } else if ("none".equalsIgnoreCase(network)) {
                    if (fbAdContainer != null) {
                        fbAdContainer.setVisibility(View.GONE);
                    }
                    if (this.admobContainer != null) {
                        this.admobContainer.setVisibility(View.GONE);
                    }
                } else if (System.currentTimeMillis() - this.lastFbLoadTime > 600000L) {
                    loadFacebookAd();
                    requestFacebookAd();
                    this.lastFbLoadTime = System.currentTimeMillis();
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Writes the result into the header (current_description and current_clean_size) and into the
     * result panel (txt_clean_result), depending on the mode. Modes 0, 1 without autostart, 5, 6
     * and 7 show size as formatted disk-size text.
     */
    private void updateResultText(long size) {
        switch (resultMode) {
            case 0:
                viewQuery.id(R.id.current_description).text(getResources().getString(R.string.cleaned));
                viewQuery.id(R.id.current_clean_size).text(SizeFormatter.valueToDiskSize(size));
                viewQuery.id(R.id.txt_clean_result).text(SizeFormatter.valueToDiskSize(size));
                break;
            case 1:
                if (isAutostart) {
                    viewQuery.id(R.id.current_description).text(getResources().getString(R.string.auto_startup_button_disabled));
                    viewQuery.id(R.id.txt_result_performance).text(R.string.auto_startup_button_disabled);
                    // Power boost shows the number of apps from "boostResult" instead of a size.
                    // Counts 0 and 1 use "app" and every other count uses "apps", so 0 gives "0
                    // app" and 3 gives "3 apps".
                    long count = getIntent().getLongExtra("boostResult", 0L);
                    viewQuery.id(R.id.txt_clean_result).text(new StringBuilder().append(count).append(count != 1L && count != 0L ? " apps" : " app").toString());
                    viewQuery.id(R.id.current_clean_size).text(new StringBuilder().append(count).append(count != 1L && count != 0L ? " apps" : " app").toString());
                    break;
                }
                viewQuery.id(R.id.current_description).text(getResources().getString(R.string.cleaned));
                viewQuery.id(R.id.current_clean_size).text(SizeFormatter.valueToDiskSize(size));
                viewQuery.id(R.id.txt_clean_result).text(SizeFormatter.valueToDiskSize(size));
                break;
            case 3:
                // Picks the title from the "sdsettype" extra; only "set_optimize" gives the
                // optimized title.
                if (getIntent().getStringExtra("sdsettype").equals("set_optimize")) {
                    viewQuery.id(R.id.txtTitle).text(R.string.sdcard_optimized);
                    break;
                }
                viewQuery.id(R.id.txtTitle).text(R.string.sdcard_restore);
                break;
            case 4:
                if (getIntent().getStringExtra("settype").equals("set_optimize")) {
                    viewQuery.id(R.id.txtTitle).text(R.string.cpu_optimized);
                    break;
                }
                viewQuery.id(R.id.txtTitle).text(R.string.cpu_restore);
                break;
            case 5:
                viewQuery.id(R.id.current_clean_size).text(SizeFormatter.valueToDiskSize(size));
                viewQuery.id(R.id.txt_clean_result).text(SizeFormatter.valueToDiskSize(size));
                break;
            case 6:
                viewQuery.id(R.id.current_description).text(getResources().getString(R.string.cleaned));
                viewQuery.id(R.id.current_clean_size).text(SizeFormatter.valueToDiskSize(size));
                viewQuery.id(R.id.txt_clean_result).text(SizeFormatter.valueToDiskSize(size));
                break;
            case 7:
                viewQuery.id(R.id.txtTitle).text(R.string.system_cache);
                viewQuery.id(R.id.current_description).text(getResources().getString(R.string.cleaned));
                viewQuery.id(R.id.current_clean_size).text(SizeFormatter.valueToDiskSize(size));
                viewQuery.id(R.id.txt_clean_result).text(SizeFormatter.valueToDiskSize(size));
                break;
            case 8:
                viewQuery.id(R.id.current_description).text(getResources().getString(R.string.btn_optimize));
                // nextInt(11) yields 0 to 10, so the percentage shown is 5 to 15; this mode does
                // not use the size argument.
                int percent = new Random().nextInt(11) + 5;
                viewQuery.id(R.id.current_clean_size).text(percent + "%");
                viewQuery.id(R.id.txt_clean_result).text(percent + "%");
                break;
            default:
                break;
        }
    }

    /**
     * Logs one Flurry event per Facebook error. The "FBErrorCode" parameter names codes 2001,
     * 1002, 1000, no fill and 2000, and uses "Others" for the rest. Any exception while logging is
     * swallowed, so a logging problem never reaches the ad callback.
     */
    private static void logFbError(AdError error) {
        try {
            Map<String, String> map = new HashMap<>();
            if (error.getErrorCode() == 2001) {
                map.put("FBErrorCode", "INTERNAL_ERROR");
                FlurryAgent.logEvent("\u8bf7\u6c42FBOnError", map);
            } else if (error.getErrorCode() == 1002) {
                map.put("FBErrorCode", "LOAD_TOO_FREQUENTLY");
                FlurryAgent.logEvent("\u8bf7\u6c42FBOnError", map);
            } else if (error.getErrorCode() == 1000) {
                map.put("FBErrorCode", "NETWORK_ERROR");
                FlurryAgent.logEvent("\u8bf7\u6c42FBOnError", map);
            } else if (error.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                map.put("FBErrorCode", "NO_FILL");
                FlurryAgent.logEvent("\u8bf7\u6c42FBOnError", map);
            } else if (error.getErrorCode() == 2000) {
                map.put("FBErrorCode", "SERVER_ERROR");
                FlurryAgent.logEvent("\u8bf7\u6c42FBOnError", map);
            } else {
                map.put("FBErrorCode", "Others");
                FlurryAgent.logEvent("\u8bf7\u6c42FBOnError", map);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the AdMob app-install template and puts it in the AdMob container. The asset views are
     * registered on the NativeAppInstallAdView before setNativeAd, so the SDK knows which views
     * belong to the ad. Mode 1 (eCPM floor) always shows and hides the Facebook container; mode 0
     * stays hidden while a Facebook ad is visible.
     */
    private void showAdmobInstallAd(NativeAppInstallAd ad, int mode) {
        // Looked up on every call, so this works even when no earlier method has set
        // admobContainer.
        this.admobContainer = (FrameLayout) findViewById(R.id.layout_native_admob);
        NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.layout_admob_native_result_install, null);
        nativeAppInstallAdView.setHeadlineView(nativeAppInstallAdView.findViewById(R.id.nativeAdTitle));
        nativeAppInstallAdView.setIconView(nativeAppInstallAdView.findViewById(R.id.nativeAdIcon));
        nativeAppInstallAdView.setBodyView(nativeAppInstallAdView.findViewById(R.id.nativeAdBody));
        nativeAppInstallAdView.setCallToActionView(nativeAppInstallAdView.findViewById(R.id.nativeAdCallToAction));
        nativeAppInstallAdView.setImageView(nativeAppInstallAdView.findViewById(R.id.appinstall_image));
        ((TextView) nativeAppInstallAdView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) nativeAppInstallAdView.getBodyView()).setText(ad.getBody());
        ((Button) nativeAppInstallAdView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) nativeAppInstallAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        // Only the first image is used; with no images, the image view keeps its layout default.
        List images = ad.getImages();
        if (images.size() > 0) {
            ((ImageView) nativeAppInstallAdView.getImageView()).setImageDrawable(((com.google.android.gms.ads.formats.NativeAd.Image) images.get(0)).getDrawable());
        }
        nativeAppInstallAdView.setNativeAd(ad);
        // Clearing first keeps a single ad view in the container, even when a second ad arrives.
        this.admobContainer.removeAllViews();
        this.admobContainer.addView(nativeAppInstallAdView);
        if (mode == 1) {
            this.admobContainer.setVisibility(View.VISIBLE);
            if (this.fbAdContainer != null) {
                this.fbAdContainer.setVisibility(View.GONE);
            }
        } else if (this.fbAdContainer != null && this.fbAdContainer.getVisibility() == View.VISIBLE) {
            this.admobContainer.setVisibility(View.GONE);
        } else {
            this.admobContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as showAdmobInstallAd, for the content format. The headline and body are parsed as
     * HTML, and String.valueOf turns a null value into the text "null" rather than failing.
     */
    private void showAdmobContentAd(NativeContentAd contentAd, int mode) {
        this.admobContainer = (FrameLayout) findViewById(R.id.layout_native_admob);
        NativeContentAdView nativeContentAdView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.layout_admob_native_result_content, null);
        nativeContentAdView.setHeadlineView(nativeContentAdView.findViewById(R.id.nativeAdTitle));
        nativeContentAdView.setImageView(nativeContentAdView.findViewById(R.id.adcontent_image));
        nativeContentAdView.setBodyView(nativeContentAdView.findViewById(R.id.nativeAdBody));
        nativeContentAdView.setCallToActionView(nativeContentAdView.findViewById(R.id.nativeAdCallToAction));
        nativeContentAdView.setLogoView(nativeContentAdView.findViewById(R.id.nativeAdIcon));
        nativeContentAdView.setAdvertiserView(nativeContentAdView.findViewById(R.id.nativeAdSocialLink));
        ((TextView) nativeContentAdView.getHeadlineView()).setText(Html.fromHtml(String.valueOf(contentAd.getHeadline())));
        ((TextView) nativeContentAdView.getBodyView()).setText(Html.fromHtml(String.valueOf(contentAd.getBody())));
        ((TextView) nativeContentAdView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) nativeContentAdView.getAdvertiserView()).setText(contentAd.getAdvertiser());
        List images = contentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) nativeContentAdView.getImageView()).setImageDrawable(((com.google.android.gms.ads.formats.NativeAd.Image) images.get(0)).getDrawable());
        }
        com.google.android.gms.ads.formats.NativeAd.Image logo = contentAd.getLogo();
        // A content ad may come without a logo; the logo view is then hidden instead of showing an
        // empty image.
        if (logo == null) {
            nativeContentAdView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeContentAdView.getLogoView()).setImageDrawable(logo.getDrawable());
            nativeContentAdView.getLogoView().setVisibility(View.VISIBLE);
        }
        nativeContentAdView.setNativeAd(contentAd);
        this.admobContainer.removeAllViews();
        this.admobContainer.addView(nativeContentAdView);
        if (mode == 1) {
            this.admobContainer.setVisibility(View.VISIBLE);
            if (this.fbAdContainer != null) {
                this.fbAdContainer.setVisibility(View.GONE);
            }
        } else if (this.fbAdContainer != null && this.fbAdContainer.getVisibility() == View.VISIBLE) {
            this.admobContainer.setVisibility(View.GONE);
        } else {
            this.admobContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves flickerView up across doneLayout and back once. getTop minus getBottom is the negative
     * layout height, so with doneLayout 300 px high and flickerView 20 px the value runs from 0 to
     * -320 and back, 500 ms each way because of one REVERSE repeat. It needs a laid-out
     * doneLayout, which is why onCreate delays the start.
     */
    private void startFlickerAnimation() {
        ValueAnimator animator = ValueAnimator.ofInt(0,
                doneLayout.getTop() - doneLayout.getBottom() - flickerView.getHeight());
        animator.setDuration(500L);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                flickerView.setTranslationY((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                flickerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Description and size stay hidden until the flicker animation ends.
                viewQuery.id(R.id.current_description).visibility(View.VISIBLE);
                viewQuery.id(R.id.current_clean_size).visibility(View.VISIBLE);
                startRotationAnimation();
            }
        });
        animator.start();
    }

    /**
     * Acts on a click on the card at position, according to its id. Most ids report the click to
     * CAManager and build an intent that is started at the end with request code 0; ids 1 and 4
     * act directly.
     */
    private void handleCardClick(int position) {
        Intent intent = null;
        CardItem card = (CardItem) cards.get(position);
        if (card != null) {
            int id = card.getId();
            if (id == 1) {
                // With a promoted ad, the link is opened and AdManager is credited. Without one, a
                // card with this package name opens that app if it is installed, or its link
                // otherwise.
                if (adManager != null && resultAdInfo != null) {
                    openLink(card.getLinkUrl());
                    adManager.onClickAd(adPlacement, resultAdInfo);
                } else if ("com.example.battery".equalsIgnoreCase(card.getPackageName())) {
                    if (appUtil != null && AppUtil.isAppInstalled(getApplicationContext(), "com.example.battery")) {
                        appUtil.openApp("com.example.battery");
                    } else {
                        openLink(card.getLinkUrl());
                    }
                }
            } else if (id == 2) {
                FlurryAgent.logEvent("\u6e05\u7406\u7ed3\u679c\u9875-\u70b9\u51fbGP\u8bc4\u5206");
                reportCardClick("gp_review");
                // Targets the Play Store app directly; if that fails, a plain VIEW intent is kept
                // and started at the end. Both paths turn off future rate prompts.
                try {
                    String packageName = getPackageName();
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            GooglePlayUrls.getGooglePlay(packageName));
                    marketIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    // Returns here on success, so the launch at the end is skipped.
                    startActivityForResult(marketIntent, 0);
                    DateStringUtil.markDialog();
                    AgreeDialogPrefs.setAgreeShowDialog(this, false);
                    return;
                } catch (Exception e) {
                    String packageName = getPackageName();
                    intent = new Intent(Intent.ACTION_VIEW, GooglePlayUrls.getGooglePlay(packageName));
                    AgreeDialogPrefs.setAgreeShowDialog(this, false);
                }
            } else if (card.getId() == 3) {
                reportCardClick("app_manager");
                intent = new Intent(this, ApkManagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (card.getId() == 4) {
                reportCardClick("power_boost");
                // Starts PowerBoostActivity with the packages found by the background check; no
                // intent is set, so nothing else launches afterwards.
                PowerBoostActivity.start(this, autostartPackages);
            } else if (card.getId() == 5) {
                intent = new Intent(this, PicSimilarActivity.class);
                intent.putExtra("fromResult", 1);
            } else if (card.getId() == 6) {
                reportCardClick("game_boost");
                intent = new Intent(this, GameBoostActivity.class);
                intent.putExtra("gameboost_manage_mode", true);
                intent.putExtra("fromResult", 1);
            } else if (card.getId() == 7) {
                FlurryAgent.logEvent("\u6e05\u7406\u7ed3\u679c-\u5185\u7f6eappLock");
                reportCardClick("internal_applock");
                intent = new Intent(this, ApkManagerActivity.class);
                intent.putExtra("index", 2);
            } else if (card.getId() == 9) {
                FlurryAgent.logEvent("\u6e05\u7406\u7ed3\u679c-\u76f8\u4f3c\u56fe\u7247");
                reportCardClick("similar_pictures");
                intent = new Intent(this, PicSimilarActivity.class);
            } else if (card.getId() == 10) {
                FlurryAgent.logEvent("\u6e05\u7406\u7ed3\u679c-\u7cfb\u7edf\u7f13\u5b58");
                reportCardClick("system_cache");
                try {
                    // Records the click time that getSystemCacheCard compares against to hide the
                    // card for a while.
                    long currentTimeMillis = System.currentTimeMillis();
                    if (app == null) {
                        app = (ApplicationEx) getApplication();
                    }
                    app.getGlobalSettingPreference().edit().putLong("click_system_cache_time", currentTimeMillis)
                            .commit();
                } catch (Exception e) {
                }
                intent = new Intent(this, CleanSysCacheActivity.class);
            } else if (card.getId() == 8) {
                FlurryAgent.logEvent("\u6e05\u7406\u7ed3\u679c-\u6253\u5f00\u5145\u7535\u754c\u9762");
                reportCardClick("boost_charge");
                // Changes the card to the charging lock text and removes its button, so the change
                // shows at once.
                if (boostChargeCard != null) {
                    boostChargeCard.setTitle(getResources().getString(R.string.enable_charging_lock_title));
                    boostChargeCard.setDescription(getResources().getString(R.string.enable_charging_lock_des));
                    boostChargeCard.setDownloadBtnText(null);
                    cardAdapter.notifyDataSetChanged();
                    SmartLockEvents.openSmartLockEvent(this, 1);
                }
                try {
                    intent = new Intent(this, QuickChargingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Stores SmartLock as on; getBoostChargeCard and the onResume banner both
                    // check this value.
                    SmartLockPrefs.setSmartLockStatusValue(true);
                    SmartLockSettings.setClickSmartLockSettings(app, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Starts the prepared intent for every card id except 8.
                if (intent != null && card.getId() != 8) {
                    startActivityForResult(intent, 0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles message 3 from the game boost check. When the check says to show it, the game card
     * (id 6) is added; otherwise the scan of recommendList continues after the game boost entry.
     * Each branch that adds a card or hands off to a background check returns, while a name whose
     * card builder returns null falls through to the next entry.
     */
    private void onGameBoostChecked(GameBoostInfo gameBoostInfo) {
        if (gameBoostInfo.isShow()) {
            CardItem cardItem = new CardItem();
            cardItem.setTitle(getResources().getString(R.string.game_card_title));
            cardItem.setDescription(getResources().getString(R.string.game_card_description));
            cardItem.setDrawableId(R.drawable.game);
            cardItem.setId(6);
            cardItem.setGameboosList(gameBoostInfo.getPackageList());
            replaceOrAddCard(cardItem, 6);
            cardAdapter.notifyDataSetChanged();
            reportCardShown("game_boost");
        } else if (recommendList != null) {
            for (int i = gameBoostInfo.getIndex() + 1; i < recommendList.size(); i++) {
                if ("internal_applock".equals(recommendList.get(i))) {
                    final int index = i;
                    // Posting moves the AppListAdapter query to a later main-thread turn; message
                    // 4 then carries the index to onAppLockChecked.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            importantApps = new AppListAdapter(getApplicationContext(), -1).getImportanceApp();
                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.obj = index;
                            cardHandler.sendMessage(msg);
                        }
                    });
                    return;
                }
                if ("app_manager".equals(recommendList.get(i))) {
                    replaceOrAddCard(getAppManagerCard(), 3);
                    cardAdapter.notifyDataSetChanged();
                    reportCardShown("app_manager");
                    return;
                }
                if ("system_cache".equals(recommendList.get(i))) {
                    CardItem card = getSystemCacheCard();
                    if (card != null) {
                        replaceOrAddCard(card, 10);
                        cardAdapter.notifyDataSetChanged();
                        reportCardShown("system_cache");
                        return;
                    }
                } else if ("similar_pictures".equals(recommendList.get(i))) {
                    CardItem card = getSimilarPicturesCard();
                    if (card != null) {
                        replaceOrAddCard(card, 9);
                        cardAdapter.notifyDataSetChanged();
                        reportCardShown("similar_pictures");
                        return;
                    }
                } else if ("gp_review".equals(recommendList.get(i))) {
                    CardItem card = getGpReviewCard();
                    if (card != null) {
                        if (cards != null) {
                            cards.add(0, card);
                        }
                        cardAdapter.notifyDataSetChanged();
                        reportCardShown("gp_review");
                        return;
                    }
                } else if ("boost_charge".equals(recommendList.get(i))) {
                    boostChargeCard = getBoostChargeCard();
                    if (boostChargeCard != null) {
                        if (cards != null) {
                            cards.add(0, boostChargeCard);
                        }
                        cardAdapter.notifyDataSetChanged();
                        reportCardShown("boost_charge");
                        return;
                    }
                } else if ("power_boost".equals(recommendList.get(i))) {
                    final int index = i;
                    // The autostart lookup runs on a worker thread. Message 2 is sent either way;
                    // when power boost is unsupported, autostartApps is null, so
                    // onPowerBoostChecked skips the card and continues the scan.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (PowerBoostActivity.isSupport()) {
                                autostartApps = PowerBoostActivity.willAutostartAppInfos(getApplicationContext(), 1);
                                autostartPackages = new String[autostartApps.size()];
                                for (int j = 0; j < autostartApps.size(); j++) {
                                    autostartPackages[j] = ((PowerBoostActivity.AppInfo) autostartApps.get(j)).packageName;
                                }
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = index;
                                cardHandler.sendMessage(msg);
                            } else {
                                autostartApps = null;
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = index;
                                cardHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                    return;
                }
            }
        }
    }

    /**
     * Puts card at the position of the first card with cardId, or at the top if there is none. For
     * example, adding id 6 to [id 1] gives [id 6, id 1], and adding it again replaces that entry
     * in place. With cards null nothing happens, and any exception is swallowed.
     */
    private void replaceOrAddCard(CardItem card, int cardId) {
        try {
            boolean found = false;
            int i = 0;
            if (cards != null) {
                for (i = 0; i < cards.size(); i++) {
                    if (((CardItem) cards.get(i)).getId() == cardId) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    if (cards.size() > 0) {
                        // If replacing at i fails, the card is inserted at the top instead.
                        try {
                            cards.remove(i);
                            cards.add(i, card);
                        } catch (Exception e) {
                            cards.add(0, card);
                        }
                    }
                } else {
                    cards.add(0, card);
                }
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Reports a click on a worker thread. The type is "JUNK_CLEAN" for mode 0, "POWER_BOOST" or
     * "MEMORY_BOOST" for mode 1 and "DEVICE_COOLER" for mode 2; other modes send nothing, and
     * failures are ignored.
     */
    private void reportCardClick(final String cardName) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    if (resultMode == 0) {
                        resultCardService.clickResultCard("JUNK_CLEAN", cardName);
                    } else if (resultMode == 1) {
                        if (isAutostart) {
                            resultCardService.clickResultCard("POWER_BOOST", cardName);
                        } else {
                            resultCardService.clickResultCard("MEMORY_BOOST", cardName);
                        }

                    } else if (resultMode == 2) {
                        resultCardService.clickResultCard("DEVICE_COOLER", cardName);
                    }

                } catch (Exception e) {
                }
            }
        }).start();
    }

    // Shows the first recommended card that applies; some checks continue asynchronously via cardHandler
    private void showRecommendCards(List list) {
        // "internal_applock" and "app_manager" always end the scan; every other name ends it only
        // when its card exists, and otherwise the next entry is tried.
        for (int i = 0; i < list.size(); i++) {
            if ("internal_applock".equals(list.get(i))) {
                final int index = i;
                // The app list query is posted to run on a later main-thread turn; its result goes
                // through message 4 to onAppLockChecked with this index.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        importantApps = new AppListAdapter(getApplicationContext(), -1).getImportanceApp();
                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.obj = index;
                        cardHandler.sendMessage(msg);
                    }
                });
                break;
            }
            if ("app_manager".equals(list.get(i))) {
                // The app manager card has no condition, so an "app_manager" entry always shows
                // it.
                CardItem card = getAppManagerCard();
                if (this.cards != null) {
                    this.cards.add(0, card);
                }
                cardAdapter.notifyDataSetChanged();
                reportCardShown("app_manager");
                break;
            }
            if ("boost_charge".equals(list.get(i))) {
                boostChargeCard = getBoostChargeCard();
                if (boostChargeCard != null) {
                    if (this.cards != null) {
                        this.cards.add(0, boostChargeCard);
                    }
                    cardAdapter.notifyDataSetChanged();
                    reportCardShown("boost_charge");
                    return;
                }
            } else if ("gp_review".equals(list.get(i))) {
                CardItem card = getGpReviewCard();
                if (card != null) {
                    if (this.cards != null) {
                        this.cards.add(0, card);
                    }
                    cardAdapter.notifyDataSetChanged();
                    reportCardShown("gp_review");
                    return;
                }
            } else if ("power_boost".equals(list.get(i))) {
                final int index = i;
                // A worker thread runs the autostart lookup; message 2 carries the index so
                // onPowerBoostChecked can continue the scan after it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (PowerBoostActivity.isSupport()) {
                            autostartApps = PowerBoostActivity.willAutostartAppInfos(getApplicationContext(), 1);
                            autostartPackages = new String[autostartApps.size()];
                            for (int j = 0; j < autostartApps.size(); j++) {
                                autostartPackages[j] = ((PowerBoostActivity.AppInfo) autostartApps.get(j)).packageName;
                            }
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = index;
                            cardHandler.sendMessage(msg);
                        } else {
                            autostartApps = null;
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = index;
                            cardHandler.sendMessage(msg);
                        }
                    }
                }).start();
                return;
            } else if ("game_boost".equals(list.get(i))) {
                try {
                    final int index = i;
                    // The callback wraps the answer and this index in a GameBoostInfo and sends
                    // message 3, so onGameBoostChecked handles the result on the main thread.
                    GameBoostActivity.checkGameBoost(this, new GameBoostCallback() {
                        @Override
                        public void shouldShowGameBoost(boolean isShow, List packageList) {
                            GameBoostInfo gameBoostInfo = new GameBoostInfo();
                            gameBoostInfo.setIsShow(isShow);
                            gameBoostInfo.setPackageList(packageList);
                            gameBoostInfo.setIndex(index);
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.obj = gameBoostInfo;
                            cardHandler.sendMessage(msg);
                        }
                    });
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else if ("similar_pictures".equals(list.get(i))) {
                CardItem card = getSimilarPicturesCard();
                if (card != null) {
                    if (this.cards != null) {
                        this.cards.add(0, card);
                    }
                    cardAdapter.notifyDataSetChanged();
                    reportCardShown("similar_pictures");
                    return;
                }
            } else if ("system_cache".equals(recommendList.get(i))) {
                CardItem card = getSystemCacheCard();
                if (card != null) {
                    if (this.cards != null) {
                        this.cards.add(0, card);
                    }
                    cardAdapter.notifyDataSetChanged();
                    reportCardShown("system_cache");
                    return;
                }
            }
        }
    }

    /**
     * Shows the cool-down in both the header and the result panel. With true it shows temperature
     * followed by a degree sign, so 4 gives "4°"; with false it shows the "good" text.
     */
    private void updateTemperatureText(boolean shouldShowTemp) {
        if (shouldShowTemp) {
            viewQuery.id(R.id.current_description).text(getResources().getString(R.string.cool_down));
            viewQuery.id(R.id.current_clean_size).text(temperature + "\u00b0");
        } else {
            viewQuery.id(R.id.current_description).text(getResources().getString(R.string.cool_down));
            viewQuery.id(R.id.current_clean_size).text(String.format(getResources().getString(R.string.good)));
        }
        if (shouldShowTemp) {
            viewQuery.id(R.id.txt_result_performance).text(getResources().getString(R.string.cool_down));
            viewQuery.id(R.id.txt_clean_result).text(temperature + "\u00b0");
        } else {
            viewQuery.id(R.id.txt_result_performance).text(getResources().getString(R.string.cool_down));
            viewQuery.id(R.id.txt_clean_result).text(String.format(getResources().getString(R.string.good)));
        }
    }

    /**
     * Returns the rating card (id 2) only when EvaluateChecker reports that a rating prompt is
     * due, and null otherwise.
     */
    private CardItem getGpReviewCard() {
        CardItem cardItem = null;
        if (new EvaluateChecker(this).isShowEvaluate()) {
            cardItem = new CardItem();
            cardItem.setTitle(getResources().getString(R.string.grade_dialog_title));
            cardItem.setDescription(getResources().getString(R.string.score_dialog_two));
            cardItem.setDrawableId(R.drawable.gp);
            cardItem.setId(2);
        }
        return cardItem;
    }

    /**
     * Loads one AdMob native ad, which may come in either the app-install or the content format.
     * Mode 1 uses the eCPM unit id. Mode 0 uses the memory boost unit for a memory boost result
     * and the general result unit otherwise. The mode is passed on to the show methods, which use
     * it to decide whether the ad may replace a visible Facebook ad.
     */
    private void loadAdmobAd(final int mode) {
        String defaultId = AdIdProvider.getAdmobID(getApplicationContext(), "ADMOB_RESULT_NATIVE_ID", 0);
        String unitId = this.resultMode == 1 && !this.isAutostart
                ? AdIdProvider.getAdmobID(getApplicationContext(), "ADMOB_MEMORY_BOOST_NATIVE_ID", 0)
                : defaultId;
        String adUnitId = mode == 1
                ? AdIdProvider.getAdmobID(getApplicationContext(), "ADMOB_ECPM_NATIVE_ID", 0)
                : unitId;
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public final void onAppInstallAdLoaded(NativeAppInstallAd nativeInstallAd) {
                // Both load listeners show the ad and then position the ad panel through
                // showAdContainer.
                if (nativeInstallAd != null) {
                    CleanResultActivityWithCards.this.showAdmobInstallAd(nativeInstallAd, mode);
                    CleanResultActivityWithCards.this.showAdContainer();
                }
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public final void onContentAdLoaded(NativeContentAd nativeContentAd) {
                if (nativeContentAd != null) {
                    CleanResultActivityWithCards.this.showAdmobContentAd(nativeContentAd, mode);
                    CleanResultActivityWithCards.this.showAdContainer();
                }
            }
        });
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                // A failure moves on to the next network before the error is logged, so logging
                // cannot delay failover.
                CleanResultActivityWithCards.this.adFailCount++;
                CleanResultActivityWithCards.this.adRetryPending = false;
                CleanResultActivityWithCards.this.loadAdByPriority(CleanResultActivityWithCards.this.adFailCount);
                Map<String, String> hashMap = new HashMap<>();
                // Codes 0 to 2 and no fill are logged under separate keys; other codes are not
                // logged.
                if (errorCode == 0) {
                    hashMap.put("InternalError", "1");
                    FlurryAgent.logEvent("Admob\u539f\u751f\u5e7f\u544aError", hashMap);
                } else if (errorCode == 1) {
                    hashMap.put("InvalidRequestError", "2");
                    FlurryAgent.logEvent("Admob\u539f\u751f\u5e7f\u544aError", hashMap);
                } else if (errorCode == 2) {
                    hashMap.put("NetWorkError", "3");
                    FlurryAgent.logEvent("Admob\u539f\u751f\u5e7f\u544aError", hashMap);
                } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    hashMap.put("NoFillError", "4");
                    FlurryAgent.logEvent("Admob\u539f\u751f\u5e7f\u544aError", hashMap);
                }
            }
        }).build().loadAd(AdRequestFactory.getAdRequestBuilder().build());
    }

    /**
     * Computes the cool-down for mode 2 and hands the display to CardHandler message 1. With click
     * 1, the drop is the CPU reading minus the system reading when that gap is at least 3 (45 and
     * 40 give 5); otherwise it is a random 3 to 5. Any other click value uses a random drop. In
     * Fahrenheit, the value shown is the difference of the two readings after conversion, based on
     * the CPU reading for click 1 and the sensor reading otherwise. The temperature monitor, if it
     * exists, receives the reading, a source code and the drop.
     */
    private void computeCoolDown(int click) {
        int drop;
        if (click == 1) {
            int tempBySys = SmartLockPrefs.getTempBySys(getApplicationContext());
            if (ApplicationEx.cpuTemperature - tempBySys >= 3) {
                drop = ApplicationEx.cpuTemperature - tempBySys;
            } else {
                drop = randomTemperatureDrop();
            }
        } else {
            drop = randomTemperatureDrop();
        }
        if (click == 1) {
            if (!app.isCelsius()) {
                temperature = SmartLockPrefs.temperatureConvert2Fahrenheit(ApplicationEx.cpuTemperature)
                        - SmartLockPrefs.temperatureConvert2Fahrenheit(ApplicationEx.cpuTemperature - drop);
            } else {
                temperature = drop;
            }
            if (AppService.temperatureMonitor != null) {
                AppService.temperatureMonitor.setGlobal_temp(ApplicationEx.cpuTemperature, 2, drop);
            }
        } else {
            if (!app.isCelsius()) {
                temperature = SmartLockPrefs.temperatureConvert2Fahrenheit(ApplicationEx.sensorTemperature)
                        - SmartLockPrefs.temperatureConvert2Fahrenheit(ApplicationEx.sensorTemperature - drop);
            } else {
                temperature = drop;
            }
            if (AppService.temperatureMonitor != null) {
                AppService.temperatureMonitor.setGlobal_temp(ApplicationEx.sensorTemperature, 3, drop);
            }
        }
        // The text update goes through the handler, so it runs only while the activity is not
        // finishing.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = temperature;
        cardHandler.sendMessage(message);
    }

    /**
     * Reports a card display on a worker thread, with the same mode-to-type mapping as
     * reportCardClick.
     */
    private void reportCardShown(final String cardName) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (resultMode == 0) {
                            resultCardService.showResultCard("JUNK_CLEAN", cardName);
                        } else if (resultMode == 1) {
                            if (isAutostart) {
                                resultCardService.showResultCard("POWER_BOOST", cardName);
                            } else {
                                resultCardService.showResultCard("MEMORY_BOOST", cardName);
                            }
                        } else if (resultMode == 2) {
                            resultCardService.showResultCard("DEVICE_COOLER", cardName);
                        }
                    } catch (Exception e1) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the similar pictures card (id 9) when the stored total size is positive and the show
     * flag, which defaults to true, is set; the size appears as disk-size text.
     */
    private CardItem getSimilarPicturesCard() {
        CardItem cardItem = null;
        long totalSize = app.getGlobalSettingPreference().getLong("similar_picture_total_size", 0L);
        boolean shouldShow = app.getGlobalSettingPreference().getBoolean("isShouldShowSimilarPictureCard", true);
        if (totalSize > 0L && shouldShow) {
            cardItem = new CardItem();
            cardItem.setDescription(getResources().getString(R.string.similar_card_des));
            cardItem.setSpantext(SizeFormatter.valueToDiskSize(totalSize));
            cardItem.setId(9);
        }
        return cardItem;
    }

    /**
     * Handles message 2. The power boost card (id 4) needs autostart apps from the background
     * check and must pass the time rule. Otherwise the scan of recommendList continues after
     * index, with the same rules as showRecommendCards.
     */
    private void onPowerBoostChecked(int index) {
        CardItem card = getPowerBoostCard();
        Date date = new Date();
        // A missing time reads as 0, which counts as never boosted.
        long lastBoostTime = ApplicationEx.getInstance().getGlobalSettingPreference().getLong("lastpowerboosttime", 0L);
        // Power boost card shows on first boost or when the last boost is over an hour ago
        if (card != null && (lastBoostTime == 0L || date.getTime() - lastBoostTime > 3600000L)) {
            replaceOrAddCard(card, 4);
            cardAdapter.notifyDataSetChanged();
            reportCardShown("power_boost");
        } else if (recommendList != null) {
            for (int i = index + 1; i < recommendList.size(); i++) {
                if ("internal_applock".equals(recommendList.get(i))) {
                    final int position = i;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            importantApps = new AppListAdapter(getApplicationContext(), -1).getImportanceApp();
                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.obj = position;
                            cardHandler.sendMessage(msg);
                        }
                    });
                    return;
                }
                if ("app_manager".equals(recommendList.get(i))) {
                    replaceOrAddCard(getAppManagerCard(), 3);
                    cardAdapter.notifyDataSetChanged();
                    reportCardShown("app_manager");
                    return;
                }
                if ("boost_charge".equals(recommendList.get(i))) {
                    boostChargeCard = getBoostChargeCard();
                    if (boostChargeCard != null) {
                        if (cards != null) {
                            cards.add(0, boostChargeCard);
                        }
                        cardAdapter.notifyDataSetChanged();
                        reportCardShown("boost_charge");
                        return;
                    }
                } else if ("gp_review".equals(recommendList.get(i))) {
                    CardItem reviewCard = getGpReviewCard();
                    if (reviewCard != null) {
                        if (cards != null) {
                            cards.add(0, reviewCard);
                        }
                        cardAdapter.notifyDataSetChanged();
                        reportCardShown("gp_review");
                        return;
                    }
                } else if ("game_boost".equals(recommendList.get(i))) {
                    try {
                        final int position = i;
                        GameBoostActivity.checkGameBoost(this, new GameBoostCallback() {
                            @Override
                            public void shouldShowGameBoost(boolean isShow, List packageList) {
                                GameBoostInfo gameBoostInfo = new GameBoostInfo();
                                gameBoostInfo.setIsShow(isShow);
                                gameBoostInfo.setPackageList(packageList);
                                gameBoostInfo.setIndex(position);
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.obj = gameBoostInfo;
                                cardHandler.sendMessage(msg);
                            }
                        });
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if ("similar_pictures".equals(recommendList.get(i))) {
                    CardItem similarCard = getSimilarPicturesCard();
                    if (similarCard != null) {
                        replaceOrAddCard(similarCard, 9);
                        cardAdapter.notifyDataSetChanged();
                        reportCardShown("similar_pictures");
                        return;
                    }
                } else if ("system_cache".equals(recommendList.get(i))) {
                    CardItem cacheCard = getSystemCacheCard();
                    if (cacheCard != null) {
                        replaceOrAddCard(cacheCard, 10);
                        cardAdapter.notifyDataSetChanged();
                        reportCardShown("system_cache");
                        return;
                    }
                }
            }
        }
    }

    /**
     * Loads the network order for the placement. An exception, a null list or an empty list falls
     * back to Facebook then AdMob, so adPriorityList is never empty afterwards.
     */
    private void loadPriorityList(String placement) {
        try {
            this.adPriorityList = AdPriorityManager.initInstance(getApplicationContext(), (ApplicationEx) getApplication()).getPriorityList(getApplicationContext(), placement);
        } catch (Exception e) {
        }
        if (this.adPriorityList == null || this.adPriorityList.size() == 0) {
            this.adPriorityList = new ArrayList();
            this.adPriorityList.add("facebook");
            this.adPriorityList.add("admob");
        }
    }

    /**
     * Always returns a card (id 3); it has no display condition.
     */
    private CardItem getAppManagerCard() {
        CardItem cardItem = new CardItem();
        cardItem.setTitle(getResources().getString(R.string.app_manager));
        cardItem.setDescription(getResources().getString(R.string.app_manager_des));
        cardItem.setDrawableId(R.drawable.apk_type);
        cardItem.setId(3);
        return cardItem;
    }

    /**
     * Handles message 4: adds the app lock card (id 7) when getAppLockCard returns one, and
     * otherwise continues the scan after index. Exceptions are swallowed and leave the cards as
     * they are.
     */
    private void onAppLockChecked(int index) {
        try {
            CardItem card = getAppLockCard();
            if (card != null) {
                replaceOrAddCard(card, 7);
                cardAdapter.notifyDataSetChanged();
                reportCardShown("internal_applock");
            } else if (recommendList != null) {
                for (int i = index + 1; i < recommendList.size(); i++) {
                    if ("app_manager".equals(recommendList.get(i))) {
                        replaceOrAddCard(getAppManagerCard(), 3);
                        cardAdapter.notifyDataSetChanged();
                        reportCardShown("app_manager");
                        return;
                    }
                    if ("similar_pictures".equals(recommendList.get(i))) {
                        CardItem similarCard = getSimilarPicturesCard();
                        if (similarCard != null) {
                            replaceOrAddCard(similarCard, 9);
                            cardAdapter.notifyDataSetChanged();
                            reportCardShown("similar_pictures");
                            return;
                        }
                    } else if ("system_cache".equals(recommendList.get(i))) {
                        CardItem cacheCard = getSystemCacheCard();
                        if (cacheCard != null) {
                            replaceOrAddCard(cacheCard, 10);
                            cardAdapter.notifyDataSetChanged();
                            reportCardShown("system_cache");
                            return;
                        }
                    } else if ("boost_charge".equals(recommendList.get(i))) {
                        boostChargeCard = getBoostChargeCard();
                        if (boostChargeCard != null) {
                            if (cards != null) {
                                cards.add(0, boostChargeCard);
                            }
                            cardAdapter.notifyDataSetChanged();
                            reportCardShown("boost_charge");
                            return;
                        }
                    } else if ("gp_review".equals(recommendList.get(i))) {
                        CardItem reviewCard = getGpReviewCard();
                        if (reviewCard != null) {
                            if (cards != null) {
                                cards.add(0, reviewCard);
                            }
                            cardAdapter.notifyDataSetChanged();
                            reportCardShown("gp_review");
                            return;
                        }
                    } else if ("power_boost".equals(recommendList.get(i))) {
                        final int position = i;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (PowerBoostActivity.isSupport()) {
                                    autostartApps = PowerBoostActivity.willAutostartAppInfos(getApplicationContext(), 1);
                                    autostartPackages = new String[autostartApps.size()];
                                    for (int j = 0; j < autostartApps.size(); j++) {
                                        autostartPackages[j] = ((PowerBoostActivity.AppInfo) autostartApps.get(j)).packageName;
                                    }
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    msg.obj = position;
                                    cardHandler.sendMessage(msg);
                                } else {
                                    autostartApps = null;
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    msg.obj = position;
                                    cardHandler.sendMessage(msg);
                                }
                            }
                        }).start();
                        return;
                    } else if ("game_boost".equals(recommendList.get(i))) {
                        try {
                            final int position = i;
                            GameBoostActivity.checkGameBoost(this, new GameBoostCallback() {
                                @Override
                                public void shouldShowGameBoost(boolean isShow, List packageList) {
                                    GameBoostInfo gameBoostInfo = new GameBoostInfo();
                                    gameBoostInfo.setIsShow(isShow);
                                    gameBoostInfo.setPackageList(packageList);
                                    gameBoostInfo.setIndex(position);
                                    Message msg = Message.obtain();
                                    msg.what = 3;
                                    msg.obj = gameBoostInfo;
                                    cardHandler.sendMessage(msg);
                                }
                            });
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    final void openLink(String url) {
        if (!url.startsWith("market://details") && !url.startsWith("https://play.google.com/store/apps/details")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            if (!url.startsWith("market://details")) {
                url = url.replace("https://play.google.com/store/apps/details", "market://details");
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // setClassName sends the intent straight to the Play Store app instead of letting
                // the system choose.
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e1) {
                    ToastUtil.showToast(this, getResources().getString(R.string.no_market));
                }
            }
        }
    }

    /**
     * Returns the system cache card (id 10) only on API 23 and later, and only if it was never
     * clicked or the last click time stored by handleCardClick is old enough.
     */
    private CardItem getSystemCacheCard() {
        CardItem cardItem = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            long clickSystemCacheTime = app.getGlobalSettingPreference().getLong("click_system_cache_time", 0L);
            // shown again two days after the last click
            if (clickSystemCacheTime == 0L || System.currentTimeMillis() - clickSystemCacheTime > 172800000L) {
                cardItem = new CardItem();
                cardItem.setTitle(getResources().getString(R.string.system_cache_card_title));
                cardItem.setDescription(getResources().getString(R.string.system_cache_card_des));
                cardItem.setDrawableId(R.drawable.ic_sys_cache);
                cardItem.setId(10);
            }
        }
        return cardItem;
    }

    /**
     * Returns the app lock card (id 7) when no app package is stored in AppLockPreferences (a
     * blank value counts as none) and importantApps is not empty. The count is taken before the
     * package installer entry is removed, so it includes that entry: five apps with the installer
     * among them show "5". The icon comes from the first remaining app, or from the installer when
     * it was the only app, with the system default icon as the last resort.
     */
    private CardItem getAppLockCard() {
        String privatePackage = new AppLockPreferences(getApplicationContext()).appPackageName;
        int size = this.importantApps.size();
        Iterator iterator = this.importantApps.iterator();
        AppItem installerItem = null;
        try {
            while (iterator.hasNext()) {
                AppItem item = (AppItem) iterator.next();
                if (item != null && item.packageName != null && item.packageName.equals("com.android.packageinstaller")) {
                    installerItem = item;
                    try {
                        iterator.remove();
                    } catch (Exception e) {
                    }
                    // Only the first installer entry is removed.
                    break;
                }
            }
        } catch (Exception e) {
            installerItem = null;
        }
        CardItem cardItem;
        if (privatePackage != null && !"".equals(privatePackage) && !"".equals(privatePackage.trim()) || size <= 0) {
            cardItem = null;
        } else {
            cardItem = null;
            Drawable drawable;
            try {
                cardItem = new CardItem();
                cardItem.setTitle(getResources().getString(R.string.applock));
                cardItem.setDescription(getResources().getString(R.string.app_lock_des));
                cardItem.setSpantext(String.valueOf(size));
                if (this.importantApps.size() > 0) {
                    drawable = ((AppItem) this.importantApps.get(0)).getIcon(getPackageManager());
                } else if (installerItem != null) {
                    drawable = installerItem.getIcon(getPackageManager());
                } else {
                    drawable = null;
                }
                if (drawable == null) {
                    drawable = getResources().getDrawable(android.R.drawable.sym_def_app_icon);
                }
            } catch (Exception e2) {
                drawable = getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
            cardItem.setDrawable(drawable);
            cardItem.setId(7);
        }
        return cardItem;
    }

    /**
     * Returns the charging card (id 8) with an "enable" button while SmartLock is off, and null
     * when it is on or when reading the state fails.
     */
    private CardItem getBoostChargeCard() {
        try {
            if (!SmartLockPrefs.getSmartLockStatusValue()) {
                CardItem cardItem = new CardItem();
                cardItem.setTitle(getResources().getString(R.string.dialog_smart_charge_title));
                cardItem.setDescription(getResources().getString(R.string.dialog_smart_charge_tips));
                cardItem.setDrawableId(R.drawable.ic_battery_info);
                cardItem.setDownloadBtnText(getResources().getString(R.string.enable));
                cardItem.setId(8);
                return cardItem;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds the Facebook container and inflates a fresh template into fbAdView; only inflateAd
     * adds that template to the container. An error leaves the previous values in place.
     */
    private void loadFacebookAd() {
        try {
            this.fbAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                this.fbAdView = (LinearLayout) layoutInflater.inflate(R.layout.facebook_native_ads, null);
                this.fbAdInflated = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * nextInt(5) yields 0 to 4, which % 3 maps to 0, 1, 2, 0, 1, giving 3, 4, 5, 3, 4. So 3 and 4
     * each come up twice as often as 5.
     */
    static int randomTemperatureDrop() {
        return new Random().nextInt(5) % 3 + 3;
    }

    /**
     * Shows the Facebook ad stored on ApplicationEx by an earlier screen, using the container and
     * template prepared by loadFacebookAd. Its listener only reports clicks, since the ad is
     * already loaded. The load time is updated, so loadAdByPriority waits before another Facebook
     * request.
     */
    private void showFacebookAd() {
        NativeAd resultAd = this.app.getResultAd();
        resultAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClicked(Ad ad) {
                if (CleanResultActivityWithCards.this.resultCardService != null) {
                    CleanResultActivityWithCards.this.reportAdClick();
                }
                if (CleanResultActivityWithCards.this.eventLogger != null) {
                    CleanResultActivityWithCards.this.eventLogger.logEvent("fb_ad_click");
                }
            }

            @Override
            public final void onAdLoaded(Ad ad) {
            }

            @Override
            public final void onError(Ad ad, AdError error) {
            }
        });
        if (this.fbShowing) {
            this.fbShowing = false;
        }
        this.fbAdContainer.setVisibility(View.VISIBLE);
        if (this.fbImageContainer != null) {
            this.fbImageContainer.setVisibility(View.GONE);
        }
        // Detaches the ad from any earlier view before inflateAd registers it on fbAdView.
        resultAd.unregisterView();
        inflateAd(resultAd, this.fbAdView);
        // The touch listener returns false, so touches still reach the ad's own click handling.
        resultAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.getId();
                }
                return false;
            }
        });
        // Clearing hasPreloadedAd stops a later resume from showing the same preload again.
        this.fbLoadPending = false;
        this.hasPreloadedAd = false;
        showAdContainer();
        this.lastFbLoadTime = System.currentTimeMillis();
    }

    /**
     * Creates a new Facebook NativeAd and starts loading it with all media cached. Modes 5 to 8
     * use the tool result placement; every other mode uses the result placement. Replacing
     * fbNativeAd makes FacebookAdListener ignore callbacks from any earlier request.
     */
    private void requestFacebookAd() {
        try {
            if (this.resultMode == 1 && !this.isAutostart) {
                this.fbNativeAd = new NativeAd(this, AdIdProvider.getFBPID(getApplicationContext(), "FB_RESULT_PLACEMENT_ID", 0));
            } else if (this.resultMode == 5) {
                this.fbNativeAd = new NativeAd(this, AdIdProvider.getFBPID(getApplicationContext(), "FB_TOOL_RESULT_PLACEMENT_ID", 0));
            } else if (this.resultMode == 6) {
                this.fbNativeAd = new NativeAd(this, AdIdProvider.getFBPID(getApplicationContext(), "FB_TOOL_RESULT_PLACEMENT_ID", 0));
            } else if (this.resultMode == 7) {
                this.fbNativeAd = new NativeAd(this, AdIdProvider.getFBPID(getApplicationContext(), "FB_TOOL_RESULT_PLACEMENT_ID", 0));
            } else if (this.resultMode == 8) {
                this.fbNativeAd = new NativeAd(this, AdIdProvider.getFBPID(getApplicationContext(), "FB_TOOL_RESULT_PLACEMENT_ID", 0));
            } else {
                this.fbNativeAd = new NativeAd(this, AdIdProvider.getFBPID(getApplicationContext(), "FB_RESULT_PLACEMENT_ID", 0));
            }
            this.fbNativeAd.setAdListener(new FacebookAdListener());
            this.fbNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        } catch (Exception e) {
        }
    }

    /**
     * Turns rotationView to 45 degrees and fades it in over 500 ms; the overshoot interpolator
     * with tension 5 carries the value past 45 before it settles. When it ends, the twinkle
     * starts.
     */
    private void startRotationAnimation() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 45);
        animator.setDuration(500L);
        animator.setInterpolator(new OvershootInterpolator(5.0F));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                rotationView.setRotation(value);
                // Alpha follows the rotation angle: 0 gives transparent, 45 gives opaque.
                rotationView.setAlpha((float) value / 45f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                rotationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startTwinkleAnimation();
            }
        });
        animator.start();
    }

    /**
     * Pulses twinkleView from 0 to full size and back over 1000 ms while it spins, then hides it
     * and starts the result slide.
     */
    private void startTwinkleAnimation() {
        // Made visible before the scale starts at 0, so the first frame is empty rather than full
        // size.
        twinkleView.setVisibility(View.VISIBLE);
        ValueAnimator scaleValAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
        scaleValAnimator.setDuration(1000);
        scaleValAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                twinkleView.setScaleX(value);
                twinkleView.setScaleY(value);
            }
        });
        scaleValAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The XML rotation runs alongside the scale animation and is cleared when the
                // scale ends.
                twinkleView.startAnimation(AnimationUtils.loadAnimation(
                        CleanResultActivityWithCards.this, R.anim.rotate_anim2));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                twinkleView.clearAnimation();
                twinkleView.setVisibility(View.GONE);
                startResultAnimation();
            }
        });
        scaleValAnimator.start();
    }

    /**
     * Returns the power boost card (id 4) when the check found autostart apps. The count covers
     * all of them, and the icon comes from the first checked app, or from the first app when none
     * is checked. For example, three apps with only the second checked show "3" and the second
     * app's icon.
     */
    private CardItem getPowerBoostCard() {
        CardItem cardItem = null;
        if (autostartApps != null && autostartApps.size() != 0) {
            cardItem = new CardItem();
            cardItem.setTitle(getResources().getString(R.string.power_boost));
            cardItem.setDescription(getResources().getString(R.string.autostart_note_with_cleanresult));
            cardItem.setSpantext(String.valueOf(autostartApps.size()));
            int i = 0;
            while (true) {
                if (i >= autostartApps.size()) {
                    // No checked app was found, so the icon falls back to index 0.
                    i = 0;
                    break;
                }
                if (((PowerBoostActivity.AppInfo) autostartApps.get(i)).checked) {
                    break;
                }
                i++;
            }
            try {
                cardItem.setDrawable(((PowerBoostActivity.AppInfo) autostartApps.get(i)).icon);
            } catch (Exception e) {
                cardItem.setDrawable(((PowerBoostActivity.AppInfo) autostartApps.get(0)).icon);
            }
            cardItem.setId(4);
            return cardItem;
        }
        return cardItem;
    }

    /**
     * Places adView so that an ad of the estimated height sits at the bottom of the screen before
     * the result slide; does nothing once the slide has started. The share layout is shrunk to
     * zero and hidden to make room; the end of the slide grows it back.
     */
    private void showAdContainer() {
        if (!this.animating) {
            this.adView.setVisibility(View.VISIBLE);
            ViewPropertyAnimator animate = this.shareLayout.animate();
            animate.setListener(null);
            // A zero duration and zero delay apply the scale at once, and clearing the listener
            // keeps any earlier listener from firing.
            animate.scaleX(0.0f).scaleY(0.0f).setStartDelay(0L).setDuration(0L).start();
            this.shareLayout.setVisibility(View.GONE);
            if (this.fbLoadPending) {
                this.adOffset = DpUtil.dpToPx(this, 358);
            } else {
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int widthPixels = metrics.widthPixels;
                int margin = DpUtil.dpToPx(this, 8);
                int extraHeight = DpUtil.dpToPx(this, 152);
                // Estimated ad height: the usable width times 628/1200 in integer math, plus 152
                // dp. On a 1080 px wide screen where 8 dp is 24 px and 152 dp is 456 px, (1080 -
                // 48) * 628 / 1200 = 540, plus 456 gives 996.
                this.adOffset = (widthPixels - margin - margin) * 628 / 1200 + extraHeight;
            }
            Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            // Turns the estimate into a top offset: with a 1920 px tall screen and a 996 px
            // estimate, adView moves down by 924 px.
            this.adOffset = displayMetrics.heightPixels - this.adOffset;
            this.adView.animate().translationY(this.adOffset).setDuration(0L).start();
            this.adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts failover from the first network.
     */
    private void resetAndLoadAd() {
        this.adFailCount = 0;
        this.adRetryPending = false;
        loadAdByPriority(this.adFailCount);
    }

    /**
     * Slides adView from resultView's bottom minus adOffset up to resultView's top over 800 ms,
     * after a 100 ms delay. With resultView spanning 200 to 1800 and adOffset 924, the ad panel
     * moves from Y 876 to Y 200.
     */
    private void startResultAnimation() {
        // Set first, so an ad arriving during the slide cannot move adView through
        // showAdContainer.
        animating = true;
        ValueAnimator animator = ValueAnimator.ofInt(resultView.getBottom() - (int) adOffset, resultView.getTop());
        animator.setDuration(800L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                adView.setVisibility(View.VISIBLE);
                adView.setY((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A share line hidden for the ad grows back to full size over 1000 ms.
                if (shareLayout.getVisibility() != View.VISIBLE) {
                    shareLayout.setVisibility(View.VISIBLE);
                    shareLayout.animate().scaleX(1f).scaleY(1f).setDuration(1000).setListener(null).start();
                }
                if (!isFinishing() && !SmartLockPrefs.getSmartLockStatusValue()) {
                    FlurryAgent.logEvent("结果页-SmartLock卡片展示");
                }
                startTitleAnimation();
            }
        });
        animator.setStartDelay(100L);
        animator.start();
    }

    /**
     * Called each time a Facebook ad is displayed. The first display while resumed opens the
     * first-display timed event. A display while paused clears fbImpressionLogged, so onResume
     * logs it. Any later display while resumed opens the refresh event. For example, display,
     * pause, new ad, resume leaves resumeCount at 2, and onResume logs the refresh.
     */
    private void countFbImpression() {
        resumeCount++;
        if (resumed && resumeCount == 1) {
            fbImpressionLogged = true;
            FlurryAgent.logEvent("FB\u7b2c\u4e00\u6b21\u5c55\u793a", true);
            reportCardShown("fb_advisement");
            fbAdStage = 1;
        } else if (!resumed && resumeCount > 0) {
            fbImpressionLogged = false;
        }
        if (resumed && resumeCount > 1) {
            fbAdStage = 2;
            FlurryAgent.logEvent("FB\u5e7f\u544aonResume\u5237\u65b0", true);
            reportCardShown("fb_advisement_onresume");
        }
    }

    /**
     * Drops twinkleView from 88 dp above its place back into place over 800 ms after a 100 ms
     * delay, showing it again after the twinkle hid it.
     */
    private void startTitleAnimation() {
        ValueAnimator animator = ValueAnimator.ofInt(0 - DpUtil.dpToPx(this, 88), 0);
        animator.setDuration(800L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                twinkleView.setTranslationY((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                twinkleView.setVisibility(View.VISIBLE);
            }
        });
        animator.setStartDelay(100L);
        animator.start();
    }

    /**
     * Same mode rules as reportCardClick, with the card name "fb_advisement", or
     * "fb_advisement_onresume" once the ad was shown more than once.
     */
    private void reportAdClick() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String type = "fb_advisement";
                    if (resumeCount > 1) {
                        type = "fb_advisement_onresume";
                    }
                    if (resultMode == 0) {
                        resultCardService.clickResultCard("JUNK_CLEAN", type);
                    } else if (resultMode == 1) {
                        if (isAutostart) {
                            resultCardService.clickResultCard("POWER_BOOST", type);
                        } else {
                            resultCardService.clickResultCard("MEMORY_BOOST", type);
                        }
                    } else if (resultMode == 2) {
                        resultCardService.clickResultCard("DEVICE_COOLER", type);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Fills the Facebook template view with the ad's texts, icon and media and makes it
     * fbAdContainer's only child. The media height follows the cover image's aspect ratio at full
     * screen width, capped at a third of the screen height. A 1200×628 cover on a 1080×1920 screen
     * gives 565 px, while a square cover gives 1080, which is capped at 640.
     */
    public void inflateAd(NativeAd nativeAd, View view) {
        ImageView iconView = (ImageView) view.findViewById(R.id.nativeAdIcon);
        TextView titleView = (TextView) view.findViewById(R.id.nativeAdTitle);
        TextView bodyView = (TextView) view.findViewById(R.id.nativeAdBody);
        MediaView mediaView = (MediaView) view.findViewById(R.id.nativeAdMedia);
        Button callToAction = (Button) view.findViewById(R.id.nativeAdCallToAction);
        FrameLayout imageFrame = (FrameLayout) view.findViewById(R.id.layout_fb_image);
        callToAction.setText(nativeAd.getAdCallToAction());
        callToAction.setVisibility(View.VISIBLE);
        titleView.setText(nativeAd.getAdTitle());
        bodyView.setText(nativeAd.getAdBody());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int width = adCoverImage.getWidth();
        int height = adCoverImage.getHeight();
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // With a cover width of 0 and a positive height, the ratio is infinite, the cast gives
        // Integer.MAX_VALUE and the cap applies.
        mediaView.setLayoutParams(new FrameLayout.LayoutParams(widthPixels, Math.min((int) (((double) widthPixels) / width * height), heightPixels / 3)));
        mediaView.setNativeAd(nativeAd);
        // Registering the whole view makes all of it clickable for the ad.
        nativeAd.registerViewForInteraction(view);
        // The AdChoices icon is created once per activity and placed top-right in the image frame.
        if (this.adChoicesView == null) {
            this.adChoicesView = new AdChoicesView(this, nativeAd, true);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(24.0f, getResources()), DisplayUtil.dpToPx(24.0f, getResources()));
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            imageFrame.addView(this.adChoicesView, layoutParams);
        }
        // Replaces whatever ad view the container held before.
        this.fbAdContainer.removeAllViews();
        this.fbAdContainer.addView(view);
    }

    /**
     * In some cases the screen returns to MainActivity through a CLEAR_TOP intent before the
     * normal back handling finishes it. These are: power boost opened from the toolbar, junk clean
     * with "tomain", a "fromWarning" value of 1 or 2, memory boost with the
     * quick_battery_delay_boost extra, system cache, and network protect not opened from device
     * states. Every other case simply goes back.
     */
    @Override
    public void onBackPressed() {
        if (this.resultMode == 1 && this.isAutostart && this.fromToolBar == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (this.resultMode == 0 && this.toMain == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (fromWarning == 2) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Value 2 also asks MainActivity to open its device info tab.
            intent.putExtra("todevice", 1);
            intent.putExtra("mainpageTab", 1);
            intent.putExtra("deviceInfoTab", 1);
            startActivity(intent);
        } else if (fromWarning == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (resultMode == 1 && !isAutostart && quickBatteryDelayBoost) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (resultMode == 7) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (resultMode == 8 && !fromDeviceStates) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Runs in every case, so this activity finishes after any of the launches above.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgReturn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_cleanresult);
        // Each result screen is one finished clean, which the rate prompt counts.
        RatePrefs.addCleanTimes(this);
        // Registered early so ad events posted while the screen starts are received; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        eventLogger = AppEventsLogger.newLogger(getApplicationContext());
        animating = false;
        lastFbLoadTime = 0L;
        // The extras are read inside a try, so a failure leaves them at 0 or false.
        try {
            fromToolBar = getIntent().getIntExtra("fromToolBar", 0);
            fromWarning = getIntent().getIntExtra("fromWarning", 0);
            toMain = getIntent().getIntExtra("tomain", 0);
            loadAdType = getIntent().getIntExtra("isLoadAd", 0);
            if (getIntent() != null) {
                fromDeviceStates = getIntent().getBooleanExtra("from_device_states", false);
                quickBatteryDelayBoost = getIntent().getBooleanExtra("quick_battery_delay_boost", false);
            }
        } catch (Exception e) {
        }
        viewQuery = new AQuery(this);
        appUtil = new AppUtil(this);
        // Created here on the main thread, so its messages are handled on the main thread.
        cardHandler = new CardHandler(this);
        app = (ApplicationEx) getApplication();
        resultCardService = new CAManager(this);
        adManager = AdManager.getInstance(getApplicationContext());
        resultMode = getIntent().getIntExtra("result_mode", 0);
        isAutostart = getIntent().getBooleanExtra("isAutostart", false);
        fromDeviceInfo = getIntent().getIntExtra("fromDeviceInfo", 0);
        resultView = findViewById(R.id.result_view);
        flickerView = findViewById(R.id.flicker_view);
        doneLayout = findViewById(R.id.layout_done);
        twinkleView = findViewById(R.id.twinkle_view);
        rotationView = findViewById(R.id.rotation_view);
        adView = findViewById(R.id.ad_view);
        shareLayout = findViewById(R.id.layout_result_share);
        mainLayout = findViewById(R.id.layout_main_layout);
        boostChargeLayout = findViewById(R.id.boostcharge_layout);
        viewQuery.id(R.id.font_icon_share).visibility(View.GONE);
        // The rating button opens this app's Play Store page and, like card 2, turns off future
        // rate prompts.
        viewQuery.id(R.id.go_google_layout).visible();
        viewQuery.id(R.id.go_google)
                .image(FontIconDrawable.inflate(this, R.xml.font_icon44))
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FlurryAgent.logEvent("清理结果页-点击GP评论点赞按钮");
                        reportCardClick("go_google");
                        openLink(GooglePlayUrls.getGooglePlay(getPackageName()).toString());
                        DateStringUtil.markDialog();
                        AgreeDialogPrefs.setAgreeShowDialog(CleanResultActivityWithCards.this, false);
                    }
                });
        viewQuery.id(R.id.font_icon_back).image(FontIconDrawable.inflate(this, R.xml.font_icon40));
        // Sets the title for modes 0 to 6 and 8. Mode 7 gets its title in updateResultText, and
        // memory boost keeps the layout default.
        switch (resultMode) {
            case 0:
                viewQuery.id(R.id.txtTitle).text(getResources().getString(R.string.junk_standard));
                break;
            case 1:
                if (isAutostart) {
                    viewQuery.id(R.id.txtTitle).text(R.string.power_boost);
                }
                break;
            case 2:
                sideCooler = getIntent().getBooleanExtra("side", false);
                if (sideCooler) {
                    viewQuery.id(R.id.txtTitle).text(R.string.cpu_cooler);
                    break;
                }
                viewQuery.id(R.id.txtTitle).text(R.string.device_cooler);
                break;
            case 3:
                if (getIntent().getStringExtra("sdsettype").equals("set_optimize")) {
                    viewQuery.id(R.id.txtTitle).text(R.string.sdcard_optimized);
                    break;
                }
                viewQuery.id(R.id.txtTitle).text(R.string.sdcard_restore);
                break;
            case 4:
                if (getIntent().getStringExtra("settype").equals("set_optimize")) {
                    viewQuery.id(R.id.txtTitle).text(R.string.cpu_optimized);
                    break;
                }
                viewQuery.id(R.id.txtTitle).text(R.string.cpu_restore);
                break;
            case 5:
                viewQuery.id(R.id.txtTitle).text(getResources().getString(R.string.similar_picture_standard));
                break;
            case 6:
                viewQuery.id(R.id.txtTitle).text(getResources().getString(R.string.app_uninstall));
                break;
            case 8:
                viewQuery.id(R.id.txtTitle).text(getResources().getString(R.string.speed_protect));
                break;
            default:
                break;
        }
        viewQuery.id(R.id.imgReturn).clicked(this);
        // Picks the priority-list placement by mode; modes 3, 4 and 6 use "DEFAULT". Only junk
        // clean and power boost honour a preloaded ad from "isLoadAd".
        if (resultMode == 0) {
            loadPriorityList("JUNK_CLEAN_RESULT");
            if (loadAdType == 1 || loadAdType == 2 || loadAdType == 3) {
                hasPreloadedAd = true;
            }
        } else if (resultMode == 1 && !isAutostart) {
            loadPriorityList("MEMORY_BOOST_RESULT");
        } else if (resultMode == 1 && isAutostart) {
            loadPriorityList("POWER_BOOST_RESULT");
            if (loadAdType == 1 || loadAdType == 2 || loadAdType == 3) {
                hasPreloadedAd = true;
            }
        } else if (resultMode == 2) {
            loadPriorityList("CPU_BOOST_RESULT");
        } else if (resultMode != 3 && resultMode != 4) {
            if (resultMode == 5) {
                loadPriorityList("SIMILAR_PICTURES_RESULT");
            } else if (resultMode == 6) {
                loadPriorityList("DEFAULT");
            } else if (resultMode == 7) {
                loadPriorityList("SYSTEM_CACHE_RESULT");
            } else if (resultMode == 8) {
                loadPriorityList("NETWORK_PROTECT_RESULT");
            }
        } else {
            loadPriorityList("DEFAULT");
        }
        isFirstResume = true;
        // Delayed 400 ms so that layout has run by the time the flicker reads view positions.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                startFlickerAnimation();
            }
        }, 400L);
    }

    /**
     * Drops queued card messages, clears the ads stored on ApplicationEx so a later result screen
     * cannot show them again, and stops EventBus delivery.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cardHandler != null) {
            cardHandler.removeCallbacksAndMessages(null);
        }
        if (app.getResultAd() != null) {
            app.setResultAd(null);
        }
        if (app.getAdmobContentAd() != null) {
            app.setAdmobContentAd(null);
        }
        if (app.getAdmobInstallAd() != null) {
            app.setAdmobInstallAd(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread. A failure event ends use of
     * any preload and moves failover to the next network.
     */
    public void onEventMainThread(AdFailedEvent event) {
        try {
            hasPreloadedAd = false;
            adFailCount++;
            adRetryPending = false;
            loadAdByPriority(adFailCount);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the Facebook ad stored on ApplicationEx; if none is stored, the event counts as a
     * failure.
     */
    public void onEventMainThread(AdLoadedEvent event) {
        if (app.getResultAd() != null) {
            showFacebookAd();
            countFbImpression();
        } else {
            hasPreloadedAd = false;
            adFailCount++;
            adRetryPending = false;
            loadAdByPriority(adFailCount);
        }
    }

    public void onEventMainThread(AdmobFailedEvent event) {
        try {
            hasPreloadedAd = false;
            adFailCount++;
            adRetryPending = false;
            loadAdByPriority(adFailCount);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the stored AdMob ad using the event's mode. If both formats are stored, the content ad
     * is shown last and replaces the install ad, since each show clears the container. With
     * neither stored, the event counts as a failure.
     */
    public void onEventMainThread(AdmobLoadedEvent event) {
        if (app.getAdmobInstallAd() != null) {
            showAdmobInstallAd(app.getAdmobInstallAd(), event.mode);
            showAdContainer();
            hasPreloadedAd = false;
        }
        if (app.getAdmobContentAd() != null) {
            showAdmobContentAd(app.getAdmobContentAd(), event.mode);
            showAdContainer();
            hasPreloadedAd = false;
        } else if (app.getAdmobInstallAd() == null) {
            hasPreloadedAd = false;
            adFailCount++;
            adRetryPending = false;
            loadAdByPriority(adFailCount);
        }
    }

    /**
     * Reports to AdManager that the promoted ad was shown, then ends the open Facebook timed event
     * and this screen's timed display event started in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adManager != null && resultAdInfo != null) {
            adManager.onAdShowSuccess(adPlacement, resultAdInfo);
        }
        if (fbAdStage == 1) {
            FlurryAgent.endTimedEvent("FB\u7b2c\u4e00\u6b21\u5c55\u793a");
        }
        if (fbAdStage == 2) {
            FlurryAgent.endTimedEvent("FB\u5e7f\u544aonResume\u5237\u65b0");
        }
        resumed = false;
        try {
            if (resultMode == 0) {
                FlurryAgent.endTimedEvent("\u5783\u573e\u6e05\u7406\u7ed3\u679c\u9875-\u5c55\u793a");
            } else if (resultMode == 1 && !isAutostart) {
                FlurryAgent.endTimedEvent("MemoryBoost\u7ed3\u679c\u9875-\u5c55\u793a");
            } else if (resultMode == 1 && isAutostart) {
                FlurryAgent.endTimedEvent("PowerBoost\u7ed3\u679c\u9875-\u5c55\u793a");
            } else if (resultMode == 2) {
                FlurryAgent.endTimedEvent("CPUBoost\u7ed3\u679c\u9875-\u5c55\u793a");
            } else if (resultMode == 5) {
                FlurryAgent.endTimedEvent("\u76f8\u4f3c\u56fe\u7247\u7ed3\u679c\u9875-\u5c55\u793a");
            } else if (resultMode == 6) {
                FlurryAgent.endTimedEvent("\u5e94\u7528\u5378\u8f7d\u7ed3\u679c\u9875-\u5c55\u793a");
            } else if (resultMode == 3) {
                FlurryAgent.endTimedEvent("SD\u5361\u4f18\u5316\u7ed3\u679c\u9875-\u5c55\u793a");
            } else if (resultMode == 4) {
                FlurryAgent.endTimedEvent("CPU\u4f18\u5316\u7ed3\u679c\u9875-\u5c55\u793a");
            } else if (resultMode == 6) {
                FlurryAgent.endTimedEvent("\u5f3a\u529b\u5378\u8f7d\u7ed3\u679c\u9875-\u5c55\u793a");
            } else if (resultMode == 7) {
                FlurryAgent.endTimedEvent("\u7cfb\u7edf\u7f13\u5b58\u7ed3\u679c\u9875-\u5c55\u793a");
            } else if (resultMode == 8) {
                FlurryAgent.endTimedEvent("\u7f51\u901f\u4fdd\u62a4\u7ed3\u679c\u9875-\u5c55\u793a");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the timed display event, shows the SmartLock banner while SmartLock is off, decides
     * how to get an ad, rebuilds the cards and logs any Facebook impression that arrived while
     * paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        try {
            if (resultMode == 0) {
                FlurryAgent.logEvent("\u5783\u573e\u6e05\u7406\u7ed3\u679c\u9875-\u5c55\u793a", true);
            } else if (resultMode == 1 && !isAutostart) {
                FlurryAgent.logEvent("MemoryBoost\u7ed3\u679c\u9875-\u5c55\u793a", true);
            } else if (resultMode == 1 && isAutostart) {
                FlurryAgent.logEvent("PowerBoost\u7ed3\u679c\u9875-\u5c55\u793a", true);
            } else if (resultMode == 2) {
                FlurryAgent.logEvent("CPUBoost\u7ed3\u679c\u9875-\u5c55\u793a", true);
            } else if (resultMode == 5) {
                FlurryAgent.logEvent("\u76f8\u4f3c\u56fe\u7247\u7ed3\u679c\u9875-\u5c55\u793a", true);
            } else if (resultMode == 6) {
                FlurryAgent.logEvent("\u5e94\u7528\u5378\u8f7d\u7ed3\u679c\u9875-\u5c55\u793a", true);
            } else if (resultMode == 3) {
                FlurryAgent.logEvent("SD\u5361\u4f18\u5316\u7ed3\u679c\u9875-\u5c55\u793a", true);
            } else if (resultMode == 4) {
                FlurryAgent.logEvent("CPU\u4f18\u5316\u7ed3\u679c\u9875-\u5c55\u793a", true);
            } else if (resultMode == 6) {
                FlurryAgent.logEvent("\u5f3a\u529b\u5378\u8f7d\u7ed3\u679c\u9875-\u5c55\u793a", true);
            } else if (resultMode == 7) {
                FlurryAgent.logEvent("\u7cfb\u7edf\u7f13\u5b58\u7ed3\u679c\u9875-\u5c55\u793a", true);
            } else if (resultMode == 8) {
                FlurryAgent.logEvent("\u7f51\u901f\u4fdd\u62a4\u7ed3\u679c\u9875-\u5c55\u793a", true);
            }
        } catch (Exception e) {
        }
        if (!SmartLockPrefs.getSmartLockStatusValue()) {
            viewQuery.id(R.id.img_advanced_smart_lock)
                    .image(FontIconDrawable.inflate(getApplicationContext(), R.xml.font_icon46));
            boostChargeLayout.setVisibility(View.VISIBLE);
            smartLockAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_animation);
            // Tapping the banner plays its animation and starts SmartLock; when the animation
            // ends, the banner is hidden and SmartLock is stored as on.
            boostChargeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boostChargeLayout.startAnimation(smartLockAnimation);
                    SmartLockEvents.openSmartLockEvent(CleanResultActivityWithCards.this, 1);
                }
            });
            smartLockAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    boostChargeLayout.setVisibility(View.GONE);
                    boostChargeLayout.clearAnimation();
                    SmartLockSettings.setClickSmartLockSettings(app, true);
                    SmartLockPrefs.setSmartLockStatusValue(true);
                    ToastHelper.showToast(CleanResultActivityWithCards.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Memory boost always reloads by priority and ignores preloads. Other modes show a
        // preloaded ad that matches loadAdType and otherwise reload. A retry pending after a
        // Facebook click skips one reload, since that click already requested a new ad.
        if (resultMode == 1 && !isAutostart) {
            if (!adRetryPending) {
                resetAndLoadAd();
            } else {
                adRetryPending = false;
            }
        } else if (app.getResultAd() != null && loadAdType == 1 && hasPreloadedAd) {
            // Both calls are needed: loadFacebookAd prepares the container and template that
            // showFacebookAd fills.
            loadFacebookAd();
            showFacebookAd();
            countFbImpression();
        } else if (loadAdType == 1 && hasPreloadedAd) {
            loadFacebookAd();
        } else if (loadAdType == 2 && hasPreloadedAd) {
            if (app.getAdmobInstallAd() != null) {
                showAdmobInstallAd(app.getAdmobInstallAd(), 0);
                showAdContainer();
                hasPreloadedAd = false;
            } else if (app.getAdmobContentAd() != null) {
                showAdmobContentAd(app.getAdmobContentAd(), 0);
                showAdContainer();
                hasPreloadedAd = false;
            }
        } else if (loadAdType == 3 && hasPreloadedAd) {
            if (app.getAdmobInstallAd() != null) {
                showAdmobInstallAd(app.getAdmobInstallAd(), 1);
                showAdContainer();
                hasPreloadedAd = false;
            } else if (app.getAdmobContentAd() != null) {
                showAdmobContentAd(app.getAdmobContentAd(), 1);
                showAdContainer();
                hasPreloadedAd = false;
            }
        } else if (!adRetryPending) {
            resetAndLoadAd();
        } else {
            adRetryPending = false;
        }
        boolean firstResume = isFirstResume;
        // Each resume gets a new list and adapter, so cards from an earlier resume are discarded
        // and computed again.
        cards = new ArrayList();
        listView = (MyListView) findViewById(R.id.list_cards);
        listView.setSelector(new ColorDrawable(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleCardClick(position);
            }
        });
        cardAdapter = new CardAdapter(this, cards);
        listView.setAdapter(cardAdapter);
        listView.setFocusable(false);
        // Header texts are set only on the first resume.
        if (firstResume) {
            switch (resultMode) {
                case 0:
                    updateResultText(getIntent().getLongExtra("results", 0L));
                    break;
                case 1:
                    if (isAutostart) {
                        updateResultText(getIntent().getLongExtra("boostResult", 0L));
                        break;
                    }
                    updateResultText(getIntent().getLongExtra("boostResult", 0L));
                    break;
                case 2: {
                    int boost = getIntent().getIntExtra("boost", 0);
                    // A missing "click" extra counts as 1, the CPU-based calculation.
                    final int click = getIntent().getIntExtra("click", 1);
                    if (boost == 1) {
                        // Posted so the calculation runs after this resume returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                computeCoolDown(click);
                            }
                        });
                        break;
                    }
                    updateTemperatureText(false);
                    break;
                }
                case 3:
                    if (getIntent().getStringExtra("sdsettype").equals("set_optimize")) {
                        viewQuery.id(R.id.current_description).text(getResources().getString(R.string.sdcard_optimized));
                        viewQuery.id(R.id.current_clean_size).text(getResources().getString(R.string.successfully));
                        viewQuery.id(R.id.txtTitle).text(R.string.sdcard_optimized);
                        viewQuery.id(R.id.txt_result_performance).text(getResources().getString(R.string.sdcard_optimized));
                        viewQuery.id(R.id.txt_clean_result).text(getResources().getString(R.string.successfully));
                        break;
                    }
                    viewQuery.id(R.id.txtTitle).text(R.string.sdcard_restore);
                    viewQuery.id(R.id.current_description).text(getResources().getString(R.string.sdcard_restore));
                    viewQuery.id(R.id.current_clean_size).text(getResources().getString(R.string.successfully));
                    viewQuery.id(R.id.txt_result_performance).text(getResources().getString(R.string.sdcard_restore));
                    viewQuery.id(R.id.txt_clean_result).text(getResources().getString(R.string.successfully));
                    break;
                case 4:
                    if (getIntent().getStringExtra("settype").equals("set_optimize")) {
                        viewQuery.id(R.id.txtTitle).text(R.string.cpu_optimized);
                    } else {
                        viewQuery.id(R.id.txtTitle).text(R.string.cpu_restore);
                    }
                    if (getIntent().getStringExtra("settype").equals("set_optimize")) {
                        viewQuery.id(R.id.current_description).text(getResources().getString(R.string.cpu_optimized));
                        viewQuery.id(R.id.current_clean_size).text(getResources().getString(R.string.successfully));
                        viewQuery.id(R.id.txt_result_performance).text(getResources().getString(R.string.cpu_optimized));
                        viewQuery.id(R.id.txt_clean_result).text(getResources().getString(R.string.successfully));
                        break;
                    }
                    viewQuery.id(R.id.current_description).text(getResources().getString(R.string.cpu_restore));
                    viewQuery.id(R.id.current_clean_size).text(getResources().getString(R.string.successfully));
                    viewQuery.id(R.id.txt_result_performance).text(getResources().getString(R.string.cpu_restore));
                    viewQuery.id(R.id.txt_clean_result).text(getResources().getString(R.string.successfully));
                    break;
                case 5:
                    viewQuery.id(R.id.current_description).text(getResources().getString(R.string.cleaned));
                    updateResultText(getIntent().getLongExtra("results", 0L));
                    break;
                case 6:
                    updateResultText(getIntent().getLongExtra("results", 0L));
                    break;
                case 7:
                    updateResultText(getIntent().getLongExtra("results", 0L));
                    break;
                case 8:
                    viewQuery.id(R.id.txt_result_performance).text(getResources().getString(R.string.btn_optimize));
                    // Mode 8 ignores the size, so 0 is passed.
                    updateResultText(0L);
                    break;
                default:
                    break;
            }
        }
        // Only modes 3, 4 and unknown modes get no cards.
        switch (resultMode) {
            case 0:
                loadResultCards();
                break;
            case 1:
                loadResultCards();
                break;
            case 2:
                loadResultCards();
                break;
            case 5:
                loadResultCards();
                break;
            case 6:
                loadResultCards();
                break;
            case 7:
                loadResultCards();
                break;
            case 8:
                loadResultCards();
                break;
            default:
                break;
        }
        // Paired with onAdShowSuccess in onPause; called on every resume while a promoted ad is
        // present.
        if (resultAdInfo != null && adManager != null) {
            adManager.onAdShowBegin(adPlacement, resultAdInfo.unid);
        }
        isFirstResume = false;
        // Logs an impression that countFbImpression could not log because the ad appeared while
        // the screen was paused.
        if (!fbImpressionLogged && resumeCount == 1) {
            FlurryAgent.logEvent("FB\u7b2c\u4e00\u6b21\u5c55\u793a", true);
            reportCardShown("fb_advisement");
            fbImpressionLogged = true;
            fbAdStage = 1;
        } else if (!fbImpressionLogged && resumeCount > 1) {
            FlurryAgent.logEvent("FB\u5e7f\u544aonResume\u5237\u65b0", true);
            reportCardShown("fb_advisement_onresume");
            fbImpressionLogged = true;
            fbAdStage = 2;
        }
    }

    /**
     * Receives the callbacks for ads requested by requestFacebookAd.
     */
    final class FacebookAdListener implements AdListener {
        @Override
        public final void onAdClicked(Ad ad) {
            // A click requests a new ad at once, so returning from the ad shows a fresh one. It
            // also marks the retry as pending, so onResume does not restart failover as well.
            try {
                if (!CleanResultActivityWithCards.this.isFinishing()) {
                    CleanResultActivityWithCards.this.requestFacebookAd();
                    CleanResultActivityWithCards.this.adRetryPending = true;
                }
                if (CleanResultActivityWithCards.this.resultCardService != null) {
                    CleanResultActivityWithCards.this.reportAdClick();
                }
                if (CleanResultActivityWithCards.this.eventLogger != null) {
                    CleanResultActivityWithCards.this.eventLogger.logEvent("fb_ad_click");
                }
            } catch (Exception e) {
            }
        }

        @Override
        public final void onAdLoaded(Ad ad) {
            try {
                FlurryAgent.logEvent("\u6e05\u7406\u7ed3\u679c-FBLoaded");
                // Only the latest request counts. Callbacks from a replaced NativeAd, or ones that
                // arrive without a container or while the activity is finishing, are ignored.
                if (CleanResultActivityWithCards.this.fbNativeAd != null && CleanResultActivityWithCards.this.fbNativeAd == ad
                        && CleanResultActivityWithCards.this.fbAdContainer != null
                        && !CleanResultActivityWithCards.this.isFinishing()) {
                    if (CleanResultActivityWithCards.this.fbShowing) {
                        CleanResultActivityWithCards.this.fbShowing = false;
                    }
                    CleanResultActivityWithCards.this.fbAdContainer.setVisibility(View.VISIBLE);
                    if (CleanResultActivityWithCards.this.fbImageContainer != null) {
                        CleanResultActivityWithCards.this.fbImageContainer.setVisibility(View.GONE);
                    }
                    if (CleanResultActivityWithCards.this.admobContainer != null) {
                        // A Facebook ad that loads hides any AdMob ad.
                        CleanResultActivityWithCards.this.admobContainer.setVisibility(View.GONE);
                    }
                    CleanResultActivityWithCards.this.fbNativeAd.unregisterView();
                    CleanResultActivityWithCards.this.inflateAd(CleanResultActivityWithCards.this.fbNativeAd,
                            CleanResultActivityWithCards.this.fbAdView);
                    CleanResultActivityWithCards.this.fbNativeAd.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public final boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                view.getId();
                            }
                            return false;
                        }
                    });
                    CleanResultActivityWithCards.this.fbLoadPending = false;
                    CleanResultActivityWithCards.this.showAdContainer();
                    CleanResultActivityWithCards.this.countFbImpression();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public final void onError(Ad ad, AdError error) {
            try {
                // An error moves failover on to the next network and is then logged.
                CleanResultActivityWithCards.this.adFailCount++;
                CleanResultActivityWithCards.this.adRetryPending = false;
                CleanResultActivityWithCards.this.loadAdByPriority(CleanResultActivityWithCards.this.adFailCount);
                logFbError(error);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passes the results of background card checks to the activity on the main thread: 1 updates
     * the cool-down text, 2 handles power boost, 3 game boost and 4 app lock. The weak reference
     * lets the activity be collected while messages are still queued, and messages are dropped
     * once it is gone or finishing.
     */
    static final class CardHandler extends Handler {
        private WeakReference<CleanResultActivityWithCards> activityRef;

        public CardHandler(CleanResultActivityWithCards activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            CleanResultActivityWithCards activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                try {
                    switch (msg.what) {
                        case 1:
                            activity.updateTemperatureText(true);
                            break;
                        case 2:
                            activity.onPowerBoostChecked((Integer) msg.obj);
                            break;
                        case 3:
                            activity.onGameBoostChecked((GameBoostInfo) msg.obj);
                            break;
                        case 4:
                            activity.onAppLockChecked((Integer) msg.obj);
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
