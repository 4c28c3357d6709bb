/*
 * Hosts a swipeable set of fragments that a subclass supplies, with a DeviceInfoIndicator strip
 * that follows drags and recolours on selection. onCreate applies the theme, registers with
 * EventBus, runs initData and initHeaderView, then wires pager, adapter and indicator and reopens
 * the page stored in the static savedPage. Each page change moves touch-view handling from the old
 * BaseFragment to the new one and locks swiping on index 2. A DropDownEvent shows or hides a
 * full-screen shadow view.
 */
package com.bramerix.clean.deviceinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.model.event.DropDownEvent;
import com.bramerix.clean.view.ApkManagerViewPager;
import com.bramerix.clean.view.DeviceInfoIndicator;
import com.bramerix.util.fontIcon.FontIconDrawable;
import com.bramerix.util.theme.ThemeHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class BasePagerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, DeviceInfoIndicator.OnClickTextListener {
    /**
     * Static, so it is shared by every instance and outlives the activity within the process;
     * onCreate and onPageSelected both jump the pager to it.
     */
    public static int savedPage = 0;
    protected int pendingPage = -1;
    protected int currentPage = 0;
    /**
     * Set by onPageSelected to the page being left, before currentPage takes the new index.
     */
    public int previousPage = -1;
    private List fragments;
    private FragmentPagerAdapter pagerAdapter;
    private DeviceInfoIndicator indicator;
    private List titles;
    private ApkManagerViewPager viewPager;
    private List touchViews;
    /**
     * Screen width divided by the title count, worked out in initData.
     */
    private int tabWidth;
    private View fullScreenShadow;

     /**
      * Adds only when touchViews is non-null; otherwise the view is silently dropped.
      */
     public void addTouchView(View view) {
        if (this.touchViews != null) {
            this.touchViews.add(view);
        }
    }

    @Override
    public void changeViewPager(int index) {
         // Indicator tap callback; moving the pager fires onPageSelected, which does the rest of
         // the bookkeeping.
         this.viewPager.setCurrentItem(index);
    }

    public abstract List getPagerViewFragmentList();

    public abstract List getPagerViewTitles();

    /**
     * Must run before the adapter is built in onCreate, because the adapter keeps this same
     * fragments list. Example: a 1080 px wide screen with 3 titles gives tabWidth 360.
     */
    protected void initData() {
        this.fragments = getPagerViewFragmentList();
        this.titles = getPagerViewTitles();
        // Null or empty titles count as 1, so tabWidth becomes the full width and there is no
        // division by zero.
        int size = (this.titles == null || this.titles.isEmpty()) ? 1 : this.titles.size();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.tabWidth = displayMetrics.widthPixels / size;
    }

    public abstract void initHeaderView();

    @Override
    public void onBackPressed() {
        // Any exception thrown by the default back handling is swallowed and the activity simply
        // finishes.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ThemeHelper.setTitleColor(this);
        ThemeHelper.setThemeStyle(this);
        setContentView(R.layout.activity_apk_manager_pager_view);
        try {
            // Facebook SDK setup failures are ignored so the screen still opens.
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (Exception e) {
        }
        // greenrobot EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
        initHeaderView();
        this.viewPager = (ApkManagerViewPager) findViewById(R.id.my_pager);
        // Keeps up to 3 pages on each side of the current one alive instead of recreating them.
        this.viewPager.setOffscreenPageLimit(3);
        this.indicator = (DeviceInfoIndicator) findViewById(R.id.pager_manager_layout);
        this.indicator.setOnClickTextListener(this);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.pagerAdapter = new FragmentListAdapter(supportFragmentManager, this.fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        ((ImageView) findViewById(R.id.img_title_icon)).setImageDrawable(FontIconDrawable.inflate(this, R.xml.font_icon26));
        ((ImageView) findViewById(R.id.iv_title_default)).setImageDrawable(FontIconDrawable.inflate(this, R.xml.font_icon15));
        this.fullScreenShadow = findViewById(R.id.full_screen_shadow);
        // Reopens whatever page savedPage last recorded, including one chosen in an earlier
        // instance.
        this.viewPager.setCurrentItem(savedPage);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.fragments != null) {
            // The adapter holds the same list, so after this its getCount returns 0.
            this.fragments.clear();
        }
        super.onDestroy();
    }

    /**
     * The onEventMainThread name makes EventBus deliver this on the UI thread, where changing the
     * shadow's visibility is allowed.
     */
    public void onEventMainThread(DropDownEvent dropDownEvent) {
        if (dropDownEvent.show) {
            this.fullScreenShadow.setVisibility(View.VISIBLE);
        } else {
            this.fullScreenShadow.setVisibility(View.GONE);
        }
    }

    @Override
     public void onPageScrollStateChanged(int state) {
    }

    @Override
     public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the fractional offset so the indicator tracks the finger between tabs.
        this.indicator.setIndext(position, positionOffset);
    }

    @Override
     public void onPageSelected(int position) {
        // An index outside the fragment list leaves savedPage unchanged, so the setCurrentItem
        // call below sends the pager back to the last valid page.
        if (position < this.fragments.size()) {
            savedPage = position;
        }
        this.previousPage = this.currentPage;
        // Each page must be a BaseFragment, or the cast throws; the size checks skip indexes the
        // list does not hold.
        if (this.fragments != null && this.fragments.size() > this.currentPage) {
            ((BaseFragment) this.fragments.get(this.currentPage)).removeTouchViews();
        }
        if (this.fragments != null && this.fragments.size() > position) {
            ((BaseFragment) this.fragments.get(position)).addTouchViews();
        }
        this.currentPage = position;
        // Page index 2 locks swiping. Only setAppLockPageScrollable can change that while this
        // page is current.
        if (savedPage == 2) {
            this.viewPager.setScrollable(false);
        } else {
            this.viewPager.setScrollable(true);
        }
        this.viewPager.setCurrentItem(savedPage);
        this.indicator.setTextColor(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the VM for a garbage collection each time the activity pauses.
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    // Instance state is not saved.
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    /**
     * On any page but 2 the call does nothing, so other pages stay swipeable.
     */
    public void setAppLockPageScrollable(boolean scrollable) {
        if (savedPage == 2) {
            this.viewPager.setScrollable(scrollable);
        }
    }

    /**
     * Serves pages straight from the shared list; getItem returns null past its end instead of
     * throwing.
     */
    private final class FragmentListAdapter extends FragmentPagerAdapter {
        private List fragments;

        private FragmentListAdapter(FragmentManager fragmentManager, List list) {
            super(fragmentManager);
            this.fragments = list;
        }

        @Override
        public final int getCount() {
            return this.fragments == null ? 0 : this.fragments.size();
        }

        @Override
        public final Fragment getItem(int position) {
            return (this.fragments == null || position >= this.fragments.size()) ? null : (Fragment) this.fragments.get(position);
        }
    }
}
