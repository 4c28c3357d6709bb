/*
 * A device information page fed by three paths. The general list is built from local reads, from a
 * cached server object or from a previously saved list. A poll thread reads CPU clocks and thermal
 * sensors about once a second. A battery broadcast receiver rewrites fixed rows in place.
 * Background work reaches the views through runOnUiThread or through UiHandler messages 0 to 3,
 * and both the handler and the loader hold the fragment only weakly. Global preference keys carry
 * state between visits: deviceInfoStr for the server object, generalDeviceInfoList for the last
 * saved list and the newCamera keys for probed camera sizes.
 */
package com.bramerix.clean.deviceinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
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
import com.bramerix.clean.activity.MainActivity;
import com.bramerix.clean.activity.BatteryLPPageActivity;
import com.bramerix.clean.ads.AdRequestFactory;
import com.bramerix.clean.manager.AdPriorityManager;
import com.bramerix.clean.model.adapter.GeneralListAdapter;
import com.bramerix.clean.model.adapter.InfoListAdapter;
import com.bramerix.clean.model.adapter.FeatureListAdapter;
import com.bramerix.clean.model.event.GpuInfoEvent;
import com.bramerix.clean.model.event.CameraRefreshEvent;
import com.bramerix.clean.model.event.TemperatureUpdateEvent;
import com.bramerix.clean.model.event.BatteryUsageEvent;
import com.bramerix.clean.model.bean.InfoItem;
import com.bramerix.clean.service.AppService;
import com.bramerix.clean.view.BorderTextView;
import com.bramerix.clean.view.GLInfoView;
import com.bramerix.clean.view.ListViewForScrollView;
import com.bramerix.util.DisplayUtil;
import com.bramerix.util.StorageInfo;
import com.bramerix.util.SmartLockPrefs;
import com.bramerix.util.DeviceUtils;
import com.bramerix.util.ChannelUtils;
import com.bramerix.util.MetaDataUtils;
import com.bramerix.util.ads.AdIdProvider;
import com.bramerix.util.fontIcon.FontIconDrawable;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device overview page. It shows brand and model, a general info list, CPU clocks, thermal
 * sensors, battery details, GPU details, sensor support and one native ad slot. onCreateView
 * inflates the layout. onActivityCreated builds every list and only then sets readyToPoll.
 * onResume registers the battery receiver and EventBus and starts the poll thread, and onPause
 * undoes all three.
 */
public final class AboutDeviceOverviewFragment extends Fragment {
    /**
     * The application object, set in onActivityCreated. The builders, the loader and the handler
     * reach the global preferences through it.
     */
    ApplicationEx app;
    private String backCameraSize;
    private List batteryItems;
    private InfoListAdapter batteryAdapter;
    /**
     * AQuery bound to the activity and created in onActivityCreated. Poll callbacks, handler
     * messages and event handlers all reach views through it, so none of them can run usefully
     * before it exists.
     */
    AQuery query;
    /**
     * Headline model text. buildModelItem, buildGeneralList and displayGeneralList each overwrite
     * it, so it holds whatever the last of them set.
     */
    private String modelName;
    View rootView;
    private ViewGroup rootGroup;
    private String frontCameraSize;
    private ListViewForScrollView generalList;
    /**
     * The list shown in the general section after its model item was removed. Handler message 3
     * appends camera rows to it.
     */
    private List generalItems;
    private GeneralListAdapter generalAdapter;
    private boolean generalLoaded;
    /**
     * Holds the camera preference flag that was last read or written. Its default differs by
     * caller: false in buildCameraItem and true in restoreDeviceInfo.
     */
    private boolean cameraFlag = true;
    private String gpuInfo;
    private String gpuVendor;
    private String gpuRenderer;
    private DeviceUtils deviceUtils;
    private StorageInfo storageInfo;
    /**
     * Toggle state of the CPU clock list. It starts collapsed and is not saved between fragment
     * instances.
     */
    boolean cpuExpanded = false;
    private InfoListAdapter cpuClockAdapter;
    private List cpuClockItems;
    private ListViewForScrollView cpuClockList;
    private ListViewForScrollView thermalList;
    private List thermalItems;
    InfoListAdapter thermalAdapter;
    /**
     * Both flags are read by the poll thread and written from the main thread, so they are
     * volatile. pollingEnabled keeps the loop alive, and readyToPoll holds off the reads until the
     * lists exist.
     */
    private volatile boolean readyToPoll = false;
    private volatile boolean pollingEnabled = false;
    private ListViewForScrollView batteryList;
    /**
     * Battery percentage from the last broadcast, or 0 until one has arrived.
     */
    private int batteryLevel = 0;
    /**
     * Set to true only when buildGeneralList found a usable server model name, and reset to false
     * at the start of every such build.
     */
    private boolean modelNameFound = false;
    /**
     * The last poll thread started. onResume asks it whether it is still alive before it starts
     * another.
     */
    private Thread pollThread = null;
    /**
     * Instance fields, so both section states outlive a view rebuild within the same fragment
     * instance. onActivityCreated draws the icons from them.
     */
    boolean thermalExpanded = false;
    boolean otherFeaturesExpanded = false;
    /**
     * Whether the logo is expected in the AQuery file cache. onActivityCreated recomputes it from
     * the cache whenever a logo URL exists.
     */
    private boolean downloadBrandImg;
    /**
     * Logo address, taken from the arguments or derived from the manufacturer. Null means the
     * manufacturer name is shown as text instead of an image.
     */
    private String brandUrl;
    /**
     * Static, so it is shared by every instance of this fragment and holds only the most recently
     * started loader.
     */
    private static Thread loaderThread;
    /**
     * Result of pollThread.isAlive at the last onResume. It keeps that value between resumes.
     */
    private boolean threadAlive = false;
    /**
     * Facebook ad layout, inflated again before each facebook request and filled by onAdLoaded.
     */
    private RelativeLayout fbAdView;
    LinearLayout nativeAdContainer;
    /**
     * AdMob container, looked up only when an AdMob ad arrives, so it stays null until then. The
     * none branch and onAdLoaded both check for null.
     */
    FrameLayout adContainer;
    private NativeAd fbAd;
    private AdChoicesView fbAdChoices;
    private AppEventsLogger fbLogger;
    /**
     * Provider names in the order to try them, read from AdPriorityManager or set to the fallback
     * pair.
     */
    private List adPriorityList;
    /**
     * Position in adPriorityList of the provider now being tried. Each failure raises it by one,
     * and each resume resets it to 0.
     */
    int adFailCount;
    /**
     * Start times of the last facebook and AdMob requests. They begin at 0, so the first request
     * of each kind always goes out.
     */
    private long lastFbAdTime;
    private long lastAdmobTime;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * every message below is handled on that thread.
     */
    UiHandler uiHandler = new UiHandler(this);

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. Inputs
     * arrive through getArguments instead.
     */
    public AboutDeviceOverviewFragment() {
    }

