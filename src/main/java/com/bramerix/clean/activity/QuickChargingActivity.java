/*
 * Holds a two-page ViewPager, with a BlankFragment at 0 and a QuickChargeFragment at 1. The screen
 * opens on page 1, and selecting any other page finishes the activity.
 */
package com.bramerix.clean.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bramerix.clean.deviceinfo.BlankFragment;
import com.bramerix.clean.deviceinfo.QuickChargeFragment;
import com.mera.eomqi.supercleaner.R;

/**
 * The smart charging screen shown while the device charges: page 1 is the charging page;
 * swiping to the blank page 0 closes it.
 */
public class QuickChargingActivity extends FragmentActivity {
    /**
     * Index of the QuickChargeFragment in pages.
     */
    private static final int CHARGING_PAGE = 1;

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_charging);
        pager = (ViewPager) findViewById(R.id.charging_pager);
        // Built once per creation and returned by position from getItem, so getItem and getCount
        // always agree.
        final Fragment[] pages = {new BlankFragment(), new QuickChargeFragment()};
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // Set before the listener is added, so the start on the charging page never reaches
        // onPageSelected and cannot close the screen.
        pager.setCurrentItem(CHARGING_PAGE);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The only other page is the blank page 0, so swiping to it ends the screen.
                if (position != CHARGING_PAGE) {
                    finish();
                }
            }
        });
    }

    /** The page shown: 1 is the charging page. */
    public int getCurrentIndex() {
        // Valid only after onCreate has set pager.
        return pager.getCurrentItem();
    }
}
