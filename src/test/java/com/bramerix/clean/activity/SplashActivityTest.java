/*
 * Drives the splash screen through its three exits: the first-run card that waits for a tap, the
 * automatic move to the main screen once the card is turned off in default preferences, and the ad
 * callback that still moves on when the ad cannot be laid out. Each test builds a fresh activity,
 * then runs the main looper forward with idle so that delayed posts run before intents are
 * checked. The first test also replays the captured intent into MainActivity to check the home
 * pager it opens on.
 */
package com.bramerix.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bramerix.clean.service.AppService;
import com.facebook.ads.NativeAd;
import com.mera.eomqi.supercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Moving the paused main looper's clock ten seconds on runs every message posted for that
     * window, so timed steps fire without real waiting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void firstRunShowsTheSmartLockCardThenOpensTheHomeTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.smart_lock_layout).getVisibility());
        // On a first run nothing is started until the card is closed.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Closing the card starts MainActivity and AppService, which are read back from two
        // queues: the activity's and the application's.
        splash.findViewById(R.id.colose).performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(AppService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // The captured intent is replayed so MainActivity gets the same extras; its pager must
        // then hold three pages and open on the first.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        idle();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        controller.pause().stop().destroy();
    }

    @Test
    public void laterRunMovesOnToMainByItself() {
        // commit, not apply, so the flag is written before setup reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isShowSmartCard", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Checked before idle: the card is already hidden once setup returns.
        assertEquals(View.GONE, splash.findViewById(R.id.smart_lock_layout).getVisibility());
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAdThatCannotBeLaidOutStillMovesOn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isShowSmartCard", false).commit();
        // Only onCreate runs before the listener is called by hand.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Reflection reads the private field to get the exact ad instance the activity made.
        Field field = SplashActivity.class.getDeclaredField("fbNativeAd");
        field.setAccessible(true);
        NativeAd ad = (NativeAd) field.get(splash);
        // Loaded, but with no cover image to lay out; the stand-in's own "no fill" stays out.
        ad.setAdListener(null);
        // SplashAdListener is an inner class, so it is created through the splash instance.
        splash.new SplashAdListener().onAdLoaded(ad);
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
