/*
 * Shows a device status page with CPU and battery temperature bars, RAM and storage usage, live
 * network speed, a network-protect label and one native ad slot. onCreateView inflates the layout
 * and registers with the event bus. onActivityCreated then sets up the AQuery helper and click
 * listeners, fills storage, RAM, temperatures and speed once, and loads the ad priority list.
 * onResume and StatusRefreshEvent refresh the label and RAM and restart the ad chain, while
 * TemperatureUpdateEvent redraws temperatures and speed. loadAds walks adPriorityList from
 * adIndex, and the failure listeners advance that shared index to try the next network. A visible
 * Facebook ad keeps the AdMob slot hidden.
 */
package com.bramerix.clean.deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.androidquery.AQuery;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdLoader;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.ads.AdRequestFactory;
import com.bramerix.clean.activity.CPUBoostActivity;
import com.bramerix.clean.activity.MainActivity;
import com.bramerix.clean.manager.AdPriorityManager;
import com.bramerix.clean.locker.util.ConnectivityUtil;
import com.bramerix.clean.model.event.StatusRefreshEvent;
import com.bramerix.clean.model.event.MainPageEvent;
import com.bramerix.clean.model.event.TemperatureUpdateEvent;
import com.bramerix.clean.view.BatteryProgressBar;
import com.bramerix.util.DisplayUtil;
import com.bramerix.util.StorageInfo;
import com.bramerix.util.SmartLockPrefs;
import com.bramerix.util.SizeFormatter;
import com.bramerix.util.NetworkProtectUtil;
import com.bramerix.util.SmartLockSettings;
import com.bramerix.util.ads.AdIdProvider;
import com.bramerix.util.fontIcon.FontIconDrawable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 机型总览页面
 * 
 */
public final class AboutDeviceFragment extends Fragment {
	private View rootView;
	/**
	 * AQuery helper bound to the host activity and created in onActivityCreated; every text and
	 * visibility update goes through it, so those updates need onActivityCreated to have run
	 * first.
	 */
	private AQuery query;
	/**
	 * Holds the Facebook ad; found in inflateFacebookLayout, and its visibility is what the AdMob
	 * listeners check to stay hidden behind a shown Facebook ad.
	 */
	LinearLayout nativeAdContainer;
	/**
	 * AdMob slot, assigned by AppInstallAdListener or ContentAdListener when an AdMob ad arrives
	 * and null until then.
	 */
	FrameLayout adContainer;
	ViewGroup rootLayout;
	private ApplicationEx app;
	private AppEventsLogger eventLogger;
	 
	/**
	 * Ordered network names for this slot, such as facebook, admob or none; filled in
	 * onActivityCreated, defaulting to facebook then admob.
	 */
	private List adPriorityList;
	/**
	 * Index of the entry being tried; reset to 0 on each refresh and advanced by the failure
	 * listeners, which reach it through package access.
	 */
	int adIndex;

	/**
	 * Millisecond times of the last AdMob and Facebook requests; loadAds skips a network whose
	 * last request is under 2 or 10 minutes old.
	 */
	private long lastAdmobLoadTime = 0;
	private long lastFacebookLoadTime;
	private boolean facebookInflated;

	private StorageInfo storageInfo;

	// 广告处理
	private RelativeLayout facebookAdView;
	/**
	 * Latest Facebook request, replaced on each load; onAdLoaded only renders an ad that is still
	 * this instance.
	 */
	private NativeAd facebookNativeAd;
	/**
	 * Created with the first Facebook ad shown and kept for later ads.
	 */
	private AdChoicesView adChoicesView;

	/**
	 * Previous upload and download readings that updateNetSpeed subtracts from; 0 means no
	 * baseline yet.
	 */
	private long lastUploadSpeed;
	private long lastDownloadSpeed;

