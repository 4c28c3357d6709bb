/*
 * Builds the advanced-tools tab: it inflates the layout, sets a font icon on each tool card and
 * wires each card to a handler that logs an analytics event and starts the matching activity.
 * onCreateView must run first, because onActivityCreated builds the AQuery helper, the app
 * reference and the card state from rootView. Shared-preference flags decide which "new" badges
 * and which smart lock card show. The preferences are read in onActivityCreated and rewritten by
 * the click handlers. EventBus events, received only between onActivityCreated and onDestroyView,
 * recolor the temperature card, hide the smart lock card and animate the similar-photo count.
 */
package com.bramerix.clean.deviceinfo;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.activity.AboutUsActivity;
import com.bramerix.clean.activity.ApkManagerActivity;
import com.bramerix.clean.activity.CPUBoostActivity;
import com.bramerix.clean.activity.CleanSysCacheActivity;
import com.bramerix.clean.activity.DownloadManagerActivity;
import com.bramerix.clean.activity.FileRecycleActivity;
import com.bramerix.clean.activity.MainActivity;
import com.bramerix.clean.activity.MainSettingActivity;
import com.bramerix.clean.activity.NetSpeedActivity;
import com.bramerix.clean.activity.PicSimilarActivity;
import com.bramerix.clean.activity.PowerBoostActivity;
import com.bramerix.clean.model.event.TemperatureUpdateEvent;
import com.bramerix.clean.model.event.BatteryUsageEvent;
import com.bramerix.clean.model.event.AdvancedTabShownEvent;
import com.bramerix.clean.quietnotifications.QuietNotificationSettingsActivity;
import com.bramerix.clean.quietnotifications.QuietNotificationsIntroActivity;
import com.bramerix.clean.view.ToastHelper;
import com.bramerix.util.SmartLockEvents;
import com.bramerix.util.SmartLockPrefs;
import com.bramerix.util.SmartLockSettings;
import com.bramerix.util.fontIcon.FontIconDrawable;

import java.util.Locale;

import de.greenrobot.event.EventBus;

public final class AdvancedToolsFragment extends BaseFragment {
	/**
	 * Never assigned in this class, so PowerBoostActivity.start always receives null here.
	 */
	private String[] tabTitles = null;
	AQuery query;
	ApplicationEx app;
	LinearLayout headerToolsLayout;
	private	Animation translateAnimation;
	/**
	 * Set in onActivityCreated only when the photo badge is chosen over the quiet-notification
	 * badge. The AdvancedTabShownEvent handler reads it to decide whether to run the count
	 * animation.
	 */
	private boolean hasNewPhotos = false;
	private int newPhotoCount = 0;
	View rootView;
	private ScrollView scrollView;
	RelativeLayout mutedNetworkItem;

	/**
	 * Compares the temperature with the stored "temp_value" threshold, which defaults to "60", and
	 * updates the warning label to match. Example: threshold 60 and reading 59 gives green with
	 * the label hidden, while 60 gives red with the label shown.
	 */
	private int applyTemperatureColor(final int currentTempValue) {
		int color;
		int value = Integer.parseInt(app.getGlobalSettingPreference().getString("temp_value", "60"));
		if (currentTempValue < value) {
			showTemperatureWarning(currentTempValue, false);
			color = getResources().getColor(R.color.safe_green_color);
		} else {
			showTemperatureWarning(currentTempValue, true);
			color = getResources().getColor(R.color.danger_red_color);
		}
		return color;
	}

