/*
 * Shows device information as two swipeable pages, an overview and a detail page, in its own pager
 * with a DeviceInfoIndicator strip. onCreateView registers with EventBus and inflates rootView;
 * onActivityCreated needs that view to build the pages, attach the adapter and page listener, and
 * open the tab given by the "deviceInfoTab" argument. Every tab change is reported to the host
 * MainActivity and logged to Flurry; moving to the second tab also posts a StatusRefreshEvent. A
 * TabSelectEvent from elsewhere, or MainActivity calling sendFlurry, moves the pager or repeats
 * the logging.
 */
package com.bramerix.clean.deviceinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.mera.eomqi.supercleaner.R;
import com.androidquery.AQuery;
import com.bramerix.clean.activity.MainActivity;
import com.bramerix.clean.model.item.DeviceItem;
import com.bramerix.clean.model.event.StatusRefreshEvent;
import com.bramerix.clean.model.event.TabSelectEvent;
import com.bramerix.clean.model.listener.FlurryListener;
import com.bramerix.clean.view.ApkManagerViewPager;
import com.bramerix.clean.view.DeviceInfoIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class DeviceInfoFragment extends BaseFragment implements FlurryListener, DeviceInfoIndicator.OnClickTextListener {
    private List fragments;
    private ApkManagerViewPager viewPager;
    private View rootView;
    private DeviceInfoIndicator indicator;
    private boolean firstLoad;
    private int currentTab;
    private AQuery activityHelper;
    private boolean statusReady;
    /**
     * Casts the host to MainActivity, so this fragment only works inside it; a missing or
     * finishing host makes the call a no-op.
     */
    private void switchDevicePage(int index){
        if(getActivity()!=null && !getActivity().isFinishing()){
            ((MainActivity) getActivity()).setCurrentDevicePage(index);
        }
    }

    @Override
    public void addTouchViews() {

    }

    @Override
    public void changeViewPager(int index) {
        // Indicator taps arriving before onActivityCreated has set viewPager, or after the host is
        // gone, are ignored.
        if(getActivity()== null || getActivity().isFinishing() || viewPager ==null){
            return;
        }
        viewPager.setCurrentItem(index);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityHelper = new AQuery(this.getActivity());
        viewPager = (ApkManagerViewPager) rootView.findViewById(R.id.my_pager);
        indicator = (DeviceInfoIndicator) rootView.findViewById(R.id.pager_title_layout);

        indicator.setOnClickTextListener(this);
        currentTab = 0;
        // With no arguments, getArguments returns null and the exception is swallowed, leaving tab
        // 0; a missing key also gives 0.
        try{
            Bundle bundle = getArguments();
            currentTab = bundle.getInt("deviceInfoTab",0);
        }catch(Exception e){}

        // The host learns the starting tab before the pager exists.
        switchDevicePage(currentTab);

        // The shared list the adapter and the page listener's size checks both use.
        fragments = new ArrayList();
        ((MainActivity) getActivity()).setSendFlurryListener(this);
        List deviceItems = new ArrayList();

        DeviceItem cpuItem = new DeviceItem();
        cpuItem.setName(getString(R.string.cpu));
        deviceItems.add(cpuItem);

        DeviceItem memoryItem = new DeviceItem();
        memoryItem.setName(getString(R.string.tv_main_ram1));
        deviceItems.add(memoryItem);

        // Page order is fixed: index 0 is AboutDeviceOverviewFragment and index 1 is
        // AboutDeviceFragment. The tab checks below depend on this order.
        AboutDeviceOverviewFragment overviewFragment = new AboutDeviceOverviewFragment();
        fragments.add(overviewFragment);

        Bundle overviewArgs = new Bundle();
        // The overview page reads this flag from its arguments.
        overviewArgs.putBoolean("downloadImg", true);
        overviewFragment.setArguments(overviewArgs);

        fragments.add(new AboutDeviceFragment());

        firstLoad = false;
        statusReady = true;
        // Uses the host activity's fragment manager to hold the nested pages.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentListAdapter pagerAdapter = new FragmentListAdapter(fragmentManager, this.fragments);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.setIndext(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside the list are ignored entirely: no tab change, no logging, no
                // indicator update.
                if (position < fragments.size()) {
                    currentTab = position;
                    switchDevicePage(currentTab);


                    if(currentTab == 0){
                        FlurryAgent.logEvent("设备信息-概览页展示");
                    }else if(currentTab == 1){
                        // Posts StatusRefreshEvent so the status page reloads. If statusReady is
                        // false, the visit only sets the flag.
                        if(statusReady){
                            FlurryAgent.logEvent("设备信息-状态页展示");
                            EventBus.getDefault().post(new StatusRefreshEvent());
                        }else{
                            statusReady = true;
                        }
                    }else if(currentTab == 2){
                        FlurryAgent.logEvent("设备信息-任务页展示");
                    }
                    // Skips the indicator recolour once the host is gone or finishing.
                    if(getActivity() == null || getActivity().isFinishing()){
                        return;
                    }
                    indicator.setTextColor(position);
                }
            }
        });

        // Jumps without animation; an out-of-range tab from the arguments leaves the pager on page
        // 0.
        if(currentTab < fragments.size()){
            viewPager.setCurrentItem(currentTab,false);
        }

        if(firstLoad){
            if(currentTab == 0){
                FlurryAgent.logEvent("设备信息-概览页展示");
            }else{
                FlurryAgent.logEvent("设备信息-状态页展示");
            }
        }else{
            firstLoad = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is what lets onEventMainThread receive TabSelectEvent on the UI
        // thread.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_device_info, null);


        return rootView;
    }

    public void onEventMainThread(TabSelectEvent event) {
        // Only the two existing pages are reachable; for example tab 2 is ignored rather than
        // passed to the pager.
        if(event.tab < 2){
        viewPager.setCurrentItem(event.tab);}
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void removeTouchViews() {

    }

    @Override
    public void sendFlurry() {
        // Any index other than 0 is treated as the status page, which is also told to refresh.
        if(viewPager.getCurrentItem() == 0){
            FlurryAgent.logEvent("设备信息-概览页展示");
        }else{
            FlurryAgent.logEvent("设备信息-状态页展示");
            EventBus.getDefault().post(new StatusRefreshEvent());
        }
    }

    /**
     * Same list-backed adapter as the activity's: count is 0 for a null list and getItem returns
     * null past the end.
     */
    final class FragmentListAdapter extends FragmentPagerAdapter {
        private List fragments;

        private FragmentListAdapter(FragmentManager fragmentManager, List list) {
            super(fragmentManager);
            this.fragments = list;
        }

        @Override
        public final int getCount() {
            return (this.fragments == null) ? 0 : this.fragments.size();
        }

        @Override
        public final Fragment getItem(int position) {
            if ((this.fragments != null) && (position < this.fragments.size())) {
                return (Fragment) this.fragments.get(position);
            }
            return null;
        }
    }
}
