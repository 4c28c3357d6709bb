/*
 * Drives the main dashboard page: storage, RAM and temperature cards with colored usage bars, tap
 * targets that open the cleaning and boost screens, an app lock card and one native ad slot.
 * onActivityCreated binds views and click handlers and builds the ad network priority list. Each
 * onResume re-reads storage, RAM and temperature, starts a background check for the app lock card,
 * and in its finally block restarts the ad chain at the head of that list. EventBus events refresh
 * RAM and temperature between resumes. Ad failures advance adIndex and retry with the next
 * network.
 */
package com.bramerix.clean.deviceinfo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.ads.AdRequestFactory;
import com.bramerix.clean.activity.ApkManagerActivity;
import com.bramerix.clean.activity.CPUBoostActivity;
import com.bramerix.clean.activity.JunkClearActivity;
import com.bramerix.clean.activity.MainActivity;
import com.bramerix.clean.activity.PowerBoostActivity;
import com.bramerix.clean.activity.TaskActivity;
import com.bramerix.clean.manager.AdPriorityManager;
import com.bramerix.clean.locker.AppLockPreferences;
import com.bramerix.clean.locker.adapter.AppListAdapter;
import com.bramerix.clean.model.listener.ScrollViewListener;
import com.bramerix.clean.model.event.MainPageEvent;
import com.bramerix.clean.model.event.MemoryUsageEvent;
import com.bramerix.clean.model.event.TemperatureUpdateEvent;
import com.bramerix.clean.service.AppService;
import com.bramerix.clean.view.BatteryProgressBar;
import com.bramerix.clean.view.MyScrollView;
import com.bramerix.util.DpUtil;
import com.bramerix.util.SmartLockEvents;
import com.bramerix.util.SmartLockPrefs;
import com.bramerix.util.SmartLockSettings;
import com.bramerix.util.StorageInfo;
import com.bramerix.util.ads.AdIdProvider;
import com.bramerix.util.fontIcon.FontIconDrawable;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class MainPageFragment extends BaseFragment implements ScrollViewListener {
	private AQuery views;
	View rootView;
	private View cardLayout;
	private ApplicationEx app;
	TextView storagePercentText, ramPercentText;
	private TextView storageUsedText, ramUsedText, cpuCardTitle, cpuTempText;
	private ImageView cardIcon1, cardIcon2, cardIcon3, cpuIcon, cardIcon4, cardIcon5;
	private TextView cardTitle1, cardContent1, cardTitle2, cardContent2, cardTitle3, cardContent3, cardTitle5, cardContent5;
	BatteryProgressBar storageBar, ramBar;
	private MyScrollView scrollView;
	private View scrollBackView, junkDot;
	View scrollOverlay2;
	private FontIconDrawable cpuIconDrawable;
	/**
	 * Last computed storage and RAM percentages (0 to 100), later used as animation targets by
	 * startAllAnima; cpuTemp is the last chosen temperature, where 0 means no source gave a
	 * reading.
	 */
	private int storagePercent = 0, ramPercent = 0, cpuTemp;
	private String storageSizeText, ramSizeText;
	/**
	 * Read once from the host activity and cleared by the first onResume that animates, so the
	 * bars count up only once per fragment instance.
	 */
	boolean shouldAnimate;
	/**
	 * Scroll distance over which the two overlays cross-fade; stays 0 until measured by
	 * interfaceLoadingCompletedListener or by the first scroll.
	 */
	private int cardLayoutHeight;
	/**
	 * Receives the app lock result from the background thread started in onResume, so that thread
	 * never touches views itself.
	 */
	MessageHandler messageHandler=new MessageHandler(this);
	/**
	 * The status message hides the app lock row; the size message shows it and carries the app
	 * count in msg.obj.
	 */
	private static final int MESSAGE_APPLOCK_STATUS=1;
	private static final int MESSAGE_APPLOCKS_SIZE=0;
	private String[] powerBoostPackages = null;
	StorageInfo storageInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView=inflater.inflate(R.layout.fragment_newmainpage, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The guard avoids registering twice, which EventBus rejects for a subscriber that is
		// already registered.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		// The AQuery wrapper over the root is used below for click binding and for toggling the
		// rf5 row by id.
		views = new AQuery(rootView);
		app = (ApplicationEx)getActivity().getApplication();
		storageInfo = new StorageInfo(getActivity());

		cardLayout = rootView.findViewById(R.id.card_layout);
		scrollView = (MyScrollView)rootView.findViewById(R.id.sc);
		scrollBackView = rootView.findViewById(R.id.sc_back);
		storagePercentText = (TextView)rootView.findViewById(R.id.tv_storage_size);
		ramPercentText = (TextView)rootView.findViewById(R.id.tv_ram_size);
		storageBar = (BatteryProgressBar)rootView.findViewById(R.id.bar_storage);
		ramBar = (BatteryProgressBar)rootView.findViewById(R.id.bar_ram);
		storageUsedText = (TextView)rootView.findViewById(R.id.tv_storage_used_size);
		ramUsedText = (TextView)rootView.findViewById(R.id.tv_ram_used_size);
		cpuCardTitle = (TextView)rootView.findViewById(R.id.tv_cpu_card);
		cpuTempText = (TextView)rootView.findViewById(R.id.cpu_temp);
		junkDot = rootView.findViewById(R.id.dot);
		
		cpuIcon = (ImageView)rootView.findViewById(R.id.iv_cpu);
		cardIcon1 = (ImageView)rootView.findViewById(R.id.card_icon1);
		cardTitle1 = (TextView)rootView.findViewById(R.id.tv_card_title1);
		cardContent1 = (TextView)rootView.findViewById(R.id.tv_card_content1);
		cardIcon2 = (ImageView)rootView.findViewById(R.id.card_icon2);
		cardTitle2 = (TextView)rootView.findViewById(R.id.tv_card_title2);
		cardContent2 = (TextView)rootView.findViewById(R.id.tv_card_content2);
		cardIcon3 = (ImageView)rootView.findViewById(R.id.card_icon3);
		cardTitle3 = (TextView)rootView.findViewById(R.id.tv_card_title3);
		cardContent3 = (TextView)rootView.findViewById(R.id.tv_card_content3);
		cardIcon4 = (ImageView)rootView.findViewById(R.id.card_icon4);
		
		cardIcon5 = (ImageView)rootView.findViewById(R.id.card_icon5);
		cardTitle5 = (TextView)rootView.findViewById(R.id.tv_card_title5);
		cardContent5 = (TextView)rootView.findViewById(R.id.tv_card_content5);
		
		scrollOverlay2 = rootView.findViewById(R.id.sc_back2);
		// Scroll callbacks arrive in onScrollChanged, which fades scrollBackView in and
		// scrollOverlay2 out.
		scrollView.setScrollViewListener(this);
		
		// The storage card and card1 both open the junk cleaner; onJunkFiles tells them apart by
		// view id only to log different events.
		views.id(R.id.card_storage).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onJunkFiles(v);
			}
		});
		views.id(R.id.card_ram).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMemBoost(v);
			}
		});
		views.id(R.id.card_cpu).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTempCooler(v);
            }
        });
		

		views.id(R.id.card1).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onJunkFiles(v);
			}
		});
		
		views.id(R.id.card2).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMemBoost(v);
			}
		});
		views.id(R.id.card3).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPowerBoost(v);
			}
		});
		views.id(R.id.card4).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAppManager(v);
			}
		});
		views.id(R.id.card5).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onApplock(v);
			}
		});
		// The cast assumes the host is MainActivity and throws otherwise.
		shouldAnimate = ((MainActivity)getActivity()).isAnimator();
		// Starting state for the cross-fade: the back view is hidden and the overlay is opaque,
		// matching scroll position 0.
		scrollBackView.setAlpha(0f);
		// Both bars take raw percentages, so a maximum of 100 makes 63 mean 63 percent filled.
		storageBar.setMaxProgress(100f);
		ramBar.setMaxProgress(100f);
		scrollOverlay2.setAlpha(1f);
		// Kept in a field because updateTempColor recolors this drawable and reassigns it to
		// cpuIcon on every temperature update.
		cpuIconDrawable = FontIconDrawable.inflate(getActivity(), R.xml.font_icon07);
		FontIconDrawable d1 = FontIconDrawable.inflate(getActivity(), R.xml.font_icon01);
		cardIcon1.setImageDrawable(d1);
		FontIconDrawable d2 = FontIconDrawable.inflate(getActivity(), R.xml.font_icon02);
		cardIcon2.setImageDrawable(d2);
		FontIconDrawable d3 = FontIconDrawable.inflate(getActivity(), R.xml.font_icon08);
		// Only d3 and d4 are recolored; d1 and d2 keep the color they were inflated with.
		d3.setTextColor(getResources().getColor(R.color.main_pager_card_text_title_color));
		cardIcon3.setImageDrawable(d3);
		FontIconDrawable d4 = FontIconDrawable.inflate(getActivity(), R.xml.font_icon03);
		d4.setTextColor(getResources().getColor(R.color.main_pager_card_text_title_color));
		cardIcon4.setImageDrawable(d4);
		if(getActivity() != null) {
			try {
				// Any exception here leaves adPriorityList null, and the check below then fills in
				// a default.
				adPriorityList = AdPriorityManager.initInstance(getActivity().getApplicationContext(), (ApplicationEx)getActivity().getApplication()).getPriorityList(getActivity().getApplicationContext(), "MAIN_PAGE");
			} catch(Exception e) {
				e.printStackTrace();
			}
			// The default order tries Facebook first and AdMob second, so loadAd2 always has a
			// list to walk.
			if(adPriorityList == null || adPriorityList.size() == 0) {
				adPriorityList = new ArrayList();
				adPriorityList.add("facebook");
				adPriorityList.add("admob");
			}
		}
	}

	/**
	 * Only RAM is refreshed on this event; storage and temperature wait for the next resume.
	 */
	public void onEventMainThread(MainPageEvent e) {
		updateRamInfo();
	}

	public void onEventMainThread(TemperatureUpdateEvent e) {
		// A cached CPU reading wins; otherwise the system reading is taken and pushed to the
		// monitor with source flag 0.
		if (ApplicationEx.cpuTemperature > 0) {
			cpuTemp = ApplicationEx.cpuTemperature;
		} else {
			cpuTemp = SmartLockPrefs.getTempBySys(getActivity().getApplicationContext());
			if (AppService.temperatureMonitor != null) {
				AppService.temperatureMonitor.setGlobal_temp(cpuTemp, 0);
			}
		}
		// The title is chosen before the sensor fallback, so it reads CPU cooler only when a CPU
		// reading exists. Example: CPU 0 and sensor 38 gives the battery cooler title with 38℃
		// shown.
		cpuCardTitle.setText((cpuTemp > 0) ? R.string.cpu_cooler : R.string.battery_cooler);
		// The sensor fallback uses the cached sensor value if positive, otherwise reads it and
		// reports it to the monitor with source flag 1.
		if (cpuTemp == 0) {
			if (ApplicationEx.sensorTemperature > 0) {
				cpuTemp = ApplicationEx.sensorTemperature;
			} else {
				cpuTemp = SmartLockPrefs.getTemperatureSensor();
				if (AppService.temperatureMonitor != null) {
					AppService.temperatureMonitor.setGlobal_temp(cpuTemp, 1);
				}
			}
		}
		updateTempColor(cpuTemp);
		// The N/A color is set after updateTempColor so it overrides whatever that method chose
		// for a zero reading.
		if (cpuTemp == 0) {
			cpuTempText.setText("N/A");
			cpuTempText.setTextColor(getResources().getColor(R.color.text_disable_color));
		} else {
			// The Celsius text uses the raw value; otherwise the value goes through the converter
			// and gets a bare degree sign.
			if (app.isCelsius())
				cpuTempText.setText(cpuTemp + "℃");
			else
				cpuTempText.setText(SmartLockPrefs.temperatureConvert2Fahrenheit(cpuTemp)+"°");
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops bus events reaching a destroyed fragment, and clearing the handler
		// drops queued app lock messages.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		if(messageHandler!=null){
			messageHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The display event is logged only when the activity's current page index is 0.
		if(isMainPage()) {
			FlurryAgent.logEvent("首页展示");
		}
		// Any exception ends the refresh early, but the finally block still restarts the ad chain
		// on every resume.
		try {
			setStorageSize();
			updateRamInfo();
			
			// The same temperature resolution as the TemperatureUpdateEvent handler, plus a Flurry
			// rate event: type 3 for a sensor-based value, type 2 for a CPU value.
			if (ApplicationEx.cpuTemperature > 0) {
				cpuTemp = ApplicationEx.cpuTemperature;
			} else {
				cpuTemp = SmartLockPrefs.getTempBySys(getActivity().getApplicationContext());
				if (AppService.temperatureMonitor != null) {
					AppService.temperatureMonitor.setGlobal_temp(cpuTemp, 0);
				}
			}
			cpuCardTitle.setText((cpuTemp > 0) ? R.string.cpu_cooler : R.string.battery_cooler);
			if (cpuTemp == 0) {
				if (ApplicationEx.sensorTemperature > 0) {
					cpuTemp = ApplicationEx.sensorTemperature;
				} else {
					cpuTemp = SmartLockPrefs.getTemperatureSensor();
					if (AppService.temperatureMonitor != null) {
						AppService.temperatureMonitor.setGlobal_temp(cpuTemp, 1);
					}
				}
				// The reported value always carries a ℃ suffix, whatever unit the user chose.
				SmartLockEvents.countRateFlurry(app.getApplicationContext(), 3, cpuTemp + "℃");
			} else {
				SmartLockEvents.countRateFlurry(app.getApplicationContext(), 2, cpuTemp + "℃");
			}
			updateTempColor(cpuTemp);
			if (cpuTemp == 0) {
				cpuTempText.setText("N/A");
				cpuTempText.setTextColor(getResources().getColor(R.color.text_disable_color));
			} else {
				if (app.isCelsius())
					cpuTempText.setText(cpuTemp + "℃");
				else
					cpuTempText.setText(SmartLockPrefs.temperatureConvert2Fahrenheit(cpuTemp)+"°");
			}
			// The junk card's dot follows the isShowJunkCleanDot preference, which defaults to
			// hidden.
			boolean isShow = app.getGlobalSettingPreference().getBoolean("isShowJunkCleanDot",false);
			if(isShow){
				junkDot.setVisibility(View.VISIBLE);
			}else{
				junkDot.setVisibility(View.GONE);
			}
			// The app lock row is considered only after the user has opened the app manager once
			// (onAppManager sets this flag); before that it is hidden.
			boolean isNotFirstTime = ApplicationEx.getInstance().getGlobalSettingPreference().getBoolean("mainpage_click_appmanager",false);
			if(isNotFirstTime){
				// The app list work runs off the main thread; its outcome is sent to
				// messageHandler, which updates the row.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(getActivity()!=null && !getActivity().isFinishing()) {
							try {
								importantApps = new AppListAdapter(getActivity().getApplicationContext(), -1).getImportanceApp();
								AppLockPreferences lockPreferences = new AppLockPreferences(getActivity().getApplicationContext());
								String packageName = lockPreferences.appPackageName;
								// No saved lock package (null, empty or whitespace) plus at least
								// one important app shows the row with the count. Example: no
								// package and 5 apps sends the size message with obj 5. Anything
								// else hides the row.
								if (packageName == null || "".equals(packageName) || "".equals(packageName.trim())) {
									if (importantApps != null && importantApps.size() > 0) {
										Message msg = Message.obtain();
										msg.what=MESSAGE_APPLOCKS_SIZE;
										msg.obj=importantApps.size();
										messageHandler.sendMessage(msg);
									} else {
										Message msg = Message.obtain();
										msg.what = MESSAGE_APPLOCK_STATUS;
										messageHandler.sendMessage(msg);
									}
								} else {
									Message msg = Message.obtain();
									msg.what = MESSAGE_APPLOCK_STATUS;
									messageHandler.sendMessage(msg);
								}
							}catch (Exception e){

							}
						}
					}
				}).start();
			}else{
				views.id(R.id.rf5).visibility(View.GONE);
			}
			// The flag is cleared before posting so a later resume does not animate again; the 50
			// ms delay lets the resume finish first.
			if (shouldAnimate) {
				shouldAnimate = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						startAllAnima();
					}
				}, 50);
			}
		} catch (Exception e) {
			return;
		}finally {
			// Resets adIndex to 0 and calls loadAd2, so every resume starts from the first network
			// in the list.
			resetAdIndex();
		}
	}

	/**
	 * Written by the background thread in onResume.
	 */
	ArrayList importantApps;
	LinearLayout nativeAdContainer;
	private RelativeLayout facebookAdView;
	private NativeAd facebookAd;
	/**
	 * Time of the last Facebook request; 0 at first, so the first request always passes the 60
	 * second throttle.
	 */
	private long lastFacebookLoad;
	private AdChoicesView adChoicesView;

	private List adPriorityList;
	/**
	 * Position in adPriorityList currently being tried; error callbacks increment it and call
	 * loadAd2 again, and resetAdIndex sets it back to 0.
	 */
	int adIndex;

	// Loads the ad network at the given position of the priority list; a failed load moves on to the next one.
	final void loadAd2(int position){
		try{
			// Past the end of the list the chain stops, so repeated failures try each entry at
			// most once per reset.
			if(position >= adPriorityList.size()){
				return;
			}
			// If the entry cannot be read as a String, it is treated as Facebook.
			String adId = "facebook";
			try{
				adId = (String)adPriorityList.get(position);
			}catch (Exception e){
				
			}
			if("facebook".equalsIgnoreCase(adId)) {
				// Facebook is requested at most once per 60 seconds. A call inside that window
				// returns without loading and without advancing adIndex. Example: a resume 30
				// seconds after the last request does nothing.
				if (System.currentTimeMillis() - lastFacebookLoad > 60*1000) {
					prepareFacebookContainer();
					loadFacebookAd();
					lastFacebookLoad = System.currentTimeMillis();
				}
			}
			else if("admob".equalsIgnoreCase(adId)) {
				// AdMob is throttled to once per 120 seconds.
				if (System.currentTimeMillis() - lastAdmobLoad > 60*1000*2) {
					// Both app install and content formats are registered, and whichever arrives
					// fills the same admob container.
					AdLoader.Builder builder = new AdLoader.Builder(getActivity(), AdIdProvider.getAdmobID(getActivity().getApplicationContext(),"ca-app-pub-0000000000000000/0000000000",0));
					builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
						@Override
						public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
							// The ad is dropped if the fragment has lost its activity or the
							// activity is finishing.
							if(appInstallAd!=null && getActivity() != null && !getActivity().isFinishing()) {
								admobAdContainer = (FrameLayout) rootView.findViewById(R.id.layout_native_admob);
								NativeAppInstallAdView adView = (NativeAppInstallAdView) getActivity().getLayoutInflater().inflate(R.layout.admob_main_pager_native_ad_install, null);

								// Register the asset views.
								adView.setHeadlineView(adView.findViewById(R.id.nativeAdTitle));
								adView.setBodyView(adView.findViewById(R.id.nativeAdBody));
								adView.setCallToActionView(adView.findViewById(R.id.nativeAdCallToAction));
								adView.setImageView(adView.findViewById(R.id.adcontent_image));
								adView.setIconView(adView.findViewById(R.id.nativeAdIcon));

								((TextView)adView.getHeadlineView()).setText(appInstallAd.getHeadline());
								((TextView)adView.getBodyView()).setText(appInstallAd.getBody());
								((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
								((ImageView)adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
								List<com.google.android.gms.ads.formats.NativeAd.Image> images = appInstallAd.getImages();
								if(images.size()>0){
									((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
								}
								// Assign native ad object to the native view.
								adView.setNativeAd(appInstallAd);
								admobAdContainer.removeAllViews();
								admobAdContainer.addView(adView);
								// A visible Facebook container takes precedence: the AdMob view is
								// added but kept hidden. Otherwise it is shown and the overlay is
								// removed.
								if(nativeAdContainer!=null && nativeAdContainer.getVisibility()==View.VISIBLE){
									admobAdContainer.setVisibility(View.GONE);
								}else{
									admobAdContainer.setVisibility(View.VISIBLE);
									scrollOverlay2.setVisibility(View.GONE);
								}
							}
						}
					});
					// Same flow for content ads, except that headline and body go through
					// Html.fromHtml and the logo is hidden when absent.
					builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
						@Override
						public void onContentAdLoaded(final NativeContentAd appContentAd) {
							if(appContentAd!=null && getActivity() != null && !getActivity().isFinishing()) {
									admobAdContainer = (FrameLayout) rootView.findViewById(R.id.layout_native_admob);
									NativeContentAdView adView = (NativeContentAdView) getActivity().getLayoutInflater().inflate(R.layout.admob_main_pager_native_ad, null);
									// Register the asset views.
									adView.setHeadlineView(adView.findViewById(R.id.nativeAdTitle));
									adView.setImageView(adView.findViewById(R.id.adcontent_image));
									adView.setBodyView(adView.findViewById(R.id.nativeAdBody));
									adView.setCallToActionView(adView.findViewById(R.id.nativeAdCallToAction));
									adView.setLogoView(adView.findViewById(R.id.nativeAdIcon));

									((TextView)adView.getHeadlineView()).setText(Html.fromHtml(String.valueOf(appContentAd.getHeadline())));
									((TextView)adView.getBodyView()).setText(Html.fromHtml(String.valueOf(appContentAd.getBody())));
									((TextView) adView.getCallToActionView()).setText(appContentAd.getCallToAction());
									com.google.android.gms.ads.formats.NativeAd.Image logo = appContentAd.getLogo();
									if (logo == null) {
										adView.getLogoView().setVisibility(View.GONE);
									} else {
										((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
										adView.getLogoView().setVisibility(View.VISIBLE);
									}
									List<com.google.android.gms.ads.formats.NativeAd.Image> images = appContentAd.getImages();
									if(images.size()>0){
										((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
									}
									// Assign native ad object to the native view.
									adView.setNativeAd(appContentAd);
									admobAdContainer.removeAllViews();
									admobAdContainer.addView(adView);
									if(nativeAdContainer!=null && nativeAdContainer.getVisibility()==View.VISIBLE){
										admobAdContainer.setVisibility(View.GONE);
									}else{
										admobAdContainer.setVisibility(View.VISIBLE);
										scrollOverlay2.setVisibility(View.GONE);
									}
							}
						}
					});
					// A failed AdMob load advances to the next network, unless the activity is
					// gone.
					AdLoader admobAdloader = builder.withAdListener(new com.google.android.gms.ads.AdListener(){
						@Override
						public void onAdFailedToLoad(int errorCode) {
							if(getActivity() != null && !getActivity().isFinishing()) {
								adIndex++;
								loadAd2(adIndex);
							}
						}
					}).build();
					admobAdloader.loadAd(AdRequestFactory.getAdRequestBuilder().build());
					// The timestamp is set when the request is sent, not on success, so a failed
					// request also blocks AdMob for the next two minutes.
					lastAdmobLoad = System.currentTimeMillis();
				}
			}else if("none".equalsIgnoreCase(adId)) {
				// A none entry hides both ad containers and ends the chain without loading
				// anything.
				if (nativeAdContainer != null) {
					nativeAdContainer.setVisibility(View.GONE);
				}
				if (admobAdContainer != null) {
					admobAdContainer.setVisibility(View.GONE);
				}
			} else {
				// Any unrecognized network name falls back to Facebook with the same 60 second
				// throttle.
				if (System.currentTimeMillis() - lastFacebookLoad > 60*1000) {
					prepareFacebookContainer();
					loadFacebookAd();
					lastFacebookLoad = System.currentTimeMillis();
				}
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * Returns false if the host is not a MainActivity or the cast throws for any other reason.
	 */
	private boolean isMainPage() {
		try {
			return ((MainActivity)getActivity()).getIndex() == 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A fresh ad view is inflated before every Facebook request; onAdLoaded fills that view and
	 * puts it into nativeAdContainer.
	 */
	private void prepareFacebookContainer() {
		try {
			nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.nativeAdContainer);
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater != null) {
				facebookAdView = (RelativeLayout) inflater.inflate(R.layout.facebook_main_pager_native_ads, null);
			}
		} catch (Exception e) {
		
		}
	}
	
	private void resetAdIndex() {
		// Restarts the chain at the top of the priority list.
		adIndex = 0;
		loadAd2(adIndex);
	}
	
	FrameLayout admobAdContainer;
	private long lastAdmobLoad = 0;
	/**
	 * MediaCacheFlag.ALL asks the SDK to pre-cache the ad's media before reporting it as loaded.
	 */
	private void loadFacebookAd() {
		try {
			facebookAd = new NativeAd(getActivity(), AdIdProvider.getFBPID(getActivity().getApplicationContext(),"YOUR_FACEBOOK_PLACEMENT_ID",0));
			facebookAd.setAdListener(new FacebookAdListener());
			facebookAd.loadAd(NativeAd.MediaCacheFlag.ALL);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Handles Facebook native ad callbacks: success shows the ad and hides AdMob, and an error
	 * moves the chain to the next network.
	 */
	final class FacebookAdListener implements AdListener {

		@Override
		public void onAdLoaded(Ad ad) {
			try {
				// Comparing with the current facebookAd ignores callbacks from ad objects replaced
				// by a later load.
				if (facebookAd != null && facebookAd == ad && nativeAdContainer != null && !getActivity().isFinishing()) {
					nativeAdContainer.setVisibility(View.VISIBLE);
					scrollOverlay2.setVisibility(View.GONE);
					// A Facebook ad takes the slot over from AdMob, hiding its container.
					if (admobAdContainer != null) {
						admobAdContainer.setVisibility(View.GONE);
					}
					// The earlier registration is released before inflateAd registers the same ad
					// on the new view.
					facebookAd.unregisterView();
					inflateAd(facebookAd, facebookAdView);
					facebookAd.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								v.getId();
							}
							return false;
						}
					});
				}
			} catch (Exception e) {
			
			}
		}

		@Override
		public void onError(Ad ad, AdError error) {
			try {
				if(getActivity() != null && !getActivity().isFinishing()){
					// A Facebook error advances the shared adIndex, just as the AdMob failure
					// listener does.
					adIndex++;
					loadAd2(adIndex);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onAdClicked(Ad ad) {
		
		}
	}
	
	/**
	 * Called once the cards are laid out; their measured height is both the scroll end and the
	 * fade distance.
	 */
	public void interfaceLoadingCompletedListener() {
		if (cardLayout != null && scrollView != null) {
			cardLayoutHeight = cardLayout.getHeight();
			scrollView.setEndY(cardLayoutHeight);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void addTouchViews() {
	}
	@Override
	public void removeTouchViews() {
	}

	/**
	 * Fills the Facebook ad view with text, icon, media and the AdChoices badge, then makes it the
	 * only child of nativeAdContainer.
	 */
	public void inflateAd(final NativeAd nativeAd, View adView) {
		TextView nativeAdTitle = (TextView)adView.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView)adView.findViewById(R.id.nativeAdBody);
		MediaView nativeAdMedia = (MediaView)adView.findViewById(R.id.nativeAdMedia);
		Button nativeAdCallToAction = (Button)adView.findViewById(R.id.nativeAdCallToAction);
		FrameLayout layout_fb_image = (FrameLayout)adView.findViewById(R.id.layout_fb_image);
		ImageView nativeAdIcon = (ImageView)adView.findViewById(R.id.nativeAdIcon);
		// Setting the Text
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdBody.setText(nativeAd.getAdBody());

		// Downloading and setting the ad icon.
		final NativeAd.Image adIcon = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

		// Size the media view from the cover image, at most a third of the screen height.
		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		int width = adCoverImage.getWidth();
		int height = adCoverImage.getHeight();
		Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int maxWidth = metrics.widthPixels - DpUtil.dpToPx(getActivity(), 16);
		int maxHeight = metrics.heightPixels;
		int desiredWidth = maxWidth;
		// The media height keeps the cover's aspect ratio at full width and is capped at a third
		// of the screen. Example: a 1200x628 cover on a 1080x1920 screen at density 3 gives width
		// 1080-48=1032, height 1032/1200*628=540, cap 640, so 540.
		int desiredHeight = (int)((double)desiredWidth / width * height);
		desiredHeight = Math.min(desiredHeight, maxHeight/3);
		nativeAdMedia.setLayoutParams(new FrameLayout.LayoutParams(desiredWidth, desiredHeight));
		nativeAdMedia.setNativeAd(nativeAd);

		// Add adChoicesView
		if(adChoicesView == null) {
			adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DpUtil.dpToPx(getActivity(), 24), DpUtil.dpToPx(getActivity(), 24));
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			layout_fb_image.addView(adChoicesView, params);
		}

		// Register the ad view for interaction, then show it in the container
		nativeAd.registerViewForInteraction(adView);
		// removeAllViews keeps just one ad view in the container after repeated loads.
		nativeAdContainer.removeAllViews();
		nativeAdContainer.addView(adView);
	}

	private void updateRamInfo() {
		// Used is total minus available, rounded to a whole percent. Example: 4096 total and 1536
		// available gives 2560/4096 = 62.5, rounded to 63.
		ramPercent = (int) Math.round((float) (SmartLockSettings.getTotalMemory() - SmartLockSettings.getAvailMemory(getActivity().getApplicationContext())) / SmartLockSettings.getTotalMemory() * 1.0 * 100.0);
		SmartLockEvents.countRateFlurry(app.getApplicationContext(), 1, ramPercent + "%");
		String ramUsedSizeString = storageInfo.getSizeString(SmartLockSettings.getTotalMemory()
				- SmartLockSettings.getAvailMemory(getActivity().getApplicationContext()));
		ramSizeText = storageInfo.getSizeString(SmartLockSettings.getTotalMemory());
		ramPercentText.setText(ramPercent + "%");

		// Other subscribers receive used and total memory directly, independent of the percent
		// shown here.
		EventBus.getDefault().post(new MemoryUsageEvent(SmartLockSettings.getTotalMemory()
				- SmartLockSettings.getAvailMemory(getActivity().getApplicationContext()),
				SmartLockSettings.getTotalMemory()));

		int ramColor;
		// RAM thresholds: below 60 is normal, 60 to 79 is warning orange, 80 and above is danger
		// red. Example: 63 is warning.
		if (ramPercent < 60) {
			ramUsedText.setText(Html.fromHtml(getString(R.string.used_size_text_normal, ramUsedSizeString, ramSizeText)));
			ramColor = getResources().getColor(R.color.main_pager_card_btn_color);
		} else if (ramPercent < 80) {
			ramUsedText.setText(Html.fromHtml(getString(R.string.used_size_text_warning, ramUsedSizeString, ramSizeText)));
			ramColor = getResources().getColor(R.color.warning_orange_color);
		} else {
			ramUsedText.setText(Html.fromHtml(getString(R.string.used_size_text_danger, ramUsedSizeString, ramSizeText)));
			ramColor = getResources().getColor(R.color.danger_red_color);
		}
		ramPercentText.setTextColor(ramColor);
		ramBar.setProgressColor(ramColor);
		ramBar.setProgress(ramPercent);

	}

	public void setStorageSize() {
		storageInfo.setTotalAndUsedSize();
		long total = storageInfo.totalSize;
		long used = storageInfo.usedSize;
		// Clamping keeps the percent at or below 100 when the reported used size exceeds the
		// total.
		if (used > total) {
			used = total;
		}
		// Example: 27 used of 32 total is 84.375, rounded to 84.
		storagePercent = (int) Math.round(1d * used / total * 100);
		SmartLockEvents.countRateFlurry(app.getApplicationContext(), 0, storagePercent + "%");
		String storageUsedSizeString = storageInfo.getSizeString(used);
		storageSizeText = storageInfo.getSizeString(total);
		storagePercentText.setText(getResources().getString(R.string.percent_sign, String.valueOf(storagePercent)));
		int storageColor;
		// Storage uses higher thresholds than RAM: below 80 is normal, 80 to 89 is warning, 90 and
		// above is danger.
		if (storagePercent < 80) {
			storageUsedText.setText(Html.fromHtml(getString(R.string.used_size_text_normal, storageUsedSizeString, storageSizeText)));
			storageColor = getResources().getColor(R.color.main_pager_card_btn_color);
		} else if (storagePercent < 90) {
			storageUsedText.setText(Html.fromHtml(getString(R.string.used_size_text_warning, storageUsedSizeString, storageSizeText)));
			storageColor = getResources().getColor(R.color.warning_orange_color);
		} else {
			storageUsedText.setText(Html.fromHtml(getString(R.string.used_size_text_danger, storageUsedSizeString, storageSizeText)));
			storageColor = getResources().getColor(R.color.danger_red_color);
		}
		storagePercentText.setTextColor(storageColor);
		storageBar.setProgressColor(storageColor);
		storageBar.setProgress(storagePercent);
	}

	@Override
	public void onScrollChanged(MyScrollView sc, int x, int y, int oldX, int oldY) {
		// Measures the card layout lazily if the completion callback has not run yet.
		if (cardLayoutHeight == 0 && cardLayout != null) {
			cardLayoutHeight = cardLayout.getHeight();
		}
		// Fade progress is the scroll offset over the card height. Example: y 150 and height 300
		// gives 0.5, so both layers are half transparent.
		float alpha = (float) y / cardLayoutHeight;
		scrollBackView.setAlpha(alpha);
		scrollOverlay2.setAlpha(1f - alpha);
	}

	/**
	 * Only the logged event differs between the storage card and card1; both open the same screen.
	 */
	public void onJunkFiles(View v) {
		if (v.getId() == R.id.card_storage) {
			FlurryAgent.logEvent("JunkFiles1");
		} else {
			FlurryAgent.logEvent("JunkFiles2");
		}
		startActivity(new Intent(getContext(), JunkClearActivity.class));
	}

	public void onTempCooler(View v) {
		// Source 0 means a cached CPU reading exists; otherwise the sensor value is used.
		if (ApplicationEx.cpuTemperature > 0) {
			startCpuBoost(0);
		} else {
			startCpuBoost(1);
		}
		FlurryAgent.logEvent("首页点击CPU温度圆圈");
	}

	private void startCpuBoost(int usePackage) {
		int temp = usePackage == 0 ? ApplicationEx.cpuTemperature : ApplicationEx.sensorTemperature;
		// Readings at or above the temp_value preference (default
		// ApplicationEx.defaultTempThreshold) open with from=1, lower ones with from=2; click is 1
		// for CPU and 2 for sensor. Example: 62 against 60 gives from 1, click 1.
		if (temp >= Integer.valueOf(app.getGlobalSettingPreference().getString("temp_value", String.valueOf(ApplicationEx.defaultTempThreshold)))) {
			FlurryAgent.logEvent("CpuBoostFromDevice");
			Intent intent = new Intent(getActivity(), CPUBoostActivity.class);
			intent.putExtra("from", 1);
			if (usePackage == 0) {
				intent.putExtra("click", 1);
			} else {
				intent.putExtra("click", 2);
			}
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), CPUBoostActivity.class);
			intent.putExtra("from", 2);
			if (usePackage == 0) {
				intent.putExtra("click", 1);
			} else {
				intent.putExtra("click", 2);
			}
			startActivity(intent);
		}
	}

	public void onMemBoost(View v) {
		if (v.getId() == R.id.card_ram) {
			FlurryAgent.logEvent("MemBoost1");
		} else {
			FlurryAgent.logEvent("MemBoost2");
		}
		startActivity(new Intent(getContext(), TaskActivity.class));
	}

	public void onPowerBoost(View v) {
		// Returns before logging when power boost is unsupported, so the card tap does nothing.
		if (!PowerBoostActivity.isSupport()) {
			return;
		}
		FlurryAgent.logEvent("MainPage-PowerBoost");
		PowerBoostActivity.start(getActivity(), powerBoostPackages);
	}

	public void onApplock(View v) {
		try {
			FlurryAgent.logEvent("MainPage-PowerLock");
			Intent intent = new Intent(getActivity(), ApkManagerActivity.class);
			// Opens the app manager screen at index 2, while onAppManager opens it without an
			// index.
			intent.putExtra("index", 2);
			startActivity(intent);
		} catch (Exception e) {
			
		}
	}

	public void onAppManager(View v) {
		// Setting this flag makes the next onResume run the app lock check instead of hiding the
		// row.
		if(!ApplicationEx.getInstance().getGlobalSettingPreference().getBoolean("mainpage_click_appmanager",false)){
			ApplicationEx.getInstance().getGlobalSettingPreference().edit().putBoolean("mainpage_click_appmanager", true).commit();
		}
		startActivity(new Intent(getContext(), ApkManagerActivity.class));
		FlurryAgent.logEvent("AppManager");
	}

	private void updateTempColor(int temp) {
		// Skipped once the fragment is detached or its activity is finishing, because resources
		// and views would not be usable.
		if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
			return;
		}
		// The alert threshold comes from the same temp_value preference as startCpuBoost, but here
		// the default is "60".
		int tempAlert = Integer.valueOf(app.getGlobalSettingPreference().getString("temp_value", "60"));
		try {
			// Below the threshold the text, icon and title get normal colors; at or above it all
			// three turn danger red.
			if (temp < tempAlert) {
				cpuTempText.setTextColor(getResources().getColor(R.color.main_pager_card_btn_color));
				cpuIconDrawable.setTextColor(getResources().getColor(R.color.main_pager_card_text_title_color));
				cpuCardTitle.setTextColor(getResources().getColor(R.color.main_pager_card_text_title_color));
			} else {
				cpuTempText.setTextColor(getResources().getColor(R.color.danger_red_color));
				cpuIconDrawable.setTextColor(getResources().getColor(R.color.danger_red_color));
				cpuCardTitle.setTextColor(getResources().getColor(R.color.danger_red_color));
			}
		} catch (Exception e) {
			cpuTempText.setTextColor(getResources().getColor(R.color.main_pager_card_btn_color));
			cpuIconDrawable.setTextColor(getResources().getColor(R.color.main_pager_card_text_title_color));
			cpuCardTitle.setTextColor(getResources().getColor(R.color.main_pager_card_text_title_color));
		} finally {
			// The drawable is reassigned in every case, so the icon shows its new color even after
			// a caught exception.
			cpuIcon.setImageDrawable(cpuIconDrawable);
		}
	}

	/**
	 * Counts both bars and labels from 0 up to the stored percentages over 1200 ms at a linear
	 * rate; both labels use the percent_sign format on each frame.
	 */
	public void startAllAnima() {
		ValueAnimator storageAnimator = ValueAnimator.ofInt(0, storagePercent);
		storageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				storagePercentText.setText(getResources().getString(R.string.percent_sign, String.valueOf(value)));
				storageBar.setProgress(value);
			}
		});
		storageAnimator.setDuration(1200);
		storageAnimator.setInterpolator(new LinearInterpolator());
		storageAnimator.start();

		ValueAnimator ramAnimator = ValueAnimator.ofInt(0, ramPercent);
		ramAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				ramPercentText.setText(getResources().getString(R.string.percent_sign, String.valueOf(value)));
				ramBar.setProgress(value);
			}
		});
		ramAnimator.setDuration(1200);
		ramAnimator.setInterpolator(new LinearInterpolator());
		ramAnimator.start();
	}
	/**
	 * Holds the fragment weakly so queued messages do not keep it alive; a message that arrives
	 * after collection is ignored.
	 */
	static final class MessageHandler extends Handler{
		private WeakReference owner;
		public MessageHandler(MainPageFragment mainPageFragment) {
			owner=new WeakReference(mainPageFragment);
		}
		@Override
		public void handleMessage(Message msg) {
			MainPageFragment fragment = (MainPageFragment)owner.get();
			try {
				if(fragment!=null){
					switch (msg.what) {
						case MESSAGE_APPLOCK_STATUS:
							fragment.views.id(R.id.rf5).visibility(View.GONE);
							break;
						case MESSAGE_APPLOCKS_SIZE:
							// msg.obj is the Integer app count from onResume's thread, inserted
							// into the card's description text.
							fragment.views.id(R.id.rf5).visibility(View.VISIBLE);
							FontIconDrawable d = FontIconDrawable.inflate(fragment.getActivity(), R.xml.font_icon11);
							d.setTextColor(fragment.getResources().getColor(R.color.main_pager_card_text_title_color));
							fragment.cardIcon5.setImageDrawable(d);
							fragment.cardContent5.setText(Html.fromHtml(fragment.getString(R.string.app_lock_des, String.valueOf((Integer) msg.obj))));
							break;
					}
				}
			}catch (Exception e){

			}
		}
	}
}
