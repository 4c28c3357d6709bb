/*
 * Shows the finish screen after a similar-picture, app-uninstall or system-cache clean, picked by
 * the "result_mode" extra (5, 6 or 7). onCreate plays a short completion animation and tries
 * native ad providers in the order from loadPriorityList, advancing adFailCount on each failure; a
 * loaded ad triggers showAdScrollView, which hands the slide-in animation to ResultHandler message
 * 1. When every provider fails, or the provider is "none", showResultList builds a card list: an
 * optional CPA card, then the first recommendation from the tracker's list that can be shown.
 * Background checks for power boost, game boost and app lock report back as handler messages 2, 3
 * and 4, which either add the card or resume the scan after the sender's index.
 */
package com.bramerix.clean.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cpa.ads.sdk.AdInfo;
import com.cpa.ads.sdk.CpaAdManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.ads.AdManager;
import com.bramerix.clean.ads.AdRequestFactory;
import com.bramerix.clean.locker.AppLockPreferences;
import com.bramerix.clean.locker.adapter.AppItem;
import com.bramerix.clean.locker.adapter.AppListAdapter;
import com.bramerix.clean.model.adapter.CardAdapter;
import com.bramerix.clean.model.bean.CardItem;
import com.bramerix.clean.model.bean.GameBoostInfo;
import com.bramerix.clean.model.callback.GameBoostCallback;
import com.bramerix.clean.manager.AdPriorityManager;
import com.bramerix.clean.view.MyListView;
import com.bramerix.clean.view.ToastHelper;
import com.bramerix.clean.view.dialog.SmartChargeDialog;
import com.bramerix.rate.RatePrefs;
import com.bramerix.rating.AgreeDialogPrefs;
import com.bramerix.rating.EvaluateChecker;
import com.bramerix.util.DateStringUtil;
import com.bramerix.util.DisplayUtil;
import com.bramerix.util.DpUtil;
import com.bramerix.util.SizeFormatter;
import com.bramerix.util.SmartLockPrefs;
import com.bramerix.util.SmartLockSettings;
import com.bramerix.util.StorageInfo;
import com.bramerix.util.ToastUtil;
import com.bramerix.util.ads.AdIdProvider;
import com.bramerix.util.fontIcon.FontIconDrawable;
import com.bramerix.util.market.GooglePlayUrls;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnClickListener only for the back arrow (imgReturn). All card, ad and animation state
 * lives in the fields below, and is shared between the UI-thread callbacks and ResultHandler.
 */