    /**
     * Background loop, one cycle per second, that runs while pollingEnabled is true. Before
     * onActivityCreated sets readyToPoll it only sleeps in 1 s steps. Each cycle reads clocks and
     * thermals on this thread and hands the view updates to the UI thread.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public final void run() {
            // Checked once per cycle, so after onPause clears the flag the loop may still finish
            // one more cycle, including its UI post.
            while (pollingEnabled) {
                if (!readyToPoll) {
                    SystemClock.sleep(1000);
                    continue;
                }

                // Start time of this cycle. It is used at the end to keep cycles about one second
                // apart.
                long start = System.currentTimeMillis();

                long[] gpuFreq = {DeviceUtils.getGpuClockSpeed()};
                // One current frequency per core. A core reported as -1 is shown with the stopped
                // text below.
                final long[] cpuCurFreq = DeviceUtils.getCpuClockSpeed();
                // Index 0 is read as the lowest clock and index 1 as the highest, in the same unit
                // as the current values.
                final long[] cpuFreqRange = DeviceUtils.getCpuClockSpeedRange();
                // Sensor name to temperature. It is read here on the background thread, so the UI
                // post only formats and sorts it.
                final Map thermals = DeviceUtils.getThermal();
				// An empty map hides the whole temperature card. This loop never makes the card
				// visible again.
				if (thermals.size() == 0) {
					// Posted through uiHandler, because the views may only be touched on its
					// looper.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							query.id(R.id.temperature_card).visibility(View.GONE);
						}
					});
				}

                // Pushes the system temperature with flag 0 and then, when the sensor reading is
                // non-zero, the sensor temperature with flag 1. Both calls are skipped while
                // AppService has no monitor.
                if (AppService.temperatureMonitor != null && getActivity() != null) {
                    AppService.temperatureMonitor.setGlobal_temp(SmartLockPrefs.getTempBySys(getActivity().getApplicationContext()), 0);
                }
                int tempSys = SmartLockPrefs.getTemperatureSensor();
                if (tempSys != 0 && AppService.temperatureMonitor != null) {
                    AppService.temperatureMonitor.setGlobal_temp(tempSys, 1);
                }

                // The activity can go away between this check and the posted run, so the posted
                // block checks getActivity again.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception in the block, such as getString on a detached
                            // fragment, is swallowed so the loop keeps running.
                            try {
                                if (getActivity() != null) {
                                    // On every cycle, publishes the application's globalTemp,
                                    // together with its cpuTemperature, to EventBus subscribers.
                                    TemperatureUpdateEvent event = new TemperatureUpdateEvent(ApplicationEx.globalTemp);
                                    event.setCpuTemp(ApplicationEx.cpuTemperature);
                                    EventBus.getDefault().post(event);
                                    // Null until onActivityCreated has built the CPU list.
                                    if (cpuClockItems != null) {
                                        cpuClockItems.clear();
                                        // The clock values are divided by 1000 and labelled MHz,
                                        // so they are taken as kHz: 1800000 becomes 1800MHz. The
                                        // range row is sent only when both ends are positive. It
                                        // goes through uiHandler as message 2.
                                        long cpuRangeMin = cpuFreqRange[0] / 1000;
                                        long cpuRangeMax = cpuFreqRange[1] / 1000;
                                        if (cpuRangeMin > 0 && cpuRangeMax > 0) {
                                            InfoItem range = newInfoItem("Clock Range", String.format("%sMHz-%sMHz", cpuRangeMin, cpuRangeMax));
                                            Message msg = Message.obtain();
                                            msg.what = 2;
                                            msg.obj = range;
                                            uiHandler.sendMessage(msg);
                                        }

                                        // One row per core. The list is cleared at the start of
                                        // every cycle, so it always holds only the latest reading.
                                        // A value of -1 is shown as the stopped text instead of a
                                        // frequency.
                                        for (int i = 0; i < cpuCurFreq.length; i++) {
                                            String freq = cpuCurFreq[i] == -1 ?
                                                    getString(R.string.stopped) : cpuCurFreq[i] / 1000 + "MHz";
                                            cpuClockItems.add(newInfoItem("CPU" + i, freq));
                                            cpuClockAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    // Skipped when no sensor was read, so the rows from the
                                    // previous cycle stay on screen.
                                    if (thermalItems != null && thermals.size() > 0) {
                                        Object[] names = thermals.keySet().toArray();
                                        // shorter sensor names first, then alphabetical
                                        Arrays.sort(names, new Comparator() {
                                            @Override
                                            public int compare(Object o1, Object o2) {
                                                // Null keys compare as equal so the sort never
                                                // throws on them. The keys are cast to String, so
                                                // thermal maps must be keyed by String.
                                                if (o1 == null || o2 == null) {
                                                    return 0;
                                                }
                                                String source = (String) o1;
                                                String target = (String) o2;
                                                if (source.length() != target.length()) {
                                                    // For example, "cpu" sorts before "battery" because
                                                    // it is shorter, and "cpu0" sorts before "cpu1"
                                                    // alphabetically.
                                                    return source.length() - target.length();
                                                } else {
                                                    return source.compareTo(target);
                                                }
                                            }
                                        });
                                        thermalItems.clear();
                                        for (Object name : names) {
                                            // The unboxing here throws for a missing or
                                            // non-Integer value. The outer catch absorbs it and
                                            // ends this cycle's UI work.
                                            int temp = (Integer) thermals.get(name);
                                            // Only positive readings become rows. buildThermalItem
                                            // returns null when the value cannot be formatted, and
                                            // that sensor is then left out of this cycle.
                                            if (temp > 0) {
                                                InfoItem item = buildThermalItem(thermals, (String) name);
                                                if (item != null) thermalItems.add(item);
                                            }
                                        }
                                        // One notify after the full clear and refill, so the
                                        // adapter sees the rebuilt list in one step.
                                        thermalAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                // start is reused to hold the time left in the 1 s budget. If the reads took 350
                // ms the loop sleeps 650 ms. With 100 ms or less left it starts the next cycle at
                // once.
                start = 1000 - (System.currentTimeMillis() - start);
                if (start > 100) SystemClock.sleep(start);
            }
        }
    };

    /**
     * Returns null instead of throwing, so one bad entry, such as a missing or non-Integer value,
     * drops only that row.
     */
    private InfoItem buildThermalItem(Map thermals, String name) {
        try {
            // formatTemperature needs a live activity, so a detached fragment also ends up in the
            // catch and gives null.
            return newInfoItem(name, formatTemperature((Integer) thermals.get(name)));
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Uses the unit setting of the application. The value needs a live activity, because
     * getActivity() is dereferenced directly.
     */
    private String formatTemperature(int temp) {
        // The unit setting is read on every call, so a change of unit shows on the next poll cycle
        // or battery broadcast.
        boolean cel = ((ApplicationEx) getActivity().getApplicationContext()).isCelsius();
        // For example, 40 gives "40°C" in Celsius mode. In the other mode the number comes from
        // SmartLockPrefs.temperatureConvert2Fahrenheit, followed by °F.
        return cel ? temp + "°C" :
                SmartLockPrefs.temperatureConvert2Fahrenheit(temp) + "°F";
    }

    /**
     * Holds a battery broadcast that arrived before batteryAdapter existed. onActivityCreated
     * replays it once the battery rows are built.
     */
    private Intent pendingBatteryIntent = null;
    /**
     * Fills the seven battery rows from ACTION_BATTERY_CHANGED extras. Row indices 0 to 6 follow
     * the order in which onActivityCreated adds the items, so reordering those adds means changing
     * the indices here too.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The filter registered in onResume admits only this action. The check also covers the
            // direct replay call in onActivityCreated.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Only the latest early broadcast is kept, because a later one replaces the stored
                // intent.
                if (batteryAdapter == null) {
                    pendingBatteryIntent = intent;
                } else {
                    // Read with a default of 0, so a missing extra reaches the N/A branch further
                    // down.
                    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    // reported in tenths of a degree; scale down to whole degrees
                    if (temperature > 0) {
                        // Divides until the value is at most 100, so 315 becomes 31 and 3150
                        // becomes 31. Integer division drops the fraction. Zero and negative
                        // values are left as they are.
                        while (temperature > 100) {
                            temperature = temperature / 10;
                        }
                    }
                    // Sends the scaled whole-degree value with flag 1, the same flag the poll loop
                    // uses for the sensor reading.
                    if (AppService.temperatureMonitor != null) {
                        AppService.temperatureMonitor.setGlobal_temp(temperature, 1);
                    }

                    // The level defaults to 100 and the scale to 0 when the extra is absent.
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                    int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                    String statusString = "";
                    // Percentage of the scale. Level 45 with scale 50 gives 90, and level 45 with
                    // scale 100 gives 45.
                    batteryLevel = level * 100 / scale;
                    String healthString = "";
                    // A missing extra defaults to unknown and shows the unknown text. Codes
                    // without a case leave the status empty.
                    switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
                        case BatteryManager.BATTERY_STATUS_UNKNOWN:
                            statusString = getString(R.string.unknown);
                            break;
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                            statusString = getString(R.string.charging);
                            break;
                        case BatteryManager.BATTERY_STATUS_DISCHARGING:
                            statusString = getString(R.string.discharging);
                            break;
                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                            statusString = getString(R.string.not_charge);
                            break;
                        case BatteryManager.BATTERY_STATUS_FULL:
                            statusString = getString(R.string.full);
                            break;
                        default:
                            statusString = "";
                    }
                    String chargingString;
                    // A missing plug extra defaults to 1, which is BATTERY_PLUGGED_AC. Any plug
                    // type other than AC or USB shows the uncharge text.
                    switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1)) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                            chargingString = getString(R.string.ac_charge);
                            break;
                        case BatteryManager.BATTERY_PLUGGED_USB:
                            chargingString = getString(R.string.usb_charge);
                            break;
                        default:
                            chargingString = getString(R.string.uncharge);
                    }

                    // Health codes without a case leave healthString empty.
                    switch (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
                        case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                            healthString = getString(R.string.unknown);
                            break;
                        case BatteryManager.BATTERY_HEALTH_GOOD:
                            healthString = getString(R.string.good);
                            break;
                        case BatteryManager.BATTERY_HEALTH_DEAD:
                            healthString = getString(R.string.dead);
                            break;
                        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                            healthString = getString(R.string.over_voltage);
                            break;
                        case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                            healthString = getString(R.string.over_heat);
                    }
                    // Capacity in mAh scaled by the current percentage. 3000 mAh at 45% gives
                    // 1350mAh, shown as "1350mAh / 45%".
                    int batteryCapacity = getBatteryCapacity();
                    int currentCapacity = batteryCapacity * batteryLevel / 100;

                    ((InfoItem) batteryItems.get(0)).setDescription(healthString);
                    ((InfoItem) batteryItems.get(1)).setDescription(currentCapacity +
                            "mAh" + " / " + String.format("%d%%", batteryLevel));
                    ((InfoItem) batteryItems.get(2)).setDescription(batteryCapacity + "mAh");
                    String vtg;
                    // Values of 1000 and above are treated as millivolts and shown in volts, so
                    // 4200 becomes "4.2V". Values below 10 are shown as volts unchanged, and
                    // values from 10 to 999 keep the mV label.
                    if (voltage < 1000) {
                        if (voltage < 10) {
                            vtg = String.format("%.1fV", voltage / 1.0);
                        } else {
                            vtg = String.format("%.1fmV", voltage / 1.0);
                        }
                    } else {
                        vtg = String.format("%.1fV", voltage / 1000.0);
                    }

                    ((InfoItem) batteryItems.get(3)).setDescription(vtg);
                    // Row 4 receives the scaled whole-degree value and shows it in the user's unit
                    // through formatTemperature.
                    InfoItem temperatureItem = (InfoItem) batteryItems.get(4);
                    // Zero covers both a missing extra and a zero reading, and both show N/A.
                    if (temperature == 0) {
                        temperatureItem.setDescription("N/A");
                    } else {
                        temperatureItem.setDescription(formatTemperature(temperature));
                    }

                    ((InfoItem) batteryItems.get(5)).setDescription(statusString);
                    ((InfoItem) batteryItems.get(6)).setDescription(chargingString);
                    // A single notify after all seven rows have been rewritten.
                    batteryAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * The order of steps matters here. query must exist before the first displayGeneralList call.
     * batteryItems must be filled before the pending battery intent is replayed. readyToPoll is
     * set near the end so the poll thread finds its lists and adapters in place.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        generalLoaded = false;
        // Added at 1x1 pixel so it takes almost no space. It is paused and resumed with the
        // fragment in onPause and onResume.
        GLInfoView surface = new GLInfoView(getActivity());
        // The id lets onPause, onResume and the end of this method find the surface again through
        // rootGroup.
        surface.setId(R.id.surface);
        ((ViewGroup) rootGroup.findViewById(R.id.layout_device_overview)).addView(surface, new ViewGroup.LayoutParams(1, 1));
        final ScrollView scrollView = (ScrollView) rootGroup.findViewById(R.id.device_overview_scrollview);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // Only the first child is measured, because a ScrollView holds a
                            // single direct child.
                            View view = scrollView.getChildAt(0);
                            // The bottom counts as reached when the content height fits within the
                            // viewport height plus the scroll offset. The listener returns false
                            // so the ScrollView still handles the touch.
                            if (view.getMeasuredHeight() <= v.getHeight() + v.getScrollY()) {
                                // Logs a Flurry event every time a touch ends at the bottom, so
                                // one visit can log it several times.
                                FlurryAgent.logEvent("设备信息-概览页滑动到底部");
                            }
                            break;
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
        // The fragment must be created with arguments, because the bundle is used without a null
        // check.
        Bundle bundle = this.getArguments();
        // Defaults to false when the argument is absent. It may be recomputed below once a logo
        // URL is known.
        downloadBrandImg = bundle.getBoolean("downloadImg", false);
        // A URL supplied by the caller skips the manufacturer lookup below.
        brandUrl = bundle.getString("brandUrl");
        if (brandUrl == null) {
            String manufacturer = Build.MANUFACTURER;
            String brand = null;
            // Brand names come from the brands_array resource and are compared with the
            // manufacturer string.
            String[] brands = getResources().getStringArray(R.array.brands_array);
            // There is no break, so when several brand names appear in the manufacturer the last
            // match in the array wins. Matching is case-insensitive.
            for (String candidate : brands) {
                if (manufacturer.toLowerCase().contains(candidate.toLowerCase())) {
                    brand = candidate;
                }
            }
            if (brand != null) {
                // Builds the logo address from the matched array entry exactly as the resource
                // writes it, keeping its case.
                brandUrl = "http://brandlogo.vendor.example/brand_logo/" + brand + ".png";
            }
        }

        storageInfo = new StorageInfo(getActivity().getApplicationContext());
        deviceUtils = new DeviceUtils(getActivity().getApplicationContext());

        query = new AQuery(getActivity());
        // When a logo URL exists, the downloadImg argument is replaced by whether the logo is
        // already in the AQuery file cache.
        if (brandUrl != null) {
            File icon = query.getCachedFile(brandUrl);
            if (icon != null) {
                downloadBrandImg = true;
            } else {
                downloadBrandImg = false;
            }
        }

        // Must be set before buildInitialList, because buildCameraItem reads the preferences
        // through app.
        app = ((ApplicationEx) getActivity().getApplication());

        // Shows a list built from local data right away. The cached JSON or the loader thread then
        // replaces it.
        List list = buildInitialList();
        // displayGeneralList removes item 0 from the list it receives, so this list is not used
        // again after the call.
        if (list.size() > 0) {
            displayGeneralList(list);
        }
        // "generalDeviceInfoList" is written by uiHandler message 1. Until that happens, every
        // start runs the loader thread.
        String jsonStr = app.getGlobalSettingPreference().getString("generalDeviceInfoList", null);
        if (jsonStr == null) {
            // The loader holds this fragment weakly and posts its result to uiHandler, which later
            // replaces the list shown above.
            loaderThread = new Thread(new DeviceInfoLoader(this));
            loaderThread.start();
        } else {
            // Restoring runs on the main thread, and the storage and system rows are read again at
            // that point.
            restoreDeviceInfo(jsonStr);
        }

        // The CPU optimisation row is always hidden on this page.
        query.id(R.id.layout_cpu_optimization).visibility(View.GONE);
        // A core count of 0 or less hides the core row instead of showing a number.
        int coreNum = DeviceUtils.getNumCores();
        if (coreNum > 0) {
            query.id(R.id.layout_cpu_core_information).visibility(View.VISIBLE);
            query.id(R.id.txt_cpu_core_information).text(String.valueOf(coreNum));
        } else {
            query.id(R.id.layout_cpu_core_information).visibility(View.GONE);
        }
        // font_icon55 marks the collapsed state and font_icon56 the expanded one throughout this
        // page.
        query.id(R.id.img_cpu_current_expand).image(FontIconDrawable.inflate(getContext(), R.xml.font_icon55));
        // Each tap flips cpuExpanded, shows or hides the clock list, swaps the icon and logs a
        // Flurry event.
        query.id(R.id.layout_cpu_current_information).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Device-CPUCurrent-Click");
                if (!cpuExpanded) {
                    cpuExpanded = true;
                    query.id(R.id.list_cpu_clock).visibility(View.VISIBLE);
                    query.id(R.id.img_cpu_current_expand).image(FontIconDrawable.inflate(getContext(), R.xml.font_icon56));
                } else {
                    cpuExpanded = false;
                    query.id(R.id.list_cpu_clock).visibility(View.GONE);
                    query.id(R.id.img_cpu_current_expand).image(FontIconDrawable.inflate(getContext(), R.xml.font_icon55));
                }
            }
        });
        // The poll loop checks cpuClockItems for null and then uses cpuClockAdapter, so the two
        // are assigned together.
        cpuClockItems = new ArrayList();
        // These list adapters take the activity's base context, while the feature and general
        // adapters take the application context.
        cpuClockAdapter = new InfoListAdapter(getActivity().getBaseContext(), cpuClockItems);
        cpuClockList = (ListViewForScrollView) rootGroup.findViewById(R.id.list_cpu_clock);
        cpuClockList.setAdapter(cpuClockAdapter);
        // Made non-focusable, so the list inside the ScrollView does not take focus away from the
        // general section requested later.
        cpuClockList.setFocusable(false);
        cpuClockAdapter.notifyDataSetChanged();

        thermalList = (ListViewForScrollView) rootGroup.findViewById(R.id.list_cpu_thermal);
        // A transparent selector, so tapped rows show no highlight.
        thermalList.setSelector(new ColorDrawable(0));
        thermalItems = new ArrayList();
        thermalAdapter = new InfoListAdapter(getActivity().getBaseContext(), thermalItems);
        thermalList.setAdapter(thermalAdapter);
        // setIsOpen controls how the adapter presents its rows. The expand toggle below passes
        // thermalExpanded to it on each tap.
        thermalAdapter.setIsOpen(false);
        thermalAdapter.notifyDataSetChanged();

        if (!thermalExpanded)
            query.id(R.id.img_thermal_expand).image(FontIconDrawable.inflate(getContext(), R.xml.font_icon55));
        else
            query.id(R.id.img_thermal_expand).image(FontIconDrawable.inflate(getContext(), R.xml.font_icon56));

        rootGroup.findViewById(R.id.layout_thermal_expand)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("Device-Thermal-Click");
                        if (!thermalExpanded) {
                            thermalExpanded = true;
                            query.id(R.id.img_thermal_expand).image(FontIconDrawable.inflate(getContext(), R.xml.font_icon56));
                        } else {
                            thermalExpanded = false;
                            query.id(R.id.img_thermal_expand).image(FontIconDrawable.inflate(getContext(), R.xml.font_icon55));
                        }
                        thermalAdapter.setIsOpen(thermalExpanded);
                        thermalAdapter.notifyDataSetChanged();
                    }
                });

        //电池
        batteryItems = new ArrayList();
        batteryList = (ListViewForScrollView) rootGroup.findViewById(R.id.list_battery);
        batteryList.setSelector(new ColorDrawable(0x00000000));
        // These rows are looked up by index in batteryReceiver. Indices 0 to 6 are health, current
        // capacity, total capacity, voltage, temperature, status and charging. Index 7 is not
        // updated.
        InfoItem healthStatus = new InfoItem();
        healthStatus.setName(getString(R.string.health_status));
        healthStatus.setDescription(getString(R.string.detecting));
        batteryItems.add(healthStatus);
        InfoItem currentCapacity = new InfoItem();
        currentCapacity.setName(getString(R.string.current_capacity));
        currentCapacity.setDescription(getString(R.string.detecting));
        batteryItems.add(currentCapacity);
        InfoItem totalCapacity = new InfoItem();
        totalCapacity.setName(getString(R.string.total_capacity));
        totalCapacity.setDescription(getString(R.string.detecting));
        batteryItems.add(totalCapacity);
        InfoItem batteryVoltage = new InfoItem();
        batteryVoltage.setName(getString(R.string.voltage));
        batteryVoltage.setDescription(getString(R.string.detecting));
        batteryItems.add(batteryVoltage);
        InfoItem batteryTemperature = new InfoItem();
        batteryTemperature.setName(getString(R.string.Temperature));
        batteryTemperature.setDescription(getString(R.string.detecting));
        batteryItems.add(batteryTemperature);
        InfoItem batteryStatus = new InfoItem();
        batteryStatus.setName(getString(R.string.battery_status));
        batteryStatus.setDescription(getString(R.string.detecting));
        batteryItems.add(batteryStatus);
        InfoItem chargingStatus = new InfoItem();
        chargingStatus.setName(getString(R.string.charging_status));
        chargingStatus.setDescription(getString(R.string.detecting));
        batteryItems.add(chargingStatus);
        InfoItem technology = new InfoItem();
        technology.setName(getResources().getString(R.string.battery_technology));
        // A fixed text that no broadcast changes.
        technology.setDescription("Li-poly");
        batteryItems.add(technology);

        // From here on batteryReceiver updates the rows instead of keeping the intent in
        // pendingBatteryIntent.
        batteryAdapter = new InfoListAdapter(getActivity().getBaseContext(), batteryItems);
        batteryList.setAdapter(batteryAdapter);
        batteryAdapter.notifyDataSetChanged();
        batteryList.setFocusable(false);

        // Opens the battery page. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and
        // closes the activities above it. A failed start is ignored.
        query.id(R.id.layout_battery_card).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Device-BatteryCard-Click");
                try {
                    Intent intent = new Intent(getActivity(), BatteryLPPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        // Replays a broadcast that arrived while batteryAdapter was still null.
        if (pendingBatteryIntent != null)
            batteryReceiver.onReceive(getActivity().getApplicationContext(), pendingBatteryIntent);

        //=========other features=========================
        final List basicFeatures = new ArrayList();
        // Two basic features are always shown. The others are appended only while the section is
        // expanded.
        DeviceUtils device = new DeviceUtils(getActivity().getApplicationContext());
        InfoItem multiTouch = new InfoItem();
        multiTouch.setName(getString(R.string.multi_touch));
        multiTouch.setSupport(device.isSupportMultiTouch());
        basicFeatures.add(multiTouch);
        InfoItem gyro = new InfoItem();
        gyro.setName(getString(R.string.gyroscope));
        gyro.setSupport(device.isSensorPresent(Sensor.TYPE_GYROSCOPE));
        basicFeatures.add(gyro);

        // Kept outside the adapter and added to or removed from basicFeatures as one block when
        // the section is toggled.
        final List otherFeatures = new ArrayList();
        InfoItem lights = new InfoItem();
        lights.setName(getString(R.string.light_sensor));
        lights.setSupport(device.isSensorPresent(Sensor.TYPE_LIGHT));
        otherFeatures.add(lights);
        InfoItem accel = new InfoItem();
        accel.setName(getString(R.string.accelerometer));
        accel.setSupport(device.isSensorPresent(Sensor.TYPE_ACCELEROMETER));
        otherFeatures.add(accel);
        InfoItem mag = new InfoItem();
        mag.setName(getString(R.string.mag_sensor));
        mag.setSupport(device.isSensorPresent(Sensor.TYPE_MAGNETIC_FIELD));
        otherFeatures.add(mag);
        InfoItem baro = new InfoItem();
        baro.setName(getString(R.string.pressure));
        baro.setSupport(device.isSensorPresent(Sensor.TYPE_PRESSURE));
        otherFeatures.add(baro);
        InfoItem prox = new InfoItem();
        prox.setName(getString(R.string.proximity));
        prox.setSupport(device.isSensorPresent(Sensor.TYPE_PROXIMITY));
        otherFeatures.add(prox);
        InfoItem temp = new InfoItem();
        temp.setName(getString(R.string.Temperature));
        temp.setSupport(device.isSensorPresent(Sensor.TYPE_TEMPERATURE));
        otherFeatures.add(temp);
        InfoItem gravity = new InfoItem();
        gravity.setName(getString(R.string.gravity));
        gravity.setSupport(device.isSensorPresent(Sensor.TYPE_GRAVITY));
        otherFeatures.add(gravity);
        InfoItem linearAcc = new InfoItem();
        linearAcc.setName(getString(R.string.linear_acceleration));
        linearAcc.setSupport(device.isSensorPresent(Sensor.TYPE_LINEAR_ACCELERATION));
        otherFeatures.add(linearAcc);
        InfoItem rotation = new InfoItem();
        rotation.setName(getString(R.string.rotation));
        rotation.setSupport(device.isSensorPresent(Sensor.TYPE_ROTATION_VECTOR));
        otherFeatures.add(rotation);
        InfoItem humidity = new InfoItem();
        humidity.setName(getString(R.string.humidity));
        humidity.setSupport(device.isSensorPresent(Sensor.TYPE_RELATIVE_HUMIDITY));
        otherFeatures.add(humidity);

        ListViewForScrollView featuresList = (ListViewForScrollView) rootGroup.findViewById(R.id.list_other_features);
        featuresList.setSelector(new ColorDrawable(0x00000000));
        // The adapter is bound to basicFeatures itself, so adding to or removing from that list
        // changes what is shown after a notify.
        final FeatureListAdapter featuresAdapter = new FeatureListAdapter(getActivity().getApplicationContext(), basicFeatures);
        featuresList.setAdapter(featuresAdapter);
        featuresAdapter.notifyDataSetChanged();
        // The list size is the expanded state. Size 2 means collapsed. The guards stop
        // otherFeatures from being added twice or removed when absent.
        if (otherFeaturesExpanded) {
            if (basicFeatures.size() == 2) {
                basicFeatures.addAll(otherFeatures);
                featuresAdapter.notifyDataSetChanged();
            }
            query.id(R.id.img_other_feature_expand).image(FontIconDrawable.inflate(getContext(), R.xml.font_icon56));
        } else {
            if (basicFeatures.size() > 2) {
                basicFeatures.removeAll(otherFeatures);
                featuresAdapter.notifyDataSetChanged();
            }
            query.id(R.id.img_other_feature_expand).image(FontIconDrawable.inflate(getContext(), R.xml.font_icon55));
        }
        query.id(R.id.layout_other_feature_expand).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Device-Others-Click");
                if (!otherFeaturesExpanded) {
                    otherFeaturesExpanded = true;
                    if (basicFeatures.size() == 2) {
                        basicFeatures.addAll(otherFeatures);
                        featuresAdapter.notifyDataSetChanged();
                    }
                    query.id(R.id.img_other_feature_expand).image(FontIconDrawable.inflate(getContext(), R.xml.font_icon56));
                } else {
                    otherFeaturesExpanded = false;
                    if (basicFeatures.size() > 2) {
                        basicFeatures.removeAll(otherFeatures);
                        featuresAdapter.notifyDataSetChanged();
                    }
                    query.id(R.id.img_other_feature_expand).image(FontIconDrawable.inflate(getContext(), R.xml.font_icon55));
                }
            }
        });

        ((GLInfoView) rootGroup.findViewById(R.id.surface)).setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Releases the poll thread only after every list it touches has been built.
        readyToPoll = true;

        // Gives the general section focus. The lists above were made non-focusable, so they do not
        // compete for it.
        rootGroup.findViewById(R.id.general_information_layout).setFocusable(true);
        rootGroup.findViewById(R.id.general_information_layout).requestFocus();

        // The logger is used only when FbAdListener reports a click.
        fbLogger = AppEventsLogger.newLogger(getActivity().getApplicationContext());

        // The ad order comes from AdPriorityManager for "DEVICE_INFO_TOP". A failed or empty
        // lookup falls back to facebook first, then admob.
        if (getActivity() != null) {
            try {
                // initInstance receives the application context and the application object on
                // every call.
                adPriorityList = AdPriorityManager.initInstance(getActivity().getApplicationContext(), ((ApplicationEx) getActivity().getApplication())).getPriorityList(getActivity().getApplicationContext(), "DEVICE_INFO_TOP");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adPriorityList == null || adPriorityList.size() == 0) {
                adPriorityList = new ArrayList();
                adPriorityList.add("facebook");
                adPriorityList.add("admob");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is also kept as rootGroup for the many findViewById calls in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_aboutdevice_overview, null);
        // The inflated root is kept twice: as rootView for the ad lookups and as rootGroup for the
        // list lookups.
        rootGroup = (ViewGroup) rootView;
        ((ImageView) rootView.findViewById(R.id.font_icon_cpu)).setBackgroundDrawable(FontIconDrawable.inflate(getContext(), R.xml.font_icon20));
        ((ImageView) rootView.findViewById(R.id.font_icon_battery)).setBackgroundDrawable(FontIconDrawable.inflate(getContext(), R.xml.font_icon22));
        ((ImageView) rootView.findViewById(R.id.font_icon_gpu)).setBackgroundDrawable(FontIconDrawable.inflate(getContext(), R.xml.font_icon21));
        ((ImageView) rootView.findViewById(R.id.font_icon_other)).setBackgroundDrawable(FontIconDrawable.inflate(getContext(), R.xml.font_icon28));
        return rootView;
    }

    /**
     * EventBus delivers this on a background thread, so the camera check is forwarded to uiHandler
     * as message 3.
     */
    public void onEventAsync(CameraRefreshEvent event) {
        // The message carries only its code. Handling it on uiHandler keeps the view work on the
        // UI looper.
        Message message = Message.obtain();
        message.what = 3;
        uiHandler.sendMessage(message);
    }

    /**
     * Fills the GPU card and keeps vendor, renderer and a combined string in fields.
     */
    public void onEventMainThread(GpuInfoEvent event) {
        // Delivered only while the fragment is registered with EventBus, which is between onResume
        // and onPause.
        gpuVendor = event.getVendor();
        gpuRenderer = event.getRenderer();
        gpuInfo = event.getVendor() + " " + event.getRenderer();
        // The GPU card becomes visible only once this event arrives.
        query.id(R.id.layout_gpu_card).visibility(View.VISIBLE);
        query.id(R.id.txt_gpu_factory).text(event.getVendor());
        // getGpuFreq is divided by 1,000,000 and labelled MHz, so it is taken as Hz: 450000000
        // becomes 450. It is appended only above 100 MHz.
        long gpuFreq = DeviceUtils.getGpuFreq() / (1000L * 1000L);
        if (gpuFreq > 100) {
            gpuInfo = gpuInfo + " @ " + DeviceUtils.getGpuFreq() / (1000L * 1000L) + "MHz";
            query.id(R.id.txt_gpu_model).text(gpuRenderer + " / " + gpuFreq + "MHz");
        } else {
            query.id(R.id.txt_gpu_model).text(gpuRenderer);
        }

        long gpuClock = DeviceUtils.getGpuClockSpeed();
        // The clock row is shown only above 1,000,000 of the clock unit. The value is divided
        // twice by 1000 for the MHz text.
        if (gpuClock > 1000 * 1000) {
            query.id(R.id.layout_gpu_clock_speed).visibility(View.VISIBLE);
            query.id(R.id.txt_gpu_clock_speed).text((gpuClock / (1000L)) / 1000 + "MHz");
        }
    }

    /**
     * Replaces the usage text with a fixed string resource. Nothing inside the event is read.
     */
    public void onEventMainThread(BatteryUsageEvent event) {
        query.id(R.id.txt_battery_usage).text(R.string.power_battery_des);

    }

    /**
     * Clearing pollingEnabled first lets the poll loop leave after its current cycle. The receiver
     * and EventBus registrations from onResume are removed here.
     */
    @Override
    public void onPause() {
        pollingEnabled = false;
        super.onPause();
        (((GLInfoView) rootGroup.findViewById(R.id.surface))).onPause();
        // Paired with the registration in onResume. The same pairing holds for EventBus on the
        // next line.
        getActivity().unregisterReceiver(batteryReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        (((GLInfoView) rootGroup.findViewById(R.id.surface))).onResume();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state right away.
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Subscribes the onEvent methods of this fragment until onPause unregisters them.
        EventBus.getDefault().register(this);
        // A new poll thread starts only if the previous one has exited. A thread still sleeping
        // from before sees pollingEnabled true again and keeps running, so two loops never run at
        // once.
        if (!pollingEnabled) {
            pollingEnabled = true;
            if (pollThread != null)
                threadAlive = pollThread.isAlive();
            if (!threadAlive) {
                pollThread = new Thread(pollRunnable);
                pollThread.start();
            }
        }
        // The host must be a MainActivity for this cast. The event is logged only on main index 1,
        // device page 0.
        if (getActivity() != null && !getActivity().isFinishing() && ((MainActivity) getActivity()).getIndex() == 1 && ((MainActivity) getActivity()).getCurrentDevicePage() == 0) {
            FlurryAgent.logEvent("设备信息-概览页展示");
        }

        // Each resume walks the ad priority list again from its first entry.
        adFailCount = 0;
        loadAdProvider(adFailCount);
    }


    /**
     * Loads the general info list off the main thread. It holds the fragment weakly so the running
     * thread does not keep it alive. Results go back through uiHandler: message 0 carries a
     * locally built list and message 1 a list built from cached server data.
     */
    private static final class DeviceInfoLoader implements Runnable {
        /**
         * A raw WeakReference. run casts its referent back to the fragment.
         */
        private WeakReference ownerRef;

        public DeviceInfoLoader(AboutDeviceOverviewFragment owner) {
            this.ownerRef = new WeakReference(owner);
        }

        @Override
        public final void run() {
            // An exception before any message is sent, for example when getActivity returns null
            // after a detach, ends the run and leaves the initial list on screen.
            try {
                // Resolved once per run. The callback below captures owner, so it holds the
                // fragment strongly until the callback finishes.
                final AboutDeviceOverviewFragment owner = (AboutDeviceOverviewFragment) this.ownerRef.get();

                if (owner != null) {
                    String deviceInfoStr = owner.getCachedDeviceInfo();
                    // An existing cached server object is used without a network request.
                    if (deviceInfoStr == null || "".equals(deviceInfoStr)) {
                        // The request is made only on WiFi or mobile data. Without either, the
                        // locally built list is sent.
                        if (DeviceUtils.IsNetworkWIFI(owner.getActivity().getApplicationContext()) ||
                                DeviceUtils.IsMobile(owner.getActivity().getApplicationContext())) {
                            // All puts share one try, so a JSON failure stops adding fields, but
                            // the request still goes out with the fields added so far.
                            JSONObject body = new JSONObject();
                            try {
                                body.put("type", "device_info");
                                // The secure-settings ANDROID_ID identifies the device in the
                                // request body.
                                String androidId = Settings.Secure.getString(owner.getActivity().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                                body.put("aid", androidId);
                                body.put("client", MetaDataUtils.getMetaDataSdkClientID(owner.getContext()));
                                try {
                                    // A missing package leaves only ver out of the body. The
                                    // fields after it are still added.
                                    int ver = owner.getActivity().getPackageManager().getPackageInfo(owner.getActivity().getApplication().getPackageName(), 0).versionCode;
                                    body.put("ver", ver);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                body.put("ch", ChannelUtils.getChannel(owner.getActivity()));
                                // sub_ch falls back to an empty string when it is not stored.
                                body.put("sub_ch", owner.app.getGlobalSettingPreference().getString("sub_ch", ""));

                                body.put("model", DeviceUtils.getDeviceModel());
                                body.put("osver", DeviceUtils.getOSVersion());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The JSON is sent as one form field named "data".
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("data", body.toString());

                            // Because params are passed, AQuery sends them as a POST form, and the
                            // reply is parsed as a JSONObject.
                            owner.query.ajax("http://analysis.vendor.example/api.php", params, JSONObject.class,
                                    new AjaxCallback<JSONObject>() {

                                        @Override
                                        public final void callback(String url, JSONObject result, AjaxStatus status) {
                                            try {
                                                String cachedDeviceInfo = null;
                                                // The response is accepted only on HTTP 200 with
                                                // "code" 0. Its "data" object is stored under
                                                // "deviceInfoStr".
                                                if (status.getCode() == 200 && result.optInt("code") == 0) {
                                                    JSONObject jsonObject = result.optJSONObject("data");
                                                    // A reply without a data object throws here and
                                                    // takes the fallback in the catch below.
                                                    cachedDeviceInfo = jsonObject.toString();
                                                    try {
                                                        // commit writes synchronously, so the
                                                        // getCachedDeviceInfo call that follows sees the new
                                                        // value.
                                                        owner.app.getGlobalSettingPreference().edit().putString("deviceInfoStr", cachedDeviceInfo).commit();
                                                    } catch (Exception e) {
                                                    }
                                                }

                                                // Reads the preference again instead of using the
                                                // response, so a value cached earlier still applies
                                                // when this request failed.
                                                cachedDeviceInfo = owner.getCachedDeviceInfo();
                                                if (cachedDeviceInfo == null || "".equals(cachedDeviceInfo)) {
                                                    List items = owner.buildInfoList();
                                                    Message msg = Message.obtain();
                                                    msg.what = 0;
                                                    msg.obj = items;
                                                    owner.uiHandler.sendMessage(msg);

                                                } else {
                                                    List items = owner.buildGeneralList(cachedDeviceInfo);
                                                    Message msg = Message.obtain();
                                                    msg.what = 1;
                                                    msg.obj = items;
                                                    owner.uiHandler.sendMessage(msg);
                                                }
                                            } catch (Exception e) {
                                                // Any failure while handling the response falls back
                                                // to the locally built list.
                                                List items = owner.buildInfoList();
                                                Message msg = Message.obtain();
                                                msg.what = 0;
                                                msg.obj = items;
                                                owner.uiHandler.sendMessage(msg);
                                            }
                                        }
                                    });
                        } else {
                            // Without a network, the locally built list is sent as message 0.
                            List items = owner.buildInfoList();
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = items;
                            owner.uiHandler.sendMessage(msg);
                        }
                    } else {
                        // A server object stored on an earlier run is reused without any request,
                        // so once one is stored this loader does not fetch again.
                        List items = owner.buildGeneralList(deviceInfoStr);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = items;
                        owner.uiHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs UI work for the fragment on its looper. The fragment is held weakly, and messages that
     * arrive after it is gone are dropped. Codes: 0 shows a list, 1 persists and shows a list, 2
     * shows the CPU range and 3 rechecks the camera rows.
     */
    static final class UiHandler extends Handler {
        private WeakReference ownerRef;

        public UiHandler(AboutDeviceOverviewFragment owner) {
            this.ownerRef = new WeakReference(owner);
        }

        @Override
        public final void handleMessage(Message msg) {

            // Resolved for each message. It is null once the fragment has been garbage-collected.
            final AboutDeviceOverviewFragment fragment = (AboutDeviceOverviewFragment) this.ownerRef.get();
            try {
                if (fragment != null) {
                    switch (msg.what) {
                        case 0: {
                            List items = (List) msg.obj;
                            // A locally built list is only shown, not saved, so it never becomes
                            // the list that restoreDeviceInfo reads.
                            fragment.displayGeneralList(items);
                            break;
                        }

                        // The list is persisted before it is displayed, because displayGeneralList
                        // removes index 0. The saved JSON therefore still starts with the model
                        // item.
                        case 1: {
                            List<InfoItem> items = (List<InfoItem>) msg.obj;
                            StringBuffer strBuf = new StringBuffer();
                            strBuf.append("{\"data\":[");
                            for (InfoItem item : items) {
                                // JSONObject.quote wraps each value in quotes and escapes quotes,
                                // backslashes and control characters.
                                strBuf.append("{\"name\":").append(JSONObject.quote(item.getName())).append(",\"description\":").append(JSONObject.quote(item.getDescription())).append("},");
                            }
                            // Drops the last two characters, the "}," of the final entry, and
                            // closes the object and array. For example
                            // `...{"name":"a","description":"b"},` becomes
                            // `...{"name":"a","description":"b"}]}`.
                            String jsonStr = strBuf.substring(0, strBuf.length() - 2) + "}]}";
                            // commit writes before the list is shown. A later restore reads the
                            // storage and system rows again but keeps the other saved
                            // descriptions.
                            fragment.app.getGlobalSettingPreference().edit().putString("generalDeviceInfoList", jsonStr).commit();
                            fragment.displayGeneralList((List) msg.obj);

                            break;
                        }

                        case 2: {
                            InfoItem item = (InfoItem) msg.obj;
                            // Once shown, the range row stays visible. Later messages only replace
                            // its text.
                            fragment.query.id(R.id.layout_cpu_range_information).visibility(View.VISIBLE);
                            fragment.query.id(R.id.txt_cpu_range_information).text(item.getDescription());
                            break;
                        }

                        case 3: {
                            // Waits 500 ms on this looper before checking. Camera rows are added
                            // only if no back camera row exists by name.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (fragment.generalItems != null && fragment.generalItems.size() > 0) {
                                        //以防加载设备信息的时候，没有把前后置主摄像头加进来，这里再处理一次。
                                        boolean hasBackCamera = false;
                                        // Checks every item. hasBackCamera turns true on the first
                                        // match and then stays true.
                                        for (InfoItem item : (List<InfoItem>) fragment.generalItems) {
                                            hasBackCamera = (fragment.getString(R.string.sight_camera) != null && fragment.getString(R.string.sight_camera).equals(item.getName())) ?
                                                    true : hasBackCamera;
                                        }
                                        if (!hasBackCamera) {
                                            // Uses the stored front size or probes the hardware.
                                            // Only a row with a non-empty name is added.
                                            InfoItem frontCamera = fragment.buildFrontCameraItem();
                                            if (frontCamera != null && frontCamera.getName() != null && !frontCamera.getName().equals("")) {
                                                fragment.generalItems.add(frontCamera);
                                            }
                                            InfoItem backCamera = fragment.buildBackCameraItem();
                                            if (backCamera != null) {
                                                fragment.generalItems.add(backCamera);
                                            }
                                            // The adapter is bound to generalItems, so the
                                            // appended rows appear after this notify.
                                            fragment.generalAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }, 500);
                            break;
                        }
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Precondition: items is non-empty and item 0 is the model item. That item is removed from the
     * caller's list in place and shown as the headline. The rest become the general list.
     */
    private void displayGeneralList(List items) {
        // Read once, so both logo branches below act on the same value.
        boolean downloadIcon = downloadBrandImg;
        // Without a logo URL the manufacturer name is shown in upper case instead of the image.
        if (brandUrl == null) {
            query.id(R.id.img_brand_logo).visibility(View.GONE);
            query.id(R.id.txt_brand_manufacturer).visibility(View.VISIBLE).text(Build.MANUFACTURER.toUpperCase());
        } else {
            query.id(R.id.img_brand_logo).visibility(View.VISIBLE);
            query.id(R.id.txt_brand_manufacturer).visibility(View.GONE);
            if (downloadIcon) {
                File icon = query.getCachedFile(brandUrl);
                if (icon != null) {
                    // Shown from the cached file, with 300 as the target width.
                    query.id(R.id.img_brand_logo).image(icon, 300);
                } else {

                    if (DeviceUtils.IsNetworkWIFI(getActivity().getApplicationContext())
                            || DeviceUtils.IsMobile(getActivity().getApplicationContext())) {
                        // AQuery loads the image with memory caching off and file caching on. The
                        // file cache lets getCachedFile find the logo next time.
                        query.id(R.id.img_brand_logo).image(brandUrl, false, true);
                    }
                }
            } else {

                // When the file cache is not expected to hold the logo, it is requested whenever
                // WiFi or mobile data is available.
                if (DeviceUtils.IsNetworkWIFI(getActivity().getApplicationContext())
                        || DeviceUtils.IsMobile(getActivity().getApplicationContext())) {
                    query.id(R.id.img_brand_logo).image(brandUrl, false, true);
                }
            }
        }
        InfoItem modelInfoItem = (InfoItem) items.get(0);
        modelName = modelInfoItem.getDescription();
        // The headline shows the model description. For a buildModelItem row, that text may leave
        // out the manufacturer when no logo is shown.
        query.id(R.id.txt_brand_name).text(modelInfoItem.getDescription());
        items.remove(0);
        generalLoaded = false;
        // Only the first item named exactly "CPU" fills the CPU model text.
        for (InfoItem item : (List<InfoItem>) items) {
            if (item.getName().equals("CPU")) {
                query.id(R.id.txt_cpu_model_information).text(item.getDescription());
                break;
            }
        }
        query.id(R.id.general_information_layout).visibility(View.VISIBLE);
        generalList = (ListViewForScrollView) rootGroup.findViewById(R.id.general_list);
        generalList.setSelector(new ColorDrawable(0x00000000));
        // The list, now without its model item, becomes the adapter's backing list, which lets
        // handler message 3 append rows to it.
        generalItems = items;
        // Each call creates a new adapter and replaces the one the list had before.
        generalAdapter = new GeneralListAdapter(getActivity().getApplicationContext(), generalItems);
        generalList.setAdapter(generalAdapter);
        generalAdapter.notifyDataSetChanged();
        View v = rootGroup.findViewById(R.id.general_information_layout);
        v.setFocusable(true);
        v.requestFocus();
    }

    /**
     * Builds the list from the server object. Item 0 is the model: the server "modelName" when
     * present, otherwise the local model. When the server name is used, the local model follows as
     * a second row. Any parse error returns whatever was added so far, which may be an empty list.
     */
    private List buildGeneralList(String deviceInfoStr) {
        List list = new ArrayList();
        // Reset on every build, so it reflects only the current server object.
        modelNameFound = false;
        try {
            JSONObject deviceInfoJSON = new JSONObject(deviceInfoStr);
            InfoItem modelInfoItem = new InfoItem();
            modelInfoItem.setName("modelName");
            String jsonModel = "";
            try {
                jsonModel = deviceInfoJSON.optString("modelName", "");
            } catch (Exception e) {
            }
            String deviceModel = jsonModel;
            // The "null" check is there because optString gives the text "null" for a JSON null.
            if (deviceModel != null && !"".equals(deviceModel) && !"null".equals(deviceModel)) {
                modelName = deviceModel;
                modelInfoItem.setDescription(deviceModel);
                list.add(modelInfoItem);
                modelNameFound = true;

                InfoItem orgModelInfoItem = new InfoItem();
                orgModelInfoItem.setName(getResources().getString(R.string.model));
                // buildModelItem also assigns the modelName field, replacing the server name set a
                // few lines above with the local text.
                orgModelInfoItem.setDescription(buildModelItem().getDescription());
                list.add(orgModelInfoItem);
            } else {
                String tempModelName = buildModelItem().getDescription();
                modelInfoItem.setDescription(tempModelName);
                modelName = tempModelName;
                list.add(modelInfoItem);
            }
            InfoItem cpuModelInfoItem = new InfoItem();
            String model = "";
            // The server "cpu" value is used only when the server supplied a model name. Otherwise
            // the CPU name is read locally.
            model = !"".equals(deviceInfoJSON.optString("modelName", "")) ? deviceInfoJSON.optString("cpu", "") : DeviceUtils.getCpuName();
            cpuModelInfoItem.setName(getResources().getString(R.string.cpu));
            cpuModelInfoItem.setDescription(model);
            list.add(cpuModelInfoItem);

            InfoItem resolutionItem = new InfoItem();
            resolutionItem.setName(getResources().getString(R.string.screen_size));
            // The server screen size, such as "5.5", has the inch text appended. A missing value
            // leaves only the inch text.
            resolutionItem.setDescription(deviceInfoJSON.optString("screenSize", "") + getResources().getString(R.string.inch));
            list.add(resolutionItem);

            // Memory, storage and screen rows are always read from the device, even when server
            // data is present.
            InfoItem memItem = buildMemoryItem();
            InfoItem diskItem = buildStorageItem();
            InfoItem displayItem = buildScreenItem();

            InfoItem frontCamera = buildCameraItem(0);
            InfoItem backCamera = buildCameraItem(1);

            // The camera hardware is probed only while MainActivity is on index 1. Otherwise the
            // stored preference values are used. A host that is not a MainActivity keeps the
            // preference values.
            try {
                if (((MainActivity) getActivity()).getIndex() == 1) {
                    frontCamera = buildFrontCameraItem();
                    backCamera = buildBackCameraItem();
                }
            } catch (Exception e) {

            }

            InfoItem osItem = buildSystemItem();
            list.add(memItem);
            list.add(diskItem);
            list.add(displayItem);
            list.add(osItem);
            // The front row needs a non-empty name. The back row only has to be non-null.
            if (frontCamera != null && frontCamera.getName() != null && !frontCamera.getName().equals("")) {
                list.add(frontCamera);
            }
			if(backCamera != null) {
                list.add(backCamera);
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Index 0 reads the front camera from "newCamerafront". Any other index reads the back camera
     * from "newCameraback", but only while "cameranumberFace" is true. Returns null when nothing
     * is stored, the stored value is empty, or a read fails.
     */
    private InfoItem buildCameraItem(int cameraIndex) {
        InfoItem item = null;
        try {
            // Read on every call, even for the front camera, and kept in the cameraFlag field.
            cameraFlag = app.getGlobalSettingPreference().getBoolean("cameranumberFace", false);

            if (cameraIndex == 0) {
                if (app.getGlobalSettingPreference().getString("newCamerafront", null) != null) {
                    frontCameraSize = app.getGlobalSettingPreference().getString("newCamerafront", null);
                    if (frontCameraSize != null && !frontCameraSize.equals("")) {
                        // For example, a stored "8" becomes "8", a space and the megapixel text.
                        frontCameraSize = frontCameraSize + " " + getResources().getString(R.string.Mega_Pixels);
                        item = new InfoItem();
                        item.setName(getString(R.string.face_camera));
                        item.setDescription(frontCameraSize);
                    }
                }
            } else {
                if (app.getGlobalSettingPreference().getString("newCameraback", null) != null) {
                    // The back row needs cameranumberFace to be true. buildBackCameraItem sets
                    // that flag when it stores a probed size.
                    if (cameraFlag) {
                        backCameraSize = app.getGlobalSettingPreference().getString("newCameraback", null);
                        if (backCameraSize != null && !backCameraSize.equals("")) {
                            backCameraSize = backCameraSize + " " + getResources().getString(R.string.Mega_Pixels);
                            item = new InfoItem();
                            item.setName(getString(R.string.sight_camera));
                            item.setDescription(backCameraSize);
                        }
                    }
                }
            }
        } catch (Exception e) {
            item = null;
        }
        return item;
    }

    /**
     * Small factory used by the poll loop and by buildThermalItem for name and description rows.
     */
    private static InfoItem newInfoItem(String name, String desc) {
        InfoItem item = new InfoItem();
        item.setName(name);
        item.setDescription(desc);
        return item;
    }

    /**
     * Rebuilds the list from the JSON that message 1 saved. The storage and system rows are read
     * from the device again instead of from the saved text. Camera rows are added when no back
     * camera row is present. Malformed JSON starts the loader thread instead.
     */
    private void restoreDeviceInfo(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // getJSONArray throws when data is missing, which leads to the loader fallback below.
            JSONArray itemArray = jsonObj.getJSONArray("data");
            List<InfoItem> infoItems = new ArrayList<InfoItem>();

            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject item = itemArray.getJSONObject(i);
                InfoItem infoItem = new InfoItem();

                // Rows are matched by their current localized names, so rows saved under another
                // language keep their saved text.
                if (getResources().getString(R.string.storage).equals(item.getString("name"))) {
                    infoItem = buildStorageItem();
                } else if (getResources().getString(R.string.system).equals(item.getString("name"))) {
                    infoItem = buildSystemItem();
                } else {
                    // getString throws for a missing name or description, and the JSONException
                    // catch handles that.
                    infoItem.setName(item.getString("name"));
                    infoItem.setDescription(item.getString("description"));
                }
                infoItems.add(infoItem);
            }

            // These reads use the keys cameranumber, frontcamera and backcamera, while the camera
            // builders below read the newCamera keys.
            cameraFlag = app.getGlobalSettingPreference().getBoolean("cameranumber", true);
            frontCameraSize = app.getGlobalSettingPreference().getString("frontcamera", null);
            backCameraSize = app.getGlobalSettingPreference().getString("backcamera", null);
            if (infoItems.size() > 0) {
                boolean hasBackCamera = false;
                for (InfoItem item : infoItems) {
                    hasBackCamera = (getString(R.string.sight_camera) != null && getString(R.string.sight_camera).equals(item.getName())) ?
                            true : hasBackCamera;
                }

                // The same back-camera check that handler message 3 performs on the displayed
                // list.
                if (!hasBackCamera) {
                    InfoItem frontCamera = buildFrontCameraItem();
                    if (frontCamera != null && frontCamera.getName() != null && !frontCamera.getName().equals("")) {
                        infoItems.add(frontCamera);
                    }
                    InfoItem backCamera = buildBackCameraItem();
                    if (backCamera != null) {
                        infoItems.add(backCamera);
                    }
                }
            }
            // Item 0 of the saved list is the model item, because message 1 saved the list before
            // displayGeneralList removed that item.
            displayGeneralList(infoItems);
        } catch (JSONException e) {
            // Falls back to a full load when the saved list cannot be parsed.
            loaderThread = new Thread(new DeviceInfoLoader(this));
            loaderThread.start();
        }
    }

    // the larger of the system value and the cached server value
    private int getBatteryCapacity() {
        // The system value is truncated to int. For example, system 2900 with a server "battery"
        // of "3000" returns 3000. A missing or non-numeric server value returns the system value.
        int sysCapacity = (int) SmartLockPrefs.getBatteryCapacity(getActivity());
        // Null when no server object is cached. new JSONObject then throws, and the system value
        // is returned.
        String deviceInfoStr = getCachedDeviceInfo();
        try {
            // Integer.valueOf throws for text such as "3000mAh", which also leads to the system
            // value.
            int jsonCapacity = Integer.valueOf(new JSONObject(deviceInfoStr).optString("battery", "0"));
            if (jsonCapacity > sysCapacity) {
                return jsonCapacity;
            }
        } catch (Exception e) {
        }
        return sysCapacity;
    }

    /**
     * Called from the loader thread to build the list from device data only. The order is model,
     * CPU, memory, storage, screen, system, then the optional front and back camera rows.
     */
    final List buildInfoList() {
        List list = new ArrayList();
        InfoItem modelInfoItem = buildModelItem();

        // Built only from local readings, unlike the CPU row that buildGeneralList may take from
        // the server.
        InfoItem cpuInfoItem = buildCpuItem();
        InfoItem memItem = buildMemoryItem();
        InfoItem diskItem = buildStorageItem();
        InfoItem displayItem = buildScreenItem();

        InfoItem frontCamera = buildCameraItem(0);
        InfoItem backCamera = buildCameraItem(1);

        // Same camera rule as buildGeneralList: the hardware is probed only when MainActivity is
        // on index 1.
        try {
            if (((MainActivity) getActivity()).getIndex() == 1) {
                frontCamera = buildFrontCameraItem();
                backCamera = buildBackCameraItem();
            }
        } catch (Exception e) {

        }

        InfoItem osItem = buildSystemItem();
        list.add(modelInfoItem);
        list.add(cpuInfoItem);
        list.add(memItem);
        list.add(diskItem);
        list.add(displayItem);
        list.add(osItem);
        if (frontCamera != null && frontCamera.getName() != null && !frontCamera.getName().equals("")) {
            list.add(frontCamera);
        }
        if(backCamera != null) {
            list.add(backCamera);
        }
        return list;
    }

    private InfoItem buildMemoryItem() {
        InfoItem item = new InfoItem();
        // The RAM text exactly as DeviceUtils formats it.
        item.setDescription(DeviceUtils.getRAMSize());
        item.setName(getResources().getString(R.string.memory));
        return item;
    }

    /**
     * Internal storage always gets a row, with N/A when the read fails. External storage is
     * appended on a new line only when it is known.
     */
    private InfoItem buildStorageItem() {
        InfoItem item = new InfoItem();
        item.setName(getResources().getString(R.string.storage));
        StringBuffer strbuf = new StringBuffer();
        // A fresh StorageInfo for each call rather than the storageInfo field.
        StorageInfo sdCard = new StorageInfo(getActivity());
        try {
            strbuf.append(getResources().getString(R.string.uninstall_detail_internal)).append(" ").append(sdCard.getInternalStorageString());
        } catch (Exception e) {
            strbuf.append(getResources().getString(R.string.uninstall_detail_internal)).append(" N/A");
        }

        try {
            String ext = sdCard.getExternalStorageString();
            // The literal "Unknown" marks external storage that could not be determined, and no
            // line is added for it.
            if (!"Unknown".equals(ext)) {
                strbuf.append("\n").append(getResources().getString(R.string.uninstall_detail_external)).append(" ").append(ext);
            }
        } catch (Exception e) {

        }
        item.setDescription(strbuf.toString());
        return item;
    }

    private InfoItem buildSystemItem() {
        InfoItem item = new InfoItem();
        item.setName(getResources().getString(R.string.system));
        // The Android release string, without the API level.
        item.setDescription(android.os.Build.VERSION.RELEASE);
        return item;
    }

    /**
     * The same layout as buildInfoList, shown at once in onActivityCreated before any cached or
     * server data is available.
     */
    private List buildInitialList() {
        List list = new ArrayList();
        InfoItem modelInfoItem = buildModelItem();

        InfoItem cpuInfoItem = buildCpuItem();
        InfoItem memItem = buildMemoryItem();
        InfoItem diskItem = buildStorageItem();
        InfoItem displayItem = buildScreenItem();

        InfoItem frontCamera = buildCameraItem(0);
        InfoItem backCamera = buildCameraItem(1);

        try {
            if (((MainActivity) getActivity()).getIndex() == 1) {
                frontCamera = buildFrontCameraItem();
                backCamera = buildBackCameraItem();
            }
        } catch (Exception e) {

        }

        InfoItem osItem = buildSystemItem();
        list.add(modelInfoItem);
        list.add(cpuInfoItem);
        list.add(memItem);
        list.add(diskItem);
        list.add(displayItem);
        list.add(osItem);
        if (frontCamera != null && !frontCamera.getName().equals("")) {
            list.add(frontCamera);
        }
        if(backCamera != null) {
            list.add(backCamera);
        }
        return list;
    }

    private InfoItem buildScreenItem() {
        InfoItem item = new InfoItem();
        item.setName(getResources().getString(R.string.screen));
        item.setDescription(new DeviceUtils(getActivity().getApplicationContext()).getScreenResolution());
        return item;
    }

    /**
     * The description reads "<name> <count><cores text> <frequency>". A count of 1 or less uses
     * the singular text.
     */
    private InfoItem buildCpuItem() {

        InfoItem item = new InfoItem();
        StringBuffer cpuName = new StringBuffer();
        int cores = DeviceUtils.getNumCores();
        // The frequency text is appended exactly as DeviceUtils returns it.
        String freq = DeviceUtils.getCPUFreq();
        cpuName.append(DeviceUtils.getCpuName()).append(" ")
                .append(cores > 1 ? cores + getString(R.string.cores) : cores + getString(R.string.core)).append(" ").append(freq);
        item.setDescription(cpuName.toString());
        item.setName(getResources().getString(R.string.cpu));
        return item;


    }

    /**
     * The item is always named "modelName" because displayGeneralList uses item 0 as the headline.
     * The combined name is also stored in the modelName field.
     */
    private InfoItem buildModelItem() {
        InfoItem item = new InfoItem();
        item.setName("modelName");

        try {
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;

            // The check is case-insensitive. When the model already includes the manufacturer,
            // only its first letter is capitalised.
            if (model.toLowerCase().contains(manufacturer.toLowerCase())) {
                // For example, manufacturer "acme" with model "acme x1" gives "Acme x1".
                String capitalizedModel = model.substring(0, 1).toUpperCase() + model.substring(1);
                modelName = capitalizedModel;
                if (brandUrl == null) {
                    // Without a logo URL the manufacturer is shown separately, so the description
                    // drops that many leading characters. Manufacturer "acme" with model "acme X1"
                    // gives " X1".
                    item.setDescription(capitalizedModel.substring(manufacturer.length()));
                } else {
                    item.setDescription(capitalizedModel);
                }
            } else {
                // For example, manufacturer "acme" with model "X1" gives modelName "Acme X1".
                // Without a logo URL the row shows only "X1".
                String capitalizedManufacturer = manufacturer.substring(0, 1).toUpperCase() + manufacturer.substring(1);
                modelName = capitalizedManufacturer + " " + model;
                if (brandUrl == null) {
                    item.setDescription(model);
                } else {
                    item.setDescription(capitalizedManufacturer + " " + model);
                }
            }
            // An empty model or manufacturer makes substring throw, and the item comes back with
            // no description.
            return item;
        } catch (Exception e) {

        }

        return item;
    }

    /**
     * The server "data" object stored by DeviceInfoLoader. It is null until the first successful
     * fetch.
     */
    final String getCachedDeviceInfo() {

        return app.getGlobalSettingPreference().getString("deviceInfoStr", null);
    }

    /**
     * Prefers the stored front size. Otherwise it probes the hardware, takes entry 0 of at least
     * two sizes as the front camera and stores it under "newCamerafront", so later calls go
     * through buildCameraItem(0). Returns null when there is no camera, fewer than two sizes, or
     * an error.
     */
    private InfoItem buildFrontCameraItem() {
        InfoItem item = null;
        DeviceUtils device = new DeviceUtils(getActivity().getApplicationContext());
        try {
            // Once newCamerafront is stored, the hardware is not probed again for the front
            // camera.
            if (app.getGlobalSettingPreference().getString("newCamerafront", null) != null) {
                item = buildCameraItem(0);
            } else {
                if (device.checkCameraHardware()) {
                    String[] cameraSize = device.getCameraMaxSize();
                    if (cameraSize != null && cameraSize.length > 1) {
                        item = new InfoItem();
                        try {
                            frontCameraSize = cameraSize[0];
                            String matchPixelSize = cameraSize[0] + " " + getResources().getString(R.string.Mega_Pixels);
                            item.setName(getString(R.string.face_camera));
                            item.setDescription(matchPixelSize);

                            // Writes cameranumberSight, which is a different key from the
                            // cameranumberFace flag that buildCameraItem reads.
                            cameraFlag = false;
                            app.getGlobalSettingPreference().edit().putBoolean("cameranumberSight", cameraFlag).commit();
                            // Two separate commits, each written synchronously.
                            app.getGlobalSettingPreference().edit().putString("newCamerafront", frontCameraSize).commit();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            item = null;
        }
        return item;
    }

    /**
     * Prefers the stored back size. Otherwise it probes the hardware: it uses entry 1 when there
     * are two or more sizes and entry 0 when there is one. The result is stored under
     * "newCameraback" and "cameranumberFace" is set to true, which buildCameraItem(1) requires.
     */
    private InfoItem buildBackCameraItem() {
        InfoItem item = null;
        DeviceUtils device = new DeviceUtils(getActivity().getApplicationContext());
        try {
            // A stored back size skips the probe. buildCameraItem(1) then also requires
            // cameranumberFace to be true.
            if (app.getGlobalSettingPreference().getString("newCameraback", null) != null) {

                item = buildCameraItem(1);
            } else {
                if (device.checkCameraHardware()) {
                    item = new InfoItem();
                    try {
                        String[] cameraSize = device.getCameraMaxSize();
                        if (cameraSize != null && cameraSize.length > 1) {
                            frontCameraSize = cameraSize[1];
                            String matchPixelSize = cameraSize[1] + " " + getResources().getString(R.string.Mega_Pixels);
                            item.setName(getString(R.string.sight_camera));
                            item.setDescription(matchPixelSize);

                            cameraFlag = true;
                            app.getGlobalSettingPreference().edit().putBoolean("cameranumberFace", cameraFlag).commit();
                            app.getGlobalSettingPreference().edit().putString("newCameraback", frontCameraSize).commit();
                        } else if (cameraSize != null && cameraSize.length == 1) {
                            frontCameraSize = cameraSize[0];
                            String matchPixelSize = cameraSize[0] + " " + getResources().getString(R.string.Mega_Pixels);
                            item.setName(getString(R.string.sight_camera));
                            item.setDescription(matchPixelSize);

                            cameraFlag = true;
                            app.getGlobalSettingPreference().edit().putBoolean("cameranumberFace", cameraFlag).commit();
                            app.getGlobalSettingPreference().edit().putString("newCameraback", frontCameraSize).commit();
                        } else if (cameraSize == null) {
                            item = null;
                        }
                    } catch (Exception e) {
                    }
                } else {
                    item = null;
                }
            }

        } catch (Exception e) {
            item = null;

        }
        return item;
    }

    /**
     * Each call replaces fbAdView with a fresh layout, and the container is looked up again.
     */
    private void inflateFbLayout() {
        try {
            // Looked up through rootView each time, so it always belongs to the current view.
            nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.nativeAdContainer);

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // Inflated without a parent. inflateAd later makes it the only child of
                // nativeAdContainer.
                fbAdView = (RelativeLayout) inflater.inflate(
                        R.layout.facebook_native_about_device, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loading is asynchronous. The result arrives in FbAdListener, and MediaCacheFlag.ALL asks for
     * media to be cached along with the ad.
     */
    private void loadFbAd() {
        try {
            // AdIdProvider supplies the placement id, and the listener set next receives the
            // result.
            fbAd = new NativeAd(getActivity(), AdIdProvider.getFBPID(getActivity().getApplicationContext(), "YOUR_FB_PLACEMENT_ID", 0));
            fbAd.setAdListener(new FbAdListener());
            fbAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        } catch (Exception e) {
        }

    }

    /**
     * Fills the ad layout, registers it for clicks, and makes it the only child of
     * nativeAdContainer.
     */
    public void inflateAd(NativeAd nativeAd, View adView) {

        try {
            // Set the Text.
            ImageView logoImg = (ImageView) adView.findViewById(R.id.img_ads_banner_logo);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.txt_ads_banner_title);
            TextView nativeAdBody = (TextView) adView.findViewById(R.id.txt_ads_banner_des);
            TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.btn_ads_banner);
            FrameLayout layout = (FrameLayout) adView.findViewById(R.id.layout_banner_logo);

            // The text views are filled directly from the ad's call to action, title and body.
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdCallToAction.setVisibility(View.VISIBLE);
            nativeAdTitle.setText(nativeAd.getAdTitle());
            nativeAdBody.setText(nativeAd.getAdBody());

            // Download and display the ad icon.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), logoImg);

            // Registers the whole layout, so a tap anywhere on it is handled by the ad.
            nativeAd.registerViewForInteraction(adView);
            // The AdChoices view is created and added only once per fragment, so repeated loads do
            // not stack copies.
            if (fbAdChoices == null) {
                fbAdChoices = new AdChoicesView(getActivity(), nativeAd, true);
                FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(30, getResources()), DisplayUtil.dpToPx(30, getResources()));
                layoutparams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                layout.addView(fbAdChoices, layoutparams);
            }
            // Clearing first keeps exactly one ad view in the container.
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(adView);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return;
    }

    //================广告==========================
    final void loadAdProvider(int index) {
        // Loads the ad provider at position index of adPriorityList. Past the end, or with no list,
        // nothing more is tried. Each failure listener raises adFailCount and calls this again,
        // which walks down the list.
        try {
            if (index >= adPriorityList.size()) return;
        } catch (Exception e) {
            return;
        }
        // An entry that cannot be read is treated as "facebook".
        String provider = "facebook";
        try {
            try {
                provider = (String) adPriorityList.get(index);
            } catch (Exception e) {
            }

            if ("facebook".equalsIgnoreCase(provider)) {
                // At most one request per 10 minutes (600000 ms). Inside that window nothing is
                // loaded and the next provider is not tried.
                if (System.currentTimeMillis() - lastFbAdTime > 10 * 60 * 1000) {
                    // The layout is inflated before the request, so onAdLoaded finds a fresh
                    // fbAdView to fill.
                    inflateFbLayout();
                    loadFbAd();
                    // The time is stamped when the request starts, so a failed request still
                    // blocks the next facebook request for 10 minutes.
                    lastFbAdTime = System.currentTimeMillis();
                }
            } else if ("admob".equalsIgnoreCase(provider)) {
                // At most one request per 2 minutes (120000 ms). Inside that window nothing is
                // loaded and the next provider is not tried.
                if (System.currentTimeMillis() - lastAdmobTime > 2 * 60 * 1000) {
                    // The loader asks for both app install and content native ads, and whichever
                    // kind loads calls its own listener.
                    AdLoader.Builder builder = new AdLoader.Builder(getActivity(), AdIdProvider.getAdmobID(getActivity().getApplicationContext(), "YOUR_ADMOB_AD_UNIT_ID", 0));
                    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            // Results that arrive after the activity is gone or finishing are
                            // ignored.
                            if (ad == null) return;
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            // Looked up on each load, which is why adContainer stays null until an
                            // AdMob ad arrives.
                            adContainer = (FrameLayout) rootView.findViewById(R.id.layout_native_admob);
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) getActivity().getLayoutInflater()
                                    .inflate(R.layout.layout_admob_native_deviceinfo_install, null);
                            adView.setHeadlineView(adView.findViewById(R.id.txt_ads_banner_title));
                            adView.setIconView(adView.findViewById(R.id.img_ads_banner_logo));
                            adView.setBodyView(adView.findViewById(R.id.txt_ads_banner_des));
                            adView.setCallToActionView(adView.findViewById(R.id.btn_ads_banner));
                            ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                            ((TextView) adView.getBodyView()).setText(ad.getBody());
                            ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
                            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                            // setNativeAd comes after the asset views are registered and filled,
                            // so AdMob links clicks to them.
                            adView.setNativeAd(ad);
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                            // Only one slot shows at a time: a visible facebook container keeps
                            // this one hidden.
                            if (nativeAdContainer != null && nativeAdContainer.getVisibility() == View.VISIBLE) {
                                adContainer.setVisibility(View.GONE);
                            } else
                                adContainer.setVisibility(View.VISIBLE);
                        }
                    });
                    builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd ad) {
                            if (ad == null) return;
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            adContainer = (FrameLayout) rootView.findViewById(R.id.layout_native_admob);
                            NativeContentAdView adView = (NativeContentAdView) getActivity().getLayoutInflater()
                                    .inflate(R.layout.layout_admob_native_deviceinfo_content, null);
                            adView.setHeadlineView(adView.findViewById(R.id.txt_ads_banner_title));
                            adView.setBodyView(adView.findViewById(R.id.txt_ads_banner_des));
                            adView.setCallToActionView(adView.findViewById(R.id.btn_ads_banner));
                            adView.setLogoView(adView.findViewById(R.id.img_ads_banner_logo));
                            ((TextView) adView.getHeadlineView()).setText(Html.fromHtml(String.valueOf(ad.getHeadline())));
                            ((TextView) adView.getBodyView()).setText(Html.fromHtml(String.valueOf(ad.getBody())));
                            ((BorderTextView) adView.getCallToActionView()).setText(ad.getCallToAction());
                            // A content ad may have no logo, and then the logo view is hidden.
                            com.google.android.gms.ads.formats.NativeAd.Image logoimage = ad.getLogo();
                            if (logoimage == null) {
                                adView.getLogoView().setVisibility(View.GONE);
                            } else {
                                ((ImageView) adView.getLogoView()).setImageDrawable(logoimage.getDrawable());
                                adView.getLogoView().setVisibility(View.VISIBLE);
                            }
                            adView.setNativeAd(ad);
                            adContainer.removeAllViews();
                            adContainer.addView(adView);

                            if (nativeAdContainer != null && nativeAdContainer.getVisibility() == View.VISIBLE) {
                                adContainer.setVisibility(View.GONE);
                            } else
                                adContainer.setVisibility(View.VISIBLE);
                        }
                    });
                    // A failed load moves on to the next provider in the priority list.
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            adFailCount++;
                            loadAdProvider(adFailCount);
                        }
                    }).build().loadAd(AdRequestFactory.getAdRequestBuilder().build());
                    // Stamped at request time, so the 2-minute window starts even when this
                    // request later fails.
                    lastAdmobTime = System.currentTimeMillis();
                }
            } else if ("none".equalsIgnoreCase(provider)) {
                // "none" hides both ad slots and requests nothing.
                if (nativeAdContainer != null) nativeAdContainer.setVisibility(View.GONE);
                if (adContainer != null) adContainer.setVisibility(View.GONE);
            } else {
                // Unknown provider names behave like "facebook".
                if (System.currentTimeMillis() - lastFbAdTime > 10 * 60 * 1000) {
                    inflateFbLayout();
                    loadFbAd();
                    lastFbAdTime = System.currentTimeMillis();
                }
            }

        } catch (Exception e) {

        }
    }

    //Facebook广告事件监听器
    final class FbAdListener implements com.facebook.ads.AdListener {
        /**
         * Errors move on to the next provider, unless the activity is gone or finishing.
         */
        @Override
        public void onError(Ad nativeAd, AdError adError) {
            try {
                // A failure while the activity is gone or finishing stops the chain, and
                // adFailCount keeps its value.
                if (getActivity() == null || getActivity().isFinishing()) return;
                adFailCount++;
                loadAdProvider(adFailCount);
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            try {
                // Ignores callbacks for an ad other than the latest fbAd, since each load replaces
                // the field.
                if (fbAd == null || fbAd != ad) return;
                if (nativeAdContainer == null) return;
                // If getActivity is null this line throws into the catch, and nothing is shown.
                if (getActivity().isFinishing()) return;
                // The facebook slot takes priority: showing it hides the admob container.
                nativeAdContainer.setVisibility(View.VISIBLE);
                if (adContainer != null)
                    adContainer.setVisibility(View.GONE);
                // Clears the earlier registration before inflateAd registers fbAdView.
                fbAd.unregisterView();
                inflateAd(fbAd, fbAdView);
                fbAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Always returns false, so the ad still receives every touch.
                        boolean handled = false;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                switch (v.getId()) {
                                    case R.id.txt_ads_banner_title:

                                        break;
                                    case R.id.txt_ads_banner_des:

                                        break;
                                    case R.id.btn_ads_banner:

                                        break;
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:

                                break;
                            case MotionEvent.ACTION_UP:

                                break;
                        }
                        return handled;
                    }
                });
            } catch (Exception e) {
            }
        }

        /**
         * Only logs the click through AppEventsLogger when the logger exists.
         */
        @Override
        public void onAdClicked(Ad ad) {
            if (fbLogger != null)
                fbLogger.logEvent("fb_ad_click");

        }

    }


}
