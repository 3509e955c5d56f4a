/*
 * Builds banner views for AdMob and AppLovin, each using the banner ID from
 * GeneralBrowserActivity.appPackageData. Each view already has its load started when it is
 * returned, and the caller only needs to place it in a layout.
 */
package com.pelvorix.sports.utillities;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelvorix.sports.GeneralBrowserActivity;
import com.pelvorix.sports.R;

public class CustomAdBanner {

    /**
     * Holds the context passed to the most recent getAdviewInstance call.
     */
    public static Context mContext;


    public static AdView getAdviewInstance(final Context context){

        AdView adView = new AdView(context);


        AdRequest adRequest = new AdRequest.Builder().build();
        mContext = context;

        adView.setAdUnitId(GeneralBrowserActivity.appPackageData.getAdmobBannerID());
        // Uses the fixed standard banner size. The AppLovin view below takes its height from a
        // dimension resource instead.
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(adRequest);

        return adView;

    }

    public static MaxAdView getAppLovinAdView(Activity activity){


        MaxAdView adView = new MaxAdView(GeneralBrowserActivity.appPackageData.getApplovinBannerID(), activity);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.applovin_banner_height);
        // Sets the width to match the parent and the height from R.dimen.applovin_banner_height,
        // given as LinearLayout parameters.
        adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        adView.loadAd();

        return adView;
    }
}