	/**
	 * Shows the value in Celsius or converted to Fahrenheit, depending on the app setting. Any
	 * exception, such as getResources on a detached fragment, is swallowed, so the icon and label
	 * are then left as they were.
	 */
	private void showTemperatureWarning(int value, boolean warn) {
		try {
			// A fresh copy of the cooler icon is inflated on each call. It is tinted red only when
			// warning, so in the safe case it keeps the drawable's own color.
			FontIconDrawable drawable = FontIconDrawable.inflate(getActivity(), R.xml.font_icon07);
			if (warn) {
				drawable.setTextColor(getResources().getColor(R.color.danger_red_color));
				if(app.isCelsius()){
					query.id(R.id.tv_hot_warn).visible().text(value + "℃");
				}else {
					query.id(R.id.tv_hot_warn).visible().text(SmartLockPrefs.temperatureConvert2Fahrenheit(value) + "°");
				}
			} else {
				query.id(R.id.tv_hot_warn).gone();
			}
			query.id(R.id.img_advanced_cpu_cooler).image(drawable);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns true only when the host is a MainActivity whose current index is 2. A failed cast or
	 * a null activity falls into the catch and gives false.
	 */
	private boolean isAdvancedTabSelected() {
		boolean result = false;
		try {
			MainActivity tempActivity = (MainActivity) getActivity();
			result = tempActivity.getIndex() == 2;
		} catch (Exception e) {

		}
		return result;
	}

	// Language chosen in the app settings, or the system language when set to "DEFAULT"
	private static String getLionLanguage() {
		String language = ApplicationEx.getInstance().getGlobalSettingPreference().getString("lion_language", "DEFAULT");
		return "DEFAULT".equals(language) ? Locale.getDefault().getLanguage() : language;
	}

	@Override
	public void addTouchViews() {

	}

	public void onAboutMenu(View view) {
		FlurryAgent.logEvent("Sidebar-About");
		startActivity(new Intent(getActivity(), AboutUsActivity.class));
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here, not in onCreate, once per view. onDestroyView checks isRegistered before
		// unregistering.
		EventBus.getDefault().register(this);

		// Both query and app are first assigned here, and every handler and event method below
		// relies on them.
		query = new AQuery(rootView);
		app = (ApplicationEx) getActivity().getApplication();
		scrollView = (ScrollView)rootView.findViewById(R.id.scroll);
		query.id(R.id.img_advanced_settings).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon16));
		query.id(R.id.img_advanced_cpu_cooler).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon07));
		query.id(R.id.img_advanced_power_boost).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon08));
		query.id(R.id.img_advanced_game_boost).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon03));
		query.id(R.id.img_advanced_applock).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon11));
		query.id(R.id.img_advanced_muted_notifications).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon12));
		query.id(R.id.img_advanced_gallery_manager).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon13));
		query.id(R.id.img_advanced_download_manager).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon14));
		query.id(R.id.img_advanced_recyclebin).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon29));
		query.id(R.id.img_advanced_about_us).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon17));
		query.id(R.id.img_advanced_syscache).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon10));
		query.id(R.id.img_advanced_muted_network).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon18));
		query.id(R.id.img_advanced_smart_lock).image(FontIconDrawable.inflate(getActivity(), R.xml.font_icon46));

		rootView.findViewById(R.id.layout_cpu_boost_item).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickCPU(v);
			}
		});

		rootView.findViewById(R.id.layout_power_boost_item).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onPowerBoost(v);
			}
		});

		// The card is hidden on unsupported devices, and onPowerBoost checks the same support test
		// again before starting anything.
		if (!PowerBoostActivity.isSupport()) {
			query.id(R.id.layout_power_boost_item).visibility(View.GONE);
		}

		rootView.findViewById(R.id.layout_game_boost_item).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onAppManager(v);
			}
		});

		rootView.findViewById(R.id.layout_applock_item).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onApplock(v);
			}
		});

		// The quiet-notifications card is only made visible and clickable from API 18 upward.
		if(Build.VERSION.SDK_INT >= 18) {
			rootView.findViewById(R.id.layout_muted_notifications_item).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layout_muted_notifications_item).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onMutedNotification(v);
				}
			});
		} else {
			// Below API 18, the feature is recorded as already clicked, so the quiet-notification
			// badge check further down never shows that badge.
			app.getGlobalSettingPreference().edit().
					putBoolean("is_click_quiet_notification", true).commit();
		}

		rootView.findViewById(R.id.layout_gallery_manager_item).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onGalleryManager(v);
			}
		});

		rootView.findViewById(R.id.layout_download_manager_item).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onDownloadManager(v);
			}
		});

		rootView.findViewById(R.id.layout_settings_item).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSettings(v);
			}
		});

		rootView.findViewById(R.id.layout_about_us_item).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onAboutMenu(v);
			}
		});

		rootView.findViewById(R.id.layout_recyclebin_item).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onRecycleBinClick(v);
			}
		});

		rootView.findViewById(R.id.layout_syscache_item).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCleanSysCache(v);
			}
		});

		rootView.findViewById(R.id.header_tools_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSmartLockClick(v);
			}
		});

		mutedNetworkItem = (RelativeLayout)rootView.findViewById(R.id.layout_muted_network_item);
		mutedNetworkItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					FlurryAgent.logEvent("SideBar-NetSpeed");
					Intent intent = new Intent(getActivity(), NetSpeedActivity.class);
					startActivity(intent);
				}catch (Exception e){

				}
			}
		});

		// Count of new similar photos saved elsewhere under this key. It defaults to 0, which
		// means no photo badge.
		int mNewPhotoCount=app.getGlobalSettingPreference().getInt("similar_picture_frequency",0);


		headerToolsLayout = (LinearLayout) rootView.findViewById(R.id.header_tools_layout);

		// The smart lock promo card shows only while its status flag is false. Its slide animation
		// is loaded only in that case, so translateAnimation stays null once the status is true.
		if (!SmartLockPrefs.getSmartLockStatusValue()) {
			headerToolsLayout.setVisibility(View.VISIBLE);

			translateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_animation);
			rootView.findViewById(R.id.rl_img_advanced_smart_lock)
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_smart_lock_royalblue));
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				// Ending the slide hides the card and stores both the click and the status as
				// true. After that, later onResume calls keep the card hidden and no further
				// animation is set up.
				@Override
				public void onAnimationEnd(Animation animation) {
					headerToolsLayout.setVisibility(View.GONE);
					SmartLockSettings.setClickSmartLockSettings(app, true);
					SmartLockPrefs.setSmartLockStatusValue(true);
					ToastHelper.showToast(getActivity().getApplicationContext());
				}
			});
		}

		// At most one badge is shown. The quiet-notification badge wins while it has not been
		// clicked and the chosen language is not "ru". Otherwise a positive photo count shows the
		// photo badge. Example: with the quiet badge already clicked and a count of 5, the photo
		// badge reads "5".
		if (!app.getGlobalSettingPreference().getBoolean("is_click_quiet_notification",false) &&
				!"ru".equals(getLionLanguage())) {
			query.id(R.id.txt_quiet_notification_new).visibility(View.VISIBLE);
		} else if(mNewPhotoCount>0) {
			hasNewPhotos = true;
			newPhotoCount = mNewPhotoCount;
			query.id(R.id.txt_duplicate_photos_new).visibility(View.VISIBLE).text(
					String.valueOf(mNewPhotoCount));
		}

		// The system-cache card is made visible only on API 23 and above, and only when the system
		// language code is not "in".
		if (Build.VERSION.SDK_INT >= 23) {
			String language = Locale.getDefault().getLanguage();
			if (!language.equals("in")) {
				query.id(R.id.layout_syscache_item).visibility(View.VISIBLE);
			}
		}
	}

	public void onAppManager(View view) {
		try {
			FlurryAgent.logEvent("Sidebar-AppManager");
			Intent intent = new Intent(getContext(), ApkManagerActivity.class);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	public void onApplock(View view) {
		try {
			FlurryAgent.logEvent("Sidebar-PowerLock");
			// Opens the same activity as the app manager card, but passes an "index" extra of 2.
			Intent i = new Intent(getActivity(), ApkManagerActivity.class);
			i.putExtra("index", 2);
			startActivity(i);

		}catch (Exception e) {

		}
	}

	public void onCleanSysCache(View view) {
		try {
			FlurryAgent.logEvent("SideBar-SystemCache");
			Intent intent;
			intent = new Intent(getActivity(), CleanSysCacheActivity.class);
			// FLAG_ACTIVITY_NEW_TASK starts the cache screen as a new task rather than inside the
			// current one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * "from" is 1 when ApplicationEx.cpuTemperature is at or above the stored threshold, otherwise 2. Both
	 * paths send click=1 and side=true. The default here is ApplicationEx.defaultTempThreshold.
	 */
	public void onClickCPU(View view) {
		FlurryAgent.logEvent("Sidebar-CPUCooler");
		Intent i;
		// Stays 0 if reading the static temperature throws, so the comparison below then only
		// reaches the "from" 1 branch when the threshold is 0 or lower.
		int temp = 0;
		try {
			temp = ApplicationEx.cpuTemperature;
		} catch (Exception e) {

		}
		if(temp >= Integer.valueOf(app.getGlobalSettingPreference().getString("temp_value", String.valueOf(ApplicationEx.defaultTempThreshold)))) {
			i = new Intent(getActivity(), CPUBoostActivity.class);
			i.putExtra("from",1);

			i.putExtra("click",1);
			i.putExtra("side",true);

			startActivity(i);
		} else {
			i = new Intent(getActivity(), CPUBoostActivity.class);
			i.putExtra("from",2);

			i.putExtra("click",1);
			i.putExtra("side",true);

			startActivity(i);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView has to be set here, because onActivityCreated and every handler look up their
		// views through it.
		rootView = inflater.inflate(R.layout.fragment_advanced_tools, null);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}

	public void onDownloadManager(View view) {
		try {
			FlurryAgent.logEvent("SideBar-DownloadManager");
			startActivity(new Intent(getActivity(), DownloadManagerActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prefers the CPU reading and falls back to the sensor reading when the CPU value is 0 or
	 * negative.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(TemperatureUpdateEvent event) {
		// refresh the temperature display
		if(ApplicationEx.cpuTemperature > 0){
			applyTemperatureColor(ApplicationEx.cpuTemperature);
		}else{
			applyTemperatureColor(ApplicationEx.sensorTemperature);
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(BatteryUsageEvent event) {
		// The null check covers delivery before onActivityCreated has assigned the card layout.
		if (headerToolsLayout != null) {
			headerToolsLayout.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(AdvancedTabShownEvent event) {
		// Runs at most once across launches: the "is_setting_anim" flag is written true after the
		// first run. It also needs a photo badge to have been chosen in onActivityCreated.
		if (hasNewPhotos && app != null && !app.getGlobalSettingPreference().getBoolean("is_setting_anim",false)) {
			// Scrolls to the bottom so the photo badge is on screen while it counts.
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			// Counts from 0 to newPhotoCount over 2000 ms, easing in and out. The badge text is
			// replaced on each frame by the listener below.
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "number", 0, newPhotoCount);
			objectAnimator.setDuration(2000);
			objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			objectAnimator.start();
			objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Float value = (Float) animation.getAnimatedValue();
					// "%.0f" rounds the animated float to a whole number. For example, 2.6 shows
					// as "3".
					query.id(R.id.txt_duplicate_photos_new).text(String.format("%.0f", value));
				}
			});
			app.getGlobalSettingPreference().edit().putBoolean("is_setting_anim", true).commit();
		}
	}

	public void onGalleryManager(View view) {

		// The badge is cleared only on the first gallery click after the quiet-notification
		// feature has been clicked. That click also stores the current time under
		// "is_click_photos_size". Otherwise the badge is left alone and the gallery opens anyway.
		if (!app.getGlobalSettingPreference().getBoolean("is_click_duplicate_photos",false)&&app.getGlobalSettingPreference().getBoolean("is_click_quiet_notification",false)) {
			app.getGlobalSettingPreference().edit().putBoolean("is_click_duplicate_photos", true).commit();
			app.getGlobalSettingPreference().edit().putLong("is_click_photos_size", System.currentTimeMillis()).commit();
			query.id(R.id.txt_duplicate_photos_new).visibility(View.GONE);
		}

		FlurryAgent.logEvent("Sidebar-GalleryManager");
		startActivity(new Intent(getActivity(), PicSimilarActivity.class));
	}

	public void onMutedNotification(View view) {
		try {
			FlurryAgent.logEvent("SideBar-QuietNotifications");
			// The flag is saved and the badge hidden before navigating, so the badge stays gone
			// even if starting the activity throws.
			app.getGlobalSettingPreference().edit().
					putBoolean("is_click_quiet_notification", true).commit();
			query.id(R.id.txt_quiet_notification_new).visibility(View.GONE);

			// Opens the settings screen when notification access is already granted, and the intro
			// screen otherwise.
			if (NotificationPermission.isEnabled(getActivity().getApplicationContext())) {
				startActivity(new Intent(getActivity(), QuietNotificationSettingsActivity.class));
			} else {
				startActivity(new Intent(getActivity(), QuietNotificationsIntroActivity.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPowerBoost(View view) {
		if (PowerBoostActivity.isSupport()) {
			FlurryAgent.logEvent("Sidebar-PowerBoost");
			PowerBoostActivity.start(getActivity(), tabTitles);
		}
	}

	public void onRecycleBinClick(View view) {
		try {
			FlurryAgent.logEvent("SideBar-RecycleBin");
			Intent intent = new Intent(getActivity(), FileRecycleActivity.class);
			intent.putExtra("from_to_recycle", 1);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page-view events are logged only when this tab is the selected one in MainActivity.
		// The smart-lock card event is logged only while that card is still due to show.
		if (isAdvancedTabSelected()) {
			FlurryAgent.logEvent("进阶功能页展示");
			if (!SmartLockPrefs.getSmartLockStatusValue()) {
				FlurryAgent.logEvent("AdvancedPage-SmartLock卡片展示");
			}
		}
		// Re-applies the card visibility from the stored status each time the fragment resumes,
		// since the status can change while it is paused. headerToolsLayout is assigned in
		// onActivityCreated, which runs before this.
		if (SmartLockPrefs.getSmartLockStatusValue()) {
			headerToolsLayout.setVisibility(View.GONE);
		} else {
			headerToolsLayout.setVisibility(View.VISIBLE);
		}
	}

	public void onSettings(View view) {
		FlurryAgent.logEvent("Sidebar-Settings");
		startActivity(new Intent(getActivity(), MainSettingActivity.class));
	}

	public void onSmartLockClick(View view) {
		try {
			// Starts the slide whose end listener hides and records the card, then opens smart
			// lock with the source value 4. Any exception here is swallowed.
			headerToolsLayout.startAnimation(translateAnimation);
			SmartLockEvents.openSmartLockEvent(getActivity(), 4);
		} catch (Exception e) {
		}
	}

	@Override
	public void removeTouchViews() {

	}
}
