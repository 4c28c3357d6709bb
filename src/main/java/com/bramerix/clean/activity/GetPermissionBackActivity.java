/*
 * Acts as a relay for permission requests: the caller passes a permission kind in "open" and its
 * own name in "from". On its first resume the activity either opens the matching system settings
 * screen (usage access, accessibility or notification listener) or, if access is already granted,
 * logs an analytics event and finishes. When settings are opened, the activity stays alive and
 * onActivityResult logs the outcome by request code and then finishes. resumeCheck ensures
 * returning from settings does not reopen them.
 */
package com.bramerix.clean.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.deviceinfo.NotificationPermission;
import com.bramerix.clean.locker.util.ConnectivityUtil;
import com.bramerix.clean.model.event.AccessibilityCheckEvent;
import com.bramerix.clean.model.event.AppLockPermissionEvent;
import com.bramerix.clean.model.event.HomeKeyEvent;
import com.bramerix.clean.service.accessibility.PowerAccessibilityService;
import com.bramerix.util.fontIcon.FontIconDrawable;
import com.bramerix.util.SmartLockEvents;

import de.greenrobot.event.EventBus;

public class GetPermissionBackActivity extends BaseActivity {
	/**
	 * Intent extra keys: openExtra selects the permission kind (1, 2 or 3), and fromExtra names
	 * the calling screen.
	 */
	public static String openExtra = "open";
	public static String fromExtra = "from";

