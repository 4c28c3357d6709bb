/*
 * Runs a three-page pager of app tools and keeps it in step with the app lock page. That page
 * hands over a LockCallback through setOnDisplay, and the activity calls display() whenever the
 * lock page comes to the front: when the screen opens, on a new intent or on a swipe. Each page
 * may register a back handler by its index, and the lock page decides when the header's settings
 * button shows. The static state flag tells other code whether this screen is in front.
 */
package com.bramerix.clean.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.bramerix.clean.deviceinfo.AppLockSettingFragment;
import com.bramerix.clean.deviceinfo.BasePagerActivity;
import com.bramerix.clean.deviceinfo.Move2SDFragment;
import com.bramerix.clean.deviceinfo.UninstallFragment;
import com.bramerix.clean.locker.AppLockPreferences;
import com.mera.eomqi.supercleaner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app manager: uninstall (page 0), move to SD card (page 1) and the app lock (page 2). The
 * "index" extra picks the first page. On the app lock page the lock asks for the password or
 * pattern before it shows the apps.
 */
public class ApkManagerActivity extends BasePagerActivity {
    /**
     * Must match the lock fragment's place in getPagerViewFragmentList and in the titles list.
     */
    static final int APP_LOCK_PAGE = 2;

    /** 0 while the screen is in front, 1 while it is not. */
    public static int state = 1;

    public interface BackPressedListener {
        void onBackPressed();
    }

    /**
     * Keyed by page index; a second registration for the same page replaces the first.
     */
    private final SparseArray<BackPressedListener> backPressedListeners = new SparseArray<BackPressedListener>();
    private AppLockSettingFragment.LockCallback lockCallback;
    /**
     * Volatile, so a write from one thread is seen by a read on another.
     */
    private volatile boolean move2SDRegisterFinish;
    private boolean fromLockView;
    private boolean openLockEmail;

    @Override
    public List getPagerViewFragmentList() {
        // This order fixes the page indices used everywhere else: 0 uninstall, 1 move to SD, 2 app
        // lock; the titles must follow the same order.
        return new ArrayList(Arrays.asList(UninstallFragment.newInstance(0), new Move2SDFragment(),
                AppLockSettingFragment.newInstance(APP_LOCK_PAGE)));
    }

    @Override
    public List getPagerViewTitles() {
        return Arrays.asList(getString(R.string.app_uninstall), getString(R.string.move_to_sd),
                getString(R.string.applock));
    }

    @Override
    public void initHeaderView() {
        Intent intent = getIntent();
        // Without an "index" extra, the page saved by the base pager stays.
        savedPage = intent.getIntExtra("index", savedPage);
        fromLockView = intent.getBooleanExtra("fromlockview", false);
        openLockEmail = intent.getBooleanExtra("openLockEmail", false);
        findViewById(R.id.img_title_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_title_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLockSettingDialog();
            }
        });
        // Hidden until the lock page shows it through setAppLockMenuVisible.
        setAppLockMenuVisible(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras rather than the
        // ones the screen was first opened with.
        setIntent(intent);
        fromLockView = intent.getBooleanExtra("fromlockview", false);
        openLockEmail = intent.getBooleanExtra("openLockEmail", false);
        ((ViewPager) findViewById(R.id.my_pager)).setCurrentItem(intent.getIntExtra("index", savedPage));
        // A screen already on the lock page is brought back by this intent, so the lock asks again
        // before the apps show.
        if (savedPage == APP_LOCK_PAGE && lockCallback != null) {
            lockCallback.display();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause; the field starts at 1, so it reads "not in front" before the first
        // resume.
        state = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        state = 1;
    }

    @Override
    public void onPageSelected(int page) {
        super.onPageSelected(page);
        // Only on arrival from another page, so selecting the lock page again while on it does not
        // ask again.
        if (page == APP_LOCK_PAGE && previousPage != APP_LOCK_PAGE && lockCallback != null) {
            lockCallback.display();
        }
    }

    /** The page's back handler takes the back press when it has one. */
    public void setBackPressedListener(BackPressedListener listener, int pageIndex) {
        backPressedListeners.put(pageIndex, listener);
    }

    @Override
    public void onBackPressed() {
        // currentPage comes from the base pager; the page's handler runs first and the normal back
        // handling still runs after it.
        BackPressedListener listener = backPressedListeners.get(currentPage);
        if (listener != null) {
            listener.onBackPressed();
        }
        super.onBackPressed();
    }

    /** Whether the "Move to SD" page is registered for the uninstall page's app list. */
    public boolean isMove2SDRegisterFinish() {
        return move2SDRegisterFinish;
    }

    public void setMove2SDRegisterFinish(boolean registered) {
        move2SDRegisterFinish = registered;
    }

    public void setPageScrollable(boolean scrollable) {
        setAppLockPageScrollable(scrollable);
    }

    /** Shows the app lock's settings button in the header. */
    public void setAppLockMenuVisible(boolean visible) {
        findViewById(R.id.iv_title_default).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Whether the screen was opened from the lock view's settings. */
    public boolean isFromLockView() {
        return fromLockView;
    }

    public void setFromLockView(boolean fromLockView) {
        this.fromLockView = fromLockView;
    }

    public boolean isOpenLockEmail() {
        return openLockEmail;
    }

    /** The app lock's settings: change the password or pattern, or switch between the two. */
    public void showLockSettingDialog() {
        // Does nothing until the lock page has handed over its callback, and shows no dialog on a
        // closing screen.
        if (lockCallback == null || isFinishing()) {
            return;
        }
        // Read once when the dialog opens: with type 1 the second item offers the pattern lock and
        // switches to type 2; with any other type it offers the number lock and switches to 1.
        final int type = new AppLockPreferences(this).type;
        new AlertDialog.Builder(this)
                .setTitle(R.string.applock)
                .setItems(new CharSequence[]{getString(R.string.change_password),
                        getString(type == 1 ? R.string.use_pattern_lock : R.string.use_number_lock)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    lockCallback.changePassword();
                                } else {
                                    lockCallback.changePasswordType(type == 1 ? 2 : 1);
                                }
                            }
                        })
                .show();
    }

    /** The app lock page hands over its lock; it is shown at once when that page is open. */
    public void setOnDisplay(AppLockSettingFragment.LockCallback callback) {
        lockCallback = callback;
        // Posted rather than run at once, so the check runs after the work now in progress and
        // rereads savedPage, the callback and the finishing state at that time.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (savedPage == APP_LOCK_PAGE && lockCallback != null && !isFinishing()) {
                    lockCallback.display();
                }
            }
        });
    }
}
