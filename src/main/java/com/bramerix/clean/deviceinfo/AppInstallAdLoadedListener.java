/*
 * Fills the charging page's AdMob slot with a loaded app-install native ad. It inflates the
 * app-install layout, registers the title, body, call-to-action and image views with the ad view,
 * copies the ad's text and first image into them, attaches the ad, and swaps the result into the
 * fragment's admobContainer. Whether the slot is then shown depends on the Facebook rectangle the
 * fragment may already be showing, so the two ad slots are not visible at once.
 */
package com.bramerix.clean.deviceinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.mera.eomqi.supercleaner.R;

import java.util.List;

final class AppInstallAdLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
	final QuickChargeFragment fragment;
    public AppInstallAdLoadedListener(QuickChargeFragment quickChargeFragment) {
		this.fragment = quickChargeFragment;
	}
	   @Override
	   public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
		    // A null ad leaves the container exactly as it was.
		    if (ad == null) {
	        	return;
		    } else {
		        // Show the ad.
	        	if (fragment.getActivity()!=null)
	        	{
	        		// The container is looked up in the activity on every load and stored on the
	        		// fragment, where FacebookAdListener later hides it when a Facebook ad
	        		// arrives.
	        		fragment.admobContainer = (FrameLayout) (fragment.getActivity().findViewById(R.id.layout_admob));	
	        		if (fragment.admobContainer!=null)
	        		{
						LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
						
						// Inflated without a parent, so the view is attached only when it is added
						// to admobContainer below.
						NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.admob_quick_charge_appinstall_native_ad, null);
						// Register the view used for each individual asset.
						adView.setHeadlineView(adView.findViewById(R.id.nativeAdTitle));
						adView.setBodyView(adView.findViewById(R.id.nativeAdBody));
						adView.setCallToActionView(adView.findViewById(R.id.nativeAdCallToAction));
						adView.setImageView(adView.findViewById(R.id.appinstall_image));
						((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
						((TextView) adView.getBodyView()).setText(ad.getBody());
						((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
						List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
						// Only the first image is used; an empty list leaves the image view as the
						// layout defines it.
						if (images.size()>0)
						((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());

						// Assign native ad object to the native view.
						adView.setNativeAd(ad);
						 // Clearing old children first keeps a single ad in the container when
						 // loads repeat.
						 fragment.admobContainer.removeAllViews();
						 fragment.admobContainer.addView(adView);
						// Only show the AdMob ad when the Facebook ad is not already visible
						if (fragment.adRectangleContainer!=null&&fragment.adRectangleContainer.getVisibility()==View.VISIBLE)
						{
							fragment.admobContainer.setVisibility(View.GONE);
						}
						else
							fragment.admobContainer.setVisibility(View.VISIBLE);
	        		}
	        	}
		    }
	    }
	}