	private int openType = -1;
	private String fromActivity = "";
	/**
	 * Armed in onCreate and disarmed on the first onResume, so only one settings launch happens
	 * per creation.
	 */
	private boolean resumeCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detecting);
		openType = getIntent().getIntExtra(openExtra, -1);
		fromActivity = getIntent().getStringExtra(fromExtra);

		((FrameLayout) findViewById(R.id.viewcontainer))
				.setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title_back))
				.setText(R.string.power_boost);
		((ImageView) findViewById(R.id.font_icon_back))
				.setImageDrawable(FontIconDrawable.inflate(this,
						R.xml.font_icon40));
		resumeCheck = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!resumeCheck) {
			return;
		}
		resumeCheck = false;
		// Kind 1 is usage access; each caller gets its own request code (1024, 2048, 2049), which
		// onActivityResult maps back to an analytics label. An unknown caller returns without
		// finishing.
		switch (openType) {
		case 1:
			if (fromActivity.equals("UninstallFragment")) {
				if (ConnectivityUtil
						.usageStatsPermissionIsBlocking(GetPermissionBackActivity.this)) {
					Intent intent = new Intent(
							Settings.ACTION_USAGE_ACCESS_SETTINGS);
					// NO_HISTORY keeps the settings screen out of the back stack once the user
					// leaves it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivityForResult(intent, 1024);
					return;
				} else {
					SmartLockEvents.usageStatsFlurry(
							GetPermissionBackActivity.this, "频率排序是否授权成功");
				}
			} else if (fromActivity.equals("NetSpeedActivity")) {
				if (ConnectivityUtil
						.usageStatsPermissionIsBlocking(GetPermissionBackActivity.this)) {
					Intent intent = new Intent(
							Settings.ACTION_USAGE_ACCESS_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivityForResult(intent, 2048);
					return;
				} else {
					SmartLockEvents.usageStatsFlurry(
							GetPermissionBackActivity.this, "网速保护是否授权成功");
				}
			} else if (fromActivity.equals("AppLockerFragmentSetting")) {
				if (ConnectivityUtil
						.usageStatsPermissionIsBlocking(GetPermissionBackActivity.this)) {
					Intent intent = new Intent(
							Settings.ACTION_USAGE_ACCESS_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivityForResult(intent, 2049);
					return;
				} else {

					SmartLockEvents.usageStatsFlurry(
							GetPermissionBackActivity.this, "AppLock是否授权成功");
				}
			} else {
				return;
			}

			break;

		// Kind 2 is accessibility; this case always returns, so finish happens here only when
		// access is already on. Otherwise the activity waits for REQUEST_ACCESSIBILITY_SETTINGS,
		// and AccessibilityCheckEvent reports whether the settings screen was shown.
		case 2:
			if (fromActivity.equals("PowerBoostActivity")) {
				if (!PowerAccessibilityService.isEnabled(getApplicationContext())) {
					boolean isShow = PowerAccessibilityService
							.showAccessibilitySettings(this);
					EventBus.getDefault().post(new AccessibilityCheckEvent(isShow));
				} else {
					SmartLockEvents.accessibilityFlurry(
							GetPermissionBackActivity.this, "PowerBoost是否授权成功");
					finish();
				}

			} else if (fromActivity.equals("GameBoostActivity")) {
				if (!PowerAccessibilityService.isEnabled(getApplicationContext())) {
					boolean isShow = PowerAccessibilityService
							.showAccessibilitySettings(this);
					EventBus.getDefault().post(new AccessibilityCheckEvent(isShow));
				} else {
					SmartLockEvents.accessibilityFlurry(
							GetPermissionBackActivity.this, "GameBoost是否授权成功");
					finish();
				}

			}
			return;

		// Kind 3 is the notification listener, with request codes 1025 and 1026 per caller; an
		// unknown caller returns without finishing.
		case 3:// 通知获取权限
			if (fromActivity.equals("QuietNotificationsIntroActivity")) {
				if (!NotificationPermission.isEnabled(getApplicationContext())) {
					Intent intent = new Intent(
							"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivityForResult(intent, 1025);

					return;
				} else {
					SmartLockEvents.notificationSettingFlurry(
							GetPermissionBackActivity.this, "防通知打扰是否授权成功");
				}

			} else if (fromActivity.equals("QuickChargingNotificationFragment")) {
				if (!NotificationPermission.isEnabled(getApplicationContext())) {
					Intent intent = new Intent(
							"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivityForResult(intent, 1026);

					return;
				} else {
					SmartLockEvents.notificationSettingFlurry(
							GetPermissionBackActivity.this, "充电消息通知是否授权成功");
				}
			} else {
				return;
			}
			break;
		// Any other open value, including the -1 default, falls through to finish at once.
		default:
			break;
		}

		finish();
	}

	/**
	 * resultCode is ignored, since these settings screens report no grant result; only 2049
	 * re-checks the permission itself. Usage-access events are logged only from Lollipop on, and
	 * every path ends in finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1024:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				SmartLockEvents.usageStatsFlurry(GetPermissionBackActivity.this,
						"频率排序是否授权成功");
			}
			break;
		case 2048:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				SmartLockEvents.usageStatsFlurry(GetPermissionBackActivity.this,
						"网速保护是否授权成功");
			}
			break;
		case 2049:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				SmartLockEvents.usageStatsFlurry(GetPermissionBackActivity.this,
						"AppLock是否授权成功");
				if (ConnectivityUtil
						.usageStatsPermissionIsBlocking(GetPermissionBackActivity.this)) {
					// Posted only when usage access is still blocked after the user returns from
					// settings.
					EventBus.getDefault().post(new AppLockPermissionEvent());
				}
			}
			break;
		case 1025:
			SmartLockEvents.notificationSettingFlurry(
					GetPermissionBackActivity.this, "防通知打扰是否授权成功");
			break;
		case 1026:
			SmartLockEvents.notificationSettingFlurry(
					GetPermissionBackActivity.this, "充电消息通知是否授权成功");
			break;
		case PowerAccessibilityService.REQUEST_ACCESSIBILITY_SETTINGS: {
			// HomeKeyEvent goes out on every accessibility return; the analytics label depends on
			// the caller, and other callers log nothing.
			EventBus.getDefault().post(new HomeKeyEvent());
			String action = null;
			if (fromActivity.equals("PowerBoostActivity")) {
				action = "PowerBoost是否授权成功";
			} else if (fromActivity.equals("GameBoostActivity")) {
				action = "GameBoost是否授权成功";
			}
			if (action != null) {
				SmartLockEvents.accessibilityFlurry(
						GetPermissionBackActivity.this, action);
			}
		}
			break;
		}
		finish();
	}
}
