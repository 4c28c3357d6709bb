/*
 * Hosts the app lock screen inside the ApkManagerActivity pager. It either asks for the stored
 * number password or pattern, lets the user create one, or swaps the lock view for the list of
 * lockable apps. The activity drives it through the LockCallback registered in onCreateView:
 * display chooses between the unlock prompt and the list, and changePasswordType followed by
 * changePassword starts creating a new secret. Creating a secret is a two-step enter-then-repeat
 * flow. onClick runs it from the footer buttons, changeStep and buttonMode track its state, and
 * PasswordInputListener and PatternInputListener feed it input. On API 21 and later each tap is
 * gated on usage access, and a background polling thread reopens the permission screen once access
 * is granted.
 */
package com.bramerix.clean.deviceinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.activity.ApkManagerActivity;
import com.bramerix.clean.activity.DefaultOpenUsageActivity;
import com.bramerix.clean.activity.GetPermissionBackActivity;
import com.bramerix.clean.locker.AppLockPreferences;
import com.bramerix.clean.locker.adapter.AppItem;
import com.bramerix.clean.locker.adapter.AppListAdapter;
import com.bramerix.clean.locker.util.AppLockManager;
import com.bramerix.clean.locker.util.ConnectivityUtil;
import com.bramerix.clean.locker.service.AppLockService;
import com.bramerix.clean.locker.view.PasswordDotText;
import com.bramerix.clean.locker.view.PasswordView;
import com.bramerix.clean.locker.view.PatternView;
import com.bramerix.clean.model.event.AppLockPermissionEvent;
import com.bramerix.clean.model.event.PasswordChangedEvent;
import com.bramerix.clean.model.event.PermissionBlockedEvent;
import com.bramerix.clean.service.accessibility.PowerAccessibilityService;
import com.bramerix.clean.view.ButtonFillet;
import com.bramerix.clean.view.dialog.BoostDialog;
import com.bramerix.util.ChannelUtils;
import com.bramerix.util.SmartLockEvents;
import com.bramerix.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * Built through newInstance. The view and lockSettings come from onCreateView and the adapter from
 * onActivityCreated, so ShowApps and bindViews may run only after both.
 */