	/**
	 * Inflates the layout, registers for bus events and sets the RAM and SD card icons; the rest
	 * of the view is filled in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_aboutdevice_state,
				container, false);
		rootLayout = (ViewGroup) rootView;
		// Undone in onDestroyView, so each new view registers once.
		EventBus.getDefault().register(this);

		ImageView ramIcon = (ImageView) rootView
				.findViewById(R.id.font_icon_ram);

		FontIconDrawable ramIconDrawable = FontIconDrawable.inflate(
				getContext(), R.xml.font_icon19);
		ramIcon.setBackgroundDrawable(ramIconDrawable);

		ImageView sdIcon = (ImageView) rootView
				.findViewById(R.id.font_icon_sdcard);

		FontIconDrawable sdIconDrawable = FontIconDrawable.inflate(
				getContext(), R.xml.font_icon23);
		sdIcon.setBackgroundDrawable(sdIconDrawable);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Full refresh on a status event: protect label, ad chain from the first entry, then RAM;
	 * ignored once the activity is gone or finishing.
	 */
	public void onEventMainThread(StatusRefreshEvent event) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		updateNetworkProtectText();
		resetAdIndexAndLoad();
		updateMemoryInfo();
	}
	
	

	/**
	 * Refreshes only RAM, and only while MainActivity reports index 1 and device page 1; the cast
	 * assumes the host is MainActivity.
	 */
	public void onEventMainThread(MainPageEvent event) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (((MainActivity) getActivity()).getIndex() != 1) {
			return;
		}
		if (((MainActivity) getActivity()).getCurrentDevicePage() != 1) {
			return;
		}
		updateMemoryInfo();
	}

	/**
	 * Runs without an activity check; temperatures redraw only for a positive CPU reading, while
	 * speed is sampled on every event, so the event interval is the span the speed difference
	 * covers.
	 */
	public void onEventMainThread(TemperatureUpdateEvent event) {
		if (ApplicationEx.cpuTemperature > 0) {
			updateTemperatures();
		}

		// 网速实时更新
		updateNetSpeed();
	}

	/**
	 * 推广位的加载顺序
	 * 
	 */
	final void loadAds(int index) {
		// Any exception, including a null adPriorityList before onActivityCreated, ends the
		// attempt without moving to the next entry.
		try {
			// Past the end the chain stops; with facebook, admob a failure at index 1 calls with 2
			// and nothing more loads.
			if (index >= adPriorityList.size()) {
				return;
			}
			String adType = "facebook";

			// An unreadable entry is treated as facebook.
			try {
				adType = (String) adPriorityList.get(index);
			} catch (Exception e) {
			}
			// Within 600000 ms of the last request the method returns without trying the next
			// entry; the time is stored at request time, so a failed request also counts.
			if ("facebook".equalsIgnoreCase(adType)) {
				// Facebook广告位加载代码：
				if (System.currentTimeMillis() - lastFacebookLoadTime > 10 * 60 * 1000) {
					// 解析布局
					inflateFacebookLayout();
					// 加载Facebook广告
					loadFacebookAd();
					lastFacebookLoadTime = System.currentTimeMillis();
				}
				return;
			}
			if ("admob".equalsIgnoreCase(adType)) {
				// Admob广告位加载代码：
				if (System.currentTimeMillis() - lastAdmobLoadTime > 2 * 60 * 1000) {
					// 120000 ms window; one loader asks for both native formats, the matching
					// listener renders whichever arrives, and a failure moves the chain on through
					// AdLoadFailListener.
					AdLoader.Builder builder = new AdLoader.Builder(
							getActivity(),
							AdIdProvider
									.getAdmobID(getActivity()
											.getApplicationContext(),
											"YOUR_ADMOB_AD_UNIT_ID",
											 0));

					builder.forAppInstallAd(new AppInstallAdListener(
							AboutDeviceFragment.this));
					builder.forContentAd(new ContentAdListener(
							AboutDeviceFragment.this));
					AdLoader adLoader = builder
							.withAdListener(new AdLoadFailListener(
									AboutDeviceFragment.this)).build();
					adLoader.loadAd(AdRequestFactory.getAdRequestBuilder()
							.build());
					lastAdmobLoadTime = System.currentTimeMillis();
				}
				return;
			}
			// none hides both slots and ends the chain.
			if ("none".equalsIgnoreCase(adType)) {
				if (nativeAdContainer != null) {
					nativeAdContainer.setVisibility(View.GONE);
				}
				if (adContainer != null) {
					adContainer.setVisibility(View.GONE);
				}
				return;
			}
			// 其余都加载fb的广告
			if (System.currentTimeMillis() - lastFacebookLoadTime > 10 * 60 * 1000) {
				// 解析布局
				inflateFacebookLayout();
				// 加载Facebook广告
				loadFacebookAd();
				lastFacebookLoadTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts the chain over from the first priority entry.
	 */
	private void resetAdIndexAndLoad() {
		// 重置顺序的下标
		adIndex = 0;
		loadAds(adIndex);
	}

	/**
	 * 加载Facebook广告
	 */
	private void loadFacebookAd() {
		// A new NativeAd replaces the previous one each time, so results of older requests fail
		// the identity check in onAdLoaded.
		try {
		 
			facebookNativeAd = new NativeAd(getActivity(), AdIdProvider
					.getFBPID(getActivity().getApplicationContext(),
							"YOUR_FB_PLACEMENT_ID", 0));
			facebookNativeAd.setAdListener(new FacebookAdListener());
			facebookNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
		} catch (Exception e) {
		}
	}

	/**
	 * Finds the Facebook slot and inflates a fresh, unattached ad layout; inflateAd attaches it
	 * only once an ad has loaded.
	 */
	private void inflateFacebookLayout() {
		try {
			nativeAdContainer = (LinearLayout) rootLayout
					.findViewById(R.id.nativeAdContainer);
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (layoutInflater != null) {
				facebookAdView = (RelativeLayout) layoutInflater.inflate(
						R.layout.facebook_native_about_device, null);
				facebookInflated = true;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Green below the temp_value preference (60 when unset), red at or above it; e.g. 59 gives
	 * green and 60 gives red. A non-numeric preference throws NumberFormatException to the caller.
	 */
	private int getTempColor(int temp) {
		int color = 0;
		if (temp < Integer.valueOf(app.getGlobalSettingPreference().getString(
				"temp_value", "60"))) {
			color = this.getResources().getColor(R.color.safe_green_color);
		} else {
			color = this.getResources().getColor(R.color.danger_red_color);
		}
		return color;
	}

	/**
	 * Same threshold as getTempColor, but below it the cool-down text uses the theme colour.
	 */
	private int getTempTextColor(int temp) {
		int color = 0;
		if (temp < Integer.valueOf(app.getGlobalSettingPreference().getString(
				"temp_value", "60"))) {
			color = this.getResources().getColor(R.color.theme_color);
		} else {
			color = this.getResources().getColor(R.color.danger_red_color);
		}
		return color;
	}

	/**
	 * Unit follows the application's Celsius setting; Fahrenheit values come from SmartLockPrefs.
	 */
	private String formatTemperature(int celsius) {
		String text = null;
		if (((ApplicationEx) getActivity().getApplicationContext())
				.isCelsius()) {
			text = celsius + "°C";
		} else {
			text = SmartLockPrefs.temperatureConvert2Fahrenheit(celsius) + "°F";
		}
		return text;
	}

	/**
	 * Reads the static temperatures on ApplicationEx, treating 0 or less as no reading; both click
	 * handlers are attached again on every call.
	 */
	private void updateTemperatures() {
		// 更新CPU温度信息
		if (ApplicationEx.cpuTemperature > 0) {
			query.id(R.id.cpu_temperature_layout).visibility(View.VISIBLE)
					.clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 点击温度图标数据统计
							FlurryAgent.logEvent("Device-CPUCooler-Click");
							int cpuTemperature = ApplicationEx.cpuTemperature;
							// Threshold is read at click time with defaultTempThreshold as
							// fallback, unlike the 60 used for colours; from is 1 at or above it
							// and 2 below, and click 1 marks the CPU card.
							if (cpuTemperature >= Integer
									.valueOf(app
											.getGlobalSettingPreference()
											.getString(
													"temp_value",
													String.valueOf(ApplicationEx.defaultTempThreshold)))) {
								FlurryAgent.logEvent("CpuBoostFromDevice");
								Intent it = new Intent(getActivity(),
										CPUBoostActivity.class);
								it.putExtra("from", 1);
								it.putExtra("click", 1);
								startActivity(it);
							} else {
								Intent it = new Intent(getActivity(),
										CPUBoostActivity.class);
								it.putExtra("from", 2);
								it.putExtra("click", 1);
								startActivity(it);
							}
						}

					});

			// 更新CPU温度文字显示
			query.id(R.id.txt_progress_cpu_temp).text(
					this.getResources().getString(R.string.cpu) + ": "
							+ formatTemperature(ApplicationEx.cpuTemperature));
			try {
				// 更新进度条显示
				int tempColor = getTempColor(ApplicationEx.cpuTemperature);
				final BatteryProgressBar cpuTempPB = (BatteryProgressBar) rootLayout
						.findViewById(R.id.cputemperature_progress);
				cpuTempPB.setProgressColor(tempColor);
				cpuTempPB.setProgress(ApplicationEx.cpuTemperature);

				// 更新色值
				int tempTextColor = getTempTextColor(ApplicationEx.cpuTemperature);
				TextView cpuCoolDown = (TextView) rootLayout
						.findViewById(R.id.cpu_cool_down);
				cpuCoolDown.setTextColor(tempTextColor);
			} catch (Exception e) {

			}
		} else {
			query.id(R.id.cpu_temperature_layout).visibility(View.GONE);
		}

		// 更新电池温度信息
		int batteryTemperature = (ApplicationEx.sensorTemperature > 0) ? ApplicationEx.sensorTemperature
				: 0;
		// No battery reading hides its card; the whole temperature block hides only when the CPU
		// value is exactly 0 as well.
		if (batteryTemperature == 0) {
			query.id(R.id.txt_progress_battery_temp).text("N/A");
			query.id(R.id.battery_temperature_layout).visibility(View.GONE);

			if (ApplicationEx.cpuTemperature == 0) {
				query.id(R.id.layout_progress_cpu).visibility(View.GONE);
			} else {
				query.id(R.id.layout_progress_cpu).visibility(View.VISIBLE);
			}
		} else {
			query.id(R.id.battery_temperature_layout).visibility(View.VISIBLE);
			query.id(R.id.layout_progress_cpu).visibility(View.VISIBLE);

			StringBuffer sb = new StringBuffer();

			sb.append(this.getResources().getString(R.string.battery))
					.append(": ");
			sb.append(formatTemperature(batteryTemperature));

			query.id(R.id.txt_progress_battery_temp).text(sb);
			try {
				// 更新进度条显示
				int tempColor = getTempColor(batteryTemperature);
				final BatteryProgressBar batteryTempPB = (BatteryProgressBar) rootLayout
						.findViewById(R.id.batterytemperature_progress);
				batteryTempPB.setProgressColor(tempColor);
				batteryTempPB.setProgress(batteryTemperature);

				// 更新色值
				int tempTextColor = getTempTextColor(batteryTemperature);
				TextView batteryCoolDown = (TextView) rootLayout
						.findViewById(R.id.battery_cool_down);
				batteryCoolDown.setTextColor(tempTextColor);
			} catch (Exception e) {

			}
		}
		// 电池温度点击事件
		query.id(R.id.battery_temperature_layout).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击温度图标数据统计
						FlurryAgent.logEvent("Device-Battery-Click");
						int batteryTemperature = ApplicationEx.sensorTemperature;
						// Same test as the CPU card, with click 2 marking the battery card.
						if (batteryTemperature >= Integer
								.valueOf(app
										.getGlobalSettingPreference()
										.getString("temp_value",
												String.valueOf(ApplicationEx.defaultTempThreshold)))) {
							FlurryAgent.logEvent("CpuBoostFromDevice");
							Intent it = new Intent(getActivity(),
									CPUBoostActivity.class);
							it.putExtra("from", 1);
							it.putExtra("click", 2);
							startActivity(it);
						} else {
							Intent it = new Intent(getActivity(),
									CPUBoostActivity.class);
							it.putExtra("from", 2);
							it.putExtra("click", 2);
							startActivity(it);
						}
					}

				});

	}

	/**
	 * Storage bar colour: green under 80%, orange for 80 to 89, red from 90.
	 */
	private int getUsageColor(int percent) {
		int color = 0x3ae878;
		if (percent < 80) {
			color = this.getResources().getColor(R.color.safe_green_color);
		} else if (percent < 90) {
			color = this.getResources().getColor(R.color.warning_orange_color);
		} else {
			color = this.getResources().getColor(R.color.danger_red_color);
		}
		return color;
	}

	/**
	 * Clean and boost text turns red from 90% and uses the theme colour below.
	 */
	private int getBoostTextColor(int percent) {
		int tempTextColor = 0;
		if (percent < 90) {
			tempTextColor = this.getResources().getColor(R.color.theme_color);
		} else {
			tempTextColor = this.getResources().getColor(
					R.color.danger_red_color);
		}
		return tempTextColor;
	}

	/**
	 * Readings are treated as running totals and the shown value is the change since the previous
	 * call, labelled per second; the first call only sets the baseline and shows 0, e.g. 5000 then
	 * 7048 shows 2048 on the second call.
	 */
	private void updateNetSpeed() {
		try {
			Long uploadTotal = SmartLockSettings.getUploadNetSpeed();
			Long downloadTotal = SmartLockSettings.getDownloadNetSpeed();
			if (lastUploadSpeed == 0) {
				lastUploadSpeed = uploadTotal;
			}

			if (lastDownloadSpeed == 0) {
				lastDownloadSpeed = downloadTotal;
			}

			long upSpeed = uploadTotal - lastUploadSpeed;
			long downSpeed = downloadTotal - lastDownloadSpeed;
			lastUploadSpeed = uploadTotal;
			lastDownloadSpeed = downloadTotal;

			String uploadNetSpeed = " "
					+ SizeFormatter.getSpeedSizeString(upSpeed);
			String downloadNetSpeed = " "
					+ SizeFormatter.getSpeedSizeString(downSpeed);

			uploadNetSpeed += "/s ";
			downloadNetSpeed += "/s ";

			// 上传网速
			query.id(R.id.upload_text).text(uploadNetSpeed);

			// 下载网速
			query.id(R.id.donwload_text).text(downloadNetSpeed);
		} catch (Exception e) {
		}
	}

	/**
	 * Used RAM is total minus available; e.g. 4 GB total and 1 GB available give 75%, an orange
	 * bar from getRAMUsageColor and theme-coloured text from getBoostTextColor.
	 */
	private void updateMemoryInfo() {
		// 更新内存占用信息
		StringBuffer sb = new StringBuffer();
		long usedMem = 0;
		long avail = 0;
		long total = 0;
		int percent = 0;
		StorageInfo storage = new StorageInfo(getActivity()
				.getApplicationContext());
		total = SmartLockSettings.getTotalMemory();
		avail = SmartLockSettings.getAvailMemory(getActivity()
				.getApplicationContext());

		usedMem = total - avail;
		// With total and available both 0 this is 0/0, NaN, which casts to 0.
		percent = (int) ((usedMem * 1.0 / total) * 100);
		// A formatting failure shows N/A, but the bar below is still updated.
		try {
			sb.append(storage.getSizeString(total - avail));
			sb.append(" / ").append(storage.getSizeString(total));
		} catch (Exception e) {
			sb = new StringBuffer();
			sb.append("N/A");
		}

		query.id(R.id.txt_ram_information).text(sb.toString());
		// Outside any try, so a missing view throws to the calling handler.
		final BatteryProgressBar ramUsedPB = (BatteryProgressBar) rootLayout
				.findViewById(R.id.ramused_progress);
		ramUsedPB.setProgress(percent);
		ramUsedPB.setProgressColor(getRAMUsageColor(percent));

		try {
			// 提升字体这里取色值
			int tempTextColor = getBoostTextColor(percent);
			TextView ramBoostText = (TextView) rootLayout
					.findViewById(R.id.txt_ram_boost);
			ramBoostText.setTextColor(tempTextColor);
		} catch (Exception e) {

		}
	}

	/**
	 * Shows the details string when protection is enabled and a network is connected, otherwise
	 * the protect card string; failures leave the label as it was.
	 */
	private void updateNetworkProtectText() {
		try {
			boolean enable = NetworkProtectUtil
					.isNetworkProtectEnabled(getActivity()
							.getApplicationContext());
			if (enable && ConnectivityUtil.isNetworkConnected(getActivity().getApplicationContext())) {
				query.id(R.id.txt_netspeed_protect).text(
						this.getResources().getString(R.string.details));
			} else {
				query.id(R.id.txt_netspeed_protect).text(
						this.getResources().getString(R.string.protect_card));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 展示广告内容
	 */
	public void inflateAd(NativeAd nativeAd,
			View adView) {
		// Binds title, body, call to action and icon into adView, registers it for Facebook click
		// tracking and makes it the only child of nativeAdContainer; an error is printed and stops
		// the binding.
		try {
			ImageView nativeAdIcon = (ImageView) adView
					.findViewById(R.id.img_ads_banner_logo);
			TextView nativeAdTitle = (TextView) adView
					.findViewById(R.id.txt_ads_banner_title);
			TextView nativeAdBody = (TextView) adView
					.findViewById(R.id.txt_ads_banner_des);
			TextView nativeAdCallToAction = (TextView) adView
					.findViewById(R.id.btn_ads_banner);
			FrameLayout adChoicesContainer = (FrameLayout) adView
					.findViewById(R.id.layout_banner_logo);
			// Setting the Text.
			nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
			nativeAdCallToAction.setVisibility(View.VISIBLE);
			nativeAdTitle.setText(nativeAd.getAdTitle());
			nativeAdBody.setText(nativeAd.getAdBody());

			// Downloading and setting the ad icon.
			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

			// Register the ad view to listen for clicks.
			nativeAd.registerViewForInteraction(adView);
			// AdChoices icon is 30 dp square at the bottom left of the logo frame, added only
			// while the field is still null.
			if (adChoicesView == null) {
				// Add adChoices icon
				adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						DisplayUtil.dpToPx(30f, this.getResources()),
						DisplayUtil.dpToPx(30f, this.getResources()));
				layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
				adChoicesContainer.addView(adChoicesView, layoutParams);
			}
			nativeAdContainer.removeAllViews();
			nativeAdContainer.addView(adView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * RAM thresholds sit lower than storage ones: green under 60%, orange for 60 to 79, red from
	 * 80.
	 */
	private int getRAMUsageColor(int percent) {
		int color = 0x3ae878;
		if (percent < 60) {
			color = this.getResources().getColor(R.color.safe_green_color);
		} else if (percent < 80) {
			color = this.getResources().getColor(R.color.warning_orange_color);
		} else {
			color = this.getResources().getColor(R.color.danger_red_color);
		}
		return color;
	}

	/**
	 * Sets up helpers and listeners, fills temperatures, storage, RAM and speed, and loads the ad
	 * priority list; ads themselves are requested from onResume or a status event.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		query = new AQuery(getActivity());

		app = (ApplicationEx) getActivity().getApplication();
		storageInfo = new StorageInfo(getActivity());
		
		eventLogger = AppEventsLogger.newLogger(getActivity()
				.getApplicationContext());

		ScrollView contentSV = (ScrollView) rootLayout
				.findViewById(R.id.device_state_scrollview);
		contentSV.setOnTouchListener(new ScrollTouchListener(this, contentSV));

		rootLayout.findViewById(R.id.tojunkclean).setOnClickListener(new JunkClickListener(this)); 

		rootLayout.findViewById(R.id.layout_progress_network).setOnClickListener(new NetSpeedClickListener(this));
		
		// temperature progress bars
		updateTemperatures();

		// ---update internal storage----
		StringBuffer sb = new StringBuffer();
		long sdcardUsed = 0;
		int percentage = 0;
		// This local shadows the storageInfo field, and everything below uses it.
		StorageInfo storageInfo = new StorageInfo(getActivity());
		storageInfo.setTotalAndUsedSize();

		// Internal used is used minus external used, and internal total is total minus external
		// total.
		long usedSize = storageInfo.usedSize;
		long total = storageInfo.totalSize;
		storageInfo.getExternalStorageString();	
		int internalCleanTextColor = 0;
		try {
			// E.g. 64 GB total with a 32 GB card and 40 GB used, 10 GB of it on the card, gives 30
			// of 32 GB internal, 93%, a red bar and red clean text.
			sdcardUsed = usedSize - storageInfo.getExternalStorageUsedSize();
			total = total - storageInfo.getExternalStorage();

			// Clamping keeps the percentage at 100 or less.
			if (sdcardUsed > total) {
				sdcardUsed = total;
			}
			percentage = (int) ((sdcardUsed * 1.0 / total) * 100);
			sb.append(
					this.getResources()
							.getString(R.string.uninstall_detail_internal))
					.append(": ");
			sb.append(storageInfo.getSizeString(sdcardUsed));
			sb.append(" / ").append(storageInfo.getSizeString(total));

			final BatteryProgressBar internalstoragePG = (BatteryProgressBar) rootLayout
					.findViewById(R.id.internal_storage_progress);
			internalstoragePG.setProgress(percentage);
			internalstoragePG.setProgressColor(getUsageColor(percentage));

			// 新加内部存储下面的清理字体
			int tempTextColor = getBoostTextColor(percentage);

			// It stays 0 when the try fails before this line.
			internalCleanTextColor = tempTextColor;

			TextView intClean = (TextView) rootLayout
					.findViewById(R.id.tojunckclean_false);
			intClean.setTextColor(tempTextColor);

		} catch (Exception e) {

			sb = new StringBuffer();
			sb.append("N/A");
		}
		query.id(R.id.txt_internal_storage).text(sb.toString());

		// ---update external storage----
		StringBuffer exsb = null;
		long exsdcardUsed = 0;
		exsb = new StringBuffer();
		int percentageExSD = 0;
		try {
			exsdcardUsed = storageInfo.getExternalStorageUsedSize();
			// Card usage percent, rounded down by the cast.
			percentageExSD = (int) ((exsdcardUsed * 1.0 / storageInfo
					.getExternalStorage()) * 100);
			final BatteryProgressBar externalstoragePG = (BatteryProgressBar) rootLayout
					.findViewById(R.id.external_storage_progress);
			externalstoragePG.setProgress(percentageExSD);
			externalstoragePG.setProgressColor(getUsageColor(percentageExSD));

			// 新加外部存储下面的清理字体
			TextView exTvClean = (TextView) rootLayout
					.findViewById(R.id.txt_external_clean);
			// A red internal clean text forces the external one red too; otherwise, or when the
			// internal block failed and left 0, the external colour follows its own percentage.
			if (internalCleanTextColor != 0) {
				if (internalCleanTextColor == getResources().getColor(
						R.color.danger_red_color)) {
					exTvClean.setTextColor(internalCleanTextColor);
				} else {
					exTvClean
							.setTextColor(getBoostTextColor(percentageExSD));
				}
			} else {
				exTvClean.setTextColor(getBoostTextColor(percentageExSD));
			}

			exsb.append(
					this.getResources().getString(
							R.string.uninstall_detail_external)).append(": ");
			exsb.append(storageInfo.getSizeString(exsdcardUsed));
			exsb.append(" / ").append(storageInfo.getExternalStorageString());
		} catch (Exception e) {
			exsb = null;
		}
		// An exception or an Unknown card size hides the external block and shows
		// tojunckclean_false; otherwise the reverse.
		if (exsb == null
				|| "Unknown".equals(storageInfo.getExternalStorageString())) {
			query.id(R.id.layout_external_storage).visibility(View.GONE);
			query.id(R.id.tojunckclean_false).visibility(View.VISIBLE);
		} else {
			query.id(R.id.txt_external_storage).text(exsb.toString());
			query.id(R.id.tojunckclean_false).visibility(View.GONE);
		}

		updateMemoryInfo();
		// 默认是GONE
		query.id(R.id.txt_ram_optimize).visibility(View.GONE);
		
		query.id(R.id.layout_ram_information).clicked(new RamBoostClickListener(this));

		updateNetSpeed();

		if (getActivity() != null) {
			try {
				// Priority list for the DEVICE_INFO_TOP slot; failures are printed and fall
				// through to the default below.
				adPriorityList = AdPriorityManager.initInstance(getActivity()
						.getApplicationContext(),
						(ApplicationEx) getActivity().getApplication())
						.getPriorityList(
								getActivity().getApplicationContext(),
								"DEVICE_INFO_TOP");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 设置默认值
			if (adPriorityList == null || adPriorityList.size() == 0) {
				// Default order: Facebook first, AdMob after a failure.
				adPriorityList = new ArrayList();
				adPriorityList.add("facebook");
				adPriorityList.add("admob");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same gates as the MainPageEvent handler; when they pass, the page refreshes, restarts
		// the ad chain and logs a view event.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (((MainActivity) getActivity()).getIndex() != 1) {
			return;
		}
		if (((MainActivity) getActivity()).getCurrentDevicePage() != 1) {
			return;
		}

		updateNetworkProtectText();
		resetAdIndexAndLoad();

		updateMemoryInfo();
		FlurryAgent.logEvent("设备信息-状态页展示");
	}

	/**
	 * Gets Facebook results for loadFacebookAd; success shows the ad and hides the AdMob slot, and
	 * an error advances adIndex to the next network.
	 */
	final class FacebookAdListener implements AdListener {

		@Override
		public void onAdClicked(Ad ad) {
			if (eventLogger != null) {
				eventLogger.logEvent("fb_ad_click");
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {
			try {
				// Renders only the newest request, and only after inflateFacebookLayout has found
				// the slot.
				if (facebookNativeAd != null && facebookNativeAd == ad
						&& nativeAdContainer != null) {
					if(getActivity().isFinishing()) {
						return ;
					}
					nativeAdContainer.setVisibility(View.VISIBLE);
					if (adContainer != null) {
						adContainer.setVisibility(View.GONE);
					}
					// Clears the ad's earlier view registration before inflateAd registers the new
					// layout.
					facebookNativeAd.unregisterView();
					inflateAd(facebookNativeAd, facebookAdView);
					
					// Returning false leaves each touch to the views' own handling.
					facebookNativeAd.setOnTouchListener(new View.OnTouchListener() {		
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_DOWN){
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
				if (getActivity() == null
						|| getActivity().isFinishing()) {
					return;
				}
				// Same shared index the AdMob failure listener advances.
				adIndex++;
				loadAds(adIndex);
			} catch (Exception e) {
			}

		}

	}
	
}
