package com.bramerix.clean.deviceinfo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.mera.eomqi.supercleaner.R;

/**
 * Shows an AdMob app-install ad. The container is looked up again on each load, and a Facebook ad
 * already on screen keeps this one hidden.
 */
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
        fragment.adContainer = (FrameLayout) fragment.rootLayout
                .findViewById(R.id.layout_native_admob);

        NativeAppInstallAdView inflate = (NativeAppInstallAdView) fragment
                .getActivity().getLayoutInflater()
                .inflate(R.layout.layout_admob_native_deviceinfo_install, null);

        // Asset views are assigned and filled before setNativeAd, which comes last.
        inflate.setHeadlineView(inflate.findViewById(R.id.txt_ads_banner_title));
        inflate.setIconView(inflate.findViewById(R.id.img_ads_banner_logo));
        inflate.setBodyView(inflate.findViewById(R.id.txt_ads_banner_des));
        inflate.setCallToActionView(inflate.findViewById(R.id.btn_ads_banner));
        ((TextView) inflate.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) inflate.getBodyView()).setText(ad.getBody());
        ((TextView) inflate.getCallToActionView()).setText(ad
                .getCallToAction());
        ((ImageView) inflate.getIconView()).setImageDrawable(ad.getIcon()
                .getDrawable());
        inflate.setNativeAd(ad);
        fragment.adContainer.removeAllViews();
        fragment.adContainer.addView(inflate);
        // A visible Facebook container takes precedence, so this ad stays loaded but hidden.
        if (fragment.nativeAdContainer != null
                && fragment.nativeAdContainer.getVisibility() == View.VISIBLE) {
            fragment.adContainer.setVisibility(View.GONE);
        } else {
            fragment.adContainer.setVisibility(View.VISIBLE);
        }
    }
}
