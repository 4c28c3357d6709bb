/*
 * Drives a charging page shown over the lock screen. A broadcast receiver updates the battery
 * level, voltage, temperature, charging state and a time-to-full or time-to-empty estimate; it
 * also refreshes the clock and notification badge, and finishes the host on a boost action.
 * onCreate registers the receiver, onCreateView inflates and caches the views, and
 * onActivityCreated may start a four-listener intro animation that clears animating when it ends.
 * A bottom native ad is picked from a priority list: loadAdProvider requests the provider at index
 * adFailCount, and each failure callback increments it and tries the next entry.
 */
package com.bramerix.clean.deviceinfo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdLoader;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.ads.AdRequestFactory;
import com.bramerix.clean.activity.QuickChargingActivity;
import com.bramerix.clean.manager.AdPriorityManager;
import com.bramerix.clean.service.NotificationMonitorService;
import com.bramerix.clean.view.BatteryChargeProgressBar;
import com.bramerix.clean.view.ChargingListView;
import com.bramerix.util.ads.AdIdProvider;
import com.bramerix.util.DateStringUtil;
import com.bramerix.util.DpUtil;
import com.bramerix.util.SmartLockPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class QuickChargeFragment extends Fragment {
	/**
	 * Implemented by the host to open the notification view; it is called from the messages icon
	 * click, and only if one was set through setBatteryCallBack.
	 */
	public interface BatteryCallback {
		public void gotoNotification();
	}
	
	private boolean charging = false;
	private int batteryLevel = 0;
	private BatteryChargeProgressBar progressBar = null;
	private TextView timeText = null;
	private TextView weekText = null;
    private TextView dateText = null;
	private ChargingListView chargingListView = null;
	private TextView chargingCurrentTimeText;
	private TextView batteryPercentageText = null;
	private TextView voltageText;
	private TextView temperatureText;
	private TextView fullChargedTextView;
	private TextView fullChargedHourView;
	private TextView fullChargedMinuteView;
	private ImageView voltageImage;
	private ImageView temperatureImage;
	private View changeCompleteRound;
	private TextView changeTimeText;
	private View changeTimeLayout;
	private View timeLeftView;
	View scaleTarget;
	private TextView ampmText;
	private int pluggedType = 0;
	private boolean chargeFull = false;
	/**
	 * Whole minutes the battery has stayed at 100% while charging, counted from
	 * fullChargeStartTime; the receiver resets both to 0 whenever the level drops below 100, and
	 * onCreateView resets them too.
	 */
	private long fullChargeMinutes = 0 ;
	private float batteryTempOffset = 0;
	private float batteryTempScale = 0 ;
	private boolean firstRun = true;
	private long fullChargeStartTime = 0 ;
	private boolean smartLockShown = false;
	/**
	 * True from the start of the intro animation until ChargeTipEndListener clears it;
	 * onActivityCreated does nothing while it is set.
	 */
	boolean animating = false;
	private int batteryCapacityUnit = 0 ;
	private int remainingCapacity = 0;
	private double voltage = 0;
	
	
	private View messagesView;
	private TextView messageNumView;
	private boolean adShown = false;
	private boolean firstLoad = true;
	private BatteryCallback batteryCallback;
	private List adPriorityList;
	private List adPriorityCache = null;
	private int adIndex = 0;
	private boolean unusedFlag = false;
	/**
	 * Times of the last Facebook and AdMob requests in ms, used to throttle reloads; onCreateView
	 * resets only facebookLoadTime, so a new view may load Facebook at once while AdMob keeps its
	 * wait.
	 */
	private long facebookLoadTime = 0;
	private long admobLoadTime = 0;
	
	
	  /**
	   * Fields without private are read or written by the listener classes in this package;
	   * onCreateView points blockAppsLayout, chargeModeView, chargeTipView, scaleTarget and
	   * blockAppsPanel at the same block-apps view, so the intro steps all animate that one view.
	   */
	  View blockAppsContainerView;
	  View chargeModeView;
	  View chargeTipView;
	  View chargeTipImage;
	  TextView chargeTipText;
	  LinearLayout adRectangleContainer;
	  FrameLayout admobContainer;
	  /**
	   * Index into adPriorityList of the provider being tried; updateAD resets it to 0, and each
	   * provider failure advances it.
	   */
	  int adFailCount;
	  LinearLayout blockAppsPanel;
	  View timeLeftDetailView;
	private View shadowLayout;
	private ApplicationEx applicationEx;
	private AppEventsLogger facebookLogger;
	private LinearLayout facebookAdContainer;
	private NativeAd facebookNativeAd;
	private AdChoicesView facebookAdChoices;
	private LinearLayout noneAdLayout;
	private View batteryView = null;
	private View blockAppsLayout;
	private View batteryLayout;
	private View chargeModeLayout;
	private int[] blinkColors = null;

	/**
	 * Unregisters the receiver and nulls the field, so onDestroy, which checks for null, does not
	 * unregister it a second time; failures are only printed.
	 */
	public final void cancelBroadcastReceiver() {
		if (getActivity()!=null)
		{
			try {
				if(batteryReceiver!=null)
				{
					getActivity().unregisterReceiver(batteryReceiver);
					batteryReceiver = null;
					
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the Flurry timed event that onResume starts under the same tab check.
		if (isChargingTabSelected())
		{
			
			FlurryAgent.endTimedEvent("QuichChargePage");
			
		}
	}
	
	/**
	 * True only when the host is a QuickChargingActivity whose current index is 1; another host
	 * type or a missing activity throws inside the try, which gives false.
	 */
	private boolean isChargingTabSelected() {
		boolean result = false;
		try {
			if (((QuickChargingActivity)getActivity()).getCurrentIndex() == 1) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}
	/**
	 * Reloads the priority list for the "CHARGING_BOTTOM" slot and starts the provider chain from
	 * the first entry. It is called from onCreateView and onResume, and each provider's own
	 * throttle decides whether a request is actually sent.
	 */
	public final void updateAD() {
		if (getActivity()!=null)
		{
			try{
				try
				{
				adPriorityList = AdPriorityManager.initInstance(getActivity().getApplicationContext(),(ApplicationEx) getActivity()
					.getApplication()).getPriorityList(getActivity().getApplicationContext(), "CHARGING_BOTTOM");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// Fall back to the default provider order when no priority list is configured
				if (adPriorityList==null||adPriorityList.size()==0)
	     	     {
	         	     adPriorityList = new ArrayList();
	         	     adPriorityList.add("facebook");
	    			 adPriorityList.add("admob");
	    			 
	     	     }
		         
		    } catch (Exception ex) {
	    } 
			
        	// Resetting the count restarts the chain from the first provider.
        	adFailCount=0;
        	loadAdProvider(adFailCount);
        	
			}
	}
	/**
	 * Binds a loaded Facebook native ad into the inflated layout, then puts that layout into the
	 * rectangle container in place of any earlier content.
	 */
	public final void inflateAd(NativeAd facebookNativeAd, View facebookAdView) {
		// Create native UI using the ad metadata.
		TextView nativeAdTitle = (TextView) facebookAdView.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView) facebookAdView.findViewById(R.id.nativeAdBody);
		MediaView nativeAdMedia = (MediaView) facebookAdView.findViewById(R.id.nativeAdMedia);
		Button nativeAdCallToAction = (Button) facebookAdView.findViewById(R.id.nativeAdCallToAction);
		FrameLayout nativeAdChoicesLayout = (FrameLayout) facebookAdView.findViewById(R.id.layout_fb_image);

		// Set the Text.
		nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(facebookNativeAd.getAdTitle());
		nativeAdBody.setText(facebookNativeAd.getAdBody());

		NativeAd.Image adCoverImage = facebookNativeAd.getAdCoverImage();
		int coverWidth = adCoverImage.getWidth();
		int coverHeight = adCoverImage.getHeight();

		Display display = ((WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// Example: on a screen 1080 px wide and 1920 px tall where 32 dp is 96 px, the width is
		// 984; a 1200x628 cover scales to 984/1200*628 = 514.96, truncated to 514, which is under
		// the 640 px cap, so 514 is used.
		int facebookAdWidth = metrics.widthPixels - DpUtil.dpToPx(this.getActivity(), 32);
		int facebookAdHeight = metrics.heightPixels;

		// Keep the cover aspect ratio, but never taller than a third of the screen
		nativeAdMedia.setLayoutParams(new FrameLayout.LayoutParams(facebookAdWidth,
				Math.min((int) (((double) facebookAdWidth / coverWidth) * coverHeight), facebookAdHeight / 3)));

		nativeAdMedia.setNativeAd(facebookNativeAd);
		// Created once for each freshly inflated layout, with the ad shown in it.
		if (facebookAdChoices == null) {
			facebookAdChoices = new AdChoicesView(this.getActivity(), facebookNativeAd, true);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DpUtil.dpToPx(this.getActivity(), 24), DpUtil.dpToPx(this.getActivity(), 24));
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			nativeAdChoicesLayout.addView(facebookAdChoices, params);
		}

		// Registering the layout lets the SDK handle clicks and impressions on it.
		facebookNativeAd.registerViewForInteraction(facebookAdView);
		
		adRectangleContainer.removeAllViews();
		adRectangleContainer.addView(facebookAdView);
	}
	/**
	 * An inner class, so it reads and updates the fragment's ad fields directly.
	 */
	final class FacebookAdListener implements AdListener {

		@Override
		public void onAdLoaded(Ad ad) {
			try {
				FlurryAgent.logEvent("CPM-QuickCharge-Loaded");
				// The identity check drops callbacks from an earlier NativeAd that a later
				// loadFacebookAd call replaced, and the activity checks skip work on a closing
				// screen.
				if (facebookNativeAd != null && facebookNativeAd == ad && adRectangleContainer != null && getActivity()!=null&&!getActivity().isFinishing()) {

					adRectangleContainer.setVisibility(View.VISIBLE);
					if (admobContainer!=null)
					{
						admobContainer.setVisibility(View.GONE);			
					}
					// Clears any earlier registration before inflateAd registers the view again.
					facebookNativeAd.unregisterView();
					inflateAd(facebookNativeAd, facebookAdContainer);
					facebookNativeAd.setOnTouchListener(new View.OnTouchListener(){
						
						@Override
						public boolean onTouch(View v,
								MotionEvent event) {
							if (event.getAction()==MotionEvent.ACTION_DOWN)
							{
								v.getId();
							}
							// Returning false leaves each touch to the ad's own click handling.
							return false;
						}
					});
				}

			} catch (Exception ex) {}

		}

		@Override
		public void onError(Ad ad, AdError adError) {
			FlurryAgent.logEvent("CPM-QuickCharge-Error");
			try {
				if (getActivity()!=null&&!getActivity().isFinishing())
				{
					// Moving to the next index tries the next provider in the list; past the end,
					// loadAdProvider returns without a request.
					adFailCount++;
					loadAdProvider(adFailCount);			
				}
			} catch (Exception e) {}
		}

		@Override
		public void onAdClicked(Ad ad) {
			FlurryAgent.logEvent("CPM-QuickCharge-CLicked");
			adShown = true;
			if (facebookLogger!=null)
			{
				facebookLogger.logEvent("fb_ad_click");
			}
		}

	}
	/**
	 * Example with the default list [facebook, admob]: index 0 requests a Facebook ad; if it
	 * fails, onError calls index 1, which requests AdMob; if that fails too, index 2 is past the
	 * end and the method returns. A provider still inside its throttle window sends no request and
	 * so never fails, which also ends the chain there.
	 */
	private void loadAdProvider(int adIndex)
	{
		String provider = "facebook";
		try {
			if (adIndex>=adPriorityList.size())
				return;
			try
			{
				// If the entry cannot be read as a String, the default "facebook" is kept.
				provider = (String)adPriorityList.get(adIndex);
			}
			catch( Exception ex) {
				
			}
			if ("facebook".equalsIgnoreCase(provider))
			{
				// Facebook requests go out at most once every 10 minutes (600000 ms).
				if (System.currentTimeMillis()-facebookLoadTime>10*60*1000)
					{
					
					initAdContainer();
					loadFacebookAd();
					facebookLoadTime = System.currentTimeMillis();
					}
        	
			}
			else if ("admob".equalsIgnoreCase(provider))
			{
				// AdMob requests go out at most once every 2 minutes (120000 ms); the time is
				// stored even when the activity was gone and no request was made.
				if (System.currentTimeMillis()-admobLoadTime>2*60*1000)
				{
					if (getActivity()!=null)
					{
						AdLoader.Builder builder = new AdLoader.Builder(getActivity(), 
							AdIdProvider.getAdmobID(getActivity().getApplicationContext(),"YOUR_ADMOB_AD_UNIT_ID",0));
				    // The loader accepts both native formats, and whichever one loads fills
				    // admobContainer through its listener.
				    builder.forAppInstallAd(new AppInstallAdLoadedListener(this));
				    builder.forContentAd(new ContentAdLoadedListener(this));
				    
				    AdLoader adLoader = builder.withAdListener(new AdmobFailedListener(this)).build();
				    adLoader.loadAd(AdRequestFactory.getAdRequestBuilder().build());
					}
					admobLoadTime = System.currentTimeMillis();
				}

        	}
			else if ("none".equalsIgnoreCase(provider))
			{
				// "none" hides the Facebook rectangle and shows the no-ad layout instead, with no
				// request.
				if (adRectangleContainer!=null)
					adRectangleContainer.setVisibility(View.GONE);
				noneAdLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				// Any unrecognised provider name is handled like "facebook".
				if (System.currentTimeMillis()-facebookLoadTime>10*60*1000)
				{
				
					initAdContainer();
					loadFacebookAd();
					facebookLoadTime = System.currentTimeMillis();
				}
				
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Inflates a fresh Facebook layout before each request and clears facebookAdChoices, so
	 * inflateAd adds a new AdChoices view to that layout.
	 */
	private void initAdContainer() {
		try {
			adRectangleContainer = (LinearLayout) (blockAppsContainerView.findViewById(R.id.adRectangleViewContainer));
			facebookAdContainer = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.facebook_charge_native_ads, null);
			facebookAdChoices = null;
		} catch (Exception ex) {}
	}
	/**
	 * The load is asynchronous; FacebookAdListener gets the result and passes it to inflateAd.
	 */
	private void loadFacebookAd() {
		try {
			facebookNativeAd = new NativeAd(getActivity(), AdIdProvider.getFBPID(getActivity().getApplicationContext(),"YOUR_FACEBOOK_PLACEMENT_ID",0));
			facebookNativeAd.setAdListener(new FacebookAdListener());
			facebookNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
		} catch (Exception ex) {

		}
	}
	/**
	 * Sets the title, the hour and minute labels and the progress animation for a state: 0 is
	 * charging below 80%, 1 is 80-99%, and -1 is discharging or full for 15 minutes or more.
	 */
	private void updateChargeState(int state)
	{
		try {
		switch (state)
		{
			case 0:
			{
				fullChargedTextView.setText(R.string.quick_charge_title1);
				long timeLeft = 0;
				if (pluggedType==0)
				{
					// pluggedType 0 (AC) passes true to the per-percent lookup and any other type
					// passes false; the estimate multiplies that time by the percent still
					// missing, e.g. by 30 at level 70.
					timeLeft =SmartLockPrefs.getChargingTimeForOnePercent(true)*(100-batteryLevel);
				}
				else
					timeLeft =SmartLockPrefs.getChargingTimeForOnePercent(false)*(100-batteryLevel);
				long[] times = DpUtil.getHMStringByTime(timeLeft);
				// Values under 10 get a leading zero, so 7 shows as 07.
				if (times[0]<10)
				{
				
					fullChargedHourView.setText("0"+times[0]);
				}
				else
				{
					fullChargedHourView.setText(""+times[0]);
				}
				
				if (times[1]<10)
				{
					// At level 100, a minute value under 10 is shown as 15 instead.
					if(batteryLevel == 100 ){
					
						fullChargedMinuteView.setText("15");
						
					}else{
					  fullChargedMinuteView.setText("0"+times[1]);
					}
				}
			   else
			   {
				fullChargedMinuteView.setText(""+times[1]);
			   }
			   if (progressBar!=null&&!progressBar.isStarted())
			   progressBar.startCharging();
			}
			break;
			case 1:
			{
				fullChargedTextView.setText(R.string.quick_charge_title1);
				long timeLeft = 0;
				if (pluggedType==0)
				{
					timeLeft =SmartLockPrefs.getChargingTimeForOnePercent(true)*(100-batteryLevel);
				}
				else
					timeLeft =SmartLockPrefs.getChargingTimeForOnePercent(false)*(100-batteryLevel);
				long[] times = DpUtil.getHMStringByTime(timeLeft);
				if (times[0]<10)
				{
					fullChargedHourView.setText("0"+times[0]);
				}
				else
				{
					fullChargedHourView.setText(""+times[0]);
				}
				if (times[1]<10)
				{
					fullChargedMinuteView.setText("0"+times[1]);
				}
				else
				{
					fullChargedMinuteView.setText(""+times[1]);
				}
				if (progressBar!=null&&!progressBar.isStarted())
				progressBar.startCharging();
				}
			break;
			case -1:
			{
				fullChargedTextView.setText(R.string.quick_charge_title2);
				
				// The time to empty is the per-percent discharge time multiplied by the current
				// level.
				long[] times = DpUtil.getHMStringByTime(SmartLockPrefs.getDisChargingTimeForOnePercent(getActivity())*batteryLevel);
				if (times[0]<10)
				{
					fullChargedHourView.setText("0"+times[0]);
				}
				else
				{
					fullChargedHourView.setText(""+times[0]);
				}
				if (times[1]<10)
				{
					fullChargedMinuteView.setText("0"+times[1]);
				}
				else
				{
					fullChargedMinuteView.setText(""+times[1]);
				}
				// The progress animation runs only while a charging state is shown.
				if (progressBar!=null&&progressBar.isStarted())
				progressBar.stopCharging();
			}
			break;
			
		}
	   } catch (Exception ex) {
		   // Any failure is printed and reported to Flurry, which can leave the labels partly
		   // updated.
		   ex.printStackTrace();
		   FlurryAgent.onError("QuickCharge", "startChargeMode", ex);
	   }
	}
	
	/**
	 * Static, so it holds the fragment only through its field; like the Facebook error path, it
	 * advances to the next provider.
	 */
	static final class AdmobFailedListener extends com.google.android.gms.ads.AdListener {
		final QuickChargeFragment fragment;
		public AdmobFailedListener(QuickChargeFragment quickChargeFragment) {
			this.fragment = quickChargeFragment;
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			fragment.adFailCount++;
			fragment.loadAdProvider(fragment.adFailCount);
		}
		
	}
	/**
	 * Handles each registered action while the activity is alive and not finishing;
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
	 * battery state.
	 */
	BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				String action = intent.getAction();
				if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
					
					int scale = intent.getIntExtra("scale", 0);
					int level = intent.getIntExtra("level", 100);

					// The level as a percent of scale, in integer division: level 45 of 100 gives
					// 45, and level 180 of 200 gives 90.
					batteryLevel = level*100/scale;
					
					batteryPercentageText.setText(getString(R.string.current) + ": " + batteryLevel + "%");
					
					progressBar.setProgress(batteryLevel);
					
					int voltage_value = intent.getIntExtra("voltage", 0);
					// A raw reading of 4200 takes the else branch and gives 4.2, shown as 4.2V.
					if(voltage_value < 1000 ){
						voltage = voltage_value< 10 ? voltage_value / 1.0 : voltage_value/ 100.0;
					}else{
						voltage = voltage_value / 1000.0;
						
					}				
					//set voltage
					voltageText.setText(voltage_value < 1000 ? (voltage_value< 10 ? String.format("%.1fV", voltage_value / 1.0) : String.format("%.1fmV", voltage_value / 1.0)) : String.format("%.1fV",voltage_value / 1000.0));
					//set temperature, reading the sensor only when no cached value exists
					temperature = ApplicationEx.sensorTemperature;
		            if(temperature == 0){
		            	temperature = temperature == 0 ? SmartLockPrefs.getTemperatureSensor() : 0;
		            	ApplicationEx.sensorTemperature = temperature;
		            }
		            
		            if(applicationEx.isCelsius()){
		            	temperatureText.setText( temperature + "℃");
		            }else{
		            	temperatureText.setText(SmartLockPrefs.temperatureConvert2Fahrenheit(temperature ) + "°");
		            }
		            // Estimated remaining capacity is the full capacity times the level percent,
		            // rounded down to a multiple of 10; e.g. 2850 at 45% gives 1282, then 1280.
		            remainingCapacity = (int)SmartLockPrefs.getBatteryCapacity(getActivity());
		            remainingCapacity = remainingCapacity * batteryLevel /100;
		            remainingCapacity = remainingCapacity / 10 *10;

					//set charging or not
					switch (intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)) {
						case BatteryManager.BATTERY_STATUS_CHARGING:
						case BatteryManager.BATTERY_STATUS_FULL:   
							charging = true;
							break;
						default:
							charging = false;
							break;
					}
					
					//set charging type
					switch (intent.getIntExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC)) {
						case BatteryManager.BATTERY_PLUGGED_AC:
							pluggedType = 0;
							break;
						case BatteryManager.BATTERY_PLUGGED_USB:
						case BatteryManager.BATTERY_PLUGGED_WIRELESS:
							pluggedType = 1;
							break;
					}
					
					if (charging)
					{
						if (batteryLevel < 80)
						{
							// Below 100% the full-charge timer is cleared, so it starts fresh if
							// the level reaches 100 again.
							chargeFull = false;
							fullChargeMinutes = 0;
							fullChargeStartTime = 0 ;
							
							updateChargeState(0);
						}
						else if (batteryLevel < 100)
						{
							chargeFull = false;
							fullChargeMinutes = 0;
							fullChargeStartTime = 0;
							updateChargeState(1);
						}
						
						else
						{
							// Track how many minutes the battery has stayed full
							chargeFull = true;
							// The first event at 100% records the start time; later events compute
							// whole minutes since then, e.g. 930000 ms gives 15, which switches to
							// state -1.
							if (fullChargeStartTime == 0)
							{
								fullChargeStartTime = System.currentTimeMillis();
								fullChargeMinutes = 0;
							}
							else	
							fullChargeMinutes = (System.currentTimeMillis()-fullChargeStartTime)/(60*1000);
							if (fullChargeMinutes<15)
							{
								updateChargeState(2);
							}
							else
							{
								updateChargeState(-1);
					        }
						}

					}
					else
					{
						updateChargeState(-1);
					}
				}
				else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
					// Sent each minute; the clock views are looked up again and refreshed, and in
					// 12-hour mode hours 0-11 show AM.
					try {
						timeText = (TextView)blockAppsContainerView.findViewById(R.id.time_text);
						timeText.setText(DateStringUtil.getTimeString(System.currentTimeMillis(), "HH:mm"));
						if (((ApplicationEx)getActivity().getApplication()).is12HourClock()) {
							int hour = Integer.valueOf(new SimpleDateFormat("HH", Locale.getDefault()).format(new Date()));
							if (hour<= 11) {
								ampmText.setText("AM");
							} else {
								ampmText.setText("PM");
							}
							ampmText.setVisibility(View.VISIBLE);
							timeText.setText(DateStringUtil.getTimeString(System.currentTimeMillis(), "hh:mm"));
						}
						else
						{
							ampmText.setVisibility(View.GONE);
							timeText.setText(DateStringUtil.getTimeString(System.currentTimeMillis(), "HH:mm"));
						}

						weekText = (TextView)blockAppsContainerView.findViewById(R.id.week_text);
						weekText.setText(DateStringUtil.getWeekString(System.currentTimeMillis(), "EEE", (ApplicationEx)getActivity().getApplication()));
						dateText= (TextView)blockAppsContainerView.findViewById(R.id.date_text);
						dateText.setText(DateStringUtil.getTimeString(System.currentTimeMillis(), "MM/dd"));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				else if ("com.bramerix.clean.ACTION_SCREEN_BOOST".equals(intent.getAction())) {
					// A boost action closes the whole host activity.
					getActivity().finish();
				}
				else if("com.bramerix.clean.ACTION_GET_NOTIFICATION_COMPLETE".equals(intent.getAction()) ){
					// The badge shows the count of notifications held by
					// NotificationMonitorService, and is hidden when there are none.
					if(NotificationMonitorService.notifications.size() > 0){
						messageNumView.setVisibility(View.VISIBLE);
						messageNumView.setText(String.valueOf(NotificationMonitorService.notifications.size()));
					}else{
						messageNumView.setVisibility(View.GONE);
					}
					
				}
			}
		}
	};
	/**
	 * The last temperature shown, taken from the value cached in ApplicationEx.
	 */
	int temperature = 0;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!animating) {
			if (!smartLockShown && ApplicationEx.getInstance().needBlock()) {
				ApplicationEx.getInstance().setLastCleanTime(System.currentTimeMillis());
				timeLeftDetailView.setVisibility(View.GONE);
				blockAppsPanel.setVisibility(View.VISIBLE);
				animating = true;
				blockAppsLayout.animate().alpha(1.0f).setDuration(800).setListener(new ChargeIntroAnimationListener(this)).start();
				smartLockShown = true;
			} else {
				blockAppsContainerView.findViewById(R.id.block_apps_layout).setVisibility(View.GONE);
				timeLeftDetailView.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressLint("CutPasteId")
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		{
			
			// The receiver is registered here and released in onDestroy or in
			// cancelBroadcastReceiver.
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction("com.bramerix.clean.ACTION_SCREEN_BOOST");
			filter.addAction("com.bramerix.clean.ACTION_GET_NOTIFICATION_COMPLETE");
			
			getActivity().registerReceiver(batteryReceiver, filter);
		}
	}

	/**
	 * Resets the per-view state, resolves every view the receiver and listeners use, shows the
	 * current time, and starts the ad chain.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                 Bundle savedInstanceState) {
		adShown = false;
		blockAppsContainerView = inflater.inflate(R.layout.new_fragment_quickcharging_battery, null);
		facebookLoadTime = 0;
		applicationEx = (ApplicationEx) getActivity().getApplication(); 
		facebookLogger = AppEventsLogger.newLogger(getActivity().getApplicationContext());
		 // These flags let the host window show over the lock screen, dismiss the keyguard, and
		 // run full screen.
		 getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		 getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		 getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((ApplicationEx) getActivity().getApplication()).setScreenSaverActivity(getActivity());
		
		chargeFull = false;
		firstRun = true;
		smartLockShown = false;
		fullChargeStartTime = 0;
		fullChargeMinutes = 0;
		adIndex = 0;
		blockAppsLayout = blockAppsContainerView.findViewById(R.id.block_apps_layout);
		// The same view as blockAppsLayout; the intro animation steps animate it under each of
		// these names.
		chargeModeView = blockAppsContainerView.findViewById(R.id.block_apps_layout);
		chargeTipImage = blockAppsContainerView.findViewById(R.id.image);
		chargeTipView =blockAppsContainerView.findViewById(R.id.block_apps_layout);
		chargeTipText = (TextView)blockAppsContainerView.findViewById(R.id.tips);
		scaleTarget =blockAppsContainerView.findViewById(R.id.block_apps_layout);
		blockAppsPanel =(LinearLayout)blockAppsContainerView.findViewById(R.id.block_apps_layout);
		ampmText = (TextView)blockAppsContainerView.findViewById(R.id.ampm);
		changeCompleteRound = blockAppsContainerView.findViewById(R.id.lv_change_complete_round);
		changeTimeText = (TextView)blockAppsContainerView.findViewById(R.id.tv_change_time);
		changeTimeLayout = blockAppsContainerView.findViewById(R.id.lv_change_time);
		timeLeftView =blockAppsContainerView.findViewById(R.id.time_left);
		chargingCurrentTimeText= (TextView)blockAppsContainerView.findViewById(R.id.charging_current_time);
		batteryLayout = blockAppsContainerView.findViewById(R.id.battery_layout);
		chargeModeLayout = blockAppsContainerView.findViewById(R.id.charge_mode_layout);
		batteryPercentageText = (TextView)blockAppsContainerView.findViewById(R.id.battery_persentage);
		batteryPercentageText.setText(getString(R.string.current)+":" + " N/A");
		timeText = (TextView)blockAppsContainerView.findViewById(R.id.time_text);
		if (((ApplicationEx)getActivity().getApplication()).is12HourClock()) {
			int hour = Integer.valueOf(new SimpleDateFormat("HH", Locale.getDefault()).format(new Date()));
			if (hour<= 11) {
				ampmText.setText("AM");
			} else {
				ampmText.setText("PM");
			}
			ampmText.setVisibility(View.VISIBLE);
			timeText.setText(DateStringUtil.getTimeString(System.currentTimeMillis(), "hh:mm"));
			
		}
		else
		{
			ampmText.setVisibility(View.GONE);
			timeText.setText(DateStringUtil.getTimeString(System.currentTimeMillis(), "HH:mm"));
		}
		
		weekText = (TextView)blockAppsContainerView.findViewById(R.id.week_text);
		weekText.setText(DateStringUtil.getWeekString(System.currentTimeMillis(), "EEE", (ApplicationEx)getActivity().getApplication()));
		
		dateText = (TextView)blockAppsContainerView.findViewById(R.id.date_text);
		dateText.setText(DateStringUtil.getTimeString(System.currentTimeMillis(), "MM/dd"));
		
		messagesView = (View)blockAppsContainerView.findViewById(R.id.messages);
		// The messages entry is shown only on API 19 and above.
		if(Build.VERSION.SDK_INT > 18){
			messagesView.setVisibility(View.VISIBLE);
		}
		
		messageNumView = (TextView)blockAppsContainerView.findViewById(R.id.message_num);
		messagesView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(batteryCallback!=null){
					batteryCallback.gotoNotification();
				}
			}
		});
		
		timeLeftDetailView = blockAppsContainerView.findViewById(R.id.block_timeleft_detail);
		fullChargedHourView =(TextView)blockAppsContainerView.findViewById(R.id.text_full_charged_hour);
		fullChargedMinuteView = (TextView)blockAppsContainerView.findViewById(R.id.text_full_charged_minute);
		fullChargedTextView = (TextView)blockAppsContainerView.findViewById(R.id.full_charged_text);
		// On a first creation progressBar is still null here, so the start is skipped and the bar
		// is started explicitly once it has been found.
		updateChargeState(0);
		
		progressBar = (BatteryChargeProgressBar) blockAppsContainerView.findViewById(R.id.progress);
		progressBar.startCharging();
		shadowLayout = blockAppsContainerView.findViewById(R.id.shadow_layout);
		voltageImage = (ImageView)blockAppsContainerView.findViewById(R.id.voltage_img);
		temperatureImage = (ImageView)blockAppsContainerView.findViewById(R.id.temperature_img);
		voltageText =(TextView)blockAppsContainerView.findViewById(R.id.voltage_text);
		temperatureText = (TextView)blockAppsContainerView.findViewById(R.id.temperature_text);
		shadowLayout = blockAppsContainerView.findViewById(R.id.shadow_layout);
		firstLoad = false;
        // Runs after the views exist, so ad listeners can find the containers they fill.
        updateAD();
        ImageView imgDisableSmartlockView=(ImageView)blockAppsContainerView.findViewById(R.id.img_disable_smartlock);
        imgDisableSmartlockView.setOnClickListener(new DisableSmartLockClickListener(this));
		return blockAppsContainerView;
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered and the screen-saver activity cleared.
		if (getActivity()!=null)
		{
		// Skipped when cancelBroadcastReceiver already ran and set the field to null.
		if (batteryReceiver!=null)
		{
			getActivity().unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		((ApplicationEx) getActivity().getApplication()).setScreenSaverActivity(null);
		}
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();

		// Starts the Flurry timed event that onPause ends.
		if (isChargingTabSelected()) {
			FlurryAgent.logEvent("QuichChargePage", true);
		}

		
		updateAD();
		// Without notification access, the badge shows 1.
		if (!NotificationPermission.isEnabled(getActivity())) {
			messageNumView.setVisibility(View.VISIBLE);
			messageNumView.setText("1");
		}
		// charging is set only by battery broadcasts, so before the first one arrives this shows
		// the discharge estimate.
		if(!charging)
		updateChargeState(-1);
	}
	public void setBatteryCallBack(BatteryCallback batteryCallback){
		this.batteryCallback=batteryCallback;
	}

}
