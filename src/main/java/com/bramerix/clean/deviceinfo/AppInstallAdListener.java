/*
 * Renders a loaded AdMob app-install ad into the fragment's AdMob slot. It finds the slot in
 * rootLayout, inflates an install-ad layout, maps the headline, icon, body and call-to-action
 * views, fills them from the ad and makes the result the slot's only child. The slot stays hidden
 * while the Facebook slot is visible, so a shown Facebook ad takes precedence.
 */
package com.bramerix.clean.deviceinfo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.mera.eomqi.supercleaner.R;

final class AppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final AboutDeviceFragment fragment;

    AppInstallAdListener(AboutDeviceFragment aboutDeviceFragment) {
        this.fragment = aboutDeviceFragment;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        if (ad == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        // Assigning adContainer here is what makes it non-null for the none branch of loadAds.
        fragment.adContainer = (FrameLayout) fragment.rootLayout
                .findViewById(R.id.layout_native_admob);

        NativeAppInstallAdView adView = (NativeAppInstallAdView) fragment
                .getActivity().getLayoutInflater()
                .inflate(R.layout.layout_admob_native_deviceinfo_install, null);

        adView.setHeadlineView(adView.findViewById(R.id.txt_ads_banner_title));
        adView.setIconView(adView.findViewById(R.id.img_ads_banner_logo));
        adView.setBodyView(adView.findViewById(R.id.txt_ads_banner_des));
        adView.setCallToActionView(adView.findViewById(R.id.btn_ads_banner));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad
                .getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon()
                .getDrawable());
        // Links the ad to this view after its asset views are mapped.
        adView.setNativeAd(ad);
        fragment.adContainer.removeAllViews();
        fragment.adContainer.addView(adView);
        if (fragment.nativeAdContainer != null
                && fragment.nativeAdContainer.getVisibility() == View.VISIBLE) {
            fragment.adContainer.setVisibility(View.GONE);
        } else {
            fragment.adContainer.setVisibility(View.VISIBLE);
        }
    }
}