public class SimilarResultActivity extends BaseActivity implements
        View.OnClickListener {
    private MyListView listCards;

    /**
     * Result type from the "result_mode" extra, default 5; 5, 6 and 7 select the title, ad
     * placement, CPA placement and tracker keys used throughout, and any other value leaves those
     * steps out.
     */
    int resultMode;

    AQuery query;

    CardAdapter adapter;

    ApplicationEx app;

    View flickerView;

    View twinkleView;

    View rotationView;

    View resultView;

    View doneLayout;

    View adScrollView;

    View shareLayout;

    View mainLayout;

    /**
     * Backing list shared with CardAdapter; every card change mutates this list in place and is
     * followed by adapter.notifyDataSetChanged(). Holds CardItem objects, indexed directly by list
     * click position.
     */
    List cards;

    StorageInfo appHelper;

    /**
     * Set to true only when the last twinkle animation in onCreate ends.
     */
    boolean animationFinished;

    /**
     * Main-thread handler that receives message 1 (slide the ad panel in) and messages 2, 3 and 4
     * (results of the power boost, game boost and app lock checks).
     */
    ResultHandler handler;

    /**
     * Ordered card keys (the string constants near the bottom) returned by the tracker; the index
     * of the key being checked travels in handler messages so the scan can resume after it.
     */
    private List recommendList;

    /**
     * Supplies the recommendation list and records card impressions and clicks under the mode's
     * placement name.
     */
    private AdManager resultCardTracker;

    /**
     * Inflated Facebook layout, recreated by each initFacebookContainer call and filled by
     * FbAdListener.onAdLoaded.
     */
    private LinearLayout facebookAdView;
    private NativeAd facebookAd;
    /**
     * Hosts the Facebook ad; its visibility is checked by the AdMob callbacks so both ads are
     * never shown at once.
     */
    FrameLayout nativeAdContainer;
    FrameLayout admobContainer;

    private AdChoicesView adChoicesView;

    private boolean fromDeviceStates;

    private boolean quickBatteryDelayBoost;

    /**
     * Index into priorityList of the provider being tried; each load failure increments it and
     * retries loadAdProvider with the new value.
     */
    int adFailCount;
    /**
     * Provider names such as "facebook", "admob" or "none"; filled by loadPriorityList before the
     * first loadAdProvider call.
     */
    private List priorityList;
    private boolean isAutostart;
    private CpaAdManager cpaAdManager;
    /**
     * CPA ad fetched for this mode's placement in loadCardsForMode; when present, the card with id
     * 1 opens its link and reports clicks through cpaAdManager.
     */
    AdInfo cpaAd;
    String adPlacement;
    /**
     * Read from the "fromWarning" extra; 1 or 2 makes onBackPressed open MainActivity, with 2 also
     * selecting the device tab.
     */
    private int fromWarning = 0;
    private int isLoadAd = 0;

    ArrayList importantApps;

    private static final String FACEBOOK_PID = "YOUR_FACEBOOK_PLACEMENT_ID";
    private static final String ADMOB_PID = "YOUR_ADMOB_AD_UNIT_ID";

    private AppEventsLogger fbEventLogger;

    private int fromToolBar = 0;

    private long startTime;

    /**
     * Set once the provider list is exhausted; onResume then rebuilds the card list by calling
     * showResultList again.
     */
    private boolean pendingCardRefresh = false;

    private int toMain = 0;

    // Distance the ad panel starts below its final position
    float bottomOffset = 0.0F;

    /**
     * Copies a CPA ad into a card for CardAdapter; the card's id is set by the caller, not here.
     */
    private static CardItem cpaToResultCard(AdInfo ad) {
        CardItem card = new CardItem();
        card.setUnid(ad.unid);
        card.setLogo(ad.logo);
        card.setDescription(ad.description);
        card.setTitle(ad.title);
        card.setLinkUrl(ad.linkUrl);
        try {
            // rate arrives as a string; a null or non-numeric value throws and the rating is
            // simply left unset, as with downloadCount below.
            card.setApkRate(Float.parseFloat(ad.rate));
        } catch (Exception e) {
        }
        card.setReviewCount(ad.reviewCount);
        try {
            card.setDownloadCount(Long.parseLong(ad.downloadCount));
        } catch (Exception e) {
        }
        card.setBanner(ad.banner);
        card.setPackageName(ad.packageName);
        return card;
    }

    /**
     * Replaces cards with a new empty list and binds a new adapter to it, so each call discards
     * the cards built by any earlier call and builds them again.
     */
    private void showResultList() {
        cards = new ArrayList<CardItem>();
        listCards = (MyListView) findViewById(R.id.list_cards);
        listCards.setSelector(new ColorDrawable(0));
        // Dispatches on card id: 1 CPA, 2 rate, 3 app manager, 4 power boost, 5 and 9 similar
        // pictures, 6 game boost, 7 app lock, 8 charge lock, 10 system cache. Branches that build
        // an intent leave it for the single launch step at the end.
        listCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView adapterView, View view,
                                          int position, long id) {
                // The click position is used as an index into cards, the same list the adapter
                // shows.
                CardItem card = (CardItem) cards.get(position);
                Intent intent = null;
                if (card != null) {
                    int cardId = card.getId();
                    if (cardId == 1) {
                        // With a CPA ad loaded, the id 1 card opens its link and reports the
                        // click; otherwise id 1 is handled only for the hard-coded battery
                        // package.
                        if (cpaAdManager != null && cpaAd != null) {
                            openUrl(card.getLinkUrl());
                            cpaAdManager.onClickAd(adPlacement, cpaAd);
                        } else if ("com.lionmobi.battery"
                                .equalsIgnoreCase(card.getPackageName())) {
                            // Opens the battery app when it is installed, and falls back to the
                            // card's link when it is not or when appHelper is missing.
                            if (appHelper != null && StorageInfo.isAppInstalled(getApplicationContext(), "com.lionmobi.battery")) {
                                appHelper
                                        .openApp("com.lionmobi.battery");
                            } else {
                                openUrl(card.getLinkUrl());
                            }
                        }
                    } else if (cardId == 2) {
                        FlurryAgent.logEvent("清理结果页-点击GP评分");
                        reportResultClick("gp_review");
                        // Targets the Play Store activity by explicit class name. On success the
                        // intent is cleared so the launch step below does not start it a second
                        // time; if that fails, the catch builds a plain VIEW intent, which the
                        // launch step then starts.
                        try {
                            String appPackageName = getPackageName();
                            intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    GooglePlayUrls
                                            .getGooglePlay(appPackageName));
                            intent.setClassName("com.android.vending",
                                    "com.android.vending.AssetBrowserActivity");
                            startActivityForResult(intent, 0);
                            // Records that the rating flow was taken and turns off the
                            // agree-dialog flag, in both the success and the fallback path.
                            DateStringUtil.markDialog();
                            AgreeDialogPrefs.setAgreeShowDialog(
                                    SimilarResultActivity.this, false);
                            intent = null;

                        } catch (Exception ex) {
                            String appPackageName = getPackageName();
                            intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    GooglePlayUrls
                                            .getGooglePlay(appPackageName));
                            AgreeDialogPrefs.setAgreeShowDialog(
                                    SimilarResultActivity.this, false);
                        }

                    } else if (card.getId() == 3) {
                        reportResultClick("app_manager");
                        intent = new Intent(SimilarResultActivity.this,
                                ApkManagerActivity.class);
                        // CLEAR_TOP makes an ApkManagerActivity already in this task come to the
                        // front instead of stacking a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (card.getId() == 4) {
                        reportResultClick("power_boost");
                        // powerBoostPackages is filled on a background thread before message 2
                        // adds the id 4 card, so it is set by the time this card can be clicked.
                        PowerBoostActivity.start(SimilarResultActivity.this,
                                powerBoostPackages);

                    } else if (card.getId() == 5) {
                        intent = new Intent(SimilarResultActivity.this,
                                PicSimilarActivity.class);
                        intent.putExtra("fromResult", 1);
                    } else if (card.getId() == 6) {
                        reportResultClick("game_boost");
                        intent = new Intent(SimilarResultActivity.this,
                                GameBoostActivity.class);
                        // Opens GameBoostActivity in manage mode; "fromResult" is set to 1 here
                        // and for the id 5 card.
                        intent.putExtra(
                                "gameboost_manage_mode",
                                true);
                        intent.putExtra("fromResult", 1);
                    } else if (card.getId() == 7) {
                        // 进入内置AppLock
                        FlurryAgent.logEvent("清理结果-内置appLock");
                        reportResultClick("internal_applock");
                        intent = new Intent(SimilarResultActivity.this,
                                ApkManagerActivity.class);
                        // Opens the same ApkManagerActivity as the app manager card, but with
                        // "index" set to 2.
                        intent.putExtra("index", 2);
                    } else if (card.getId() == 9) {
                        // 进入相似图片
                        FlurryAgent.logEvent("清理结果-相似图片");
                        reportResultClick("similar_pictures");
                        intent = new Intent(SimilarResultActivity.this,
                                PicSimilarActivity.class);
                    } else if (card.getId() == 10) {
                        // 手动清理系统垃圾
                        FlurryAgent.logEvent("清理结果-系统缓存");
                        reportResultClick("system_cache");
                        try {
                            // Stores the click time under "click_system_cache_time";
                            // createSystemCacheCard then hides this card until 48 hours have
                            // passed.
                            long time = System.currentTimeMillis();
                            if (app == null) {
                                app = (ApplicationEx) SimilarResultActivity.this
                                        .getApplication();
                            }
                            app.getGlobalSettingPreference().edit()
                                    .putLong("click_system_cache_time", time)
                                    .commit();
                        } catch (Exception e) {
                        }
                        intent = new Intent(SimilarResultActivity.this,
                                CleanSysCacheActivity.class);
                    } else if (card.getId() == 8) {
                        FlurryAgent.logEvent("清理结果-打开充电界面");
                        reportResultClick("boost_charge");
                        // Turns the card into a confirmation: the title and text change, and the
                        // button is removed because its text is set to null.
                        if (boostChargeCard != null) {
                            boostChargeCard
                                    .setTitle(getResources()
                                            .getString(
                                                    R.string.enable_charging_lock_title));
                            boostChargeCard
                                    .setDescription(getResources()
                                            .getString(
                                                    R.string.enable_charging_lock_des));
                            boostChargeCard.setDownloadBtnText(null);
                            adapter.notifyDataSetChanged();
                        }
                        // The intent built here is never started, because the launch step below
                        // skips id 8; only the preference changes take effect.
                        try {
                            intent = new Intent(SimilarResultActivity.this,
                                    QuickChargingActivity.class);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // With the smart-lock status set to true, createBoostChargeCard
                            // returns null from now on and onBackPressed no longer shows
                            // SmartChargeDialog.
                            SmartLockPrefs
                                    .setSmartLockStatusValue(true);
                            SmartLockSettings.setClickSmartLockSettings(app, true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Single launch point for the intents built above. A failed launch, such as a
                    // missing activity, is caught and ignored.
                    try {
                        if (intent != null
                                && card.getId() != 8) {
                            startActivityForResult(intent, 0);
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        });
        // The adapter shares the cards list object, so later in-place changes only need
        // notifyDataSetChanged.
        adapter = new CardAdapter(this, cards);
        listCards.setAdapter(adapter);
        listCards.setFocusable(false);
        // All three known modes load cards the same way; with any other mode the list stays empty.
        switch (resultMode) {
            case 5:
                loadCardsForMode();
                break;
            case 6:
                loadCardsForMode();
                break;
            case 7:
                loadCardsForMode();
                break;
        }
        listCards.setVisibility(View.VISIBLE);
        // The card list takes the ad panel's place, so the panel is hidden.
        adScrollView.setVisibility(View.GONE);
        // Starts the impression for the CPA card that loadCardsForMode may have just added.
        if (cpaAd != null && cpaAdManager != null) {
            cpaAdManager.onAdShowBegin(adPlacement, cpaAd.unid);
        }
    }

    /**
     * Tries provider index in priorityList. Each failure callback increments adFailCount and calls
     * this method again. Example with the default list [facebook, admob]: a Facebook error leads
     * to index 1 (AdMob); an AdMob failure leads to index 2, which is past the end, so the card
     * list is shown.
     */
    private void loadAdProvider(int index) {
        try {
            if (index >= priorityList.size()) {
                // Marks that onResume should rebuild the list, besides showing it now.
                pendingCardRefresh = true;
                showResultList();
                return;
            }
            // If the lookup throws, the provider falls back to "facebook".
            String adProvider = "facebook";
            try {
                adProvider = (String) priorityList.get(index);
            } catch (Exception ex) {
            }
            if ("facebook"
                    .equalsIgnoreCase(adProvider)) {
                initFacebookContainer();
                loadFacebookAd();
            } else if ("admob"
                    .equalsIgnoreCase(adProvider)) {
                // AdIdProvider.getAdmobID receives the context, ADMOB_PID and 0, and its return
                // value is used as the ad unit id.
                AdLoader.Builder builder = new AdLoader.Builder(
                        this,
                        AdIdProvider.getAdmobID(
                                getApplicationContext(), ADMOB_PID, 0));
                // Builds an app-install native view. The asset views are registered first, then
                // filled, and setNativeAd is called last with every asset already attached.
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public final void onAppInstallAdLoaded(
                            NativeAppInstallAd appInstallAd) {
                        // Show the app install ad.
                        if (appInstallAd != null) {

                            admobContainer = (FrameLayout) findViewById(R.id.layout_native_admob);
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                                    .inflate(R.layout.layout_admob_similarpic_result_install, null);

                            adView.setHeadlineView(adView
                                    .findViewById(R.id.nativeAdTitle));
                            adView.setIconView(adView
                                    .findViewById(R.id.nativeAdIcon));
                            adView.setBodyView(adView
                                    .findViewById(R.id.nativeAdBody));
                            adView.setCallToActionView(adView
                                    .findViewById(R.id.nativeAdCallToAction));
                            adView.setImageView(adView
                                    .findViewById(R.id.appinstall_image));

                            ((TextView) adView.getHeadlineView())
                                    .setText(appInstallAd.getHeadline());
                            ((TextView) adView.getBodyView())
                                    .setText(appInstallAd.getBody());
                            ((Button) adView.getCallToActionView())
                                    .setText(appInstallAd.getCallToAction());
                            ((ImageView) adView.getIconView())
                                    .setImageDrawable(appInstallAd.getIcon()
                                            .getDrawable());

                            List<com.google.android.gms.ads.formats.NativeAd.Image> images = appInstallAd.getImages();

                            // The ad's image list can be empty, in which case the image view keeps
                            // whatever the inflated layout gave it.
                            if (images.size() > 0) {
                                ((ImageView) adView.getImageView())
                                        .setImageDrawable(images.get(0)
                                                .getDrawable());
                            }

                            adView.setNativeAd(appInstallAd);

                            // Clearing the container first means a later load replaces the earlier
                            // ad view instead of stacking on top of it.
                            admobContainer.removeAllViews();
                            admobContainer.addView(adView);

                            // If the Facebook container is already visible, the AdMob view is
                            // attached but kept hidden, so only one native ad shows.
                            if (nativeAdContainer != null
                                    && nativeAdContainer.getVisibility() == View.VISIBLE) {
                                admobContainer.setVisibility(View.GONE);
                            } else {
                                admobContainer.setVisibility(View.VISIBLE);
                            }

                            showAdScrollView();
                        }
                    }
                });
                // Content-ad variant. The headline and body pass through String.valueOf, so a null
                // value becomes the text "null" before Html.fromHtml parses it.
                builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public final void onContentAdLoaded(
                            NativeContentAd appContentAd) {
                        // Show the content ad.
                        if (appContentAd != null) {

                            admobContainer = (FrameLayout) findViewById(R.id.layout_native_admob);
                            NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                                    .inflate(R.layout.layout_admob_similarpic_result_content, null);

                            adView.setHeadlineView(adView
                                    .findViewById(R.id.nativeAdTitle));
                            adView.setImageView(adView
                                    .findViewById(R.id.adcontent_image));
                            adView.setBodyView(adView
                                    .findViewById(R.id.nativeAdBody));
                            adView.setCallToActionView(adView
                                    .findViewById(R.id.nativeAdCallToAction));
                            adView.setLogoView(adView
                                    .findViewById(R.id.nativeAdIcon));

                            ((TextView) adView.getHeadlineView())
                                    .setText(Html.fromHtml(String
                                            .valueOf(appContentAd.getHeadline())));
                            ((TextView) adView.getBodyView())
                                    .setText(Html.fromHtml(String
                                            .valueOf(appContentAd.getBody())));
                            ((TextView) adView.getCallToActionView())
                                    .setText(appContentAd.getCallToAction());

                            List<com.google.android.gms.ads.formats.NativeAd.Image> images = appContentAd.getImages();

                            if (images.size() > 0) {
                                ((ImageView) adView.getImageView())
                                        .setImageDrawable(images.get(0)
                                                .getDrawable());
                            }

                            com.google.android.gms.ads.formats.NativeAd.Image logoImage = appContentAd
                                    .getLogo();

                            // The content ad's logo is optional; without one the logo view is
                            // hidden instead of showing an empty frame.
                            if (logoImage == null) {
                                adView.getLogoView().setVisibility(View.GONE);
                            } else {
                                ((ImageView) adView.getLogoView())
                                        .setImageDrawable(logoImage.getDrawable());
                                adView.getLogoView().setVisibility(View.VISIBLE);
                            }

                            adView.setNativeAd(appContentAd);

                            admobContainer.removeAllViews();
                            admobContainer.addView(adView);

                            if (nativeAdContainer != null
                                    && nativeAdContainer.getVisibility() == View.VISIBLE) {
                                admobContainer.setVisibility(View.GONE);
                            } else {
                                admobContainer.setVisibility(View.VISIBLE);
                            }

                            showAdScrollView();

                        }
                    }
                });

                // A single failure listener covers both ad formats. It moves to the next provider,
                // which may end in showResultList.
                AdLoader adLoader = builder
                        .withAdListener(new AdListener() {
                            @Override
                            public final void onAdFailedToLoad(int errorCode) {
                                // Try the next provider in the priority list.
                                adFailCount++;
                                loadAdProvider(adFailCount);
                            }
                        }).build();
                // The request comes from the shared AdRequestFactory builder.
                adLoader.loadAd(AdRequestFactory.getAdRequestBuilder().build());
            } else if ("none".equalsIgnoreCase(adProvider)) {
                showResultList();
            } else {
                initFacebookContainer();
                loadFacebookAd();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Listener for the current facebookAd. onAdLoaded fills facebookAdView and shows the panel;
     * onError moves to the next provider.
     */
    final class FbAdListener implements com.facebook.ads.AdListener {
        @Override
        public final void onAdLoaded(Ad ad) {
            // Ignores callbacks from an earlier NativeAd object, because loadFacebookAd replaces
            // facebookAd on each call.
            if (facebookAd == null || facebookAd != ad) {
                return;
            }
            // The container comes from initFacebookContainer; nothing is drawn once the activity
            // is finishing.
            if (nativeAdContainer == null || isFinishing()) {
                return;
            }
            nativeAdContainer.setVisibility(View.VISIBLE);
            // Detaches any earlier registration before the view is filled and registered again
            // below.
            facebookAd.unregisterView();
            ImageView iconView = (ImageView) facebookAdView
                    .findViewById(R.id.nativeAdIcon);
            TextView nativeAdTitle = (TextView) facebookAdView
                    .findViewById(R.id.nativeAdTitle);
            TextView nativeAdBody = (TextView) facebookAdView
                    .findViewById(R.id.nativeAdBody);
            MediaView nativeAdMedia = (MediaView) facebookAdView
                    .findViewById(R.id.nativeAdMedia);
            Button nativeAdCallToAction = (Button) facebookAdView
                    .findViewById(R.id.nativeAdCallToAction);
            FrameLayout layout_fb_image = (FrameLayout) facebookAdView
                    .findViewById(R.id.layout_fb_image);

            View background_white = facebookAdView
                    .findViewById(R.id.layout_background_1);
            View background_white2 = facebookAdView
                    .findViewById(R.id.layout_background_2);

            // Text assets go straight into the inflated views; the icon is fetched and set
            // asynchronously by the SDK helper.
            nativeAdCallToAction.setText(facebookAd.getAdCallToAction());
            nativeAdTitle.setText(facebookAd.getAdTitle());
            nativeAdBody.setText(facebookAd.getAdBody());
            NativeAd.downloadAndDisplayImage(facebookAd.getAdIcon(),
                    iconView);

            // The cover image size sets the frame height. Its width is matched to the screen minus
            // 72 dp, 36 dp per side.
            NativeAd.Image coverImage = facebookAd.getAdCoverImage();
            int imageWidth = coverImage.getWidth();
            int height = coverImage.getHeight();
            WindowManager wm = (WindowManager) getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int screenWidth = outMetrics.widthPixels;

            int paddingWidth = DpUtil.dpToPx(getApplicationContext(), 72);
            int width = screenWidth - paddingWidth;
            // Scale the cover image height to the available width
            double scale = (width * 1.0) / imageWidth;
            // Example: a 1080 px wide screen at density 3 gives width = 1080 - 216 = 864. A
            // 1200x628 cover then gives scale = 0.72 and height = 452. If imageWidth is 0, scale is
            // infinite and height becomes Integer.MAX_VALUE (or 0 for a 0-high image), which the
            // cap below then limits.
            height = (int) (height * scale);
            // The scaled height is capped at a third of the screen height; for example, a 1920 px
            // tall screen allows at most 640 px.
            int maxHeight = outMetrics.heightPixels / 3;
            height = Math.min(height, maxHeight);
            // These are RelativeLayout params, so layout_background_1 must sit in a RelativeLayout
            // parent; they give the 24 dp top margin, 31 dp bottom margin and horizontal centring.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, height);

            int margin = DpUtil.dpToPx(getApplicationContext(), 24);
            params.topMargin = margin;
            params.bottomMargin = DpUtil.dpToPx(getApplicationContext(), 31);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            background_white.setLayoutParams(params);

            background_white.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.background_facebook_img));
            // 354 degrees tilts the back frame 6 degrees counter-clockwise behind the upright
            // front frame.
            background_white.setRotation(354);

            background_white2.setLayoutParams(new FrameLayout.LayoutParams(
                    width, height));
            background_white2.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.background_facebook_img));

            // The media view is 12 dp smaller than the white frame in each dimension and centred,
            // so a 6 dp border shows on every side.
            nativeAdMedia
                    .setLayoutParams(new FrameLayout.LayoutParams(
                            width - DpUtil
                            .dpToPx(getApplicationContext(), 12), height
                            - DpUtil.dpToPx(getApplicationContext(),
                            12), Gravity.CENTER));
            nativeAdMedia.setNativeAd(facebookAd);
            // Registers the whole layout, so a tap anywhere on it counts as an ad click.
            facebookAd.registerViewForInteraction(facebookAdView);

            // The AdChoices badge is created once per activity; a later load keeps the existing
            // badge instead of adding a second one to layout_fb_image.
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(
                        SimilarResultActivity.this, facebookAd, true);
                FrameLayout.LayoutParams adChoiceParams = new FrameLayout.LayoutParams(
                        DisplayUtil.dpToPx(24, getResources()),
                        DisplayUtil.dpToPx(24, getResources()));
                adChoiceParams.gravity = Gravity.TOP | Gravity.RIGHT;
                layout_fb_image.addView(adChoicesView, adChoiceParams);
            }

            // The filled layout replaces any earlier child before the slide-in starts.
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(facebookAdView);

            showAdScrollView();
        }

        @Override
        public final void onError(Ad ad, AdError error) {
            // A failed Facebook load falls through to the next provider in priorityList.
            adFailCount++;
            loadAdProvider(adFailCount);
        }

        @Override
        public final void onAdClicked(Ad ad) {
            // Logs ad clicks through the Facebook app-events logger created in onCreate.
            if (fbEventLogger != null) {
                fbEventLogger.logEvent("fb_ad_click");
            }
        }

    }

    // Places the ad panel below the screen and asks the handler to slide it in
    private void showAdScrollView() {
        adScrollView.setVisibility(View.VISIBLE);
        ViewPropertyAnimator animator = shareLayout.animate();
        // The share panel is shrunk to zero scale at once and hidden. Handler message 1 later
        // shows it and scales it back to full size.
        animator.setListener(null);
        animator.scaleX(0.0F).scaleY(0.0F).setStartDelay(0L).setDuration(0L).start();
        shareLayout.setVisibility(View.GONE);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        // For example, a 1920 px screen at density 3 gives 1920 - 1080 = 840 px, the starting
        // translation applied next.
        bottomOffset = DpUtil.dpToPx(this, 360);
        bottomOffset = outMetrics.heightPixels - bottomOffset;
        adScrollView.animate().translationY(bottomOffset).setDuration(0L).start();
        adScrollView.setVisibility(View.VISIBLE);
        // The message is sent from a new thread, but ResultHandler was created on the main thread,
        // so the slide-in animation still runs on the UI thread.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Asks AdPriorityManager for the placement's provider order. A failure, null or an empty list
     * falls back to [facebook, admob].
     */
    private void loadPriorityList(String placement) {
        try {
            AdPriorityManager manager = AdPriorityManager.initInstance(
                    getApplicationContext(), (ApplicationEx) getApplication());
            priorityList = manager.getPriorityList(getApplicationContext(),
                    placement);
        } catch (Exception e) {
        }
        if (priorityList == null || priorityList.size() == 0) {
            priorityList = new ArrayList();
            priorityList.add("facebook");
            priorityList.add("admob");
        }
    }

    /**
     * Walks the keys in order and stops at the first key that either adds a card at once or starts
     * an asynchronous check. Keys whose factory returns null (boost_charge, gp_review,
     * similar_pictures, system_cache) fall through to the next key; app_manager always adds a
     * card.
     */
    private void showRecommendCards(final List list) {
        for (int i = 0; i < list.size(); i++) {
            if (internal_applock.equals(list.get(i))) {
                final int index = i;
                // Loads the important-app list in a later main-thread step, then sends message 4
                // with this index so case 4 can build the lock card or continue the scan.
                new Handler().post(new Runnable() {
                    @Override
                    public final void run() {
                        AppListAdapter appListAdapter = new AppListAdapter(
                                getApplicationContext(), -1);
                        importantApps = appListAdapter.getImportanceApp();
                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.obj = index;
                        handler.sendMessage(msg);
                    }
                });
                // Returning here leaves the rest of the scan to the handler, starting after this
                // index.
                return;
            } else if (app_manager.equals(list.get(i))) {
                CardItem c = createAppManagerCard();
                if (cards != null) {
                    // Recommendations are inserted at the top, so they sit above the CPA card
                    // appended in loadCardsForMode.
                    cards.add(0, c);
                }
                adapter.notifyDataSetChanged();
                reportResultShow(app_manager);
                return;
            } else if (boost_charge.equals(list.get(i))) {
                boostChargeCard = createBoostChargeCard();
                if (boostChargeCard != null) {
                    if (cards != null) {
                        cards.add(0, boostChargeCard);
                    }
                    adapter.notifyDataSetChanged();
                    reportResultShow(boost_charge);
                    return;
                }

            } else if (gp_review.equals(list.get(i))) {
                CardItem card = createRateCard();
                if (card != null) {
                    if (cards != null) {
                        cards.add(0, card);
                    }
                    adapter.notifyDataSetChanged();
                    reportResultShow(gp_review);
                    return;
                }
            } else if (power_boost.equals(list.get(i))) {
                final int index = i;
                // The autostart app query runs off the main thread. Message 2 is sent whether or
                // not the feature is supported, so the scan can continue either way.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        if (PowerBoostActivity.isSupport()) {
                            powerBoostApps = PowerBoostActivity
                                    .willAutostartAppInfos(
                                            getApplicationContext(), 1);

                            // Package names are copied out for the power boost click, which passes
                            // them to PowerBoostActivity.start.
                            powerBoostPackages = new String[powerBoostApps
                                    .size()];
                            for (int i = 0; i < powerBoostApps.size(); i++) {
                                powerBoostPackages[i] = ((PowerBoostActivity.AppInfo) powerBoostApps.get(i)).packageName;

                            }

                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = index;
                            handler.sendMessage(msg);
                        } else {
                            powerBoostApps = null;
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = index;
                            handler.sendMessage(msg);
                        }

                    }
                }).start();
                return;
            } else if (game_boost.equals(list.get(i))) {
                try {
                    final int index = i;
                    // The callback packs the answer with this index into a GameBoostInfo and sends
                    // it as message 3.
                    GameBoostActivity.checkGameBoost(this,
                            new GameBoostCallback() {
                                @Override
                                public final void shouldShowGameBoost(
                                        boolean isShow, List packageList) {
                                    GameBoostInfo gameBoostInfo = new GameBoostInfo();
                                    gameBoostInfo.setIsShow(isShow);
                                    gameBoostInfo.setPackageList(packageList);
                                    gameBoostInfo.setIndex(index);
                                    Message msg = Message.obtain();
                                    msg.what = 3;
                                    msg.obj = gameBoostInfo;
                                    handler.sendMessage(msg);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (similar_pictures.equals(list.get(i))) {
                CardItem c = createSimilarPicCard();
                if (c != null) {
                    if (cards != null) {
                        cards.add(0, c);
                    }
                    adapter.notifyDataSetChanged();
                    reportResultShow(similar_pictures);
                    return;
                }
            } else if (system_cache.equals(recommendList.get(i))) {
                CardItem c = createSystemCacheCard();
                if (c != null) {
                    if (cards != null) {
                        cards.add(0, c);
                    }
                    adapter.notifyDataSetChanged();
                    reportResultShow(system_cache);
                    return;
                }
            }
        }
    }

    /**
     * Looks up the Facebook container and inflates a new ad layout. A failure leaves the earlier
     * values in place.
     */
    private void initFacebookContainer() {
        try {
            nativeAdContainer = (FrameLayout) findViewById(R.id.nativeAdContainer);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                facebookAdView = (LinearLayout) inflater.inflate(
                        R.layout.facebook_similarpic_result_layout, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Leaves the screen at once if smart lock is already on, or if SmartChargeDialog was shown
     * within the last 24 hours (86400000 ms). Otherwise it shows the dialog and records the time.
     * Both dialog buttons call onBackPressed again, and the time just recorded makes that second
     * call take the leaving branch.
     */
    @Override
    public void onBackPressed() {
        if (SmartLockPrefs
                .getSmartLockStatusValue()
                || System.currentTimeMillis()
                - app.getGlobalSettingPreference()
                .getLong("last_open_charge_dialog_time",
                        0) <= 86400000L) {
            // A warning source or system-cache mode returns to MainActivity with CLEAR_TOP before
            // super finishes this activity; "fromWarning" 2 also passes extras that select the
            // device information tab.
            if (fromWarning == 2) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("todevice", 1);
                intent.putExtra("mainpageTab", 1);
                intent.putExtra("deviceInfoTab", 1);
                startActivity(intent);
            } else if (fromWarning == 1) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (resultMode == 7) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            super.onBackPressed();
        } else {
            if (!isFinishing()) {
                SmartChargeDialog dialog = new SmartChargeDialog(
                        SimilarResultActivity.this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setListener(new SmartChargeDialog.ChargeDialogListener() {

                    @Override
                    public final void onOk() {
                        ToastHelper
                                .showToast(getApplicationContext());

                        SmartLockPrefs
                                .setSmartLockStatusValue(true);
                        onBackPressed();

                    }

                    @Override
                    public final void onCancel() {
                        onBackPressed();

                    }
                });
                dialog.show();
                // The time is recorded right after showing the dialog, which is what lets the
                // button callbacks leave on their next onBackPressed.
                app.getGlobalSettingPreference().edit()
                        .putLong("last_open_charge_dialog_time", System.currentTimeMillis()).commit();
            }
        }

    }

    /**
     * Only imgReturn is registered with this listener, and it shares the back-button logic.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgReturn:
                onBackPressed();
                break;
        }
    }

    /**
     * Reads the launch extras, wires the views, picks the title and cleaned-size text for the
     * mode, starts the ad provider chain, and schedules the completion animation 400 ms later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similarpic_layout);
        // Each result screen is one finished clean, which the rate prompt counts.
        RatePrefs.addCleanTimes(this);
        fbEventLogger = AppEventsLogger.newLogger(getApplicationContext());
        startTime = 0;
        try {
            fromToolBar = getIntent().getIntExtra(
                    "fromToolBar", 0);
            fromWarning = getIntent().getIntExtra(
                    "fromWarning", 0);
            toMain = getIntent().getIntExtra(
                    "tomain", 0);
            isLoadAd = getIntent().getIntExtra(
                    "isLoadAd", 0);
            // The getIntent() null check covers only these two flags; the extras above are read
            // without it, inside the try.
            if (getIntent() != null) {
                fromDeviceStates = getIntent()
                        .getBooleanExtra("from_device_states", false);
                quickBatteryDelayBoost = getIntent()
                        .getBooleanExtra(
                                "quick_battery_delay_boost", false);
            }
        } catch (Exception e) {

        }
        appHelper = new StorageInfo(this);
        app = (ApplicationEx) getApplication();
        resultCardTracker = new AdManager(this);

        cpaAdManager = CpaAdManager.getInstance(getApplicationContext());

        isAutostart = getIntent().getBooleanExtra(
                "isAutostart", false);
        // Created before loadAdProvider, because a loaded ad calls showAdScrollView, which sends
        // message 1 to this handler.
        handler = new ResultHandler(this);
        animationFinished = false;
        // get result from intent
        resultMode = getIntent().getIntExtra(
                "result_mode", 5);
        query = new AQuery(this);
        flickerView = findViewById(R.id.flicker_view);
        doneLayout = findViewById(R.id.layout_done);
        twinkleView = findViewById(R.id.twinkle_view);
        rotationView = findViewById(R.id.rotation_view);
        adScrollView = findViewById(R.id.adScrollView);
        shareLayout = findViewById(R.id.layout_result_share);
        resultView = findViewById(R.id.result_view);
        mainLayout = findViewById(R.id.layout_main_layout);
        // The share icon is hidden and the Google Play rating layout is shown in its place.
        query.id(R.id.font_icon_share).visibility(View.GONE);
        query.id(R.id.go_google_layout).visible();

        // The rating button tries the Play Store activity by class name and falls back to any VIEW
        // handler; either way it then records the rate action and clears the agree-dialog flag.
        query.id(R.id.go_google).image(
                FontIconDrawable.inflate(this,
                        R.xml.font_icon44)).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("清理结果页-点击GP评论点赞按钮");
                try {
                    String appPackageName = getApplicationContext()
                            .getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            GooglePlayUrls.getGooglePlay(appPackageName));
                    intent.setClassName("com.android.vending",
                            "com.android.vending.AssetBrowserActivity");
                    startActivity(intent);
                    System.gc();
                } catch (Exception e) {
                    String appPackageName = getApplicationContext()
                            .getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            GooglePlayUrls.getGooglePlay(appPackageName));
                    startActivity(intent);
                }

                DateStringUtil.markDialog();
                AgreeDialogPrefs.setAgreeShowDialog(
                        SimilarResultActivity.this, false);
            }
        });

        query.id(R.id.font_icon_back).image(
                FontIconDrawable.inflate(this, R.xml.font_icon40));

        // set title text
        switch (resultMode) {
            case 5:
                query.id(R.id.txtTitle).text(
                        getResources().getString(
                                R.string.similar_picture_standard));
                break;
            case 6:
                query.id(R.id.txtTitle).text(
                        getResources().getString(R.string.app_uninstall));
                break;
            case 7:
                query.id(R.id.txtTitle).text(R.string.system_cache);
                break;
        }
        query.id(R.id.imgReturn).clicked(this);
        // set description
        switch (resultMode) {
            case 6:
                showCleanedSize(getIntent().getLongExtra(
                        "results", 0));
                break;
            case 5:
                query.id(R.id.current_description).text(
                        getResources().getString(R.string.cleaned));
            case 7:
                showCleanedSize(getIntent().getLongExtra(
                        "results", 0));
                break;
        }
        // Mode 6 reads its ad order from the "DEFAULT" placement, while its CPA lookup in
        // loadCardsForMode uses "APP_UNINSTALL_RESULT".
        if (resultMode == 5) {
            loadPriorityList("SIMILAR_PICTURES_RESULT");
        } else if (resultMode == 6) {
            loadPriorityList("DEFAULT");
        } else if (resultMode == 7) {
            loadPriorityList("SYSTEM_CACHE_RESULT");
        }

        // The chain starts at the first provider; the failure callbacks advance adFailCount from
        // here.
        adFailCount = 0;
        loadAdProvider(adFailCount);

        // The 400 ms delay lets the first layout pass finish, so getTop, getBottom and getHeight
        // below return real sizes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The end value is -(height of doneLayout + flickerView height). For example, 300
                // px and 20 px give -320, so the flicker moves up 320 px and, with one reversed
                // repeat, comes back down, taking 1000 ms in all.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, SimilarResultActivity.this.doneLayout.getTop()
                        - SimilarResultActivity.this.doneLayout.getBottom() - flickerView.getHeight());
                valueAnimator.setDuration(500);
                valueAnimator.setRepeatCount(1);
                valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        int topMarginValue = (Integer) animation
                                .getAnimatedValue();
                        flickerView.setTranslationY(topMarginValue);
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public final void onAnimationStart(Animator arg0) {
                        flickerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public final void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public final void onAnimationEnd(Animator arg0) {
                        // The size texts appear only once the flicker pass ends.
                        query.id(R.id.current_description).visibility(
                                View.VISIBLE);
                        query.id(R.id.current_clean_size).visibility(
                                View.VISIBLE);
                        // The rotation view turns 0 to 45 degrees over 500 ms. Alpha follows angle
                        // / 45, so 9 degrees gives 0.2 and 45 gives 1, and the overshoot
                        // interpolator briefly carries the angle past 45.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 45);
                        valueAnimator.setDuration(500);
                        valueAnimator
                                .setInterpolator(new OvershootInterpolator(5));
                        valueAnimator
                                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(
                                            ValueAnimator animation) {
                                        int angle = (Integer) animation
                                                .getAnimatedValue();
                                        rotationView.setRotation(angle);
                                        rotationView
                                                .setAlpha(angle / 45.0f);
                                    }
                                });
                        valueAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public final void onAnimationStart(Animator arg0) {
                                rotationView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public final void onAnimationRepeat(Animator arg0) {

                            }

                            @Override
                            public final void onAnimationEnd(Animator arg0) {
                                twinkleView.setVisibility(View.VISIBLE);
                                // The twinkle scales 0, then 1, then back to 0 over one second,
                                // while a view animation spins it; at the end it is hidden.
                                ValueAnimator valueAnimator1 = ValueAnimator
                                        .ofFloat(0, 1, 0);
                                valueAnimator1.setDuration(1000);
                                valueAnimator1
                                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public final void onAnimationUpdate(
                                                    ValueAnimator animation) {
                                                float scale = (Float) animation
                                                        .getAnimatedValue();

                                                twinkleView.setScaleX(scale);
                                                twinkleView.setScaleY(scale);
                                            }
                                        });
                                valueAnimator1
                                        .addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public final void onAnimationStart(
                                                    Animator arg0) {
                                                Animation rotate = AnimationUtils
                                                        .loadAnimation(
                                                                SimilarResultActivity.this,
                                                                R.anim.rotate_anim2);
                                                twinkleView.startAnimation(rotate);
                                            }

                                            @Override
                                            public final void onAnimationRepeat(
                                                    Animator arg0) {

                                            }

                                            @Override
                                            public final void onAnimationEnd(
                                                    Animator arg0) {
                                                twinkleView.setVisibility(View.GONE);
                                                animationFinished = true;
                                            }

                                            @Override
                                            public final void onAnimationCancel(
                                                    Animator arg0) {

                                            }
                                        });
                                valueAnimator1.start();
                            }

                            @Override
                            public final void onAnimationCancel(Animator arg0) {

                            }
                        });
                        valueAnimator.start();
                    }

                    @Override
                    public final void onAnimationCancel(Animator arg0) {

                    }
                });
                valueAnimator.start();

            }
        }, 400);
    }

    /**
     * While pendingCardRefresh is true, each resume rebuilds the card list from scratch, including
     * a fresh CPA and recommendation lookup; the flag is not cleared here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingCardRefresh) {
            showResultList();
        }
    }

    /**
     * Holds the activity through a WeakReference so pending messages do not keep it alive. A
     * message that arrives after the activity is gone or finishing is dropped.
     */
    static final class ResultHandler extends Handler {

        private WeakReference activityRef;

        public ResultHandler(SimilarResultActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            final SimilarResultActivity activity = (SimilarResultActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try {
                switch (msg.what) {
                    // Slides the ad panel from resultView.getBottom() - bottomOffset up to
                    // resultView.getTop() over 800 ms after a 100 ms delay. For example, bottom
                    // 900 and offset 840 start at 60 px, and with top 200 it ends at 200 px.
                    case 1:
                        int height = activity.resultView.getBottom() - (int) activity.bottomOffset;
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(height, activity.resultView.getTop());
                        valueAnimator.setDuration(800);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                activity.adScrollView.setVisibility(View.VISIBLE);
                                int roundValue = (Integer) animation.getAnimatedValue();
                                activity.adScrollView.animate().translationY(roundValue).setDuration(0).start();
                            }
                        });

                        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
                            @Override
                            public final void onAnimationStart(Animator arg0) {
                                // The result summary is hidden as the panel starts moving, and
                                // again at the end.
                                activity.resultView.setVisibility(View.GONE);
                            }

                            @Override
                            public final void onAnimationRepeat(Animator arg0) {

                            }

                            @Override
                            public final void onAnimationEnd(Animator arg0) {
                                activity.resultView.setVisibility(View.GONE);
                                // showAdScrollView hid the share panel, so this branch normally
                                // runs: mainLayout slides from 88 dp above its place down to 0,
                                // and the share panel then scales from 0 back to full size over
                                // one second.
                                if (activity.shareLayout.getVisibility() != View.VISIBLE) {
                                    int height = DpUtil.dpToPx(
                                            activity, 88);
                                    ValueAnimator valueAnimator = ValueAnimator.ofInt(-height, 0);
                                    valueAnimator.setDuration(800);
                                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public final void onAnimationUpdate(ValueAnimator animation) {
                                            int t = (Integer) animation.getAnimatedValue();
                                            activity.mainLayout.animate().translationY(t).setDuration(0).start();
                                        }
                                    });
                                    valueAnimator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public final void onAnimationStart(Animator arg0) {
                                            activity.shareLayout
                                                    .setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public final void onAnimationRepeat(Animator arg0) {
                                        }

                                        @Override
                                        public final void onAnimationEnd(Animator arg0) {
                                            activity.shareLayout
                                                    .animate()
                                                    .scaleX(1)
                                                    .scaleY(1)
                                                    .setDuration(1000)
                                                    .setListener(
                                                            new Animator.AnimatorListener() {
                                                                @Override
                                                                public final void onAnimationStart(
                                                                        Animator animation) {
                                                                }

                                                                @Override
                                                                public final void onAnimationRepeat(
                                                                        Animator animation) {
                                                                }

                                                                @Override
                                                                public final void onAnimationEnd(
                                                                        Animator animation) {

                                                                }

                                                                @Override
                                                                public final void onAnimationCancel(
                                                                        Animator animation) {
                                                                }
                                                            }).start();
                                        }

                                        @Override
                                        public final void onAnimationCancel(Animator arg0) {

                                        }
                                    });

                                    valueAnimator.setStartDelay(100);
                                    valueAnimator.start();
                                } else {
                                    activity.shareLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public final void onAnimationCancel(Animator arg0) {

                            }
                        });
                        valueAnimator.setStartDelay(100);
                        valueAnimator.start();
                        break;
                    // Power boost result. A card is built only when autostart apps were found,
                    // using the count as span text and the first app's icon. It is shown only if
                    // "lastpowerboosttime" is unset or more than an hour old (3600000 ms);
                    // otherwise the scan resumes after this key's index.
                    case 2:
                        int index = (Integer) msg.obj;
                        CardItem powerBoostCard = null;
                        if (activity.powerBoostApps != null && activity.powerBoostApps.size() != 0) {
                            powerBoostCard = new CardItem();
                            powerBoostCard.setTitle(activity.getResources().getString(R.string.power_boost));
                            powerBoostCard.setDescription(activity.getResources().getString(R.string.autostart_note_with_cleanresult));
                            String text = String.valueOf(activity.powerBoostApps.size());
                            powerBoostCard.setSpantext(text);
                            powerBoostCard.setDrawable(((PowerBoostActivity.AppInfo) activity.powerBoostApps.get(0)).icon);
                            powerBoostCard.setId(4);
                        }
                        Date date = new Date();
                        long time = ApplicationEx.getInstance()
                                .getGlobalSettingPreference().getLong("lastpowerboosttime", 0);
                        if ((powerBoostCard != null) && (time == 0 || date.getTime()
                                - time > 3600000L)) {
                            // Replaces an existing id 4 card in place, or else inserts the new
                            // card at the top.
                            activity.replaceOrAddCard(powerBoostCard, 4);
                            activity.adapter.notifyDataSetChanged();
                            activity.reportResultShow(power_boost);
                        } else if (activity.recommendList != null) {
                            // Continues with the keys after the sender's index, using the same
                            // rules as showRecommendCards. Asynchronous keys return after starting
                            // their check, and their result message carries on from their own
                            // index.
                            for (int i = index + 1; i < activity.recommendList.size(); i++) {
                                if (internal_applock.equals(activity.recommendList.get(i))) {
                                    final int nextIndex = i;
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            AppListAdapter appListAdapter = new AppListAdapter(
                                                    activity.getApplicationContext(), -1);
                                            activity.importantApps = appListAdapter.getImportanceApp();
                                            Message msg = Message.obtain();
                                            msg.what = 4;
                                            msg.obj = nextIndex;
                                            activity.handler.sendMessage(msg);
                                        }
                                    });
                                    return;
                                } else if (app_manager.equals(activity.recommendList.get(i))) {
                                    CardItem card = activity.createAppManagerCard();
                                    // app_manager, similar_pictures and system_cache go through
                                    // replaceOrAddCard, while boost_charge and gp_review are
                                    // inserted at the top without checking for an existing id.
                                    activity.replaceOrAddCard(card, 3);
                                    activity.adapter.notifyDataSetChanged();
                                    activity.reportResultShow(app_manager);
                                    return;
                                } else if (boost_charge.equals(activity.recommendList.get(i))) {
                                    activity.boostChargeCard = activity.createBoostChargeCard();
                                    if (activity.boostChargeCard != null) {
                                        if (activity.cards != null) {
                                            activity.cards.add(0, activity.boostChargeCard);
                                        }
                                        activity.adapter.notifyDataSetChanged();
                                        activity.reportResultShow(boost_charge);
                                        return;
                                    }
                                } else if (gp_review.equals(activity.recommendList.get(i))) {
                                    CardItem card = activity.createRateCard();
                                    if (card != null) {
                                        if (activity.cards != null) {
                                            activity.cards.add(0, card);
                                        }
                                        activity.adapter.notifyDataSetChanged();
                                        activity.reportResultShow(gp_review);
                                        return;
                                    }
                                } else if (game_boost.equals(activity.recommendList.get(i))) {
                                    try {
                                        final int nextIndex = i;
                                        GameBoostActivity.checkGameBoost(activity,
                                                new GameBoostCallback() {
                                                    @Override
                                                    public final void shouldShowGameBoost(
                                                            boolean isShow, List packageList) {
                                                        GameBoostInfo gameBoostInfo = new GameBoostInfo();
                                                        gameBoostInfo.setIsShow(isShow);
                                                        gameBoostInfo.setPackageList(packageList);
                                                        gameBoostInfo.setIndex(nextIndex);
                                                        Message msg = Message.obtain();
                                                        msg.what = 3;
                                                        msg.obj = gameBoostInfo;
                                                        activity.handler.sendMessage(msg);
                                                    }
                                                });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                } else if (similar_pictures.equals(activity.recommendList.get(i))) {
                                    CardItem card = activity.createSimilarPicCard();
                                    if (card != null) {
                                        activity.replaceOrAddCard(card, 9);
                                        activity.adapter.notifyDataSetChanged();
                                        activity.reportResultShow(similar_pictures);
                                        return;
                                    }
                                } else if (system_cache.equals(activity.recommendList.get(i))) {
                                    CardItem sysCache = activity.createSystemCacheCard();
                                    if (sysCache != null) {
                                        activity.replaceOrAddCard(sysCache, 10);
                                        activity.adapter.notifyDataSetChanged();
                                        activity.reportResultShow(system_cache);
                                        return;
                                    }
                                }
                            }
                        }
                        break;
                    // Game boost result. When the check says to show it, the card (id 6) carries
                    // the package list for the click handler; otherwise the scan resumes after the
                    // game_boost index.
                    case 3:
                        GameBoostInfo boostInfo = (GameBoostInfo) msg.obj;
                        if (boostInfo.isShow()) {
                            CardItem card = new CardItem();
                            card.setTitle(activity.getResources().getString(R.string.game_card_title));
                            card.setDescription(activity.getResources().getString(R.string.game_card_description));
                            card.setDrawableId(R.drawable.game);
                            card.setId(6);
                            card.setGameboosList(boostInfo.getPackageList());
                            activity.replaceOrAddCard(card, 6);
                            activity.adapter.notifyDataSetChanged();
                            activity.reportResultShow(game_boost);
                        } else if (activity.recommendList != null) {
                            for (int i = boostInfo.getIndex() + 1;
                                 i < activity.recommendList.size(); i++) {
                                if (internal_applock.equals(activity.recommendList.get(i))) {
                                    final int nextIndex = i;
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            AppListAdapter appListAdapter = new AppListAdapter(
                                                    activity.getApplicationContext(), -1);
                                            activity.importantApps = appListAdapter.getImportanceApp();
                                            Message msg = Message.obtain();
                                            msg.what = 4;
                                            msg.obj = nextIndex;
                                            activity.handler.sendMessage(msg);
                                        }
                                    });
                                    return;
                                } else if (app_manager.equals(activity.recommendList.get(i))) {
                                    CardItem card = activity.createAppManagerCard();
                                    activity.replaceOrAddCard(card, 3);
                                    activity.adapter.notifyDataSetChanged();
                                    activity.reportResultShow(app_manager);
                                    return;
                                } else if (system_cache.equals(activity.recommendList.get(i))) {
                                    CardItem sysCache = activity.createSystemCacheCard();
                                    if (sysCache != null) {
                                        activity.replaceOrAddCard(sysCache, 10);
                                        activity.adapter.notifyDataSetChanged();
                                        activity.reportResultShow(system_cache);
                                        return;
                                    }
                                } else if (similar_pictures.equals(activity.recommendList.get(i))) {
                                    CardItem card = activity.createSimilarPicCard();
                                    if (card != null) {
                                        activity.replaceOrAddCard(card, 9);
                                        activity.adapter.notifyDataSetChanged();
                                        activity.reportResultShow(similar_pictures);
                                        return;
                                    }
                                } else if (boost_charge.equals(activity.recommendList.get(i))) {
                                    activity.boostChargeCard = activity.createBoostChargeCard();
                                    if (activity.boostChargeCard != null) {
                                        if (activity.cards != null) {
                                            activity.cards.add(0, activity.boostChargeCard);
                                        }
                                        activity.adapter.notifyDataSetChanged();
                                        activity.reportResultShow(boost_charge);
                                        return;
                                    }
                                } else if (gp_review.equals(activity.recommendList.get(i))) {
                                    CardItem card = activity.createRateCard();
                                    if (card != null) {
                                        if (activity.cards != null) {
                                            activity.cards.add(0, card);
                                        }
                                        activity.adapter.notifyDataSetChanged();
                                        activity.reportResultShow(gp_review);
                                        return;
                                    }
                                } else if (power_boost.equals(activity.recommendList.get(i))) {
                                    final int nextIndex = i;
                                    // Same background power boost query as in showRecommendCards,
                                    // with the index of this list position.
                                    new Thread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (PowerBoostActivity.isSupport()) {
                                                activity.powerBoostApps = PowerBoostActivity
                                                        .willAutostartAppInfos(
                                                                activity.getApplicationContext(), 1);

                                                activity.powerBoostPackages = new String[activity.powerBoostApps
                                                        .size()];
                                                for (int i = 0; i < activity.powerBoostApps.size(); i++) {
                                                    activity.powerBoostPackages[i] = ((PowerBoostActivity.AppInfo) activity.powerBoostApps.get(i)).packageName;

                                                }

                                                Message msg = Message.obtain();
                                                msg.what = 2;
                                                msg.obj = nextIndex;
                                                activity.handler.sendMessage(msg);
                                            } else {
                                                activity.powerBoostApps = null;
                                                Message msg = Message.obtain();
                                                msg.what = 2;
                                                msg.obj = nextIndex;
                                                activity.handler.sendMessage(msg);
                                            }

                                        }
                                    }).start();
                                    return;
                                }
                            }
                        }
                        break;
                    // App lock result. createAppLockCard reads importantApps, which the posted
                    // runnable filled just before sending this message.
                    case 4:
                        int appLockIndex = (Integer) msg.obj;
                        try {
                            CardItem appLockCard = activity.createAppLockCard();
                            if (appLockCard != null) {
                                activity.replaceOrAddCard(appLockCard, 7);
                                activity.adapter.notifyDataSetChanged();
                                activity.reportResultShow(internal_applock);
                            } else if (activity.recommendList != null) {
                                // When no lock card is built, the remaining keys after the applock
                                // index are tried, in the same way.
                                for (int i = appLockIndex + 1; i < activity.recommendList.size(); i++) {
                                    if (app_manager.equals(activity.recommendList.get(i))) {
                                        CardItem card = activity.createAppManagerCard();
                                        activity.replaceOrAddCard(card, 3);
                                        activity.adapter.notifyDataSetChanged();
                                        activity.reportResultShow(app_manager);
                                        return;
                                    } else if (similar_pictures.equals(activity.recommendList.get(i))) {
                                        CardItem card = activity.createSimilarPicCard();
                                        if (card != null) {
                                            activity.replaceOrAddCard(card, 9);
                                            activity.adapter.notifyDataSetChanged();
                                            activity.reportResultShow(similar_pictures);
                                            return;
                                        }
                                    } else if (system_cache.equals(activity.recommendList.get(i))) {
                                        CardItem sysCache = activity.createSystemCacheCard();
                                        if (sysCache != null) {
                                            activity.replaceOrAddCard(sysCache, 10);
                                            activity.adapter.notifyDataSetChanged();
                                            activity.reportResultShow(system_cache);
                                            return;
                                        }
                                    } else if (boost_charge.equals(activity.recommendList.get(i))) {
                                        activity.boostChargeCard = activity.createBoostChargeCard();
                                        if (activity.boostChargeCard != null) {
                                            if (activity.cards != null) {
                                                activity.cards.add(0, activity.boostChargeCard);
                                            }
                                            activity.adapter.notifyDataSetChanged();
                                            activity.reportResultShow(boost_charge);
                                            return;
                                        }
                                    } else if (gp_review.equals(activity.recommendList.get(i))) {
                                        CardItem card = activity.createRateCard();
                                        if (card != null) {
                                            if (activity.cards != null) {
                                                activity.cards.add(0, card);
                                            }
                                            activity.adapter.notifyDataSetChanged();
                                            activity.reportResultShow(gp_review);
                                            return;
                                        }
                                    } else if (power_boost.equals(activity.recommendList.get(i))) {
                                        final int nextIndex = i;
                                        new Thread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (PowerBoostActivity
                                                        .isSupport()) {
                                                    activity.powerBoostApps = PowerBoostActivity
                                                            .willAutostartAppInfos(
                                                                    activity.getApplicationContext(), 1);

                                                    activity.powerBoostPackages = new String[activity.powerBoostApps
                                                            .size()];
                                                    for (int i = 0; i < activity.powerBoostApps.size(); i++) {
                                                        activity.powerBoostPackages[i] = ((PowerBoostActivity.AppInfo) activity.powerBoostApps.get(i)).packageName;

                                                    }

                                                    Message msg = Message
                                                            .obtain();
                                                    msg.what = 2;
                                                    msg.obj = nextIndex;
                                                    activity.handler
                                                            .sendMessage(msg);
                                                } else {
                                                    activity.powerBoostApps = null;
                                                    Message msg = Message
                                                            .obtain();
                                                    msg.what = 2;
                                                    msg.obj = nextIndex;
                                                    activity.handler
                                                            .sendMessage(msg);
                                                }

                                            }
                                        }).start();
                                        return;
                                    } else if (game_boost.equals(activity.recommendList.get(i))) {
                                        try {
                                            final int nextIndex = i;
                                            GameBoostActivity.checkGameBoost(
                                                    activity, new GameBoostCallback() {
                                                        @Override
                                                        public final void shouldShowGameBoost(
                                                                boolean isShow, List packageList) {
                                                            GameBoostInfo gameBoostInfo = new GameBoostInfo();
                                                            gameBoostInfo.setIsShow(isShow);
                                                            gameBoostInfo.setPackageList(packageList);
                                                            gameBoostInfo.setIndex(nextIndex);
                                                            Message msg = Message.obtain();
                                                            msg.what = 3;
                                                            msg.obj = gameBoostInfo;
                                                            activity.handler.sendMessage(msg);
                                                        }
                                                    });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                        break;
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Every known mode writes the formatted size into both size views; modes 6 and 7 also set the
     * "cleaned" description, which mode 5 gets from onCreate.
     */
    private void showCleanedSize(final long size) {
        switch (resultMode) {
            case 5:
                query.id(R.id.current_clean_size).text(
                        SizeFormatter.valueToDiskSize(size));
                query.id(R.id.txt_clean_result).text(
                        SizeFormatter.valueToDiskSize(size));
                break;
            case 6:
                query.id(R.id.current_description).text(
                        getResources().getString(R.string.cleaned));
                query.id(R.id.current_clean_size).text(
                        SizeFormatter.valueToDiskSize(size));
                query.id(R.id.txt_clean_result).text(
                        SizeFormatter.valueToDiskSize(size));
                break;
            case 7:
                query.id(R.id.current_description).text(
                        getResources().getString(R.string.cleaned));
                query.id(R.id.current_clean_size).text(
                        SizeFormatter.valueToDiskSize(size));
                query.id(R.id.txt_clean_result).text(
                        SizeFormatter.valueToDiskSize(size));
                break;
        }
    }

    /**
     * Replaces the first card with the same id at that card's position, or else inserts the new
     * card at the top. For example, with [A(id 1)], adding an id 4 card gives [B, A], and adding
     * id 4 again replaces B at index 0. A null cards list is left alone.
     */
    private void replaceOrAddCard(CardItem c, int id) {
        try {
            boolean found = false;
            int index = 0;
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    if (((CardItem) cards.get(i)).getId() == id) {
                        found = true;
                        index = i;
                        break;
                    }
                }
                if (found) {
                    if (cards.size() > 0) {
                        try {
                            cards.remove(index);
                            cards.add(index, c);
                        } catch (Exception e) {
                            cards.add(0, c);
                        }
                    }
                } else {
                    cards.add(0, c);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reports a card click on a background thread. The click keys are "SIMILAR_PIC",
     * "APP_UNINSTALL" and "SYSTEM_CACHE", while impressions use the "_RESULT" names; any other
     * mode reports nothing.
     */
    final void reportResultClick(String name) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (resultMode == 5) {
                        resultCardTracker.clickResultCard(
                                "SIMILAR_PIC", name);
                    } else if (resultMode == 6) {
                        resultCardTracker.clickResultCard(
                                "APP_UNINSTALL", name);
                    } else if (resultMode == 7) {
                        resultCardTracker.clickResultCard(
                                "SYSTEM_CACHE", name);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Adds the mode's CPA card (id 1), if an ad is available, to the end of the list, then fetches
     * the recommendation list and starts the scan. Because recommendations are inserted at index
     * 0, the CPA card ends up last.
     */
    private void loadCardsForMode() {

        CardItem card = null;
        // Without a tracker, no CPA card is built here, and the tracker call below still runs.
        if (resultCardTracker != null) {
            String placement = null;
            switch (resultMode) {
                case 5:
                    placement = "SIMILAR_PICTURES_RESULT";
                    break;
                case 6:
                    placement = "APP_UNINSTALL_RESULT";
                    break;
                case 7:
                    placement = "SYSTEM_CACHE_RESULT";
                    break;
            }
            if (placement != null) {
                // The CPA lookup stores the placement in adPlacement, which the click and
                // impression calls to cpaAdManager reuse.
                switch (resultMode) {
                    case 5:
                        cpaAd = cpaAdManager.getAd("SIMILAR_PICTURES_RESULT");
                        adPlacement = "SIMILAR_PICTURES_RESULT";
                        break;
                    case 6:
                        cpaAd = cpaAdManager.getAd("APP_UNINSTALL_RESULT");
                        adPlacement = "APP_UNINSTALL_RESULT";
                        break;
                    case 7:
                        cpaAd = cpaAdManager.getAd("SYSTEM_CACHE_RESULT");
                        adPlacement = "SYSTEM_CACHE_RESULT";
                        break;
                    default:
                        cpaAd = null;
                        break;
                }
                if (cpaAd != null) {
                    card = cpaToResultCard(cpaAd);
                }
            }
            if (card != null) {
                card.setId(1);
            }
        }
        if (card != null) {
            cards.add(card);
            // The impression name is "cpa_" plus the ad's package name.
            reportResultShow("cpa_" + card.getPackageName());
        }
        adapter.notifyDataSetChanged();
        // The tracker picks the keys for this mode, with the "isAutostart" extra passed along; a
        // null or empty list leaves only the CPA card, if any.
        recommendList = resultCardTracker.getRecommendList(resultMode,
                isAutostart
        );
        if (recommendList != null && recommendList.size() > 0) {
            showRecommendCards(recommendList);
        }

    }

    /**
     * Offered only on Android 6.0 (API 23) and later, and only if the card was never clicked or
     * the last click was more than 48 hours (172800000 ms) ago.
     */
    private CardItem createSystemCacheCard() {
        CardItem card = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            long last_click_time = app
                    .getGlobalSettingPreference().getLong(
                            "click_system_cache_time", 0);
            boolean two_days = (last_click_time == 0 || (System
                    .currentTimeMillis()
                    - last_click_time > 48 * 60 * 60 * 1000));
            if (two_days) {
                card = new CardItem();
                card.setTitle(getResources().getString(
                        R.string.system_cache_card_title));
                card.setDescription(getResources().getString(
                        R.string.system_cache_card_des));
                card.setDrawableId(R.drawable.ic_sys_cache);
                card.setId(10);
            }
        }
        return card;
    }

    /**
     * Impression counterpart of reportResultClick. It runs on a background thread and swallows any
     * failure, so a tracker error never reaches the UI.
     */
    private void reportResultShow(String name) {
        try {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (resultMode == 5) {
                            resultCardTracker.showResultCard(
                                    "SIMILAR_PIC_RESULT", name);
                        } else if (resultMode == 6) {
                            resultCardTracker.showResultCard(
                                    "APP_UNINSTALL_RESULT", name);
                        } else if (resultMode == 7) {
                            resultCardTracker.showResultCard(
                                    "SYSTEM_CACHE_RESULT", name);
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    final void openUrl(String url) {
        if (url.startsWith("market://details")
                || url
                .startsWith("https://play.google.com/store/apps/details")) {
            if (!url.startsWith("market://details")) {
                url = url
                        .replace(
                                "https://play.google.com/store/apps/details",
                                "market://details");
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setClassName("com.android.vending",
                        "com.android.vending.AssetBrowserActivity");
                startActivity(intent);
            } catch (Exception ex) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil
                            .showToast(
                                    this,
                                    getResources().getString(
                                            R.string.no_market));
                }
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Written by the background power boost threads and read by handler message 2, which is sent
     * after the write.
     */
    private List powerBoostApps;
    String[] powerBoostPackages = null;
    /**
     * Keys matched against the entries of recommendList and also passed to reportResultShow and
     * reportResultClick as card names.
     */
    private static final String power_boost = "power_boost";
    private static final String internal_applock = "internal_applock";
    private static final String app_manager = "app_manager";
    private static final String similar_pictures = "similar_pictures";
    private static final String boost_charge = "boost_charge";
    private static final String gp_review = "gp_review";
    private static final String game_boost = "game_boost";
    private static final String system_cache = "system_cache";
    /**
     * Kept so the id 8 click handler can relabel the card that is already in the list.
     */
    CardItem boostChargeCard = null;

    /**
     * Returns a card only while smart lock is off and the battery package is not installed. Any
     * exception yields null, which lets the scan move on to the next key.
     */
    private CardItem createBoostChargeCard() {
        try {
            if (!SmartLockPrefs.getSmartLockStatusValue()
                    && !StorageInfo.isAppInstalled(getApplicationContext(),
                    "com.lionmobi.battery")) {

                CardItem card = new CardItem();
                card.setTitle(getResources().getString(
                        R.string.dialog_smart_charge_title));
                card.setDescription(getResources().getString(
                        R.string.dialog_smart_charge_tips));
                card.setDrawableId(R.drawable.ic_battery_info);
                String btn1Text = getResources().getString(R.string.enable);
                card.setDownloadBtnText(btn1Text);
                card.setId(8);
                return card;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * EvaluateChecker alone decides whether a rate card (id 2) is offered; null makes the scan
     * skip this key.
     */
    private CardItem createRateCard() {
        String grade_dialog_title,
                score_dialog_two;
        EvaluateChecker checker = new EvaluateChecker(
                SimilarResultActivity.this);
        CardItem card = null;
        if (checker.isShowEvaluate()) {
            card = new CardItem();

            grade_dialog_title = SimilarResultActivity.this.getResources()
                    .getString(R.string.grade_dialog_title);
            score_dialog_two = SimilarResultActivity.this.getResources()
                    .getString(R.string.score_dialog_two);

            card.setTitle(grade_dialog_title);
            card.setDescription(score_dialog_two);
            card.setDrawableId(R.drawable.gp);

            card.setId(2);
        }
        return card;
    }

    /**
     * Offered when the stored "similar_picture_total_size" is above zero and
     * "isShouldShowSimilarPictureCard" is true (or unset). No title is set; the formatted size
     * goes into the span text.
     */
    private CardItem createSimilarPicCard() {
        CardItem card = null;
        long currentPicByte = app.getGlobalSettingPreference()
                .getLong(
                        "similar_picture_total_size",
                        0);
        boolean contains = app.getGlobalSettingPreference()
                .getBoolean("isShouldShowSimilarPictureCard", true
                );

        if ((currentPicByte > 0) && contains) {
            card = new CardItem();
            card.setDescription(getResources().getString(
                    R.string.similar_card_des));
            String mleft = SizeFormatter
                    .valueToDiskSize(currentPicByte);

            card.setSpantext(mleft);
            card.setId(9);
        }
        return card;
    }

    /**
     * Always returns a card (id 3), so an app_manager key always ends the recommendation scan.
     */
    private CardItem createAppManagerCard() {
        CardItem card = new CardItem();
        card.setTitle(getResources().getString(R.string.app_manager));
        String des = getResources().getString(R.string.app_manager_des);
        card.setDescription(des);
        card.setDrawableId(R.drawable.apk_type);
        card.setId(3);
        return card;
    }

    /**
     * Offered only when no app-lock password is stored (null, empty or whitespace) and the
     * important-app list is non-empty; importantApps must already be set by the caller's runnable.
     */
    private CardItem createAppLockCard() {
        CardItem card = null;
        AppLockPreferences prefs = new AppLockPreferences(
                getApplicationContext());

        String passString = prefs.password;
        // The count is taken before the package installer entry is removed below, so it includes
        // that entry when it is present.
        int appsForLock = importantApps.size();
        PackageManager manager = SimilarResultActivity.this
                .getPackageManager();
        // The package installer is removed from the list but its icon may still be used
        AppItem removedItem = null;
        try {
            int i = 0;
            while (i < importantApps.size()) {
                AppItem appItem = (AppItem) importantApps
                        .get(i);
                if (appItem != null) {
                    if (appItem.packageName != null
                            && appItem.packageName
                            .equals("com.android.packageinstaller")) {
                        removedItem = appItem;
                        importantApps.remove(i);
                        break;
                    }
                }
                i++;
            }
        } catch (Exception e) {

        }
        if (((passString == null) || (("").equals(passString)) || ("")
                .equals(passString.trim())) && appsForLock > 0) {
            try {
                card = new CardItem();
                card.setTitle(getResources().getString(R.string.applock));
                card.setDescription(getResources().getString(
                        R.string.app_lock_des));
                card.setSpantext(String.valueOf(appsForLock));

                Drawable drawable = null;
                // The icon comes from the first remaining app, then the removed installer entry,
                // then the system default icon; any exception also falls back to the default.
                if (importantApps.size() > 0) {
                    drawable = ((AppItem) importantApps.get(0))
                            .getIcon(manager);
                } else if (removedItem != null) {
                    drawable = removedItem.getIcon(manager);
                }
                if (drawable == null) {
                    drawable = getResources().getDrawable(
                            android.R.drawable.sym_def_app_icon);
                }
                card.setDrawable(drawable);
            } catch (Exception e) {
                Drawable drawable = getResources().getDrawable(
                        android.R.drawable.sym_def_app_icon);
                card.setDrawable(drawable);
            }

            card.setId(7);
        }
        return card;
    }

    /**
     * Creates a new NativeAd each call, so FbAdListener ignores callbacks from the earlier one.
     * MediaCacheFlag.ALL has the SDK cache the ad's media before onAdLoaded.
     */
    private void loadFacebookAd() {
        try {
            // AdIdProvider.getFBPID receives the context, FACEBOOK_PID and 0, and its return value
            // is used as the placement id.
            facebookAd = new NativeAd(SimilarResultActivity.this,
                    AdIdProvider.getFBPID(getApplicationContext(), FACEBOOK_PID, 0));
            facebookAd.setAdListener(new FbAdListener());
            facebookAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        } catch (Exception e) {

        }
    }

}
