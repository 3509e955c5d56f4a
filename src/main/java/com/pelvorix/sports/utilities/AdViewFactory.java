package com.pelvorix.sports.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelvorix.sports.R;

import app.constants.AppConstants;

/**
 * Builds the bottom banners. Each starts loading right away; the caller attaches it.
 */
public class AdViewFactory {

    /**
     * A standard-size AdMob banner of the AdMob banner id.
     */
    public static AdView createBannerView(Context context) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(AppConstants.admobBannerId);
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * A full-width AppLovin MAX banner of the AppLovin banner id, sized for a LinearLayout parent.
     */
    public static MaxAdView createAppLovinBanner(Activity activity) {
        MaxAdView adView = new MaxAdView(AppConstants.appLovinBannerId, activity);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.applovin_banner_height);
        adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        adView.loadAd();
        return adView;
    }
}
