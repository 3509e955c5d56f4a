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

    public static Context mContext;


    /**
     * Builds a standard-size AdMob banner and starts loading right away. The caller attaches it.
     * The context is also kept in the static mContext.
     */
    public static AdView getAdviewInstance(final Context context){

        AdView mAdView = new AdView(context);


        AdRequest adRequest = new AdRequest.Builder().build();
        mContext = context;

        mAdView.setAdUnitId(GeneralBrowserActivity.appPackageData.getAdmobBannerID());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.loadAd(adRequest);

        return mAdView;

    }

    /**
     * Full width, with height from applovin_banner_height. The layout params are LinearLayout
     * ones, sized for a LinearLayout parent.
     */
    public static MaxAdView getAppLovinAdView(Activity mActivity){


        MaxAdView adView = new MaxAdView(GeneralBrowserActivity.appPackageData.getApplovinBannerID(), mActivity);
        int height = mActivity.getResources().getDimensionPixelSize(R.dimen.applovin_banner_height);
        adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        adView.loadAd();

        return adView;
    }
}
