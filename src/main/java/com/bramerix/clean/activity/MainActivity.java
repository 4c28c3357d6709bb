/*
 * Hosts the app's three-page main screen (home, device info and advanced tools) in a ViewPager
 * with a bottom tab bar, and handles launch-time and resume-time work. Taps and swipes both end in
 * updateBottomBarBackground and updateTabColors and set currentTab. onResume throttles several
 * background jobs through timestamps in the global SharedPreferences: fetching ad module config, a
 * weekly upload of user settings, the rate prompt and update checks. Update results arrive on
 * updateHandler, which shows, refreshes or dismisses the shared UpdateDialog. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, and a double back press exits
 * the whole process.
 */
package com.bramerix.clean.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.update.lib.core.UpdateChecker;
import com.update.lib.core.UpdateInfo;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.rate.RateClickListener;
import com.bramerix.rate.RateDialogBuilder;
import com.bramerix.rate.RatePrefs;
import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.ads.AdManager;
import com.bramerix.clean.broadcast.ServiceMonitor;
import com.bramerix.clean.deviceinfo.AdvancedToolsFragment;
import com.bramerix.clean.deviceinfo.DeviceInfoFragment;
import com.bramerix.clean.deviceinfo.MainPageFragment;
import com.bramerix.clean.model.listener.FlurryListener;
import com.bramerix.clean.model.event.AdsRefreshEvent;
import com.bramerix.clean.model.event.AdvancedTabShownEvent;
import com.bramerix.clean.model.event.CameraRefreshEvent;
import com.bramerix.clean.model.event.HomeTabShownEvent;
import com.bramerix.clean.model.event.PageLoadedEvent;
import com.bramerix.clean.model.event.RestartAppEvent;
import com.bramerix.clean.model.event.ScanStartEvent;
import com.bramerix.clean.model.event.StartupEvent;
import com.bramerix.clean.model.event.UpdateCheckDoneEvent;
import com.bramerix.clean.model.event.UsageResetEvent;
import com.bramerix.clean.model.event.UsageStatsEvent;
import com.bramerix.clean.view.dialog.UpdateDialog;
import com.bramerix.util.ChannelUtils;
import com.bramerix.util.DateStringUtil;
import com.bramerix.util.DeviceUtils;
import com.bramerix.util.LogUtils;
import com.bramerix.util.MetaDataUtils;
import com.bramerix.util.ShellUtils;
import com.bramerix.util.SmartLockEvents;
import com.bramerix.util.SmartLockPrefs;
import com.bramerix.util.StorageInfo;
import com.bramerix.util.ToastUtil;
import com.bramerix.util.theme.ThemeHelper;
import com.bramerix.util.fontIcon.FontIconDrawable;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also its own click listener for the three bottom tab buttons, dispatched in onClick by view id.
 */
