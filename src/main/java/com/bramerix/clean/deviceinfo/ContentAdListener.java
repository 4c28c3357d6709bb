/*
 * Renders a loaded AdMob content ad into the fragment's AdMob slot, the counterpart of
 * AppInstallAdListener for the content format. Headline and body pass through Html.fromHtml, so
 * markup in them is rendered, and String.valueOf turns a null value into the text null. The logo
 * is optional. As with install ads, the slot stays hidden while the Facebook slot is visible.
 */
package com.bramerix.clean.deviceinfo;

import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.view.BorderTextView;

final class ContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
    final AboutDeviceFragment fragment;

    ContentAdListener(AboutDeviceFragment aboutDeviceFragment) {
        this.fragment = aboutDeviceFragment;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {
        if (ad == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        fragment.adContainer = (FrameLayout) fragment.rootLayout
                .findViewById(R.id.layout_native_admob);

        NativeContentAdView inflate = (NativeContentAdView) fragment.getActivity()
                .getLayoutInflater()
                .inflate(R.layout.layout_admob_native_deviceinfo_content, null);

        inflate.setHeadlineView(inflate.findViewById(R.id.txt_ads_banner_title));
        inflate.setBodyView(inflate.findViewById(R.id.txt_ads_banner_des));
        inflate.setCallToActionView(inflate.findViewById(R.id.btn_ads_banner));
        inflate.setLogoView(inflate.findViewById(R.id.img_ads_banner_logo));
        ((TextView) inflate.getHeadlineView()).setText(Html
                .fromHtml(String.valueOf(ad.getHeadline())));
        ((TextView) inflate.getBodyView()).setText(Html.fromHtml(String.valueOf(ad.getBody())));
        ((BorderTextView) inflate.getCallToActionView()).setText(ad
                .getCallToAction());
        // An ad without a logo hides the logo view rather than leaving it empty.
        NativeAd.Image logo = ad.getLogo();
        if (logo == null) {
            inflate.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) inflate.getLogoView()).setImageDrawable(logo
                    .getDrawable());
            inflate.getLogoView().setVisibility(View.VISIBLE);
        }
        inflate.setNativeAd(ad);
        fragment.adContainer.removeAllViews();
        fragment.adContainer.addView(inflate);
        if (fragment.nativeAdContainer != null
                && fragment.nativeAdContainer.getVisibility() == View.VISIBLE) {
            fragment.adContainer.setVisibility(View.GONE);
        } else {
            fragment.adContainer.setVisibility(View.VISIBLE);
        }
    }

}