public final class AppLockSettingFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener,
        AdapterView.OnItemClickListener, AppListAdapter.OnEventListener {
    /**
     * Keypad for the number password. It is assigned only when a type-1 layout is inflated, so it
     * stays null while only the pattern layout has been shown.
     */
    PasswordView numberPasswordView;
    View rootView;
    ListView appListView;
    /**
     * Stop flag for watchThread. It is volatile because the polling thread reads it while the main
     * thread clears it in onResume, onDestroy and on the home key broadcast.
     */
    private volatile boolean watching = false;
    private Thread watchThread;
    /**
     * Bound to the main looper so the polling thread can hand back work that touches views.
     * Message 0 is sent once usage access stops blocking.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With access granted and no secret stored yet, the flow goes straight into
                    // creating a pattern.
                    if (lockSettings.password == null && lockSettings.pattern == null) {
                        lockCallback.changePasswordType(2);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Handed to ApkManagerActivity in onCreateView. The activity then decides when the lock prompt
     * is shown and when a new secret is started.
     */
    LockCallback lockCallback = new LockCallback() {

        @Override
        public void changePasswordType(int pwdtype) {
            // The type has to be set before bindViews, because bindViews picks which footer
            // containers to look up from it; type 1 also needs newPasswordContent.
            lockSettings.type = pwdtype;
            bindViews();
            changePassword();
        }

        // Rebuilds lockContainer for the current lockSettings.type in creation mode. bindViews
        // must already have run for that type so that footerContent and, for type 1,
        // newPasswordContent are set.
        @Override
        public void changePassword() {
            switch (lockSettings.type) {
                // Pattern type. Paging of the host activity stays off while the grid is up and is
                // turned back on by hideLockView.
                case 2:
                    ((ApkManagerActivity) getActivity()).setPageScrollable(false);
                    ((ApkManagerActivity) getActivity()).setAppLockMenuVisible(false);
                    if (null != passwordDotText) {
                        passwordDotText.setVisibility(View.GONE);
                    }
                    lockContainer.removeAllViews();
                    // Reloads the stored settings and then forces type 2, so this branch and
                    // enterChangeMode treat the new secret as a pattern even when the stored type
                    // differs.
                    lockSettings = new AppLockPreferences(getActivity());
                    AppLockSettingFragment.this.lockSettings.type = 2;
                    LayoutInflater.from(getActivity()).inflate(R.layout.view_lock_pattern, lockContainer, true);
                    patternView = (PatternView) lockContainer.findViewById(R.id.patternView);
                    patternListener = new PatternInputListener();
                    patternView.setOnPatternListener(patternListener);
                    patternView.setSize(lockSettings.patternSize);
                    patternView.setTactileFeedbackEnabled(lockSettings.tactileFeedbackEnabled);
                    patternView.setInStealthMode(lockSettings.stealthMode);
                    patternView.setInErrorStealthMode(lockSettings.errorStealthModeEnabled);
                    patternView.onShow();
                    patternView.changeMode = true;
                    footerContent.setVisibility(View.VISIBLE);
                    patternView.setVisibility(View.VISIBLE);
                    shadowUpView.setVisibility(View.VISIBLE);
                    footerButtons.setVisibility(View.VISIBLE);
                    // enterChangeMode resets the step to FIRST_PHASE and wires the footer buttons.
                    // The pattern is then drawn once and drawn again to confirm.
                    enterChangeMode();
                    break;
                // Number password type. Unlike the pattern branch, paging is left enabled here.
                case 1:
                    ((ApkManagerActivity) getActivity()).setPageScrollable(true);
                    ((ApkManagerActivity) getActivity()).setAppLockMenuVisible(false);
                    lockContainer.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    inflater.inflate(R.layout.view_lock_number, lockContainer, true);
                    numberPasswordView = (PasswordView) lockContainer.findViewById(R.id.passwordView);
                    numberPasswordView.setButtonBackgrounds(R.drawable.locker_number_background_1);
                    numberPasswordView.setButtonTextColors(R.color.ripple_circle_textc);
                    // The dot display lives in newPasswordContent, which bindViews binds only for
                    // type 1. It is emptied first so that repeated calls do not stack inflated
                    // copies.
                    newPasswordContent.removeAllViews();
                    inflater.inflate(R.layout.view_lock_number_tv_new_pw, newPasswordContent, true);
                    passwordDotText = (PasswordDotText) newPasswordContent.findViewById(R.id.passwordTextViewNew);
                    passwordDotText.setTextColor(getResources().getColor(R.color.text_first_level_color));
                    // -2 is LayoutParams.WRAP_CONTENT for both width and height. The bottom margin
                    // of 20 px separates the keypad from the footer.
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(-2, -2);
                    para.setMargins(0, 0, 0, 20);
                    numberPasswordView.setLayoutParams(para);
                    numberPasswordView.setTactileFeedbackEnabled(lockSettings.tactileFeedbackEnabled);
                    numberPasswordView.setSwitchButtons(lockSettings.switchButtons);
                    numberPasswordView.setVisibility(View.VISIBLE);
                    passwordListener = new PasswordInputListener();
                    numberPasswordView.setListener(passwordListener);
                    footerContent.setVisibility(View.VISIBLE);
                    newPasswordContent.setVisibility(View.VISIBLE);
                    shadowUpView.setVisibility(View.VISIBLE);
                    footerButtons.setVisibility(View.VISIBLE);
                    passwordDotText.setVisibility(View.VISIBLE);
                    enterChangeMode();
                    break;
            }
        }

        // Called by the activity to refresh the page. It shows the unlock prompt or the app list,
        // based on the stored type, whether a secret of that type exists, and how long ago the
        // last unlock was.
        @Override
        public void display() {
            bindViews();
            // Settings are reread because a secret may have been saved since the fragment was
            // created. Clearing changingPassword makes the input listeners check entries against
            // the stored secret.
            lockSettings = new AppLockPreferences(getActivity());
            changingPassword = false;
            AppLockManager unlockPrefs = new AppLockManager(getActivity());
            long now = System.currentTimeMillis();
            boolean delayEnabled = unlockPrefs.getBoolean(R.string.pref_key_delay_status, R.bool.pref_def_delay_status);
            float elapsedSeconds;
            boolean hasUnlockTime;
            // pref_key_app_unlocktime holds the wall-clock millis of the last unlock or save.
            // Without it, hasUnlockTime stays false and both branches fall through to the app
            // list.
            if (unlockPrefs.getLongOrNull(R.string.pref_key_app_unlocktime) != null) {
                // The integer division drops the fraction before the result widens to float. An
                // unlock 185,400 ms ago gives 185 seconds, which exceeds 180 and shows the lock.
                // An unlock 180,900 ms ago gives 180 and does not.
                elapsedSeconds = (now - unlockPrefs.getLongOrNull(R.string.pref_key_app_unlocktime)) / 1000L;
                hasUnlockTime = true;
            } else {
                elapsedSeconds = 0.0f;
                hasUnlockTime = false;
            }
            // the lock is asked for again once the last unlock is older than 180 seconds or the delay is off
            switch (lockSettings.type) {
                // Pattern type. The prompt appears only when an unlock time and a pattern are both
                // stored and the grace window has passed or the delay is off.
                case 2:
                    if (hasUnlockTime && lockSettings.pattern != null) {
                        if (elapsedSeconds > 180.0f || !delayEnabled) {
                            ((ApkManagerActivity) getActivity()).setPageScrollable(false);
                            lockContainer.removeAllViews();
                            lockSettings = new AppLockPreferences(getActivity());
                            AppLockSettingFragment.this.lockSettings.type = 2;
                            LayoutInflater.from(getActivity()).inflate(R.layout.view_lock_pattern, lockContainer, true);
                            patternView = (PatternView) lockContainer.findViewById(R.id.patternView);
                            patternView.setSize(lockSettings.patternSize);
                            patternView.setTactileFeedbackEnabled(lockSettings.tactileFeedbackEnabled);
                            patternView.setInStealthMode(lockSettings.stealthMode);
                            patternView.setInErrorStealthMode(lockSettings.errorStealthModeEnabled);
                            patternView.onShow();
                            patternListener = new PatternInputListener();
                            patternView.setOnPatternListener(patternListener);
                            // The dot text may be left over from an earlier number layout, so it
                            // is hidden if present.
                            if (passwordDotText != null)
                                passwordDotText.setVisibility(View.GONE);
                            if (lockSettings.pattern == null) {
                                footerContent.setVisibility(View.VISIBLE);
                                patternView.setVisibility(View.VISIBLE);
                                shadowUpView.setVisibility(View.VISIBLE);
                                footerButtons.setVisibility(View.VISIBLE);
                                enterChangeMode();
                            } else {
                                // Unlock prompt with the footer buttons hidden.
                                // PatternInputListener leaves this screen only on a matching
                                // pattern.
                                patternView.setVisibility(View.VISIBLE);
                                footerContent.setVisibility(View.VISIBLE);
                                footerText.setText(R.string.pattern_for_unlock);
                                shadowUpView.setVisibility(View.INVISIBLE);
                                footerButtons.setVisibility(View.INVISIBLE);
                            }
                            // This break leaves the switch and skips hideLockView below, keeping
                            // the prompt on screen.
                            break;
                        }
                    }
                    // Reached when no unlock time or pattern is stored, or when the last unlock is
                    // within 180 seconds with the delay on. In these cases the app list is shown
                    // directly.
                    hideLockView();
                    break;

                // Mirrors the pattern branch, but both the keypad and the dot text have to be
                // inflated.
                case 1:
                    if (hasUnlockTime && lockSettings.password != null) {
                        if (elapsedSeconds > 180.0f || !delayEnabled) {
                            ((ApkManagerActivity) getActivity()).setPageScrollable(true);
                            lockContainer.removeAllViews();
                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            inflater.inflate(R.layout.view_lock_number, lockContainer, true);
                            numberPasswordView = (PasswordView) lockContainer.findViewById(R.id.passwordView);
                            numberPasswordView.setButtonBackgrounds(R.drawable.locker_number_background_1);
                            numberPasswordView.setButtonTextColors(R.color.ripple_circle_textc);
                            newPasswordContent.removeAllViews();
                            inflater.inflate(R.layout.view_lock_number_tv_new_pw, newPasswordContent, true);
                            passwordDotText = (PasswordDotText) newPasswordContent.findViewById(R.id.passwordTextViewNew);
                            passwordDotText.setTextColor(getResources().getColor(R.color.text_first_level_color));

                            numberPasswordView.setTactileFeedbackEnabled(lockSettings.tactileFeedbackEnabled);
                            numberPasswordView.setSwitchButtons(lockSettings.switchButtons);
                            numberPasswordView.setVisibility(View.VISIBLE);
                            passwordListener = new PasswordInputListener();
                            numberPasswordView.setListener(passwordListener);

                            if (lockSettings.password == null) {
                                footerContent.setVisibility(View.VISIBLE);
                                shadowUpView.setVisibility(View.VISIBLE);
                                footerButtons.setVisibility(View.VISIBLE);
                                newPasswordContent.setVisibility(View.GONE);
                                passwordDotText.setVisibility(View.INVISIBLE);
                                enterChangeMode();
                            } else {
                                // Unlock prompt. footerContent is gone and only the dots and
                                // keypad show, while PasswordInputListener compares each entry
                                // with the stored password.
                                shadowUpView.setVisibility(View.INVISIBLE);
                                footerButtons.setVisibility(View.INVISIBLE);
                                footerContent.setVisibility(View.GONE);
                                newPasswordContent.setVisibility(View.VISIBLE);
                                passwordDotText.setVisibility(View.VISIBLE);
                                // Starts the prompt with an empty entry so that no digits from an
                                // earlier screen are counted.
                                numberPasswordView.clearPassword();
                            }
                            break;
                        }
                    }
                    // Same fall-through as the pattern case: no unlock time, no stored password,
                    // or still inside the grace window, so the app list is shown.
                    hideLockView();
                    break;
            }
        }

        // Lets the activity set how many digits a new password keeps. passwordDotText must already
        // be inflated by a type-1 layout. Unlock checks compare against the stored password's own
        // length, not this value.
        @Override
        public void setPasswordLength(int length) {
            AppLockSettingFragment.this.passwordLength = length;
            passwordDotText.setPasswordLength(AppLockSettingFragment.this.passwordLength);
        }
    };

    /**
     * Contract the host activity calls. changePasswordType sets the type and rebinds the views
     * before it delegates to changePassword.
     */
    public interface LockCallback {
        public void changePasswordType(int pwdtype);

        void display();

        void setPasswordLength(int length);

        public void changePassword();
    }

    private PatternView patternView;
    Toast toast = null;
    private TextView footerText;
    private ButtonFillet leftButton;
    private ButtonFillet rightButton;
    private View shadowUpView;
    private LinearLayout footerButtons;
    private ViewGroup footerContent;
    private ViewGroup newPasswordContent;
    private PatternView.OnPatternListener patternListener;
    private PasswordView.OnPasswordListener passwordListener;
    private ViewGroup lockContainer;
    private CheckBox itemCheckBox;
    private AppListAdapter appListAdapter;
    /**
     * Snapshot of the stored lock settings. The code compares input against its password and
     * pattern, so it is rebuilt after each save; otherwise the old values would still be checked.
     */
    private AppLockPreferences lockSettings;
    private PasswordDotText passwordDotText;
    /**
     * Digit count a new password keeps, 4 until setPasswordLength changes it. Longer entries are
     * cut to it, and shorter ones keep the continue button disabled.
     */
    private int passwordLength = 4;
    private boolean passwordChanged = false;
    /**
     * True from enterChangeMode until a save or display resets it. While it is set, keypad and
     * pattern input feed the two-step creation flow instead of being checked as an unlock.
     */
    private boolean changingPassword = false;
    /**
     * App tapped before a secret existed. ShowApps toggles it once a password or pattern is stored
     * and then sets it back to null.
     */
    public AppItem pendingItem;
    /**
     * Action the left footer button takes on its next press, one of the ButtonMode constants. Its
     * label is updated together with it.
     */
    private int buttonMode;
    /**
     * FIRST_PHASE while the first entry is taken and CONFIRM_PHASE while the repeat is taken. It
     * is set by enterChangeMode and by the right button in onClick.
     */
    private int changeStep;
    /**
     * First entries, kept so the repeat can be compared against them. enterChangeMode resets both
     * to null.
     */
    private String firstPattern;
    private String firstPassword;
    private BoostDialog permissionDialog;
    /**
     * openSystemSettings opens GetPermissionBackActivity to lead the user to usage access. It
     * starts the polling thread if none is alive and posts PermissionBlockedEvent 1500 ms later.
     * Nothing happens if the activity is gone or finishing.
     */
    BoostDialog.BoostDialogListener permissionDialogListener = new BoostDialog.BoostDialogListener() {
        @Override
        public void openSystemSettings() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Intent intent = new Intent(getActivity(), GetPermissionBackActivity.class);
                intent.putExtra(GetPermissionBackActivity.fromExtra, "AppLockerFragmentSetting");
                intent.putExtra(GetPermissionBackActivity.openExtra, 1);
                startActivity(intent);

                // Only one watch thread runs at a time. A thread that is still alive keeps polling
                // on the same flag.
                if (watchThread == null || !watchThread.isAlive()) {
                    watching = true;
                    // polls until usage access is granted, then brings the permission screen back
                    watchThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Loops continuously until usage access no longer blocks, or until
                            // watching is cleared by onResume, onDestroy or the home key receiver.
                            while (watching) {
                                if (!ConnectivityUtil.usageStatsPermissionIsBlocking(getActivity())) {
                                    // The flag is cleared first, so the loop ends after this pass
                                    // and the permission screen is reopened only once.
                                    watching = false;
                                    // The follow-up view work goes through uiHandler because this
                                    // code runs off the main thread.
                                    uiHandler.obtainMessage(0).sendToTarget();
                                    Intent intent = new Intent(getActivity(), GetPermissionBackActivity.class);
                                    intent.putExtra(GetPermissionBackActivity.fromExtra, "AppLockerFragmentSetting");
                                    intent.putExtra(GetPermissionBackActivity.openExtra, 1);
                                    // CLEAR_TOP finishes any activities above an existing
                                    // GetPermissionBackActivity in the task, and NO_HISTORY keeps
                                    // the activity out of the back stack once it is left.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                    watchThread.start();
                }

                // new Handler() binds to the looper of the calling thread, which here is the main
                // thread running the dialog callback.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        EventBus.getDefault().post(new PermissionBlockedEvent());
                    }
                }, 1500);
            }
        }

    };
    /**
     * Set when DefaultOpenUsageActivity was started through the accessibility route. If access is
     * still missing afterwards, onActivityResult opens the system usage-access screen instead of
     * the dialog.
     */
    private boolean openedUsageSettings = false;
    private List systemPackages = Arrays.asList(
            "com.android.dialer", // phone
            "com.android.settings", // setting
            "com.android.packageinstaller", // package installer
            "com.android.systemui" // system ui
    );
    /**
     * When true, a tap only records pendingItem, and ShowApps toggles that item only when called
     * with remove set to true.
     */
    private boolean singleSelectMode = false;
    private HomeKeyReceiver homeKeyReceiver = null;

    /**
     * Looks views up from rootView, so onCreateView must have run. lockSettings.type must also be
     * set first, as changePasswordType does.
     */
    private void bindViews() {
        lockContainer = (ViewGroup) rootView.findViewById(R.id.lock_lionlockview);
        footerButtons = (LinearLayout) rootView.findViewById(R.id.lock_footer_buttons);
        shadowUpView = rootView.findViewById(R.id.shadow_up_view);
        leftButton = (ButtonFillet) rootView.findViewById(R.id.lock_footer_b_left);
        rightButton = (ButtonFillet) rootView.findViewById(R.id.lock_footer_b_right);
        footerText = (TextView) rootView.findViewById(R.id.lock_tv_footer);
        // Only types 1 and 2 bind footerContent; any other type leaves it unset, and hideLockView
        // then fails on footerContent. Type 2 does not touch newPasswordContent, which keeps
        // whatever was bound earlier or stays null.
        switch (lockSettings.type) {
            case 1:
                newPasswordContent = (ViewGroup) rootView.findViewById(R.id.lock_tv_footer_content1);
                // falls through: the password layout also uses the shared footer content
            case 2:
                footerContent = (ViewGroup) rootView.findViewById(R.id.lock_tv_footer_content);
                break;
        }
    }

    /**
     * Puts the page position into the arguments bundle under "index", which survives fragment
     * recreation.
     */
    public static AppLockSettingFragment newInstance(int position) {
        AppLockSettingFragment appLockerFragmentSetting = new AppLockSettingFragment();
        Bundle args = new Bundle();
        args.putInt("index", position);
        appLockerFragmentSetting.setArguments(args);
        return appLockerFragmentSetting;
    }

    @Override
    public void addTouchViews() {
    }

    /**
     * Inflates the app list into lockContainer, applies any pending toggle, and updates the
     * activity menu and lock-setting dialog state. On API 21 and later it also shows the
     * permission dialog when usage access is blocked while the lock service runs. Its caller
     * hideLockView empties lockContainer first.
     */
    public void ShowApps(boolean remove) {
        LayoutInflater.from(getActivity()).inflate(R.layout.fragment_applist, lockContainer, true);
        appListView = (ListView) lockContainer.findViewById(R.id.lvAppList);
        // Reuses the adapter built in onActivityCreated, so the checked state survives each
        // rebuild of the list.
        appListAdapter.setOnEventListener(this);
        appListView.setAdapter(appListAdapter);
        appListView.setOnItemClickListener(this);

        final ApkManagerActivity activity = (ApkManagerActivity) getActivity();
        try {

            // A pending tap takes effect only once a password or pattern exists. Each toggle is
            // followed by AppLockService.start with the application context.
            if ((lockSettings.password != null || lockSettings.pattern != null) && pendingItem != null) {
                if (pendingItem.isApp()) {

                    if (singleSelectMode) {
                        if (remove) {
                            appListAdapter.toggle(pendingItem);
                            if (getActivity() != null) {
                                AppLockService.start(getActivity().getApplication());
                            }
                            pendingItem = null;
                        }
                    } else {
                        appListAdapter.toggle(pendingItem);
                        if (getActivity() != null) {
                            AppLockService.start(getActivity().getApplication());
                        }
                        pendingItem = null;
                    }
                }
            }
        } catch (Exception e) {
        }
        // With no secret stored the lock menu is hidden. Otherwise it is shown, and a pending
        // request from the lock view is handled once.
        if (lockSettings.password == null && lockSettings.pattern == null) {
            activity.setAppLockMenuVisible(false);
        } else {
            activity.setAppLockMenuVisible(true);
            // When the activity came from the lock view, the lock-setting dialog is shown unless
            // isOpenLockEmail is set. The flag is cleared on both paths, so the dialog does not
            // repeat on the next rebuild.
            if (activity.isFromLockView()) {
                if (activity.isOpenLockEmail()) {
                    activity.setFromLockView(false);
                } else {
                    activity.showLockSettingDialog();
                    activity.setFromLockView(false);
                }
            }
        }
        // Usage-access checks apply only from API 21. The dialog appears only if the lock service
        // is already running; exceptions from the check are ignored.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                if (ConnectivityUtil.usageStatsPermissionIsBlocking(getActivity()) && AppLockService.isRunning(getActivity().getApplicationContext())) {
                    permissionDialog.setListener(permissionDialogListener);
                    permissionDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter loads its data here, after the activity exists, and is kept for the life of
        // the fragment.
        appListAdapter = new AppListAdapter(getActivity(), -1);
        appListAdapter.loaddatas();
        // The notification click is reported only when fromWarning is non-zero and the
        // fromOpenApplockNotify extra is also present.
        if (getActivity().getIntent().getIntExtra("fromWarning", 0) != 0) {
            if (getActivity().getIntent().hasExtra("fromOpenApplockNotify"))
                ChannelUtils.postClickNotify(getActivity(), 10);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of DefaultOpenUsageActivity, started from onItemClick with this request code.
            // The result code and data are ignored; the permission itself is checked again
            // instead.
            case 2049:
                try {
                    if (ConnectivityUtil.usageStatsPermissionIsBlocking(getActivity())) {
                        SmartLockEvents.autoGetPermissionFlurry(getActivity(), "AppLock自动授权是否成功", "否");
                        // If the accessibility route was tried and access is still missing, the
                        // system usage-access screen is opened. Otherwise the manual permission
                        // dialog is shown.
                        if (openedUsageSettings) {
                            Intent appOpsIntent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                            startActivity(appOpsIntent);
                            EventBus.getDefault().post(new PermissionBlockedEvent());
                        } else {
                            permissionDialog.setListener(permissionDialogListener);
                            permissionDialog.show();
                        }
                    } else {
                        SmartLockEvents.autoGetPermissionFlurry(getActivity(), "AppLock自动授权是否成功", "是");
                        // Access granted with no secret yet, so creation of a pattern starts right
                        // away.
                        if (lockSettings.password == null && lockSettings.pattern == null) {
                            lockCallback.changePasswordType(2);
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Drives the two-step creation flow from the two footer buttons. The right button branches on
     * changeStep and the left button on buttonMode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_footer_b_left:
                // CONFIRM restarts from the first entry, BACK leaves for the app list without
                // saving, and CLEAR wipes the current input.
                if (buttonMode == ButtonMode.CONFIRM) {
                    enterChangeMode();
                } else if (buttonMode == ButtonMode.BACK) {
                    hideLockView();
                } else {
                    // After a clear, the next press leaves the screen when in the first phase, or
                    // restarts the flow when in the confirm phase.
                    if (changeStep == ChangeStep.FIRST_PHASE) {
                        leftButton.setText(getActivity().getResources().getString(R.string.button_back));
                        buttonMode = ButtonMode.BACK;
                    } else {
                        leftButton.setText(getActivity().getResources().getString(R.string.button_back));
                        buttonMode = ButtonMode.CONFIRM;
                    }
                    switch (lockSettings.type) {
                        case 1:
                            if (passwordDotText != null)
                                passwordDotText.setText("");
                            numberPasswordView.clearPassword();
                            numberPasswordView.setButtonsEnabled();
                            break;

                        case 2:
                            patternView.clearPattern();
                            break;
                    }
                    disableRightButton();
                }
                break;

            case R.id.lock_footer_b_right: {
                if (changeStep == ChangeStep.FIRST_PHASE) {
                    if (lockSettings.type == 2) {
                        // An empty pattern is ignored, so the step stays at FIRST_PHASE.
                        firstPattern = patternView.getPatternString();
                        if (firstPattern.length() == 0) {
                            break;
                        } else {
                            footerText.setText(R.string.pattern_change_confirm);
                            patternView.clearPattern();
                        }
                    } else {
                        // A longer entry is cut to passwordLength. With length 4, the entry 123456
                        // becomes 1234.
                        firstPassword = numberPasswordView.getPassword();
                        if (firstPassword.length() > passwordLength) {
                            try {
                                firstPassword = firstPassword.substring(0, passwordLength);
                            } catch (Exception e) {

                            }
                        }
                        // An empty entry keeps the step at FIRST_PHASE and only updates the footer
                        // text.
                        if (firstPassword.length() == 0) {
                            footerText.setText(R.string.pattern_change_confirm);
                            break;
                        }
                        // The keypad is emptied for the repeat, and trimPassword then disables the
                        // continue button because the empty entry is shorter than passwordLength.
                        numberPasswordView.setPassword("");
                        trimPassword();
                        footerText.setText(R.string.password_change_confirm);
                    }
                    leftButton.setText(getActivity().getResources().getString(R.string.button_back));
                    buttonMode = ButtonMode.CONFIRM;
                    rightButton.setText(getActivity().getResources().getString(R.string.button_confirm));
                    changeStep = ChangeStep.CONFIRM_PHASE;
                    // The keypad may be null if only the pattern layout was ever inflated.
                    if (numberPasswordView != null)
                        numberPasswordView.setButtonsEnabled();
                } else {
                    if (lockSettings.type == 2) {
                        String pattern = patternView.getPatternString();
                        // On a mismatch, enterChangeMode returns to the first phase and discards
                        // firstPattern.
                        if (!pattern.equals(firstPattern)) {
                            ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.pattern_change_not_match));
                            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                            enterChangeMode();
                        } else {
                            // Pattern, lock type and grid size are stored together. The unlock
                            // time is then set to now, so display within 180 seconds with the
                            // delay on goes straight to the list.
                            AppLockManager appLockManager = new AppLockManager(getActivity());
                            appLockManager.put(R.string.pref_key_pattern, pattern);
                            appLockManager.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_pattern);
                            appLockManager.put(R.string.pref_key_pattern_size, String.valueOf(lockSettings.patternSize));
                            appLockManager.apply();
                            ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.pattern_change_saved));
                            appLockManager.put(R.string.pref_key_app_unlocktime, System.currentTimeMillis());
                            appLockManager.apply();
                            // Tells other EventBus subscribers that the secret changed. Reloading
                            // lockSettings afterwards makes later checks use the new pattern.
                            EventBus.getDefault().post(new PasswordChangedEvent());
                            passwordChanged = true;
                            lockSettings = new AppLockPreferences(getActivity());
                            hideLockView();
                        }
                    } else {
                        String password = numberPasswordView.getPassword();
                        // On a mismatch, the flow returns to the first phase and the keypad
                        // buttons are enabled again for a fresh entry.
                        if (!password.equals(firstPassword)) {
                            ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.password_change_not_match));
                            enterChangeMode();
                            numberPasswordView.setButtonsEnabled();
                        } else {
                            AppLockManager appLockManager = new AppLockManager(getActivity());
                            // Same save order as the pattern branch: secret and type first, then
                            // the unlock time that opens the grace window.
                            appLockManager.put(R.string.pref_key_password, password);
                            appLockManager.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_password);
                            appLockManager.apply();
                            appLockManager.put(R.string.pref_key_app_unlocktime, System.currentTimeMillis());
                            appLockManager.apply();
                            passwordChanged = true;
                            if (changingPassword)
                                changingPassword = false;
                            ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.password_change_saved));
                            EventBus.getDefault().post(new PasswordChangedEvent());
                            lockSettings = new AppLockPreferences(getActivity());
                            hideLockView();
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the first step of creating a secret. It wires both buttons, clears input and the
     * stored first entry, labels the buttons continue and back, and disables continue until enough
     * input arrives. Setting changingPassword stops the listeners from treating input as an
     * unlock.
     */
    private void enterChangeMode() {
        changingPassword = true;
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        if (lockSettings.type == 2) {
            // Stealth mode is turned off so that the new pattern stays visible while it is drawn.
            patternView.setInStealthMode(false);
            patternView.clearPattern(600);
            footerText.setText(R.string.pattern_change_head);
            firstPattern = null;
        } else {
            numberPasswordView.clearPassword();
            firstPassword = null;
            trimPassword();
            footerText.setText(R.string.password_change_head);
        }
        rightButton.setText(getActivity().getResources().getString(R.string.button_continue));
        changeStep = ChangeStep.FIRST_PHASE;
        leftButton.setText(getActivity().getResources().getString(R.string.button_back));
        buttonMode = ButtonMode.BACK;
        disableRightButton();
    }

    /**
     * Leaves the lock screen for the app list. lockContainer is emptied first because ShowApps
     * inflates the list into that same container.
     */
    private void hideLockView() {
        lockContainer.removeAllViews();
        if (newPasswordContent != null) {
            newPasswordContent.setVisibility(View.GONE);
        }
        shadowUpView.setVisibility(View.GONE);
        footerButtons.setVisibility(View.GONE);
        footerContent.setVisibility(View.GONE);
        ((ApkManagerActivity) getActivity()).setPageScrollable(true);
        ShowApps(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for EventBus events and for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts; onDestroy
        // undoes both.
        super.onCreate(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        homeKeyReceiver = new HomeKeyReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The receiver is registered on the activity, so onDestroy unregisters it through the same
        // activity.
        getActivity().registerReceiver(homeKeyReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // lockSettings has to exist before bindViews runs. The callback is handed over last, so
        // the activity can call display only after rootView is set.
        rootView = inflater.inflate(R.layout.fragment_applockseting, container, false);
        lockSettings = new AppLockPreferences(getActivity());
        permissionDialog = new BoostDialog(getActivity());
        ((ApkManagerActivity) getActivity()).setOnDisplay(lockCallback);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the polling loop. Dropping the pending uiHandler messages keeps
        // them from reaching a destroyed fragment.
        watching = false;
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (homeKeyReceiver != null) {
            getActivity().unregisterReceiver(homeKeyReceiver);
        }
        if (uiHandler != null)
            uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDirtyStateChanged(boolean dirty) {
    }

    /**
     * EventBus delivers AppLockPermissionEvent to this method on the main thread, based on its
     * name, and it shows the permission dialog.
     */
    public void onEventMainThread(AppLockPermissionEvent event) {
        permissionDialog.setListener(permissionDialogListener);
        permissionDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppItem item = (AppItem) appListAdapter.getItem(position);
        if (item.isApp()) {
            itemCheckBox = (CheckBox) view.findViewById(R.id.applist_item_image);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Remembers the tapped app before any secret exists, so ShowApps can lock it once
                // the user has set one.
                if (lockSettings.password == null && lockSettings.pattern == null) {
                    pendingItem = (AppItem) appListAdapter.getItem(position);
                }
                if (ConnectivityUtil.usageStatsPermissionIsBlocking(getActivity())) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // With the accessibility service enabled, the permission goes through
                        // DefaultOpenUsageActivity, whose result returns to onActivityResult as
                        // 2049. Otherwise the dialog guides the user.
                        if (PowerAccessibilityService.isEnabled(getContext())){
                            openedUsageSettings = true;
                            Intent intentlocker = new Intent(getContext(), DefaultOpenUsageActivity.class);
                            intentlocker.putExtra("position", position);
                            startActivityForResult(intentlocker, 2049);
                        }else {
                            permissionDialog.setListener(permissionDialogListener);
                            permissionDialog.show();
                        }
                    }
                } else {
                    if (lockSettings.password == null && lockSettings.pattern == null) {
                        lockCallback.changePasswordType(2);
                    } else {
                        if (singleSelectMode) {
                            pendingItem = (AppItem) appListAdapter.getItem(position);
                        } else {
                            appListAdapter.toggle(item);
                            itemCheckBox.setChecked(item.checked);
                        }
                    }
                }
            } else {
                // Before Lollipop no usage access is checked. A tap without a secret starts
                // pattern creation and keeps the app pending.
                if (lockSettings.password == null && lockSettings.pattern == null) {
                    lockCallback.changePasswordType(2);
                    pendingItem = (AppItem) appListAdapter.getItem(position);
                } else {
                    if (singleSelectMode) {
                        pendingItem = (AppItem) appListAdapter.getItem(position);
                    } else {
                        appListAdapter.toggle(item);
                        // The expression equals item.checked, so the checkbox mirrors the
                        // adapter's new state.
                        itemCheckBox.setChecked(!item.checked ? false : true);
                    }

                }

            }


        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onResume() {
        // Returning to the fragment stops any running watch thread loop and cancels a leftover
        // toast.
        watching = false;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        super.onResume();
    }

    @Override
    public void removeTouchViews() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (appListAdapter != null) {
            appListAdapter.sort();
        }
    }

    private void showPasswordDots(String password) {
        passwordDotText.setText(password);
    }

    /**
     * Keeps the keypad entry at most passwordLength digits and syncs the dot display. With length
     * 4, 12345 is cut to 1234 and written back to the keypad, and 12 leaves the continue button
     * disabled.
     */
    final void trimPassword() {
        String password = numberPasswordView.getPassword();
        if (password.length() > passwordLength) {
            try {
                password = password.substring(0, passwordLength);
            } catch (Exception e) {
            }
        }
        if (password.length() == passwordLength) {
            try {
                numberPasswordView.setPassword(password.substring(0, passwordLength));
            } catch (Exception e) {
            }
        }
        if (password.length() < passwordLength) {
            disableRightButton();
        }
        showPasswordDots(numberPasswordView.getPassword());
    }

    private void disableRightButton() {
        rightButton.setEnabled(false);
    }

    /**
     * Plain int constants that are compared with == against changeStep.
     */
    private static final class ChangeStep {
        public static final int CONFIRM_PHASE = 1;
        public static final int FIRST_PHASE = 2;
        private static final int[] phases = {
                CONFIRM_PHASE, FIRST_PHASE
        };
    }

    /**
     * Plain int constants compared against buttonMode; each value also fixes the left button's
     * label.
     */
    private static final class ButtonMode {
        public static final int CONFIRM = 1;
        public static final int CLEAR = 2;
        public static final int BACK = 3;
        private static final int[] modes = {
                CONFIRM, CLEAR, BACK
        };
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra. Only the value "homekey" stops the
     * polling thread, and any other reason leaves it running.
     */
    private final class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                watching = false;
            }
        }

    }

    /**
     * Keypad events. While changingPassword is set it only tracks input for the creation flow;
     * otherwise it checks each entry against the stored password.
     */
    private final class PasswordInputListener implements PasswordView.OnPasswordListener {

        @Override
        public void onStart() {
            disableRightButton();
        }

        @Override
        public void onBackButton() {
            trimPassword();
        }

        @Override
        public void onNumberButton(String passwordString) {
            // The first digit switches the left button to clear and restores the dot colour.
            if (passwordString.length() > 0) {
                if (!(buttonMode == ButtonMode.CLEAR)) {
                    leftButton.setText(getActivity().getResources().getString(R.string.button_clear));
                    buttonMode = ButtonMode.CLEAR;
                }
                passwordDotText.setTextColor(getResources().getColor(R.color.text_first_level_color));
            }
            showPasswordDots(passwordString);
            if (!changingPassword) {
                // The unlock check fires once the entry reaches the stored password's length. A
                // wrong entry is cleared 200 ms later on the main thread, but only if the activity
                // is still running.
                if (passwordString.length() == lockSettings.password.length()) {
                    if (numberPasswordView.getPassword().equals(lockSettings.password)) {
                        long unlocktime = System.currentTimeMillis();
                        AppLockManager appLockManager = new AppLockManager(getActivity());
                        // Saving the unlock time opens the 180-second grace window that display
                        // checks.
                        appLockManager.put(R.string.pref_key_app_unlocktime, unlocktime);
                        appLockManager.apply();
                        numberPasswordView.clearPassword();
                        if (changingPassword)
                            changingPassword = false;
                        else
                            newPasswordContent.setVisibility(View.GONE);
                        hideLockView();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.locker_invalid_password));
                                    numberPasswordView.clearPassword();
                                    trimPassword();
                                    if (numberPasswordView != null)
                                        numberPasswordView.setButtonsEnabled();
                                }
                            }
                        }, 200);

                    }
                }
            }

            // In creation mode, the continue button turns on at passwordLength digits; with length
            // 4, the fourth digit enables it.
            if (changingPassword) {
                if (passwordString.length() >= passwordLength) {
                    rightButton.setEnabled(true);
                }
            }
        }

        @Override
        public void onOkButton() {

        }


        @Override
        public void onBackButtonLong() {
            trimPassword();
        }

        @Override
        public void onOkButtonLong() {

        }
    }

    /**
     * Pattern grid events. Unlocking happens in onPatternDetected, and creation-mode state is kept
     * through the button updates.
     */
    private final class PatternInputListener implements PatternView.OnPatternListener {

        @Override
        public void onPatternDetected() {
            // Checks for an unlock only when no secret is being created. In creation mode, onClick
            // reads the drawn pattern instead.
            if (!changingPassword) {
                String pattern = patternView.getPatternString();
                if (pattern.equals(lockSettings.pattern)) {
                    long unlocktime = System.currentTimeMillis();
                    AppLockManager appLockManager = new AppLockManager(getActivity());
                    appLockManager.put(R.string.pref_key_app_unlocktime, unlocktime);
                    appLockManager.apply();
                    hideLockView();
                } else {

                    // With error stealth on, a wrong pattern is cleared at once and a toast is
                    // shown, instead of flashing the pattern in the wrong state.
                    if (lockSettings.errorStealthModeEnabled) {
                        ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.locker_invalid_pattern));
                        patternView.clearPattern();
                    } else {
                        patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                        patternView.clearPattern(600);
                    }

                }
            }
        }

        @Override
        public void onPatternCellAdded() {
            // The first cell switches the left button to clear. Three or more cells enable
            // continue, and fewer keep it disabled.
            if (patternView.getSize() > 0) {
                if (!(buttonMode == ButtonMode.CLEAR)) {
                    leftButton.setText(getActivity().getResources().getString(R.string.button_clear));
                    buttonMode = ButtonMode.CLEAR;
                }
            }
            if (patternView.getSize() >= 3) {
                rightButton.setEnabled(true);
            } else {
                disableRightButton();
            }
        }

        @Override
        public void onPatternStart() {
            // A new drag cancels any delayed clear left from an earlier wrong attempt and resets
            // the display to the correct mode.
            patternView.cancelClearDelay();
            patternView.setDisplayMode(PatternView.DisplayMode.Correct);
        }

        @Override
        public void onPatternCleared() {
            // A cleared grid cannot be submitted, so continue is disabled until cells are added
            // again.
            disableRightButton();
        }
    }

}