public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Index of the selected page: 0 home, 1 device info, 2 advanced tools, matching the order
	 * built in getPagerViewFragmentList; exposed through getIndex.
	 */
	protected int currentTab;
	private FragmentPagerAdapter pagerAdapter;
	private List fragmentList;
	protected ViewPager viewPager;
	private View homeButton;
	private View deviceInfoButton;
	private View advancedButton;
	private MainPageFragment homeFragment;
	private DeviceInfoFragment deviceInfoFragment;
	private View bottomTabLayout;
	private View mainButtonLayout;
	private AppEventsLogger facebookLogger;
	List pagerFragments;
	private TextView homeTextView;
	private TextView deviceInfoTextView;
	private TextView advancedTextView;

	private AdManager cardsManager;
	private boolean pageReady = true;
	ApplicationEx app;
	private AQuery ajaxClient;
	boolean animator;
	StorageInfo junkScanner;
	/**
	 * Five minutes (1000 * 60 * 5 = 300000 ms), the delay before HomeTabShownEvent is posted after
	 * each resume.
	 */
	private long adCheckInterval = 1000 * 60 * 5;
	private final Handler homeTabHandler = new Handler();

	/**
	 * Runs on every focus change, gained or lost, so the home fragment may be told more than once
	 * that loading is complete.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (homeFragment != null) {
			homeFragment.interfaceLoadingCompletedListener();
		}
	}

	/**
	 * Reads the installed versionCode; if the package lookup fails the trace is printed and 0 is
	 * returned.
	 */
	private int getAppVersionCode() {
		int releaseVersionCode = 0;
		try {
			releaseVersionCode = getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return releaseVersionCode;
	}

	/**
	 * Inflates three fresh font icons on every call, colors the selected one with the theme color
	 * and the other two with the unselected color, then installs them as the image backgrounds. An
	 * index outside 0..2 sets no colors at all.
	 */
	private void updateTabColors(int current) {

		FontIconDrawable homeIcon = FontIconDrawable
				.inflate(this, R.xml.font_icon04);
		homeIcon.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.tempTextSize));

		FontIconDrawable deviceInfoIcon = FontIconDrawable
				.inflate(this, R.xml.font_icon05);
		deviceInfoIcon.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.tempTextSize));

		FontIconDrawable advancedIcon = FontIconDrawable
				.inflate(this, R.xml.font_icon06);
		advancedIcon.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.tempTextSize));

		if (current == 0) {
			homeIcon.setTextColor(ThemeHelper
					.getThemeColor(MainActivity.this));
			homeTextView.setTextColor(ThemeHelper
					.getThemeColor(MainActivity.this));
			deviceInfoIcon.setTextColor(getResources().getColor(
					R.color.main_page_bottom_unselected_1));
			advancedIcon.setTextColor(getResources().getColor(
					R.color.main_page_bottom_unselected_1));
			deviceInfoTextView.setTextColor(getResources().getColor(
					R.color.main_page_bottom_unselected_1));
			advancedTextView.setTextColor(getResources().getColor(
					R.color.main_page_bottom_unselected_1));
		} else if (current == 1) {
			deviceInfoIcon.setTextColor(ThemeHelper
					.getThemeColor(MainActivity.this));
			deviceInfoTextView.setTextColor(ThemeHelper
					.getThemeColor(MainActivity.this));
			homeIcon.setTextColor(getResources().getColor(
					R.color.main_page_bottom_unselected_1));
			advancedIcon.setTextColor(getResources().getColor(
					R.color.main_page_bottom_unselected_1));
			homeTextView.setTextColor(getResources().getColor(
					R.color.main_page_bottom_unselected_1));
			advancedTextView.setTextColor(getResources().getColor(
					R.color.main_page_bottom_unselected_1));
		} else if (current == 2) {
			advancedIcon.setTextColor(ThemeHelper
					.getThemeColor(MainActivity.this));
			advancedTextView.setTextColor(ThemeHelper
					.getThemeColor(MainActivity.this));
			homeIcon.setTextColor(getResources().getColor(
					R.color.main_page_bottom_unselected_1));
			deviceInfoIcon.setTextColor(getResources().getColor(
					R.color.main_page_bottom_unselected_1));
			homeTextView.setTextColor(getResources().getColor(
					R.color.main_page_bottom_unselected_1));
			deviceInfoTextView.setTextColor(getResources().getColor(
					R.color.main_page_bottom_unselected_1));
		}

		((ImageView) findViewById(R.id.img_home_page))
				.setBackgroundDrawable(homeIcon);
		((ImageView) findViewById(R.id.img_deviceinfo_page))
				.setBackgroundDrawable(deviceInfoIcon);
		((ImageView) findViewById(R.id.img_advanced_page))
				.setBackgroundDrawable(advancedIcon);
	}

	/**
	 * Resolves the channel name: the "channel" preference first, then the manifest meta-data
	 * "channel" when the preference is empty. A null, empty or literal "null" result all map to
	 * "googleplay"; for example meta-data "null" returns "googleplay", while "xyz" is returned
	 * unchanged.
	 */
	private String getChannel() {
		String channel = app.getGlobalSettingPreference().getString("channel",
				"");

		if ("".equals(channel)) {
			try {
				ApplicationInfo appInfo = this.getPackageManager()
						.getApplicationInfo(this.getPackageName(),
								PackageManager.GET_META_DATA);
				// 从配置文件获取渠道名
				channel = appInfo.metaData.getString("channel");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return (channel != null && !channel.equals("")) ? (("null"
				.equals(channel) ? "googleplay" : channel)) : "googleplay";
	}

	/**
	 * Re-finds both layouts and stores them in the fields on every call, so later code in onCreate
	 * that uses mainButtonLayout depends on this having run first. Only page 0 gets the
	 * semi-transparent button strip; pages 1 and 2 get a fully transparent one.
	 */
	private void updateBottomBarBackground(int index) {
		bottomTabLayout = findViewById(R.id.layout_bottom_tab);
		mainButtonLayout = findViewById(R.id.main_button_layout);

		switch (index) {
		case 0:
			bottomTabLayout.setBackgroundResource(R.color.white);
			mainButtonLayout
					.setBackgroundResource(R.color.main_page_bottom_transparent);
			break;
		case 1:
			mainButtonLayout.setBackgroundResource(R.color.transparent);
			bottomTabLayout.setBackgroundResource(R.color.white);
			break;
		case 2:
			mainButtonLayout.setBackgroundResource(R.color.transparent);
			bottomTabLayout.setBackgroundResource(R.color.white);
			break;
		}
	}

	private RateDialogBuilder rateDialog;
	/**
	 * Set once the rate dialog reports it was shown, so later resumes of this instance stop asking
	 * it again.
	 */
	private boolean rateDialogShown = false;

	/**
	 * Snapshots the user's settings for the weekly upload, using the same defaults the preferences
	 * fall back to when a key was never written. A JSONException is only printed, so a partly
	 * filled object can be returned.
	 */
	private JSONObject buildSettingsJson() {
		SharedPreferences sharedPreferences = app.getGlobalSettingPreference();
		JSONObject params = new JSONObject();
		try {
			params.put("notification",
					sharedPreferences.getBoolean("notification", true));
			params.put("create_widget",
					sharedPreferences.getString("create_widget", "Boost Widget"));
			params.put("screenoff_autokill",
					sharedPreferences.getBoolean("screenoff_autokill", false));
			params.put("autokillreults",
					sharedPreferences.getBoolean("autokillreults", false));
			params.put("task_reminder",
					sharedPreferences.getBoolean("task_reminder", false));
			params.put("memory_used",
					sharedPreferences.getString("memory_used", "90"));
			params.put("cpu_reminder",
					sharedPreferences.getBoolean("cpu_reminder", true));
			params.put("temp_type",
					sharedPreferences.getString("temp_type", "0"));
			params.put("temp_reminder",
					sharedPreferences.getBoolean("temp_reminder", true));
			params.put("temp_value",
					sharedPreferences.getString("temp_value", "60"));
			params.put("language",
					sharedPreferences.getString("language", "English"));
			params.put("recycle_bin",
					sharedPreferences.getBoolean("recycle_bin", false));
			params.put("privacy_policy",
					sharedPreferences.getBoolean("privacy_policy", true));
			params.put("boost_charging", SmartLockPrefs.getSmartLockStatusValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 重写onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// EventBus events are posted before this activity registers further down, so this instance
		// itself does not receive them.
		super.onCreate(savedInstanceState);

		EventBus
				.getDefault().post(new StartupEvent());
		EventBus
				.getDefault().post(new ScanStartEvent());
		EventBus.getDefault().post(new PageLoadedEvent());

		SharedPreferences preferences = ((ApplicationEx) getApplication())
				.getGlobalSettingPreference();
		ThemeHelper.setTitleColor(this);
		ThemeHelper.setThemeStyle(this);
		this.themeColor = ThemeHelper.getThemeColor(this);
		// The stored theme is a numeric string; a non-numeric value would make parseInt throw
		// here.
		this.themeStyle = Integer.parseInt(preferences.getString("theme", "0"));
		setContentView(R.layout.activity_new_main);

		// The starting tab comes from the launching intent and defaults to the home page.
		currentTab = getIntent().getIntExtra("mainpageTab", 0);
		// Must run before the deviceInfoFragment.setArguments call below, because it is what
		// creates and assigns deviceInfoFragment.
		fragmentList = getPagerViewFragmentList();
		viewPager = (ViewPager) findViewById(R.id.vp);
		homeButton = findViewById(R.id.btn_home);
		deviceInfoButton = findViewById(R.id.btn_deviceinfo);
		advancedButton = findViewById(R.id.btn_advancedtool);
		homeTextView = ((TextView) findViewById(R.id.tv_home_page));
		advancedTextView = ((TextView) findViewById(R.id.tv_advanced_page));
		deviceInfoTextView = ((TextView) findViewById(R.id.tv_deviceinfo_page));

		// Keeps currentTab, the tab colors and the bottom bar in sync when the user swipes rather
		// than taps.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Only remembers the left page of the current scroll; it is not read in this
				// class.
				scrollPosition = position;
			}

			@Override
			public void onPageSelected(int position) {
				updateBottomBarBackground(position);
				switch (position) {
					case 0 :
						FlurryAgent.logEvent("首页展示");
						currentTab = 0;
						updateTabColors(0);

						break;
					case 1 :
						currentTab = 1;
						EventBus.getDefault()
								.post(new CameraRefreshEvent());
						// A false shouldSendFlurry suppresses exactly one send and resets itself,
						// so the next time page 1 is selected the listener fires again.
						if (flurryListener != null) {
							if (shouldSendFlurry) {
								flurryListener.sendFlurry();
							} else {
								shouldSendFlurry = true;
							}
						}
						updateTabColors(1);
						break;
					case 2 :
						FlurryAgent.logEvent("进阶功能页展示");
						if (!SmartLockPrefs.getSmartLockStatusValue()) {
							FlurryAgent.logEvent("AdvancedPage-SmartLock卡片展示");
						}

						currentTab = 2;
						EventBus
								.getDefault()
								.post(new AdvancedTabShownEvent());
						updateTabColors(2);
						break;
					default :
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Also assigns mainButtonLayout, which the check against currentTab further down relies
		// on.
		updateBottomBarBackground(currentTab);
		homeButton.setOnClickListener(this);
		deviceInfoButton.setOnClickListener(this);
		advancedButton.setOnClickListener(this);

		FragmentManager manager = getSupportFragmentManager();
		pagerAdapter = new MainPagerAdapter(manager, fragmentList);

		// Three is at least the other two pages, so all three fragments stay created while the
		// user switches between them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		updateTabColors(currentTab);

		EventBus.getDefault().register(this);

		app = (ApplicationEx) getApplication();

		junkScanner = new StorageInfo(this);
		ajaxClient = new AQuery(this);

		dataCleaner = new StorageInfo(this);

		facebookLogger = AppEventsLogger.newLogger(this);

		animator = getIntent().getBooleanExtra("animator", true);

		try {
			boolean fromDesk = getIntent().getBooleanExtra("fromDesktop", false);

			// true:来源于桌面提示
			if (fromDesk) {
				FlurryAgent.logEvent("MainActivity-FromDesktop");
			}
		} catch (Exception e) {
		}
		cardsManager = new AdManager(this);
		pageReady = true;
		// Repeats the background choice updateBottomBarBackground already made for currentTab.
		if (currentTab == 0) {
			mainButtonLayout
					.setBackgroundResource(R.color.main_page_bottom_transparent);
		} else {
			mainButtonLayout.setBackgroundResource(R.color.transparent);
		}

		// The "todevice" extra picks which inner page the device info fragment opens on; 1 also
		// logs a CPU event. Any exception, including one from setting arguments on an already
		// added fragment, is swallowed.
		try {
			int toPage = getIntent().getIntExtra("todevice", 0);
			if (toPage == 1) {
				FlurryAgent.logEvent("Tools-CPU");
			}
			Bundle bundle = new Bundle();
			bundle.putInt("deviceInfoTab", toPage);
			deviceInfoFragment.setArguments(bundle);
		} catch (Exception e) {
		}
		// Jumps to the starting tab without animation, then reapplies the bottom bar background
		// for it.
		viewPager.setCurrentItem(currentTab, false);
		updateBottomBarBackground(currentTab);
	}

	/**
	 * Cancels the pending HomeTabShownEvent post so it cannot fire after the activity is gone, and
	 * unregisters from EventBus only if registered, which keeps a repeated call harmless.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		homeTabHandler.removeCallbacksAndMessages(null);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		try {
			if (isTaskRoot()) {
				// The AQuery cache is trimmed only when this is the last activity in its task.
				AQUtility.cleanCacheAsync(this, 3000000L, 2000000L);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * With this EventBus, onEventAsync handlers run on a background thread, not the UI thread. It
	 * clears the stored latest update-check date, marks the check as done for the whole app and
	 * then triggers an ad refresh.
	 */
	public void onEventAsync(UpdateCheckDoneEvent event) {
		dataCleaner.cleanLatestCheckUpdateDate();
		ApplicationEx.updateChecked = true;
		// 触发AdsRefreshEvent
		EventBus.getDefault().post(new AdsRefreshEvent());
	}

	/**
	 * Runs on a background thread: asks the system to restart this package, then ends the process
	 * immediately.
	 */
	public void onEventAsync(RestartAppEvent event) {
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
		System.exit(0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The font scale is sent to analytics and classified into four Facebook events: -1 means
		// it could not be read, otherwise greater than, equal to or less than 1.
		float systemFontScale = SmartLockEvents.getSystemFontScale();
		SmartLockEvents.countRateFlurry(app.getApplicationContext(), 5,
				String.valueOf(systemFontScale));

		try {
			if (-1 == systemFontScale) {
				facebookLogger.logEvent("字号倍数获取失败");
			} else if (1 < systemFontScale) {
				facebookLogger.logEvent("字号倍数大于1");
			} else if (1 == systemFontScale) {
				facebookLogger.logEvent("字号倍数为1");
			} else {
				facebookLogger.logEvent("字号倍数小于1");
			}

			facebookLogger.logEvent("FB Log event in MainPageActivity");
		} catch (Exception e) {
		}
		// 服务器获取配置信息
		try {
			final long currentTime = System.currentTimeMillis();
			SharedPreferences sharedPreferences = app
					.getGlobalSettingPreference();
			// The ad config is fetched when no fetch was ever recorded (0) or the last one is more
			// than four hours old (1000 * 60 * 60 * 4 = 14400000 ms). For example, last at 08:00
			// and resumed at 11:00 is three hours and skips; resumed at 12:30 it fetches.
			long lastTime = sharedPreferences.getLong("lastCheckAdsTime", 0);
			boolean shouldCheckAds = true;
			if (lastTime != 0) {
				// In the stale case the new time is stored before the request, so a failed request
				// still waits another four hours; a first fetch is only stamped inside the
				// callback.
				if (currentTime - lastTime > 1000 * 60 * 60 * 4) {
					sharedPreferences.edit()
							.putLong("lastCheckAdsTime", currentTime).commit();
				} else {
					shouldCheckAds = false;
				}
			}
			if (shouldCheckAds) {
				final ArrayList<Integer> moduleIds = new ArrayList<Integer>();
				Map<String, String> params = new HashMap<String, String>();// 请求参数
				JSONObject body = new JSONObject();
				try {
					// 侦测站点接口
					body.put("action", "promote_module");
					body.put("pkg_name", getPackageName());// 包名
					body.put("android_id", Settings.Secure.getString(
							getContentResolver(), Settings.Secure.ANDROID_ID));
					body.put("ver", getAppVersionCode());
					body.put("os_ver", DeviceUtils.getOSVersion());
					body.put("ch", getChannel());
					body.put("api_level", android.os.Build.VERSION.SDK_INT);
					params.put("data", body.toString());

					// AQuery sends the request asynchronously, so the callback runs later and the
					// card manager calls below start without waiting for it.
					ajaxClient.ajax("http://ad.vendor.example/api.php",
							params, JSONObject.class,
							new AjaxCallback<JSONObject>() {
								@Override
								public void callback(String url, JSONObject json,
										AjaxStatus status) {
									if (json != null) {
										try {
											// Only a response with code 0 is accepted; it stamps
											// the fetch time and stores the whole "data" object as
											// a string under "moduleIdList" for other readers.
											if (json.getInt("code") == 0) {
												JSONObject data = json
														.getJSONObject("data");
												JSONArray moduleIdList = data
														.getJSONArray("moduleIdList");
												SharedPreferences sharedPreferences = app
														.getGlobalSettingPreference();
												long currentTime = System
														.currentTimeMillis();
												sharedPreferences
														.edit()
														.putLong("lastCheckAdsTime",
																currentTime)
														.commit();
												sharedPreferences
														.edit()
														.putString("moduleIdList",
																data.toString())
														.commit();

												// Missing or non-integer entries become 0 through
												// optInt.
												if (moduleIdList != null
														&& moduleIdList.length() > 0) {
													for (int i = 0; i < moduleIdList
															.length(); i++) {
														moduleIds.add(moduleIdList
																.optInt(i, 0));
													}
												}
											}
										} catch (Exception e) {
										}

									}
								}
							});
				} catch (Exception e) {
				}
				// These two server requests run on every qualifying resume, whether the ajax call
				// above was built successfully or not.
				cardsManager.getSwitchFromServer();
				cardsManager.getResultCardsFromServer();
			}
		} catch (Exception e) {
		}

		SharedPreferences sharedPreferences = app.getGlobalSettingPreference();
		int todayDayInYear = sharedPreferences.getInt("used_day", 0);
		// used_day holds a day-of-year number; any mismatch with today, including the default 0,
		// posts the usage statistics and reset events.
		if (todayDayInYear != DateStringUtil.getTodayDayInYear()) {
			EventBus.getDefault().post(
					new UsageStatsEvent());
			EventBus.getDefault().post(new UsageResetEvent());
		}

		// 发送每周配置信息
		final long lastSendSettingTime = sharedPreferences.getLong(
				"setting_post_time", 0);
		long currentTime = System.currentTimeMillis();

		// The very first resume only records the current time, so the first settings upload
		// happens a week later at the earliest.
		if (lastSendSettingTime == 0) {
			sharedPreferences.edit().putLong("setting_post_time", currentTime)
					.commit();
		} else if (currentTime - lastSendSettingTime > 604800000) {
			// 604800000 ms is seven days. The upload runs on a plain thread because it uses
			// blocking HttpClient calls, which must not run on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject params = new JSONObject();
					try {
						params.put("aid", Settings.Secure.getString(
								getContentResolver(),
								Settings.Secure.ANDROID_ID));
						params.put("model", DeviceUtils.getDeviceModel());
						params.put("osver", DeviceUtils.getOSVersion());
						params.put("client",
								MetaDataUtils.getMetaDataSdkClientID(MainActivity.this));
						try {
							params.put(
									"ver",
									getPackageManager()
											.getPackageInfo(
													getApplication()
															.getPackageName(),
													0).versionCode);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();

						}
						SharedPreferences sPreferences = app
								.getGlobalSettingPreference();
						// The settings snapshot is nested as a JSON object inside the outer
						// payload, which is sent form-encoded as the single "data" field.
						params.put("settings", buildSettingsJson());
						params.put("type", "user_settings");
						HttpPost request = new HttpPost(
								"http://analysis.vendor.example/api.php");
						List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
						reqParams.add(new BasicNameValuePair("data", params
								.toString()));
						DefaultHttpClient client = new DefaultHttpClient();
						try {
							request.setEntity(new UrlEncodedFormEntity(
									reqParams, "UTF-8"));
							HttpResponse response = client.execute(request);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								String responseString = EntityUtils
										.toString(response.getEntity());
								// The timestamp moves forward only on HTTP 200 with a body of
								// exactly "0"; any other outcome leaves it old, so the upload is
								// tried again on the next resume.
								if (responseString.equals("0")) {
									sPreferences
											.edit()
											.putLong(
													"setting_post_time",
													System.currentTimeMillis())
											.commit();
								}
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							// Closes the connection whether or not the answer was read.
							client.getConnectionManager().shutdown();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		try {
			// The Handler is created on the main thread, so the event is posted from the main
			// looper after adCheckInterval. A later resume replaces the post still waiting.
			homeTabHandler.removeCallbacksAndMessages(null);
			homeTabHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					EventBus.getDefault()
							.post(new HomeTabShownEvent());
				}
			}, adCheckInterval);

			// Rate prompt rules: at least three days since install and one launch; the required
			// clean count is 4 when the stored number is 0 or less and 1 otherwise.
			RatePrefs prefs = new RatePrefs(this);

			rateDialog = RateDialogBuilder.build().setInstallDays(3)
					.setLaunchTimes(1).setShowNeutralButton(true)
					.setDebug(false).setmIsSendLog(true);
			if (prefs.getPrefIntNumber() <= 0) {
				rateDialog.setCleanTimes(4);
			} else {
				rateDialog.setCleanTimes(1);
			}

			rateDialog.setOnClickButtonListener(new RateClickListener() {
			});
			if (!rateDialogShown) {
				rateDialogShown = rateDialog.showRateDialogIfMeetsConditions(this);
			}

			SharedPreferences updatePreferences = ApplicationEx.getInstance()
					.getGlobalSettingPreference();
			String lastCheckUpdate = updatePreferences.getString(
					"last_check_update", "");
			String today = DateStringUtil.getDateStringForToday();
			// At most one update check per calendar day: the date string is stored before the
			// check starts, and updateChecking blocks a second start while one is running.
			if (!updateChecking && !lastCheckUpdate.equals(today)) {
				updatePreferences.edit().putString("last_check_update", today)
						.commit();
				updateChecking = true;
				updateDialog = new UpdateDialog(this);
				ChannelUtils.checkUpdate(getApplicationContext(), ApplicationEx
						.getInstance().getGlobalSettingPreference(),
						updateHandler, updateDialog);
			}

			// Independently of the daily check, a cached forced update is shown on every resume
			// once the installed version is older.
			UpdateChecker updateChecker = new UpdateChecker(getApplicationContext(), ApplicationEx
					.getInstance().getGlobalSettingPreference(), updateHandler, null,null);
			UpdateInfo cachedUpdateInfo = updateChecker.getCachedUpdateInfo();

			if (cachedUpdateInfo != null) {
				if (cachedUpdateInfo.isForceUpdate()) {

					// Starts at Integer.MAX_VALUE so a failed version lookup makes the comparison
					// below false and shows no forced dialog.
					int currentVersionCode = Integer.MAX_VALUE;
					try {
						currentVersionCode = getPackageManager()
								.getPackageInfo(MainActivity.this.getPackageName(), 0).versionCode;
					} catch (Exception e) {
					}
					if (currentVersionCode < cachedUpdateInfo.getNewestVersion()) {
						updateChecking = true;
						updateDialog = new UpdateDialog(this);
						// Delivered to updateHandler on the main thread, where the 123 branch
						// decides whether to show the dialog.
						updateHandler.obtainMessage(123, updateChecker)
								.sendToTarget();
					}
				}
			}
			// Written on every resume; all of this block's exceptions are swallowed together, so a
			// failure earlier in it also skips this write.
			sharedPreferences.edit()
					.putLong("last_launch_time", System.currentTimeMillis())
					.commit();

		} catch (Exception e) {
		}

	}

	/**
	 * While true, back presses are ignored entirely; it is never set in this class.
	 */
	private boolean busy;
	private long lastBackPressTime = 0;
	/**
	 * Window for the exit confirmation: a second back press within 2000 ms of the first exits.
	 */
	final private long exitConfirmWindowMs = 2000;
	FlurryListener flurryListener;

	public boolean isAnimator() {
		return animator;
	}

	@Override
	public void onBackPressed() {
		// Example: a press at t=10000 ms only stores the time and shows the hint; a second press
		// at t=11500 ms is 1500 ms later, under 2000, and exits.
		if (!busy) {
			long thisTime = new Date().getTime();
			if (thisTime - lastBackPressTime < exitConfirmWindowMs) {
				FlurryAgent.logEvent("ExitApplication");
				// Clears the cached scan results and turns the torch preference off before the
				// process is killed.
				ApplicationEx application = (ApplicationEx) getApplication();
				application.setJunks(null);
				application.setLastScanTime(0);
				app.getGlobalSettingPreference().edit()
						.putBoolean("is_torch_on", false).commit();
				// Posted on the content view so it still runs 500 ms later on the main looper,
				// after finish() below has begun closing the activity.
				findViewById(android.R.id.content).postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (junkScanner != null) {
								List<String> searchPathList = junkScanner
										.getSearchPathList();
								for (String ext : searchPathList) {
									String filePath = ext + File.separator
											+ "Android/data" + File.separator
											+ getPackageName() + "/files/al";
									File file = new File(filePath);
									if (file.exists()) {
										// Spaces are backslash-escaped because the path is passed
										// to a shell command line, where an unescaped space would
										// split the argument.
										filePath = filePath.replace(" ", "\\ ");
										ShellUtils.execDeleteJunkWithProcess("rm -r "
												+ filePath);
									}
								}
							}
						} catch (Exception e) {
						}
						// Schedules a broadcast to ServiceMonitor three seconds ahead, waking the
						// device if needed, so something runs again after System.exit ends this
						// process.
						AlarmManager mgr = (AlarmManager) getApplicationContext()
								.getSystemService(Context.ALARM_SERVICE);
						Intent i = new Intent(getApplicationContext(),
								ServiceMonitor.class);

						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PendingIntent pi = PendingIntent.getBroadcast(
								getApplicationContext(), 0, i, 0);
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(System.currentTimeMillis());
						calendar.add(Calendar.SECOND, 3);
						mgr.set(AlarmManager.RTC_WAKEUP,
								calendar.getTimeInMillis(), pi);
						System.exit(0);

					}
				}, 500);
				finish();
			} else {
				// The first press, or one outside the window, only starts a new window and shows
				// the quit hint.
				lastBackPressTime = thisTime;
				if (!isFinishing()) {
					ToastUtil.showToast(this, getResources().getString(
							R.string.quithint));
				}
			}
		}

	}

	/**
	 * Moves the pager and updates the bar and colors directly; the pager's onPageSelected also
	 * runs when the page changes, so the same updates may be applied twice.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.btn_home :
				viewPager.setCurrentItem(0);
				updateBottomBarBackground(0);
				updateTabColors(0);
				currentTab = 0;
				break;
			case R.id.btn_deviceinfo :
				viewPager.setCurrentItem(1);
				updateBottomBarBackground(1);
				updateTabColors(1);
				currentTab = 1;
				break;
			case R.id.btn_advancedtool :
				viewPager.setCurrentItem(2);
				updateBottomBarBackground(2);
				currentTab = 2;
				updateTabColors(2);
				break;
			default :
				break;
		}
	}

	/**
	 * Flurry logging follows the app's log switch; when enabled it is verbose and includes events.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setLogEnabled(LogUtils.isLogEnabled());
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.setLogEvents(true);
	}

	/**
	 * Creates new fragment instances on each call and assigns homeFragment and deviceInfoFragment
	 * as a side effect; list order defines the tab indexes used everywhere else.
	 */
	protected List getPagerViewFragmentList() {

		pagerFragments = new ArrayList<Fragment>();

		homeFragment = new MainPageFragment();
		pagerFragments.add(homeFragment);
		deviceInfoFragment = new DeviceInfoFragment();
		pagerFragments.add(deviceInfoFragment);

		pagerFragments.add(new AdvancedToolsFragment());
		return pagerFragments;
	}

	/**
	 * Serves pages straight from the given list; a null list yields zero pages.
	 */
	final class MainPagerAdapter extends FragmentPagerAdapter {

		private List fragments;

		private MainPagerAdapter(FragmentManager fm, List fragmentList) {
			super(fm);
			fragments = fragmentList;
		}

		public int getCount() {
			return (fragments == null ? 0 : fragments.size());
		}

		/**
		 * An index past the end returns null rather than throwing.
		 */
		public Fragment getItem(int i) {
			if (fragments == null || i >= fragments.size()) {
				return null;
			} else {
				return (Fragment) fragments.get(i);
			}
		}
	}

	public void setSendFlurryListener(FlurryListener fl) {
		this.flurryListener = fl;
	}

	public int getIndex() {
		return currentTab;
	}

	int scrollPosition;
	boolean shouldSendFlurry = true;

	private int currentDevicePage;

	public int getCurrentDevicePage() {
		return currentDevicePage;
	}

	public void setCurrentDevicePage(int currentPage) {
		this.currentDevicePage = currentPage;
	}

	private UpdateChecker pendingUpdateChecker;
	private UpdateDialog updateDialog;
	private boolean updateChecking = false;
	StorageInfo dataCleaner;
	private int themeStyle;
	private int themeColor;
	/**
	 * Created on the main thread, so update messages sent from the checker and from onResume are
	 * handled on the UI thread. Message 999 refreshes the download progress, 998 dismisses the
	 * dialog and 123 decides whether to show it.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					// Progress is only pushed while the dialog is visible, a checker is pending
					// and the activity is not finishing.
					case 999 :
						if (updateDialog != null && updateDialog.isShowing()
								&& pendingUpdateChecker != null && !isFinishing()) {
							updateDialog.setDownloadProgress(pendingUpdateChecker
									.getProgress());
						}
						break;
					case 998 :
						if (updateDialog != null && updateDialog.isShowing() && !isFinishing()) {
							updateDialog.dismiss();
						}

						break;
					// The message object must be an UpdateChecker; newestVersion stays -1 and the
					// update counts as not forced when the checker or its info is missing.
					case 123 : {
						UpdateChecker updateChecker = (UpdateChecker) msg.obj;
						UpdateInfo updateInfo = null;
						if (updateChecker != null) {
							updateInfo = updateChecker.getUpdateInfo();
						}
						SharedPreferences sharedPreferences = ApplicationEx
								.getInstance().getGlobalSettingPreference();
						int lastVersion = sharedPreferences.getInt(
								"last_shown_version", 0);
						int newestVersion = -1;

						boolean isForceUpdate = false;
						if (updateChecker != null && updateInfo != null) {
							newestVersion = updateInfo.getNewestVersion();
							isForceUpdate = updateInfo.isForceUpdate();
						}
						if (updateChecker != null && updateChecker.isUpdatable()
								&& updateInfo != null) {
							// A version already shown is skipped. Non-forced updates record their
							// version, so they appear only once; forced ones are not recorded and
							// reappear on every trigger. For example, last shown 40 and newest 41
							// non-forced shows once and stores 41; the next 41 is skipped.
							if (lastVersion != newestVersion) {
								pendingUpdateChecker = updateChecker;
								if (updateDialog != null) {
									updateDialog.dismiss();
								}
								updateDialog.setCanceledOnTouchOutside(false);

								if (MainActivity.this != null
										&& !MainActivity.this.isFinishing()) {
									try {
										if (!isForceUpdate) {
											sharedPreferences.edit()
													.putInt("last_shown_version",
															newestVersion)
													.commit();
										}
										SmartLockEvents.countUpdateVersion(0);
										updateDialog.setUpdateManager(pendingUpdateChecker);
										updateDialog.show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// Every branch clears updateChecking so the next daily check in
								// onResume can start.
								updateChecking = false;

							} else {
								updateChecking = false;
							}
						} else {
							updateChecking = false;
						}
					}
						break;

					default :
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
