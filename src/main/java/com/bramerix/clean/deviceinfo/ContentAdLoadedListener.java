/*
 * Fills the charging page's AdMob slot with a loaded content native ad. It inflates the content
 * layout, registers the headline, image, body and call-to-action views, renders the headline and
 * body as HTML, sets the first image, attaches the ad, and replaces whatever admobContainer held.
 * It follows the same visibility rule as the app-install listener, so either AdMob format ends up
 * in the same slot and gives way to a visible Facebook rectangle.
 */
package com.bramerix.clean.deviceinfo;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mera.eomqi.supercleaner.R;

import java.util.List;

final class ContentAdLoadedListener implements NativeContentAd.OnContentAdLoadedListener {
	final QuickChargeFragment fragment;
	public ContentAdLoadedListener(QuickChargeFragment quickChargeFragment) {
		this.fragment = quickChargeFragment;
	}
	@Override
	public void onContentAdLoaded(NativeContentAd ad) {
		// A null ad leaves the container unchanged.
		if (ad == null) {
			return;
		} else {
		    // Show the ad.
			if (fragment.getActivity()!=null)
			{
				// Looked up again on every load and stored on the fragment, so the Facebook
				// listener hides the same container this method fills.
				fragment.admobContainer = (FrameLayout) (fragment.getActivity().findViewById(R.id.layout_admob));
				if (fragment.admobContainer!=null)
				{
				LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
				// Inflated with no parent; the view is attached by addView below.
				NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.admob_quick_charge_content_native_ad, null);
				adView.setHeadlineView(adView.findViewById(R.id.nativeAdTitle));
				adView.setImageView(adView.findViewById(R.id.adcontent_image));
				adView.setBodyView(adView.findViewById(R.id.nativeAdBody));
				adView.setCallToActionView(adView.findViewById(R.id.nativeAdCallToAction));
				
				// The CharSequence is turned into a String so Html.fromHtml can render any markup
				// in the headline as styled text; the body is handled the same way.
				String headline =String.valueOf(ad.getHeadline());
				((TextView) adView.getHeadlineView()).setText(Html.fromHtml(headline));
	
				String bodyString = String.valueOf(ad.getBody());
				((TextView) adView.getBodyView()).setText(Html.fromHtml(bodyString));
				((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());			

				List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
				// Only the first image is used; with an empty list the image view keeps its layout
				// default.
				if (images.size()>0)
				{
					  com.google.android.gms.ads.formats.NativeAd.Image image = images.get(0);
					  
					  Drawable drawable = image.getDrawable();
					  ((ImageView) adView.getImageView()).setImageDrawable(drawable);
				}
				adView.setNativeAd(ad);
				// Removing old children first keeps exactly one ad in the slot across repeated
				// loads.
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
