/*
 * On an AdMob load failure, moves the fragment's shared adIndex forward and asks loadAds for the
 * next network, unless the activity is gone or finishing.
 */
package com.bramerix.clean.deviceinfo;

import com.google.android.gms.ads.AdListener;

final class AdLoadFailListener extends AdListener {

    final AboutDeviceFragment fragment;

    AdLoadFailListener(AboutDeviceFragment aboutDeviceFragment) {
        this.fragment = aboutDeviceFragment;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        fragment.adIndex++;
        fragment.loadAds(fragment.adIndex);
    }
}
